package com.quamedex.core;

parcelable Listener;
