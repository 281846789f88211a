/*
 * Holds a 1 by 1 raster image, a graphics context drawn onto that image and a typographic string
 * format, all created in the constructor under a private lock. dispose releases the image and the
 * graphics once and then passes the holder to Sink.consume.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.common.lib.cad.core.drawing.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.common.lib.cad.core.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.common.lib.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;

public class NativeResourceHolder implements Disposable {
    private boolean disposed = false;
    private GraphicsContext graphics;
    private RasterImage2 image;
    private StringFormat2 stringFormat;
    private boolean ownsResources = true;
    private Object lock = new Object();

    /**
     * The graphics is created from the image's bitmap, so the image must exist first. The string
     * format starts from the generic typographic format with one extra format flag ORed in.
     */
    public NativeResourceHolder() {
        synchronized (lock) {
            this.image = new RasterImage2(1, 1);
            this.graphics = AdaptiveResampler.createGraphics(this.image.getBitmap());
            this.graphics.setJoinStyle(3);
            this.ownsResources = true;
            this.stringFormat = new StringFormat2(StringFormat2.createGenericTypographic());
            this.stringFormat.setFormatFlags(this.stringFormat.getFormatFlags() | 0x800);
        }
    }

    /**
     * A second call returns at once because disposed is set after the first. The image and
     * graphics are released only while ownsResources is true, yet disposed is set either way, and
     * the disposing argument does not change what is done.
     */
    protected void release(boolean disposing) {
        if (this.disposed) {
            return;
        }
        synchronized (lock) {
            if (this.ownsResources) {
                if (this.image != null) {
                    // Each released field is set to null, so the holder keeps no reference to a
                    // disposed object.
                    this.image.dispose();
                    this.image = null;
                }
                if (this.graphics != null) {
                    this.graphics.dispose();
                    this.graphics = null;
                }
            }
        }
        this.disposed = true;
    }

    /**
     * Final, so a subclass changes cleanup by overriding release rather than dispose.
     */
    @Override
    public final void dispose() {
        release(true);
        Sink.consume(this);
    }
}
