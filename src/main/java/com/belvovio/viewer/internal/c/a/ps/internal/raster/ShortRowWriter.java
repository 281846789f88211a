package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Caption;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.ImageSize;

@Caption(text = "This class not in use. Remove this attribute when this class in use.")
class ShortRowWriter {
    /**
     * Size of a 16-bit value in bytes.
     */
    private static final int ELEMENT_SIZE = 2;

    /**
     * Rows are written in place at offsets computed from the start position.
     */
    private final StreamContainer2 stream;

    /**
     * Start position of channel data.
     */
    private final long startPosition;

    /**
     * Size of single row in bytes.
     */
    private final int elementSize;

    /**
     * Initializes a new instance of class {@code ShortRowWriter} using specified stream
     * and image size.
     *
     * @param stream A source with channel data.
     * @param imageSize Image size.
     */
    public ShortRowWriter(StreamContainer2 stream, ImageSize imageSize) {
        this.stream = stream;

        // The constructor moves the stream past the whole channel area, so later writes land after
        // it. Rows are then filled by seeking back.
        this.startPosition = stream.getPosition();
        this.elementSize = imageSize.getWidth() * ELEMENT_SIZE;

        // For example, width 10 and height 4 give 20-byte rows and an 80-byte area.
        int dataSize = this.elementSize * imageSize.getHeight();
        long endPosition = this.startPosition + dataSize;

        stream.setPosition(endPosition);
    }

    /**
     * Writes values of specified row to underlying stream.
     *
     * @param values Row with values.
     * @param row Current row number.
     */
    public final void writeShorts(short[] values, int row) {
        // Row 2 of a 10-pixel-wide image starts 40 bytes past the start. A values array longer
        // than the width runs into the next row.
        this.stream.seek(this.startPosition + this.elementSize * row, 0);
        for (short value : values) {
            this.stream.write(BigEndianBytes.shortToBytes(value));
        }
    }
}
