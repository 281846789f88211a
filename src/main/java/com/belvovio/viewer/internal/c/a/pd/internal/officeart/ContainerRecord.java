/*
 * Reads and writes a record made of a header followed by a run of child records. Reading takes the
 * header and then child records until the header's length is used up. Writing replaces the header
 * with a new one from createHeader, emits it and the children, then goes back and rewrites the
 * header with the measured length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerRecord extends AbstractMlWriter {
    private List<AbstractMlWriter> children;
    private OfficeArtRecordHeader header = new OfficeArtRecordHeader();

    public List<AbstractMlWriter> getChildren() {
        return children;
    }

    public OfficeArtRecordHeader getHeader() {
        return header;
    }

    public void setHeader(OfficeArtRecordHeader header) {
        this.header = header;
    }

    public ContainerRecord() {
        this.children = new ArrayList<>();
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // Subclasses read their own prefix here, before the header; children are appended to the
        // existing list, which is not cleared first.
        readHeader(reader);

        getHeader().visitText(reader);
        // The loop stops once the position reaches the end of the payload, so a length of zero
        // gives no children.
        long end = reader.getBaseStream().getPosition() + getHeader().getLength();
        while (reader.getBaseStream().getPosition() < end) {
            AbstractMlWriter child = createChild();
            child.visitText(reader);
            children.add(child);
        }
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        this.setHeader(createHeader());

        long start = writer.getBaseStream().getPosition();
        getHeader().visitBinary(writer);
        for (AbstractMlWriter child : children) {
            child.visitBinary(writer);
        }
        long end = writer.getBaseStream().getPosition();

        // go back and rewrite the header with the actual payload length
        writer.getBaseStream().setPosition(start);
        // The 8 subtracted is the header's own size. For example, a header at 100 with 24 bytes of
        // children ends at 132, so the length is 132 - 100 - 8 = 24.
        getHeader().setLength(end - start - 8);
        getHeader().visitBinary(writer);

        // Restoring the position lets later writes follow the children instead of overwriting
        // them.
        writer.getBaseStream().setPosition(end);
    }

    protected abstract void readHeader(BinaryReader reader);

    protected abstract OfficeArtRecordHeader createHeader();

    protected abstract AbstractMlWriter createChild();
}
