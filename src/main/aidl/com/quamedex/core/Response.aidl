package com.quamedex.core;

parcelable Response;
