/*
 * Returns the configuration object that TUIKitConfigs.getConfigs() gives, with no changes of its
 * own.
 */
package com.syrezo.luyou.common.helper;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * TUIKit的配置
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }
}
