// Stand-in for one label as the ML Kit pipeline reports it.
package detector;

public final class RawLabel {
    public String text;
    public String mid;
    public float confidence;
    public int index;
}
