/*
 * Lays out a section body describing the model layout's views, compresses it with LZO1X and writes
 * the compressed bytes to the sink. buildSectionBody writes a 20-byte preamble that holds the view
 * count twice. After it, each view gets a fixed 96-byte record followed by a 16-byte record per
 * counter item. write stores the compressed and uncompressed lengths on the layout's viewport
 * before writing. SectionHeaderWriter reads those sizes afterwards, so write must run first.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xCompressor;
import com.belvovio.viewer.internal.c.a.cd.g.cadwriters.BaseWriter;
import com.belvovio.viewer.internal.cad.dwg.header.Counters;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.LayerEntry;
import com.belvovio.viewer.internal.cad.dwg.header.ModelLayout;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.runtime.TypeCheck;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class SectionDataWriter extends BaseWriter {

    private OutputSink stream; 
    private ModelLayout header;
    private DrawingHeader settings;


    public SectionDataWriter(OutputSink file, ModelLayout header, DrawingHeader cadDocument) {
        this.stream = file;
        this.header = header;
        this.settings = cadDocument;
    }

    @Override
    public void write() {
        byte[] data = this.buildSectionBody();
        byte[] buffer = this.compressData(data);
        // The sizes are recorded on the shared viewport so that the section header can be built
        // from them.
        this.header.getViewport().setCompressedSize(buffer.length);
        this.header.getViewport().setUncompressedSize(data.length);

        this.stream.write(buffer, 0, buffer.length);
    }


    private byte[] buildSectionBody() {
        ByteStream memory = new ByteStream();
        // offset tracks where the next fixed-size record starts; it begins after the five 4-byte
        // preamble fields.
        int offset = 20;


        ByteConverter2.writeInt(memory, this.header.getViews().size(), 4);
        ByteConverter2.writeInt(memory, 2, 4);
        ByteConverter2.writeInt(memory, 29696, 4);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, this.header.getViews().size(), 4);

        Iterator iterator = this.header.getViews().iterator();
        try {
            while (iterator.hasNext()) {
                LayerEntry item = (LayerEntry) iterator.next();
                // These fields take 32 bytes of the 96-byte slot, and the encoded name follows at
                // slot offset 32.
                ByteConverter2.writeInt64(item.getHandle(), memory);
                ByteConverter2.writeInt(memory, item.getColorIndex(), 4);
                ByteConverter2.writeInt(memory, item.getLineTypeIndex(), 4);
                ByteConverter2.writeInt(memory, 1, 4);
                ByteConverter2.writeInt(memory, item.getFlags(), 4);
                ByteConverter2.writeInt(memory, item.getLineWeight(), 4);
                ByteConverter2.writeInt(memory, item.getTransparency(), 4);

                byte[] name = ByteConverter2.encodeText(item.getName(), this.settings.getHandles());
                memory.write(name, 0, name.length);

                // Jumping to the next slot boundary, rather than continuing after the name, keeps
                // records a fixed size; name bytes past the slot end are overwritten by the next
                // write.
                offset += 96;
                memory.setPosition(offset);

                Iterator itemIterator = item.getItems().iterator();
                try {
                    while (itemIterator.hasNext()) {
                        Counters counters = (Counters) itemIterator.next();
                        ByteConverter2.writeInt(memory, counters.getCount(), 4);
                        ByteConverter2.writeInt(memory, counters.getSize(), 4);
                        ByteConverter2.writeInt64(counters.getTotal(), memory);

                        // Example: one view with two counters places its counters at 116 and 132,
                        // and the next view's slot starts at 148.
                        offset += 16;
                        memory.setPosition(offset);
                    }
                } finally {
                    if (TypeCheck.isInstance(itemIterator, Disposable.class)) {
                        ((Disposable) itemIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return memory.toArray();
    }

    private byte[] compressData(byte[] data) {
        return new Lzo1xCompressor(data).compress();
    }
}
