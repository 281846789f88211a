/*
 * Builds STEP entity graphs from raw vertex coordinates and assembles them into an in-memory STP
 * image. The public static helpers turn a polygon into a planar face, either a simple poly-loop
 * face or an advanced face with edge curves, and turn a point pair into a trimmed line segment.
 * Callers collect these results and pass them, together with a list of triangles, to createImage.
 * createImage creates one root shape definition and then one further shape definition for each
 * non-empty input list. Each of those is built by a private representation builder and shares the
 * root's default placement object.
 */
package com.belvovio.viewer.internal.step.geometry;

import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepAdavncedBrepShapeRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepAdvancedFace;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepAxis2Placement3D;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepCartesianPoint;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepClosedShell;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepCoordinatesList;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepCurve;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepDefinitionalRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepDirection;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepEdgeCurve;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepEdgeLoop;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFace;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFaceBound;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFaceOuterBound;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFaceSurface;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFacetedBrep;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepFacetedBrepShapeRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepGeometricCurveSet;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepGeometricallyBoundedWireframeShapeRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepLine;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepLoop;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepManifoldSolidBrep;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepOrientedEdge;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepPCurve;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepPlane;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepPolyLoop;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepPreferredSurfaceCurveRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepProduct;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepProductDefinition;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepProductDefinitionFormation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepProductDefinitionShape;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepShapeDefinitionRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepShapeRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepSurfaceCurve;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepTessellatedShapeRepresentation;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepTriangulatedSurfaceSet;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepTrimmedCurve;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepTrimmingPreference;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepVector;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepVertexPoint;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Internal helper class for creating geometry.
 */
public class StepGeometryFactory {

    /**
     * A null placement falls back to a fresh default placement at the origin, so the returned
     * plane always has a frame.
     */
    private static StepPlane createPlane(StepAxis2Placement3D placement) {
        if (placement == null) {
            return new StepPlane("", createDefaultPlacement());
        }
        return new StepPlane("", placement);
    }

    /**
     * All three arguments are null, so createPlacement takes its fallback branch: origin, axis
     * (0,0,1), reference (1,0,0). Each call returns new objects, which is why createImage calls it
     * once for every placement item it adds.
     */
    protected static StepAxis2Placement3D createDefaultPlacement() {
        return createPlacement(null, null, null);
    }

    /**
     * The given location and directions are used only when all three are non-null. If any one is
     * null, all three are replaced by the standard frame, so a partial set is never mixed with
     * defaults. For example, a given location with a null axis still yields a placement at the
     * origin.
     */
    private static StepAxis2Placement3D createPlacement(StepCartesianPoint location, StepDirection axis, StepDirection reference) {
        if (location != null && axis != null && reference != null) {
            StepAxis2Placement3D placement = StepAxis2Placement3D.create();
            placement.setName("");
            placement.setLocation(location);
            placement.setAxis(axis);
            placement.setRefDirection(reference);
            return placement;
        }

        StepAxis2Placement3D placement = StepAxis2Placement3D.create();
        placement.setName("");
        placement.setLocation(new StepCartesianPoint("", 0, 0, 0));
        placement.setAxis(new StepDirection("", 0, 0, 1));
        placement.setRefDirection(new StepDirection("", 1, 0, 0));
        return placement;
    }

    /**
     * Wraps the 3D line as a surface curve whose parametric representation reuses the same line
     * object, inside a definitional representation bound to the given plane. PCURVE_S1 selects
     * that pcurve as the preferred representation.
     */
    private static StepSurfaceCurve createSurfaceCurve(StepLine line, StepPlane surface) {
        ItemList<StepLine> items = new ItemList<StepLine>();
        items.addItem(line);
        StepDefinitionalRepresentation rep = new StepDefinitionalRepresentation("", items);
        StepPCurve pc = new StepPCurve("", surface, rep);

        ItemList<StepPCurve> pcItems = new ItemList<StepPCurve>();
        pcItems.addItem(pc);

        return new StepSurfaceCurve("", line, pcItems, StepPreferredSurfaceCurveRepresentation.PCURVE_S1);
    }

    /**
     * Each vertex gets its own point copy of p1 or p2, separate from the line's origin point. The
     * final true states that the edge follows the curve's direction, which createLine makes run
     * from p1 to p2.
     */
    private static StepEdgeCurve createEdgeCurve(Vector3 p1, Vector3 p2, StepPlane surface) {
        StepVertexPoint startPoint = new StepVertexPoint("", new StepCartesianPoint("", p1.getX(), p1.getY(), p1.getZ()));
        StepVertexPoint endPoint = new StepVertexPoint("", new StepCartesianPoint("", p2.getX(), p2.getY(), p2.getZ()));
        StepSurfaceCurve curve = createSurfaceCurve(createLine(p1, p2), surface);
        return new StepEdgeCurve("", startPoint, endPoint, curve, true);
    }

