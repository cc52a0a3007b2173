/*
 * Stand-in for the cocos2d-x game engine's Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge).
 * There is no Lua VM: each callback and release is recorded in {@link #calls} and printed to
 * System.out as one line, "lua <id> <json>" or "release <id>".
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** Every line printed so far, in order; tests read it. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record("lua " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        record("release " + luaFunctionId);
        return 0;
    }

    private static void record(String line) {
        calls.add(line);
        System.out.println(line);
    }
}
