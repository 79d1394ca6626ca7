// Stand-in for the Barhopper date-time value of a decoded barcode.
package barcodedata;

/**
 * Nothing in this stub ever sets these fields, so every getter gives 0 or false, unlike Barhopper,
 * which fills them from the decoded barcode.
 */
public final class RawBarcode {
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;
    private int seconds;
    private boolean isUtc;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean getIsUtc() {
        return isUtc;
    }
}
