/*
 * A uni-app module whose only method passes a fixed plugin version string to the given callback,
 * skipping a null callback.
 */
package com.iflytek.aiui.sdk.uniplugin.res;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class PluginRes extends UniModule {

    private static final String TAG = "PluginRes";

    @UniJSMethod()
    public void getPluginVersion(JSCallback jsCallback) {
        if (null != jsCallback) {
            jsCallback.invoke("1.0.0");
        }
    }
}
