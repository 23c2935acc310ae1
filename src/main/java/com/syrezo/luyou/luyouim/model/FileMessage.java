/*
 * Shows a file message as one line of text through TextMessage, made of the summary_file string
 * followed by the file name, and downloads the file on save. The path constructor builds a new
 * message whose single file element takes its name from the last segment of the path.
 */
package com.syrezo.luyou.luyouim.model;

import android.os.Environment;
import android.widget.Toast;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * 文件消息：显示文件名，可保存到下载目录
 */
public class FileMessage extends TextMessage {

    public FileMessage(TIMMessage message) {
        super(message);
    }

    public FileMessage(String filePath) {
        super(new TIMMessage());
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    @Override
    protected String getText() {
        // Reads only element 0, so the file element must come first. Because TextMessage builds
        // its summary from getText, this line is also the message's summary.
        return BaseApplication.getInstance().getString(R.string.summary_file) + ((TIMFileElem) message.getElement(0)).getFileName();
    }

    @Override
    public void save() {
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        // Saves into the app's own external Downloads directory under the sent file name, so a
        // second file with the same name is written to the same path.
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        elem.getToFile(new File(dir, elem.getFileName()).getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.download_fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess() {
                ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.save_succ), Toast.LENGTH_SHORT);
            }
        });
    }
}
