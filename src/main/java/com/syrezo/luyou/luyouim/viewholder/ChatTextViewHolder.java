package com.syrezo.luyou.luyouim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.luyouim.R;

public class ChatTextViewHolder extends ChatImgViewHolder {
    public TextView leftTt;
    public TextView rightTt;
    public View mView;

    public ChatTextViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mView = itemView;
        this.leftTt = itemView.findViewById(R.id.text_message_left_tt);
        this.rightTt = itemView.findViewById(R.id.text_message_right_tt);
    }
}
