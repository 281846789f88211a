/*
 * Turns a ShapeProperties back into a list of numbered property operations plus a list of object
 * refs, and writes them as one object through the ChangeWriter. Text format and the float,
 * boolean, alignment and reference fields always go through helper methods. Strings, zOrder and
 * rotation are added only when set.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.shaded.engine.core.system.collections.Generic.List;

class ShapePropertiesWriter extends ContentWriter<ShapeProperties> {
    public ShapePropertiesWriter(ChangeWriter writer) {
        super(writer);

    }

    public void write(ShapeProperties props) {
        List refs = new List<>();
        List operations = new List<>();
        operations.addItem(SprmFactory.createDouble(7546, props.getTextFormat()));
        // Border is added before shadow, which matches the order in which the reader dequeues refs
        // when the properties keep this order.
        addReference(operations, refs, 7231, 524345L, props.getBorderStyle());
        addReference(operations, refs, 7579, 524342L, props.getShadowStyle());
        addMaxWidth(operations, props.getLeft());
        addMaxHeight(operations, props.getTop());
        addFloat(operations, 13517, props.getWidth());
        addFloat(operations, 13518, props.getHeight());
        addFloat(operations, 7188, props.getOpacity());
        addFloat(operations, 7189, props.getScale());
        addBoolean(operations, 7357, props.isVisible());
        addBoolean(operations, 7574, props.isLocked());
        addBoolean(operations, 7643, props.isHidden());
        addAlignment(operations, 7300, props.getOutlineStyle());
        addAlignment(operations, 7230, props.getFillStyle());
        if (props.getTitle() != null) {
            operations.addItem(SprmFactory.createUnicodeString(13834, props.getTitle()));
        }

        if (props.getSubject() != null) {
            operations.addItem(SprmFactory.createUnicodeString(7768, props.getSubject()));
        }

        // The mask keeps the low 32 bits, so any non-zero value, negative ones included, is
        // written, and 0 is omitted.
        if ((props.getZOrder() & 4294967295L) != 0) {
            operations.addItem(SprmFactory.createInt32(7227, props.getZOrder()));
        }

        if (props.getText() != null) {
            operations.addItem(SprmFactory.createUnicodeString(7580, props.getText()));
        }

        if (props.getHyperlink() != null) {
            operations.addItem(SprmFactory.createUnicodeString(7581, props.getHyperlink()));
        }

        if (props.getName() != null) {
            operations.addItem(SprmFactory.createUnicodeString(7202, props.getName()));
            // Rotation is emitted only together with the name, so a null name also drops the
            // rotation.
            operations.addItem(SprmFactory.createShort(7422, props.getRotation()));
        }

        // Items are added last; then the whole body is written under the record's object ref with
        // the refs collected above.
        addItems(operations, refs, props.getItems());
        ((ChangeWriter) getWriter()).writeObject(new ObjectSpaceBody(operations), props.getObjectRef(), 393269L, refs);
    }
}
