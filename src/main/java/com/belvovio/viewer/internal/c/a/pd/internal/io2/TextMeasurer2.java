/*
 * Measures text size on a canvas, either one it builds over a 1x1 raster image or one the caller
 * supplies. Each measuring call holds the shared lock, first passes the text through the Tai
 * adjustment, and then asks the canvas to measure it with a string format. Dispose releases the
 * canvas and image only when this measurer created them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextMeasurer2 implements Disposable {
    private boolean disposed = false;

    private Canvas2 renderer;
    private RasterImage2 graphics;

    private StringFormat2 settings;
    /**
     * True only when the constructors built the canvas and image themselves. The constructor that
     * takes a canvas clears it, so release leaves that canvas to its caller.
     */
    private boolean ownsResources = true;
    /**
     * Every constructor, measuring call and release takes this lock, so calls on one measurer run
     * one at a time.
     */
    private Object lock = new Object();

    public TextMeasurer2() {
        synchronized (lock) {

            // The 1x1 image only backs the render context; this class never draws on it.
            graphics = new RasterImage2(1, 1);
            renderer = ImageUtils.createRenderContext(graphics.getNativeImage());
            renderer.setTextRenderingHint(3);
            ownsResources = true;
            settings = new StringFormat2(StringFormat2.createGenericTypographic());
            settings.setHotkeyPrefix(settings.getHotkeyPrefix() | 0x800);
        }
    }

    public TextMeasurer2(StringFormat2 settings) {
        // Delegating to the no-argument constructor builds and owns the canvas, and the given
        // format then replaces the default one.
        this();
        synchronized (lock) {
            this.settings = settings;
        }
    }

    public TextMeasurer2(Canvas2 renderer, StringFormat2 settings) {
        synchronized (lock) {
            this.renderer = renderer;
            this.settings = settings;
            ownsResources = false;
        }
    }

    /**
     * The text is passed in a one-element array so the method can both replace it and report
     * whether it did. The check is a case-sensitive substring match on the font name, and each of
     * the four listed characters gets a dotted circle after it.
     */
    private static boolean fixTaiCombiningMarks(FontSettings font, String[] text) {
        if (StringHelper.indexOf(font.getFontName(), "Tai") != -1) {
            text[0] = StringHelper.replace(text[0], "\u19b5", "\u19b5\u25cc");
            text[0] = StringHelper.replace(text[0], "\u19b6", "\u19b6\u25cc");
            text[0] = StringHelper.replace(text[0], "\u19b7", "\u19b7\u25cc");
            text[0] = StringHelper.replace(text[0], "\u19ba", "\u19ba\u25cc");
            return true;
        }
        return false;
    }

    protected void release(boolean disposing) {
        // A second call returns at once, and the flag is set even when nothing was owned.
        if (disposed)
            return;

        synchronized (lock) {
            if (ownsResources) {
                if (graphics != null) {
                    graphics.dispose();
                    graphics = null;
                }
                if (renderer != null) {
                    renderer.dispose();
                    renderer = null;
                }
            }
        }
        disposed = true;
    }

    @Override
    public void dispose() {
        release(true);
        DisposeHelper.suppressFinalize(this);
    }

    public SizeF2 measureText(String text, FontSettings font) {
        synchronized (lock) {
            String[] fixedText = new String[]{text};
            boolean isFixed = fixTaiCombiningMarks(font, fixedText);
            text = fixedText[0];
            // For Tai fonts a dotted circle is appended after the combining marks before measuring.
            if (isFixed)
                return renderer.measureString(text, font, PointF2.EMPTY.copy(), settings);
            else
                return renderer.measureString(text, font, PointF2.EMPTY.copy(), settings);
        }
    }

    public SizeF2 measureFromSource(String text, TextFontMetrics fontInfo) {
        // A new cache is made for each call and disposed in finally, after the measurement has
        // finished with the font built from it.
        FontCache fontCache = new FontCache();
        try {
            return measureText(text, FontResolver.createFontFromInfo(fontInfo, fontCache));
        } finally {
            if (fontCache != null)
                fontCache.dispose();
        }
    }

    /**
     * Uses the format passed in, which shadows the field, instead of the measurer's own. The two
     * codepoint arrays are handed straight to the canvas.
     */
    public SizeF2 measureRun(String text, FontSettings font, final SizeF2 boundaries, StringFormat2 settings, int codepointIndices[], int[] codepoints) {
        synchronized (lock) {
            String[] fixedText = new String[]{text};
            boolean isFixed = fixTaiCombiningMarks(font, fixedText);
            text = fixedText[0];
            if (isFixed)
                return renderer.measureString(text, font, boundaries.copy(), settings, codepointIndices, codepoints).copy();
            else
                return renderer.measureString(text, font, boundaries.copy(), settings, codepointIndices, codepoints).copy();
        }
    }

    public float measureChar(char c, FontSettings font) {
        // Measures the one-character string and keeps only its width.
        return measureText(Char.toString(c), font).getWidth();
    }

    public StringFormat2 getSettings() {
        synchronized (lock) {
            return settings;
        }
    }
}
