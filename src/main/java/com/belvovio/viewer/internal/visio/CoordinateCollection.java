/*
 * Keeps the path coordinates of one owner node and files each one, by its concrete type, into one
 * of fifteen typed sub-collections that the constructor builds once, all sharing that owner. Every
 * add sets the coordinate's node parent to the owner and answers with the position IndexFinder
 * reports in the inherited item list. Every remove drops the coordinate from its typed
 * sub-collection and then from that list. The generic add and remove choose the sub-collection
 * through an instanceof chain, while the typed overloads go straight to theirs. insertLineTo is
 * the only method here that puts an item into the inherited list, at a position the caller
 * chooses.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.lang.CloneUtil;
import com.belvovio.viewer.internal.visio.core.lang.collections.IndexFinder;

public class CoordinateCollection extends Collection    {
    /**
     * Node that becomes the parent of each coordinate added here and is handed to every
     * sub-collection's constructor in initCollections.
     */
    private NamedNode owner;
    private MoveTos moveToCol;
    private LineToCollection lineToCol;
    /**
     * Receives ArcTo items through addShape and removeShape rather than add and remove.
     */
    private ShapeCollection2 arcToCol;
    /**
     * Receives ArcToCoordinate items, which are kept apart from the ArcTo items in arcToCol.
     */
    private InfiniteLineCollection infiniteLineCol;
    private EllipseCollection ellipseCol;
    private EllipticalArcToCollection ellipticalArcToCol;
    private SplineStartCollection splineStartCol;
    private SplineKnotCollection splineKnotCol;
    private PathSegmentCollection polylineToCol;
    private NURBSTos nurbsToCol;
    private RelMoveToCollection relMoveToCol;
    private RelLineSegmentCollection relLineToCol;
    private RelEllipticalArcCollection relEllipticalArcToCol;
    private RelCubicBezierCollection relCubBezToCol;
    private RelQuadBezToCollection relQuadBezToCol;

    /**
     * initCollections has to run here: every add and remove below dereferences the sub-collection
     * fields, which stay null until it does.
     */
    CoordinateCollection(NamedNode owner)   {
        this.owner = owner;
        initCollections();
    }

    /**
     * Casts whatever the inherited list holds at i, so an item that is not a Coordinate fails here
     * with ClassCastException.
     */
    public Coordinate get(int i) {
        return (Coordinate) getItems().get(i);
    }

    public MoveTos getMoveToCol() {
        return moveToCol;
    }

    public LineToCollection getLineToCol() {
        return lineToCol;
    }

    public ShapeCollection2 getArcToCol() {
        return arcToCol;
    }

    public InfiniteLineCollection getInfiniteLineCol() {
        return infiniteLineCol;
    }

    public EllipseCollection getEllipseCol() {
        return ellipseCol;
    }

    public EllipticalArcToCollection getEllipticalArcToCol() {
        return ellipticalArcToCol;
    }

    public SplineStartCollection getSplineStartCol() {
        return splineStartCol;
    }

    public SplineKnotCollection getSplineKnotCol() {
        return splineKnotCol;
    }

    public PathSegmentCollection getPolylineToCol() {
        return polylineToCol;
    }

    public NURBSTos getNURBSToCol() {
        return nurbsToCol;
    }

    public RelCubicBezierCollection getRelCubBezToCol() {
        return relCubBezToCol;
    }

    public RelQuadBezToCollection getRelQuadBezToCol() {
        return relQuadBezToCol;
    }

    public RelMoveToCollection getRelMoveToCol() {
        return relMoveToCol;
    }

    public RelLineSegmentCollection getRelLineToCol() {
        return relLineToCol;
    }

    public RelEllipticalArcCollection getRelEllipticalArcToCol() {
        return relEllipticalArcToCol;
    }

    // registers the coordinate in its typed sub-collection, then in the combined list
    public int add(Coordinate coordinate)   {
        // The first test that matches wins, so an object that is an instance of two listed types
        // goes only into the earlier sub-collection, and reordering these branches changes where
        // it lands. A type that matches no test joins no sub-collection but is still parented and
        // looked up below.
        if(coordinate instanceof MoveTo)    {
          moveToCol.add(CloneUtil.cast(coordinate, MoveTo.class));
        }
        else if(coordinate instanceof LineTo)   {
          lineToCol.add(CloneUtil.cast(coordinate, LineTo.class));
        }
        else if(coordinate instanceof ArcTo)    {
          arcToCol.addShape(CloneUtil.cast(coordinate, ArcTo.class));
        }
        else if(coordinate instanceof ArcToCoordinate)  {
          infiniteLineCol.add((CloneUtil.cast(coordinate, ArcToCoordinate.class)));
        }
        else if(coordinate instanceof Ellipse)  {
          ellipseCol.add(CloneUtil.cast(coordinate, Ellipse.class));
        }
        else if(coordinate instanceof EllipticalArcTo)  {
          ellipticalArcToCol.add(CloneUtil.cast(coordinate, EllipticalArcTo.class));
        }
        else if(coordinate instanceof SplineStart)  {
          splineStartCol.addStart(CloneUtil.cast(coordinate, SplineStart.class));
        }
        else if(coordinate instanceof SplineKnot)   {
          splineKnotCol.addKnot(CloneUtil.cast(coordinate, SplineKnot.class));
        }
        else if(coordinate instanceof PathPolylineTo)   {
          polylineToCol.add(CloneUtil.cast(coordinate, PathPolylineTo.class));
        }
        else if(coordinate instanceof NURBSTo)  {
          nurbsToCol.add(CloneUtil.cast(coordinate, NURBSTo.class));
        }
        else if(coordinate instanceof RelCubicBezierSegment)    {
          relCubBezToCol.addSegment(CloneUtil.cast(coordinate, RelCubicBezierSegment.class));
        }
        else if(coordinate instanceof RelQuadBezTo)  {
          relQuadBezToCol.addItem(CloneUtil.cast(coordinate, RelQuadBezTo.class));
        }
        else if(coordinate instanceof RelMoveTo)   {
          relMoveToCol.addItem(CloneUtil.cast(coordinate, RelMoveTo.class));
        }
        else if(coordinate instanceof RelLineSegment)   {
          relLineToCol.addSegment(CloneUtil.cast(coordinate, RelLineSegment.class));
        }
        else if(coordinate instanceof RelEllipticalArcSegment)  {
          relEllipticalArcToCol.addSegment(CloneUtil.cast(coordinate, RelEllipticalArcSegment.class));
        }
        // Runs after whichever branch matched, or none. A null argument passes every instanceof as
        // false and fails here with NullPointerException.
        coordinate.getNode().setParent(owner);
        // add does not insert into the inherited list itself, so the result is whatever
        // IndexFinder reports for the coordinate's current place in that list.
        return IndexFinder.find(getItems(), coordinate);
    }

    public void remove(Coordinate coordinate)   {
        // Tests run in the same order as in add, so a coordinate is removed from the same
        // sub-collection that add chose for it.
        if(coordinate instanceof MoveTo)    {
          moveToCol.remove(CloneUtil.cast(coordinate, MoveTo.class));
        }
        else if(coordinate instanceof LineTo)   {
          lineToCol.remove(CloneUtil.cast(coordinate, LineTo.class));
        }
        else if(coordinate instanceof ArcTo)    {
          arcToCol.removeShape(CloneUtil.cast(coordinate, ArcTo.class));
        }
        else if(coordinate instanceof ArcToCoordinate)  {
          infiniteLineCol.remove((CloneUtil.cast(coordinate, ArcToCoordinate.class)));
        }
        else if(coordinate instanceof Ellipse)  {
          ellipseCol.remove(CloneUtil.cast(coordinate, Ellipse.class));
        }
        else if(coordinate instanceof EllipticalArcTo)  {
          ellipticalArcToCol.remove(CloneUtil.cast(coordinate, EllipticalArcTo.class));
        }
        else if(coordinate instanceof SplineStart)  {
          splineStartCol.removeStart(CloneUtil.cast(coordinate, SplineStart.class));
        }
        else if(coordinate instanceof SplineKnot)   {
          splineKnotCol.removeKnot(CloneUtil.cast(coordinate, SplineKnot.class));
        }
        else if(coordinate instanceof PathPolylineTo)   {
          polylineToCol.remove(CloneUtil.cast(coordinate, PathPolylineTo.class));
        }
        else if(coordinate instanceof NURBSTo)  {
          nurbsToCol.remove(CloneUtil.cast(coordinate, NURBSTo.class));
        }
        else if(coordinate instanceof RelCubicBezierSegment)    {
          relCubBezToCol.removeSegment(CloneUtil.cast(coordinate, RelCubicBezierSegment.class));
        }
        else if(coordinate instanceof RelQuadBezTo)  {
          relQuadBezToCol.removeItem(CloneUtil.cast(coordinate, RelQuadBezTo.class));
        }
        else if(coordinate instanceof RelMoveTo)   {
          relMoveToCol.removeItem(CloneUtil.cast(coordinate, RelMoveTo.class));
        }
        else if(coordinate instanceof RelLineSegment)   {
          relLineToCol.removeSegment(CloneUtil.cast(coordinate, RelLineSegment.class));
        }
        else if(coordinate instanceof RelEllipticalArcSegment)  {
          relEllipticalArcToCol.removeSegment(CloneUtil.cast(coordinate, RelEllipticalArcSegment.class));
        }
        // Runs for every coordinate, including one that matched no branch, so the inherited list
        // loses it even when no typed sub-collection held it.
        getItems().remove(coordinate);
    }

    /**
     * Java picks among these overloads by the argument's declared type at compile time, so a
     * MoveTo held in a Coordinate variable goes through add(Coordinate) instead. That path reaches
     * the same moveToCol.add through the instanceof chain.
     */
    public int add(MoveTo moveTo)   {
        moveToCol.add(moveTo);
        moveTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), moveTo);
    }

    public void remove(MoveTo moveTo)   {
        moveToCol.remove(moveTo);
        getItems().remove(moveTo);
    }

    public int add(LineTo lineTo)   {
        lineToCol.add(lineTo);
        lineTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), lineTo);
    }

    /**
     * The typed list only gets the item appended, while the combined list gets it at the given
     * index, so the index must lie between 0 and that list's current size.
     */
    void insertLineTo(int index, LineTo lineTo) {
        lineToCol.add(lineTo);
        lineTo.getNode().setParent(owner);
        getItems().add(index, lineTo);
    }

    public void remove(LineTo lineTo)   {
        lineToCol.remove(lineTo);
        getItems().remove(lineTo);
    }

    public int add(ArcTo arcTo)   {
        arcToCol.addShape(arcTo);
        arcTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), arcTo);
    }

    public void remove(ArcTo arcTo)   {
        arcToCol.removeShape(arcTo);
        getItems().remove(arcTo);
    }

    /**
     * An ArcToCoordinate goes into infiniteLineCol, the same target the generic add picks for it.
     */
    public int add(ArcToCoordinate arcToCoordinate)   {
        infiniteLineCol.add(arcToCoordinate);
        arcToCoordinate.getNode().setParent(owner);
        return IndexFinder.find(getItems(), arcToCoordinate);
    }

    public void remove(ArcToCoordinate arcToCoordinate)   {
        infiniteLineCol.remove(arcToCoordinate);
        getItems().remove(arcToCoordinate);
    }

    public int add(Ellipse ellipse)   {
        ellipseCol.add(ellipse);
        ellipse.getNode().setParent(owner);
        return IndexFinder.find(getItems(), ellipse);
    }

    public void remove(Ellipse ellipse)   {
        ellipseCol.remove(ellipse);
        getItems().remove(ellipse);
    }

    public int add(EllipticalArcTo ellipticalArcTo)   {
        ellipticalArcToCol.add(ellipticalArcTo);
        ellipticalArcTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), ellipticalArcTo);
    }

    public void remove(EllipticalArcTo ellipticalArcTo)   {
        ellipticalArcToCol.remove(ellipticalArcTo);
        getItems().remove(ellipticalArcTo);
    }

    public int add(SplineStart splineStart)   {
        splineStartCol.addStart(splineStart);
        splineStart.getNode().setParent(owner);
        return IndexFinder.find(getItems(), splineStart);
    }

    public void remove(SplineStart splineStart)   {
        splineStartCol.removeStart(splineStart);
        getItems().remove(splineStart);
    }

    public int add(SplineKnot splineKnot)   {
        splineKnotCol.addKnot(splineKnot);
        splineKnot.getNode().setParent(owner);
        return IndexFinder.find(getItems(), splineKnot);
    }

    public void remove(SplineKnot splineKnot)   {
        splineKnotCol.removeKnot(splineKnot);
        getItems().remove(splineKnot);
    }

    public int add(PathPolylineTo pathPolylineTo)   {
        polylineToCol.add(pathPolylineTo);
        pathPolylineTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), pathPolylineTo);
    }

    public void remove(PathPolylineTo pathPolylineTo)   {
        polylineToCol.remove(pathPolylineTo);
        getItems().remove(pathPolylineTo);
    }

    public int add(NURBSTo nurbsTo)   {
        nurbsToCol.add(nurbsTo);
        nurbsTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), nurbsTo);
    }

    public void remove(NURBSTo nurbsTo)   {
        nurbsToCol.remove(nurbsTo);
        getItems().remove(nurbsTo);
    }

    public int add(RelCubicBezierSegment relCubicBezier)   {
        relCubBezToCol.addSegment(relCubicBezier);
        relCubicBezier.getNode().setParent(owner);
        return IndexFinder.find(getItems(), relCubicBezier);
    }

    public void remove(RelCubicBezierSegment relCubicBezier)   {
        relCubBezToCol.removeSegment(relCubicBezier);
        getItems().remove(relCubicBezier);
    }

    public int add(RelQuadBezTo relQuadBezTo)   {
        relQuadBezToCol.addItem(relQuadBezTo);
        relQuadBezTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), relQuadBezTo);
    }

    public void remove(RelQuadBezTo relQuadBezTo)   {
        relQuadBezToCol.removeItem(relQuadBezTo);
        getItems().remove(relQuadBezTo);
    }

    public int add(RelMoveTo relMoveTo)   {
        relMoveToCol.addItem(relMoveTo);
        relMoveTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), relMoveTo);
    }

    public void remove(RelMoveTo relMoveTo)   {
        relMoveToCol.removeItem(relMoveTo);
        getItems().remove(relMoveTo);
    }

    public int add(RelLineSegment relLineTo)   {
        relLineToCol.addSegment(relLineTo);
        relLineTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), relLineTo);
    }

    public void remove(RelLineSegment relLineTo)   {
        relLineToCol.removeSegment(relLineTo);
        getItems().remove(relLineTo);
    }

    public int add(RelEllipticalArcSegment relEllipticalArcTo)   {
        relEllipticalArcToCol.addSegment(relEllipticalArcTo);
        relEllipticalArcTo.getNode().setParent(owner);
        return IndexFinder.find(getItems(), relEllipticalArcTo);
    }

    public void remove(RelEllipticalArcSegment relEllipticalArcTo)   {
        relEllipticalArcToCol.removeSegment(relEllipticalArcTo);
        getItems().remove(relEllipticalArcTo);
    }

    /**
     * Scans the combined list in order and returns the first coordinate whose index equals ix.
     * With duplicate indices only the earliest is found, and an ix that no item carries gives
     * null.
     */
    Coordinate findByIx(int ix) {
        for(Object obj : getItems()) {
           Coordinate coordinate = (Coordinate) obj;
            if(coordinate.getIX() == ix) {
                return coordinate;
            }
        }
        return null;
    }

    /**
     * Every sub-collection gets the same owner node. Calling this again would swap in empty
     * sub-collections while the inherited list kept its items, so typed and combined membership
     * would no longer match.
     */
    private void initCollections()  {
        moveToCol = new MoveTos(owner);
        lineToCol = new LineToCollection(owner);
        arcToCol = new ShapeCollection2(owner);
        infiniteLineCol = new InfiniteLineCollection(owner);
        ellipseCol = new EllipseCollection(owner);
        ellipticalArcToCol = new EllipticalArcToCollection(owner);
        splineStartCol = new SplineStartCollection(owner);
        splineKnotCol = new SplineKnotCollection(owner);
        polylineToCol = new PathSegmentCollection(owner);
        nurbsToCol = new NURBSTos(owner);
        relMoveToCol = new RelMoveToCollection(owner);
        relLineToCol = new RelLineSegmentCollection(owner);
        relEllipticalArcToCol = new RelEllipticalArcCollection(owner);
        relCubBezToCol = new RelCubicBezierCollection(owner);
        relQuadBezToCol = new RelQuadBezToCollection(owner);
    }
}
