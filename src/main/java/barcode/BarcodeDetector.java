/*
 * Wraps a BarhopperV3 recognizer. The constructor copies settings from a zzbc into one
 * RecognitionOptions, and detect runs recognition on an image buffer with those options. The
 * detector field must be assigned before detect is called, since detect rejects a null detector.
 * buildResult is a separate static helper that builds a zzap from a RawBarcode's date and time
 * getters plus one regex capture taken from text. RATIOS and SIZES are constant tables whose row
 * counts line up.
 */
package barcode;

import android.content.Context;

import barcodedata.DecodeResult;
import barcodedata.RawBarcode;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzap;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbc;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbk;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbu;
import com.google.android.libraries.barhopper.BarhopperV3;
import com.google.android.libraries.barhopper.RecognitionOptions;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs Barhopper barcode recognition on image buffers. */
public final class BarcodeDetector extends zzbk {
  /**
   * Each row holds two numbers. The second is 1, 2, 0.5, 3 or 0.3333, and apart from 1 these come
   * in reciprocal pairs: 2 with 0.5, and 3 with 0.3333. The 36 rows split into consecutive runs
   * whose lengths are given by SIZES.
   */
  public static final double[][] RATIOS = new double[][] {
      new double[] {0.075, 1},
      new double[] {0.100, 1},
      new double[] {0.125, 1},
      new double[] {0.200, 2},
      new double[] {0.200, 0.5},
      new double[] {0.150, 1},
      new double[] {0.200, 1},
      new double[] {0.250, 1},
      new double[] {0.350, 2},
      new double[] {0.350, 0.5},
      new double[] {0.350, 3},
      new double[] {0.350, 0.3333},
      new double[] {0.300, 1},
      new double[] {0.400, 1},
      new double[] {0.500, 1},
      new double[] {0.500, 2},
      new double[] {0.500, 0.5},
      new double[] {0.500, 3},
      new double[] {0.500, 0.3333},
      new double[] {0.600, 1},
      new double[] {0.800, 1},
      new double[] {1.000, 1},
      new double[] {0.650, 2},
      new double[] {0.650, 0.5},
      new double[] {0.650, 3},
      new double[] {0.650, 0.3333},
      new double[] {1.000, 1},
      new double[] {0.800, 2},
      new double[] {0.800, 0.5},
      new double[] {0.800, 3},
      new double[] {0.800, 0.3333},
      new double[] {1.000, 1},
      new double[] {0.950, 2},
      new double[] {0.950, 0.5},
      new double[] {0.950, 3},
      new double[] {0.950, 0.3333},
  };

  /**
   * The entries add up to 36, the row count of RATIOS. Rows 0 to 4 form the first run, rows 5 to
   * 11 the second, and so on. Each run from the second on ends with four rows that share one first
   * value, paired with 2, 0.5, 3 and 0.3333. The first run ends with 0.200 paired with 2 and 0.5.
   */
  public static final int[] SIZES = new int[] {5, 7, 7, 7, 5, 5};

  /**
   * One options object is shared by every detect call on this instance, so a change made to it
   * affects all later recognitions.
   */
  public final RecognitionOptions options = new RecognitionOptions();
  public final Context context;

  /**
   * Public and never assigned in this class; it must be set before detect, which checks it for
   * null.
   */
  public BarhopperV3 detector;

  /**
   * Passes the argument's m field to setBarcodeFormats and its n field to
   * setOutputUnrecognizedBarcodes; the context is only stored.
   */
  public BarcodeDetector(Context context, zzbc options) {
    this.context = context;
    this.options.setBarcodeFormats(options.m);
    this.options.setOutputUnrecognizedBarcodes(options.n);
  }

  /**
   * Returns null when rawBarcode or text is null. Otherwise regex is compiled on every
   * call and run against text. The last value is capture group 1 of the first match, or null if
   * nothing matches. The pattern needs at least one group, or group(1) throws. For example,
   * "=(\\w+)" on "a=b" gives "b".
   */
  public static zzap buildResult(RawBarcode rawBarcode, String text,
      String regex) {
    if (rawBarcode == null || text == null) {
      return null;
    }

    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(text);

    // Arguments go in the order year, month, day, hours, minutes, seconds, then the UTC flag. In
    // the conditional, find runs before group(1), so group(1) is reached only after a match.
    return new zzap(rawBarcode.getYear(), rawBarcode.getMonth(),
        rawBarcode.getDay(), rawBarcode.getHours(), rawBarcode.getMinutes(), rawBarcode.getSeconds(),
        rawBarcode.getIsUtc(), matcher.find() ? matcher.group(1) : null);
  }

  public final DecodeResult detect(ByteBuffer data, zzbu imageInfo) {
    // Reads the field once, so the null check and the recognize call use the same reference.
    BarhopperV3 detector = this.detector;
    Preconditions.checkNotNull(detector);
    Preconditions.checkNotNull(data);
    // Direct buffers go to the ByteBuffer overload without copying.
    if (data.isDirect()) {
      return detector.recognize(imageInfo.n, imageInfo.o, data, options);
    } else if (data.hasArray() && data.arrayOffset() == 0) {
      return detector.recognize(imageInfo.n, imageInfo.o, data.array(), options);
    } else {
      // Any other buffer, such as a slice with a nonzero offset or a read-only buffer, is copied
      // from position to limit. The get call moves position to limit, so the caller's buffer reads
      // as consumed afterwards.
      byte[] imageData = new byte[data.remaining()];
      data.get(imageData);
      return detector.recognize(imageInfo.n, imageInfo.o, imageData, options);
    }
  }
}
