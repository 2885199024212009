// Stand-in for the speech-agent SDK, whose code and cloud service can't be had here: it answers
// each message at once through the listener, echoing written data as the result.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;

public class AIUIAgent {
    private static final int EVENT_RESULT = 1;
    private static final int EVENT_ERROR = 2;
    private static final int EVENT_CMD_RETURN = 8;
    private static final int CMD_WRITE = 2;
    private static final int CMD_TTS = 27;
    private static final int ERROR_UNKNOWN_MSG = 20001;

    private AIUIListener mListener;

    private AIUIAgent(AIUIListener listener) {
        mListener = listener;
    }

    /** Returns null, as a failed creation, when there is no config. */
    public static AIUIAgent createAgent(Context context, String config, AIUIListener listener) {
        return null == config ? null : new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage msg) {
        if (null == mListener) {
            return;
        }
        if (CMD_WRITE == msg.msgType || CMD_TTS == msg.msgType) {
            String sub = CMD_TTS == msg.msgType ? "tts" : "nlp";
            Bundle data = new Bundle();
            if (null != msg.data) {
                data.putByteArray("0", msg.data);
            }
            String info = "{\"data\":[{\"params\":{\"sub\":\"" + sub + "\"}}]}";
            mListener.onEvent(new AIUIEvent(EVENT_RESULT, 0, 0, info, data));
        } else if (msg.msgType < 0) {
            mListener.onEvent(new AIUIEvent(EVENT_ERROR, ERROR_UNKNOWN_MSG, 0, "unknown message type", null));
        } else {
            mListener.onEvent(new AIUIEvent(EVENT_CMD_RETURN, msg.msgType, 0, "", null));
        }
    }

    public void destroy() {
        mListener = null;
    }
}
