/*
 * Maps an Ellipse's six cells X, Y, A, B, C and D and its IX and Del attributes to and from
 * element form for the StyleValueSerializer base. initialize registers a load and a save handler
 * name for each cell; afterRead walks the child elements of Ellipse and dispatches each by name
 * through KEYS, while afterWrite emits the six cells in a fixed order. readAttributes and
 * writeAttributes handle IX and Del directly.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.strings.NameIndex;

class EllipseReader extends StyleValueSerializer {
    private Ellipse ellipse;


    /**
     * The order here must match the switch cases in afterRead: index 0 runs processX and index 5
     * runs processD, so reordering names without the cases sends values to the wrong cell.
     */
    private static final NameIndex KEYS = new NameIndex("X", "Y", "A", "B", "C", "D");

    public EllipseReader(Ellipse ellipse, WriteContext context) throws Exception {
        super(ellipse.getNode(), context);
        this.ellipse = ellipse;
    }



    @Override
    protected void initialize() throws Exception {
        // Each entry pairs a Load and a Save handler name for one cell, in that order.
        this.getAttributes().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX"), new ElementHandler(this, "SaveX")});
        this.getAttributes().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY"), new ElementHandler(this, "SaveY")});
        this.getAttributes().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA"), new ElementHandler(this, "SaveA")});
        this.getAttributes().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB"), new ElementHandler(this, "SaveB")});
        this.getAttributes().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC"), new ElementHandler(this, "SaveC")});
        this.getAttributes().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD"), new ElementHandler(this, "SaveD")});
    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 type = new ValueHolder4();

        // Runs until next returns false; each pass reads the current element's name from type.
        while (getElement().next(type, "Ellipse")) {
            // A name not in KEYS matches no case and is skipped, since the switch has no default.
            switch (KEYS.indexOf(type.getValue())) {
                case 0:
                    processX();
                    break;
                case 1:
                    processY();
                    break;
                case 2:
                    processA();
                    break;
                case 3:
                    processB();
                    break;
                case 4:
                    processC();
                    break;
                case 5:
                    processD();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        writeX("X");
        writeY("Y");
        writeA("A");
        writeB("B");
        writeC("C");
        writeD("D");
    }

    @Override
    protected void readAttributes() {
        // The current IX and Del values are passed along with each name, so an absent attribute
        // can leave the ellipse unchanged.
        ellipse.setIX(getElement().readInt("IX", ellipse.getIX()));
        ellipse.setDel(getElement().readFlag("Del", ellipse.getDel()));
    }


    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeInt("IX", ellipse.getIX());
        getWriter().writeFlag("Del", ellipse.getDel());
    }


    /**
     * Each of processX to processD hands its matching ellipse cell to writeShapeSheet; afterRead
     * picks which one by element name.
     */
    public void processX() throws Exception {
        writeShapeSheet(ellipse.getX());
    }


    public void processY() throws Exception {
        writeShapeSheet(ellipse.getY());
    }


    public void processA() throws Exception {
        writeShapeSheet(ellipse.getA());
    }


    public void processB() throws Exception {
        writeShapeSheet(ellipse.getB());
    }


    public void processC() throws Exception {
        writeShapeSheet(ellipse.getC());
    }


    public void processD() throws Exception {
        writeShapeSheet(ellipse.getD());
    }


    public void writeX(String name) throws Exception {
        writeAttribute(name, ellipse.getX());
    }


    public void writeY(String name) throws Exception {
        writeAttribute(name, ellipse.getY());
    }


    public void writeA(String name) throws Exception {
        writeAttribute(name, ellipse.getA());
    }


    public void writeB(String name) throws Exception {
        writeAttribute(name, ellipse.getB());
    }


    public void writeC(String name) throws Exception {
        writeAttribute(name, ellipse.getC());
    }


    public void writeD(String name) throws Exception {
        writeAttribute(name, ellipse.getD());
    }
}
