package com.syrezo.luyou.common.model;

public class WXUserInfo {
}
