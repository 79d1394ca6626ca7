// Stand-in for the Play-services tasks continuation that maps a successful result to a new task.
package com.google.android.gms.tasks;

public interface SuccessContinuation {
    /**
     * Plain Object and Task here; Play services' interface is generic in both.
     */
    Task then(Object result) throws Exception;
}
