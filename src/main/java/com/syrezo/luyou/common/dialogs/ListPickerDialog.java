package com.syrezo.luyou.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ListPickerDialog extends DialogFragment {
    String[] list;
    DialogInterface.OnClickListener listener;
    String tag = "listPicker";

    /**
     * 显示列表选择框
     *
     * @param list 列表选项
     * @param fragmentManager dialog 宿主
     * @param listener 选项点击事件*/
    public void show(String[] list,  FragmentManager fragmentManager, DialogInterface.OnClickListener listener){
        this.list=list;
        this.listener=listener;
        // The list and the listener live in fields: kept when the screen is recreated (rotation)
        setRetainInstance(true);
        show(fragmentManager,tag);

    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setItems(list, listener);
        return builder.create();
    }
}
