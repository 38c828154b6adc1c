package com.bugtags.library;

import android.app.Application;

/**
 * Stand-in for the Bugtags bug-reporting SDK, which no registry here serves. It holds only what
 * the app calls and reports nothing: start() returns at once.
 */
public class Bugtags {
    public static final int BTGInvocationEventNone = 0;

    public static void start(String appKey, Application application, int invocationEvent) {
    }
}
