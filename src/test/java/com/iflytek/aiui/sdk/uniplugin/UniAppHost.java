/*
 * Replays a script of JS calls against the plugin's modules and prints each call line and each
 * callback answer to standard out. run builds one instance of each module, all sharing one page
 * instance, and keys them by simple class name. call then resolves each line to a UniJSMethod by
 * name and fills its parameters from the line according to their types.
 */
package com.iflytek.aiui.sdk.uniplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.iflytek.aiui.sdk.uniplugin.res.PluginRes;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: the uni-app host's part, calling the modules' JS methods from a file of calls, one
 * JSON array [module, method, args...] a line (-Dcalls=FILE, else calls.txt beside this class).
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    @Test
    public void run() throws Exception {
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        Map<String, UniModule> modules = new HashMap<>();
        // The keys are "PluginAIUI" and "PluginRes", the names a call line must use as its first
        // element.
        for (Class<? extends UniModule> type : new Class[] {PluginAIUI.class, PluginRes.class}) {
            UniModule module = type.getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = instance;
            modules.put(type.getSimpleName(), module);
        }
        String file = System.getProperty("calls");
        // With no property set, calls.txt is looked up on the classpath relative to this class's
        // package.
        InputStream in = null == file ? getClass().getResourceAsStream("calls.txt") : new FileInputStream(file);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Blank lines are skipped, and every other line is echoed before its call so the
                // output shows which call produced each answer.
                if (!line.trim().isEmpty()) {
                    System.out.println(line);
                    call(modules, JSON.parseArray(line));
                }
            }
        }
    }

    private static void call(Map<String, UniModule> modules, JSONArray call) throws Exception {
        String name = call.getString(0) + "." + call.getString(1);
        UniModule module = modules.get(call.getString(0));
        // An unknown module gives an empty method list, so the call falls through to the "no JS
        // method" line.
        for (Method method : null == module ? new Method[0] : module.getClass().getMethods()) {
            // Only public methods carrying UniJSMethod match, and only the first match found is
            // invoked; other methods with the same name are never tried.
            if (method.getName().equals(call.getString(1)) && method.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Parameter i takes array element i + 2, converted to the parameter's type,
                    // unless it is a JSCallback, which gets a printer instead; e.g.
                    // ["PluginAIUI","createAgent","agent.cfg","SN1"] passes the two strings and a
                    // printer as the third argument.
                    args[i] = JSCallback.class == types[i] ? printer(name) : call.getObject(i + 2, types[i]);
                }
                method.invoke(module, args);
                return;
            }
        }
        System.out.println("no JS method " + name);
    }

    /**
     * Prints "module.method -> data" for one-shot and kept-alive answers alike, so the output
     * doesn't show which kind of delivery was used.
     */
    private static JSCallback printer(String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " -> " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
