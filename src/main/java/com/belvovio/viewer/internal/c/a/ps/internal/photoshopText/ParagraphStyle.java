/*
 * Stores paragraph layout settings in plain fields behind the ParagraphProperties interface, with
 * one getter and setter per field and no validation or range checks. Copying into another
 * ParagraphProperties and comparing with one are both handed to TextStyleUtils, so this class only
 * carries the values. A fresh instance has every number at zero, every flag false and all five
 * array fields null until they are set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.vendor.imaging.ps.formats.psd.layers.text.ParagraphProperties;

public class ParagraphStyle implements ParagraphProperties {
    /**
     * Kept as a raw int; the setter accepts any value, so no range is enforced here.
     */
    private int justification;

    private double firstLineIndent;

    private double startIndent;

    private double endIndent;

    private double spaceBefore;

    private double spaceAfter;

    /**
     * The hyphenation settings here and below are independent fields; nothing in this class ties
     * them together, so for example preHyphen may be set larger than hyphenatedWordSize without
     * complaint.
     */
    private boolean autoHyphenate;

    private int hyphenatedWordSize;

    private int preHyphen;

    private int postHyphen;

    private int consecutiveHyphens;

    private double zone;

    /**
     * Each of the five double[] fields holds whatever array the caller passes in. The setter
     * stores that reference and the getter returns it, so changing the array's elements after a
     * set or get also changes this style.
     */
    private double[] wordSpacing;

    private double[] letterSpacing;

    private double[] glyphSpacing;

    private double autoLeading;

    private int leadingType;

    private boolean hanging;

    private boolean burasagari;

    private int kinsokuOrder;

    private boolean everyLineComposer;

    /**
     * Min and max word spacing have setters of their own and are stored apart from wordSpacing, so
     * setting any one of the three leaves the other two unchanged.
     */
    private double[] minWordSpacing;

    private double[] maxWordSpacing;

    @Override
    public final int getJustification() {
        return this.justification;
    }

    @Override
    public final void setJustification(int justification) {
        this.justification = justification;
    }

    @Override
    public final double getFirstLineIndent() {
        return this.firstLineIndent;
    }

    @Override
    public final void setFirstLineIndent(double firstLineIndent) {
        this.firstLineIndent = firstLineIndent;
    }

    @Override
    public final double getStartIndent() {
        return this.startIndent;
    }

    @Override
    public final void setStartIndent(double startIndent) {
        this.startIndent = startIndent;
    }

    @Override
    public final double getEndIndent() {
        return this.endIndent;
    }

    @Override
    public final void setEndIndent(double endIndent) {
        this.endIndent = endIndent;
    }

    @Override
    public final double getSpaceBefore() {
        return this.spaceBefore;
    }

    @Override
    public final void setSpaceBefore(double spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    @Override
    public final double getSpaceAfter() {
        return this.spaceAfter;
    }

    @Override
    public final void setSpaceAfter(double spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    /**
     * The boolean accessors use the get prefix instead of is because they implement the
     * ParagraphProperties methods under those names.
     */
    @Override
    public final boolean getAutoHyphenate() {
        return this.autoHyphenate;
    }

    @Override
    public final void setAutoHyphenate(boolean autoHyphenate) {
        this.autoHyphenate = autoHyphenate;
    }

    @Override
    public final int getHyphenatedWordSize() {
        return this.hyphenatedWordSize;
    }

    @Override
    public final void setHyphenatedWordSize(int hyphenatedWordSize) {
        this.hyphenatedWordSize = hyphenatedWordSize;
    }

    @Override
    public final int getPreHyphen() {
        return this.preHyphen;
    }

    @Override
    public final void setPreHyphen(int preHyphen) {
        this.preHyphen = preHyphen;
    }

    @Override
    public final int getPostHyphen() {
        return this.postHyphen;
    }

    @Override
    public final void setPostHyphen(int postHyphen) {
        this.postHyphen = postHyphen;
    }

    @Override
    public final int getConsecutiveHyphens() {
        return this.consecutiveHyphens;
    }

    @Override
    public final void setConsecutiveHyphens(int consecutiveHyphens) {
        this.consecutiveHyphens = consecutiveHyphens;
    }

    @Override
    public final double getZone() {
        return this.zone;
    }

    @Override
    public final void setZone(double zone) {
        this.zone = zone;
    }

    @Override
    public final double[] getWordSpacing() {
        return this.wordSpacing;
    }

    @Override
    public final void setWordSpacing(double[] wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    @Override
    public final double[] getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public final void setLetterSpacing(double[] letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    @Override
    public final double[] getGlyphSpacing() {
        return this.glyphSpacing;
    }

    @Override
    public final void setGlyphSpacing(double[] glyphSpacing) {
        this.glyphSpacing = glyphSpacing;
    }

    @Override
    public final double getAutoLeading() {
        return this.autoLeading;
    }

    @Override
    public final void setAutoLeading(double autoLeading) {
        this.autoLeading = autoLeading;
    }

    @Override
    public final int getLeadingType() {
        return this.leadingType;
    }

    @Override
    public final void setLeadingType(int leadingType) {
        this.leadingType = leadingType;
    }

    @Override
    public final boolean getHanging() {
        return this.hanging;
    }

    @Override
    public final void setHanging(boolean hanging) {
        this.hanging = hanging;
    }

    @Override
    public final boolean getBurasagari() {
        return this.burasagari;
    }

    @Override
    public final void setBurasagari(boolean burasagari) {
        this.burasagari = burasagari;
    }

    @Override
    public final int getKinsokuOrder() {
        return this.kinsokuOrder;
    }

    @Override
    public final void setKinsokuOrder(int kinsokuOrder) {
        this.kinsokuOrder = kinsokuOrder;
    }

    @Override
    public final boolean getEveryLineComposer() {
        return this.everyLineComposer;
    }

    @Override
    public final void setEveryLineComposer(boolean everyLineComposer) {
        this.everyLineComposer = everyLineComposer;
    }

    public final double[] getMinWordSpacing () {return this.minWordSpacing;}

    public final void setMinWordSpacing(double[] minWordSpacing ) {this.minWordSpacing = minWordSpacing ;}

    public final double[] getMaxWordSpacing() {return this.maxWordSpacing;}

    public final void setMaxWordSpacing(double[] maxWordSpacing) {this.maxWordSpacing = maxWordSpacing;}

    /**
     * Passes this style as the first argument and the target as the second to
     * TextStyleUtils.copyParagraphStyle. Which fields move, and how the arrays are handled, is
     * decided there.
     */
    @Override
    public final void apply(ParagraphProperties properties) {
        TextStyleUtils.copyParagraphStyle(this, properties);
    }

    /**
     * Delegates to TextStyleUtils.isSameParagraphStyle, with the arguments in the same order as
     * apply. equals is not overridden, so Object.equals and hash-based collections still compare
     * instances by identity.
     */
    public final boolean isEqual(ParagraphProperties properties) {
        return TextStyleUtils.isSameParagraphStyle(this, properties);
    }
}
