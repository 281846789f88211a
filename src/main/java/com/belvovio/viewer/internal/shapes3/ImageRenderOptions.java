/*
 * Carries the options for rendering pages to images: resolution, auto-fit, grayscale,
 * transparency, font embedding, JPEG quality, page index and range, render flags, and font
 * handling. The constructor sets the defaults and adds three font substitution rules.
 * setFontOverride fills a pair of resolver fields so the effective resolver is never null. copy()
 * clones field by field and then gives the clone its own substitution collection.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class ImageRenderOptions extends OptionsBase implements ShapeNamed, Cloneable {
    private boolean autoFit;
    private int resolution;
    private boolean embedFonts;
    private boolean grayscale;
    private boolean transparent;
    /**
     * Starts at the shared NullUrlResolver instance; setFontOverride falls back to it when given
     * null.
     */
    private ResourceResolver defaultFont = com.belvovio.viewer.internal.c.a.s.c.records.NullUrlResolver.INSTANCE;
    private ResourceResolver fontOverride;
    private FontHandlingRuleCollection fontSubstitutions;
    private int jpegQuality = 85;
    private ElementBase2 pageRange;
    /**
     * Final and created once, so a clone made by copy() refers to the same ScaleLevel, and a
     * render-flag change on either object shows in both.
     */
    private final ScaleLevel renderFlags = ScaleLevel.createDefault();
    private int pageIndex = 0;
    private boolean antialias;
    private boolean smoothing;

    public ImageRenderOptions() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.fontSubstitutions = new FontHandlingRuleCollection();
        this.fontSubstitutions.addRule("Webdings", 2);
        // Anchored at both ends with \A and \z, so the pattern matches the whole name Wingdings,
        // optionally followed by one space and a 2 or 3, e.g. Wingdings 3.
        this.fontSubstitutions.addRegexRule("\\AWingdings\\s?[23]?\\z", 2);
        this.fontSubstitutions.addRule("Symbol", 2);
        this.autoFit = false;
        this.embedFonts = false;
        this.grayscale = false;
        this.transparent = false;
        this.resolution = 72;
        this.antialias = false;
        this.smoothing = true;
    }

    public final boolean isAutoFit() {
        return this.autoFit;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public final boolean isGrayscale() {
        return this.grayscale;
    }

    public final boolean isTransparent() {
        return this.transparent;
    }

    final FontHandlingRuleCollection getFontSubstitutions() {
        return this.fontSubstitutions;
    }

    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    public final void setJpegQuality(int value) {
        // Bounds are inclusive: 100 is stored, while 0 or 101 throws with the rejected value in
        // the message.
        if (value >= 1 && value <= 100) {
            this.jpegQuality = value;
        } else {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2(StringUtil.format("Value for JpegQuality ({0}) is out of range 1..100", (Object)value));
        }
    }

    public final ElementBase2 getPageRange() {
        return this.pageRange;
    }

    public final void setRenderFlags(int flags) {
        this.renderFlags.setLevel(flags);
    }

    public final boolean hasRenderFlags() {
        return this.renderFlags.isVisible();
    }

    public final void setRenderFlagsEnabled(boolean value) {
        this.renderFlags.setVisible(value);
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * fontOverride keeps the value as given, null included, while defaultFont, which
     * getEffectiveFont returns, gets the null resolver in place of null.
     */
    final void setFontOverride(ResourceResolver value) {
        this.fontOverride = value;
        ResourceResolver resolver = value;
        if (resolver == null) {
            resolver = com.belvovio.viewer.internal.c.a.s.c.records.NullUrlResolver.INSTANCE;
        }
        this.defaultFont = resolver;
    }

    final ResourceResolver getEffectiveFont() {
        return this.defaultFont;
    }

    /**
     * Object.clone copies every field reference, so the clone would share the substitution rules.
     * It gets a new collection built from this one's instead. Other reference fields, such as
     * pageRange and the resolvers, stay shared.
     */
    final ShapeNamed copy() {
        ShapeNamed imageOpts = (ShapeNamed)this.memberwiseClone();
        ((ImageRenderOptions)imageOpts).fontSubstitutions = new FontHandlingRuleCollection(this.fontSubstitutions);
        return imageOpts;
    }

    /**
     * The class implements Cloneable; the checked exception is rethrown as IllegalStateException
     * so callers need no handler.
     */
    protected Object memberwiseClone() {
        try {
            return (ImageRenderOptions)super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
