/*
 * Wraps a canvas drawn onto a 1×1 bitmap and offers resolution queries and text measurement on it.
 * Instances come only from the static createGraphics factories, which retry creation under a
 * static failure counter shared by every call. dispose releases the canvas and bitmap once and
 * leaves both fields null. After that, the DPI getters fall back to 96 and measureString throws.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class Graphics2 implements Disposable
{
    private boolean disposed = false;

    private static final float defaultDpi = 96f;

    /**
     * Counts failed creation attempts across all calls. createGraphics starts its loop at this
     * value, and the value only grows, so it limits how many attempts later calls get.
     */
    private static int creationFailures;

    private Canvas2 context;
    private BitmapImage2 bitmap;

    private Graphics2(Canvas2 context, BitmapImage2 bitmap)
    {
        this.context = context;
        this.bitmap = bitmap;
    }

    public static Graphics2 createGraphics()
    {
        // On the first call creationFailures is 0: attempt i=0 fails and raises it to 1, then i=1
        // returns a graphics, and later calls start directly at i=1. If an i=1 attempt fails, the
        // counter reaches 2, and every later call skips the loop and throws.
        for (int i = creationFailures; i < 2; i++)
        {
            try
            {
                BitmapImage2 bitmap = new BitmapImage2(1, 1);
                // the very first attempt is always counted as a failure
                if (i == 0)
                {
                    throw new UnsupportedOperationException();
                }
                Canvas2 context = Canvas2.fromBitmap(bitmap);

                return new Graphics2(context, bitmap);
            }
            catch (RuntimeException ex)
            {
                creationFailures++;
            }
        }

        throw new InvalidOperationException2("Cannot create graphics");
    }

    public static Graphics2 createGraphics(int width, int height, int dpi)
    {
        Graphics2 graphics = createGraphics();

        // Sets smoothing, text rendering and render quality to mode 2 on the canvas created by the
        // parameterless factory.
        graphics.context.setSmoothingMode(2);
        graphics.context.setTextRenderingMode(2);
        graphics.context.setRenderQuality(2);

        return graphics;
    }

    @Override
    public void dispose()
    {
        this.disposeInternal(true);
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper.suppressFinalize(this);
    }

    /**
     * The disposed flag makes every dispose call after the first return without touching the
     * resources.
     */
    protected void disposeInternal(boolean disposing)
    {
        if (disposed)
        {
            return;
        }

        this.releaseResources();
        disposed = true;
    }

    /**
     * Each field is disposed only if it is non-null and is cleared afterwards, so calling this
     * before or after dispose never disposes the same object twice.
     */
    public void releaseResources()
    {
        if (this.context != null)
        {
            this.context.dispose();
            this.context = null;
        }

        if (this.bitmap != null)
        {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    public float getDpiX()
    {
        // Once resources are released the context is null, so the default 96 is reported instead
        // of the canvas resolution.
        return this.context == null ? defaultDpi : this.context.getResolutionX();
    }

    public float getDpiY()
    {
        return this.context == null ? defaultDpi : this.context.getResolutionY();
    }

    public ByteArrayRef getHdc()
    {
        if (this.context == null)
        {
            throw new InvalidOperationException2("Cannot get HDC, because the graphics is not initialized");
        }

        throw new UnsupportedOperationException();
    }

    public void setHdc(ByteArrayRef value)
    {
        throw new UnsupportedOperationException();
    }

    public SizeF2 measureString(String text, FontSettings font, SizeF2 layoutArea, StringFormat2 format)
    {
        if (this.context == null)
        {
            throw new InvalidOperationException2("Cannot get measure string, because the graphics is not initialized");
        }

        // on platform 1, measure with a scaled-up font and scale the result back down
        if (FontPaths.getPlatformId() == 1)
        {
            // A 12-point font is measured at size 12,000,000, and a measured width of 48,000,000
            // comes back as 48.
            int scale = 1000_000;

            FontSettings scaledFont = new FontSettings(font.getFontName(), font.getSize() * scale);
            SizeF2 nativeSize = this.context.measureString(text, scaledFont, layoutArea.copy(), format).copy();
            return new SizeF2(nativeSize.getWidth() / scale, nativeSize.getHeight() / scale);
        }

        return this.context.measureString(text, font, layoutArea.copy(), format);
    }

}
