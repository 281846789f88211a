/*
 * Saves an image as JPEG at a chosen quality. writeImage finds the JPEG codec by scanning all
 * codecs, puts the quality into the encoder parameters and saves the source directly. If that
 * throws, it rewinds the sink and saves a RasterBitmap copy of the source with the same codec and
 * parameters.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.core.shared.platform.framework.collections.AttributeMap;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.core.shared.platform.framework.image.Encoder2;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameter2;
import com.belvovio.viewer.internal.core.shared.platform.framework.image.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class CodecWriter
{
    private static final AttributeMap codecIdMap;

    static
    {
        codecIdMap = new AttributeMap();
        codecIdMap.put(1, 6);
        codecIdMap.put(2, 5);
        codecIdMap.put(5, 2);
        codecIdMap.put(3, 3);
        codecIdMap.put(4, 4);
    }

    public static void writeImage(BaseImage source, OutputSink stream, int quality)
    {
        // findCodec throws ArgumentException2 when no codec matches, before anything is written to
        // the sink.
        CodecInfo codec = findCodec(ImageFormat2.getJpeg());
        EncoderParameters2 codecParams = new EncoderParameters2();
        codecParams.getParameters()[0] = new EncoderParameter2(Encoder2.QUALITY, quality);
        try
        {
            source.save(stream, codec, codecParams);
        }
        catch (Throwable ignored)
        {
            // retry through a bitmap copy of the source
            stream.setPosition(0);
            RasterBitmap bmp = new RasterBitmap(source);
            try
            {
                bmp.save(stream, codec, codecParams);
            }
            finally
            {
                // The copy is created here and is disposed whether or not the retry succeeds.
                bmp.dispose();
            }
        }
    }

    private static CodecInfo findCodec(ImageFormat2 format)
    {
        // The first codec whose MIME types match the format's codec id wins.
        for (CodecInfo codecInfo : CodecInfo.getAllCodecs())
        {
            if (Disposables.matches(codecInfo.getMimeTypes(), format.getCodecId()))
            {
                return codecInfo;
            }
        }

        throw new ArgumentException2(Strings.concat(new Object[]{"Cannot find a codec for ", format, "."}));
    }
}
