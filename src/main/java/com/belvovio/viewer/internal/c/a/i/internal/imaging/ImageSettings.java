/*
 * Keeps image adjustment settings in five FrameState slots numbered 0 to 4, plus a source frame
 * index and a base color. The settings cover color matrices, brightness, gamma, transparency,
 * color range, disposal, label and palette. Setters take an optional destIndex that defaults to 0
 * and write through getState, which creates slots 1 to 4 on first use by copying slot 0.
 * setColorTransform reads a slot with peekState and rewrites the given ColorPalette2 in place in
 * three passes. Entries inside the color range become fully transparent, then gamma scales the
 * channels, then brightness thresholds each channel to 0 or 255.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.math.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.sync.Disposable;

public final class ImageSettings implements DeepCloneable, Disposable {
    /**
     * Holds one slot's settings; numeric fields start at zero, so gamma and brightness read 0
     * until set or reset, and the low and high colors start as fresh Color2 objects.
     */
    public static final class FrameState {
        public ColorMatrix2 image;
        public int index;
        public ColorMatrix2 mask;
        public float brightness;
        public boolean brightnessEnabled = false;
        public float gamma;
        public int disposal;
        public boolean disposalSet = false;
        public String label;
        public Color2 lowColor = new Color2();
        public Color2 highColor = new Color2();
        public PaletteEntry[] palette;
        public boolean preserveSource;
        public ColorPalette2 colorMap;
        public boolean transparent;

        /**
         * Shallow except for the two range colors: matrices, the palette array and the color map
         * are shared references, while lowColor and highColor are transferred with copyTo into the
         * new state's own Color2 objects.
         */
        public FrameState copy() {
            FrameState result = new FrameState();
            result.image = this.image;
            result.index = this.index;
            result.mask = this.mask;
            result.brightness = this.brightness;
            result.brightnessEnabled = this.brightnessEnabled;
            result.gamma = this.gamma;
            result.disposal = this.disposal;
            result.disposalSet = this.disposalSet;
            result.label = this.label;
            this.lowColor.copyTo(result.lowColor);
            this.highColor.copyTo(result.highColor);
            result.palette = this.palette;
            result.preserveSource = this.preserveSource;
            result.colorMap = this.colorMap;
            result.transparent = this.transparent;

            return result;
        }
    }

    /**
     * Overwritten by setSource and carried over by deepClone.
     */
    public int frameIndex = 0x04;
    public Color2 baseColor;
    private boolean initialized = false;
    private FrameState state0;
    private FrameState state1;
    private FrameState state2;
    private FrameState state3;
    private FrameState state4;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Each slot is copied with FrameState.copy, so the clone has its own range colors but
        // shares matrices, palettes and color maps with this instance.
        ImageSettings clone = new ImageSettings();
        clone.state0 = this.state0 != null ? this.state0.copy() : null;
        clone.state1 = this.state1 != null ? this.state1.copy() : null;
        clone.state2 = this.state2 != null ? this.state2.copy() : null;
        clone.state3 = this.state3 != null ? this.state3.copy() : null;
        clone.state4 = this.state4 != null ? this.state4.copy() : null;
        clone.baseColor = this.baseColor != null ? this.baseColor.copy() : null;
        clone.frameIndex = this.frameIndex;
        clone.initialized = this.initialized;
        return clone;
    }

    /**
     * Each call with index 0 replaces slot 0 with a copy of itself, so keep only the latest
     * returned reference: writes through an earlier one reach the stored state only if made before
     * the next call. Indexes 1 to 4 are seeded from slot 0 once and then returned as they are, so
     * later changes to slot 0 do not reach them; any other index returns null.
     */
    public FrameState getState(int index) {
        // When slot 0 was never set, a fresh FrameState is the source, so copies start from
        // all-zero defaults.
        FrameState state0 = this.state0 != null ? this.state0 : new FrameState();

        switch (index) {
            case 0:
                this.state0 = state0.copy();
                return this.state0;
            case 1:
                if (this.state1 == null) {
                    this.state1 = state0.copy();
                }
                return this.state1;
            case 2:
                if (this.state2 == null) {
                    this.state2 = state0.copy();
                }
                return this.state2;
            case 3:
                if (this.state3 == null) {
                    this.state3 = state0.copy();
                }
                return this.state3;
            case 4:
                if (this.state4 == null) {
                    this.state4 = state0.copy();
                }
                return this.state4;
            default:
                return null;
        }
    }

    /**
     * Works like getState, but for indexes 1 to 4 an unset slot yields a copy of slot 0 that is
     * not stored, so changes to that state's own fields are discarded; only objects it references,
     * such as the color map, keep their edits.
     */
    FrameState peekState(int index) {
        FrameState state0 = this.state0 != null ? this.state0 : new FrameState();

        switch (index) {
            case 0:
                this.state0 = state0.copy();
                return this.state0;
            case 1:
                if (this.state1 == null) {
                    return state0.copy();
                } else {
                    return this.state1;
                }
            case 2:
                if (this.state2 == null) {
                    return state0.copy();
                } else {
                    return this.state2;
                }
            case 3:
                if (this.state3 == null) {
                    return state0.copy();
                } else {
                    return this.state3;
                }
            case 4:
                if (this.state4 == null) {
                    return state0.copy();
                } else {
                    return this.state4;
                }
            default:
                return null;
        }
    }

    public void setImage(ColorMatrix2 colorMatrix) {
        setImage(colorMatrix, 0, 0);
    }

    public void setImage(ColorMatrix2 colorMatrix, int frameIndex) {
        setImage(colorMatrix, frameIndex, 0);
    }

    /**
     * Calls getState twice; with destIndex 0 the second call copies the first, so both fields end
     * up in the stored slot 0.
     */
    public void setImage(ColorMatrix2 colorMatrix, int frameIndex, int destIndex) {
        this.getState(destIndex).image = colorMatrix;
        this.getState(destIndex).index = frameIndex;
    }

    public void resetImage() {
        resetImage(0);
    }

    public void resetImage(int destIndex) {
        ColorMatrix2 colorMatrix = new ColorMatrix2();
        this.getState(destIndex).image = colorMatrix;
    }

    public void setImage(ColorMatrix2 colorMatrix, ColorMatrix2 maskImage) {
        setImage(colorMatrix, maskImage, 0, 0);
    }

    public void setImage(ColorMatrix2 colorMatrix, ColorMatrix2 maskImage, int frameIndex) {
        setImage(colorMatrix, maskImage, frameIndex, 0);
    }

    public void setImage(ColorMatrix2 colorMatrix, ColorMatrix2 maskImage, int frameIndex, int destIndex) {
        this.getState(destIndex).image = colorMatrix;
        this.getState(destIndex).mask = maskImage;
        this.getState(destIndex).index = frameIndex;
    }

    public void setBrightness(float brightness) {
        setBrightness(brightness, 0);
    }

    /**
     * Also enables brightness, which thresholdColors checks before doing anything.
     */
    public void setBrightness(float brightness, int destIndex) {
        FrameState state = this.getState(destIndex);
        state.brightness = brightness;
        state.brightnessEnabled = true;
    }

    public void resetBrightness() {
        resetBrightness(0);
    }

    /**
     * Restores 1.0 and disables brightness, so thresholdColors skips this slot.
     */
    public void resetBrightness(int destIndex) {
        FrameState state = this.getState(destIndex);
        state.brightness = 1.0f;
        state.brightnessEnabled = false;
    }

    public void setGamma(float gamma) {
        setGamma(gamma, 0);
    }

    public void setGamma(float gamma, int destIndex) {
        // Zero and negative gamma are rejected; resetGamma stores 1.0, which scaleColors treats as
        // no change.
        if (gamma <= 0) {
            throw new ArgumentException();
        }
        this.getState(destIndex).gamma = gamma;
    }

    public void resetGamma() {
        resetGamma(0);
    }

    public void resetGamma(int destIndex) {
        this.getState(destIndex).gamma = 1.0f;
    }

    public void enableTransparency() {
        enableTransparency(0);
    }

    public void enableTransparency(int destIndex) {
        this.getState(destIndex).transparent = true;
    }

    public void disableTransparency() {
        disableTransparency(0);
    }

    public void disableTransparency(int destIndex) {
        this.getState(destIndex).transparent = false;
    }

    public void setColorRange(Color2 low, Color2 high) {
        setColorRange(low, high, 0);
    }

    public void setColorRange(Color2 low, Color2 high, int destIndex) {
        // Each channel is masked to 0..255 and low must not exceed high; low red 200 with high red
        // 100 throws ArgumentException.
        if (((int) (low.red()) & 0xff) > ((int) (high.red()) & 0xff) || ((int) (low.green()) & 0xff) > ((int) (high.green()) & 0xff)
                || ((int) (low.blue()) & 0xff) > ((int) (high.blue()) & 0xff)) {
            throw new ArgumentException();
        }
        low.copyTo(this.getState(destIndex).lowColor);
        high.copyTo(this.getState(destIndex).highColor);
    }

    public void flush() {
        flush(0);
    }

    public void flush(int destIndex) {
    }

    public void setDisposalMethod(int disposalMethod) {
        setDisposalMethod(disposalMethod, 0);
    }

    public void setDisposalMethod(int disposalMethod, int destIndex) {
        // Only methods 0 to 3 are accepted, and slots 5 and 6 are refused explicitly.
        if (disposalMethod != 0 && disposalMethod != 1 && disposalMethod != 2 && disposalMethod != 3) {
            throw new ArgumentException();
        }
        if (destIndex == 0x05 || destIndex == 0x06) {
            throw new ArgumentException();
        }
        this.getState(destIndex).disposal = disposalMethod;
        this.getState(destIndex).disposalSet = true;
    }

    public void clearDisposalMethod() {
        clearDisposalMethod(0);
    }

    public void clearDisposalMethod(int destIndex) {
        if (destIndex == 0x05 || destIndex == 0x06) {
            throw new ArgumentException();
        }
        this.getState(destIndex).disposal = 0;
        this.getState(destIndex).disposalSet = false;
    }

    public void setLabel(String label) {
        setLabel(label, 0);
    }

    public void setLabel(String label, int destIndex) {
        this.getState(destIndex).label = label;
    }

    public void clearLabel() {
        clearLabel(0);
    }

    public void clearLabel(int destIndex) {
        this.getState(destIndex).label = null;
    }

    public void setPalette(PaletteEntry[] palette) {
        setPalette(palette, 0);
    }

    public void setPalette(PaletteEntry[] palette, int destIndex) {
        this.getState(destIndex).palette = palette;
    }

    public void clearPalette() {
        clearPalette(0);
    }

    public void clearPalette(int destIndex) {
        this.getState(destIndex).palette = null;
    }

    /**
     * Targets slot 2 rather than the default slot 0.
     */
    public void setPalette2(PaletteEntry[] palette) {
        setPalette(palette, 2);
    }

    public void clearPalette2() {
        clearPalette(2);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void resetSource(int frameIndex) {
        setSource(frameIndex, new Color2(), false);
    }

    public void setSource(int frameIndex, Color2 color) {
        setSource(frameIndex, color.copy(), false);
    }

    /**
     * baseColor is created on the first call; on later calls the color is passed to copyTo with
     * the existing baseColor object instead of replacing it.
     */
    public void setSource(int frameIndex, Color2 color, boolean preserve) {
        this.initialized = true;
        this.frameIndex = frameIndex;
        if (this.baseColor == null) {
            this.baseColor = color.copy();
        } else {
            color.copyTo(this.baseColor);
        }
        // The preserve flag always goes to slot 0, whatever frameIndex is.
        this.getState(0).preserveSource = preserve;
    }

    public void setColorTransform(ColorPalette2 colorMap, int destIndex) {
        // The map must be visible, and slots 0, 5 and 6 are refused.
        if (!colorMap.isVisible()) {
            throw new ArgumentException();
        }
        if (destIndex == 0x06 || destIndex == 0 || destIndex == 0x05) {
            throw new ArgumentException();
        }
        FrameState state = this.peekState(destIndex);
        state.colorMap = colorMap;
        // Order matters: clipping sets alpha to 0, and the gamma and brightness passes keep each
        // entry's existing alpha, so clipped entries stay transparent after the later passes.
        clipColors(state);
        scaleColors(state);
        thresholdColors(state);
    }

    private void clipColors(FrameState state) {
        // An empty bound on either side turns clipping off.
        if (state.lowColor.isEmpty() || state.highColor.isEmpty()) {
            return;
        }
        for (int i = 0; i < state.colorMap.getEntries().length; i++) {
            Color2 col = state.colorMap.getEntries()[i];

            // An entry is skipped if any of its red, green or blue values lies outside the range;
            // with range (10,10,10) to (50,50,50), entry (20,30,40) gets alpha 0 and entry
            // (60,30,40) is left alone.
            if ((((int) col.blue()) & 0xff) < ((int) (state.lowColor.blue()) & 0xff)
                        || (((int) col.blue()) & 0xff) > ((int) (state.highColor.blue()) & 0xff)
                        || (((int) col.green()) & 0xff) < ((int) (state.lowColor.green()) & 0xff)
                        || (((int) col.green()) & 0xff) > ((int) (state.highColor.green()) & 0xff)
                        || (((int) col.red()) & 0xff) < ((int) (state.lowColor.red()) & 0xff)
                        || (((int) col.red()) & 0xff) > ((int) (state.highColor.red()) & 0xff)) {
                continue;
            }
            state.colorMap.setEntry(i, Color2
                    .fromArgb(0x00, (int) (col.red()) & 0xff, (int) (col.green()) & 0xff, (int) (col.blue()) & 0xff));
        }
    }


    private void scaleColors(FrameState state) {
        // Gamma 1 means no change, and the zero default of an unset slot also skips this pass.
        if (state.gamma == 1.0f || state.gamma <= 0) {
            return;
        }
        for (int i = 0; i < state.colorMap.getEntries().length; i++) {
            Color2 col = state.colorMap.getEntries()[i];

            int red = FontMath.scaleChannel(col.red(), (double) state.gamma);
            int green = FontMath.scaleChannel(col.green(), (double) state.gamma);
            int blue = FontMath.scaleChannel(col.blue(), (double) state.gamma);

            Color2 newColor = Color2.fromArgb((int) (col.alpha()) & 0xff, red, green, blue);
            state.colorMap.setEntry(i, newColor);
        }
    }


    private void thresholdColors(FrameState state) {
        if (!state.brightnessEnabled) {
            return;
        }
        // Derives a threshold from the fractional part of brightness: 0.5 gives 128, -0.25 becomes
        // 0.75 and gives 192, 2.25 becomes 0.25 and gives 64, and 1.0 gives 255.
        float brightness = state.brightness;
        float negative = Math.abs(brightness);
        float negativeMod = negative - (int) negative;

        boolean negativeFlag = false;
        if (brightness < 0) {
            // A whole negative value such as -2 sets the threshold to 0 and flags that zero
            // channels stay 0.
            if (negativeMod == 0) {
                negativeFlag = true;
                brightness = 0;
            } else {
                brightness = 1.0f - negativeMod;
            }
        }

        if (brightness > 1.0f) {
            if (negativeMod == 1) {
                brightness = 1.0f;
            } else {
                brightness = negativeMod;
            }
        }

        if (brightness < 1.0f) {
            brightness *= 256.0f;
        } else {
            brightness *= 255.0f;
        }

        for (int i = 0; i < state.colorMap.getEntries().length; i++) {
            Color2 col = state.colorMap.getEntries()[i];
            int red = (int) (col.red()) & 0xff;
            int green = (int) (col.green()) & 0xff;
            int blue = (int) (col.blue()) & 0xff;

            boolean redEdge = red == 0x00 && negativeFlag;
            boolean greenEdge = green == 0x00 && negativeFlag;
            boolean blueEdge = blue == 0x00 && negativeFlag;

            // Per channel: 0 stays 0 under the negative flag, 1 becomes 255, values below the
            // threshold become 0 and the rest become 255; with threshold 128, red 100 becomes 0
            // and red 200 becomes 255, and alpha is kept.
            Color2 targetColor = Color2.fromArgb((int) (col.alpha()) & 0xff,
                    redEdge ? 0x00 : red == 1 ? 255 : red < brightness ? 0x00 : 255,
                    greenEdge ? 0x00 : green == 1 ? 255 : green < brightness ? 0x00 : 255,
                    blueEdge ? 0x00 : blue == 1 ? 255 : blue < brightness ? 0x00 : 255);
            state.colorMap.setEntry(i, targetColor);
        }
    }
}
