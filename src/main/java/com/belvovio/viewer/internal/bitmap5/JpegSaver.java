/*
 * Encodes a RasterImage as JPEG into a ByteStream at a given quality. saveJpeg finds the encoder
 * whose format id matches the JPEG guid, puts the quality into a frame list and saves. If that
 * save throws, it rewinds the stream and saves a Bitmap copy of the image with the same encoder
 * and frame list.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.core.engine.platform.internal.arrays.GuidComparer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.core.engine.platform.internal.graphics.Bitmap;
import com.belvovio.viewer.internal.core.engine.platform.internal.graphics.RasterImage;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.engine.platform.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class JpegSaver {
    private static final Map<Integer, Integer> codecMap = new HashMap<>();

    static {
        codecMap.put(1, 6);
        codecMap.put(2, 5);
        codecMap.put(5, 2);
        codecMap.put(3, 3);
        codecMap.put(4, 4);
    }

    public static void saveJpeg(RasterImage image, ByteStream stream, int imageJpegQuality) {
        ImageFormatInfo codecInfo = findJpegCodec(ImageFormat.getJpeg());
        FrameList frameList = new FrameList();
        // The quality goes in the first frame slot, and the retry reuses the same frame list.
        frameList.getFrames()[0] = new Frame(WellKnownId.QUALITY, imageJpegQuality);
        try {
            image.save(stream, codecInfo, frameList);
        } catch (Exception ex) {
            // retry from the start of the stream through a bitmap copy
            stream.setPosition(0L);
            // The copy is disposed in finally, and an exception from this second save passes to
            // the caller.
            Bitmap bm = new Bitmap(image);
            try {
                bm.save(stream, codecInfo, frameList);
            } finally {
                bm.dispose();
            }
        }
    }

    private static ImageFormatInfo findJpegCodec(ImageFormat imageFormat) {
        ImageFormatInfo[] codecs = ImageFormatInfo.getEncoders();

        // A linear scan returns the first encoder whose id matches. If none matches, an
        // ArgumentException naming the format is thrown.
        for (int index = 0; index < codecs.length; index++) {
            if (GuidComparer.areEqual(codecs[index].getFormatId(), imageFormat.getGuid())) {
                return codecs[index];
            }
        }
        throw new ArgumentException(StringUtils.concat(new Object[]{"Cannot find a codec for ", imageFormat, "."}));
    }
}
