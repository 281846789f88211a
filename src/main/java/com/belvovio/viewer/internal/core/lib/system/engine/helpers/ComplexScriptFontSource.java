/*
 * Measures how large text will be in a given font, using a canvas backed by a one-pixel raster
 * image. The constructor builds the image, the canvas and a typographic string format; both
 * resolveFont overloads end in the StyledFont one, which measures under the shared lock. A
 * FontRequest is first resolved to a StyledFont through a FontLookup that lives only for that
 * call. For fonts whose name contains "Tai", the text is rewritten before it is measured. dispose
 * releases the image and the canvas.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.engine.arrays.StringExtensions;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.drawing.support.FontLookup;
import com.belvovio.viewer.internal.drawing.support.FontResolver;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.engine.rendering.Countable;

/**
 * Measures strings with a canvas created on a 1x1 raster image.
 */
public class ComplexScriptFontSource implements CloseableIterator {
    private boolean disposed = false;
    private Canvas2 textLayout;
    private RasterImage2 surface;
    private StringFormat2 settings;
    private boolean ready = true;
    /**
     * Guards construction, disposal and each StyledFont measurement, so two threads never use the
     * shared canvas and format at the same time.
     */
    private Object lock = new Object();

    public ComplexScriptFontSource() {
        synchronized (this.lock) {
            // The canvas below is built from this image's native image, so the image has to exist
            // first; it only backs measuring, so one pixel is enough.
            this.surface = new RasterImage2(1, 1);
            this.textLayout = Countable.fromImage(this.surface.getNativeImage());
            this.textLayout.setRenderingMode(3);
            this.ready = true;
            // Copies the generic typographic format and then ORs 0x800 into its existing flags, so
            // the flags it already had stay set.
            this.settings = new StringFormat2(StringFormat2.createGenericTypographic());
            this.settings.setFormatFlags(this.settings.getFormatFlags() | 0x800);
        }
    }

    public void dispose(boolean disposing) {
        // Once a dispose call has finished, later calls return here, so the image and canvas are
        // not disposed again.
        if (this.disposed) return;
        synchronized (this.lock) {
            if (this.ready) {
                if (this.surface != null) {
                    this.surface.dispose();
                    this.surface = null;
                }
                if (this.textLayout != null) {
                    this.textLayout.dispose();
                    this.textLayout = null;
                }
            }
        }
        this.disposed = true;
    }

    @Override
    public void dispose() {
        this.dispose(true);
        Memory.consume(this);
    }

    public FloatSize resolveFont(String str, StyledFont font) {
        synchronized (this.lock) {
            // The one-element array lets normalizeTaiLe swap the string and still return whether
            // it did. Afterwards the holder contains either the rewritten text or the original.
            String[] newStrHolder = new String[] {str};
            boolean mod = normalizeTaiLe(font, newStrHolder);
            String newStr = newStrHolder[0];
            // Measuring starts at a copy of FloatPoint.ORIGIN, so the shared constant itself is
            // never passed to the canvas.
            if (mod) return this.textLayout.measureString(newStr, font, FloatPoint.ORIGIN.copy(), this.settings);
            return this.textLayout.measureString(newStr, font, FloatPoint.ORIGIN.copy(), this.settings);
        }
    }

    public FloatSize resolveFont(String str, FontRequest fontRequest) {
        // The lookup is disposed in the finally block, even when resolving the request throws.
        FontLookup fontLookup = new FontLookup();
        try {
            StyledFont styledFont = FontResolver.resolveFontRequest(fontRequest, fontLookup);
            return resolveFont(str, styledFont);
        } finally {
            if (fontLookup != null) fontLookup.dispose();
        }
    }

    /**
     * If the font name contains "Tai", puts a dotted circle (U+25CC) after each of the vowel signs
     * U+19B5, U+19B6, U+19B7 and U+19BA and returns {@code true}; otherwise returns {@code false}.
     */
    private static boolean normalizeTaiLe(StyledFont font, String[] strHolder) {
        // The name may contain "Tai" anywhere. For example, U+19B5 followed by 'a' becomes U+19B5,
        // U+25CC, 'a'. The inserted U+25CC is not one of the searched characters, so the four
        // replacements do not affect each other.
        if (StringExtensions.indexOfString(font.getName(), "Tai") != -1) {
            strHolder[0] = StringExtensions.replaceString(strHolder[0], "\u19B5", "\u19B5\u25CC");
            strHolder[0] = StringExtensions.replaceString(strHolder[0], "\u19B6", "\u19B6\u25CC");
            strHolder[0] = StringExtensions.replaceString(strHolder[0], "\u19B7", "\u19B7\u25CC");
            strHolder[0] = StringExtensions.replaceString(strHolder[0], "\u19BA", "\u19BA\u25CC");
            return true;
        } else {
            return false;
        }
    }
}
