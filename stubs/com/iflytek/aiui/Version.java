// Stand-in for the speech-agent SDK, whose code and cloud service can't be had here.
package com.iflytek.aiui;

public class Version {
    public static String getVersion() {
        return "stand-in 1.0";
    }
}
