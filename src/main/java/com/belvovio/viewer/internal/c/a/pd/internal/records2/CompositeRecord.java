/*
 * Reads a style record, a layout payload and a typed tail. The tail's type and the length of its
 * body are taken from the style's first part, so the style must be read before the tail is
 * configured. Writing emits the three parts in the same order and does not recompute these values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CompositeRecord extends AbstractMlWriter {
    private StyleRecord style = new StyleRecord();
    private PayloadWrapper layout = new PayloadWrapper();
    private TypedRecord tail = new TypedRecord();

    public StyleRecord getStyle() {
        return style;
    }

    public void setStyle(StyleRecord style) {
        this.style = style;
    }

    public PayloadWrapper getLayout() {
        return layout;
    }

    public void setLayout(PayloadWrapper layout) {
        this.layout = layout;
    }

    public TypedRecord getTail() {
        return tail;
    }

    public void setTail(TypedRecord tail) {
        this.tail = tail;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        style.visitText(reader);
        getLayout().visitText(reader);
        // The tail body must implement RecordPart; its length is the low 16 bits of the style's
        // last column, narrowed to a short, so 0xFFFF becomes -1.
        getTail().setType(style.getFirst().getLastRow());
        ((RecordPart)TypeHelper.cast(getTail().getBody(),RecordPart.class)).setLength((short)(style.getFirst().getLastColumn()&0xFFFF));
        getTail().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        style.visitBinary(writer);
        getLayout().visitBinary(writer);
        getTail().visitBinary(writer);
    }
}
