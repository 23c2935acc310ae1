package com.syrezo.luyou.common.model.conflag;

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

    public static class DeleteShareEvent extends EventBusConflag {
        private final int from;
        private final int srcItemPosition;

        public DeleteShareEvent(int from, int srcItemPosition) {
            this.from = from;
            this.srcItemPosition = srcItemPosition;
        }
    }
}
