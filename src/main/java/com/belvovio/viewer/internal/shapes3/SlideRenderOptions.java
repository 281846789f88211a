package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.NullUrlResolver;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Options for rendering slides as HTML.
/// </summary>
public class SlideRenderOptions extends OptionsBase implements HtmlOptions {
    /**
     * Held as an int but returned as a byte, so any value above 127 would come back negative. 0x55
     * is the documented default of 85.
     */
    private int quality = 0x55;
    private boolean active;
    /**
     * The formatter.
     */
    private SlideHtmlFormatter htmlFormatter = null;
    /**
     * The font resolver.
     */
    private TextPosition2 fontResolver = null;
    /**
     * Resolver for URLs.
     */
    private final ResourceResolver settings;
    /**
     * The shared default HTML formatter.
     */
    private static SlideHtmlFormatter defaultFormatter = null;
    // The counter
    private final ScaleLevel counter = ScaleLevel.createDefault();
    // If this option is true, slides are rendered in svg mode.
    private boolean svgMode;

    // The metadata
    private MetadataSource metadata = new DisplaySettings();

    // The font resolver used when none is set
    private static final TextPosition2 defaultFontResolver = TextPosition2.create(new DefaultFontSource());

    /**
     * Gets the metadata.
     */
    public final MetadataSource getMetadata() {
        return metadata;
    }

    /**
     * Initializes a new instance of the <see cref="SlideRenderOptions" /> class.
     */
    public SlideRenderOptions() {
        // Use the null URL resolver
        settings = NullUrlResolver.INSTANCE;
    }

    /**
     * Gets a value indicating whether this instance is active.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Sets a value indicating whether this instance is active.
     *
     * @param value The new value.
     */
    public final void setActive(boolean value) {
        active = value;
    }

    /**
     * Initializes a new instance of the <see cref="SlideRenderOptions" /> class.
     *
     * @param settings Url resolver. If the value is <c>null</c>, the null URL resolver is used.
     */
    public SlideRenderOptions(ResourceResolver settings) {
        // Null is replaced by the null URL resolver, so getSettings never returns null.
        if (settings == null) {
            settings = NullUrlResolver.INSTANCE;
        }

        this.settings = settings;
        // This constructor starts active, unlike the no-argument one.
        active = true;
    }

    /**
     * Gets a value indicating whether svg mode is on.
     */
    public final boolean isSvgMode() {
        return svgMode;
    }

    /**
     * Sets a value indicating whether svg mode is on.
     */
    public final void setSvgMode(boolean value) {
        svgMode = value;
    }

    /**
     * Sets a <see cref="SlideHtmlFormatter" /> to use.
     *
     * @param value The value of the formatter. If value is null default formatter is used.
     */
    public final void setFormatter(Flag value) {
        // The cast throws ClassCastException for any Flag that is not a SlideHtmlFormatter.
        // Storing null makes resolveFormatter fall back to the shared default.
        this.htmlFormatter = (SlideHtmlFormatter) value;
    }

    /**
     * Resolves the HTML formatter; falls back to a shared default formatter that is created once,
     * or in svg mode to a new formatter for the given percent.
     *
     * @param percent The slide top padding in percent, used in svg mode.
     * @return The formatter.
     */
    final SlideHtmlFormatter resolveFormatter(int percent) {
        if (htmlFormatter != null) {
            return htmlFormatter;
        }

        // The non-svg default formatter is static and shared by all instances. In svg mode a
        // formatter is created for each call, so it carries the requested percent.
        if (defaultFormatter == null || isSvgMode()) {
            if (isSvgMode()) {
                // For example, percent 75 yields "padding-top: 75%;". This sizes the slide height
                // as a share of its width, and the svg is placed absolutely over it.
                return SlideHtmlFormatter.createWithStyles(StringUtil.concat(
                        "svg { position: absolute; top: 0; left: 0; } .slide { position: relative; overflow: hidden; padding-top: ", IntUtils.toStringInvariant(percent),
                        "%; }"), true);
            } else {
                defaultFormatter = SlideHtmlFormatter.createWithStyles(null, true);
            }
        }

        return defaultFormatter;
    }

    /**
     * Gets the font resolver.
     */
    public final FontResolver getFontResolver() {
        return fontResolver;
    }

    /**
     * Gets the font resolver in effect.
     */
    final TextPosition2 getEffectiveFontResolver() {
        // Falls back to the shared static resolver when none is set. getFontResolver still returns
        // null in that case.
        return fontResolver != null ? fontResolver : defaultFontResolver;
    }

    /**
     * Gets the url resolver settings.
     */
    final ResourceResolver getSettings() {
        return settings;
    }

    /**
     * Gets the quality level. The default setting is 85.
     */
    public final byte getQuality() {
        return (byte) quality;
    }

    /**
     * Gets the next ID.
     */
    public final int getNextId() {
        return counter.getLevel();
    }

    /**
     * Sets the next ID.
     *
     * @param nextId The id to set.
     */
    public final void setNextId(int nextId) {
        counter.setLevel(nextId);
    }

    /**
     * Determines whether next id is set.
     */
    public final boolean hasPendingId() {
        return counter.isVisible();
    }

    /**
     * Gets the counter holder.
     */
    final ScaleLevel getCounter() {
        return counter;
    }
}
