/*
 * Adapts an ArgbPixelCache to the PixelImage interface: palette access is delegated to the cache,
 * and each load or save builds a fresh CachedPixelLoader with throwOnCreate set. Loads run through
 * EffectRunner, with the loader wrapped around the caller's PixelProcessor and the progress
 * options held weakly. Disposing releases the cache once and clears the reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoaderWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.lang.ref.WeakReference;

public final class CachedRasterImage2 implements PixelImage, Disposable {

    private ArgbPixelCache target;
    /**
     * Weak, so this object does not keep the progress options alive; get may return null once they
     * are collected, and that null is what EffectRunner then receives.
     */
    private final WeakReference<ProgressOptions> imageRef;

    CachedRasterImage2(ArgbPixelCache target, ProgressOptions image) {
        this.target = target;
        this.imageRef = new WeakReference<ProgressOptions>(image);
    }

    @Override
    public ColorPalette4 getPalette() {
        return target.getPalette();
    }

    @Override
    public void setPalette(ColorPalette4 value) {
        target.setPalette(value);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {

        // Passing true makes each LoadFailure throw as soon as it is created, so read errors
        // surface as exceptions during the run.
        CachedPixelLoader loader = new CachedPixelLoader(true, target);

        EffectRunner.run(rectangle, new PixelLoaderWrapper(loader.createLoader(), pixelProcessor), imageRef.get());

    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels) {
        CachedPixelLoader loader = new CachedPixelLoader(true, target);
        loader.savePixels(rectangle, pixels);
    }

    protected void releaseTarget() {
        // The cache is disposed before the field is cleared, and dispose checks that null field,
        // so later calls do nothing.
        target.dispose();
        this.target = null;
    }

    @Override
    public void dispose() {
        if (target != null) {
            releaseTarget();
        }
    }
}
