package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.Encoder;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameter2;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameters;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.CodecRegistry;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.HatchRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.maps.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Writes a bitmap as TIFF with a compression chosen by the charset code. Disposing frees a
 * converted copy of the bitmap, never the caller's bitmap.
 */
public class CharsetEncoder2 implements Disposable
{
    private boolean disposed = false;
    private static final AttributeMap codeMap = new AttributeMap();
    static
    {
        // Charset codes map to encoder compression codes: 1 to 6, 2 to 5 and 5 to 2, while 3 and 4
        // map to themselves.
        codeMap.add(1, 6);
        codeMap.add(2, 5);
        codeMap.add(5, 2);
        codeMap.add(3, 3);
        codeMap.add(4, 4);
    }

    /**
     * Frees resources allocated by the object
     */
    @Override
    public void dispose()
    {
        // release runs first, so the delegate is freed before the object is passed to
        // Sink.consume.
        release(true);
        Sink.consume(this);
    }

    /**
     * Releases allocated resources by object
     */
    protected void release(boolean disposing)
    {
        // do nothing if object is already disposed
        if (disposed)
            return;
        // release containing image if it already owns delegate
        if (ownsDelegate && delegate != null)
        {
            // Repeated calls return early through the disposed flag, so the delegate is disposed
            // at most once.
            delegate.dispose();
            delegate = null;
        }
        // update state
        disposed = true;
    }

    /** Delegate used to perform all necessary encoder operations. */
    private BaseImage delegate;
    /** Specifies delegate should be disposed. */
    private boolean ownsDelegate;
    /** Compression type. */
    private int charset;
    private EncoderParameters params;

    // obtain delegate
    public void open(RasterBitmap bitmap, OutputSink output, int charset, boolean isVersion1)
    {
        // save charset
        this.charset = charset;
        // create delegate
        this.delegate = adaptFormat(bitmap, charset);
        // obtain tiff codec
        CodecInfo codec = CodecRegistry.findCodec(ImageFormat2.getTiff());
        // make parameters array
        this.params = buildParams(charset, isVersion1);
        // save to output
        delegate.save(output, codec, params);
        // Ownership is recorded only after save returns. It is true only when adaptFormat produced
        // a different object from the caller's bitmap.
        ownsDelegate = delegate != bitmap;
    }

    private static RasterBitmap adaptFormat(RasterBitmap bitmap, int charset)
    {
        // check pixel format for 1-bpp images
        switch (charset)
        {
            case 2:
            case 3:
            case 4:
                // Charsets 2, 3 and 4 need pixel format 196865. A bitmap in any other format is
                // replaced by the converter's result before saving.
                if (bitmap.getPixelFormat() != 196865)
                {
                    HatchRenderer converter = new HatchRenderer();
                    bitmap = converter.invertBitmap(bitmap);
                }
                return bitmap;
            default:
                return bitmap;
        }
    }

    private static EncoderParameters buildParams(int charset, boolean isVersion1)
    {
        // obtain encoder code
        int code = mapCode(charset);
        // compression parameter
        EncoderParameter2 compressionParameter = new EncoderParameter2(Encoder.COMPRESSION, code);
        // create parameters depending on header
        if (isVersion1)
        {
            // With isVersion1 the transformation parameter goes in slot 0 and compression in slot
            // 1. Otherwise compression alone fills slot 0.
            EncoderParameters parameters = new EncoderParameters(2);
            parameters.getParameters()[0] = new EncoderParameter2(Encoder.TRANSFORMATION, 18);
            parameters.getParameters()[1] = compressionParameter;
            return parameters;
        }

        EncoderParameters parameters = new EncoderParameters();
        parameters.getParameters()[0] = compressionParameter;
        return parameters;
    }

    /**
     * Maps compression code to encoder compression code.
     *
     * @param code Type of compression.
     */
    private static int mapCode(int code)
    {
        // The charset must be one of the five mapped codes.
        return (int) codeMap.get(code);
    }
}
