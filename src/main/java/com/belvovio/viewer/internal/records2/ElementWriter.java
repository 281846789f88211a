/*
 * Serialises a StyleRecord into a list of properties and hands them to the owning ChangeWriter as
 * one object, under the record's id and a fixed type code. The ids match those ElementReader
 * dispatches on. While the child references are written they also fill an id list, and that list
 * is passed to writeObject along with the body.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.List;

class ElementWriter extends ContentWriter<StyleRecord> {
    public ElementWriter(final ChangeWriter writer) {
        super(writer);
    }

    /**
     * Emission order is: matrix, child references, the optional fill, the two byte values, then
     * booleans, floats and the two alignments. Every property except fill is written on every
     * call, so the reader sees them all on a round trip.
     */
    public void writeElement(final StyleRecord style) {
        List<ObjectId> ids = new List<>();
        List<Property> items = new List<>();
        items.addItem(SprmFactory.createDouble(7546, style.getMatrix()));
        // This call both adds the child-reference properties to items and fills ids. It must come
        // before writeObject, which receives ids.
        writeChildReferences(items, ids, style.getChildren());
        // A null fill writes no 7186 property. On reading back, setFill is then never called and
        // the fill keeps the record's default.
        if (style.getFill() != null) {
            items.addItem(SprmFactory.createOutlineIndents(7186, style.getFill()));
        }
        items.addItem(SprmFactory.createByte(7187, style.getCap()));
        items.addItem(SprmFactory.createByte(7171, style.getAlignment()));
        addBoolean(items, 7357, style.isBold());
        addFloat(items, 7196, style.getOffsetX());
        addFloat(items, 7195, style.getBottomMargin());
        addFloat(items, 7188, style.getRightMargin());
        addFloat(items, 7189, style.getTopMargin());
        addFloat(items, 7404, style.getLeftMargin());
        addFloat(items, 7387, style.getOffsetY());
        addBoolean(items, 7417, style.isRotated());
        addBoolean(items, 7346, style.isShadow());
        addBoolean(items, 7313, style.isEnabled());
        addBoolean(items, 7168, style.isUnderline());
        addBoolean(items, 7423, style.isWrapped());
        addBoolean(items, 7348, style.isOutline());
        addBoolean(items, 7349, style.isStrike());
        addBoolean(items, 7390, style.isFitted());
        addBoolean(items, 7436, style.isItalic());
        addAlignment(items, 7230, style.getStart());
        addAlignment(items, 7300, style.getEnd());
        // The body, the record id, the type code and the collected child ids are passed together,
        // so the children travel with this object.
        this.getOwner().writeObject(new ObjectSpaceBody(items), style.getId(), 393228L, ids);
    }
}
