/*
 * Reads and writes one Control row: its IX, Name, NameU, ID and Del attributes and eight cells,
 * from X and Y through Prompt. registerHandlers ties each cell name to a pair of load and save
 * handler names; loadChildren dispatches child elements by their position in cellNames, and
 * saveChildren writes all eight cells in a fixed order. XCon and YCon differ from the others: each
 * is kept in two parts, the getUfe object and a separate value, so they use readXCon and readYCon
 * and the three-argument saveCell. CanGlue is read through readBoolCell.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.libs.office.visio.system.util.lookup.NameIndex;

class ControlShapeReader extends StyleValueSerializer {
    private Control shape;
    /**
     * Index order matters: XCon is 4 and Prompt is 7, matching the case labels in loadChildren, so
     * any insertion here must be mirrored there.
     */
    private static final NameIndex cellNames = new NameIndex("X", "Y", "XDyn", "YDyn", "XCon", "YCon", "CanGlue", "Prompt");

    public ControlShapeReader(Control shape, WriteContext writeContext) throws Exception {
        super(shape.getNode(), writeContext);
        this.shape = shape;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each entry is a two-element array: index 0 names the load handler and index 1 the save
        // handler, both given to ElementHandler as method-name strings on this object.
        getAttributes().put("X", new ElementHandler[]{new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        getAttributes().put("Y", new ElementHandler[]{new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        getAttributes().put("XDyn", new ElementHandler[]{new ElementHandler(this, "LoadXDyn"), new ElementHandler(this, "SaveXDyn")});
        getAttributes().put("YDyn", new ElementHandler[]{new ElementHandler(this, "LoadYDyn"), new ElementHandler(this, "SaveYDyn")});
        getAttributes().put("XCon", new ElementHandler[]{new ElementHandler(this, "LoadXCon"), new ElementHandler(this, "SaveXCon")});
        getAttributes().put("YCon", new ElementHandler[]{new ElementHandler(this, "LoadYCon"), new ElementHandler(this, "SaveYCon")});
        getAttributes().put("CanGlue", new ElementHandler[]{new ElementHandler(this, "LoadCanGlue"), new ElementHandler(this, "SaveCanGlue")});
        getAttributes().put("Prompt", new ElementHandler[]{new ElementHandler(this, "LoadPrompt"), new ElementHandler(this, "SavePrompt")});
    }

    @Override
    protected void loadChildren() throws Exception {
        ValueHolder4 name = new ValueHolder4();
        while (getElement().readNextElement(name, "Control")) {
            // Unlisted names reach default and call nothing; for example "YCon" gives 5 and calls
            // readYCon.
            switch (cellNames.indexOf(name.getValue())) {
                case 0:
                    writeX();
                    break;
                case 1:
                    writeY();
                    break;
                case 2:
                    writeXDyn();
                    break;
                case 3:
                    writeYDyn();
                    break;
                case 4:
                    readXCon();
                    break;
                case 5:
                    readYCon();
                    break;
                case 6:
                    writeCanGlue();
                    break;
                case 7:
                    writePrompt();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void saveChildren() throws Exception {
        // All eight cells are written every time, in cellNames order, regardless of which ones
        // were present on load.
        writeXCell("X");
        writeYCell("Y");
        writeXDynCell("XDyn");
        writeYDynCell("YDyn");
        writeXConCell("XCon");
        writeYConCell("YCon");
        writeCanGlueCell("CanGlue");
        writePromptCell("Prompt");
    }

    @Override
    protected void loadAttributes() {
        // The current value is the fallback for each attribute, so an absent attribute keeps what
        // the shape already holds.
        shape.setIX(getElement().getIntAttribute("IX", shape.getIX()));
        shape.setName(getElement().getStringAttribute("Name", shape.getName()));
        shape.setNameU(getElement().getStringAttribute("NameU", shape.getNameU()));
        shape.setID(getElement().getIntAttribute("ID", shape.getID()));
        shape.setDel(getElement().getBoolAttribute("Del", shape.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Attributes are written in the same order loadAttributes reads them.
        getWriter().writeIntAttribute("IX", shape.getIX());
        getWriter().writeStringAttribute("Name", shape.getName());
        getWriter().writeStringAttribute("NameU", shape.getNameU());
        getWriter().writeIntAttribute("ID", shape.getID());
        getWriter().writeBoolAttribute("Del", shape.getDel());
    }

    public void writeX() throws Exception {
        writeShapeSheet(shape.getX());
    }

    public void writeY() throws Exception {
        writeShapeSheet(shape.getY());
    }

    public void writeXDyn() throws Exception {
        writeShapeSheet(shape.getXDyn());
    }

    public void writeYDyn() throws Exception {
        writeShapeSheet(shape.getYDyn());
    }

    public void readXCon() throws Exception {
        // The cell part goes into the getUfe object first, then the element's value is read and
        // stored separately on XCon; writeXConCell saves both parts again.
        readCell(shape.getXCon().getUfe());
        shape.getXCon().setValue(getElement().readValue());
    }

    public void readYCon() throws Exception {
        readCell(shape.getYCon().getUfe());
        shape.getYCon().setValue(getElement().readValue());
    }

    public void writeCanGlue() throws Exception {
        // CanGlue is the only cell loaded through readBoolCell; its getter is canGlue rather than
        // a get-prefixed name.
        readBoolCell(shape.canGlue());
    }

    public void writePrompt() throws Exception {
        readCell(shape.getPrompt());
    }

    public void writeXCell(String name) throws Exception {
        saveCell(name, shape.getX());
    }

    public void writeYCell(String name) throws Exception {
        saveCell(name, shape.getY());
    }

    public void writeXDynCell(String name) throws Exception {
        saveCell(name, shape.getXDyn());
    }

    public void writeYDynCell(String name) throws Exception {
        saveCell(name, shape.getYDyn());
    }

    public void writeXConCell(String str) throws Exception {
        // Passes the getUfe part and the stored value separately, matching the two-step load in
        // readXCon.
        saveCell(str, shape.getXCon().getUfe(), shape.getXCon().getValue());
    }

    public void writeYConCell(String str) throws Exception {
        saveCell(str, shape.getYCon().getUfe(), shape.getYCon().getValue());
    }

    public void writeCanGlueCell(String name) throws Exception {
        saveCell(name, shape.canGlue());
    }

    public void writePromptCell(String name) throws Exception {
        saveCell(name, shape.getPrompt());
    }
}
