/*
 * Serializes a TableInfo into one property list and registers it with ChangeWriter.addObject as
 * type 393250. The counts are validated first, and packed values are laid out in the byte forms
 * TableReader unpacks. Rows and cells both go through writeItems with the same objectIds list,
 * which becomes the object's reference list.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class TableWriter extends ContentWriter<TableInfo> {
    public TableWriter(ChangeWriter owner) {
        super(owner);
    }

    public void writeTable(TableInfo content) {
        List<ObjectId> objectIds = new List<ObjectId>();
        List<Property> propertyArray = new List<Property>();
        propertyArray.addItem(SprmFactory.createDouble(7546,
                content.getShadingColor()));
        // Counts are checked before any rows or cells reach writeItems and before addObject. An
        // invalid table throws IllegalArgumentException: a column count of 0 or 256 fails, while 1
        // and 255 pass.
        if (content.getRowCount() < 1) {
            throw new IllegalArgumentException("Invalid Table: Table must have at least 1 row.");
        }
        writeInt(propertyArray, 7511, content.getRowCount());
        if (content.getColumnCount() < 1) {
            throw new IllegalArgumentException(String.format("Invalid Table: Table must have at least %d column.",
                    1));
        }
        if (content.getColumnCount() > 255) {
            throw new IllegalArgumentException(String.format("Invalid Table: Table can't' have more than %d columns.",
                    255));
        }
        writeInt(propertyArray, 7512, content.getColumnCount());
        // getTabs() must not be null here, because it is dereferenced unconditionally; only a null
        // values array skips 7526. TableReader reads 7526 as a count byte followed by 4-byte
        // floats.
        if (content.getTabs().getValues() != null) {
            propertyArray.addItem(SprmFactory.createFloatArray(7526, content
                    .getTabs()
                    .getValues()));
        }
        // Packs the mask first and then the flags, so two flags give the 3-byte value [mask, f0,
        // f1] that TableReader's 7549 case splits back apart. A border with no flags gives a
        // single byte, which TableReader's length check skips.
        if (content.getLeftBorder() != null) {
            byte[] buffer = new byte[content.getLeftBorder()
                                            .getColumnFlags().length + 1];
            buffer[0] = content.getLeftBorder().getLockMask();
            SystemArray.wrapVector(content.getLeftBorder()
                            .getColumnFlags())
                    .copyTo(SystemArray.wrapVector(buffer), 1);
            propertyArray.addItem(SprmFactory.createByteArray(7549, buffer));
        }
        // Rows are written before cells. Both calls receive objectIds, which addObject then gets
        // together with the body.
        writeItems(propertyArray, objectIds, content.getRows());
        writeFlag(propertyArray, 7518, content.isAutoFit(), true);
        writeBool(propertyArray, 7574, content.isRepeatHeader());
        writeAlignment(propertyArray, 7300, content.getCellProperties());
        writeAlignment(propertyArray, 7230, content.getRowProperties());
        writeItems(propertyArray, objectIds, content.getCells());
        ((ChangeWriter) getOwner()).addObject(new ObjectSpaceBody(propertyArray),
                content.getId(),
                393250L,
                objectIds);
    }
}
