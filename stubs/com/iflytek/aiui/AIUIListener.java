// Stand-in for the speech-agent SDK, whose code and cloud service can't be had here.
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
