package com.quamedex.aios.voice;

parcelable PushMessageBean;
