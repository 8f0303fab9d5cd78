// Stand-in for the AppBrain SDK, which no registry here serves.
package com.appbrain;

public class AppBrain {
    private static final AdvertiserService advertiserService = new AdvertiserService();

    public static AdvertiserService getAdvertiserService() {
        return advertiserService;
    }
}
