// Stand-in for the Play-services telemetry record of one API call; nothing reads it, as nothing is sent.
package com.google.android.gms.common.internal;

public final class MethodInvocation {
    /**
     * Keeps no argument, unlike Play services.
     */
    public MethodInvocation(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
    }
}
