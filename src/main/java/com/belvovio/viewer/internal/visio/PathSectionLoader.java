/*
 * Reads one geometry section element into a Geometry2 object. The IX and Del attributes are copied
 * onto the geometry. Each child element is dispatched by name through a single keyword table. A
 * Row child becomes a coordinate object chosen by its T attribute and is appended to the
 * geometry's coordinate list, so rows keep the order in which they are read. The NoFill to
 * NoQuickDrag children are read into the geometry's five adjustment cells.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.engine.diagram.visio.system.collections.strings.NameIndex;

class PathSectionLoader extends ElementLoaderBase {
    public PathSectionLoader(Geometry2 geometry, ReadContext context) {
        // The base class receives the geometry's node, while pathData is only assigned after super
        // returns, so it is still null in anything the base constructor runs.
        super(geometry.getNode(), context);
        this.pathData = geometry;
    }

    @Override
    protected void loadChildren() throws Exception {
        // refHelper is reused on every iteration; the switch below treats its value as the name of
        // the child just read, and it starts out empty.
        ValueHolder4 refHelper = new ValueHolder4();
        refHelper.setValue("");
        while (this.elementReader.readChild(refHelper, "Section")) {
            // Only table positions 0 to 5 are handled here; any other name, including a coordinate
            // type name such as MoveTo, matches no case and the child is skipped.
            switch (coordinateKeywords.indexOf(refHelper.getValue())) {
                case 0:
                    this.readCoordinateType();
                    break;
                case 1:
                    this.applyNoFill();
                    break;
                case 2:
                    this.applyNoLine();
                    break;
                case 3:
                    this.applyNoShow();
                    break;
                case 4:
                    this.applyNoSnap();
                    break;
                case 5:
                    this.applyNoQuickDrag();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Registers one handler for each of the six child names that loadChildren acts on, keyed
        // by the element name.
        this.getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewCoordinate")});
        this.getHandlers().register("NoFill", new ElementHandler[]{new ElementHandler(this, "LoadNoFill")});
        this.getHandlers().register("NoLine", new ElementHandler[]{new ElementHandler(this, "LoadNoLine")});
        this.getHandlers().register("NoShow", new ElementHandler[]{new ElementHandler(this, "LoadNoShow")});
        this.getHandlers().register("NoSnap", new ElementHandler[]{new ElementHandler(this, "LoadNoSnap")});
        this.getHandlers().register("NoQuickDrag", new ElementHandler[]{new ElementHandler(this, "LoadNoQuickDrag")});
    }

    @Override
    protected void loadAttributes() {
        // Each default is the geometry's current value, so a missing IX or Del attribute leaves
        // that property unchanged.
        this.pathData.setIX(this.getAttributes().getInt("IX", this.pathData.getIX()));
        this.pathData.setDel(this.getAttributes().getBoolean("Del", this.pathData.getDel()));
    }

    /**
     * The five flag children map by position onto the adjustment cells: NoFill to Adj1, NoLine to
     * Adj2, NoShow to Adj3, NoSnap to Adj4 and NoQuickDrag to Adj5.
     */
    public void applyNoFill() {
        this.readCell(this.pathData.getAdj1());
    }

    public void applyNoLine() {
        this.readCell(this.pathData.getAdj2());
    }

    public void applyNoShow() {
        this.readCell(this.pathData.getAdj3());
    }

    public void applyNoSnap() {
        this.readCell(this.pathData.getAdj4());
    }

    public void applyNoQuickDrag() {
        this.readCell(this.pathData.getAdj5());
    }

    public void readCoordinateType() throws Exception {
        // The default is an empty string, so a missing T attribute and an empty one both reach the
        // elemerr report, which names the geometry node.
        String typeAttr = this.getAttributes().getString("T", "");
        if (typeAttr.length() == 0) {
            ErrorThrower.fail(ResourceMessages.getMessage("elemerr", this.pathData.getNode().getName()));
        }
        this.dispatchCoordinate(typeAttr);
    }

    private void dispatchCoordinate(String typeAttr) throws Exception {
        // Shares its index table with loadChildren, so the positions must line up. For example,
        // T="LineTo" sits at index 8 and goes to readLineTo, and T="RelQuadBezTo" sits at index
        // 20.
        switch (coordinateKeywords.indexOf(typeAttr)) {
            case 6:
                this.readMoveTo();
                break;
            case 7:
                this.readRelMoveTo();
                break;
            case 8:
                this.readLineTo();
                break;
            case 9:
                this.readRelLineTo();
                break;
            case 10:
                this.readArcTo();
                break;
            case 11:
                this.readInfiniteLine();
                break;
            case 12:
                this.readEllipse();
                break;
            case 13:
                this.readEllipticalArcTo();
                break;
            case 14:
                this.readRelEllipticalArcTo();
                break;
            case 15:
                this.readSplineStart();
                break;
            case 16:
                this.readSplineKnot();
                break;
            case 17:
                this.readPolylineTo();
                break;
            case 18:
                this.readNurbsTo();
                break;
            case 19:
                this.readRelCubBezTo();
                break;
            case 20:
                this.readRelQuadBezTo();
                break;
            // Any name outside positions 6 to 20 ends here, including the child names at 0 to 5
            // such as "Row", and it is reported with the offending text.
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowncoordinatetypeerr", typeAttr));
        }
    }

    public void readRelQuadBezTo() throws Exception {
        // Every row reader follows the same pattern: it builds the coordinate on the geometry's
        // node, loads it from the current element's attributes, and then appends it.
        RelQuadBezTo coordinate = new RelQuadBezTo(this.pathData.getNode());
        RelQuadBezToLoader loader = new RelQuadBezToLoader(coordinate, this.getAttributes());
        loader.load();
        // The append comes after load, so a row whose loader throws is never added to the
        // coordinate list.
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readRelEllipticalArcTo() throws Exception {
        RelEllipticalArcSegment coordinate = new RelEllipticalArcSegment(this.pathData.getNode());
        RowReader parser = new RowReader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readRelLineTo() throws Exception {
        RelLineSegment coordinate = new RelLineSegment(this.pathData.getNode());
        RelLineSegmentLoader loader = new RelLineSegmentLoader(coordinate, this.getAttributes());
        loader.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readRelMoveTo() throws Exception {
        RelMoveTo coordinate = new RelMoveTo(this.pathData.getNode());
        RelMoveToLoader loader = new RelMoveToLoader(coordinate, this.getAttributes());
        loader.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readRelCubBezTo() throws Exception {
        RelCubicBezierSegment coordinate = new RelCubicBezierSegment(this.pathData.getNode());
        RelCubicBezierLoader loader = new RelCubicBezierLoader(coordinate, this.getAttributes());
        loader.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    /**
     * MoveTo rows are loaded by FontFormat through the same create, load and append sequence.
     */
    public void readMoveTo() throws Exception {
        MoveTo coordinate = new MoveTo(this.pathData.getNode());
        FontFormat parser = new FontFormat(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readLineTo() throws Exception {
        LineTo coordinate = new LineTo(this.pathData.getNode());
        RowSectionLoader parser = new RowSectionLoader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readArcTo() throws Exception {
        ArcTo coordinate = new ArcTo(this.pathData.getNode());
        ArcRowLoader parser = new ArcRowLoader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    /**
     * The InfiniteLine type builds an ArcToCoordinate and loads it with ArcToCoordinateLoader.
     */
    public void readInfiniteLine() throws Exception {
        ArcToCoordinate coordinate = new ArcToCoordinate(this.pathData.getNode());
        ArcToCoordinateLoader parser = new ArcToCoordinateLoader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readEllipse() throws Exception {
        Ellipse coordinate = new Ellipse(this.pathData.getNode());
        EllipseRowReader parser = new EllipseRowReader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readEllipticalArcTo() throws Exception {
        EllipticalArcTo coordinate = new EllipticalArcTo(this.pathData.getNode());
        EllipticalArcToLoader loader = new EllipticalArcToLoader(coordinate, this.getAttributes());
        loader.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readSplineStart() throws Exception {
        SplineStart coordinate = new SplineStart(this.pathData.getNode());
        SplineStartRow parser = new SplineStartRow(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readSplineKnot() throws Exception {
        SplineKnot coordinate = new SplineKnot(this.pathData.getNode());
        SplineKnotLoader loader = new SplineKnotLoader(coordinate, this.getAttributes());
        loader.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    public void readPolylineTo() throws Exception {
        PathPolylineTo coordinate = new PathPolylineTo(this.pathData.getNode());
        PolylineToLoader parser = new PolylineToLoader(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    /**
     * NURBSTo rows are loaded by RowReader2, following the same steps as the other readers.
     */
    public void readNurbsTo() throws Exception {
        NURBSTo coordinate = new NURBSTo(this.pathData.getNode());
        RowReader2 parser = new RowReader2(coordinate, this.getAttributes());
        parser.load();
        this.pathData.getCoordinates().add(coordinate);
    }

    /**
     * This is the geometry being filled. Its node also backs every coordinate created here, and
     * its coordinate list collects the rows in the order they are read.
     */
    private Geometry2 pathData;
    /**
     * Positions 0 to 5 are the child element names used by loadChildren, and positions 6 to 20 are
     * the coordinate types used by dispatchCoordinate. Reordering the table changes both switches.
     */
    private static final NameIndex coordinateKeywords = new NameIndex("Row", "NoFill", "NoLine", "NoShow", "NoSnap",
            "NoQuickDrag", "MoveTo", "RelMoveTo", "LineTo", "RelLineTo", "ArcTo", "InfiniteLine", "Ellipse",
            "EllipticalArcTo", "RelEllipticalArcTo", "SplineStart", "SplineKnot", "PolylineTo", "NURBSTo",
            "RelCubBezTo", "RelQuadBezTo");
}
