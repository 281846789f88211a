/*
 * Holds drawing and color settings for channels 0 to 4, plus a shared palette and bit depth.
 * Channel 0 serves as the template: another channel's ChannelState is created on first use as a
 * copy of channel 0's state, or of a new default state. The set, reset and clear methods each
 * write fields of one channel's state, and their short overloads use channel 0. setPixelData
 * attaches a color palette to a channel and rewrites its entries in three passes: colors inside
 * the channel's range become transparent, the color components are scaled, and a threshold then
 * sets each component to 0 or 255.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.DefaultValues;

public final class ImageOptions implements DeepCloneable2, Disposable {

    /**
     * state0 is the template that other channels copy when first requested; the other states stay
     * null until they are used.
     */
    private ChannelState state0;
    private ChannelState state1;
    private ChannelState state2;
    private ChannelState state3;
    private ChannelState state4;
    /**
     * bitDepth starts at 4 and is replaced by the first argument of each setPalette call.
     */
    public int bitDepth = 4;
    /**
     * paletteSet turns true on the first setPalette call and is the value isEnabled returns;
     * nothing here sets it back to false.
     */
    private boolean paletteSet = false;
    public Color2 palette;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // States are duplicated with ChannelState.copy, so the clone shares brushes, pens,
        // patterns and dash arrays but gets its own min and max colors; the palette is
        // deep-cloned.
        ImageOptions clone = new ImageOptions();
        clone.state0 = state0 != null ? state0.copy() : null;
        clone.state1 = state1 != null ? state1.copy() : null;
        clone.state2 = state2 != null ? state2.copy() : null;
        clone.state3 = state3 != null ? state3.copy() : null;
        clone.state4 = state4 != null ? state4.copy() : null;
        clone.palette = palette != null ? palette.deepClone() : null;
        clone.bitDepth = bitDepth;
        clone.paletteSet = paletteSet;
        return clone;
    }

    /**
     * Returns the state stored for channels 0 to 4 and null for any other number. For channels 1
     * to 4 the state is created once, from channel 0, and then reused.
     */
    public ChannelState getState(int channel) {
        ChannelState defaults = state0 != null ? state0 : new ChannelState();

        switch (channel) {
            case 0:
                // Channel 0 is replaced by a copy of itself on every call, so each call returns a
                // new object. A value written through one result survives because the next copy
                // carries it over, but a reference kept from an earlier call no longer changes
                // state0.
                state0 = defaults.copy();
                return state0;
            case 1:
                if (state1 == null)
                    state1 = defaults.copy();
                return state1;

            case 2:
                if (state2 == null)
                    state2 = defaults.copy();
                return state2;

            case 3:
                if (state3 == null)
                    state3 = defaults.copy();
                return state3;
            case 4:
                if (state4 == null)
                    state4 = defaults.copy();
                return state4;
        }

        return null;
    }

    /**
     * Works like getState, except that for channels 1 to 4 a missing state is not stored: the
     * caller gets a temporary copy of channel 0, or of a default state, and anything written to it
     * is not kept. Channel 0 is handled as in getState.
     */
    ChannelState peekState(int channel) {
        ChannelState defaults = state0 != null ? state0 : new ChannelState();

        switch (channel) {
            case 0:
                state0 = defaults.copy();
                return state0;

            case 1:
                return state1 != null ? state1 : defaults.copy();

            case 2:
                return state2 != null ? state2 : defaults.copy();

            case 3:
                return state3 != null ? state3 : defaults.copy();

            case 4:
                return state4 != null ? state4 : defaults.copy();
        }

        return null;
    }

    public void setBrush(Brush brush) {
        setBrush(brush, 0, 0);
    }

    public void setBrush(Brush brush, int i) {
        setBrush(brush, i, 0);
    }

    /**
     * getState is called again for each field; for channel 0 every call copies state0 anew, and
     * the brush set on the first line is kept because the copy carries it over.
     */
    public void setBrush(Brush brush, int flags, int channel) {
        getState(channel).brush = brush;
        getState(channel).brushIndex = flags;
    }

    public void resetBrush() {
        resetBrush(0);
    }

    public void resetBrush(int channel) {
        // A new default Brush replaces the channel's brush, while the pen and brushIndex stay as
        // they were.
        Brush brush = new Brush();
        Brush brush2 = brush;
        getState(channel).brush = brush2;
    }

    public void setBrushAndPen(Brush brush, Brush lineBrush) {
        setBrushAndPen(brush, lineBrush, 0, 0);
    }

    public void setBrushAndPen(Brush brush, Brush lineBrush, int flags) {
        setBrushAndPen(brush, lineBrush, flags, 0);
    }

    /**
     * Brush, pen and index end up on the same state, because each getState call returns that
     * channel's current state.
     */
    public void setBrushAndPen(Brush brush, Brush lineBrush, int flags, int channel) {
        getState(channel).brush = brush;
        getState(channel).pen = lineBrush;
        getState(channel).brushIndex = flags;
    }

    public void setOpacity(float opacity) {
        setOpacity(opacity, 0);
    }

    public void setOpacity(float opacity, int channel) {
        ChannelState state = getState(channel);
        state.opacity = opacity;
        // Setting opacitySet is what makes setPixelData run the threshold pass; resetOpacity
        // clears the flag and puts opacity back to 1.
        state.opacitySet = true;
    }

    public void resetOpacity() {
        resetOpacity(0);
    }

    public void resetOpacity(int channel) {
        ChannelState state = getState(channel);
        state.opacity = 1;
        state.opacitySet = false;
    }

    public void setScale(float scale) {
        setScale(scale, 0);
    }

    public void setScale(float opacity, int channel) {
        // Zero and negative values are refused, and the parameter named opacity is stored as the
        // channel's scale.
        if (opacity <= 0)
            throw new ArgumentException();

        getState(channel).scale = opacity;
    }

    public void resetScale() {
        resetScale(0);
    }

    public void resetScale(int channel) {
        // peekState is used here, so for channels 1 to 4 the reset lasts only if that channel's
        // state already exists.
        peekState(channel).scale = 1;
    }

    public void setInverted() {
        setInverted(0);
    }

    public void setInverted(int channel) {
        getState(channel).inverted = true;
    }

    public void clearInverted() {
        clearInverted(0);
    }

    public void clearInverted(int channel) {
        getState(channel).inverted = false;
    }

    public void resetReserved() {
        reserveSlot(0);
    }

    public void reserveSlot(int i) {
    }

    public void setMode(int mode) {
        setMode(mode, 0);
    }

    public void setMode(int mode, int channel) {
        // Only modes 0 to 3 are accepted, and channels 5 and 6 are refused before any state is
        // touched; any other channel outside 0 to 4 reaches getState, which returns null.
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3)
            throw new ArgumentException();
        if (channel == 5 || channel == 6)
            throw new ArgumentException();

        getState(channel).mode = mode;
        getState(channel).modeSet = true;
    }

    public void clearMode() {
        clearMode(0);
    }

    public void clearMode(int channel) {
        if (channel == 5 || channel == 6)
            throw new ArgumentException();

        ChannelState state = getState(channel);
        state.mode = 0;
        state.modeSet = false;
    }

    public void setColorRange(Color2 minColor, Color2 maxColor) {
        setColorRange(minColor, maxColor, 0);
    }

    public void setColorRange(Color2 minColor, Color2 maxColor, int channel) {
        // Red, green and blue of minColor must each be no greater than the same component of
        // maxColor, compared as unsigned bytes, and alpha is not checked. For example, a minimum
        // red of 200 with a maximum red of 100 throws.
        if ((minColor.getR() & 0xFF) > (maxColor.getR() & 0xFF) || (minColor.getG() & 0xFF) > (maxColor.getG() & 0xFF) || (minColor.getB() & 0xFF) > (maxColor.getB() & 0xFF))
            throw new ArgumentException();

        // The colors are copied into the channel's own Color2 objects, so later changes to the
        // arguments do not alter the stored range.
        minColor.copyTo(getState(channel).minColor);
        maxColor.copyTo(getState(channel).maxColor);
    }

    public void setDashes(ColorReplacement[] colorReplace) {
        setDashes(colorReplace, 0);
    }

    public void setDashes(ColorReplacement[] colorReplace, int channel) {
        getState(channel).dashes = colorReplace;
    }

    /**
     * The methods ending in 2 act on channel 2 directly.
     */
    public void setDashes2(ColorReplacement[] colorReplace) {
        setDashes(colorReplace, 2);
    }

    public void clearDashes() {
        clearDashes(0);
    }

    public void clearDashes2() {
        clearDashes(2);
    }

    public void clearDashes(int channel) {
        getState(channel).dashes = null;
    }

    public void setName(String text) {
        setName(text, 0);
    }

    public void setName(String text, int channel) {
        getState(channel).name = text;
    }

    public void clearName() {
        clearName(0);
    }

    public void clearName(int channel) {
        getState(channel).name = null;
    }

    public boolean isEnabled() {
        return paletteSet;
    }

    public void setPalette(int i) {
        setPalette(i, new Color2(), false);
    }

    public void setPalette(int i, Color2 palette) {
        // The argument is cloned here, and cloned a second time inside the three-argument overload
        // when no palette is stored yet.
        setPalette(i, palette.deepClone(), false);
    }

    /**
     * The first palette is stored as a deep clone, and later palettes are copied into that same
     * object, so any reference to it sees the new values. hasAlpha becomes channel 0's clip flag.
     */
    public void setPalette(int dstBitsPerPx, Color2 palette, boolean hasAlpha) {
        paletteSet = true;
        bitDepth = dstBitsPerPx;
        if (this.palette == null)
            this.palette = palette.deepClone();
        else
            palette.copyTo(this.palette);

        getState(0).clip = hasAlpha;
    }

    public void setPixelData(ColorPalette2 dstColorPalette, int channel) {
        // The palette must report itself valid, and channels 0, 5 and 6 are refused, leaving
        // channels 1 to 4 plus any other number not listed.
        if (!dstColorPalette.isValid())
            throw new ArgumentException();
        if (channel == 6 || channel == 0 || channel == 5)
            throw new ArgumentException();

        // peekState keeps the state only if the channel already exists; otherwise the pattern goes
        // onto a temporary copy, though the palette's entries are still rewritten below.
        ChannelState state = peekState(channel);
        state.pattern = dstColorPalette;

        // The order matters: the range pass changes only alpha, the scaling and threshold passes
        // keep alpha, and the threshold runs last so that it sees the scaled components.
        replaceColorsInRange(state);
        applyGamma(state);
        applyThreshold(state);
    }

    // Entries whose color lies inside [minColor, maxColor] become fully transparent.
    private void replaceColorsInRange(ChannelState state) {
        // No entry is changed unless both bounds are non-empty.
        if (state.minColor.isEmpty() || state.maxColor.isEmpty())
            return;

        for (int i = 0; i < state.pattern.getEntries().length; i++) {
            Color2 c = state.pattern.getEntries()[i];
            // An entry is skipped unless blue, green and red each lie within the inclusive bounds.
            // With bounds (10,10,10) and (20,20,20), the entry (15,12,20) gets alpha 0 and keeps
            // its color.
            if ((c.getB() & 0xFF) < (state.minColor.getB() & 0xFF) || (c.getB() & 0xFF) > (state.maxColor.getB() & 0xFF) || (c.getG() & 0xFF) < (state.minColor.getG() & 0xFF) || (c.getG() & 0xFF) > (state.maxColor.getG() & 0xFF) || (c.getR() & 0xFF) < (state.minColor.getR() & 0xFF) || (c.getR() & 0xFF) > (state.maxColor.getR() & 0xFF))
                continue;
            else
                state.pattern.setEntry(i, Color2.fromArgb(0, c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF));
        }
    }

    private void applyGamma(ChannelState state) {
        // This pass is skipped when the scale is exactly 1 or not positive, which covers the
        // default 0 of a new state and NaN.
        if (state.scale == 1 || !(state.scale > 0))
            return;

        for (int i = 0; i < state.pattern.getEntries().length; i++) {
            Color2 c = state.pattern.getEntries()[i];
            // Each color component goes through DefaultValues.scaleComponent with the scale, and
            // alpha is kept unchanged.
            state.pattern.setEntry(i, Color2.fromArgb(c.getA() & 0xFF, DefaultValues.scaleComponent(c.getR(), (double) state.scale), DefaultValues.scaleComponent(c.getG(), (double) state.scale), DefaultValues.scaleComponent(c.getB(), (double) state.scale)));
        }
    }

    private void applyThreshold(ChannelState state) {
        if (!state.opacitySet)
            return;

        float opacity = state.opacity;
        // backup is the fractional part of the absolute opacity; for -2.25 it is 0.25.
        float i = Math.abs(opacity);
        float backup = i - (int) i;
        i = opacity;

        boolean fixNoise = false;
        // A negative opacity becomes 1 minus its fraction, so -0.25 gives 0.75; a negative whole
        // number gives 0 and turns on fixNoise.
        if (i < 0) {
            if (backup == 0) {
                i = 0;
                fixNoise = true;
            } else
                i = 1 - backup;
        }

        // Above 1 the value is replaced by its fraction, so 2.5 gives 0.5 and 3.0 gives 0; values
        // from 0 to 1 pass through unchanged.
        if (i > 1) {
            if (backup == 1)
                i = 1;
            else
                i = backup;
        }

        // The cut-off is scaled by 256 below 1 and by 255 at exactly 1, so 0.5 gives 128 and 1
        // gives 255.
        float adjusted = i < 1 ? i * 256 : i * 255;

        for (int j = 0; j < state.pattern.getEntries().length; j++) {
            Color2 c = state.pattern.getEntries()[j];
            int r = c.getR() & 0xFF;
            int g = c.getG() & 0xFF;
            int b = c.getB() & 0xFF;
            // A component below the cut-off becomes 0 and any other becomes 255, except that 1
            // always becomes 255 and, with fixNoise, 0 stays 0. With a cut-off of 128, 100 becomes
            // 0 and 200 becomes 255. With fixNoise the cut-off is 0, so every nonzero component
            // becomes 255.
            state.pattern.setEntry(j, Color2.fromArgb(c.getA() & 0xFF, r == 0 && fixNoise ? 0 : r == 1 ? 255 : (r < adjusted ? 0 : 255), g == 0 && fixNoise ? 0 : g == 1 ? 255 : (g < adjusted ? 0 : 255), b == 0 && fixNoise ? 0 : b == 1 ? 255 : (b < adjusted ? 0 : 255)));
        }
    }

    /**
     * Settings for one channel; every field is public and ImageOptions writes them directly.
     */
    public static final class ChannelState {

        public int mode;
        public ColorPalette2 pattern;
        public boolean inverted;
        public Color2 minColor = new Color2();
        public Color2 maxColor = new Color2();
        public boolean clip;
        public int brushIndex;
        public ColorReplacement[] dashes;
        public String name;
        /**
         * scale and opacity both start at 0 with opacitySet false, so a new state skips both the
         * scaling and the threshold pass.
         */
        public float scale;
        public float opacity;
        public boolean opacitySet = false;
        public boolean modeSet = false;
        public Brush brush;
        public Brush pen;

        /**
         * Copies field by field: brush, pen, pattern, dashes and name are shared by reference,
         * while minColor and maxColor are copied into the new state's own objects.
         */
        public ChannelState copy() {
            ChannelState result = new ChannelState();
            result.brush = brush;
            result.brushIndex = brushIndex;
            result.pen = pen;
            result.opacity = opacity;
            result.opacitySet = opacitySet;
            result.scale = scale;
            result.mode = mode;
            result.modeSet = modeSet;
            result.name = name;
            minColor.copyTo(result.minColor);
            maxColor.copyTo(result.maxColor);
            result.dashes = dashes;
            result.clip = clip;
            result.pattern = pattern;
            result.inverted = inverted;
            return result;
        }
    }
}
