/*
 * Keeps at most one live WebSocket in the webSocket field, and every state change goes through
 * synchronized methods. Callbacks from older sockets are ignored by comparing the socket they
 * carry with that field. Reconnects are scheduled on the main-thread handler through one shared
 * runnable, so removing it cancels any pending attempt.
 */
package com.quamedex.dofunassistant.main.module.rescue.socketConnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofunassistant.main.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援 socket 客户端 (OkHttp WebSocket)。创建即连接，地址取自常量 RESCUE_SOCKET (ConstantHelper.Api.rescueSocketKey)。
 * Frames are JSON {"inname": NAME, "data": {...}} both ways; each received frame goes to the
 * SocketCallBack on the main thread with its inname as type, and "onConnect" is reported when the
 * connection opens. Messages sent before that wait in a queue. A dropped connection is opened
 * again unless the client was closed manually.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    /**
     * Milliseconds between a drop and the next connect attempt.
     */
    private static final long RECONNECT_DELAY = 5000;

    /**
     * Shared by all instances, so they reuse one connection pool and one thread pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the object lock. send fills it while the socket is not open, and onOpened empties
     * it.
     */
    private final List<String> pendingMessages = new ArrayList<>();
    private final String url;
    private WebSocket webSocket;
    /**
     * true only between onOpen of the current socket and its close or failure; it is cleared
     * together with webSocket.
     */
    private boolean isOpen;
    private boolean manualClose;
    private SocketCallBack socketCallBack;

    /**
     * The same instance is always posted and removed, so removeCallbacks cancels every pending
     * reconnect.
     */
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public interface SocketCallBack {
        void onMessage(String type, String rawJson);
    }

    public SocketClient(Context context) {
        url = ConstantHelper.Api.rescueSocketKey;
        connect();
    }

    public void setSocketCallBack(SocketCallBack socketCallBack) {
        this.socketCallBack = socketCallBack;
    }

    /**
     * true: the client is not opened again, neither after a drop nor by send().
     */
    public synchronized void setManualClose(boolean manualClose) {
        this.manualClose = manualClose;
        if (manualClose) {
            handler.removeCallbacks(connectRunnable);
        }
    }

    public synchronized void send(String message) {
        // isOpen is true only while webSocket is set. send returns false when the socket cannot
        // take the message, and the message is then queued instead.
        if (isOpen && webSocket.send(message)) {
            return;
        }
        LogUtils.e(TAG, "socket未连接,消息等待发送");
        pendingMessages.add(message);
        // A socket that is still connecting flushes the queue when it opens, so a new connect
        // starts only when no socket exists. With manualClose set, the message stays queued.
        if (webSocket == null && !manualClose) {
            connect();
        }
    }

    public void close() {
        close(false);
    }

    /**
     * Closes the connection; with an order still waiting the client connects again at once, so
     * the order keeps getting its messages. Otherwise the next send() opens it again.
     */
    public synchronized void close(boolean isWaitingOrder) {
        LogUtils.e(TAG, "关闭socket, isWaitingOrder=" + isWaitingOrder);
        // Clearing webSocket here makes this socket's later onClosed fail the identity check, so a
        // manual close never schedules the delayed reconnect.
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
            isOpen = false;
        }
        if (isWaitingOrder && !manualClose) {
            // Posted rather than called, so the new connect runs on the main thread after this
            // method returns.
            handler.post(connectRunnable);
        }
    }

    private synchronized void connect() {
        // Cancels a scheduled retry, so a direct connect and a delayed one cannot both open
        // sockets.
        handler.removeCallbacks(connectRunnable);
        // An existing socket is kept, whether open or still connecting, and no second one is made.
        if (webSocket != null) {
            return;
        }
        LogUtils.e(TAG, "连接socket: " + url);
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
    }

    private synchronized void onOpened(WebSocket socket) {
        // Callbacks from a socket that a close or a drop has already replaced are ignored.
        if (socket != webSocket) {
            return;
        }
        LogUtils.e(TAG, "socket已连接");
        isOpen = true;
        // Queued messages go out in the order they were sent, before the callback hears of the
        // connection.
        for (String message : pendingMessages) {
            socket.send(message);
        }
        pendingMessages.clear();
        // Empty payload, because the callback only needs the type.
        deliver("onConnect", "");
    }

    private synchronized void onDisconnected(WebSocket socket, String reason) {
        if (socket != webSocket) {
            return;
        }
        LogUtils.e(TAG, "socket断开: " + reason);
        webSocket = null;
        isOpen = false;
        // Schedules a reconnect after RECONNECT_DELAY; setManualClose(true) removes the pending
        // attempt.
        if (!manualClose) {
            handler.postDelayed(connectRunnable, RECONNECT_DELAY);
        }
    }

    /**
     * Posting keeps every socketCallBack call on the main thread. The callback is read when the
     * post runs, and if it is null the message is dropped.
     */
    private void deliver(final String type, final String rawJson) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socketCallBack != null) {
                    socketCallBack.onMessage(type, rawJson);
                }
            }
        });
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            onOpened(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // Only the identity check needs the lock; parsing and posting happen outside it.
            synchronized (SocketClient.this) {
                if (socket != webSocket) {
                    return;
                }
            }
            try {
                // A frame that has no inname or is not valid JSON is logged and dropped.
                deliver(new JSONObject(text).getString("inname"), text);
            } catch (JSONException e) {
                LogUtils.e(TAG, "socket消息解析失败: " + text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close so the handshake finishes and onClosed follows.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onDisconnected(socket, code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // A failure is handled like a close, delayed reconnect included.
            onDisconnected(socket, String.valueOf(t));
        }
    }
}
