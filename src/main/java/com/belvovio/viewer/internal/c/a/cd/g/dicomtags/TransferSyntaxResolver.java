/*
 * Maps the palette's compression type in ColorSettings to a transfer syntax UID string. Type 0,
 * which DicomWriter treats as uncompressed, has a fixed UID, as do types 2 and 3. Type 1 is
 * resolved further from the JPEG options' restart interval. Any value not handled throws
 * NotSupportedException2 naming the enum constant, and null options throw ArgumentNullException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegCodingProcess;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding.CompressionType;

final class TransferSyntaxResolver {
    public static String getTransferSyntaxUid(ColorSettings options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        switch (options.getPalette().getCompressionType()) {
            case 0:
                return "1.2.840.10008.1.2.1";
            case 1:
                // For JPEG, the choice of UID depends on the encoder options rather than on the
                // compression type alone.
                return getCompressionSyntaxUid(options.getPalette().getJpegOptions());
            case 2:
                return "1.2.840.10008.1.2.4.91";
            case 3:
                return "1.2.840.10008.1.2.5";
            default:
                throw new NotSupportedException2(Strings.format("Compression type '{0}' is not supported",
                        new Object[] { EnumUtil.toString(CompressionType.class, options.getPalette().getCompressionType()) }));
        }
    }

    private static String getCompressionSyntaxUid(JpegEncoderOptions jpegOptions) {
        // Values 1 and 2 give the same UID. The error message formats the value as a
        // JpegCodingProcess constant.
        switch (jpegOptions.getRestartInterval()) {
            case 0:
                return "1.2.840.10008.1.2.4.50";
            case 1:
                return "1.2.840.10008.1.2.4.70";
            case 2:
                return "1.2.840.10008.1.2.4.70";
            case 3:
                return "1.2.840.10008.1.2.4.81";
            default:
                throw new NotSupportedException2(
                        Strings.format("Compression type '{0}' is not supported",
                        new Object[] { EnumUtil.toString(JpegCodingProcess.class, jpegOptions.getRestartInterval()) }));
        }
    }
}
