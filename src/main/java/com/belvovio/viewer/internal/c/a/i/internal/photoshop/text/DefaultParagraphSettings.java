/*
 * Paragraph settings whose ColorComponents accessors read and write paragraph layout fields:
 * getBitDepth and setBitDepth hold justification, getCyan holds firstLineIndent, and so on through
 * isReversed for everyLineComposer. The constructor fills defaults, including three spacing
 * arrays. Those arrays are stored only through setLowValues, setHighValues and setWeights, which
 * run validateSpacing, so each stays non-null with exactly three entries. setProperty assigns
 * fields by string name from boxed values, and copyFrom and isSameAs hand the whole set to
 * TextStyleUtils.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.c.a.i.c.b.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class DefaultParagraphSettings implements ColorComponents {
    private int justification;
    private double firstLineIndent;
    private double startIndent;
    private double endIndent;
    private double spaceBefore;
    private double spaceAfter;
    private boolean autoHyphenate;
    private int hyphenatedWordSize;
    private int preHyphen;
    private int postHyphen;
    private int consecutiveHyphens;
    private double zone;
    /**
     * Each of the three spacing arrays is checked to be non-null with length 3 before it is
     * stored. Its getter returns the stored array itself, so a caller writing into it changes
     * these settings directly, though it cannot change the length.
     */
    private double[] wordSpacing;
    private double[] letterSpacing;
    private double[] glyphSpacing;
    private double leading;
    private int wrapMode;
    private boolean hanging;
    private boolean hyphenateCapitalizedWords;
    private int dropCapLines;
    private boolean everyLineComposer;

    public DefaultParagraphSettings() {
        this.justification = 0;
        this.firstLineIndent = 0.0D;
        this.startIndent = 0.0D;
        this.endIndent = 0.0D;
        this.spaceBefore = 0.0D;
        this.spaceAfter = 0.0D;
        this.autoHyphenate = false;
        this.hyphenatedWordSize = 6;
        this.preHyphen = 0;
        this.postHyphen = 0;
        this.consecutiveHyphens = 0;
        this.zone = 36.0D;
        // Each call gets its own array literal, so the three arrays start with equal values but
        // are not shared. The defaults pass through the same validating setters as any later
        // value.
        setLowValues(new double[] { 1.0D, 1.0D, 1.33D });
        setHighValues(new double[] { 1.0D, 1.0D, 1.33D });
        setWeights(new double[] { 1.0D, 1.0D, 1.33D });
        this.hanging = false;
        // hyphenateCapitalizedWords and dropCapLines are not assigned here, so they start at false
        // and 0.
        this.everyLineComposer = false;
        this.wrapMode = 0;
        // 1.2000000476837158 is 1.2f widened to double. It differs from 1.2 by about 4.8e-8, which
        // is inside the 1e-5 tolerance TextStyleUtils uses, so the two compare as the same leading
        // there.
        this.leading = 1.2000000476837158D;
    }

    /**
     * Each ColorComponents accessor below maps one to one onto a single paragraph field; go by the
     * field each method touches, not by the accessor's name.
     */
    @Override
    public final int getBitDepth() {
        return this.justification;
    }

    @Override
    public final void setBitDepth(int value) {
        this.justification = value;
    }

    @Override
    public final double getCyan() {
        return this.firstLineIndent;
    }

    @Override
    public final void setCyan(double value) {
        this.firstLineIndent = value;
    }

    @Override
    public final double getMagenta() {
        return this.startIndent;
    }

    @Override
    public final void setMagenta(double value) {
        this.startIndent = value;
    }

    @Override
    public final double getYellow() {
        return this.endIndent;
    }

    @Override
    public final void setYellow(double value) {
        this.endIndent = value;
    }

    @Override
    public final double getBlack() {
        return this.spaceBefore;
    }

    @Override
    public final void setBlack(double value) {
        this.spaceBefore = value;
    }

    @Override
    public final double getAlpha() {
        return this.spaceAfter;
    }

    @Override
    public final void setAlpha(double value) {
        this.spaceAfter = value;
    }

    @Override
    public final boolean isLinear() {
        return this.autoHyphenate;
    }

    @Override
    public final void setLinear(boolean value) {
        this.autoHyphenate = value;
    }

    @Override
    public final int getWidth() {
        return this.hyphenatedWordSize;
    }

    @Override
    public final void setWidth(int value) {
        this.hyphenatedWordSize = value;
    }

    @Override
    public final int getHeight() {
        return this.preHyphen;
    }

    @Override
    public final void setHeight(int value) {
        this.preHyphen = value;
    }

    @Override
    public final int getStride() {
        return this.postHyphen;
    }

    @Override
    public final void setStride(int value) {
        this.postHyphen = value;
    }

    @Override
    public final int getOffsetValue() {
        return this.consecutiveHyphens;
    }

    @Override
    public final void setOffsetValue(int value) {
        this.consecutiveHyphens = value;
    }

    @Override
    public final double getGamma() {
        return this.zone;
    }

    @Override
    public final void setGamma(double value) {
        this.zone = value;
    }

    @Override
    public final double[] getLowValues() {
        return this.wordSpacing;
    }

    /**
     * The check runs before the assignment, so a rejected array throws InvalidOperationException2
     * and leaves the previous array in place. The array reference itself is stored.
     */
    @Override
    public final void setLowValues(double[] values) {
        validateSpacing(values, "WordSpacing");
        this.wordSpacing = values;
    }

    @Override
    public final double[] getHighValues() {
        return this.letterSpacing;
    }

    @Override
    public final void setHighValues(double[] values) {
        validateSpacing(values, "LetterSpacing");
        this.letterSpacing = values;
    }

    @Override
    public final double[] getWeights() {
        return this.glyphSpacing;
    }

    @Override
    public final void setWeights(double[] values) {
        validateSpacing(values, "GlyphSpacing");
        this.glyphSpacing = values;
    }

    @Override
    public final double getThreshold() {
        return this.leading;
    }

    @Override
    public final void setThreshold(double value) {
        this.leading = value;
    }

    @Override
    public final int getCount() {
        return this.wrapMode;
    }

    @Override
    public final void setCount(int value) {
        this.wrapMode = value;
    }

    @Override
    public final boolean isSigned() {
        return this.hanging;
    }

    @Override
    public final void setSigned(boolean value) {
        this.hanging = value;
    }

    @Override
    public final boolean isCompressed() {
        return this.hyphenateCapitalizedWords;
    }

    @Override
    public final void setCompressed(boolean value) {
        this.hyphenateCapitalizedWords = value;
    }

    @Override
    public final int getLevel() {
        return this.dropCapLines;
    }

    @Override
    public final void setLevel(int value) {
        this.dropCapLines = value;
    }

    @Override
    public final boolean isReversed() {
        return this.everyLineComposer;
    }

    @Override
    public final void setReversed(boolean value) {
        this.everyLineComposer = value;
    }

    /**
     * The source's arrays go through this object's validating setters. A source holding a null or
     * wrong-length spacing array therefore makes this throw partway, after the fields that
     * copyParagraphSettings sets earlier have already changed.
     */
    @Override
    public final void copyFrom(ColorComponents source) {
        TextStyleUtils.copyParagraphSettings(this, source);
    }

    /**
     * Doubles match within 1e-5 and everything else exactly; see
     * TextStyleUtils.isSameParagraphSettings.
     */
    @Override
    public final boolean isSameAs(ColorComponents other) {
        return TextStyleUtils.isSameParagraphSettings(this, other);
    }

    /**
     * These strings match entries 0 and 14 of propertyNames. LETTER_SPACING is also the label
     * setHighValues passes to validateSpacing.
     */
    public static final String JUSTIFICATION = "Justification";
    public static final String LETTER_SPACING = "LetterSpacing";

    /**
     * The position of a name in this list is its case number in setProperty. Inserting or
     * reordering names changes which field each name writes. Leading, wrap mode and drop-cap lines
     * have no entry, so they cannot be set by name.
     */
    private static final StringIndex propertyNames = new StringIndex(new String[] { "Justification", "FirstLineIndent", "StartIndent", "EndIndent", "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize",
            "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer" });

    /**
     * Looks up the name's position and converts the value with TypeHelper to the field's type. For
     * example, "Zone" is at position 11 and sets zone from a boxed double. An index that no case
     * covers reaches the default branch and throws PsdFormatException.
     */
    public final void setProperty(String propertyName, Object propertyValue) {
        switch (propertyNames.indexOf(propertyName)) {
            case 0:
                this.justification = TypeHelper.unbox(propertyValue, Integer.TYPE).intValue();
                break;
            case 1:
                this.firstLineIndent = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 2:
                this.startIndent = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 3:
                this.endIndent = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 4:
                this.spaceBefore = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 5:
                this.spaceAfter = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 6:
                this.autoHyphenate = TypeHelper.unbox(propertyValue, Boolean.TYPE).booleanValue();
                break;
            case 7:
                this.hyphenatedWordSize = TypeHelper.unbox(propertyValue, Integer.TYPE).intValue();
                break;
            case 8:
                this.preHyphen = TypeHelper.unbox(propertyValue, Integer.TYPE).intValue();
                break;
            case 9:
                this.postHyphen = TypeHelper.unbox(propertyValue, Integer.TYPE).intValue();
                break;
            case 10:
                this.consecutiveHyphens = TypeHelper.unbox(propertyValue, Integer.TYPE).intValue();
                break;
            case 11:
                this.zone = TypeHelper.unbox(propertyValue, Double.TYPE).doubleValue();
                break;
            case 12:
                break;
            // The three spacing cases go through the public setters rather than assigning fields,
            // so values set by name get the same null and length-3 check.
            case 13:
                setLowValues(TypeHelper.cast(propertyValue, double[].class));
                break;
            case 14:
                setHighValues(TypeHelper.cast(propertyValue, double[].class));
                break;
            case 15:
                setWeights(TypeHelper.cast(propertyValue, double[].class));
                break;
            case 16:
                this.hanging = TypeHelper.unbox(propertyValue, Boolean.TYPE).booleanValue();
                break;
            case 17:
                this.everyLineComposer = TypeHelper.unbox(propertyValue, Boolean.TYPE).booleanValue();
                break;
            default:
                throw new PsdFormatException("Unknown property name");
        }
    }

    /**
     * spacingType only labels the message. For example, a two-element array passed to setLowValues
     * throws with "Length of WordSpacing property must be equal to 3".
     */
    private static void validateSpacing(double[] spacingArray, String spacingType) {
        if (spacingArray == null) {
            throw new InvalidOperationException2(StringHelper.concat(new String[] { spacingType, " property can not be null" }));
        }
        // This test runs after the null test, so length is never read from a null reference.
        if (spacingArray.length != 3) {
            throw new InvalidOperationException2(StringHelper.concat(new String[] { "Length of ", spacingType, " property must be equal to 3" }));
        }
    }
}
