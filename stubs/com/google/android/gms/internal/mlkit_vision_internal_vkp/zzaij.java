// Stand-in for the shared resources of the ML Kit vision pipeline, which can't be had; it only holds what it is given.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class zzaij {
    public static final ExecutorService c = Executors.newCachedThreadPool();
    public static long d;
    public static long e;
    public static zzaij f;

    public zzaij(zzajf loader, ExecutorService executor, zzain context, zzaik clock, long firstDelay, long secondDelay) {
    }
}
