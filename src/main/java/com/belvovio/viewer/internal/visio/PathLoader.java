/*
 * Reads and writes a LineTo element with the IX and Del attributes and the X and Y cell children.
 * Reading walks the children until LineTo closes, sending each X or Y child to the matching cell
 * on the geometry. Writing emits the attributes, then X before Y. The static name table's order
 * fixes the switch indices.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.text.NameIndex;

class PathLoader extends StyleValueSerializer {
    private LineTo geometry;
    /**
     * Index 0 is X and index 1 is Y; any other child name gives an index that no case matches, so
     * it is ignored.
     */
    private static final NameIndex commands = new NameIndex(new String[]{"X", "Y"});

    public PathLoader(LineTo geometry, WriteContext context) throws Exception {
        super(geometry.getNode(), context);
        this.geometry = geometry;
    }

    @Override
    protected void readElements() throws Exception {
        ValueHolder4 elementName = new ValueHolder4();

        while (this.getElement().readUntilElement(elementName, "LineTo")) {
            switch (commands.indexOf(elementName.getValue())) {
                case 0:
                    this.loadX();
                    break;
                case 1:
                    this.loadY();
            }
        }

    }

    @Override
    protected void writeElements() throws Exception {
        this.writeX("X");
        this.writeY("Y");
    }

    @Override
    protected void readAttributes() {
        // IX is read as a double and stored as an int; the current IX is kept when the attribute
        // is absent.
        this.geometry.setIX(this.getElement().getIntAttributeFromDouble("IX", this.geometry.getIX()));
        this.geometry.setDel(this.getElement().getEnumAttribute("Del", this.geometry.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        this.getWriter().writeIntAttribute("IX", this.geometry.getIX());
        this.getWriter().writeEnumAttribute("Del", this.geometry.getDel());
    }

    public void loadX() throws Exception {
        // Reads the current X child into the geometry's X cell through the base class's
        // writeShapeSheet.
        this.writeShapeSheet(this.geometry.getX());
    }

    public void loadY() throws Exception {
        this.writeShapeSheet(this.geometry.getY());
    }

    public void writeX(String nodeName) throws Exception {
        this.writeCell(nodeName, this.geometry.getX());
    }

    public void writeY(String nodeName) throws Exception {
        this.writeCell(nodeName, this.geometry.getY());
    }
}
