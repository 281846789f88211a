/*
 * Decodes a stream accepted by Jp2Decoder.checkHeader into a BitmapImage2, reading the stream
 * twice from offset 0. The first pass goes through a synchronized wrapper to get the file type and
 * have the decoder parse the header into a BlockGroup. The second pass, for file type 1 only,
 * walks the stream box by box to pick up XMP metadata and an ICC profile. The image and the
 * ImageDecoder are then linked to each other and given the caller's tag and JPEG options.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.Box;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.ColorSpecBox;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.XmlBox;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders.BoxReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.SynchronizedStreamWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.ImageDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.Jp2Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.WaveletException;
import com.belvovio.viewer.internal.codec.frame.BlockGroup;
import com.belvovio.viewer.internal.codec.frame.DataStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegBaseOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class MultiChunkLoader extends FallbackValueAccessor implements Creator {
    @Override
    public RasterImage2 create(StreamContainer stream, ContextOptions options) {
        return this.decode(stream, options);
    }

    private RasterImage2 decode(StreamContainer stream, ContextOptions options) {
        BlockGroup ptr = new BlockGroup();
        int initialFileType = 0;
        // The header check must start at offset 0 regardless of where the stream was left.
        stream.seek(0L, 0);
        SynchronizedStreamWrapper streamWrapper = new SynchronizedStreamWrapper(stream.getStream());
        int[] fileTypeRef = new int[]{initialFileType};
        // The file type comes back through fileTypeRef and later decides whether the box walk
        // runs.
        Jp2Decoder.checkHeader(streamWrapper, true, fileTypeRef);
        int fileType = fileTypeRef[0];
        DataStream dataStream = new DataStream(streamWrapper, 1048576L);
        Jp2Decoder jp2Decoder = new Jp2Decoder(streamWrapper, this.getCurrent(), options);
        BlockGroup[] ptrRef = new BlockGroup[]{ptr};
        // readHeader fills the BlockGroup through ptrRef, and header is the object read back from
        // it. A false result throws WaveletException before any metadata is read.
        boolean success = jp2Decoder.getDecoder().readHeader(dataStream, jp2Decoder.getDecoder().getHeaderInfo(), ptrRef);
        BlockGroup header = ptrRef[0];
        if (!success) {
            throw new WaveletException("ERROR : failed to read the header");
        }

        ImageDecoder codec = new ImageDecoder(dataStream, jp2Decoder);
        // The box walk reads from offset 0, independent of how far header parsing advanced.
        stream.seek(0L, 0);
        OutputSink input = stream.getStream();
        XmpMetadata metadata = null;
        if (fileType == 1) {
            while (input.getPosition() < input.getLength()) {
                Box box = BoxReaderFactory.createBoxReader(input).readBox(input);
                // When several XML boxes are present, the metadata from the last one wins.
                if (TypeHelper.isInstance(box, XmlBox.class)) {
                    String xmp = ((XmlBox) box).getXmpDocument().toXml();
                    metadata = new XmpReader(xmp, false).readXmp();
                }

                if (box instanceof ColorSpecBox) {
                    OutputSink iccProfile = ((ColorSpecBox) box).getIccProfile();
                    // The profile is copied only while the header has no raw data, so the first
                    // ColorSpecBox with a usable profile is kept and later ones are skipped. A
                    // length outside 0 to the container length is skipped rather than allocated.
                    if (header.getRawData() == null && iccProfile != null && iccProfile.getLength() >= 0 && iccProfile.getLength() <= input.getLength()) {
                        byte[] data = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, iccProfile.getLength());
                        iccProfile.read(data, 0, data.length);
                        header.setRawData(data);
                        header.setDataLength(data.length & 0xffffffffL);
                    }
                }
            }
        }

        BitmapImage2 image = BitmapImage2.create(header, jp2Decoder.getDecoder().getHeaderInfo().getNames(), metadata, fileType, jp2Decoder.getDecoder(), codec);
        // codec and image refer to each other: the image is built with codec, and codec is then
        // pointed back at the image.
        codec.setContainer(image);
        if (options != null) {
            if (options.getTag() != null) {
                image.setTag(options.getTag());
            }

            // Only options that are JpegBaseOptions reach the codec; other ContextOptions
            // contribute just their tag.
            if (options instanceof JpegBaseOptions) {
                codec.setOptions((JpegBaseOptions) options);
            }
        }

        return image;
    }
}
