/*
 * Maps the image options' compression setting to a DICOM transfer syntax UID string. Compression
 * types 0, 2 and 3 map directly; type 1 defers to the JPEG options, where modes 1 and 2 share the
 * lossless UID. Any other code throws NotSupportedException, with the enum name of the rejected
 * value in the message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicomwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.Compression;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegCompressionMode;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public final class TransferSyntaxResolver {

    public static String getTransferSyntaxUid(ImageOptions options) {
        if (options == null)
            throw new ArgumentNullException("options");

        // The switch is on the raw integer compression code, so new codes need their own case here
        // or they fall into the exception.
        switch (options.getCompression().getCompressionType()) {
            case 0:
                // Explicit VR Little Endian
                return "1.2.840.10008.1.2.1";
            case 1:
                // Only this branch reads the JPEG options; they are not null-checked before the
                // call.
                return getJpegTransferSyntaxUid(options.getCompression().getJpegOptions());
            case 2:
                // JPEG 2000
                return "1.2.840.10008.1.2.4.91";
            case 3:
                // RLE Lossless
                return "1.2.840.10008.1.2.5";
            default:
                throw new NotSupportedException(StringUtils.format(
                    "Compression type '{0}' is not supported",
                    new Object[]{EnumUtil.formatName(Compression.class, options.getCompression().getCompressionType())}));
        }
    }

    private static String getJpegTransferSyntaxUid(JpegOptions2 jpegOptions) {
        switch (jpegOptions.getCompressionType()) {
            case 0:
                // JPEG Baseline
                return "1.2.840.10008.1.2.4.50";

            case 1:
            // Modes 1 and 2 fall through to the same case and therefore produce the same UID.
            case 2:
                // JPEG Lossless
                return "1.2.840.10008.1.2.4.70";

            case 3:
                // JPEG-LS near-lossless
                return "1.2.840.10008.1.2.4.81";
            default:
                // The message names the rejected value by its JpegCompressionMode name, formatted
                // from the raw code.
                throw new NotSupportedException(StringUtils.format(
                    "Compression type '{0}' is not supported",
                    new Object[]{EnumUtil.formatName(JpegCompressionMode.class, jpegOptions.getCompressionType())}));
        }
    }

    private TransferSyntaxResolver() {

    }
}
