package com.syrezo.luyou.common.utils.qiniyun;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.net.NetStringUtil;
import com.syrezo.luyou.common.net.OkHttpManager;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.UnicodeUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads the pictures and videos of a share to Qiniu, whose upload host is the app server's
 * address, with a token from the app server. The result goes out on EventBus as
 * UpdateSharePhoneImgTip: 200 with the keys in the list's order, or 500 with none.
 */
public class QiNiuYunUtils {

    private static final String TAG = "QiNiuYunUtils";

    private static final QiNiuYunUtils sInstance = new QiNiuYunUtils();

    private volatile String mToken;

    private UploadManager mUploadManager;

    public static QiNiuYunUtils getIntance() {
        return sInstance;
    }

    /**
     * Fetches a new upload token from the app server in the background.
     */
    public static void getUpToken() {
        sInstance.fetchToken(null);
    }

    /**
     * The last upload token fetched, or null before one came.
     */
    public String getQiNiuYunToken() {
        return mToken;
    }

    /**
     * An upload manager whose one upload host is the app server's host and port, over http. Qiniu's
     * statistics stay off and its zone query goes to the same host, so nothing else is asked.
     */
    public synchronized UploadManager getUploadManager() {
        if (mUploadManager == null) {
            URI server = URI.create(NetStringUtil.DQD_BASE1);
            String host = server.getHost() + ":" + (server.getPort() == -1 ? 80 : server.getPort());
            Config.isRecord = false;
            Config.isUpload = false;
            Config.preQueryHost = host;
            mUploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps(false)
                    .build());
        }
        return mUploadManager;
    }

    /**
     * Uploads a video (its file, else its path) and posts its key.
     */
    public void upload(LocalMedia video) {
        List<String> files = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        String path = TextUtils.isEmpty(video.getVideoUrl()) ? video.getPath() : video.getVideoUrl();
        add(files, keys, video, path, "_$_lyv_");
        put(files, keys, 0);
    }

    /**
     * Uploads the pictures in order (each one's compressed file if it has one; a video picked with
     * them, its video file, marked as a video) and posts their keys. A picture of a draft or of a
     * published share that is no file here is uploaded already: it keeps its key. Drafts (isCache)
     * are uploaded like shares.
     */
    public void setDataList(List<LocalMedia> list, boolean isCache) {
        List<String> files = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (LocalMedia media : list) {
            if (!TextUtils.isEmpty(media.getVideoUrl())) {
                add(files, keys, media, media.getVideoUrl(), "_$_lyv_");
                continue;
            }
            add(files, keys, media, media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                    ? media.getCompressPath() : media.getPath(), "_$_");
        }
        put(files, keys, 0);
    }

    /**
     * Adds the file to upload and its new key (mark and the path after the time), or no file and the
     * key that an uploaded item's address ends in.
     */
    private void add(List<String> files, List<String> keys, LocalMedia media, String path, String mark) {
        path = path == null ? "" : path;
        if ((media.isFromShareCache() || media.isFromShareDetail()) && !new File(path).exists()) {
            files.add(null);
            keys.add(path.replaceFirst("^\\w+://[^/]+/", ""));
        } else {
            files.add(path);
            keys.add(UnicodeUtil.getEncodeFromZWStr("luyouapi/phoneimg/"
                    + new SimpleDateFormat("yyyy/MM/dd/HHmmssSSSS").format(new Date()) + mark + path));
        }
    }

    /**
     * Uploads the files from index on, one after the other, then posts the keys.
     */
    private void put(List<String> files, List<String> keys, int index) {
        while (index < files.size() && files.get(index) == null) {
            index++;
        }
        if (index == files.size()) {
            EventBus.getDefault().post(new EventBusConflag.UpdateSharePhoneImgTip(200, keys));
            return;
        }
        int at = index;
        if (mToken == null) {
            fetchToken(() -> put(files, keys, at));
            return;
        }
        getUploadManager().put(files.get(at), keys.get(at), mToken, (key, info, response) -> {
            if (info.isOK()) {
                put(files, keys, at + 1);
            } else {
                LogUtils.e(TAG, "upload failed: " + info);
                mToken = null;
                EventBus.getDefault().post(new EventBusConflag.UpdateSharePhoneImgTip(500, null));
            }
        }, null);
    }

    /**
     * Fetches a token, then runs then; if none comes and then is given, posts the failure.
     */
    private void fetchToken(Runnable then) {
        Request request = new Request.Builder().url(NetStringUtil.DQD_BASE1 + "api/v1/qiniuToken").build();
        OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    mToken = new Gson().fromJson(body.string(), JsonObject.class)
                            .getAsJsonObject("data").get("token").getAsString();
                } catch (IOException | RuntimeException e) {
                    failed(e);
                    return;
                }
                if (then != null) {
                    then.run();
                }
            }

            private void failed(Exception e) {
                LogUtils.e(TAG, "no upload token: " + e);
                if (then != null) {
                    EventBus.getDefault().post(new EventBusConflag.UpdateSharePhoneImgTip(500, null));
                }
            }
        });
    }
}
