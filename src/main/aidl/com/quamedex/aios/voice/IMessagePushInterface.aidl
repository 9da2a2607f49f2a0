// Message push interface of the voice assistant app (com.quamedex.aios.voice) on the head unit.
package com.quamedex.aios.voice;

import com.quamedex.aios.voice.PushMessageBean;

interface IMessagePushInterface {
    void pushMessage(in PushMessageBean pushMessageBean);
}
