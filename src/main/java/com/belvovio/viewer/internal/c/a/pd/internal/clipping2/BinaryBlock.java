/*
 * Holds a raw byte payload whose length is fixed at construction: writeText, despite its name,
 * reads exactly size bytes from the reader into data, and writeBinary writes data back out,
 * writing nothing while data is still null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class BinaryBlock extends AbstractMlWriter {
    private final int size;
    private byte[] data;

    public BinaryBlock(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        setData(reader.readBytes(size));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        if (getData() != null) {
            writer.write(getData());
        }
    }
}
