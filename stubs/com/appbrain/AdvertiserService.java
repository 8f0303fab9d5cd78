// Stand-in for the AppBrain SDK, which no registry here serves: conversion events go to the log
// only.
package com.appbrain;

import android.util.Log;

public class AdvertiserService {

    public void sendConversionEvent(String event, int value) {
        Log.i("AppBrain", "conversion event " + event + " " + value);
    }
}
