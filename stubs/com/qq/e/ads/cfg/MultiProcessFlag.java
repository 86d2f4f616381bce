package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent) ad SDK's multi-process switch (the SDK is not in the repository):
 * it keeps the flag the Px SDK sets before it creates an ad.
 */
public class MultiProcessFlag {

    public static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
