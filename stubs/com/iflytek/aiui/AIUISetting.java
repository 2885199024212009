// Stand-in for the speech-agent SDK, whose code and cloud service can't be had here.
package com.iflytek.aiui;

import java.util.HashMap;
import java.util.Map;

public class AIUISetting {
    private static final Map<String, String> sSystemInfo = new HashMap<>();

    public static synchronized void setSystemInfo(String key, String value) {
        sSystemInfo.put(key, value);
    }
}
