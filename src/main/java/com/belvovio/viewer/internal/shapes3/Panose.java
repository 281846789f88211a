package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Answers questions about Truetype font Panose classification.<br />
 */
class Panose {

    /**
     * Always exactly 10 bytes. The field is never reassigned, so a new instance reads as all zero
     * until a valid array is set.
     */
    private byte[] bytes = new byte[10];

    /**
     * Initializes a new instance of the Panose class.
     */
    Panose() {

    }

    /**
     * Initializes a new instance of the Panose class.
     *
     * @param panose Font family classification.
     */
    Panose(byte[] panose) {
        this();
        setPanose(panose);
    }

    /**
     * Sets the Panose of this instance.
     *
     * @param value The Panose of this instance.
     */
    final void setPanose(byte[] value) {
        // Null or any length other than 10 is ignored without error, and the previous values stay
        // in place.
        if (value == null || value.length != 10) {
            return;
        }
        SystemArray.wrap(value).copyTo(SystemArray.wrap(bytes), 0);
    }

    /**
     * The Family Type of this instance.
     *
     * @return The Family Type of this instance.
     */
    final int getFamilyKind() {
        // Masking reads the byte as 0..255 rather than signed, so 0x9A gives 154, not -102. Every
        // getter below does the same.
        return this.bytes[0] & 0xFF;
    }

    /**
     * The Serif Style of this instance.
     *
     * @return The Serif Style of this instance.
     */
    final int getSerifStyle() {
        return this.bytes[1] & 0xFF;
    }

    /**
     * The Weight of this instance.
     *
     * @return The Weight of this instance.
     */
    final int getWeight() {
        return this.bytes[2] & 0xFF;
    }

    /**
     * The Proportion of this instance.
     *
     * @return The Proportion of this instance.
     */
    final int getProportion() {
        return this.bytes[3] & 0xFF;
    }

    /**
     * The Contrast of this instance.
     *
     * @return The Contrast of this instance.
     */
    final int getContrast() {
        return this.bytes[4] & 0xFF;
    }

    /**
     * The Stroke Variation of this instance.
     *
     * @return The Stroke Variation of this instance.
     */
    final int getStrokeVariation() {
        return this.bytes[5] & 0xFF;
    }

    /**
     * The Arm Style of this instance.
     *
     * @return The Arm Style of this instance.
     */
    final int getArmStyle() {
        return this.bytes[6] & 0xFF;
    }

    /**
     * The Letterform of this instance.
     *
     * @return The Letterform of this instance.
     */
    final int getLetterForm() {
        return this.bytes[7] & 0xFF;
    }

    /**
     * The Midline of this instance.
     *
     * @return The Midline of this instance.
     */
    final int getMidline() {
        return this.bytes[8] & 0xFF;
    }

    /**
     * The X height of this instance.
     *
     * @return The X height of this instance.
     */
    final int getXHeight() {
        return this.bytes[9] & 0xFF;
    }

