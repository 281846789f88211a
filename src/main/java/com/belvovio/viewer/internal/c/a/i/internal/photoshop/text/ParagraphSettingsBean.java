/*
 * Plain ColorComponents implementation holding the same paragraph fields as
 * DefaultParagraphSettings, behind the same accessor-to-field mapping (getBitDepth to
 * justification, getCyan to firstLineIndent, and so on). It also holds tabStops and columnWidths,
 * which TextStyleUtils neither copies nor compares. Unlike DefaultParagraphSettings, it sets no
 * defaults and checks nothing: numbers start at 0, flags at false and arrays at null, and any
 * array is stored as given. copyFrom and isSameAs delegate to TextStyleUtils.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

public class ParagraphSettingsBean implements ColorComponents {
    private int justification;

    @Override
    public int getBitDepth() {
        return this.justification;
    }

    @Override
    public void setBitDepth(int value) {
        this.justification = value;
    }

    private double firstLineIndent;

    @Override
    public double getCyan() {
        return this.firstLineIndent;
    }

    @Override
    public void setCyan(double value) {
        this.firstLineIndent = value;
    }

    private double startIndent;

    @Override
    public double getMagenta() {
        return this.startIndent;
    }

    @Override
    public void setMagenta(double value) {
        this.startIndent = value;
    }

    private double endIndent;

    @Override
    public double getYellow() {
        return this.endIndent;
    }

    @Override
    public void setYellow(double value) {
        this.endIndent = value;
    }

    private double spaceBefore;

    @Override
    public double getBlack() {
        return this.spaceBefore;
    }

    @Override
    public void setBlack(double value) {
        this.spaceBefore = value;
    }

    private double spaceAfter;

    @Override
    public double getAlpha() {
        return this.spaceAfter;
    }

    @Override
    public void setAlpha(double value) {
        this.spaceAfter = value;
    }

    private boolean autoHyphenate;

    @Override
    public boolean isLinear() {
        return this.autoHyphenate;
    }

    @Override
    public void setLinear(boolean value) {
        this.autoHyphenate = value;
    }

    private int hyphenatedWordSize;

    @Override
    public int getWidth() {
        return this.hyphenatedWordSize;
    }

    @Override
    public void setWidth(int value) {
        this.hyphenatedWordSize = value;
    }

    private int preHyphen;

    @Override
    public int getHeight() {
        return this.preHyphen;
    }

    @Override
    public void setHeight(int value) {
        this.preHyphen = value;
    }

    private int postHyphen;

    @Override
    public int getStride() {
        return this.postHyphen;
    }

    @Override
    public void setStride(int value) {
        this.postHyphen = value;
    }

    private int consecutiveHyphens;

    @Override
    public int getOffsetValue() {
        return this.consecutiveHyphens;
    }

    @Override
    public void setOffsetValue(int value) {
        this.consecutiveHyphens = value;
    }

    private double zone;

    @Override
    public double getGamma() {
        return this.zone;
    }

    @Override
    public void setGamma(double value) {
        this.zone = value;
    }

    /**
     * No length or null check here. A bean whose spacing arrays are still null makes
     * DefaultParagraphSettings.copyFrom throw when the bean is the source.
     */
    private double[] wordSpacing;

    @Override
    public double[] getLowValues() {
        return this.wordSpacing;
    }

    /**
     * Stores the caller's array reference, and getLowValues returns that same reference.
     */
    @Override
    public void setLowValues(double[] value) {
        this.wordSpacing = value;
    }

    private double[] letterSpacing;

    @Override
    public double[] getHighValues() {
        return this.letterSpacing;
    }

    @Override
    public void setHighValues(double[] value) {
        this.letterSpacing = value;
    }

    private double[] glyphSpacing;

    @Override
    public double[] getWeights() {
        return this.glyphSpacing;
    }

    @Override
    public void setWeights(double[] value) {
        this.glyphSpacing = value;
    }

    /**
     * Starts at 0, not the 1.2f that DefaultParagraphSettings uses; hyphenatedWordSize and zone
     * likewise start at 0 rather than 6 and 36. A fresh bean and a fresh DefaultParagraphSettings
     * therefore do not compare as the same.
     */
    private double leading;

    @Override
    public double getThreshold() {
        return this.leading;
    }

    @Override
    public void setThreshold(double value) {
        this.leading = value;
    }

    private int wrapMode;

    @Override
    public int getCount() {
        return this.wrapMode;
    }

    @Override
    public void setCount(int value) {
        this.wrapMode = value;
    }

    private boolean hanging;

    @Override
    public boolean isSigned() {
        return this.hanging;
    }

    @Override
    public void setSigned(boolean value) {
        this.hanging = value;
    }

    private boolean hyphenateCapitalizedWords;

    @Override
    public boolean isCompressed() {
        return this.hyphenateCapitalizedWords;
    }

    @Override
    public void setCompressed(boolean value) {
        this.hyphenateCapitalizedWords = value;
    }

    private int dropCapLines;

    @Override
    public int getLevel() {
        return this.dropCapLines;
    }

    @Override
    public void setLevel(int value) {
        this.dropCapLines = value;
    }

    private boolean everyLineComposer;

    @Override
    public boolean isReversed() {
        return this.everyLineComposer;
    }

    @Override
    public void setReversed(boolean value) {
        this.everyLineComposer = value;
    }

    /**
     * Outside the property set TextStyleUtils handles. copyFrom leaves it unchanged, and isSameAs
     * can return true for two beans with different tab stops.
     */
    private double[] tabStops;

    public double[] getTabStops() {
        return this.tabStops;
    }

    public void setTabStops(double[] value) {
        this.tabStops = value;
    }

    /**
     * Like tabStops, this field is neither copied nor compared by copyFrom and isSameAs.
     */
    private double[] columnWidths;

    public double[] getColumnWidths() {
        return this.columnWidths;
    }

    public void setColumnWidths(double[] value) {
        this.columnWidths = value;
    }

    /**
     * Copies the 21 shared properties from any ColorComponents. Because the setters here store
     * arrays as given, a DefaultParagraphSettings source leaves this bean holding that source's
     * own spacing arrays, so writes into them affect both.
     */
    @Override
    public final void copyFrom(ColorComponents source) {
        TextStyleUtils.copyParagraphSettings(this, source);
    }

    @Override
    public final boolean isSameAs(ColorComponents other) {
        return TextStyleUtils.isSameParagraphSettings(this, other);
    }
}
