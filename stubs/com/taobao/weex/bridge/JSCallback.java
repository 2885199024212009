// Stand-in for the uni-app runtime's callback into a page's JS function.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
