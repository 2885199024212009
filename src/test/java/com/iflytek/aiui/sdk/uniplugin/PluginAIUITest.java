/*
 * Drives the PluginAIUI module from JUnit under Robolectric, with each JS callback replaced by a
 * recorder that appends what it receives to a list. A typical test creates an agent, sends one
 * message through send, and checks the newest kept-alive event: its eventType name, arg1 and data.
 * The agent in the stubs answers each message at once through its listener unless it has been
 * destroyed, so the event is already recorded when sendMessage returns. The version getters on
 * PluginAIUI and PluginRes, and how they treat null callbacks, are checked too.
 */
package com.iflytek.aiui.sdk.uniplugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.aiui.Version;
import com.iflytek.aiui.sdk.uniplugin.res.PluginRes;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAIUITest {

    /**
     * JUnit builds a new test-class instance for each test, so every test starts with a fresh
     * plugin and empty lists.
     */
    private final PluginAIUI plugin = attach(new PluginAIUI());
    private final List<Object> events = new ArrayList<>();
    private final List<Object> others = new ArrayList<>();

    /**
     * Gives the module a page instance over the Robolectric application, so it has a Context as
     * the host would provide.
     */
    private static <T extends UniModule> T attach(T module) {
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        return module;
    }

    /**
     * One-shot replies are stored as "once:" plus the data, and kept-alive events as the object
     * itself, so assertions can tell the two kinds of delivery apart.
     */
    private static JSCallback recorder(List<Object> into) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                into.add("once:" + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                into.add(data);
            }
        };
    }

    private JSONObject send(String msgType, String data) {
        // Starts with arg1 and arg2 of 0; fastjson accepts the unquoted keys.
        JSONObject message = JSON.parseObject("{arg1:0,arg2:0}");
        message.put("msgType", msgType);
        message.put("data", data);
        plugin.sendMessage(message);
        // Returns the newest kept-alive entry, or null if nothing has been delivered yet.
        return events.isEmpty() ? null : (JSONObject) events.get(events.size() - 1);
    }

    @Test
    public void writtenTextComesBackAsResult() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // The written base64 text is expected to come back decoded, as "hello", in an
        // EVENT_RESULT.
        JSONObject event = send("CMD_WRITE", "aGVsbG8=");
        assertEquals("EVENT_RESULT", event.getString("eventType"));
        assertEquals("hello", event.getString("data"));
    }

    @Test
    public void ttsResultDataIsBase64() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // For TTS the data is expected back as the same base64 text, not decoded.
        assertEquals("//79", send("CMD_TTS", "//79").getString("data"));
    }

    @Test
    public void destroyStopsEventsAndAllowsANewAgent() {
        plugin.createAgent("agent.cfg", "SN1", recorder(others));
        plugin.destroy();
        // This is sent after destroy, so the first recorder must get nothing.
        send("CMD_WAKEUP", null);
        assertEquals(0, others.size());
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // A new createAgent after destroy must work again, while the old recorder still stays
        // empty.
        assertEquals("EVENT_CMD_RETURN", send("CMD_WAKEUP", null).getString("eventType"));
        assertEquals(0, others.size());
    }

    @Test
    public void versionsAnswerTheirCallbacksAndNullCallbacksAreIgnored() {
        plugin.getVersion(recorder(events));
        plugin.getPluginVersion(recorder(events));
        PluginRes res = attach(new PluginRes());
        res.getPluginVersion(recorder(events));
        // List.equals compares elements in order, so each getter must answer exactly once, through
        // invoke, in call order.
        assertEquals(List.of("once:" + Version.getVersion(), "once:1.0.0", "once:1.0.0"), events);
        // These pass as long as a null callback throws nothing.
        plugin.getVersion(null);
        plugin.getPluginVersion(null);
        res.getPluginVersion(null);
    }

    @Test
    public void messageTypeNamesMapToTheirNumbers() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        JSONObject event = send("CMD_WAKEUP", null);
        assertEquals("EVENT_CMD_RETURN", event.getString("eventType"));
        // The agent echoes the message type in arg1 of EVENT_CMD_RETURN, so 7 checks the number
        // that CMD_WAKEUP maps to.
        assertEquals(7, event.getIntValue("arg1"));
        // An unknown name is expected to end as an error event rather than an exception.
        assertEquals("EVENT_ERROR", send("CMD_NO_SUCH", null).getString("eventType"));
    }

    @Test
    public void messageWithoutArgsIsSent() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // No arg1, arg2 or data is given, yet exactly one event must still arrive.
        plugin.sendMessage(JSON.parseObject("{msgType:'CMD_WAKEUP'}"));
        assertEquals(1, events.size());
    }

    @Test
    public void emptyDataGivesEmptyResultData() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // Empty data is expected to give empty result data, not null.
        assertEquals("", send("CMD_WRITE", "").getString("data"));
    }

    @Test
    public void secondCreateAgentIsIgnored() {
        plugin.createAgent("agent.cfg", "SN1", recorder(events));
        // The second call, with another serial and callback, must not replace the first agent.
        plugin.createAgent("agent.cfg", "SN2", recorder(others));
        send("CMD_WAKEUP", null);
        assertEquals(1, events.size());
        assertEquals(0, others.size());
    }

    @Test
    public void nothingIsDeliveredWithoutAnAgent() {
        send("CMD_WAKEUP", null);
        // A config that can't be found is expected to leave no agent, so the send after it reaches
        // no callback either.
        plugin.createAgent("missing.cfg", "SN1", recorder(events));
        send("CMD_WAKEUP", null);
        assertEquals(0, events.size());
    }
}
