// Stand-in for the ML Kit executor selector: provides the executor that detector tasks run on.
package com.google.mlkit.common.sdkinternal;

import com.google.firebase.inject.Provider;

import core.BackgroundExecutor;

import java.util.concurrent.Executor;

public final class ExecutorSelector {
    public final Provider<Executor> a = () -> BackgroundExecutor.INSTANCE;
}
