/*
 * Bundles a data source, a crypto provider, a fallback style, a font family, a page selection and
 * a counter for rendering. It also builds an error handler whose type depends on whether a source
 * is present.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

public class RenderContext2 {
    private DataSource source;
    private CryptoProvider metrics;
    private FallbackHandler style;
    private String fontFamily;
    private PageSelection cache;
    private Counter2 counter;

    public final DataSource getSource() {
        return source;
    }

    /**
     * Each call returns a new handler. It is an InterruptChecker bound to the source when one is
     * set, and a ThreadInterruptChecker otherwise.
     */
    final ErrorHandler createSink() {
        if (getSource() != null) {
            return new InterruptChecker(getSource());
        } else {
            return new ThreadInterruptChecker();
        }
    }

    final CryptoProvider getMetrics() {
        return metrics;
    }

    public final FallbackHandler getStyle() {
        return style;
    }

    public final void setStyle(FallbackHandler value) {
        style = value;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final PageSelection getCache() {
        return cache;
    }

    final Counter2 getCounter() {
        return counter;
    }
}
