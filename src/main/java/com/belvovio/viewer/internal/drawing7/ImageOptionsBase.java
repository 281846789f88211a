/*
 * Holds settings shared by image option objects (palette, resolution, rasterization, multi-page,
 * buffer hint, progress handler) and manages a source stream. Setting a source first releases the
 * previous one to the stream pool; when the new source is a StreamHolder, its stream is swapped
 * for a SynchronizedStream wrapper, either an existing wrapper with an added reference or one
 * taken from the pool. Disposal releases the current source the same way before the base class
 * cleans up. Copies come from super.clone() (clone, copyOptions) or from the subclass's
 * memberwiseClone (deepClone).
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.drawing7.options.MultiPageOptions;
import com.belvovio.viewer.internal.drawing7.options.VectorRasterizationOptions;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.internal.graphics.EexecEncoder;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.drawing7.streams.StreamHolder;
import com.belvovio.viewer.internal.drawing7.enums.EnumNames;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

/**
 * Implementing Cloneable is what lets the super.clone() calls in clone and copyObject succeed when
 * they reach Object.clone.
 */
public abstract class ImageOptionsBase extends DisposableResource implements Cloneable {

    //region Private fields

    private boolean hasAlpha;
    private ColorPalette2 palette;

    private ResolutionSettings resolutionSettings;

    private VectorRasterizationOptions vectorRasterizationOptions;

    /**
     * Field initializers run in every constructor, so copies made with the copy constructor also
     * take the encoder's default font name rather than the source object's value.
     */
    private String defaultReplacementFont = EexecEncoder.getInstance().getDefaultFontName();

    private int bufferSizeHint = 0;

    private MultiPageOptions multiPageOptions;

    protected XmpMetadata xmpData;

    private boolean ignoreAfterCreate;
    private boolean fullFrame;
    private PixelOperation progressEventHandler;

    //endregion

    protected ImageOptionsBase() {
    }

    /**
     * Only the alpha flag, the palette and the resolution settings are carried over, and the
     * palette is the same object, not a copy; source, buffer hint, rasterization and multi-page
     * options keep their defaults.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        this.hasAlpha = imageOptions.hasAlpha;
        this.palette = imageOptions.palette;
        this.resolutionSettings = imageOptions.getResolutionSettings();
    }

    /**
     * Only the image's palette is taken; every other setting keeps its field default.
     */
    protected ImageOptionsBase(Image3 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        this.palette = image.getPalette();
    }

    /**
     * Gets or sets default replacement font.
     */
    public String getDefaultReplacementFont() {
        return defaultReplacementFont;
    }

    /**
     * Gets or sets default replacement font.
     */
    public void setDefaultReplacementFont(String value) {
        defaultReplacementFont = value;
    }

    /**
     * XMP data.
     */
    public XmpMetadata getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * XMP data.
     */
    public void setXmpData(XmpMetadata value) {
        throw new NotImplementedException();
    }

    public final StreamSource2 getSource() {
        return source;
    }

    /**
     * The old source is released before the field is overwritten, so its pooled wrapper is handed
     * back while it can still be reached.
     */
    public final void setSource(StreamSource2 value) {
        releaseSource(this.source);

        this.source = value;

        // Only a StreamHolder source gets its stream wrapped; for any other source the value is
        // just stored.
        StreamHolder holder = TypeHelper.safeCast(this.source, StreamHolder.class);
        if (holder != null) {
            // The one-element array serves as an out parameter: findWrapper writes the wrapper it
            // finds into slot 0 and returns whether it found one.
            SynchronizedStream[] tmpStream = {null};
            boolean wrapperExists = SynchronizedStream.findWrapper((Object) holder.getStream(), tmpStream);
            SynchronizedStream wrapper = tmpStream[0];

            // A wrapper that already exists gets another reference for this owner; otherwise the
            // pool supplies one. The holder then holds the wrapper, which is what releaseSource
            // later looks for.
            if (wrapperExists) {
                wrapper.addRef();
            }
            else {
                wrapper = StreamPool.getInstance().tryGet(holder.getStream());
            }

            holder.setStream(wrapper);
        }
    }

    //region Public properties

    /**
     * Gets the color palette.
     */
    public ColorPalette2 getPalette() {
        return palette;
    }

    /**
     * Sets the color palette.
     */
    public void setPalette(ColorPalette2 value) {
        this.palette = value;
    }

    /**
     * Gets a value of resolution settings.
     */
    public ResolutionSettings getResolutionSettings() {
        return resolutionSettings;
    }

