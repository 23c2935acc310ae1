package com.syrezo.luyou.luyouim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.luyouim.R;

public class ChatVoiceViewHolder extends ChatBaseViewHolder {
    public ImageView left_img;
    public ImageView right_img;
    public TextView left_timer;
    public TextView right_timer;
    public LinearLayout left_linear;
    public LinearLayout right_linear;
    public View mView;

    public ChatVoiceViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mView = itemView;
        this.left_img = itemView.findViewById(R.id.voice_message_left_im);
        this.right_img = itemView.findViewById(R.id.voice_message_right_im);
        this.left_linear = itemView.findViewById(R.id.voice_message_left_ll);
        this.right_linear = itemView.findViewById(R.id.voice_message_right_ll);
        this.right_timer = itemView.findViewById(R.id.voice_message_right_timer);
        this.left_timer = itemView.findViewById(R.id.voice_message_left_timer);
    }


}
