package k;

/**
 * Values of the user interface language list: entry i is language i + 1, as r_2.g names them.
 */
public final class c {
    public static int[] d(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
