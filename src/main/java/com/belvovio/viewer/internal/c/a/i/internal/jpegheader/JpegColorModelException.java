package com.belvovio.viewer.internal.c.a.i.internal.jpegheader;

import com.belvovio.viewer.internal.core.api.drawing.errors.ImagingException;
import com.belvovio.viewer.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.AdobeSegment;
import com.belvovio.viewer.internal.core.api.drawing.loading.LoadOptions;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

/**
 * The exception that is thrown when could not extract color model information from JFIF header
 */
public class JpegColorModelException extends ImagingException
{
    /**
     * Default exception message
     */
    public static final String COLOR_MODEL_ERROR_MESSAGE = "Could extract information about color model from JPEG header";
    /**
     * These fields are transient, so Java serialization skips them and a deserialized instance
     * returns null from every getter. The constructor stores its arguments unchecked, so any of
     * them may also be null on a live instance.
     */
    private final transient AdobeSegment reader;
    private final transient JfifHeader colorModel;
    private final transient LoadOptions options;
    private final transient XmpMetadata context;

    /**
     * Initializes a new instance of the {@link JpegColorModelException} class.
     * @param reader The Adobe JPEG marker segment
     * @param colorModel The JFIF header
     * @param options The image load options
     * @param context The metadata context
     */
    public JpegColorModelException(final AdobeSegment reader, final JfifHeader colorModel, final LoadOptions options, final XmpMetadata context)
    {
        // The message is always the fixed constant; all per-failure detail travels only in the
        // four fields below.
        super(COLOR_MODEL_ERROR_MESSAGE);
        this.reader = reader;
        this.colorModel = colorModel;
        this.options = options;
        this.context = context;
    }

    /**
     * Returns the Adobe segment passed as "reader", possibly null.
     */
    public final AdobeSegment getReader()
    {
        return reader;
    }

    public final JfifHeader getColorModel()
    {
        return colorModel;
    }

    public final LoadOptions getOptions()
    {
        return options;
    }

    public final XmpMetadata getContext()
    {
        return context;
    }
}
