/*
 * Base for disposable option sets that carry render options, a color model, transform settings and
 * two filters. Setting render options releases the previous value's stream. When the new value is
 * a StreamHolder, its stream is swapped for a SyncStream that holds one reference, and onDispose
 * releases that reference. The rendering-options accessors throw NotImplementedException2.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.vendor.library.imaging.core.drawing.ArcTo;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.AbstractImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.CodecBase;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.NotImplementedException2;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.ObjectDisposedException;

public abstract class ImageOptions extends DisposableBase implements Cloneable {
    private boolean canCancel;
    private PixelSource colorModel;
    private RenderOptions renderOptions;
    private TransformSettings settings;
    private AbstractImageSettings pixelFilter;
    private CodecBase colorFilter;
    protected ArcTo renderingState;

    protected ImageOptions() {
    }

    /**
     * Copies only canCancel, the color model and the settings, by reference; render options,
     * filters and rendering state stay unset in the copy.
     */
    protected ImageOptions(ImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException3("imageOptions");
        }
        this.canCancel = imageOptions.canCancel;
        this.colorModel = imageOptions.colorModel;
        // Read through getSettings, so a subclass override decides what is copied.
        this.settings = imageOptions.getSettings();
    }

    public ArcTo getRenderingOptions() {
        throw new NotImplementedException2();
    }

    public void setRenderingOptions(ArcTo arcTo) {
        throw new NotImplementedException2();
    }

    public final RenderOptions getRenderOptions() {
        return this.renderOptions;
    }

    public final void setRenderOptions(RenderOptions renderOptions) {
        // Releasing first means that passing null simply drops the current options, and setting
        // the same holder again releases a reference to its SyncStream and then adds one back.
        releaseRenderOptions(this.renderOptions);
        this.renderOptions = renderOptions;
        StreamHolder coerce = TypeHelper.coerce(this.renderOptions, StreamHolder.class);
        if (coerce != null) {
            // Share the profile stream through a reference-counted synchronized wrapper.
            SyncStream[] syncStreamArr = {null};
            boolean tryGetSyncStream = SyncStream.tryGetSyncStream(coerce.getStream(), syncStreamArr);
            SyncStream syncStream = syncStreamArr[0];
            // A stream that is already a SyncStream gains a reference; any other stream is wrapped
            // by the manager.
            if (tryGetSyncStream) {
                syncStream.addRef();
            } else {
                syncStream = SyncStreamManager.getInstance().acquire(coerce.getStream());
            }
            // Mutates the caller's holder, so later readers of its stream see the SyncStream.
            coerce.setStream(syncStream);
        }
    }

    public PixelSource getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(PixelSource colorModel) {
        this.colorModel = colorModel;
    }

    public TransformSettings getSettings() {
        return this.settings;
    }

    public void setSettings(TransformSettings transformSettings) {
        this.settings = transformSettings;
    }

    public final AbstractImageSettings getPixelFilter() {
        return this.pixelFilter;
    }

    public final void setPixelFilter(AbstractImageSettings abstractImageSettings) {
        this.pixelFilter = abstractImageSettings;
    }

    public final CodecBase getColorFilter() {
        return this.colorFilter;
    }

    public final void setColorFilter(CodecBase codecBase) {
        this.colorFilter = codecBase;
    }

    @Override // com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase
    protected void onDispose() {
        // Releases the SyncStream reference taken by setRenderOptions before the base hook runs.
        releaseRenderOptions(getRenderOptions());
        super.onDispose();
    }

    /**
     * Only a SyncStream with a non-null inner stream is released, and an ObjectDisposedException
     * is ignored so that disposal can complete.
     */
    private void releaseRenderOptions(RenderOptions renderOptions) {
        StreamHolder coerce = TypeHelper.coerce(renderOptions, StreamHolder.class);
        try {
            if (coerce != null) {
                SyncStream syncStream = TypeHelper.coerce(coerce.getStream(), SyncStream.class);
                if (syncStream != null && syncStream.getInnerStream() != null) {
                    SyncStreamManager.getInstance().release(syncStream);
                }
            }
        } catch (ObjectDisposedException e) {
        }
    }
}
