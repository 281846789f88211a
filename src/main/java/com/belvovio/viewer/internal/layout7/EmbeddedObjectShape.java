/*
 * Defines an OLE control shape with a fixed class id, shape type and type code. It is created with
 * control type 5 and a default size of 108 by 18.
 */
package com.belvovio.viewer.internal.layout7;

final class EmbeddedObjectShape extends OleControlShape {
    private Size3 defaultSize = Size3.fromDoubles(108.0, 18.0);

    EmbeddedObjectShape(String progId) {
        super(progId);
        setControlType(5);
        setSize(defaultSize);
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    final int getShapeType() {
        return 27;
    }

    @Override
    protected final String getClassId() {
        return "8bd21d50-ec42-11ce-9e0d-00aa006002f3";
    }
}
