/*
 * Wraps a color as a CSS value, interned through a shared cache. create builds the color from text
 * for a user agent, while the nested factory passes existing wrappers through and otherwise
 * evaluates the source under the given or context style and wraps the result unless it is a
 * placeholder, which goes to the inherited convert instead. evaluate returns the stored color
 * object itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

public class WrappedObject extends CssValue {
    private static ValueCache INTERNER = new ValueCache();
    /**
     * Filled through copyTo from the constructor argument; evaluate hands out this same object
     * rather than a copy, so callers should treat it as read-only.
     */
    protected final Color2 state = new Color2();

    private WrappedObject(Color2 state) {
        state.copyTo(this.state);
    }

    public static WrappedObject create(UserAgent userAgent, String text) {
        Color2 color = ColorFactory.create(userAgent, text);
        // A copy of the freshly created color is passed to the constructor, which copies it again
        // into the field.
        WrappedObject wrapped = new WrappedObject(color.copy());
        return (WrappedObject) INTERNER.intern(wrapped);
    }

    @Override
    public Color2 evaluate(UserAgent userAgent) {
        return this.state;
    }

    @Override
    public String toString() {
        // Formats a copy of the color rather than the stored object.
        return ColorFactory.format(this.state.copy());
    }

    public WrappedObject asWrapper() {
        return this;
    }

    @Override
    public Object rawValue() {
        return this;
    }

    @Override
    public int hashCode() {
        // The hash depends on the color alone.
        return this.state.hashCode();
    }

    public static class Factory extends ValueConverter {
        public Factory(int sourceIndex) {
            super(sourceIndex);
        }

        @Override
        public CssValue apply(CssValue source, FormatContext formatContext, BorderStyle style) {
            if (source instanceof WrappedObject) {
                return source;
            } else {
                // An explicit style takes precedence over the context's style; with neither,
                // evaluate receives a null user agent.
                BorderStyle effectiveStyle = style == null ? formatContext.getStyle() : style;

                Color2 color2 = source.evaluate(effectiveStyle == null ? null : effectiveStyle.getUserAgent()).copy();
                // Non-placeholder colors are wrapped in a new instance that bypasses the cache;
                // placeholders go to the inherited convert.
                return (CssValue) (!color2.isPlaceholder() ? new WrappedObject(color2.copy())
                        : this.convert(source, formatContext, style));
            }
        }
    }
}
