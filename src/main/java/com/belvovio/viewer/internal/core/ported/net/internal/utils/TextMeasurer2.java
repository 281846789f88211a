/*
 * Measures the extent of strings using a graphics object drawn onto a 1×1 raster image, with a
 * generic typographic format whose flags gain bit 2048. Construction, measurement and release all
 * synchronize on one private lock. Before measuring, fonts that pass the Tai name test have some
 * characters followed by U+25CC. dispose frees the image and graphics once through release and
 * then hands the object to ObjectSink.consume.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.core.ported.net.internal.arrays.IDisposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.StringFormat2;
import com.belvovio.viewer.internal.core.ported.net.internal.imaging.GraphicsFactory;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontFamilyResolver;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontLookup;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;

public class TextMeasurer2 implements IDisposable {
    private boolean disposed = false;
    private Graphics2 shaper;
    private RasterImage2 bitmap;
    private StringFormat2 settings;
    private boolean ready = true;
    private Object lock = new Object();

    public TextMeasurer2() {
        synchronized (lock) {
            bitmap = new RasterImage2(1, 1);
            shaper = GraphicsFactory.fromImage(bitmap.getImage());
            shaper.setHint(3);
            ready = true;
            settings = new StringFormat2(StringFormat2.createGenericTypographic());
            settings.setFormatFlags(settings.getFormatFlags() | 2048);
        }

    }

    public void release(boolean disposing) {
        // A second call returns at once. Both native-backed objects are nulled, so shape must not
        // be called after dispose.
        if (disposed) return;

        synchronized (lock) {
            if (ready) {
                if (bitmap != null) {
                    bitmap.dispose();
                    bitmap = null;
                }

                if (shaper != null) {
                    shaper.dispose();
                    shaper = null;
                }
            }
        }
        disposed = true;
    }

    @Override
    public void dispose() {
        release(true);
        ObjectSink.consume(this);
    }

    public SizeF2 shape(String text, PortableFont font) {
        synchronized (lock) {
            // The text goes into a one-element array so applyTaiRules can replace it. Both
            // branches then measure the possibly rewritten text from a fresh copy of the origin
            // point.
            String[] refText = {text};
            if (applyTaiRules(font, refText)) {
                return shaper.measure(refText[0], font, FloatPoint.ORIGIN.copy(), settings);
            } else {
                return shaper.measure(refText[0], font, FloatPoint.ORIGIN.copy(), settings);
            }
        }
    }

    public SizeF2 shapeFromSource(String text, TextFont font) {
        // A new resolver is created for each call and disposed in finally, even when font creation
        // or measuring throws.
        FontFamilyResolver resolver = new FontFamilyResolver();
        try {
            return shape(text, FontLookup.createFontFromInfo(font, resolver));
        } finally {
            if (resolver != null) {
                resolver.dispose();
            }
        }
    }

    // Appends a dotted circle after the Tai vowel signs
    private static boolean applyTaiRules(PortableFont font, String[] refText) {
        boolean applyRules;
        if (StringUtils.compareOrdinal(font.getName(), "Tai") != -1) {
            refText[0] = StringUtils.replace(refText[0], "\u19b5", "\u19b5\u25cc");
            refText[0] = StringUtils.replace(refText[0], "\u19b6", "\u19b6\u25cc");
            refText[0] = StringUtils.replace(refText[0], "\u19b7", "\u19b7\u25cc");
            refText[0] = StringUtils.replace(refText[0], "\u19ba", "\u19ba\u25cc");
            applyRules = true;
        } else {
            applyRules = false;
        }
        return applyRules;
    }
}
