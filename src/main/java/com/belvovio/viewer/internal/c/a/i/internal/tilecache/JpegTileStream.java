/*
 * Loads a JPEG image from a container sub-stream that starts at a given offset. When the first
 * decode fails in the one way handled below, it rebuilds the scan data from the page's strips and
 * decodes again. open owns the partly built instance until it returns it. A flag cleared just
 * before each successful return decides whether the finally block disposes the instance, so any
 * exception releases what was opened. The rebuilt data is a restart-interval segment followed by
 * the strip bytes with cycling restart markers between them, inserted into the original tile
 * bytes. dispose releases the rebuilt stream, the tile bytes and the decoded image, in that order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.ConcatenatedStream;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.ext.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.ext.imaging.core.exceptions.ImagingException;
import com.belvovio.viewer.internal.ext.imaging.core.exceptions.decoding.DiagonalPaintContext;
import com.belvovio.viewer.internal.ext.imaging.core.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.BigEndianDataWriter;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.ext.imaging.core.internal.segments.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class JpegTileStream implements Disposable {
    private JpegTileStream() {
    }

    /**
     * Gets the JPEG image decoded from the stream.
     */
    private JpegImage decodedImage;

    /**
     * Null until open has decoded the stream, and null again after dispose.
     */
    public JpegImage getDecodedImage() {
        return this.decodedImage;
    }

    /**
     * Caps the strip read buffer; a strip smaller than this gets a buffer of exactly its byte
     * count.
     */
    private static final int STRIP_READ_BUFFER_SIZE = 81920;

    /**
     * tileBytes is the sub-stream at the caller's offset. jpegStream is set only when the scan
     * data had to be rebuilt, and it is built on top of tileBytes.
     */
    private OffsetStream tileBytes;
    private OffsetStream jpegStream;

    /**
     * Opens and decodes a JPEG stream.
     * 
     * @param tiffImage
     *            The TIFF page info.
     * @param container
     *            The data.
     * @param offset
     *            The stream offset.
     * @return The {@link JpegTileStream}.
     */
    public static JpegTileStream open(TiffPageRenderer tiffImage, DataReader container, long offset) {
        // Stays true until a decode succeeds, so the finally block disposes the instance on every
        // exception, including a rethrown one.
        boolean dispose = true;
        JpegTileStream tileStream = new JpegTileStream();

        JpegLoader2 decoder = new JpegLoader2();
        try {
            // Stored on the instance before decoding, so dispose can close it if load throws.
            tileStream.tileBytes = container.createSubStream(offset);
            try {
                tileStream.decodedImage = (JpegImage) decoder.load(tileStream.tileBytes, null);
                dispose = false;
                return tileStream;
            } catch (ImagingException ex) {
                // Without a usable SOS (0xDA) segment the stream is rebuilt from the strip data
                if (TypeHelper.isInstance(ex.getCause(), DiagonalPaintContext.class)) {
                    // The fallback runs only for this cause with reason 1, and only when the
                    // loader found no 0xDA table or an empty one. Every other failure is rethrown
                    // unchanged.
                    DiagonalPaintContext decodeError = (DiagonalPaintContext) ex.getCause();
                    if (decodeError.getReason() == 1) {
                        ArrayRecord table = JpegLoader2.findTable((byte) 0xda, decoder.getTables());
                        if (table == null || table.getLength() == 0) {
                            // The rebuilt stream is stored on the instance so dispose closes it. A
                            // fresh JpegLoader2 decodes it rather than the loader that failed.
                            tileStream.jpegStream = buildJpegStream(tileStream.tileBytes, (byte) 0xda,
                                    decodeError.getData(), tiffImage, container);
                            // A null result means buildJpegStream had nothing to rebuild, so the
                            // original exception is rethrown.
                            if (tileStream.jpegStream != null) {
                                tileStream.decodedImage = (JpegImage) new JpegLoader2().load(tileStream.jpegStream,
                                        null);
                                dispose = false;
                                return tileStream;
                            }
                        }
                    }
                }
                throw ex;
            }
        } finally {
            if (dispose) {
                tileStream.dispose();
            }
        }
    }

    /**
     * Each field is nulled after release, so a second call does nothing. open also calls this on
     * failure paths, when only some fields are set.
     */
    @Override
    public final void dispose() {
        if (this.jpegStream != null) {
            this.jpegStream.dispose();
            this.jpegStream = null;
        }

        if (this.tileBytes != null) {
            this.tileBytes.dispose();
            this.tileBytes = null;
        }

        if (this.decodedImage != null) {
            this.decodedImage.dispose();
            this.decodedImage = null;
        }
    }

    /**
     * Returns null when the page lacks what is needed. Otherwise it returns a ConcatenatedStream
     * over tileBytes, with a generated segment inserted through insertStream using the page's
     * sample count as the position argument. The generated segment holds a restart-interval
     * marker, then every strip's bytes read from the container, with RST markers between strips.
     */
    private static OffsetStream buildJpegStream(OffsetStream tileBytes, byte headType, ComponentInfo[] invertData,
            TiffPageRenderer tiffImage, DataReader container) {
        ConcatenatedStream generator = null;

        // Nothing is rebuilt without an SOS head type and strip data
        if (headType != -38 || tiffImage.getFillOrder() == 0 || tiffImage.getSampleCount() == 0
                || tiffImage.getStripOffsets() == null || tiffImage.getStripCounts() == null) {
            // -38 is (byte) 0xDA, the only head type open passes.
            return generator;
        }

        // The generated segment is assembled in an in-memory stream and handed to the concatenated
        // stream at the end.
        OffsetStream stream = new OffsetStream(new MemoryStream2(), true);
        BigEndianDataWriter writer = new BigEndianDataWriter(stream);
        int horizontalSubSampling = 1;
        int verticalSubSampling = 1;

        // The largest horizontal and vertical sampling factors over all components set the unit
        // size below. With no component data both stay 1, giving 8-pixel units.
        if (invertData != null) {
            for (ComponentInfo component : invertData) {
                horizontalSubSampling = MathHelper.max(component.getComponentSampling() & 0xff, horizontalSubSampling);
                verticalSubSampling = MathHelper.max(component.getLowSampling() & 0xff, verticalSubSampling);
            }
        }

        // Example: width 100 with horizontal factor 2 gives ceil(100 / 16) = 7, and 16 rows per
        // strip with vertical factor 2 gives ceil(16 / 16) = 1. The interval is then 7 when the
        // planar configuration is 0; otherwise the planar configuration value itself is used.
        int horizontalTileCount = IntMath.divideRoundUp(tiffImage.getWidth(), horizontalSubSampling * 8);
        int verticalTileCount = IntMath.divideRoundUp(tiffImage.getRowsPerStrip(), verticalSubSampling * 8);
        int tileCount = tiffImage.getPlanarConfig() == 0 ? horizontalTileCount * verticalTileCount
                : tiffImage.getPlanarConfig();

        // Define Restart Interval marker
        writer.write(new byte[] { (byte) 0xff, (byte) 0xdd });

        // Segment length and restart interval
        writer.writeUShort(4);
        // Only the low 16 bits are written, so a count of 65536 is written as 0.
        writer.writeUShort(tileCount & 0xffff);

        // Restart markers RST0..RST7
        ObjectList<byte[]> restartMarkers = new ObjectList<>();
        // The eight markers are picked by a cycling index, one between each pair of consecutive
        // strips.
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd0 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd1 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd2 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd3 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd4 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd5 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd6 });
        restartMarkers.addItem(new byte[] { (byte) 0xff, (byte) 0xd7 });

        long[] stripOffsets = tiffImage.getStripOffsets();
        long[] stripCounts = tiffImage.getStripCounts();
        int rstMarker = 0;

        // Loop through segments
        int count = stripOffsets.length;
        // One sub-stream at offset 0 serves all strips; each strip seeks to its absolute offset.
        OffsetStream stream2 = container.createSubStream(0);
        for (int i = 0; i < count; i++) {
            // Read the segment
            long stripOffset = stripOffsets[i];
            long stripCount = stripCounts[i];

            // Seeking and reading happen under the stream's sync root, so no other user of the
            // same stream can move the position between setPosition and read.
            synchronized (stream2.getSyncRoot()) {
                stream2.setPosition(stripOffset);
                // The buffer is the strip size capped at 81920 and never negative. A strip of
                // 200000 bytes is read as 81920, 81920 and 36160; a zero-byte strip reads nothing.
                byte[] buff = new byte[(int) Math.min(Math.max(stripCount, 0L), (long) STRIP_READ_BUFFER_SIZE)];
                long bytesRead = 0;
                while (bytesRead < stripCount) {
                    int toRead = (int) Math.min((long) buff.length, stripCount - bytesRead);
                    long chunkRead = stream2.read(buff, 0, toRead);
                    // A read of zero or fewer bytes ends the copy early, and the count check below
                    // then fails.
                    if (chunkRead <= 0) {
                        break;
                    }

                    // Write the segment
                    if (chunkRead == buff.length) {
                        writer.write(buff);
                    } else {
                        byte[] part = new byte[(int) chunkRead];
                        System.arraycopy(buff, 0, part, 0, (int) chunkRead);
                        writer.write(part);
                    }
                    bytesRead += chunkRead;
                }
                // A strip that ends before its byte count fails the whole rebuild. The exception
                // leaves open, whose finally block disposes the instance.
                if (stripCount != bytesRead) {
                    throw new ImagingException(
                            StringHelper.format("Failed to read strip data. Bytes read = {0} from {1}",
                                    new Object[] { bytesRead, stripCount }),
                            new ImageFormatException("Failed to reconstruct JPEG scan data segment"));
                }
            }

            // Write the restart marker
            if (i != count - 1) {
                // No marker follows the last strip, so n strips get n - 1 markers.
                writer.write(restartMarkers.get_Item(rstMarker));
            }
            // The marker after strip i is RST(i mod 8); for example, strips 0 and 8 are both
            // followed by RST0.
            rstMarker = rstMarker == 7 ? 0 : rstMarker + 1;
        }

        // The original tile bytes form the base of the result, with the generated segment inserted
        // into it.
        generator = new ConcatenatedStream(tileBytes, true);
        generator.insertStream(tiffImage.getSampleCount(), stream, true);
        return generator;
    }
}
