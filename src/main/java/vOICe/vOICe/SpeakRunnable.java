/*
 * Speaks a fixed text in a given speech mode when run, so speech can be posted to a handler or a
 * thread; the constructor discards its third argument.
 */
package vOICe.vOICe;

public final class SpeakRunnable implements Runnable {
    public final String text;
    public final int speechMode;

    public SpeakRunnable(String text, int mode, String unused) {
        this.text = text;
        this.speechMode = mode;
    }

    @Override
    public final void run() {
        vOICeTTS.speak(speechMode, text);
    }
}
