/*
 * Reads and writes a Hyperlink element for a Hyperlink object through the StyleValueSerializer
 * base. On read, the Del, Name, NameU and ID attributes are copied into the object. Each child
 * element is then matched by name against nine keys and loaded into the matching string or boolean
 * cell taken from the object. On write, the same four attributes are emitted, followed by
 * writeCell calls for all nine cells in key order.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

class HyperlinkSerializer extends StyleValueSerializer {

    private Hyperlink shape;
    /**
     * Positions in this list are the case labels in afterRead, so inserting or reordering a name
     * changes which read method a child reaches; the switch must change with it.
     */
    private static final NameIndex hyperlinkKeys = new NameIndex("Description", "Address", "SubAddress", "ExtraInfo",
            "Frame", "NewWindow", "Default", "Invisible", "SortKey");

    public HyperlinkSerializer(Hyperlink shape, WriteContext writeContext) throws Exception {
        super(shape.getNode(), writeContext);
        this.shape = shape;

    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4<String> valueHolder = new ValueHolder4<String>();
        // Loops until moveToNextChild returns false, with each child's name delivered through
        // valueHolder.
        while (getElement().moveToNextChild(valueHolder, "Hyperlink")) {
            // For example, a child named Address gives index 1 and goes to readAddress. Any index
            // outside 0 to 8 matches no case, since the switch has no default, and that child is
            // left unread.
            switch (hyperlinkKeys.indexOf(valueHolder.getValue())) {
                case 0:
                    readDescription();
                    break;
                case 1:
                    readAddress();
                    break;
                case 2:
                    readSubAddress();
                    break;
                case 3:
                    readExtraInfo();
                    break;
                case 4:
                    readFrame();
                    break;
                case 5:
                    readNewWindow();
                    break;
                case 6:
                    readDefault();
                    break;
                case 7:
                    readInvisible();
                    break;
                case 8:
                    readSortKey();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // writeCell is called for all nine cells in hyperlinkKeys order on every write; whether an
        // empty cell produces output is decided inside writeCell.
        writeDescription("Description");
        writeAddress("Address");
        writeSubAddress("SubAddress");
        writeExtraInfo("ExtraInfo");
        writeFrame("Frame");
        writeNewWindow("NewWindow");
        writeDefault("Default");
        writeInvisible("Invisible");
        writeSortKey("SortKey");
    }

    @Override
    protected void readAttributes() {
        // Each read passes the object's current value as the fallback, so an absent attribute
        // leaves that property unchanged.
        shape.setDel(getElement().readFlag("Del", shape.getDel()));
        shape.setName(getElement().readString("Name", shape.getName()));
        shape.setNameU(getElement().readString("NameU", shape.getNameU()));
        shape.setID(getElement().readInt("ID", shape.getID()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // Attributes are written in the same order they are read: Del, Name, NameU, ID.
        getWriter().writeFlagAttribute("Del", shape.getDel());
        getWriter().writeStringAttribute("Name", shape.getName());
        getWriter().writeStringAttribute("NameU", shape.getNameU());
        getWriter().writeNumberAttribute("ID", shape.getID());
    }

    public void readDescription() throws Exception {
        readStringCell(shape.getDescription());
    }

    public void readAddress() throws Exception {
        readStringCell(shape.getAddress());
    }

    public void readSubAddress() throws Exception {
        readStringCell(shape.getSubAddress());
    }

    public void readExtraInfo() throws Exception {
        readStringCell(shape.getExtraInfo());
    }

    public void readFrame() throws Exception {
        readStringCell(shape.getFrame());
    }

    /**
     * NewWindow, Default and Invisible are read as boolean cells; the other six keys are read as
     * string cells.
     */
    public void readNewWindow() throws Exception {
        readBoolCell(shape.getNewWindow());
    }

    public void readDefault() throws Exception {
        readBoolCell(shape.getDefault());
    }

    public void readInvisible() throws Exception {
        readBoolCell(shape.getInvisible());
    }

    public void readSortKey() throws Exception {
        readStringCell(shape.getSortKey());
    }

    /**
     * Write methods take the element name from their caller; afterWrite passes the same names
     * listed in hyperlinkKeys.
     */
    public void writeDescription(String name) throws Exception {
        writeCell(name, shape.getDescription());
    }

    public void writeAddress(String name) throws Exception {
        writeCell(name, shape.getAddress());
    }

    public void writeSubAddress(String name) throws Exception {
        writeCell(name, shape.getSubAddress());
    }

    public void writeExtraInfo(String name) throws Exception {
        writeCell(name, shape.getExtraInfo());
    }

    public void writeFrame(String name) throws Exception {
        writeCell(name, shape.getFrame());
    }

    public void writeNewWindow(String name) throws Exception {
        writeCell(name, shape.getNewWindow());
    }

    public void writeDefault(String name) throws Exception {
        writeCell(name, shape.getDefault());
    }

    public void writeInvisible(String name) throws Exception {
        writeCell(name, shape.getInvisible());
    }

    public void writeSortKey(String name) throws Exception {
        writeCell(name, shape.getSortKey());
    }

}