    /**
     * The direction is the unit vector from p1 to p2, and the vector magnitude is fixed at 1.0, so
     * the line parameter equals the distance from p1. Example: p1 (0,0,0), p2 (3,4,0) gives
     * direction (0.6,0.8,0).
     */
    private static StepLine createLine(Vector3 p1, Vector3 p2) {
        Vector3 delta = Vector3.normalize(Vector3.subtract(p2, p1));
        return new StepLine("",
                new StepCartesianPoint("", p1.getX(), p1.getY(), p1.getZ()),
                new StepVector("", new StepDirection("", delta.getX(), delta.getY(), delta.getZ()), 1.0));
    }

    private static StepOrientedEdge createOrientedEdge(StepEdgeCurve edge) {
        // Reuses the edge's own start and end vertices, and orientation true means the edge is
        // traversed in its own direction.
        return new StepOrientedEdge("", edge.getEdgeStart(), edge.getEdgeEnd(), edge, true);
    }

    private static StepEdgeLoop createEdgeLoop(ItemList<StepOrientedEdge> edges) {
        return new StepEdgeLoop("", edges);
    }

    private static StepFaceBound createFaceBound(StepLoop loop) {
        // The orientation flag is true, so the loop is used in the order its edges were given.
        return new StepFaceBound("", loop, true);
    }

    /**
     * Builds the chain product, then formation, then product definition, then definition shape,
     * which the representation is attached to. name serves as both product id and product name,
     * and the definition is labelled "design".
     */
    private static StepShapeDefinitionRepresentation createShapeDefinition(String name, StepShapeRepresentation shape) {
        StepProduct product = new StepProduct(name, name, "");
        StepProductDefinitionFormation productFormation = new StepProductDefinitionFormation("", "", product);
        StepProductDefinition productDefinition = new StepProductDefinition("design", "", productFormation);
        StepProductDefinitionShape productShape = new StepProductDefinitionShape("", "", productDefinition);
        return new StepShapeDefinitionRepresentation(productShape, shape);
    }

    /**
     * All faces go into one closed shell. wrapIntoFactedBRep chooses a faceted brep inside a
     * faceted representation; otherwise a manifold solid brep inside an advanced brep
     * representation is used. In both cases the placement is the first item.
     */
    private static StepShapeRepresentation createBrepRepresentation(StepAxis2Placement3D placement, ItemList<StepFace> faces, boolean wrapIntoFactedBRep) {
        StepClosedShell shell = new StepClosedShell("", faces);
        if (wrapIntoFactedBRep) {
            StepFacetedBrep faceted = new StepFacetedBrep("", shell);
            ItemList<StepRepresentationItem> items = new ItemList<StepRepresentationItem>();
            items.addItem(placement);
            items.addItem(faceted);
            return new StepFacetedBrepShapeRepresentation("", items);
        } else {
            StepManifoldSolidBrep manifold = new StepManifoldSolidBrep("", shell);
            ItemList<StepRepresentationItem> items = new ItemList<StepRepresentationItem>();
            items.addItem(placement);
            items.addItem(manifold);
            return new StepAdavncedBrepShapeRepresentation("", items);
        }
    }

    /**
     * All curves go into a single geometric curve set, listed after the placement.
     */
    private static StepShapeRepresentation createWireframeRepresentation(StepAxis2Placement3D placement, ItemList<StepCurve> curves) {
        StepGeometricCurveSet curveSet = new StepGeometricCurveSet("", curves);
        ItemList<StepRepresentationItem> items = new ItemList<StepRepresentationItem>();
        items.addItem(placement);
        items.addItem(curveSet);
        return new StepGeometricallyBoundedWireframeShapeRepresentation("", items);
    }

    /**
     * Deduplicates vertices. A coordinate already in the dictionary returns its stored index;
     * otherwise it is appended to items and its zero-based position is recorded. Example:
     * triangles (A,B,C) and (C,B,D) store points A,B,C,D and get index triples 0,1,2 and 2,1,3.
     * Equality of the Vector3 keys decides what counts as the same vertex.
     */
    private static int getOrAddVertexIndex(Vector3 coordinates, Dictionary2<Vector3, Integer> index, ItemList<double[]> items) {
        if (index.containsKey(coordinates)) {
            return index.get_Item(coordinates);
        }

        int newIndex = items.size();
        items.addItem(new double[]{coordinates.getX(), coordinates.getY(), coordinates.getZ()});
        index.addItem(coordinates, newIndex);
        return newIndex;
    }

