package com.syrezo.luyou.common.model.conflag;

import com.syrezo.luyou.common.model.share.ShareInforStaggeredIData;

import java.util.List;

/**
 * The events posted on the EventBus. Each extends this class, so one subscriber can take them all.
 */
public class EventBusConflag {

    public static class UpdateSplashEvent extends EventBusConflag {
        private final String eventName;
        private final String other;

        public UpdateSplashEvent(String eventName, String other) {
            this.eventName = eventName;
            this.other = other;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public static class FixGroupEvent extends EventBusConflag {
        private final String eventName;

        public FixGroupEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public static class RefreshMainEvent extends EventBusConflag {
        private final String eventName;

        public RefreshMainEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * 与某人或某群的关系变了（删除好友、退群），其聊天页关闭
     */
    public static class UpdateFriendShipEvent extends EventBusConflag {
        private final String identify;

        public UpdateFriendShipEvent(String identify) {
            this.identify = identify;
        }

        public String getIdentify() {
            return identify;
        }
    }

    public static class DeleteFrindEvent extends EventBusConflag {
    }

    public static class UpdateVersionEvent extends EventBusConflag {
    }

    /** One of the app's own conversations (by its type) changed. */
    public static class LuyouSelfConversationUpdateEvent extends EventBusConflag {
        private final int type;
        private final boolean updated;

        public LuyouSelfConversationUpdateEvent(int type, boolean updated) {
            this.type = type;
            this.updated = updated;
        }
    }

    /** The user's own info changed: the pages that show it read it again. */
    public static class UpdateUserInfo extends EventBusConflag {
    }

    public static class DeleteShareEvent extends EventBusConflag {
        private final int from;
        private final int srcItemPosition;

        public DeleteShareEvent(int from, int srcItemPosition) {
            this.from = from;
            this.srcItemPosition = srcItemPosition;
        }

        /** 0: the user confirmed the delete; 1: deleted, the lists drop the item. */
        public int getFrom() {
            return from;
        }

        public int getSrcItemPosition() {
            return srcItemPosition;
        }
    }

    /** The shares changed: the feeds load again. */
    public static class UpdateShareInfo extends EventBusConflag {
    }

    /** A like or unlike: from the share's page (its position in the feed) or from a feed (its share). */
    public static class UpdateZanEvent extends EventBusConflag {
        private int srcItemPosition = -1;
        private int isLike;
        private int likeNums;
        private String typeServier;
        private ShareInforStaggeredIData.DataBean dataBean;

        public UpdateZanEvent(int srcItemPosition, int isLike, int likeNums) {
            this.srcItemPosition = srcItemPosition;
            this.isLike = isLike;
            this.likeNums = likeNums;
        }

        public UpdateZanEvent(String typeServier, ShareInforStaggeredIData.DataBean dataBean) {
            this.typeServier = typeServier;
            this.dataBean = dataBean;
        }

        public int getSrcItemPosition() {
            return srcItemPosition;
        }

        public int getIsLike() {
            return isLike;
        }

        public int getLikeNums() {
            return likeNums;
        }

        public String getTypeServier() {
            return typeServier;
        }

        public ShareInforStaggeredIData.DataBean getDataBean() {
            return dataBean;
        }
    }

    /** The pictures of a share were uploaded: flag 200 with their keys, or 500. */
    public static class UpdateSharePhoneImgTip extends EventBusConflag {
        private final int flag;
        private final List<String> list;

        public UpdateSharePhoneImgTip(int flag, List<String> list) {
            this.flag = flag;
            this.list = list;
        }

        public int getFlag() {
            return flag;
        }

        public List<String> getList() {
            return list;
        }
    }
}
