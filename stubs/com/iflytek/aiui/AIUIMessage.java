// Stand-in for the speech-agent SDK, whose code and cloud service can't be had here.
package com.iflytek.aiui;

public class AIUIMessage {
    public int msgType;
    public int arg1;
    public int arg2;
    public String params;
    public byte[] data;
}
