/*
 * Maps the compression value in a TiffOptions to a codec object for the image at imageIndex out of
 * imageCount, passing those three values to each constructor. Two branches also set fields on the
 * created object from the sample layout before returning it. Any compression value without a case
 * raises an out-of-range exception.
 */
package com.belvovio.viewer.internal.bundled.imaging.library.core.tiffpages;

import com.belvovio.viewer.internal.bundled.imaging.library.core.codectypes.TiffCodecType;
import com.belvovio.viewer.internal.c.a.s.c.fax.CcittFaxEncoder;
import com.belvovio.viewer.internal.c.a.s.c.fax.CcittFaxStreamEncoder;
import com.belvovio.viewer.internal.c.a.s.c.fax.PackBitsStripDecoder;
import com.belvovio.viewer.internal.c.a.s.c.fax.StripDecoder;
import com.belvovio.viewer.internal.core.lib.system.components.rawloader.CompressedRawLoader;
import com.belvovio.viewer.internal.core.lib.system.components.rawloader.PassThroughLoader;
import com.belvovio.viewer.internal.tiff5.TiffArrayType;
import com.belvovio.viewer.internal.bundled.imaging.library.core.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.bundled.imaging.library.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CodecFactory {
  public static TiffArrayType createCodec(TiffOptions options, int imageIndex, int imageCount) {
    // Chooses the codec by the TIFF compression tag value.
    switch (options.getCompression()) {
      // 1 is the TIFF value for uncompressed data, which is loaded as it stands.
      case 1:
        return new PassThroughLoader(options, imageIndex, imageCount);

      // 2, 3 and 4 are the CCITT modified Huffman, Group 3 and Group 4 fax values, and all three
      // share one codec.
      case 2:
      case 3:
      case 4:
        return new CcittFaxEncoder(options, imageIndex, imageCount);

      // 5 is the TIFF LZW value. The codec receives the predictor, the samples per pixel, the
      // first sample's bit depth, a buffer size of 8 and a start index of imageIndex times samples
      // per pixel; for example, image 2 with 3 samples gives 6.
      case 5:
        CcittFaxStreamEncoder lzw = new CcittFaxStreamEncoder(options, imageIndex, imageCount);
        lzw.setCurIndex(options.getPredictor());
        // Masking with 0xffff keeps the low 16 bits, so a 16-bit field read back as a negative
        // int, such as -1, becomes 65535.
        lzw.setPixelPos(options.getSamplesPerPixel() & 0xffff);
        lzw.setColumns(options.getBitsPerSample()[0] & 0xffff);
        lzw.setRefIndex(imageIndex * (options.getSamplesPerPixel() & 0xffff));
        lzw.setBufferSize(8);
        return lzw;

      // 6 and 7 are the old-style and current TIFF JPEG values.
      case 6:
      case 7:
        return new StripDecoder(options, imageIndex, imageCount);

      // 8 and 32946 both denote Deflate compression and share one loader, which is set up from the
      // same sample fields as the LZW branch.
      case 8:
      case 32946:
        CompressedRawLoader decoder =
            new CompressedRawLoader(options, imageIndex, imageCount, true);
        int samplesPerPixel = 1;
        decoder.setColumnCount(options.getSamplesPerPixel() & 0xffff);
        decoder.setWritePos(options.getBitsPerSample()[0] & 0xffff);
        decoder.setRowCount(imageIndex * (options.getSamplesPerPixel() & 0xffff));
        return decoder;

      // 32773 is the TIFF PackBits run-length value.
      case 32773:
        return new PackBitsStripDecoder(options, imageIndex, imageCount);

      // The message names the value through the TiffCodecType enum instead of printing the bare
      // number.
      default:
        throw new ArgumentOutOfRangeException2(
            StringUtil.concat(
                "codec not supported - Codec #",
                EnumConverter.getName(TiffCodecType.class, options.getCompression())));
    }
  }
}
