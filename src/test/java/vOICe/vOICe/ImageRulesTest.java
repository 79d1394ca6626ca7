/*
 * Calls the vOICeNative image routines on small hand-built frames and pixel arrays, then checks
 * the static brightnessGrid and detectedColor in The_vOICe that they write. convertFrame turns a
 * frame into 48 ARGB pixels, and processFrame turns those into the grid under a filter number,
 * optionally against a white reference. The grid is indexed [column][row] with row 0 at the
 * bottom, so pixel 40 (column 0 of the last row) is cell [0][0]. smallGrid resets the size, grid,
 * inversion and calibration before each test, since the routines read these shared statics.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntBinaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Java image rules under the sound: an NV21 frame to the brightness grid, colour
 * classification, colour filter masks, negative video, contrast, colour preview and white
 * calibration, on an 8 x 6 grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {
    /**
     * Opaque ARGB colours, the alpha byte set to FF.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, GREY = 0xFF808080;

    @Before
    public void smallGrid() {
        // The native loader's retry needs the activity instance.
        The_vOICe.instance = Robolectric.buildActivity(The_vOICe.class).get();
        The_vOICe.imageWidth = 8;
        The_vOICe.imageHeight = 6;
        The_vOICe.brightnessGrid = new int[8][6];
        The_vOICe.invertBrightness = false;
        The_vOICe.calibrating = false;
    }

    /** An NV21 frame with neutral chroma; luma gives Y for x, y. */
    static byte[] nv21(int width, int height, IntBinaryOperator luma) {
        // The Y plane of width × height bytes, then a chroma plane half that size.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every chroma byte is 128, zero for both U and V, so only the luma decides the colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = (byte) luma.applyAsInt(x, y);
        return frame;
    }

    static int[][] grid(byte[] frame, int width, int height, boolean mirrored, int rotation, boolean color) {
        // 48 pixels for the 8 × 6 grid, whatever size the frame has.
        int[] pixels = new int[48];
        vOICeNative.convertFrame(width, height, 8, 6, frame, pixels, mirrored, rotation, color);
        // A null reference skips calibration; filter 10 keeps both red and green cells, as the
        // filter test shows.
        vOICeNative.processFrame(pixels, null, 10);
        return The_vOICe.brightnessGrid;
    }

    @Test
    public void nv21FrameBecomesGridWithRowZeroAtTheBottom() {
        // With colour on, video-range luma is stretched: 235 comes out as 254 and 16 as 0, while
        // the lit pixel in the top row lands in grid row 5.
        byte[] frame = nv21(8, 6, (x, y) -> x == 1 && y == 0 ? 235 : 16);
        int[][] grid = grid(frame, 8, 6, false, 0, true);
        assertEquals(254, grid[1][5]);
        assertEquals(0, grid[1][0]);
        // Mirroring moves column 1 to column 8 - 1 - 1 = 6; a 180-degree turn moves it to column 6
        // as well and to the bottom row.
        assertEquals(254, grid(frame, 8, 6, true, 0, true)[6][5]);
        assertEquals(254, grid(frame, 8, 6, false, 180, true)[6][0]);
        // Without colour the luma is taken as it is; a larger frame is sampled nearest neighbour.
        assertEquals(235, grid(frame, 8, 6, false, 0, false)[1][5]);
        assertEquals(16, grid(frame, 8, 6, false, 0, false)[0][0]);
        // In a 16 × 12 frame, grid column 1 samples pixel 2 (1 × 16 / 8), so the lit pixel is
        // placed there.
        byte[] large = nv21(16, 12, (x, y) -> x == 2 && y == 0 ? 235 : 16);
        assertEquals(254, grid(large, 16, 12, false, 0, true)[1][5]);
    }

    @Test
    public void fullHeightChromaFramesShowRedAsRedAndDarkLumaAsBlack() {
        for (int width : new int[]{8, 16}) { // as it is, and scaled down
            int height = width * 3 / 4, size = width * height;
            // size × 2 bytes: the chroma plane is as large as the luma plane, not half of it.
            byte[] frame = new byte[size * 2];
            for (int i = 0; i < size; i++) {
                // The left half of each row has luma 128 and the right half 8; chroma alternates
                // 255 then 128, so V is strong and U neutral.
                frame[i] = (byte) (i % width < width / 2 ? 128 : 8);
                frame[size + i] = (byte) (i % 2 == 0 ? 255 : 128); // V, then U
            }
            int[] pixels = new int[48];
            vOICeNative.convertFrame(width, height, 8, 6, frame, pixels, false, 0, true);
            // Pixel 0 lies in the left half and its red exceeds its blue by more than 100.
            assertTrue((pixels[0] >> 16 & 0xFF) > (pixels[0] & 0xFF) + 100);
            vOICeNative.convertFrame(width, height, 8, 6, frame, pixels, false, 0, false);
            // Pixel 7, at the right end of the top row, has luma 8 and comes out pure opaque
            // black.
            assertEquals(0xFF000000, pixels[7]);
        }
    }

    @Test
    public void coloursAreClassifiedByHueAndLightness() {
        // Each case is red, green, blue and the expected class: hues 0 to 6, then white 10, grey
        // 11 and black 12.
        int[][] cases = {{255, 0, 0, 0}, {255, 128, 0, 1}, {255, 255, 0, 2}, {0, 255, 0, 3}, {0, 255, 255, 4}, {0, 0, 255, 5},
                {255, 0, 255, 6}, {255, 255, 255, 10}, {128, 128, 128, 11}, {0, 0, 0, 12}};
        for (int[] c : cases) {
            assertEquals(c[3], vOICeNative.classifyColor(c[0], c[1], c[2], 10));
            // classifyColor also leaves its answer in detectedColor.
            assertEquals(c[3], The_vOICe.detectedColor);
        }
        // Skin tracking matches the chromaticity near its reference.
        assertEquals(7, vOICeNative.classifyColor(100, 60, 40, 7));
        // Doubling every channel keeps the chromaticity, so the brighter colour matches the same
        // way.
        assertEquals(7, vOICeNative.classifyColor(200, 120, 80, 7));
    }

    @Test
    public void filtersKeepTheirColourAndNegativeInverts() {
        int[] pixels = new int[48];
        for (int i = 0; i < 48; i++)
            pixels[i] = i % 8 < 4 ? RED : GREEN;
        vOICeNative.processFrame(pixels, null, 10);
        // Filter 10 keeps both: red gives 76 and green 149; filter 0 below blanks the green cell
        // and filter 3 the red one.
        assertEquals(76, The_vOICe.brightnessGrid[0][0]);
        assertEquals(149, The_vOICe.brightnessGrid[7][0]);
        vOICeNative.processFrame(pixels, null, 0);
        assertEquals(76, The_vOICe.brightnessGrid[0][0]);
        assertEquals(0, The_vOICe.brightnessGrid[7][0]);
        vOICeNative.processFrame(pixels, null, 3);
        assertEquals(0, The_vOICe.brightnessGrid[0][0]);
        assertEquals(149, The_vOICe.brightnessGrid[7][0]);
        // Filters 8 and 9 sound the colour number.
        vOICeNative.processFrame(pixels, null, 8);
        assertEquals(0, The_vOICe.brightnessGrid[0][0]);
        // The green cell sounds 3, its class in the table above, and the red cell 0, red's class.
        assertEquals(3, The_vOICe.brightnessGrid[7][0]);
        The_vOICe.invertBrightness = true;
        vOICeNative.processFrame(pixels, null, 10);
        // Inversion is applied after filtering, turning 76 into 179 and 149 into 106.
        assertEquals(255 - 76, The_vOICe.brightnessGrid[0][0]);
        assertEquals(255 - 149, The_vOICe.brightnessGrid[7][0]);
    }

    @Test
    public void contrastClampsAndColourPreviewKeepsTheGridBrightness() {
        int[][] grid = The_vOICe.brightnessGrid;
        grid[0][0] = 20;
        grid[1][0] = 240;
        The_vOICe.contrastLevel = 3;
        // Level 3 pushes 20 down and 240 up, past the range, and both are clamped to 0 and 255.
        vOICeNative.enhanceGrid(grid);
        // Set back before the asserts so later tests see level 2.
        The_vOICe.contrastLevel = 2;
        assertEquals(0, grid[0][0]);
        assertEquals(255, grid[1][0]);
        // Cell (0, 0), in the bottom row, is red at half its own brightness; a black cell shows as grey.
        int[] colours = new int[48];
        colours[40] = RED;
        grid[0][0] = 38;
        grid[1][0] = 200;
        int[] shown = new int[48];
        vOICeNative.gridToPixels(grid, shown, new int[48], 0, false, 255, false, colours);
        assertEquals(0xFF7F0000, shown[40]);
        // A black colour cell shows the grid brightness as grey: 200 is 0xC8 in each channel.
        assertEquals(0xFFC8C8C8, shown[41]);
    }

    @Test
    public void whiteCalibrationScalesTheReferenceToWhite() {
        int[] pixels = new int[48];
        java.util.Arrays.fill(pixels, GREY);
        int[] reference = new int[48];
        The_vOICe.calibrating = true;
        // While calibrating, the grid still shows the plain 128 and the frame is stored in the
        // reference, whose first entry becomes opaque white.
        vOICeNative.processFrame(pixels, reference, 10);
        assertEquals(128, The_vOICe.brightnessGrid[4][3]);
        assertEquals(0xFFFFFFFF, reference[0]);
        The_vOICe.calibrating = false;
        vOICeNative.processFrame(pixels, reference, 10);
        // With the reference, the same grey is scaled to full white, 255; without it, it is 128
        // again.
        assertEquals(255, The_vOICe.brightnessGrid[4][3]);
        vOICeNative.processFrame(pixels, null, 10);
        assertEquals(128, The_vOICe.brightnessGrid[4][3]);
    }
}
