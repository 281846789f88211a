/*
 * Decodes a TIFF frame whose strips each hold a complete JPEG stream, stacking the strips top to
 * bottom. decode builds a JpegPageDecoder with the optional shared JPEG tables. For each region it
 * walks every strip offset, parses that strip's JPEG with a SubStream, and decodes only the part
 * that overlaps the region. The output goes through OffsetImageSink, which shifts coordinates down
 * by the strip's top row. The stream position is restored after all strips are read.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.core.api.imaging.internal.bytes.PhotometricConverter;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.JpegData;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.JpegParser;
import com.belvovio.viewer.internal.core.api.imaging.internal.options.JpegWriteOptions;
import com.belvovio.viewer.internal.core.api.imaging.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.sinks.RegionConsumer;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegOutput;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.StripImage;
import com.belvovio.viewer.internal.core.api.imaging.internal.encoder2.JpegTableReader;

/**
 * Image frame decoded from TIFF strips holding JPEG data, with optional shared JPEG tables
 */
public class TiffJpegTablesImage extends StripImage {
    /////////////////////////////////////////////////////////////////////
    //
    // instance fields
    //
    /////////////////////////////////////////////////////////////////////
    /**
     * Jpeg Tables
     */
    private byte[] jpegTables;

    /**
     * ctr
     */
    public TiffJpegTablesImage(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public byte[] getJpegTables() {
        return this.jpegTables;
    }

    /**
     * The tables must be set before decode, which passes the current array to the decoder. With
     * null, no shared Huffman or quantization tables are put on the options.
     */
    public void setJpegTables(byte[] value) {
        this.jpegTables = value;
    }

    /**
     * decodes the image
     *
     * @param stm        input stream
     * @param resultRect rectangle to decode
     * @param output     output of the decoded pixels
     */
    @Override
    public void decode(BinaryStreamBase stm, Rectangle2 resultRect, ImageDataSink output) {
        JpegPageDecoder decoder = new JpegPageDecoder(this, stm, output, this.jpegTables);
        RegionProcessor.processWhole(resultRect.copy(), decoder);
    }

    /* <summary>
      Region processor used for the JPEG decoding
    </summary> */
    private static class JpegPageDecoder implements RegionConsumer {
        private final BinaryStreamBase stream;
        private final ImageDataSink output;
        private final long[] offsets;
        private final byte[] tables;
        private final int photometric;

        public JpegPageDecoder(TiffJpegTablesImage frame, BinaryStreamBase stm, ImageDataSink prt, byte[] jpegTables) {
            stream = stm;
            output = prt;
            this.tables = jpegTables;
            offsets = frame.getOptions().getStripOffsets();
            // Converted into a JPEG color space for each strip in process.
            photometric = frame.getOptions().getPhotometric();
        }

        @Override
        public void process(Rectangle2 rect) {
            // Saved so the stream position can be restored once all strips are read.
            long orgPos = stream.getPosition();
            int rowOffset = 0;

            // A strip's height is only known after its JPEG data is read, so every strip is parsed
            // to advance rowOffset, even one that lies outside rect.
            for (int i = 0; i < offsets.length; ++i) {
                stream.setPosition(offsets[i]);

                JpegWriteOptions opt2 = new JpegWriteOptions();
                opt2.setColorSpace(PhotometricConverter.fromPhotometric(photometric));
                if (tables != null) {
                    // Each reader gets its own MemoryStream2, so both the Huffman and the
                    // quantization tables are read from the start of the shared table bytes.
                    HuffmanTable[] huffmanTables = JpegTableReader.readHuffmanTables(
                            new JpegOutput(new MemoryStream2(tables)));
                    QuantizationTable[] quantTables = JpegTableReader.readQuantTables(
                            new JpegOutput(new MemoryStream2(tables)));
                    opt2.setHuffmanTables(huffmanTables);
                    opt2.setQuantizationTables(quantTables);
                }

                // Reads from the base stream at the strip offset just set; it is disposed in the
                // finally block even when parsing throws.
                SubStream tlsStream = new SubStream(stream.getBaseStream());

                try {
                    JpegData jpegData = JpegParser.readJpegData(tlsStream, opt2);
                    // Places the strip at rowOffset in frame coordinates. Example: with 16-row
                    // strips, the third strip covers rows 32 to 47.
                    Rectangle2 pageRect = new Rectangle2(0, rowOffset, jpegData.getWidth(), jpegData.getHeight());
                    OffsetImageSink offsetSink = new OffsetImageSink(new Point2(0, rowOffset), output);
                    if (pageRect.intersects(rect.copy())) {
                        Rectangle2 jpegRect = Rectangle2.intersect(pageRect.copy(), rect.copy()).copy();
                        // Converts the overlap into strip-local rows. Example: rect top 40 with
                        // rowOffset 32 becomes local row 8, and OffsetImageSink adds the 32 back.
                        jpegRect = new Rectangle2(jpegRect.getX(), jpegRect.getLocation().getY() - rowOffset, jpegRect.getWidth(),
                                jpegRect.getHeight());
                        jpegData.getDecoder().decode(jpegRect.copy(), offsetSink);
                    }

                    // Advances for every strip, overlapping or not, so later strips keep their
                    // correct vertical place.
                    rowOffset += jpegData.getHeight();
                } finally {
                    if (tlsStream != null) {
                        tlsStream.dispose();
                    }

                }
            }

            stream.setPosition(orgPos);
        }

        private static class OffsetImageSink implements ImageDataSink {
            private final Point2 offset = new Point2();
            private final ImageDataSink output;

            public OffsetImageSink(Point2 offset, ImageDataSink sink) {
                offset.copyInto(this.offset);
                output = sink;
            }

            @Override
            public void write(Rectangle2 rect, int[] dt, Point2 srcPos, Point2 destPos) {
                // The passed rectangle and points are shifted in place by the strip offset before
                // copies are forwarded to the real sink.
                rect.offset(this.offset.copy());
                srcPos.offsetBy(this.offset.copy());
                destPos.offsetBy(this.offset.copy());
                output.write(rect.copy(), dt, srcPos.copy(), destPos.copy());
            }
        }
    }
}
