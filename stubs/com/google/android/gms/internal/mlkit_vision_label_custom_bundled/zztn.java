// Stand-in for the ML Kit task that records detection stats; it sends nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zztn implements Runnable {
    public zztn(zztp logger, zzdf stats, long latency) {
    }

    @Override
    public void run() {
    }
}
