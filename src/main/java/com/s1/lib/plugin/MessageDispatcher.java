/*
 * Process-wide message router. registerReceiver pairs a message number with a callback, and
 * sendMessage posts a copy of the message to a main-looper handler. There every callback
 * registered for that number runs in registration order, and the message counts as handled if any
 * callback returns true.
 */
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件之间的消息：发送方只知道消息号（msg.what），由登记了该消息号的插件处理。
 * 消息在主线程处理。
 */
public class MessageDispatcher {
    private static MessageDispatcher sInstance;

    /**
     * Parallel to receivers: index i of both lists forms one registration, and repeated numbers
     * are allowed.
     */
    private final List<Integer> whats = new ArrayList<Integer>();
    private final List<Handler.Callback> receivers = new ArrayList<Handler.Callback>();
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            synchronized (MessageDispatcher.this) {
                for (int i = 0; i < whats.size(); i++) {
                    if (whats.get(i) == msg.what) {
                        // |= does not short-circuit, so later matching receivers still run after
                        // one returns true.
                        handled |= receivers.get(i).handleMessage(msg);
                    }
                }
            }
            return handled;
        }
    });

    public static synchronized MessageDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDispatcher();
        }
        return sInstance;
    }

    public synchronized void registerReceiver(int what, Handler.Callback receiver) {
        whats.add(what);
        receivers.add(receiver);
    }

    public boolean sendMessage(Message msg) {
        // The copy lets the caller reuse or recycle its own Message right after this call.
        return handler.sendMessage(Message.obtain(msg));
    }
}
