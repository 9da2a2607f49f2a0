/*
 * Stand-in for the voice assistant app on the head unit (package com.quamedex.aios.voice), in its
 * two parts that meet this app: its message push service (IMessagePushInterface, bound by the
 * action com.aispeech.aios.adapter.message_service), which records the reminders pushed to it; and
 * its client of MainService's Messenger API, which asks (what 10 user, 11 vehicle, 12 annual
 * examination, 13 driving evaluation, 14 violations with Bundle int RequestMethod 1 = refresh,
 * 15 rescue enabled) with its own Messenger as replyTo and records the replies (arg1 the code,
 * Bundle "Travel_Data" the JSON).
 */
package com.quamedex.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quamedex.aios.voice.IMessagePushInterface;
import com.quamedex.aios.voice.PushMessageBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceAssistantApp extends IMessagePushInterface.Stub {
    public static final String PACKAGE = "com.quamedex.aios.voice";
    public static final String ACTION = "com.aispeech.aios.adapter.message_service";

    public final List<PushMessageBean> pushed = new CopyOnWriteArrayList<>();
    public final List<Message> replies = new CopyOnWriteArrayList<>();

    private Messenger mainService;
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });

    /**
     * Installs the app on the (Robolectric) head unit; binding its push service gives this Binder.
     */
    public static VoiceAssistantApp install() {
        VoiceAssistantApp app = new VoiceAssistantApp();
        OtherApps.install(PACKAGE, PACKAGE + ".MessagePushService", ACTION, app);
        return app;
    }

    @Override
    public void pushMessage(PushMessageBean pushMessageBean) {
        pushed.add(pushMessageBean);
    }

    /**
     * The Binder that binding MainService gave.
     */
    public void connect(IBinder mainServiceBinder) {
        mainService = new Messenger(mainServiceBinder);
    }

    /**
     * Asks MainService; requestMethod goes in the Bundle (1 = refresh, for violations).
     */
    public void ask(int what, int requestMethod) throws RemoteException {
        Message message = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putInt("RequestMethod", requestMethod);
        message.setData(data);
        message.replyTo = replyTo;
        mainService.send(message);
    }
}
