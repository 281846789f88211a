/*
 * Keeps drawing and palette-filter settings per layer: a base state for layer 0 and lazily created
 * states for layers 1 to 4, plus an active colour index and base colour for the whole object.
 * Setters resolve their layer through getState, so the first write to layers 1–4 snapshots the
 * base as it is then, and later base edits don't reach them. applyFilter attaches a palette to a
 * layer's state and rewrites its entries in place in three passes: range clipping, gamma, then
 * alpha thresholding. Methods without a layer argument target layer 0, or layer 2 for the extra
 * swatches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public final class ImageSettings implements Disposable, DeepCloneable {
    /**
     * Starts at 4 and is overwritten by every setColorAt call without any range check.
     */
    public int activeIndex = 4;

    public Color2 baseColor;
    private FrameState baseState;
    private FrameState layer1State;
    private FrameState layer2State;
    private FrameState layer3State;
    private FrameState layer4State;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // FrameState.copy shares pens, label, swatches and filter, so the clone's filter palette
        // is the same object as this one's.
        ImageSettings copy = new ImageSettings();
        copy.baseState = baseState != null ? baseState.copy() : null;
        copy.layer1State = layer1State != null ? layer1State.copy() : null;
        copy.layer2State = layer2State != null ? layer2State.copy() : null;
        copy.layer3State = layer3State != null ? layer3State.copy() : null;
        copy.layer4State = layer4State != null ? layer4State.copy() : null;
        copy.baseColor = baseColor != null ? baseColor.copy() : null;
        copy.activeIndex = activeIndex;
        return copy;
    }

    // Accessor with creation
    public FrameState getState(int layer) {
        // With no stored base a fresh FrameState is used, whose alpha, gamma and composite mode
        // all start at zero.
        FrameState base = (baseState != null) ? baseState : new FrameState();
        switch (layer) {
            // Every layer 0 call stores a new copy, so a FrameState returned earlier for layer 0
            // is no longer the stored one and writes through it are lost; fetch it again before
            // each write.
            case 0: baseState = base.copy();
                return baseState;
            // Layers 1–4 are created once, from the base as it is at first access, and kept from
            // then on.
            case 1: if (layer1State == null) layer1State = base.copy();
                return layer1State;
            case 2: if (layer2State == null) layer2State = base.copy();
                return layer2State;
            case 3: if (layer3State == null) layer3State = base.copy();
                return layer3State;
            case 4: if (layer4State == null) layer4State = base.copy();
                return layer4State;
            // Any other layer yields null, so the setters below throw NullPointerException for it.
            default: return null;
        }
    }

    /**
     * Used by applyFilter. Layer 0 still replaces the stored base with a copy, as
     * getState does.
     */
    FrameState peekState(int layer) {
        // Like getState, but a missing layer state is returned as a copy of
        // the base state without being stored.
        FrameState base = (baseState != null) ? baseState : new FrameState();
        switch (layer) {
            case 0: baseState = base.copy();
                return baseState;
            // applyFilter still rewrites the palette entries through this unstored copy, since the
            // palette object itself is changed in place.
            case 1: return layer1State == null ? base.copy() : layer1State;
            case 2: return layer2State == null ? base.copy() : layer2State;
            case 3: return layer3State == null ? base.copy() : layer3State;
            case 4: return layer4State == null ? base.copy() : layer4State;
            default: return null;
        }
    }

    // Brush management
    public void setPen(ColorMatrix2 pen) {
        this.setPenStyle(pen, 0, 0);
    }

    public void setPenAt(ColorMatrix2 aPen, int penStyle) {
        this.setPenStyle(aPen, penStyle, 0);
    }

    public void setPenStyle(ColorMatrix2 aPen, int penStyle, int drawingLayer) {
        // For layer 0 the second getState call copies the state the first call just wrote, and
        // copy carries pen across, so both values end up stored.
        this.getState(drawingLayer).pen = aPen;
        this.getState(drawingLayer).penStyle = penStyle;
    }

    public void resetPen() {
        this.resetPenAt(0);
    }

    public void resetPenAt(int drawingLayer) {
        ColorMatrix2 blackMatrix = new ColorMatrix2();
        // Only pen is replaced, with a newly constructed ColorMatrix2; penStyle and secondaryPen
        // keep their values.
        this.getState(drawingLayer).pen = blackMatrix;
    }

    public void setPenPair(ColorMatrix2 firstPen, ColorMatrix2 secondPen) {
        this.setPenPairStyle(firstPen, secondPen, 0, 0);
    }

    public void setPenPairAt(ColorMatrix2 firstPen, ColorMatrix2 secondPen, int penStyle) {
        this.setPenPairStyle(firstPen, secondPen, penStyle, 0);
    }

    public void setPenPairStyle(ColorMatrix2 firstPen, ColorMatrix2 secondPen, int penStyle, int drawingLayer) {
        this.getState(drawingLayer).pen = firstPen;
        this.getState(drawingLayer).secondaryPen = secondPen;
        this.getState(drawingLayer).penStyle = penStyle;
    }

    // Filter management
    public void setAlpha(float alpha) {
        this.setAlphaAt(alpha, 0);
    }

    public void setAlphaAt(float alpha, int layer) {
        FrameState frameState = this.getState(layer);
        frameState.alpha = alpha;
        // The mark enables applyThreshold for this layer; resetAlphaAt clears it and restores 1.0,
        // turning that pass off.
        frameState.alphaSet = true;
    }

    public void resetAlpha() {
        this.resetAlphaAt(0);
    }

    public void resetAlphaAt(int layer) {
        FrameState frameState = this.getState(layer);
        frameState.alpha = 1.0F;
        frameState.alphaSet = false;
    }

    public void setGamma(float gamma) {
        this.setGammaAt(gamma, 0);
    }

    public void setGammaAt(float gamma, int drawingLayer) {
        // Zero and negative values are rejected; NaN passes this test, but applyGamma then skips
        // it because NaN > 0 is false.
        if (gamma <= 0.0F) {
            throw new ArgumentException3();
        } else {
            this.getState(drawingLayer).gamma = gamma;
        }
    }

    public void resetGamma() {
        this.resetGammaAt(0);
    }

    public void resetGammaAt(int drawingLayer) {
        this.getState(drawingLayer).gamma = 1.0F;
    }

    public void enableClipping() {
        this.enableClippingAt(0);
    }

    public void enableClippingAt(int drawingLayer) {
        this.getState(drawingLayer).clipping = true;
    }

    public void disableClipping() {
        this.disableClippingAt(0);
    }

    public void disableClippingAt(int drawingLayer) {
        this.getState(drawingLayer).clipping = false;
    }

    public void setColorRange(Color2 lowColor, Color2 highColor) {
        this.setColorRangeAt(lowColor.copy(), highColor.copy(), 0);
    }

    public void setColorRangeAt(Color2 lowColor, Color2 highColor, int drawingLayer) {
        // Masking with 255 reads each component as unsigned 0–255, and each channel of low must
        // not exceed the same channel of high: low (10, 20, 30) with high (200, 20, 40) passes, a
        // low red of 210 throws.
        if ((lowColor.getRed() & 255) <= (highColor.getRed() & 255) && (lowColor.getGreen() & 255) <= (highColor.getGreen() & 255)
                && (lowColor.getBlue() & 255) <= (highColor.getBlue() & 255)) {
            lowColor.copyTo(this.getState(drawingLayer).colorLow);
            highColor.copyTo(this.getState(drawingLayer).colorHigh);
        } else {
            throw new ArgumentException3();
        }
    }

    public void skipTransform() {
        this.skipTransformAt(0);
    }

    public void skipTransformAt(int drawingLayer) {
    }

    public void setCompositeModeAt(int compositeMode) {
        this.setCompositeMode(compositeMode, 0);
    }

    public void setCompositeMode(int compositeMode, int drawingLayer) {
        // Modes 0 to 4 are accepted. Layers 5 and 6 are refused here, while other layers outside
        // 0–4 pass and then throw NullPointerException on getState's null result.
        if (compositeMode != 0 && compositeMode != 1 && compositeMode != 2 && compositeMode != 3
                && compositeMode != 4) {
            throw new ArgumentException3();
        } else if (drawingLayer != 5 && drawingLayer != 6) {
            this.getState(drawingLayer).compositeMode = compositeMode;
        } else {
            throw new ArgumentException3();
        }
    }

    public void resetCompositeMode() {
        this.resetCompositeModeAt(0);
    }

    public void resetCompositeModeAt(int drawingLayer) {
        if (drawingLayer != 5 && drawingLayer != 6) {
            this.getState(drawingLayer).compositeMode = 0;
        } else {
            throw new ArgumentException3();
        }
    }

    public void setLabel(String label) {
        this.setLabelAt(label, 0);
    }

    public void setLabelAt(String label, int drawingLayer) {
        this.getState(drawingLayer).label = label;
    }

    public void clearLabel() {
        this.clearLabelAt(0);
    }

    public void clearLabelAt(int drawingLayer) {
        this.getState(drawingLayer).label = null;
    }

    public void setSwatches(Swatch[] swatches) {
        this.setSwatchesAt(swatches, 0);
    }

    public void setSwatchesAt(Swatch[] swatches, int drawingLayer) {
        this.getState(drawingLayer).swatches = swatches;
    }

    public void clearSwatches() {
        this.clearSwatchesAt(0);
    }

    public void clearSwatchesAt(int drawingLayer) {
        this.getState(drawingLayer).swatches = null;
    }

    public void setExtraSwatches(Swatch[] swatches) {
        this.setSwatchesAt(swatches, 2);
    }

    public void clearExtraSwatches() {
        this.clearSwatchesAt(2);
    }

    public void resetColor(int aColor) {
        this.setColorAt(aColor, new Color2(), false);
    }

    public void setColor(int aColor, Color2 tint) {
        this.setColorAt(aColor, tint.copy(), false);
    }

    public void setColorAt(int aColor, Color2 tint, boolean ignoreExisting) {
        this.activeIndex = aColor;
        if (this.baseColor == null) {
            this.baseColor = tint.copy();
        } else {
            tint.copyTo(baseColor);
        }

        // Colour and active index belong to the whole object, but ignoreExisting is stored only on
        // layer 0's state.
        this.getState(0).colorFlag = ignoreExisting;
    }

    public void applyFilter(ColorPalette2 aFilter, int drawingLayer) {
        // Every pass below replaces palette entries with setEntry, so the palette must report
        // itself modifiable.
        if (!aFilter.isModifiable()) {
            throw new ArgumentException3();
        } else if (drawingLayer != 6 && drawingLayer != 0 && drawingLayer != 5) {
            FrameState currentState = this.peekState(drawingLayer);
            currentState.filter = aFilter;
            //Applying filters in particular order
            this.applyClipping(currentState);
            this.applyGamma(currentState);
            this.applyThreshold(currentState);
        } else {
            throw new ArgumentException3();
        }
    }

    // Makes palette entries inside the colour range fully transparent.
    private void applyClipping(FrameState currentState) {
        // Skipped unless neither range colour reports empty. With low (10, 10, 10) and high (50,
        // 50, 50), entry (30, 40, 20) gets alpha 0 and keeps its channels, while (60, 40, 20) is
        // untouched because red 60 exceeds 50.
        if (!currentState.colorLow.isEmpty() && !currentState.colorHigh.isEmpty()) {
            for (int i = 0; i < currentState.filter.getEntries().length; ++i) {
                Color2 color = currentState.filter.getEntries()[i];
                if ((color.getBlue() & 255) >= (currentState.colorLow.getBlue() & 255)
                        && (color.getBlue() & 255) <= (currentState.colorHigh.getBlue() & 255)
                        && (color.getGreen() & 255) >= (currentState.colorLow.getGreen() & 255)
                        && (color.getGreen() & 255) <= (currentState.colorHigh.getGreen() & 255)
                        && (color.getRed() & 255) >= (currentState.colorLow.getRed() & 255)
                        && (color.getRed() & 255) <= (currentState.colorHigh.getRed() & 255)) {
                    currentState.filter.setEntry(i,
                            Color2.fromArgb(0, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255));
                }
            }

        }
    }

    private void applyGamma(FrameState currentState) {
        // Gamma 1 is the identity, and values not above zero, including the 0 of a state whose
        // gamma was never set, leave the palette untouched.
        if (currentState.gamma == 1.0F || !(currentState.gamma > 0.0F)) {
            return;
        }

        for (int i = 0; i < currentState.filter.getEntries().length; i++) {
            Color2 color = currentState.filter.getEntries()[i];
            // Each channel c becomes round(255 × (c / 255)^gamma) with alpha kept: gamma 2 turns
            // 128 into 64.25, so 64, and gamma 0.5 turns 64 into about 127.75, so 128.
            currentState.filter.setEntry(i, Color2.fromArgb(color.getAlpha() & 255,
                    (int) (Math.round(255 * Math.pow((float) (color.getRed() & 255) / 255, currentState.gamma))
                            & 0xFF),
                    (int) (Math.round(255 * Math.pow((float) (color.getGreen() & 255) / 255, currentState.gamma))
                            & 0xFF),
                    (int) (Math.round(255 * Math.pow((float) (color.getBlue() & 255) / 255, currentState.gamma))
                            & 0xFF)));

        }
    }

    private void applyThreshold(FrameState currentState) {
        if (!currentState.alphaSet) {
            return;
        }

        float alpha = currentState.alpha;
        float absAlpha = Math.abs(alpha);
        float fractPart = absAlpha - (int) absAlpha;

        boolean isFractNull = false;
        // Negative alpha folds into 0–1: a whole value such as −2 becomes 0 and sets isFractNull,
        // while −0.25 becomes 1 − 0.25 = 0.75.
        if (alpha < 0.0F) {
            if (fractPart == 0.0F) {
                isFractNull = true;
                alpha = 0.0F;
            } else {
                alpha = 1.0F - fractPart;
            }
        }

        // Above 1 only the fraction is kept, so 1.25 becomes 0.25 and a whole value such as 2
        // becomes 0.
        if (alpha > 1.0F) {
            alpha = fractPart == 1.0F ? 1.0F : fractPart;
        }

        // The cutoff is alpha × 256 below 1 and 255 at exactly 1: alpha 0.5 gives 128, so channel
        // 100 becomes 0 while 128 and 200 become 255.
        float tempByte = alpha < 1.0F ? alpha * 256.0F : alpha * 255.0F;
        for (int i = 0; i < currentState.filter.getEntries().length; ++i) {
            Color2 color = currentState.filter.getEntries()[i];
            int redInt = color.getRed() & 255;
            int greenInt = color.getGreen() & 255;
            int blueInt = color.getBlue() & 255;

            // A channel of 1 always becomes 255, and a channel of 0 stays 0 when isFractNull is
            // set; if alpha reaches 0 any other way the cutoff is 0, so even a 0 channel turns
            // 255.
            Color2 resultColor = Color2.fromArgb(color.getAlpha() & 255,
                    redInt == 0 && isFractNull ? 0 : (redInt == 1 ? 255 : (redInt < tempByte ? 0 : 255)),
                    greenInt == 0 && isFractNull ? 0 : (greenInt == 1 ? 255 : (greenInt < tempByte ? 0 : 255)),
                    blueInt == 0 && isFractNull ? 0 : (blueInt == 1 ? 255 : (blueInt < tempByte ? 0 : 255)));

            currentState.filter.setEntry(i, resultColor);
        }
    }

    /**
     * Holds one layer's settings in open fields that the outer class writes directly; alphaSet is
     * changed here only by setAlphaAt and resetAlphaAt.
     */
    public final class FrameState {
        public ColorMatrix2 pen;
        public int penStyle;
        public ColorMatrix2 secondaryPen;
        public float alpha;
        boolean alphaSet = false;
        public float gamma;
        public int compositeMode;
        public String label;
        public Color2 colorLow = new Color2();
        public Color2 colorHigh = new Color2();
        public Swatch[] swatches;
        public boolean colorFlag;
        public ColorPalette2 filter;
        public boolean clipping;

        /**
         * Only colorLow and colorHigh get new objects, filled from this state; pens, label,
         * swatches and filter are shared with the source.
         */
        public FrameState copy() {
            FrameState newCopy = new FrameState();
            newCopy.pen = pen;
            newCopy.penStyle = penStyle;
            newCopy.secondaryPen = secondaryPen;
            newCopy.alpha = alpha;
            newCopy.alphaSet = alphaSet;
            newCopy.gamma = gamma;
            newCopy.compositeMode = compositeMode;
            newCopy.label = label;
            colorLow.copyTo(newCopy.colorLow);
            colorHigh.copyTo(newCopy.colorHigh);
            newCopy.swatches = swatches;
            newCopy.colorFlag = colorFlag;
            newCopy.filter = filter;
            newCopy.clipping = clipping;
            return newCopy;
        }
    }
}
