/*
 * Chooses how far to shrink an image or page before it is rasterised and tracks a retry level.
 * Each instance carries that level, which selects a row of a 4x4 table of scale factors, plus an
 * enabled flag and a nesting counter; memoryThreshold, allowScaling and lowQuality are static and
 * shared by every instance. fitToPage turns a page size into pixels, halves it until it fits a
 * fixed pixel area, asks computeScaleChecked for a factor and converts the result back.
 * incrementRetry raises the level until maxLevel is reached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging7;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GdiPlusException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Date;
import java.util.logging.Logger;

public class ScalingContext {
    private static final Logger logger = Diagnostics.createLogger(ScalingContext.class.getName());
    /**
     * Starts at Integer.MIN_VALUE, so the getLevel() > memoryThreshold test in computeScaleChecked
     * passes for every level until a caller sets a higher value.
     */
    private static int memoryThreshold = Integer.MIN_VALUE;
    private static boolean allowScaling = false;
    private static boolean lowQuality = false;
    private int level = 0;
    private boolean enabled = true;
    private int maxLevel = 3;
    /**
     * Row is the retry level (0 to 3) and column is the pixel-volume band (0 to 3). Row 0 is all
     * 1.0, so at level 0 a table lookup never shrinks.
     */
    private float[][] scaleTable;
    private int nesting = 0;

    /**
     * Private, so instances come from create() or are fetched from a PdfObjectContext by
     * ofContext.
     */
    private ScalingContext() {
        scaleTable = new float[4][];
        scaleTable[0] = new float[4];
        scaleTable[0][0] = 1.0F;
        scaleTable[0][1] = 1.0F;
        scaleTable[0][2] = 1.0F;
        scaleTable[0][3] = 1.0F;
        scaleTable[1] = new float[4];
        scaleTable[1][0] = 1.0F;
        scaleTable[1][1] = 0.7F;
        scaleTable[1][2] = 0.5F;
        scaleTable[1][3] = 0.15F;
        scaleTable[2] = new float[4];
        scaleTable[2][0] = 1.0F;
        scaleTable[2][1] = 0.5F;
        scaleTable[2][2] = 0.3F;
        scaleTable[2][3] = 0.1F;
        scaleTable[3] = new float[4];
        scaleTable[3][0] = 1.0F;
        scaleTable[3][1] = 0.3F;
        scaleTable[3][2] = 0.15F;
        scaleTable[3][3] = 0.1F;
    }

    public static ScalingContext ofContext(PdfObjectContext context) {
        return context.getScalingContext();
    }

    public static ScalingContext create() {
        return new ScalingContext();
    }

    public static int getMemoryThreshold() {
        return memoryThreshold;
    }

    public static void setMemoryThreshold(int value) {
        memoryThreshold = value;
    }

    public static boolean isAllowScaling() {
        return allowScaling;
    }

    public static void setAllowScaling(boolean allow) {
        allowScaling = allow;
    }

    public static boolean isLowQuality() {
        return lowQuality;
    }

    public static void setLowQuality(boolean value) {
        lowQuality = value;
    }

    /**
     * enter and exit must be called in pairs; isNested reports true while more enters than exits
     * have run.
     */
    public void enter() {
        ++nesting;
    }

    public void exit() {
        --nesting;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isNested() {
        return nesting > 0;
    }

    public static boolean isDrawingFailure(Throwable t) {
        // True when the cause is an OutOfMemoryError or the throwable is an OutOfMemoryException2.
        // An ArgumentException3 (the throwable itself or its cause) or a GdiPlusException counts
        // only if its text or its cause's text contains "System.Drawing.", because && binds
        // tighter than ||.
        return t.getCause() instanceof OutOfMemoryError || t instanceof OutOfMemoryException2 || (t.getCause() instanceof ArgumentException3 || t instanceof ArgumentException3 || t instanceof GdiPlusException) && (t.toString().indexOf("System.Drawing.") >= 0 || t.getCause() != null && t.getCause().toString().indexOf("System.Drawing.") >= 0);
    }

    /**
     * Returns 0 after raising the level by one and 1 once the level has reached maxLevel, matching
     * RepeatMode.REPEAT and FAIL. Starting from level 0, this allows three raises.
     */
    public int incrementRetry() {
        if (getLevel() < maxLevel) {
            setLevel(getLevel() + 1);
            return 0;
        } else {
            return 1;
        }
    }

    public static void logMemoryStatus() {
        Runtime runtime = Runtime.getRuntime();
        // Byte counts are divided by 1048576 to give whole megabytes; used memory is allocated
        // minus free.
        long maxMemory = runtime.maxMemory() / 1048576L;
        long allocatedMemory = runtime.totalMemory() / 1048576L;
        long freeMemory = runtime.freeMemory() / 1048576L;
        Diagnostics.logDebug("** Memory status (max / used / free):\n\t" + maxMemory + "  /  " + (allocatedMemory - freeMemory) + "  /  " + freeMemory);
        Diagnostics.logDebug("\t" + new Date() + "\n");
    }

    public static BitmapImage2 createSize(int width, int height) {
        return new BitmapImage2(width, height);
    }

    public static BitmapImage2 createVolume(int width, int height, int volume) {
        return new BitmapImage2(width, height, volume);
    }

    public void computeScale(int width, int height, int level, int[] scaledWidth, int[] scaledHeight, float[] scale) {
        computeScaleChecked(width, height, level, scaledWidth, scaledHeight, scale, false);
    }

    /**
     * Runs when limitedMemory is set while allowScaling is off, or when the level exceeds
     * memoryThreshold. Otherwise it throws OutOfMemoryException2, which isDrawingFailure
     * recognises. Results go into element 0 of each output array.
     */
    public void computeScaleChecked(int width, int height, int level, int[] scaledWidth, int[] scaledHeight, float[] scale, boolean limitedMemory) {
        if (limitedMemory && !allowScaling || getLevel() > memoryThreshold) {
            // Pick a column of the scale table from the pixel volume
            double volume = (double) width * (double) height * (double) level;
            double minVolume = 1.0E11D;
            double midVolume = 1.0E9D;
            double volumeMin4 = 1.0E8D;
            double volumeMin5 = 1.0E7D;
            int volumeIndexToUse;
            if (volume < volumeMin5) {
                volumeIndexToUse = 0;
            } else if (volume > volumeMin5 && volume < volumeMin4) {
                volumeIndexToUse = 1;
            } else if (volume > volumeMin4 && volume < midVolume) {
                volumeIndexToUse = 2;
            } else if (volume > midVolume && volume < minVolume) {
                volumeIndexToUse = 3;
            } else {
                volumeIndexToUse = 4;
            }

            // With limited memory, levels 0 and 1 keep full size; level 2 and up fall through to
            // the quality branches.
            if (limitedMemory && getLevel() < 2) {
                scale[0] = 1.0F;
            } else if (!lowQuality) {
                if (volumeIndexToUse < 4) {
                    // The row comes from the instance level, not the level parameter: at level 2,
                    // band 1 gives 0.5.
                    scale[0] = scaleTable[getLevel()][volumeIndexToUse];
                } else {
                    // Past the last band, the longer side is capped at 3000 pixels, so a 6000 x
                    // 4000 image gets a scale of 0.5.
                    float maxDim = 3000.0F;
                    if (width > height) {
                        scale[0] = maxDim / (float) width;
                    } else {
                        scale[0] = maxDim / (float) height;
                    }
                }
            } else {
                scale[0] = 0.5F;
            }

            // The float product is truncated toward zero, so 2000 at a scale of 0.7 gives 1400.
            scaledWidth[0] = (int) ((float) width * scale[0]);
            scaledHeight[0] = (int) ((float) height * scale[0]);
        } else {
            throw new OutOfMemoryException2("fake failure");
        }
    }

    public void fitToPage(PageObject page, double horizontalScale, double verticalScale, double[] fitWidth, double[] fitHeight) {
        // Without a media box, the output arrays are left exactly as passed in.
        if (page.getPageInfo().getMediaBox() == null) {
            return;
        }
        int pageWidth = 595;
        int pageHeight = 842;
        // Pixel area of a 595 x 842 page at the current DPI, with each side divided by 72 in
        // integer arithmetic. At 144 DPI this is 1190 x 1684 = 2003960.
        int allowedArea = pageHeight * ByteStringConverter.getDpi() / 72 * (pageWidth * ByteStringConverter.getDpi() / 72);
        // Converts the incoming sizes to pixels: 612 at a horizontal scale of 144 gives 1224.
        fitWidth[0] = fitWidth[0] * horizontalScale / 72.0D;
        fitHeight[0] = fitHeight[0] * verticalScale / 72.0D;
        // Halving both sides keeps the aspect ratio and quarters the area on each pass.
        while (fitWidth[0] * fitHeight[0] > (double) allowedArea) {
            fitWidth[0] /= 2.0D;
            fitHeight[0] /= 2.0D;
        }

        if (isEnabled()) {
            float[] scale = new float[]{0.0F};
            int[] sw = new int[]{0};
            int[] sh = new int[]{0};
            // Passes 3 as the volume multiplier with limitedMemory set. The shrunken size is taken
            // only when the factor is below 1.0, so a full-size result keeps its fractional
            // values.
            computeScaleChecked((int) fitWidth[0], (int) fitHeight[0], 3, sw, sh, scale, true);
            if (scale[0] < 1.0F) {
                fitWidth[0] = sw[0];
                fitHeight[0] = sh[0];
            }
        }

        // Converts the pixel sizes back with the inverse of the scaling applied at the start.
        fitWidth[0] = fitWidth[0] * 72.0D / horizontalScale;
        fitHeight[0] = fitHeight[0] * 72.0D / verticalScale;
    }

    /**
     * Names the int values 0 to 2 through EnumBase registration; the private constructor means it
     * is used only through its constants.
     */
    public static final class RepeatMode extends EnumBase {
        public static final int REPEAT = 0;
        public static final int FAIL = 1;
        public static final int NO_REPEAT = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(RepeatMode.class, Integer.class) {
                {
                    addValue("Repeat", 0L);
                    addValue("Fail", 1L);
                    addValue("NoRepeat", 2L);
                }
            });
        }

        private RepeatMode() {
        }
    }
}
