package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.b.c.a.NameIndex;

/**
 * Reads and writes the X, Y and A cells of a PolylineTo row; A is stored through getZ.
 */
class PolylineSectionLoader extends StyleValueSerializer {
    private PathPolylineTo polyline;

    /**
     * Initializes a new instance of the PolylineSectionLoader class.
     */
    public PolylineSectionLoader(PathPolylineTo section, WriteContext node) throws Exception {
        super(section.getNode(), node);
        polyline = section;
    }

    /**
     * Initializes the handlers for the fields.
     */
    @Override
    protected void initialize() throws Exception {
        // initialize the handlers for the element
        getAttributes().register("X", new ElementHandler[]{
                new ElementHandler(this, "LoadX"),
                new ElementHandler(this, "SaveX")
        });
        getAttributes().register("Y", new ElementHandler[]{
                new ElementHandler(this, "LoadY"),
                new ElementHandler(this, "SaveY")
        });
        getAttributes().register("A", new ElementHandler[]{
                new ElementHandler(this, "LoadA"),
                new ElementHandler(this, "SaveA")
        });
    }

    /**
     * Reads the child cells of the polyline section.
     */
    @Override
    protected void afterRead() throws Exception {
        // parse each of the children of the polyline section
        ValueHolder4 name = new ValueHolder4();
        // Loops until the PolylineTo end tag, and an empty PolylineTo reads nothing. Names outside
        // X, Y and A match no case and are skipped.
        while (getElement().readUntilElement(name, "PolylineTo")) {
            switch ((sectionTypes.indexOf(name.getValue()))) {
                case 0:
                    // read the X cell
                    addPointX();
                    break;
                case 1:
                    // read the Y cell
                    addPointY();
                    break;
                case 2:
                    // read the A cell
                    addPointA();
                    break;
            }
        }
    }

    /**
     * Writes the child cells of the polyline section.
     */
    @Override
    protected void afterWrite() throws Exception {
        // This fixed X, Y, A order sets the child order in the output.
        loadXElement("X");
        loadYElement("Y");
        loadAElement("A");
    }

    @Override
    protected void readAttributes() {
        // read the index attribute
        polyline.setIX(getElement().getIntOrDefault("IX", polyline.getIX()));

        // read the delete attribute
        polyline.setDel(getElement().getFlagAttr("Del", polyline.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // write out the index attribute
        getWriter().writeIntAttribute("IX", polyline.getIX());

        // write out the delete attribute
        getWriter().writeFlagAttribute("Del", polyline.getDel());
    }

    /**
     * Reads the X cell.
     */
    public void addPointX() throws Exception {
        writeShapeSheet(polyline.getX());
    }

    /**
     * Reads the Y cell.
     */
    public void addPointY() throws Exception {
        writeShapeSheet(polyline.getY());
    }

    /**
     * Reads the A cell.
     */
    public void addPointA() throws Exception {
        writeStrValue(polyline.getZ());
    }

    /**
     * Writes the X cell as an element.
     */
    public void loadXElement(String name) throws Exception {
        writeNumericElement(name, polyline.getX());
    }

    /**
     * Writes the Y cell as an element.
     */
    public void loadYElement(String name) throws Exception {
        writeNumericElement(name, polyline.getY());
    }

    /**
     * Writes the A cell as an element.
     */
    public void loadAElement(String name) throws Exception {
        writeStrElement(name, polyline.getZ());
    }

    /**
     * The order must match the switch cases in afterRead: X is 0, Y is 1 and A is 2.
     */
    private static final NameIndex sectionTypes = new NameIndex("X", "Y", "A");
}
