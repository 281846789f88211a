/*
 * A shape with several text fields, plus accessors that read and write integer and string entries
 * in the record's property table, keyed by fixed ids with 0 as the default.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeProperties5 extends Shape2 {
    String prefix;
    String suffix;
    String comment;
    String author;
    String subject;
    String keywords;
    String category;
    String company;
    String manager;
    OutputContext dataBlock;
    int selectedIndex = -1;
    String caption;

    OutputContext getDataBlock() {
        return dataBlock;
    }

    int getWrapFlags() {
        return getRecord().getProperties().getInt(16645, 0);
    }

    void setWrapFlags(int value) {
        getRecord().getProperties().set(16645, 0, value);
    }

    ShapeProperties5(ShapeCollection2 container) {
        super(container, 36, container);
    }

    int getAnchor() {
        return getRecord().getProperties().getInt(16644, 0);
    }

    void setAnchor(int value) {
        getRecord().getProperties().set(16644, 0, value);
    }

    int getShapeFlags() {
        return getRecord().getProperties().getInt(262, 0);
    }

    void setShapeFlags(int value) {
        getRecord().getProperties().set(262, 0, value);
    }

    boolean isFlipped() {
        return ((getShapeFlags() & 8) != 8 ? false : true);
    }

    public String getText() {
        // Text is returned only while flag bit 2 or bit 8 is set.
        if ((getShapeFlags() & 0xa) != 0) {
            return getRecord().getProperties().getString(49413);
        }
        return null;
    }

    void setText(String value) {
        getRecord().getProperties().set(49413, 2, value);
        // The flags are overwritten with 14, which sets bits 2, 4 and 8, so getText then returns
        // the text and isFlipped becomes true.
        setShapeFlags(14);
    }
}
