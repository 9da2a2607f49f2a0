package com.quamedex.core;

parcelable Request;
