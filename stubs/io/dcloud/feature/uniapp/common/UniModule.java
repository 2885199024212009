// Stand-in for the uni-app runtime's module base class: the host attaches the page instance.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
