/*
 * Reads and writes one ConnectionABCD row: its IX, Name, NameU, ID and Del attributes and its six
 * cells X, Y, A, B, C and D. Loading goes through loadAttributes and loadChildren, which route
 * each child element by name to the matching writeX to writeD method. Saving goes through
 * saveAttributes and saveChildren, which emit the same attributes and cells in a fixed order
 * through the writeXCell to writeDCell methods. Every method reads from or updates the one
 * connection object given to the constructor.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.libs.office.visio.system.util.lookup.NameIndex;

class ConnectionReader extends StyleValueSerializer {
    private ConnectionABCD connection;
    /**
     * Positions here are the case labels in loadChildren: X is 0 and D is 5, so reordering these
     * names without reordering the cases sends cells to the wrong members.
     */
    private static final NameIndex cellNames = new NameIndex("X", "Y", "A", "B", "C", "D");

    public ConnectionReader(ConnectionABCD connection, WriteContext writeContext) throws Exception {
        // The base constructor gets the row's node, while the row itself is kept in the field for
        // attribute and cell access.
        super(connection.getNode(), writeContext);
        this.connection = connection;
    }

    @Override
    protected void loadChildren() throws Exception {
        ValueHolder4 name = new ValueHolder4();
        // Each pass fills name with the next child's name; the second argument is the enclosing
        // element name.
        while (getElement().readNextElement(name, "ConnectionABCD")) {
            // A name not listed matches none of the cases 0 to 5 and reaches default, where
            // nothing is called; for example "B" gives 3 and calls writeB.
            switch (cellNames.indexOf(name.getValue())) {
                case 0:
                    writeX();
                    break;
                case 1:
                    writeY();
                    break;
                case 2:
                    writeA();
                    break;
                case 3:
                    writeB();
                    break;
                case 4:
                    writeC();
                    break;
                case 5:
                    writeD();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void saveChildren() throws Exception {
        // Cells are always saved in the order X, Y, A, B, C, D, whatever order they had when
        // loaded.
        writeXCell("X");
        writeYCell("Y");
        writeACell("A");
        writeBCell("B");
        writeCCell("C");
        writeDCell("D");
    }

    @Override
    protected void loadAttributes() {
        // Each getter result is passed as the fallback, so the current value is the one kept when
        // the attribute is absent.
        this.connection.setIX(getElement().getIntAttribute("IX", connection.getIX()));
        this.connection.setName(getElement().getStringAttribute("Name", connection.getName()));
        this.connection.setNameU(getElement().getStringAttribute("NameU", connection.getNameU()));
        this.connection.setID(getElement().getIntAttribute("ID", connection.getID()));
        this.connection.setDel(getElement().getBoolAttribute("Del", connection.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().writeIntAttribute("IX", connection.getIX());
        getWriter().writeStringAttribute("Name", connection.getName());
        getWriter().writeStringAttribute("NameU", connection.getNameU());
        getWriter().writeIntAttribute("ID", connection.getID());
        getWriter().writeBoolAttribute("Del", connection.getDel());
    }

    public void writeX() throws Exception {
        writeShapeSheet(this.connection.getX());
    }

    public void writeY() throws Exception {
        writeShapeSheet(this.connection.getY());
    }

    public void writeA() throws Exception {
        writeShapeSheet(this.connection.getA());
    }

    public void writeB() throws Exception {
        writeShapeSheet(this.connection.getB());
    }

    public void writeC() throws Exception {
        writeShapeSheet(this.connection.getC());
    }

    public void writeD() throws Exception {
        writeShapeSheet(this.connection.getD());
    }

    public void writeXCell(String name) throws Exception {
        saveCell(name, connection.getX());
    }

    public void writeYCell(String name) throws Exception {
        saveCell(name, connection.getY());
    }

    public void writeACell(String name) throws Exception {
        saveCell(name, connection.getA());
    }

    public void writeBCell(String name) throws Exception {
        saveCell(name, connection.getB());
    }

    public void writeCCell(String name) throws Exception {
        saveCell(name, connection.getC());
    }

    public void writeDCell(String name) throws Exception {
        saveCell(name, connection.getD());
    }
}
