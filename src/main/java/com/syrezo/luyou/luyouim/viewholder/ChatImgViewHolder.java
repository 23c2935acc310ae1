package com.syrezo.luyou.luyouim.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.luyouim.R;

public class ChatImgViewHolder extends ChatBaseViewHolder {
    public ImageView img_message;
    public View mView;

    public ChatImgViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mView = itemView;
        this.img_message = itemView.findViewById(R.id.img_message);
    }

    public void getChatImgInstart() {

    }
}
