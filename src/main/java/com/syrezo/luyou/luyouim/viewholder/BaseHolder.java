package com.syrezo.luyou.luyouim.viewholder;

public class BaseHolder {
}
