// Stand-in for the Play-services telemetry client; the server can't be had, so it sends nothing.
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.Task;

public final class TelemetryLoggingClient {
    /** Accepts the data and completes at once, sending nothing. */
    public Task log(TelemetryData data) {
        Task task = new Task();
        task.setResult(null);
        return task;
    }
}
