package com.syrezo.luyou.common.model.usercenter;

public class MatchingEntity {
}
