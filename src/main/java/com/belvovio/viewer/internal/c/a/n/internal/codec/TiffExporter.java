/*
 * Saves a bitmap as TIFF. export may first convert the image for the chosen filter, then builds
 * encoder options and saves through the registry's TIFF codec. The options carry a compression
 * value, mapped from the filter number through a fixed table, plus an optional save flag. If
 * conversion produced a new image, the exporter owns it and releases it on disposal.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.bitmap5.CodecRegistry;
import com.belvovio.viewer.internal.bitmap5.ThresholdConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.imaging.engine.dotnet.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.imaging.engine.dotnet.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.metafile2.WellKnownId;

import java.util.HashMap;
import java.util.Map;

public class TiffExporter implements Disposable
{
    private boolean disposed;
    /**
     * Maps filter numbers 1 to 5 to the compression values handed to the encoder. For example, 1
     * becomes 6 and 5 becomes 2, while 3 and 4 map to themselves.
     */
    private static final Map<Integer, Integer> codeMap;

    static
    {
        codeMap = new HashMap<Integer, Integer>();
        codeMap.put(1, 6);
        codeMap.put(2, 5);
        codeMap.put(5, 2);
        codeMap.put(3, 3);
        codeMap.put(4, 4);
    }

    private int pageIndex;
    private RasterImage2 source;
    private FrameList options;
    private boolean converted;

    public TiffExporter()
    {
        disposed = false;
    }

    @Override
    public void dispose()
    {
        disposeResources(true);

        ObjectSink.consume(this);
    }

    protected void disposeResources(boolean disposing)
    {
        // Repeat calls return at once, so a converted image is disposed at most once.
        if (disposed)
        {
            return;
        }

        // only an image created by the conversion belongs to this exporter
        if (converted && source != null)
        {
            source.dispose();
            source = null;
        }
        disposed = true;
    }

    public void export(Bitmap2 image, ByteStream stream, int filter, boolean compress)
    {
        // The filter number is kept in pageIndex unchanged.
        pageIndex = filter;

        source = convertSource(image, filter);
        ImageFormatInfo codec = CodecRegistry.getCodec(ImageFormat.getTiff());

        // mapCode runs here, before anything is saved, so an unknown filter fails without touching
        // the stream.
        options = buildOptions(filter, compress);

        source.saveTo(stream, codec, options);
        // This is a reference comparison: it is true only when convertSource built a new bitmap.
        // It is set after saveTo, so if the save throws, that bitmap is not marked as owned.
        converted = source != image;
    }

    private static Bitmap2 convertSource(Bitmap2 source, int filter)
    {
        // Filters 2, 3 and 4 require pixel format 196865, and any other format is first converted
        // by ThresholdConverter. Other filters pass the bitmap through unchanged.
        switch (filter)
        {
            case 2:
            case 3:
            case 4:
            {
                if (source.getPixelFormat() != 196865)
                {
                    source = new ThresholdConverter().convert(source);
                }
                break;
            }
        }
        return source;
    }

    private static FrameList buildOptions(int filter, boolean compress)
    {
        Frame frame = new Frame(WellKnownId.COMPRESSION, mapCode(filter));
        // With compress, the list holds two entries, the save flag with value 18 ahead of the
        // compression entry. Otherwise the default FrameList holds only the compression entry in
        // slot 0.
        if (compress)
        {
            FrameList result = new FrameList(2);
            result.getFrames()[0] = new Frame(WellKnownId.SAVE_FLAG, 18);
            result.getFrames()[1] = frame;
            return result;
        }

        FrameList result = new FrameList();
        result.getFrames()[0] = frame;
        return result;
    }

    private static int mapCode(int code)
    {
        // The filter must be 1 to 5. Any other value finds no entry, and unboxing null throws
        // NullPointerException.
        return codeMap.get(code);
    }
}