    /**
     * Gets a value indicating whether this instance is all zero.
     *
     * @return a value indicating whether this instance is all zero.
     */
    final boolean isAllZero() {
        // True for a fresh instance, or one whose every setPanose call was rejected.
        for (int i = 0; i < 10; i++) {
            if ((this.bytes[i] & 0xFF) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines whether the specified panose is possibly the same typeface.
     * <p>
     * A zero entry in either Panose is treated as a wildcard; all other
     * entries must be equal.
     *
     * @param compareTo The second Panose to compare with this instance.
     * @return If the panose is possibly the same typeface.
     */
    public final boolean isCompatibleWith(Panose compareTo) {
        // Zero on either side matches anything, so an all-zero Panose is compatible with every
        // other one. A null compareTo throws.
        for (int i = 0; i < 10; i++) {
            if (((this.bytes[i] & 0xFF) != 0) && ((compareTo.bytes[i] & 0xFF) != 0) && ((this.bytes[i] & 0xFF)
                    != (compareTo.bytes[i] & 0xFF))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the nearest match Panose to a collection of Panose.
     * <p>
     * A Panose is considered to be a fixed width font if the proportion
     * is monospaced, and is treated as a special case.
     * <p>
     * Returns an empty string if the collection is empty.
     *
     * @param candidates The list of Panose to attempt to find a nearest match.
     * @return The nearest Panose value out of the collection.
     */
    public final String findNearest(Dictionary2<byte[], String> candidates) {

        // If candidates is empty, neither loop runs and "" is returned.
        double nearestDistance = Double.MAX_VALUE;
        String nearestValue = "";

        // Per-entry weights: a Proportion gap of 2 adds (2*10)^2 = 400, while a Serif Style gap of
        // 50 adds only (50*0.01)^2 = 0.25.
        final double[] parameterWeight = new double[]{1d, 0.01d, 1d, 10d, 1d, 10d, 1d, 1d, 1d, 1d};


        Dictionary2<byte[], String> candidatesFiltered = new Dictionary2<byte[], String>();

        // Drop fixed-width candidates unless this instance is fixed width too
        Iterator<KeyValuePair2<byte[], String>> iterator = candidates.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<byte[], String> entry = iterator.next();
                // Each key needs at least 4 bytes here and 10 in the distance loop, or indexing
                // throws. A key with Proportion 9 is kept only when this instance is also 9; other
                // keys are always kept.
                if (((this.bytes[3] & 0xFF) == 9) && ((entry.getKey()[3] & 0xFF) == 9)) {
                    candidatesFiltered.addItem(entry.getKey(), entry.getValue());
                } else if ((entry.getKey()[3] & 0xFF) != 9) {
                    candidatesFiltered.addItem(entry.getKey(), entry.getValue());
                }
            }
        } finally {
            // Runs even if the loop throws, so a disposable iterator is always released.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // When every candidate was fixed width and this instance is not, fall back to the whole
        // set so a match is still found.
        if (candidatesFiltered.size() == 0) {
            candidatesFiltered = new Dictionary2<byte[], String>(candidates);
        }

        // Weighted euclidean distance over the non-zero entries of this instance
        iterator = candidatesFiltered.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<byte[], String> entry = iterator.next();
                double sum = 0.0;
                for (int i = 0; i < 10; i++) {
                    // Zero entries of this instance are wildcards and add nothing. For an all-zero
                    // instance every distance is 0, so the first candidate in iteration order
                    // wins.
                    if ((this.bytes[i] & 0xFF) != 0) {
                        double diff = (((this.bytes[i] & 0xFF) - (entry.getKey()[i] & 0xFF)) * parameterWeight[i]);
                        sum += MathUtils.pow(diff, 2);
                    }
                }
                sum = MathUtils.sqrt(sum);

                // Strict less-than keeps the earlier candidate on a tie.
                if (sum < nearestDistance) {
                    nearestDistance = sum;
                    nearestValue = entry.getValue();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return nearestValue;
    }

    @Override
    public String toString() {
        // Each field shows its raw byte in hex followed by the name looked up for its value.
        return StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concat("FontPanose: ", StringUtil.concat("FamilyKind: [0x", ByteHelper.format(this.bytes[0], "X2"), "]", EnumConverter.getName(PanoseFamily.class, this.getFamilyKind()))), StringUtil.concat(" * SerifStyle: [0x", ByteHelper.format(this.bytes[1], "X2"), "]", EnumConverter.getName(ArrowTypes.class, this.getSerifStyle()))), StringUtil.concat(" * Weight: [0x", ByteHelper.format(this.bytes[2], "X2"), "]", EnumConverter.getName(FontWeight.class, this.getWeight()))), StringUtil.concat(" * Proportion: [0x", ByteHelper.format(this.bytes[3], "X2"), "]", EnumConverter.getName(PanoseProportion.class, this.getProportion()))), StringUtil.concat(" * Contrast: [0x", ByteHelper.format(this.bytes[4], "X2"), "]", EnumConverter.getName(PriorityLevel.class, this.getContrast()))), StringUtil.concat(" * StrokeVariation: [0x", ByteHelper.format(this.bytes[5], "X2"), "]", EnumConverter.getName(SlideTransitionKind.class, this.getStrokeVariation()))), StringUtil.concat(" * ArmStyle: [0x", ByteHelper.format(this.bytes[6], "X2"), "]", EnumConverter.getName(GlyphShapeType.class, this.getArmStyle()))), StringUtil.concat(" * LetterForm: [0x", ByteHelper.format(this.bytes[7], "X2"), "]", EnumConverter.getName(TextFitMode.class, this.getLetterForm()))), StringUtil.concat(" * Midline: [0x", ByteHelper.format(this.bytes[8], "X2"), "]", EnumConverter.getName(PanoseSerifStyle.class, this.getMidline()))), StringUtil.concat(" * Xheight: [0x", ByteHelper.format(this.bytes[9], "X2"), "]", EnumConverter.getName(LabelFitMode.class, this.getXHeight())));
    }
}