    /**
     * Sets a value of the resolution settings.
     */
    public void setResolutionSettings(ResolutionSettings value) {
        this.resolutionSettings = value;
    }

    //endregion

    final boolean getIgnoreAfterCreate_internalized() {
        return ignoreAfterCreate;
    }

    /**
     * Sets only the ignoreAfterCreate flag read by getIgnoreAfterCreate_internalized; nothing is
     * disposed here.
     */
    public final void disposeInternal(boolean value) {
        ignoreAfterCreate = value;
    }

    /**
     * Vector rasterization options.
     */
    public final VectorRasterizationOptions getVectorRasterizationOptions() {
        return vectorRasterizationOptions;
    }

    /**
     * Vector rasterization options.
     */
    public final void setVectorRasterizationOptions(VectorRasterizationOptions value) {
        this.vectorRasterizationOptions = value;
    }

    /**
     * Gets or sets a recommended size of input stream buffer in bytes.
     */
    public final int getBufferSizeHint() {
        return bufferSizeHint;
    }

    /**
     * Gets or sets a recommended size of input stream buffer in bytes.
     */
    public final void setBufferSizeHint(int value) {
        bufferSizeHint = value;
    }

    /**
     * Multi-page options.
     */
    public final MultiPageOptions getMultiPageOptions() {
        return multiPageOptions;
    }

    /**
     * Multi-page options.
     */
    public final void setMultiPageOptions(MultiPageOptions value) {
        this.multiPageOptions = value;
    }

    /**
     * Gets or sets a full frame flag.
     */
    public final boolean getFullFrame() {
        return fullFrame;
    }

    /**
     * Gets or sets a full frame flag.
     */
    public final void setFullFrame(boolean value) {
        fullFrame = value;
    }

    /**
     * Gets or sets progress handler.
     */
    public final PixelOperation getProgressEventHandler() {
        return progressEventHandler;
    }

    /**
     * Gets or sets progress handler.
     */
    public final void setProgressEventHandler(PixelOperation value) {
        progressEventHandler = value;
    }

    /**
     * Compares this object's runtime type name with the name EnumNames gives fileFormat within
     * BaseRecord, using StringFormatter.matches.
     */
    final boolean soundsLike(long fileFormat) {
        return StringFormatter.matches(ObjectUtil.getType(this).toString(), EnumNames.toString(BaseRecord.class, fileFormat), (short) 4);
    }

    //region Private fields

    private StreamSource2 source;

    //endregion

    @Override
    protected void releaseManagedResources() {
        releaseSource(getSource());
        super.releaseManagedResources();
    }

    /**
     * Only a holder whose stream is a SynchronizedStream with a non-null inner stream is returned
     * to the pool. An ObjectDisposedException is swallowed, so releasing a source whose stream was
     * already disposed neither fails setSource nor disposal.
     */
    private void releaseSource(StreamSource2 source) {
        StreamHolder holder = TypeHelper.safeCast(source, StreamHolder.class);
        try {
            if (holder != null) {
                SynchronizedStream wrapper = TypeHelper.safeCast(holder.getStream(), SynchronizedStream.class);
                if (wrapper != null && wrapper.getInnerStream() != null) {
                    StreamPool.getInstance().releaseStream(wrapper);
                }
            }
        } catch (ObjectDisposedException ignored) {
        }
    }

    /**
     * copyObject is a shallow super.clone(), so the copy shares the source, palette and every
     * other reference with this object.
     */
    public ImageOptionsBase copyOptions() {
        return TypeHelper.safeCast(copyObject(), ImageOptionsBase.class);
    }

    /**
     * A shallow copy: reference fields point at the same objects as in the original.
     */
    @Override
    public ImageOptionsBase clone() {
        try {
            return (ImageOptionsBase) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Object copyObject() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Subclasses supply the copy that deepClone starts from.
     */
    protected abstract Object memberwiseClone();

    /**
     * After the subclass copy is made, these five fields are set to the very objects this instance
     * holds, so source, rasterization options, multi-page options, XMP data and progress handler
     * are shared with the original.
     */
    public ImageOptionsBase deepClone() {
        ImageOptionsBase ret = (ImageOptionsBase) memberwiseClone();
        ret.source = source;
        ret.vectorRasterizationOptions = vectorRasterizationOptions;
        ret.multiPageOptions = multiPageOptions;
        ret.xmpData = xmpData;
        ret.progressEventHandler = progressEventHandler;
        return ret;
    }
}
