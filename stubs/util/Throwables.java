// Stand-in for the ML Kit helper that attaches a suppressed exception.
package util;

public final class Throwables {
    private Throwables() {}

    public static void addSuppressed(Throwable primary, Throwable suppressed) {
        primary.addSuppressed(suppressed);
    }
}
