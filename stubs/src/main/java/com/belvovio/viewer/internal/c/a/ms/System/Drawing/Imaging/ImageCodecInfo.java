// Stand-in for an absent class of the bundled engine: the runtime's ImageCodecInfo, listing the
// formats ImageIO reads and writes.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging;

import com.belvovio.viewer.internal.c.a.ms.System.Guid;

import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;

/**
 * A codec of one image format.
 */
public final class ImageCodecInfo {
    private final ImageFormat format;
    private final String mimeType;

    private ImageCodecInfo(final ImageFormat format, final String mimeType) {
        this.format = format;
        this.mimeType = mimeType;
    }

    private static ImageCodecInfo[] list(final boolean decoders) {
        ImageFormat[] formats = {ImageFormat.getBmp(), ImageFormat.getJpeg(), ImageFormat.getGif(),
                ImageFormat.getTiff(), ImageFormat.getPng()};
        String[] mimes = {"image/bmp", "image/jpeg", "image/gif", "image/tiff", "image/png"};
        List<ImageCodecInfo> result = new ArrayList<>();
        for (int i = 0; i < formats.length; i++) {
            boolean present = decoders
                    ? ImageIO.getImageReadersByFormatName(formats[i].getImageIoName()).hasNext()
                    : ImageIO.getImageWritersByFormatName(formats[i].getImageIoName()).hasNext();
            if (present) {
                result.add(new ImageCodecInfo(formats[i], mimes[i]));
            }
        }
        return result.toArray(new ImageCodecInfo[0]);
    }

    /**
     * The codecs that can read images.
     */
    public static ImageCodecInfo[] getImageDecoders() {
        return list(true);
    }

    /** The GUID of the codec's format. */
    public Guid getFormatID() {
        return this.format.getGuid();
    }

    /** The codec's format. */
    public ImageFormat getFormat() {
        return this.format;
    }
}
