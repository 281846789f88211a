/*
 * Turns a ParagraphFormat2 into one record of kind 393230. Each field that is present becomes a
 * Property, in a fixed order, and the ids of the style, the frames and the numbering style become
 * the record's children. Nested objects are written first through PropertiesWriter and
 * AttributesWriter on the same writer. The paragraph record is then added with
 * ChangeWriter.addRecord, which counts each child as one reference.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;

class ParagraphPropertiesWriter extends ContentWriter<ParagraphFormat2> {
    public ParagraphPropertiesWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(ParagraphFormat2 item) {
        // Properties keep the order of the calls below; children collect the style, then the
        // frames, then the numbering style.
        List<Property> properties = new List<>();
        List<ObjectId> children = new List<>();
        writeObject(properties, children, item.getStyle());
        writeList(properties, children, item.getFrames(), item.getFrameIndices());
        // Alignment and the default tab stop are added for every paragraph; the outline level and
        // the font and factor entries below are added only when set.
        properties.addItem(SprmFactory.createBitFlags32(7546, item.getAlignment()));
        addProperty(properties, 7300, item.getIndentLeft());
        addProperty(properties, 7230, item.getIndentRight());

        // A zero outline level adds no property.
        if (TypeCast.castInt(item.getOutlineLevel(), 6) != 0)
            properties.addItem(SprmFactory.createByte(13431, item.getOutlineLevel()));

        addProperty(properties, 7390, item.getSpaceBefore());
        addProperty(properties, 7168, item.getSpaceAfter());
        addProperty(properties, 7304, item.getLineSpacing());
        addProperty(properties, 7436, item.getWidowControl());
        addProperty(properties, 7348, item.getKeepNext());
        addProperty(properties, 7349, item.getKeepLines());
        addProperty(properties, 7303, item.getPageBreakBefore());
        properties.addItem(SprmFactory.createShort(7422, item.getDefaultTabStop()));

        // Each optional field is skipped when null. The ANSI font name takes a fixed property id
        // inside SprmFactory instead of one passed from here.
        if (item.getFontName() != null)
            properties.addItem(SprmFactory.createAnsiString(item.getFontName()));
        if (item.getUnicodeFontName() != null)
            properties.addItem(SprmFactory.createUnicodeString(7202, item.getUnicodeFontName()));
        if (item.getFirstLineFactor() != null)
            properties.addItem(SprmFactory.createFloat(13360, item.getFirstLineFactor()));
        if (item.getLeftFactor() != null)
            properties.addItem(SprmFactory.createFloat(13358, item.getLeftFactor()));
        if (item.getRightFactor() != null)
            properties.addItem(SprmFactory.createFloat(13359, item.getRightFactor()));

        writeObject(properties, children, item.getNumberingStyle());
        ChangeWriter changeWriter = (ChangeWriter) getWriter();
        changeWriter.addRecord(
                new ObjectSpaceBody(properties),
                item.getId(),
                393230L,
                children
        );
    }

    /**
     * Used for both the style and the numbering style, so each one present adds the same toggle,
     * its id as a child, and its own record; a null one adds nothing.
     */
    private void writeObject(List<Property> properties, List<ObjectId> children, ParagraphStyle2 item) {
        if (item == null)
            return;
        properties.addItem(SprmFactory.createToggle(13356));
        children.addItem(item.getId());
        new PropertiesWriter(getWriter()).write(item);
    }

    /**
     * An empty frame list adds nothing at all, not even the index property. Otherwise the frame
     * count goes in first, then each frame is written and added as a child, then the indices if
     * there are any.
     */
    private void writeList(List<Property> properties, List<ObjectId> children, IGenericList<FrameFormat> frames, int[] frameIndices) {
        if (frames.size() == 0)
            return;
        properties.addItem(SprmFactory.createFixed64(7699, TypeCast.castLength(frames.size(), 9)));
        for (FrameFormat frame : frames) {
            children.addItem(frame.getId());
            new AttributesWriter(getWriter()).write(frame);
        }

        if (frameIndices.length > 0)
            properties.addItem(SprmFactory.createIntArray(7698, frameIndices));
    }
}
