/*
 * Reads frames from a WebP source stream through a WebpFrameReader and hands them out as
 * AnimationFrame objects, and reports the frame size taken from the image info. The work happens
 * in hasNext. It swaps two frame buffers and loads the reader's current frame into one of them.
 * For animations it then composes that buffer with the previously produced frame before publishing
 * it. next and getCurrent only return that buffer. iterator returns this same object, so all
 * iteration shares one cursor and one pair of buffers, and reset or dispose affects every user.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.animation;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.gif.frame.WebPImage;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpFrameReader;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.licensing.TextRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resampling.TitleField;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PageBitmapIterator implements RasterImage2, BufferIterable<AnimationFrame>, Enumerator {
    private final WebpFrameReader readers;
    private final WebPImage originalImage;
    private final WebpImageInfo imageInfo;
    /**
     * Buffer returned by getCurrent and next; null until the first hasNext call that returns true.
     */
    private AnimationFrame currentBitmap;
    /**
     * Frame produced by the previous successful hasNext, passed to compose as the base; null until
     * the second successful hasNext.
     */
    private AnimationFrame nextBitmap;

    public PageBitmapIterator(Stream2 sourceStream, WebPImage originalImage, WebpImageInfo imageInfo, LoadOptions2 loadOptions) {
        this.readers = new WebpFrameReader(sourceStream, originalImage, imageInfo, loadOptions);
        this.originalImage = originalImage;
        this.imageInfo = imageInfo;
    }

    public final AnimationFrame getCurrent() {
        return currentBitmap;
    }

    public final Size2 getSize() {
        return new Size2(this.imageInfo.getFrameX(), this.imageInfo.getFrameY());
    }

    @Override
    public final Rectangle2 getBounds() {
        return new Rectangle2(0, 0, this.imageInfo.getFrameX(), this.imageInfo.getFrameY());
    }

    @Override
    public final int getWidth() {
        return this.imageInfo.getFrameX();
    }

    @Override
    public final int getHeight() {
        return this.imageInfo.getFrameY();
    }

    @Override
    public final Enumerator<AnimationFrame> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (!readers.hasNext()) {
            return false;
        }
        // Swapping rotates the buffers. On the first call both are null and a new frame is
        // created. On the second call the first frame moves to nextBitmap and a second frame is
        // created. From the third call on, the two existing objects alternate, so the older
        // frame's object is reused for the new one.
        swapBuffers();
        if (currentBitmap == null)
            currentBitmap = new AnimationFrame(originalImage.getFrameOptions());
        currentBitmap.setBitmap(readers.getCurrentFrame());
        readers.getCurrentFrame().dispose();
        if (imageInfo.isAnimation())
            currentBitmap.compose(nextBitmap, imageInfo);
        publishFrame();

        return true;
    }

    @Override
    public final void reset() {
        // The buffers are kept rather than disposed; only their clear-before-draw flag is set
        // before the reader restarts.
        if (currentBitmap != null)
            currentBitmap.setClearBeforeDraw(true);
        if (nextBitmap != null)
            nextBitmap.setClearBeforeDraw(true);
        readers.reset();
    }

    @Override
    public final void dispose() {
        if (currentBitmap != null)
            currentBitmap.dispose();
        if (nextBitmap != null)
            nextBitmap.dispose();
        readers.dispose();
    }

    private void swapBuffers() {
        AnimationFrame tmp = currentBitmap;
        currentBitmap = nextBitmap;
        nextBitmap = tmp;
    }

    private void publishFrame() {
        if (EvaluationWatermark.isEvaluation(originalImage)) {
            TextRenderer.attach(this, originalImage);
            try {
                TextRenderer.lookup(this).renderText(
                        originalImage,
                        getBounds(),
                        currentBitmap.getBitmap(),
                        null,
                        TitleField.getTitle(originalImage, this.hashCode() ^ TitleField.ArrayAccessor.hashCode()));
            } finally {
                // Release runs in finally so the renderer attached to this iterator is detached
                // even if renderText throws.
                TextRenderer.release(this);
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
