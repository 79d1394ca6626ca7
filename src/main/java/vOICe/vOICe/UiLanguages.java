/*
 * Builds the values 1..count behind the language list, so position i holds i + 1; count 0 gives an
 * empty array.
 */
package vOICe.vOICe;

/**
 * Values of the user interface language list: entry i is language i + 1, as UiUtil.languageName names them.
 */
public final class UiLanguages {
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
