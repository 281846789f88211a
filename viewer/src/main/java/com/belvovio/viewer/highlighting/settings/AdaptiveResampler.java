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
         */
        void setCss(String css);
    }

    private final PageDecoder cssReceiver;
    private final boolean inlineStyles;
    private boolean cssClassesEnabled;
    private String cssClassName = "hl";

    private AdaptiveResampler(PageDecoder cssReceiver, boolean inlineStyles) {
        this.cssReceiver = cssReceiver;
        this.inlineStyles = inlineStyles;
    }

    /**
     * Creates settings whose style sheet is handed to a receiver; tokens carry no inline styles.
     */
    public static AdaptiveResampler forCssReceiver(PageDecoder receiver) {
        if (receiver == null) {
            throw new IllegalArgumentException("receiver");
        }
        return new AdaptiveResampler(receiver, false);
    }

    /**
     * Creates settings without a style sheet receiver. With inline styles each token carries its
     * style, so that the output needs no style sheet.
     */
    public static AdaptiveResampler create(boolean inlineStyles) {
        return new AdaptiveResampler(null, inlineStyles);
    }

    /**
     * Gets the receiver of the style sheet, or null.
     */
    public PageDecoder getCssReceiver() {
        return this.cssReceiver;
    }

    /**
     * Tells whether each token carries its style inline.
     */
    public boolean isInlineStyles() {
        return this.inlineStyles;
    }

    /**
     * Tells whether tokens are marked with CSS classes.
     */
    public boolean isCssClassesEnabled() {
        return this.cssClassesEnabled;
    }

    /**
     * Sets whether tokens are marked with CSS classes. Tokens without classes carry inline styles.
     */
    public void setCssClassesEnabled(boolean value) {
        this.cssClassesEnabled = value;
    }

    /**
     * Gets the prefix of the CSS class names.
     */
    public String getCssClassName() {
        return this.cssClassName;
    }

    /**
     * Sets the prefix of the CSS class names. The prefix must not be empty.
     */
    public void setCssClassName(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("value");
        }
        this.cssClassName = value;
    }
}
