/*
 * Base record that decodes itself from an encoded buffer and encodes itself into a list of
 * buffers, leaving the field layout to subclasses. serializeEntry wraps the buffer in an
 * ArithmeticDecoder and hands it to transfer, while collect runs write2 against a fresh
 * RangeEncoder and returns the one finished buffer. Subclasses must keep transfer and write2 in
 * the same field order so that what collect produces reads back.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.IEncodedBuffer;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Element2 {
    /**
     * Tag written as the extra offset of each buffer collect produces; subclasses set it in their
     * constructors, and only its low 32 bits are used.
     */
    private long offset;
    protected BlockContext file;
    protected String label;
    private ItemList<Element2> children;
    private ItemList<NamedEntry> sections;

    public Element2(BlockContext file) {
        this.file = file;
        this.setChildren(new ItemList());
        this.setSections(new ItemList());
    }

    public final long getOffset() {
        return this.offset;
    }

    protected final void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public final ItemList<Element2> getChildren() {
        return this.children;
    }

    public final void setChildren(ItemList<Element2> children) {
        this.children = children;
    }

    public final ItemList<NamedEntry> getSections() {
        return this.sections;
    }

    public final void setSections(ItemList<NamedEntry> sections) {
        this.sections = sections;
    }

    public void serializeEntry(IEncodedBuffer buffer) {
        ArithmeticDecoder decoder = new ArithmeticDecoder();
        decoder.initialize(buffer);
        this.transfer(decoder);
    }

    // Subclasses read their own fields here.
    protected void transfer(ArithmeticDecoder decoder) {
    }

    /**
     * Replaces whatever result[0] held with a new one-element list whose buffer carries the low 32
     * bits of getOffset as its extra offset.
     */
    public void collect(ItemList<IEncodedBuffer>[] result) {
        result[0] = new ItemList<IEncodedBuffer>();
        RangeEncoder encoder = new RangeEncoder();
        this.write2(encoder);
        IEncodedBuffer[] fBuf = {null};
        encoder.finish(fBuf);
        IEncodedBuffer f = fBuf[0];
        f.setExtraOffset((this.getOffset() & 0xFFFFFFFFL));
        result[0].add(f);
    }

    // Subclasses write their own fields here.
    protected void write2(RangeEncoder encoder) {
    }
}
