/*
 * Converts camera preview bytes into ARGB frames, turns ARGB frames into the brightness grid in
 * The_vOICe.brightnessGrid, applies optional grid filters and renders a grid back into display
 * pixels, alongside declarations of routines from a native library. The stages can chain:
 * convertFrame fills an ARGB array of the kind processFrame reads, processFrame fills the grid and
 * calls classifyColor for each pixel in every scan mode but 10, and enhanceGrid and gridToPixels
 * work on such a grid. Shared state is static: image size, balance gains, flags and per-pixel
 * results live in The_vOICe, and the tracked chromaticity centre lives in centerX and centerY. The
 * static initializer runs before any native method can be called and records in The_vOICe whether
 * the library loaded. Grids are indexed [x][y], with y = 0 taken from the bottom row of the pixel
 * buffers.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Arrays;

import loader.NativeLibraryLoader;

/**
 * Every method is static and works on static fields of The_vOICe; the only instance member is
 * finalize, which defers to the superclass.
 */
public class vOICeNative extends Activity {

	// reference chromaticity for scan mode 7, adapted while scanning
	public static int centerX = 475000;
	/**
	 * Both are fractions scaled to 1000000, as computed in classifyColor: centerX is the red share
	 * r/(r+g+b) and centerY the green share; being static, adapted values carry over between
	 * pixels, frames and calls.
	 */
	public static int centerY = 280000;

	static {
		// On failure the flags are cleared before the retry, so they stay false if the retry fails
		// too; if the first load succeeds, this block leaves nativeCodeAvailable as it already
		// was.
		try {
			System.loadLibrary("vOICeNative");
		} catch (UnsatisfiedLinkError error) {
			The_vOICe.nativeCodeAvailable = false;
			Log.i("SOIC", "### No native code ###");
			Log.e("SOIC", error.getMessage(), error);
			Log.i("SOIC", "Failure loading native code library. Retry...");
			try {
				// The retry needs the running The_vOICe instance as its context; when none exists
				// yet, the thrown IllegalArgumentException is caught below, so native code stays
				// disabled instead of class initialization failing.
				The_vOICe context = The_vOICe.instance;
				NativeLibraryLoader loader = new NativeLibraryLoader();
				if (context == null) {
					throw new IllegalArgumentException("Given context is null");
				} else {
					NativeLibraryLoader.log("Beginning load of %s...", "vOICeNative");
					loader.loadLibrary(context, "vOICeNative", null);
					The_vOICe.nativeCodeAvailable = true;
				}
			} catch (UnsatisfiedLinkError | IllegalArgumentException retryError) {
				The_vOICe.nativeCodeAvailable = false;
				Log.e("DCTAG", "### No native code! ###");
				Log.e("OIC", retryError.getMessage(), retryError);
			} catch (ExceptionInInitializerError retryError) {
				The_vOICe.nativeCodeAvailable = false;
				Log.e("DCTAG", "Unexpected error while loading native code");
				Log.e("OIC", retryError.getMessage(), retryError);
			}
		} catch (ExceptionInInitializerError error) {
			The_vOICe.nativeCodeAvailable = false;
			Log.e("DCTAG", "Unexpected error while loading native code");
			Log.e("OIC", error.getMessage(), error);
		}
		// Whichever path was taken, useNativeCode is switched off whenever the library is
		// unavailable.
		if (!The_vOICe.nativeCodeAvailable)
			The_vOICe.useNativeCode = false;
	}

