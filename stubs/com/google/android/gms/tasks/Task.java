// Stand-in for the Play-services Task: holds one result or exception and hands it to listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Not generic, unlike Play services' Task<TResult>, and completed by its own setResult or
 * setException rather than through a TaskCompletionSource.
 */
public class Task {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    /** Adds a success listener; it runs on the main thread. */
    public final Task addOnSuccessListener(OnSuccessListener listener) {
        whenDone(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        }, true);
        return this;
    }

    /** Adds a failure listener; it runs on the main thread. */
    public final Task addOnFailureListener(OnFailureListener listener) {
        whenDone(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        }, true);
        return this;
    }

    /** Chains a continuation on success; a failure passes through unchanged. */
    public final Task onSuccessTask(SuccessContinuation continuation) {
        // Runs the continuation on whichever thread completes this task, or at once on the
        // caller's thread if it is already complete; Play services runs it on the main thread.
        Task next = new Task();
        whenDone(() -> {
            if (exception != null) {
                next.setException(exception);
                return;
            }
            try {
                Task task = continuation.then(result);
                task.whenDone(() -> next.finish(task.result, task.exception), false);
            } catch (Exception e) {
                next.setException(e);
            }
        }, false);
        return next;
    }

    public final void setResult(Object value) {
        finish(value, null);
    }

    public final void setException(Exception e) {
        finish(null, e);
    }

    private void whenDone(Runnable action, boolean onMainThread) {
        Runnable step = onMainThread ? () -> new Handler(Looper.getMainLooper()).post(action) : action;
        synchronized (this) {
            if (!complete) {
                pending.add(step);
                return;
            }
        }
        step.run();
    }

    private void finish(Object value, Exception e) {
        List<Runnable> steps;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            steps = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable step : steps) {
            step.run();
        }
    }
}
