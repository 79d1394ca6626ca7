// Stand-in for the ML Kit default task holder; the labeler only reads the field.
package core;

public final class DefaultTasks {
    public static final Object defaultTask = BackgroundExecutor.INSTANCE;

    private DefaultTasks() {}
}
