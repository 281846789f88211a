/*
 * Measures text sizes through a Canvas2, either one it builds over a private 1x1 raster image or
 * one handed in by the caller. Every measuring call funnels into canvas.measureString after
 * addTaiDottedCircles has rewritten the text, and DrRectangle overloads first resolve a
 * FontSettings through a short-lived TempFontManager. State is guarded by syncRoot, and dispose
 * releases the image and canvas only when this instance created them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.TempFontManager;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;

public class TextMeasurer2
        implements Disposable {

    private boolean disposed = false;
    private Canvas2 canvas;
    private RasterImage2 image;
    private StringFormat2 stringFormat;
    /**
     * False only for the canvas-supplying constructor, so dispose leaves a caller's canvas alone.
     */
    private boolean ownsResources = true;

    /**
     * Used to lock code sections to avoid concurrent access to TextMeasurer data
     */
    private Object syncRoot = new Object();

    /**
     * Repeated calls return at once because disposed is set at the end; owned resources are nulled
     * so they are not disposed twice.
     */
    public void dispose(boolean disposing) {
        if (disposed)
            return;

        synchronized (syncRoot) {
            if (ownsResources) {
                if (image != null) {
                    image.dispose();
                    image = null;
                }
                if (canvas != null) {
                    canvas.dispose();
                    canvas = null;
                }
            }
        }

        disposed = true;
    }

    public void dispose() {
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Builds the owned image and canvas, then a generic typographic StringFormat2 with an extra
     * flag bit OR-ed into its existing flags.
     */
    public TextMeasurer2() {
        synchronized (syncRoot) {
            this.image = new RasterImage2(1, 1);
            this.canvas = TextShaperFactory.createCanvas(image.getNativeImage());
            this.canvas.setTextRenderingMode(3);
            this.ownsResources = true;

            this.stringFormat = new StringFormat2(StringFormat2.createGenericTypographic());
            this.stringFormat.setFormatFlags(this.stringFormat.getFormatFlags() | 0x800);
        }
    }

    /**
     * Runs the default constructor first, so the measurer still owns its image and canvas, then
     * replaces the built format with the one given.
     */
    public TextMeasurer2(StringFormat2 stringFormat) {
        this();
        synchronized (syncRoot) {
            this.stringFormat = stringFormat;
        }
    }

    /**
     * Takes no image, so image stays null, and marks resources as not owned; the caller keeps
     * responsibility for disposing the canvas.
     */
    public TextMeasurer2(Canvas2 canvas, StringFormat2 stringFormat) {
        synchronized (syncRoot) {
            this.canvas = canvas;
            this.stringFormat = stringFormat;
            this.ownsResources = false;
        }
    }

    /**
     * Needs the canvas, so an owning measurer must not be used after dispose, which sets it to
     * null. The one-element array carries the possibly rewritten text back out of
     * addTaiDottedCircles.
     */
    public SizeF2 measureString(String text, FontSettings fontSettings) {
        synchronized (syncRoot) {
            String[] buf = new String[]{text};
            boolean taiphake = addTaiDottedCircles(fontSettings, buf);
            text = buf[0];
            if (taiphake) {
                return canvas.measureString(text, fontSettings, PointF2.ShapingMode.getDefault(), stringFormat);
            }
            return canvas.measureString(text, fontSettings, PointF2.ShapingMode.getDefault(), stringFormat);
        }
    }

    public SizeF2 measureString(String text, FontSettings fontSettings, boolean disableOpenTypeShaping) {
        synchronized (syncRoot) {
            String[] buf = new String[]{text};
            boolean taiphake = addTaiDottedCircles(fontSettings, buf);
            text = buf[0];
            if (taiphake) {
                return canvas.measureString(text, fontSettings, PointF2.ShapingMode.getDefault(), stringFormat);
            }
            return canvas.measureString(text, fontSettings, PointF2.ShapingMode.getDefault(), stringFormat);
        }
    }

    /**
     * The TempFontManager lives only for this call and is disposed in finally even if resolving or
     * measuring throws.
     */
    public SizeF2 measureString(String text, DrRectangle font) {
        TempFontManager fontSettings = new TempFontManager();
        try {
            return measureString(text, FontResolver.resolveFont(font, fontSettings));
        } finally {
            if (fontSettings != null) {
                fontSettings.dispose();
            }
        }
    }

    public SizeF2 measureString(String text, DrRectangle font, boolean disableOpenTypeShaping) {
        TempFontManager fontSettings = new TempFontManager();
        try {
            return measureString(text, FontResolver.resolveFont(font, fontSettings), disableOpenTypeShaping);
        } finally {
            if (fontSettings != null) {
                fontSettings.dispose();
            }
        }
    }

    /**
     * Applies the same Tai rewrite as the public overloads but measures with the format passed in
     * rather than the measurer's own.
     */
    SizeF2 measureStringInternal(String text, FontSettings fontSettings, SizeF2 sizeF2,
                                 StringFormat2 stringFormat, int[] charactersFitted, int[] linesFilled) {
        String[] buf = new String[]{text};
        boolean taiphake = addTaiDottedCircles(fontSettings, buf);
        text = buf[0];
        if (taiphake) {
            return canvas.measureString(text, fontSettings, sizeF2.copy(), stringFormat, charactersFitted, linesFilled);
        }
        return canvas.measureString(text, fontSettings, sizeF2.copy(), stringFormat, charactersFitted, linesFilled);
    }

    /**
     * Measures a one-character string through the locked overload and keeps only the width.
     */
    public float measureChar(char getChar, FontSettings fontSettings) {
        return measureString(Char.toString(getChar), fontSettings).getWidth();
    }

    /**
     * Returns string format used by measurer
     */
    public StringFormat2 getStringFormat() {
        synchronized (syncRoot) {
            return stringFormat;
        }
    }

    // For fonts whose name contains "Tai", puts a dotted circle after some New Tai Lue vowel signs
    private static boolean addTaiDottedCircles(FontSettings fontSettings, String[] buf) {
        // The font-name test is case-sensitive; on a match each listed sign gains a following
        // U+25CC, so a one-char string of U+19B5 becomes two chars, and true is returned even if
        // nothing was replaced.
        if (StringHelper.indexOf(fontSettings.getFontName(), "Tai") != -1) {
            buf[0] = StringHelper.replace(buf[0], "\u19b5", "\u19b5\u25cc");
            buf[0] = StringHelper.replace(buf[0], "\u19b6", "\u19b6\u25cc");
            buf[0] = StringHelper.replace(buf[0], "\u19b7", "\u19b7\u25cc");
            buf[0] = StringHelper.replace(buf[0], "\u19ba", "\u19ba\u25cc");
            return true;
        }
        return false;
    }
}
