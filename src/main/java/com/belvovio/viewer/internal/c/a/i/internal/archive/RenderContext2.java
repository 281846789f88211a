/*
 * Wraps an image in a Canvas2, records the canvas's text mode at construction, and restores that
 * mode before disposing the canvas. The drawing helpers set fixed canvas options. After
 * releaseHandle or dispose, nativeCanvas is null, and the helpers would throw
 * NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.drawing6.Brush2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public class RenderContext2 implements Disposable {
    private boolean disposed = false;
    private Canvas2 nativeCanvas;
    private final int handle;

    public RenderContext2(RasterImage2 image) {
        this(image.getBitmap());
    }

    public RenderContext2(ImageBase image) {
        this.nativeCanvas = Canvas2.wrapGraphics(image);
        // Saves the original text mode so releaseHandle can restore it.
        this.handle = this.nativeCanvas.getTextMode();
    }

    @Override
    public void dispose() {
        this.disposeInternal(true);
        MemoryHelper.keepAlive(this);
    }

    protected void disposeInternal(boolean disposing) {
        if (!this.disposed) {
            this.releaseHandle();
            this.disposed = true;
        }
    }

    /**
     * The null check makes repeated calls harmless, so calling it directly before dispose is
     * allowed.
     */
    public void releaseHandle() {
        if (this.nativeCanvas != null) {
            this.nativeCanvas.setTextMode(this.handle);
            this.nativeCanvas.dispose();
            this.nativeCanvas = null;
        }
    }

    public void resetState() {
        this.endDraw();
    }

    public void beginDraw() {
        this.nativeCanvas.setJoin(2);
    }

    public void endDraw() {
        this.nativeCanvas.setTextMode(3);
    }

    public void flush() {
        this.nativeCanvas.setQuality(7);
    }

    /**
     * Passes scale as both translate arguments on the canvas.
     */
    public void setScale(float scale) {
        this.nativeCanvas.translate(scale, scale);
    }

    /**
     * Fills from the origin with size w by h; the brush is disposed even if the fill throws.
     */
    public void drawImage(Color2 brush, float x, float y, float w, float h) {
        Brush2 bgBrush = new SolidBrush2(brush.toNative());
        try {
            this.nativeCanvas.fillTextToRectFloat(bgBrush, 0.0F, 0.0F, w, h);
        } finally {
            bgBrush.dispose();
        }

    }

    public Canvas2 getNative() {
        return this.nativeCanvas;
    }
}
