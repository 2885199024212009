/*
 * Bridges a uni-app JavaScript page to an AIUIAgent. createAgent builds one agent per module
 * instance from a config file and keeps one JS callback. sendMessage turns a JSON command into an
 * AIUIMessage, and the listener turns each AIUIEvent back into JSON for that callback. The two
 * static tables translate command names to integer codes and event codes to names, and binary
 * payloads cross the bridge as Base64 text. sendMessage does nothing until createAgent has run,
 * and destroy lets a later createAgent build a fresh agent.
 */
package com.iflytek.aiui.sdk.uniplugin;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.aiui.AIUISetting;
import com.iflytek.aiui.Version;
import com.iflytek.aiui.sdk.uniplugin.utils.FileUtil;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class PluginAIUI extends UniModule {

    private static final String TAG = "PluginAIUI";
    /**
     * Command names accepted from JavaScript mapped to the integer codes put in
     * AIUIMessage.msgType; a name not listed here becomes -1.
     */
    private static Map<String,Integer> sMsgTypeMap = new HashMap<>();
    /**
     * Event codes mapped back to the names sent to JavaScript; a code not listed here is reported
     * as "UNKNOWN".
     */
    private static Map<Integer,String> sEventTypeMap = new HashMap<>();

    private AIUIAgent mAIUIAgent;
    /**
     * Set only by the createAgent call that builds the agent, and kept alive so one callback
     * receives every later event.
     */
    private JSCallback mJSCallback;

    static {
        sMsgTypeMap.put("CMD_GET_STATE", 1);
        sMsgTypeMap.put("CMD_WRITE", 2);
        sMsgTypeMap.put("CMD_STOP_WRITE", 3);
        sMsgTypeMap.put("CMD_RESET", 4);
        sMsgTypeMap.put("CMD_START", 5);
        sMsgTypeMap.put("CMD_STOP", 6);
        sMsgTypeMap.put("CMD_WAKEUP", 7);
        sMsgTypeMap.put("CMD_RESET_WAKEUP", 8);
        sMsgTypeMap.put("CMD_SET_BEAM", 9);
        sMsgTypeMap.put("CMD_SET_PARAMS", 10);
        sMsgTypeMap.put("CMD_UPLOAD_LEXICON", 11);
        sMsgTypeMap.put("CMD_SEND_LOG", 12);
        sMsgTypeMap.put("CMD_SYNC", 13);
        sMsgTypeMap.put("CMD_START_SAVE", 14);
        sMsgTypeMap.put("CMD_STOP_SAVE", 15);
        sMsgTypeMap.put("CMD_BUILD_GRAMMAR", 16);
        sMsgTypeMap.put("CMD_UPDATE_LOCAL_LEXICON", 17);
        sMsgTypeMap.put("CMD_START_THROW_AUDIO", 18);
        sMsgTypeMap.put("CMD_STOP_THROW_AUDIO", 19);
        sMsgTypeMap.put("CMD_RESULT_VALIDATION_ACK", 20);
        sMsgTypeMap.put("CMD_CLEAN_DIALOG_HISTORY", 21);
        sMsgTypeMap.put("CMD_START_RECORD", 22);
        sMsgTypeMap.put("CMD_STOP_RECORD", 23);
        sMsgTypeMap.put("CMD_QUERY_SYNC_STATUS", 24);
        sMsgTypeMap.put("CMD_QUERY_PARAMS", 25);
        sMsgTypeMap.put("CMD_SET_CAE_PARAMS", 26);
        sMsgTypeMap.put("CMD_TTS", 27);
        sMsgTypeMap.put("CMD_LOAD_GRAMMAR", 28);
        sMsgTypeMap.put("CMD_UNLOAD_GRAMMAR", 29);
        sMsgTypeMap.put("CMD_QUERY_LOC", 30);
        sMsgTypeMap.put("CMD_TTS_PLAY_RESUME", 31);
        sMsgTypeMap.put("CMD_CAE_WRITE_DEVINFO", 1000);
        sMsgTypeMap.put("CMD_CAE_WRITE_ENCRYPT", 1001);

        sEventTypeMap.put(1,"EVENT_RESULT");
        sEventTypeMap.put(2,"EVENT_ERROR");
        sEventTypeMap.put(3,"EVENT_STATE");
        sEventTypeMap.put(4,"EVENT_WAKEUP");
        sEventTypeMap.put(5,"EVENT_SLEEP");
        sEventTypeMap.put(6,"EVENT_VAD");
        sEventTypeMap.put(7,"EVENT_BIND_SUCCESS");
        sEventTypeMap.put(8,"EVENT_CMD_RETURN");
        sEventTypeMap.put(9,"EVENT_AUDIO");
        sEventTypeMap.put(10,"EVENT_PRE_SLEEP");
        sEventTypeMap.put(11,"EVENT_START_RECORD");
        sEventTypeMap.put(12,"EVENT_STOP_RECORD");
        sEventTypeMap.put(13,"EVENT_CONNECTED_TO_SERVER");
        sEventTypeMap.put(14,"EVENT_SERVER_DISCONNECTED");
        sEventTypeMap.put(15,"EVENT_TTS");
        sEventTypeMap.put(1000,"EVENT_CAE_PLAIN_TEXT");
        sEventTypeMap.put(1001,"EVENT_PUSH_MESSAGE");
    }

    /**
     * containsKey is checked first so an unknown name returns -1 instead of unboxing a null; for
     * example "CMD_WAKEUP" gives 7 and "WAKEUP" gives -1.
     */
    private static synchronized int toIntMsgType(String msgType) {
        if(sMsgTypeMap.containsKey(msgType)) {
            return sMsgTypeMap.get(msgType);
        } else {
            return -1;
        }
    }

    private static String toEventTypeStr(int eventType) {
        return sEventTypeMap.containsKey(eventType) ? sEventTypeMap.get(eventType) : "UNKNOWN";
    }

    /**
     * Events that arrive while no callback is set are dropped.
     */
    private final AIUIListener mListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            if(null != mJSCallback) {
                mJSCallback.invokeAndKeepAlive(toJSONObject(event));
            }
        }

    };

    /**
     * eventType name, info, arg1 and arg2 are always copied; a data field is added only for result
     * events (code 1) with non-empty info.
     */
    private JSONObject toJSONObject(AIUIEvent event) {
        JSONObject obj = new JSONObject();

        obj.put("eventType", toEventTypeStr(event.eventType));
        obj.put("info", event.info);
        obj.put("arg1", event.arg1);
        obj.put("arg2", event.arg2);

        if (1 == event.eventType && !TextUtils.isEmpty(event.info)) {
            // The code expects info to be a JSON object whose data array has a first element
            // carrying params.sub; the payload bytes are read from key "0" of event.data.
            JSONArray arr = JSONObject.parseObject(event.info).getJSONArray("data");
            String sub = arr.getJSONObject(0).getJSONObject("params").getString("sub");
            byte[] data = event.data.getByteArray("0");

            if (null == data) {
                obj.put("data", "");
                return obj;
            }

            // Payloads other than tts become a string in the platform default charset, while tts
            // bytes are Base64-encoded first, so 3 bytes of audio become 4 text characters.
            if (!"tts".equals(sub)) {
                obj.put("data", new String(data));
            } else {
                data = base64Encode(data);
                obj.put("data", new String(data));
            }
        }
        return obj;
    }

    /**
     * Reverses toJSONObject: msgType is looked up by name, params is passed through as a string,
     * and data is Base64-decoded, with missing or empty data sent as null.
     */
    private AIUIMessage toAIUIMessage(JSONObject jsonObj) {
        AIUIMessage msg = new AIUIMessage();
        msg.msgType = toIntMsgType(jsonObj.getString("msgType"));
        msg.params = jsonObj.getString("params");
        // Missing arg1 or arg2 is sent as 0.
        msg.arg1 = jsonObj.getIntValue("arg1");
        msg.arg2 = jsonObj.getIntValue("arg2");

        String data = jsonObj.getString("data");
        if(TextUtils.isEmpty(data)) {
            msg.data = null;
        } else {
            // The Base64 text is turned into bytes with the default charset before decoding.
            msg.data = base64Decode(data.getBytes());
        }


        return msg;
    }

    @UniJSMethod()
    public void createAgent(String configFile, String acsn, JSCallback jsCallback) {
        // Later calls are ignored while an agent exists, including the config file, serial and
        // callback they pass.
        if (null == mAIUIAgent) {
            String configContent = FileUtil.readAsString(mUniSDKInstance.getContext(), configFile);
            // The sn system info is set before the agent is created.
            AIUISetting.setSystemInfo("sn", acsn);
            // The callback is stored before creation so any event the listener gets during
            // createAgent already reaches JavaScript.
            mJSCallback = jsCallback;
            mAIUIAgent =  AIUIAgent.createAgent(mUniSDKInstance.getContext(), configContent, mListener);
        }
    }

    @UniJSMethod()
    public void sendMessage(JSONObject jsonObj) {
        // Messages sent before createAgent or after destroy are silently dropped.
        if (null != mAIUIAgent) {
            AIUIMessage msg = toAIUIMessage(jsonObj);
            mAIUIAgent.sendMessage(msg);
        }
    }

    @UniJSMethod()
    public void destroy() {
        if (null != mAIUIAgent) {
            mAIUIAgent.destroy();
            // Clearing the field lets a later createAgent build a new agent; the old callback
            // stays until that call replaces it.
            mAIUIAgent = null;
        }
    }

    @UniJSMethod()
    public void getVersion(JSCallback jsCallback) {
        if (null != jsCallback) {
            jsCallback.invoke(Version.getVersion());
        }
    }

    /**
     * Reports a fixed plugin version string, unlike getVersion, which asks the AIUI SDK for its
     * version.
     */
    @UniJSMethod()
    public void getPluginVersion(JSCallback jsCallback) {
        if (null != jsCallback) {
            jsCallback.invoke("1.0.0");
        }
    }

    /**
     * Base64编码用Base64的编码表将二进制数据编码成可见的字符串，此方法可编码任意二进制数据。
     * 编码后数据量增大三分之一，并且末尾可能会有1～2个“=”号。
     */

    private byte[] base64Encode(byte[] data) {
        // NO_WRAP keeps the output on a single line with no line breaks inserted.
        return  Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Decodes with the same NO_WRAP flag used for encoding.
     */
    private byte[] base64Decode(byte[] data) {
        return  Base64.decode(data, Base64.NO_WRAP);
    }
}
