/*
 * Loads a decoded image into one byte buffer. `load` rewinds the marker reader's stream and has
 * `StripeSplitter` cut it into stripe buffers. `StripeAssembler` joins those stripes into
 * `outputTable` and the layout's precision is recorded. Samples narrower than 8 bits are then
 * stretched to the byte range, and the stripe buffers are disposed. `setSource` must be called
 * before `load`, because the same `MemoryScope` is handed to both the splitter and the assembler.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.StripeSplitter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.StripeAssembler;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;

public final class FrameDecoder extends JpegDecoderBase implements LoadContext {
    private BytePixelBuffer outputTable;
    private int precision;
    private MemoryScope source;

    public final BytePixelBuffer getOutput() {
        return this.outputTable;
    }

    public final int getPrecision() {
        return this.precision;
    }

    @Override
    public final MemoryScope getSource() {
        return this.source;
    }

    @Override
    public final void setSource(MemoryScope _value) {
        this.source = _value;
    }

    /**
     * The reader's stream is rewound to position 0 first, so splitting always starts at the
     * beginning no matter how far the reader had already read.
     */
    public void load(MarkerReader markerReader, Rectangle2 imageInfo) {
        StreamContainer2 input = markerReader.getSource();
        input.setPosition(0L);
        StripeSplitter splitter = new StripeSplitter();
        // The splitter gets a copy of the rectangle, so changes it makes do not reach the caller's
        // `imageInfo`.
        splitter.setRectangle(imageInfo.copy());
        splitter.setSource(this.source);
        BytePixelBuffer[] dataBuffer = splitter.split(input);
        StripeAssembler assembler = new StripeAssembler();
        assembler.setSource(this.source);
        this.outputTable = assembler.assemble(dataBuffer, splitter.getLayout(), splitter.getStripeCount());
        this.precision = splitter.getLayout().getPrecision();
        // Rescaling runs after assembly because it rewrites `outputTable` in place, using the bit
        // depth reported by the splitter's layout.
        this.rescaleTable(splitter.getLayout().getBits());
        BytePixelBuffer[] buffers = dataBuffer;
        int count = buffers.length;
        // The stripe buffers are released once `assemble` has consumed them; only the assembled
        // `outputTable` survives `load`.
        for (int index = 0; index < count; ++index) {
            BytePixelBuffer bitmapData = buffers[index];
            bitmapData.dispose();
        }
    }

    // Stretches samples of fewer than 8 bits to the full byte range.
    private void rescaleTable(int bits) {
        // Samples of 8 or more bits are left exactly as assembled.
        if (bits < 8) {
            // For bits = 4, origMax is 15, so a sample of 15 becomes 15*255/15 = 255 and a sample
            // of 7 becomes 1785/15 = 119 (integer division).
            int origMax = (1 << bits) - 1;
            int destMax = 255;
            ByteSource samples = this.outputTable.getChunkSize();
            for (int i = 0, length = samples.getLength(); i < length; ++i) {
                // The `& 0xFF` reads the byte as unsigned 0..255 before scaling, so values above
                // 127 do not turn negative.
                samples.setByte(i, (byte) ((samples.getByte(i) & 0xFF) * destMax / origMax));
            }
        }
    }

}
