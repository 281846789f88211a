/*
 * Turns a list of ShapeStyle values into a property tree. buildCellsRecord wraps the result of
 * buildCellList under property 13449, and buildCellList turns each style into its own property
 * body through buildCell. The ChangeWriter and the ObjectId list given to the constructor are
 * shared by every nested line style. Whenever a cell carries a LineStyle, its id is appended to
 * that list and the style itself is written through a LineStyleWriter on the same ChangeWriter.
 * The list therefore collects ids across all cells built by one CellWriter.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ArrayOfPropertyValue;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.PropertyId;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class CellWriter {
    private final ChangeWriter writer;

    public CellWriter(ChangeWriter writer, List<ObjectId> items) {
        this.writer = writer;
        this.objectRefs = items;
    }

    /**
     * This is the caller's own list, so the ids of nested line styles added here build up across
     * calls and are seen by whoever passed the list in.
     */
    private final List<ObjectId> objectRefs;

    public Property buildCellsRecord(IGenericList<ShapeStyle> items) {
        return new Property(new PropertyId(13449,
                (byte) 16),
                buildCellList(items));
    }

    /**
     * Each style becomes a 2065/17 property that wraps its body. The array header carries the same
     * property id and a size packed from the item count with 9. An empty list yields an array with
     * no entries.
     */
    public ArrayOfPropertyValue buildCellList(IGenericList<ShapeStyle> items) {
        List<Property> list = new List<>();
        for (ShapeStyle item : items) {
            ObjectSpaceBody cell = buildCell(item);
            list.addItem(new Property(new PropertyId(2065,
                    (byte) 17),
                    cell));
        }
        return new ArrayOfPropertyValue(TypeCast.packSize(items.size(),
                9),
                new PropertyId(2065,
                        (byte) 17),
                list);
    }

    /**
     * Adds toggle 13448 to mark that the cell has a nested line style, records the style's id in
     * objectRefs and writes the style as a separate object. A null style returns without touching
     * either list.
     */
    protected void writeNestedBlock(List<Property> list, LineStyle table) {
        if (table == null)
            return;
        list.addItem(SprmFactory.createToggle(13448));
        objectRefs.addItem(table.getId());
        new LineStyleWriter(writer).writeLineStyle(table);
    }

    /**
     * Fill color, outline color and fill flags are written for every cell. Without a line style,
     * alpha, brush, thickness and (if set) shadow color are written inline. With a line style,
     * those are left out and writeNestedBlock adds the reference instead.
     */
    private ObjectSpaceBody buildCell(ShapeStyle style) {
        List<Property> properties = new List<Property>();
        properties.addItem(SprmFactory.createDouble(13422, style.getFillColor()));
        // A missing outline color falls back to a copy of DefaultsHolder.DEFAULT_DATE, so 13423 is
        // present on every cell.
        properties.addItem(SprmFactory.createDouble(13423, style.getOutlineColor() == null
                ? DefaultsHolder.DEFAULT_DATE.Copy() : style.getOutlineColor()));
        properties.addItem(SprmFactory.createBitFlags16(13424,
                style.getFill()));
        if (style.getLineStyle() == null) {
            properties.addItem(SprmFactory.createShort(13411,
                    style.getAlpha()));
            properties.addItem(SprmFactory.createExtendedFlags(13415,
                    style.getBrush()));
            properties.addItem(SprmFactory.createShort(13412,
                    style.getThickness()));
            if (style.getShadowColor() != null)
                properties.addItem(SprmFactory.createDouble(13419,
                        style.getShadowColor()));
        } else {
            writeNestedBlock(properties, style.getLineStyle());
        }
        return new ObjectSpaceBody(properties);
    }
}