    /**
     * Every triangle becomes an index triple into one shared coordinate list, so a vertex used by
     * several triangles is stored once.
     */
    private static StepShapeRepresentation createTessellatedRepresentation(StepAxis2Placement3D placement, ItemList<Vector3[]> triangles) {
        StepCoordinatesList coordinates = new StepCoordinatesList();
        coordinates.setPoints(new ItemList<double[]>());

        StepTriangulatedSurfaceSet surfaces = new StepTriangulatedSurfaceSet();
        surfaces.setCoordinates(coordinates);
        surfaces.setIndices(new ItemList<Integer[]>());

        // indexer for vertex coordinates
        Dictionary2<Vector3, Integer> index = new Dictionary2<Vector3, Integer>();

        // append all triangles to surface set
        Iterator iterator = triangles.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3[] triangle = (Vector3[]) iterator.next();
                // States the three-corner precondition; triangleIndices below has room for exactly
                // three entries.
                Logger2.check(triangle.length == 3);

                Integer[] triangleIndices = new Integer[3];
                for (int i = 0; i < triangle.length; i++) {
                    triangleIndices[i] = getOrAddVertexIndex(triangle[i], index, coordinates.getPoints());
                }

                surfaces.getIndices().addItem(triangleIndices);
            }
        } finally {
            // Runs even if the loop throws, so a disposable iterator is always released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // set coordinates number and max index
        coordinates.setNPoints(coordinates.getPoints().size());
        // Both NPoints and PNMax are set to the number of distinct points. In the A,B,C,D example
        // both are 4.
        surfaces.setPNMax(coordinates.getPoints().size());

        // create representation item list
        ItemList<StepRepresentationItem> items = new ItemList<StepRepresentationItem>();
        items.addItem(placement);
        items.addItem(surfaces);

        // create shape representation
        StepTessellatedShapeRepresentation representation = new StepTessellatedShapeRepresentation();
        representation.setItems(items);
        return representation;
    }

    // This class provides factory methods for creating instances of STEP geometry.

    public static StepFace createFace(Vector3[] coordinates) {
        // create surface
        Logger2.check(coordinates.length >= 3);
        // The plane frame comes from the first three points. x lies along the first edge, and z is
        // the normalized cross product of the first and second edges, so the winding of those
        // points decides the normal. Example: (0,0,0),(1,0,0),(1,1,0) gives x (1,0,0), second edge
        // (0,1,0), and z (0,0,1).
        Vector3 xVector = Vector3.subtract(coordinates[1], coordinates[0]);
        Vector3 yVector = Vector3.subtract(coordinates[2], coordinates[1]);
        Vector3 zVector = Vector3.crossNormalized(xVector, yVector);
        // x is normalized only after it has fed the cross product, so the reference direction
        // stored in the placement is unit length.
        xVector = Vector3.normalize(xVector);
        StepPlane surface = createPlane(createPlacement(
                new StepCartesianPoint("", coordinates[0].getX(), coordinates[0].getY(), coordinates[0].getZ()),
                new StepDirection("", zVector.getX(), zVector.getY(), zVector.getZ()),
                new StepDirection("", xVector.getX(), xVector.getY(), xVector.getZ())));

        // Each input point becomes a loop vertex in input order, and the first point is not
        // appended again at the end.
        ItemList<StepCartesianPoint> points = new ItemList<StepCartesianPoint>();
        for (Vector3 v : coordinates) {
            points.addItem(new StepCartesianPoint("", v.getX(), v.getY(), v.getZ()));
        }

        StepPolyLoop closedLoop = new StepPolyLoop("", points);

        ItemList<StepFaceOuterBound> faceBounds = new ItemList<StepFaceOuterBound>();
        faceBounds.addItem(new StepFaceOuterBound("", closedLoop, true));

        // The face's only bound is the outer bound, and its geometry is the plane through
        // coordinates[0].
        StepFaceSurface face = StepFaceSurface.create();
        face.setBounds(faceBounds);
        face.setFaceGeometry(surface);

        return face;
    }

    public static StepAdvancedFace createAdvancedFace(Vector3[] coordinates) {
        // create surface
        Logger2.check(coordinates.length >= 3);
        Vector3 xVector = Vector3.subtract(coordinates[1], coordinates[0]);
        Vector3 yVector = Vector3.subtract(coordinates[2], coordinates[1]);
        Vector3 zVector = Vector3.crossNormalized(xVector, yVector);
        xVector = Vector3.normalize(xVector);
        StepPlane surface = createPlane(createPlacement(
                new StepCartesianPoint("", coordinates[0].getX(), coordinates[0].getY(), coordinates[0].getZ()),
                new StepDirection("", zVector.getX(), zVector.getY(), zVector.getZ()),
                new StepDirection("", xVector.getX(), xVector.getY(), xVector.getZ())));

        //create edges
        ItemList<StepOrientedEdge> edges = new ItemList<StepOrientedEdge>();
        // Makes one edge for each consecutive pair, and the last index wraps to coordinates[0] to
        // close the loop. Example: four points give edges 0-1, 1-2, 2-3 and 3-0. Each edge creates
        // its own vertex points, so neighbouring edges do not share vertex objects.
        for (int i = 0; i < coordinates.length; i++) {
            if (i == coordinates.length - 1) {
                edges.addItem(createOrientedEdge(createEdgeCurve(coordinates[i], coordinates[0], surface)));
            } else {
                edges.addItem(createOrientedEdge(createEdgeCurve(coordinates[i], coordinates[i + 1], surface)));
            }
        }

        ItemList<StepFaceBound> faceBounds = new ItemList<StepFaceBound>();
        faceBounds.addItem(createFaceBound(createEdgeLoop(edges)));

        return new StepAdvancedFace("", faceBounds, surface);
    }

    /**
     * Trims from the line's own start point at parameter 0 to a point at p2 whose parameter is the
     * p1-p2 distance. Because the line's magnitude is 1.0, that parameter lands exactly on p2.
     * Example: p1 (0,0,0), p2 (3,4,0) trims at 0 and 5. The Parameter preference tells readers to
     * favour these values over the points.
     */
    public static StepTrimmedCurve createTrimmedCurve(Vector3 p1, Vector3 p2) {
        StepLine line = createLine(p1, p2);
        return new StepTrimmedCurve("",
                line,
                line.getPoint(),
                0.0,
                new StepCartesianPoint("", p2.getX(), p2.getY(), p2.getZ()),
                Vector3.length(Vector3.subtract(p2, p1)),
                true,
                StepTrimmingPreference.Parameter);
    }

    /**
     * Sets the header metadata and builds a root shape definition named "Unnamed" that holds the
     * default placement. For each non-empty list, another default placement is appended to the
     * root items and a separate shape definition is built. The image item order is root, brep,
     * wireframe, then tessellated, and an empty list contributes nothing. All three lists must be
     * non-null because size() is called on each.
     */
    public final StpImage createImage(ItemList<StepFace> faces, boolean wrapIntoFactedBRep, ItemList<StepCurve> curves, ItemList<Vector3[]> triangles) {
        StpImage image = new StpImage();
        image.setDescription("Aspose.CAD STEP Model");
        image.setImplementationLevel("2;1");
        image.setOriginatingSystem("Aspose.CAD");
        image.getSchemas().add(214);

        // create root shape
        StepAxis2Placement3D placement = createDefaultPlacement();
        ItemList<StepRepresentationItem> items = new ItemList<StepRepresentationItem>();
        items.addItem(placement);
        // The root representation starts with the placement that is later shared by every
        // sub-representation built below.
        StepShapeDefinitionRepresentation shape = createShapeDefinition("Unnamed", new StepShapeRepresentation("", items));

        // add optional placements
        if (faces.size() > 0) {
            StepAxis2Placement3D placement3D = createDefaultPlacement();
            shape.getShapeRepresentation().getItems().addItem(placement3D);
        }

        if (curves.size() > 0) {
            StepAxis2Placement3D placement2D = createDefaultPlacement();
            shape.getShapeRepresentation().getItems().addItem(placement2D);
        }

        if (triangles.size() > 0) {
            StepAxis2Placement3D placement3D = createDefaultPlacement();
            shape.getShapeRepresentation().getItems().addItem(placement3D);
        }

        // add root shape representation to image
        image.getItems().add(shape);

        //add brep
        if (faces.size() > 0) {
            // Passes the root placement rather than the placement3D added above, so the brep
            // representation shares the root's placement object. The wireframe and tessellated
            // calls do the same.
            StepShapeDefinitionRepresentation brepSurface = createShapeDefinition("Brep shape", createBrepRepresentation(placement, faces, wrapIntoFactedBRep));
            image.getItems().add(brepSurface);
        }

        // add wireframe
        if (curves.size() > 0) {
            StepShapeDefinitionRepresentation wireframe = createShapeDefinition("Wireframe shape", createWireframeRepresentation(placement, curves));
            image.getItems().add(wireframe);
        }

        // add tessellated surface
        if (triangles.size() > 0) {
            StepShapeDefinitionRepresentation tessellatedSurface = createShapeDefinition("Tessellated surface", createTessellatedRepresentation(placement, triangles));
            image.getItems().add(tessellatedSurface);
        }

        return image;
    }
}
