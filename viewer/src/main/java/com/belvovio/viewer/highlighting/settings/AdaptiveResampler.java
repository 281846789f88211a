package com.belvovio.viewer.highlighting.settings;

/**
 * The output settings of {@link com.belvovio.viewer.highlighting.HtmlCssInliner}: whether tokens
 * are marked with CSS classes, inline styles or both, the class name prefix, and the receiver of
 * the style sheet of the classes.
 */
public final class AdaptiveResampler {
    /**
     * Receives the style sheet of highlighted output.
     */
    public interface PageDecoder {
        /**
         * Receives the style sheet of the CSS classes used by highlighted output.
         *
         * @param css the style sheet.
         */
        void setCss(String css);
    }

    private final PageDecoder cssReceiver;
    private final boolean inlineStyles;
    private boolean cssClassesEnabled;
    private String cssClassName = "hl";

    private AdaptiveResampler(final PageDecoder cssReceiver, final boolean inlineStyles) {
        this.cssReceiver = cssReceiver;
        this.inlineStyles = inlineStyles;
    }

    /**
     * Creates settings whose style sheet is handed to a receiver; tokens carry no inline styles.
     *
     * @param receiver the receiver of the style sheet.
     * @return the settings.
     */
    public static AdaptiveResampler forCssReceiver(final PageDecoder receiver) {
        if (receiver == null) {
            throw new IllegalArgumentException("receiver");
        }
        return new AdaptiveResampler(receiver, false);
    }

    /**
     * Creates settings without a style sheet receiver.
     *
     * @param inlineStyles whether each token carries its style inline, so that the output needs
     *                     no style sheet.
     * @return the settings.
     */
    public static AdaptiveResampler create(final boolean inlineStyles) {
        return new AdaptiveResampler(null, inlineStyles);
    }

    /**
     * Gets the receiver of the style sheet.
     *
     * @return the receiver, or null.
     */
    public PageDecoder getCssReceiver() {
        return this.cssReceiver;
    }

    /**
     * Tells whether each token carries its style inline.
     *
     * @return true for inline styles.
     */
    public boolean isInlineStyles() {
        return this.inlineStyles;
    }

    /**
     * Tells whether tokens are marked with CSS classes.
     *
     * @return true for CSS classes.
     */
    public boolean isCssClassesEnabled() {
        return this.cssClassesEnabled;
    }

    /**
     * Sets whether tokens are marked with CSS classes. Tokens without classes carry inline styles.
     *
     * @param value true for CSS classes.
     */
    public void setCssClassesEnabled(final boolean value) {
        this.cssClassesEnabled = value;
    }

    /**
     * Gets the prefix of the CSS class names.
     *
     * @return the prefix.
     */
    public String getCssClassName() {
        return this.cssClassName;
    }

    /**
     * Sets the prefix of the CSS class names.
     *
     * @param value the prefix; must not be empty.
     */
    public void setCssClassName(final String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("value");
        }
        this.cssClassName = value;
    }
}
