// Stand-in for the AppBrain SDK, which no registry here serves.
package com.appbrain;

public enum AdId {
    LEVEL_COMPLETE
}