	/**
	 * rgba1 must hold imageWidth*imageHeight pixels; rgba2 may be null, which skips balancing,
	 * calibration and the write-back. While calibrating with rgba2 given, pixels are copied raw
	 * and summed per channel, then a second pass normalises them and derives new balance gains for
	 * later frames.
	 */
	public static void processFrame(int[] rgba1, int[] rgba2, int scanMode) {
		int width = The_vOICe.imageWidth;
		int lrMarkerXOffset = width / 2;
		int height = The_vOICe.imageHeight;
		int lrMarkerYOffset = height / 2;
		int pixelCount = height * width;
		int r, g, b, gray, rgba;
		int sumR = 0;
		int sumG = 0;
		int sumB = 0;
		int i;

		for (int y = 0; y < height; y++) {
			// Grid row y reads buffer row height-1-y, so y = 0 is the bottom of the image; index
			// then advances by one per column.
			int index = (height - y - 1) * width;
			for (int x = 0; x < width; x++) {
				rgba = rgba1[index];
				r = (rgba >> 16) & 0xFF;
				g = (rgba >> 8) & 0xFF;
				b = rgba & 0xFF;
				// BT.601 luma weights scaled to 1024: for white, (306+601+117)*255 >> 10 = 255.
				gray = (306 * r + 601 * g + 117 * b) >> 10;
				if (!The_vOICe.calibrating || rgba2 == null) {
					if (rgba2 != null) {
						// A balance of 65536 means gain 1 and zero or less means unset; otherwise
						// the channel is scaled by 65536/balance and clipped, e.g. balance 32768
						// turns r = 200 into 400, clipped to 255. Grey is then recomputed from the
						// balanced channels.
						if (The_vOICe.redBalance > 0 && The_vOICe.redBalance != 65536) {
							r = r * 65536 / The_vOICe.redBalance;
							if (r > 255)
								r = 255;
						}
						if (The_vOICe.greenBalance > 0 && The_vOICe.greenBalance != 65536) {
							g = g * 65536 / The_vOICe.greenBalance;
							if (g > 255)
								g = 255;
						}
						if (The_vOICe.blueBalance > 0 && The_vOICe.blueBalance != 65536) {
							b = b * 65536 / The_vOICe.blueBalance;
							if (b > 255)
								b = 255;
						}
						gray = (306 * r + 601 * g + 117 * b) >> 10;
						rgba2[index] = 0xFF000000 | (r << 16) | (g << 8) | b;
					}
				} else {
					sumR += r; sumG += g; sumB += b;
					rgba2[index] = 0xFF000000 | (r << 16) | (g << 8) | b;
				}

				The_vOICe.brightnessGrid[x][y] = gray;

				// Classifying also sets The_vOICe.colorShade for this pixel. Modes 8 and 9 store
				// the colour id itself; other modes zero pixels whose id differs from scanMode,
				// and a matching pixel is zeroed when invertBrightness is set, halved when its
				// shade is nonzero, and otherwise keeps its grey.
				if (scanMode != 10) {
					int colorId = classifyColor(r, g, b, scanMode);
					if (scanMode == 8 || scanMode == 9)
						The_vOICe.brightnessGrid[x][y] = colorId;
					else if (scanMode != colorId)
						The_vOICe.brightnessGrid[x][y] = 0;
					else if (!The_vOICe.invertBrightness || scanMode != colorId) {
						if (The_vOICe.invertBrightness && scanMode == colorId)
							The_vOICe.brightnessGrid[x][y] = 0;
						else if (The_vOICe.colorShade != 0) // weaker cue
							The_vOICe.brightnessGrid[x][y] = The_vOICe.brightnessGrid[x][y] >> 1;
					} else
						The_vOICe.brightnessGrid[x][y] = 0;
					gray = The_vOICe.brightnessGrid[x][y];
				}

				// Only modes 8, 9 and 10 are inverted here, as 255 minus the stored value; the
				// single-colour modes already handled the flag above.
				if (The_vOICe.invertBrightness) { // inverted brightness mapping
					if (scanMode == 10)
						The_vOICe.brightnessGrid[x][y] = 255 - The_vOICe.brightnessGrid[x][y];
					else if (scanMode == 8 || scanMode == 9)
						The_vOICe.brightnessGrid[x][y] = 255 - The_vOICe.brightnessGrid[x][y];
				}
				index++;
			}
		}

		// Dividing by the channel mean sum/pixelCount scales each mean to 255, e.g. mean 128 maps
		// r = 64 to 64*255/128 = 127. A zero sum leaves that channel unscaled.
		if (The_vOICe.calibrating && rgba2 != null) { // adjust color balance
			for (i = 0; i < pixelCount; i++) {
				rgba = rgba2[i];
				r = (rgba >> 16) & 0xFF;
				g = (rgba >> 8) & 0xFF;
				b = rgba & 0xFF;
				if (sumR > 0)
					r = r * 255 * pixelCount / sumR;
				if (r > 255)
					r = 255;
				if (sumG > 0)
					g = g * 255 * pixelCount / sumG;
				if (g > 255)
					g = 255;
				if (sumB > 0)
					b = b * 255 * pixelCount / sumB;
				if (b > 255)
					b = 255;
				rgba2[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
			int maxR = 0, maxG = 0, maxB = 0;
			for (i = 0; i < pixelCount; i++) {
				rgba = rgba2[i];
				r = (rgba >> 16) & 0xFF;
				if (r > maxR)
					maxR = r;
				g = (rgba >> 8) & 0xFF;
				if (g > maxG)
					maxG = g;
				b = rgba & 0xFF;
				if (b > maxB)
					maxB = b;
			}
			// The new gain is the calibrated maximum times the raw mean, on the scale where 65536
			// is unit gain: with maxR 255 and mean 128, redBalance becomes 32640, which roughly
			// doubles red on later frames.
			if (maxR > 0)
				The_vOICe.redBalance = maxR * sumR / pixelCount;
			if (maxG > 0)
				The_vOICe.greenBalance = maxG * sumG / pixelCount;
			if (maxB > 0)
				The_vOICe.blueBalance = maxB * sumB / pixelCount;
		}

		// average color of the 3x3 center region
		sumR = 0;
		sumG = 0;
		sumB = 0;
		// Needs at least 3 pixels in each direction and reads the same flipped rows as the grid;
		// outside calibration the balanced rgba2 is sampled when present, while calibrating the
		// raw rgba1 is.
		for (int x = lrMarkerXOffset - 1; x < lrMarkerXOffset + 2; x++)
			for (int y = lrMarkerYOffset - 1; y < lrMarkerYOffset + 2; y++) {
				i = (height - y - 1) * width + x;
				if (The_vOICe.calibrating || rgba2 == null)
					rgba = rgba1[i];
				else
					rgba = rgba2[i]; // may be adjusted
				sumR += (rgba >> 16) & 0xFF;
				sumG += (rgba >> 8) & 0xFF;
				sumB += rgba & 0xFF;
			}
		r = sumR / 9;
		g = sumG / 9;
		b = sumB / 9;
		// Inversion applies to the reported centre colour as well as to the grid.
		if (The_vOICe.invertBrightness) {
			if (The_vOICe.invertBrightness) {
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
			}
		}
		The_vOICe.colorRed = r;
		The_vOICe.colorGreen = g;
		The_vOICe.colorBlue = b;
	}

	/**
	 * Channels are scaled to 0..1000000 via *1000000 >> 8, so 255 becomes 996093. For (255, 0, 0):
	 * lightness 498046 is below 500000, so saturation = 996093*1000000/996093 = 1000000; red is
	 * the maximum and green equals blue, so hue = 0; luma = 299000*255 >> 8 = 297832 lies in the
	 * middle band, saturation is high and hue is at most 20915, giving id 0 with shade 0.
	 */
	public static int classifyColor(int r, int g, int b, int scanMode) {
		int width = The_vOICe.imageWidth;
		int pixelCount = The_vOICe.imageHeight * width;
		// hue, saturation and lightness scaled to 0..1000000
		int scaledR = r * 1000000;
		int red = scaledR >> 8;
		int scaledG = g * 1000000;
		int green = scaledG >> 8;
		int blue = b * 1000000 >> 8;
		int max = green > blue ? green : blue;
		if (red > max)
			max = red;
		int min = green < blue ? green : blue;
		if (red < min)
			min = red;
		int sum = max + min;
		int lightness = sum >> 1;
		int colorId = 6;
		int hue, saturation;
		if (max == min) {
			hue = 0;
			saturation = 0;
		} else {
			// HSL saturation: below mid lightness the range is divided by max+min, otherwise by
			// 2000000-max-min, both giving 0..1000000.
			if (lightness < 500000)
				saturation = (int) ((max - min) * 1000000L / sum);
			else
				saturation = (int) ((max - min) * 1000000L / (2000000 - max - min));
			int delta = max - min;
			long h;
			// HSL sextant formula: h spans -1000000..5000000, so dividing by 6 and wrapping
			// negatives gives hue as a fraction of a full turn in 0..1000000. The int cast applies
			// to h before the division.
			if (red == max)
				h = (green - blue) * 1000000L / delta;
			else if (green == max)
				h = (blue - red) * 1000000L / delta + 2000000L;
			else
				h = (red - green) * 1000000L / delta + 4000000L;
			hue = (int) h / 6;
			if (hue < 0)
				hue += 1000000;
		}
		// These weights sum to 1000000, so white gives 996093: luma below 50000 gives id 12, above
		// 950000 id 10, and low saturation in between id 11, with the saturation cut lower below
		// luma 250000.
		int luma = (299000 * r + 587000 * g + 114000 * b) >> 8;
		int shade;
		if (luma < 50000) {
			colorId = 12;
			shade = 0;
		} else if (luma <= 950000) {
			if (luma < 250000 && saturation < 50000 || luma >= 250000 && saturation < 200000) {
				shade = 0;
				colorId = 11;
			} else if (hue >= 41830) {
				if (hue < 125490) {
					shade = hue < 62745 ? -1 : 0;
					if (hue > 104575)
						shade = 1;
					colorId = 1;
				} else if (hue < 249673) {
					shade = hue < 146405 ? -1 : 0;
					colorId = 2;
					if (hue > 207843)
						shade = 1;
				} else if (hue < 416993) {
					shade = hue < 291503 ? -1 : 0;
					colorId = 3;
					if (hue > 375163)
						shade = 1;
				} else if (hue < 583007) {
					shade = hue < 458824 ? -1 : 0;
					colorId = 4;
					if (hue > 541176)
						shade = 1;
				} else if (hue < 750327) {
					shade = hue < 624837 ? -1 : 0;
					colorId = 5;
					if (hue > 708497)
						shade = 1;
				} else if (hue >= 916340) {
					if (hue < 958170) {
						shade = -1;
						colorId = 0;
					} else {
						shade = 0;
						colorId = 0;
					}
				} else {
					shade = hue < 792157 ? -1 : 0;
					if (hue > 874510)
						shade = 1;
				}
			} else if (hue > 20915) {
				shade = 1;
				colorId = 0;
			} else {
				shade = 0;
				colorId = 0;
			}
		} else {
			colorId = 10;
			shade = 0;
		}
		// Mode 7 overrides the hue result: pixels whose red and green shares of r+g+b lie near the
		// tracked centre become id 7, and pixels with r+g+b of 90 or less are not tested.
		if (scanMode == 7) {
			// match against the tracked reference chromaticity
			int srgb = r + g + b;
			if (srgb > 90) {
				int x = scaledR / srgb;
				int y = scaledG / srgb;
				// Only samples inside this fixed box update the centre, each passing a direction
				// of +1 or -1 toward itself and the pixel count to DebugLog.logger.smooth.
				// Example: (120, 70, 40) gives x = 521739, y = 304347, inside the box; against the
				// initial centre |521739 - 475000| = 46739 exceeds 37500, so it is not id 7 unless
				// the centre has moved closer.
				if (x > 400000 && x < 550000 && y > 230000 && y < 330000) {
					centerX = DebugLog.logger.smooth(x > centerX ? 1 : -1, 75000, pixelCount, centerX);
					centerY = DebugLog.logger.smooth(y > centerY ? 1 : -1, 50000, pixelCount, centerY);
				}
				if (Math.abs(x - centerX) < 37500 && Math.abs(y - centerY) < 25000)
					colorId = 7;
			}
			shade = 0;
		}
		// These hold the most recent call's values only; processFrame reads colorShade right after
		// each call.
		The_vOICe.detectedColor = colorId;
		The_vOICe.colorShade = shade;
		The_vOICe.detectedSaturation = saturation * 255 / 1000000;
		return colorId;
	}

	/**
	 * The Java form of the image modes that the native library applies to the grid: the noise
	 * filter makes each cell the median of its 3x3 neighbourhood, contrast level 1 halves and level
	 * 3 doubles each cell's distance from mid-grey (level 2 leaves it), and edge detection makes
	 * each cell its largest difference to its four neighbours.
	 */
	public static void enhanceGrid(int[][] grid) {
		int width = The_vOICe.imageWidth;
		int height = The_vOICe.imageHeight;
		// One column array serves both snapshots; filters read the snapshot so earlier writes to
		// grid do not feed into later cells.
		int[][] source = new int[width][];
		if (The_vOICe.displayStyle == 1) {
			for (int x = 0; x < width; x++)
				source[x] = grid[x].clone();
			int[] window = new int[9];
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++) {
					// Windows shrink at borders: a corner gives 4 values and an edge 6, and
					// window[n/2] then takes the upper middle value, e.g. sorted {10, 20, 30, 40}
					// gives 30.
					int n = 0;
					for (int i = Math.max(0, x - 1); i <= Math.min(width - 1, x + 1); i++)
						for (int j = Math.max(0, y - 1); j <= Math.min(height - 1, y + 1); j++)
							window[n++] = source[i][j];
					Arrays.sort(window, 0, n);
					grid[x][y] = window[n / 2];
				}
		}
		// Any level other than 1 and 2 doubles. Example: 200 becomes 164 at level 1 and 272,
		// clipped to 255, when doubled; division truncates toward zero, so 127 becomes 128 at
		// level 1.
		if (The_vOICe.contrastLevel != 2)
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++) {
					int g = 128 + (The_vOICe.contrastLevel == 1 ? (grid[x][y] - 128) / 2 : (grid[x][y] - 128) * 2);
					grid[x][y] = g < 0 ? 0 : g > 255 ? 255 : g;
				}
		// Edge detection runs last, on filtered and contrast-adjusted values; border cells compare
		// only with neighbours that exist.
		if (The_vOICe.option9Enabled) {
			for (int x = 0; x < width; x++)
				source[x] = grid[x].clone();
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++) {
					int g = source[x][y];
					int edge = 0;
					if (x > 0)
						edge = Math.max(edge, Math.abs(g - source[x - 1][y]));
					if (x < width - 1)
						edge = Math.max(edge, Math.abs(g - source[x + 1][y]));
					if (y > 0)
						edge = Math.max(edge, Math.abs(g - source[x][y - 1]));
					if (y < height - 1)
						edge = Math.max(edge, Math.abs(g - source[x][y + 1]));
					grid[x][y] = edge;
				}
		}
	}

	/**
	 * colors, when given, are the cells' source pixels: colour preview shows each cell in its own
	 * colour at the grid's brightness, and a black cell as grey.
	 */
	public static void gridToPixels(int[][] grid, int[] rgba1, int[] rgba2, int lrMarker, boolean screenOff, int transparency,
			boolean quantize, int[] colors) {
		// rgba1 and rgba2 need imageWidth*imageHeight entries in the bottom-up row order of
		// processFrame; rgba2 gets a copy of rgba1 whose alpha byte comes from transparency, of
		// which only the low 8 bits survive the shift.
		int width = The_vOICe.imageWidth;
		int lrMarkerXOffset = width / 2;
		int height = The_vOICe.imageHeight;
		int lrMarkerYOffset = height / 2;
		for (int y = 0; y < height; y++) {
			int index = (height - y - 1) * width;
			for (int x = 0; x < width; x++) {
				int g = grid[x][y];
				// With quantize, cells above 128 become pure red at intensity g, taking priority
				// over colour preview; cells at or below 128 fall through.
				if (quantize && g > 0x80)
					rgba1[index] = 0xFF000000 | (g << 16); // threshold red
				else if (colors != null) {
					// Each channel is scaled by g/luma so brightness approaches g while hue is
					// kept: c = (200, 100, 0) has luma 118, so g = 59 gives (100, 50, 0). A black
					// source is treated as white, which yields grey g.
					int c = colors[index];
					int luma = (306 * (c >> 16 & 0xFF) + 601 * (c >> 8 & 0xFF) + 117 * (c & 0xFF)) >> 10;
					if (luma == 0) {
						c = 0xFFFFFF;
						luma = 255;
					}
					rgba1[index] = 0xFF000000;
					for (int shift = 0; shift < 24; shift += 8)
						rgba1[index] |= Math.min(255, (c >> shift & 0xFF) * g / luma) << shift;
				} else
					rgba1[index] = g | (g << 16) | (g << 8) | 0xFF000000;
				index++;
			}
		}
		// A positive lrMarker paints a 3x3 opaque red square over the centre cells; it reaches
		// rgba2 too because the copy is made afterwards.
		if (lrMarker > 0)
			for (int y = lrMarkerYOffset - 1; y < lrMarkerYOffset + 2; y++)
				for (int x = lrMarkerXOffset - 1; x < lrMarkerXOffset + 2; x++)
					rgba1[(height - y - 1) * width + x] = 0xFFFF0000;
		// rgba2 is filled before the screen-off mask, so it keeps all channels; rgba1 then keeps
		// only alpha and green when the screen is off and no marker is shown.
		for (int y = 0; y < height; y++) {
			int index = (height - y - 1) * width;
			for (int x = 0; x < width; x++) {
				rgba2[index] = rgba1[index] & 0xFFFFFF | transparency << 24;
				if (lrMarker == 0 && screenOff)
					rgba1[index] &= 0xFF00FF00; // clear blue and red channels
				index++;
			}
		}
	}

	/**
	 * Fixed-point BT.601 video-range conversion with 13 fractional bits, 9535/8192 being about
	 * 1.164; arguments come in the order y, v, u. Example: y = 16 with u = v = 128 gives black,
	 * and y = 235 gives 2088165 >> 13 = 254 on each channel.
	 */
	public static int yuvToRgb(int y, int unsignedV, int unsignedU) {
		int v = unsignedV - 128;
		int u = unsignedU - 128;
		int r = ((9535 * (y - 16)) + (13074 * v)) >> 13;
		int g = ((9535 * (y - 16)) - (6660 * v) - (3203 * u)) >> 13;
		int b = ((9535 * (y - 16)) + (16531 * u)) >> 13;
		r = r > 255 ? 255 : r < 0 ? 0 : r; // limit to gamut
		g = g > 255 ? 255 : g < 0 ? 0 : g;
		b = b > 255 ? 255 : b < 0 ? 0 : b;
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	public static void convertFrame(int inputWidth, int inputHeight, int outputWidth, int outputHeight, byte[] rawData,
			final int[] convertedFrame, boolean mirrored, int displayOrientation, boolean colorCamera) {
		// A null buffer leaves convertedFrame untouched. convertedFrame needs
		// outputWidth*outputHeight entries and rawData must start with inputWidth*inputHeight luma
		// bytes.
		if (rawData == null)
			return;
		int size = inputWidth * inputHeight;
		boolean monochrome = !colorCamera;
		// The layout is judged by length alone: twice the pixel count selects the full-height
		// chroma path and an offset of 16 for grey output; any other length, including 3/2 the
		// pixel count, uses the half-height chroma path with no offset.
		boolean isNV21format = (rawData.length == size * 2);
		boolean isYV12format = (rawData.length == size * 3 / 2);
		boolean hasOffset = (isNV21format || isYV12format);
		int offsetY = !hasOffset || isYV12format ? 0 : 16;
		if (!monochrome) { // color preview
			if ((inputHeight == outputHeight) && (inputWidth == outputWidth)) {
				for (int y = 0, index = 0; y < outputHeight; y++)
					for (int x = 0; x < outputWidth; x++, index++) {
						int index2, u, v;
						if (isNV21format) {
							// Rounding the index down to even finds this pixel's chroma pair; its
							// odd byte is used as u and its even byte as v.
							index2 = index / 2;
							index2 *= 2;
							// Y plane followed by a full-height plane of interleaved chroma pairs
							u = rawData[index2 + size + 1] & 0xff;
							v = rawData[index2 + size];
						} else {
							// Y plane followed by interleaved chroma pairs at half vertical resolution
							index2 = y / 2 * inputWidth + x;
							// Odd columns use the pair starting one byte earlier, so both columns
							// of a pair read the same u and v.
							if (x % 2 == 0) {
								u = rawData[index2 + size + 1] & 0xff;
								v = rawData[index2 + size];
							} else {
								u = rawData[index2 + size] & 0xff;
								v = rawData[index2 + size - 1];
							}
						}
						convertedFrame[index] = yuvToRgb(rawData[index] & 0xff, v & 0xff, u & 0xff);
					}
			} else
				for (int y = 0, index = 0; y < outputHeight; y++) {
					// Needs outputHeight and outputWidth above 1. Endpoints map to endpoints: with
					// inputWidth 640 and outputWidth 320, x = 1 maps to 639/319 = 2 and x = 319 to
					// 639.
					int y2 = (inputHeight - 1) * y / (outputHeight - 1); // nearest neighbor
					for (int x = 0; x < outputWidth; x++, index++) {
						int index2, u, v;
						int x2 = (inputWidth - 1) * x / (outputWidth - 1); // nearest neighbor
						index2 = y2 * inputWidth + x2;
						int luma = rawData[index2] & 0xff;
						if (isNV21format) {
							// Y plane followed by a full-height plane of interleaved chroma pairs
							index2 /= 2;
							index2 *= 2;
							// If the even index is the last luma position, the pair is read one
							// byte earlier instead.
							if (index2 < size - 1) {
								u = rawData[index2 + size + 1] & 0xff;
								v = rawData[index2 + size];
							} else {
								u = rawData[index2 + size] & 0xff;
								v = rawData[index2 + size - 1];
							}
						} else {
							// Y plane followed by interleaved chroma pairs at half vertical resolution
							index2 = y2 / 2 * inputWidth + x2;
							if (x2 % 2 == 0) {
								u = rawData[index2 + size + 1] & 0xff;
								v = rawData[index2 + size];
							} else {
								u = rawData[index2 + size] & 0xff;
								v = rawData[index2 + size - 1];
							}
						}
						convertedFrame[index] = yuvToRgb(luma, v & 0xff, u & 0xff);
					}
				}
		} else { // black-and-white preview
			// Pre-filling with opaque black supplies the alpha byte that the OR below keeps.
			Arrays.fill(convertedFrame, 0xFF000000);
			if ((inputHeight == outputHeight) && (inputWidth == outputWidth)) {
				for (int index = 0; index < outputHeight * outputWidth; index++) {
					// With offsetY 16, a byte of 20 becomes 4 and one of 10 is clipped to 0.
					int g = Math.max(0, (rawData[index] & 0xFF) - offsetY);
					convertedFrame[index] = g | (g << 16) | (g << 8) | convertedFrame[index];
				}
			} else
				for (int y = 0, index = 0; y < outputHeight; y++) {
					// nearest neighbor
					int index2 = (inputHeight - 1) * y / (outputHeight - 1) * inputWidth;
					for (int x = 0; x < outputWidth; x++, index++) {
						// nearest neighbor
						int g = Math.max(0, (rawData[index2 + (inputWidth - 1) * x / (outputWidth - 1)] & 0xFF) - offsetY);
						convertedFrame[index] = g | (g << 16) | (g << 8) | convertedFrame[index];
					}
				}
		}
		if (mirrored)
			for (int y = 0; y < outputHeight; y++) { // horizontal mirror image
				int index2 = y * outputWidth;
				int index3 = index2 + outputWidth - 1;
				// outputWidth/2 swaps reverse each row; an odd width leaves the middle column in
				// place.
				for (int x = 0; x < outputWidth / 2; x++) {
					int tmp = convertedFrame[index2];
					convertedFrame[index2] = convertedFrame[index3];
					convertedFrame[index3] = tmp;
					index2++;
					index3--;
				}
			}
		// Swapping from both ends of the whole buffer until they meet reverses pixel order, a 180
		// degree rotation; the row loop only bounds the count, and index2 <= index3 stops pairs
		// being swapped back.
		if (displayOrientation == 180) {
			int index2 = 0;
			int index3 = outputHeight * outputWidth - 1;
			for (int y = 0; y < outputHeight; y++) {
				int x = 0;
				while (x < outputWidth && index2 <= index3) {
					int tmp = convertedFrame[index2];
					convertedFrame[index2] = convertedFrame[index3];
					convertedFrame[index3] = tmp;
					index2++;
					index3--;
					x++;
				}
			}
		}
		// No rotation is applied for 90 or 270; the frame stays as converted and, in camera mode
		// 1, an error is logged.
		if (The_vOICe.cameraMode == 1 && (displayOrientation == 90 || displayOrientation == 270))
			Log.e("SOIC", "No support for 90 degree rotated cameras!");
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * These are bound to the library loaded by the static initializer; calling one when neither
	 * load succeeded throws UnsatisfiedLinkError, so callers can check
	 * The_vOICe.nativeCodeAvailable first.
	 */
	public static native boolean DS(Bitmap src, Bitmap srcCr, Bitmap srcCb, int cutOffAc, boolean stereo, float contrast);

	public static native void P2p(int code, int scanLeftRight, int vibrato, int[][] src, int[] dst, int[] histogram,
			int imgW, boolean colorMode, int prioBodyRegion, boolean lowrez);

	public static native void CI(int p2pPlusMode, int prioBody, int imgW, int[][] img2D, int numLevels, int p2pMode, int rgba2, int transparency);

	public static native int DT(int p2pPlusMode, int plusBlobMinW, int imgW, int[][] img2D, int[][] img2D2, int[][] img2D3, boolean startup);

	public static native void FB(int p2pPlusMode, int imgW, int intensityThreshold, int[][] img2D, int i, int j, int k);

	public static native void HE(int p2pPlusMode, int imgW, int i, int[][] img2D);

	public static native void MF(int p2pPlusMode, int imgW, int plusBlobMinW, int[][] img2D, int i, int j, int k);

	public static native void EC(int imgSize, int prioBW, int maxP, int previewHeight, int[][] grid2D, boolean screenOff,
			boolean loadingImage1, boolean baseContrastHint, int i, int threshold, int rgb);

	public static native void FM(final int[] srcRgb, int rawWidth, int previewWidth, int[] dstRgb, int scanLeftRight, int imgH,
			int contrast, boolean colorEdges);

	public static native void PD(boolean isPreview, int p2pMode, int pdPrescale, int scanMode, int imgH, int fastFramePixels,
			byte[] rawData, int[] rgba1, boolean mirrored, int savePicFrameNr, boolean furtherDedicate,
			boolean rotate270);

	public static native void PS(byte[] pixelArray, int scanLineCount, boolean interleavedColor, int stereo2PlayA,
			int stereo2PlayB);

	public static native void EI(int scanLeftRight, int width, int[] rgba1, int[] rgba2, int[][] grid2D, boolean colorMode,
			boolean enableSound, boolean highPitch, int enhancePercent, int[] rgba3, int[] rgba4);

	public static native void RS(byte[] audioSamples, int halfNumSi, boolean stereoTones);

	public static native void SY(int samplingRate, int monoStereoUnsigned16bit, long frameZulu, int slices, int imgW, int[] freq,
			int[] amp, int[] left, int[] right, int[][] audioPWM, int[][] audioExpensive, int[] markerHF);

	public static native int jniMColor();

	public static native int jniNCore();

	public static native int jniSaturation();

	public static native void jniCrashlyticsInit();

	public static native int RI(int rgba, int percentage, int colorMode);

	public static native int IC(int rgb0, int r, int g, int b, int saturation, int colorMode);

	public static native String InitJNI(boolean colorCamera);

	public static native void SS(int sampling, long frameZulu, int lines, int eulerX, int eulerY, int eulerZ, int width, int maxHeight,
			boolean monauralPreview, boolean loadingImage1, boolean perspectiveDistortion, boolean highPitch, int[] leftGrid,
			int[] rightGrid, byte[] extraSi);

	public static native String ExitJNI();

	public static native int intCPUTemp(String appPath);
}
