package com.belvovio.viewer.internal.pdf;

/**
 * Defaults are: UseStandardFont, Default layout, KeepIntact, keepLayout true and ignoreErrors
 * false. The font and font cleanup fields start as null.
 */
public final class TextRenderOptions extends ContentElement {

    /**
     * Specifies missing font handling.
     */
    private MissingFontPolicy missingFontPolicy = MissingFontPolicy.UseStandardFont;

    /**
     * An optional font to use for glyphs missing in the text's fonts.
     */
    private Font2 font;

    /**
     * Specifies garbage collection mode.
     */
    private FontCleanupMode fontCleanup;

    /**
     * Specifies layout mode.
     */
    private LayoutMode layoutMode = LayoutMode.Default;

    /**
     * Specifies overflow mode.
     */
    private OverflowMode overflowMode = OverflowMode.KeepIntact;

    /**
     * Original text formatting.
     */
    private boolean keepLayout = true;

    /**
     * Ignore exceptions in text rendering.
     */
    private boolean ignoreErrors = false;

    /**
     * Instantiates a new instance of the {@code text render options} class.
     */
    public TextRenderOptions() {
    }

    /**
     * Instantiates a new instance of the {@code text render options} class.
     *
     * @param policy Missing font action value.
     */
    public TextRenderOptions(MissingFontPolicy policy) {
        // Only the policy changes. Every other setting keeps its field default.
        missingFontPolicy = policy;
    }

    /**
     * Instantiates a new instance of the {@code text render options} class.
     *
     * @param mode Layout mode value.
     */
    public TextRenderOptions(LayoutMode mode) {
        // Only the layout mode changes. Every other setting keeps its field default.
        layoutMode = mode;
    }

    /**
     * Gets font to be used for glyphs if they are not contained in the text's
     * fonts.
     */
    public final Font2 getFont() {
        // Null unless assigned, because no constructor here sets it.
        return font;
    }

    /**
     * Gets the flag indicating what to do when a required font is not
     * installed.
     */
    public MissingFontPolicy getMissingFontPolicy() {
        return missingFontPolicy;
    }

    /**
     * Gets a flag indicating whether to remove unused fonts from the input
     * file.
     */
    public FontCleanupMode getFontCleanup() {
        // No constructor sets this, so it starts as null rather than Default.
        return fontCleanup;
    }

    /**
     * Gets a value indicating whether to use text styling.
     */
    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    /**
     * Gets a flag indicating what to do when a text exceeds the page area.
     */
    public final OverflowMode getOverflowMode() {
        return overflowMode;
    }

    /**
     * Gets or sets a value indicating whether to ignore any exceptions during
     * render.
     */
    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    private boolean flagged;

    boolean isFlagged() {
        return flagged;
    }

    public enum MissingFontPolicy {
        /**
         * Throw an exception.
         */
        ThrowException(0),

        /**
         * Use some standard font.
         */
        UseStandardFont(1),

        /**
         * Replace all occurrences of the missing font anyway.
         */
        ReplaceAnyway(2),

        /**
         * Use specified replacement font.
         */
        UseCustomReplacementFont(3);

        private final int value;

        /**
         * Returns a clone, so changes to the array do not affect values().
         */
        public static MissingFontPolicy[] copyValues() {
            return (MissingFontPolicy[]) values().clone();
        }

        MissingFontPolicy(int value) {
            this.value = value;
        }
    }

    /**
     * Specifies garbage collection mode.
     */
    public enum FontCleanupMode {
        /**
         * Do not remove any fonts.
         */
        Default(0),

        /**
         * Remove unused fonts.
         */
        RemoveUnusedFonts(1);

        private final int value;

        FontCleanupMode(int value) {
            this.value = value;
        }

    }

    /**
     * Specifies output layout during rendering.
     */
    public enum LayoutMode {
        /**
         * Default TextRenderOptions value.
         */
        Default(0),

        /**
         * Use all available formatting.
         */
        ExactlyAsISee(1),

        /**
         * Do not use any formatting.
         */
        None(3);

        private final int value;

        LayoutMode(int value) {
            this.value = value;
        }
    }

    /**
     * Specifies overflow behavior.
     */
    public enum OverflowMode {
        /**
         * Keep text intact.
         */
        KeepIntact(0),

        /**
         * Expand the page.
         */
        Expand(1),

        /**
         * Remove text when it exceeds page bounds.
         */
        Remove(2);

        private final int value;

        OverflowMode(int value) {
            this.value = value;
        }
    }
}
