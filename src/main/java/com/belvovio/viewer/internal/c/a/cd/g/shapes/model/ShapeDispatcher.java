/*
 * Routes IFC entities to shape handlers through two class-keyed tables filled once in the
 * constructor: one maps representation item types to geometry converters, the other maps product
 * tag types to path builders. dispatchRepresentation and dispatchProduct both resolve a handler
 * with findHandler, cast it to the table's handler interface and hand it the original entity. An
 * entity that matches nothing yields null rather than an error. getInstance creates one shared
 * dispatcher on first use, and ProductShapeReader reuses it for every representation item it
 * reads.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes.model;

import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.ArrowPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.AnnotationPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.BorderPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.CalloutPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.CirclePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.CornerPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.ElementPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.EllipsePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.GroupPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.NotchedFrameBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.RectangleOutlineBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.RoundedBorderPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.RoundedCornerFrameBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.ShapePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.SpeechBubblePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.StepFrameBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapePaths.TrapezoidOutlineBuilder;
import com.belvovio.viewer.internal.geometry3.ArcGeometryBuilder;
import com.belvovio.viewer.internal.geometry3.BezierConverter;
import com.belvovio.viewer.internal.geometry3.BoxConverter;
import com.belvovio.viewer.internal.geometry3.BoxConverter2;
import com.belvovio.viewer.internal.geometry3.BoxPlacementGeometryBuilder;
import com.belvovio.viewer.internal.geometry3.CircleConverter;
import com.belvovio.viewer.internal.geometry3.CircularExtrusionConverter;
import com.belvovio.viewer.internal.geometry3.CompositeCurveConverter;
import com.belvovio.viewer.internal.geometry3.CompositeItemConverter;
import com.belvovio.viewer.internal.geometry3.CompositeWithBaseConverter;
import com.belvovio.viewer.internal.geometry3.CurveSetConverter;
import com.belvovio.viewer.internal.geometry3.CurveSetConverter2;
import com.belvovio.viewer.internal.geometry3.CylinderConverter;
import com.belvovio.viewer.internal.geometry3.EdgeStyleApplier;
import com.belvovio.viewer.internal.geometry3.EllipseConverter;
import com.belvovio.viewer.internal.geometry3.EmptyConverter;
import com.belvovio.viewer.internal.geometry3.EmptyConverter2;
import com.belvovio.viewer.internal.geometry3.ExtrudedAreaConverter;
import com.belvovio.viewer.internal.geometry3.ExtrudedEdgeConverter;
import com.belvovio.viewer.internal.geometry3.ExtrusionGeometryBuilder;
import com.belvovio.viewer.internal.geometry3.GeometryBuilder;
import com.belvovio.viewer.internal.geometry3.IndexedFaceSetConverter;
import com.belvovio.viewer.internal.geometry3.OptionalZPolylineConverter;
import com.belvovio.viewer.internal.geometry3.PolylineConverter;
import com.belvovio.viewer.internal.geometry3.PolylineLoopConverter;
import com.belvovio.viewer.internal.geometry3.SelectCollectionConverter;
import com.belvovio.viewer.internal.geometry3.SelectConverter;
import com.belvovio.viewer.internal.geometry3.SelectConverter2;
import com.belvovio.viewer.internal.geometry3.SingleItemConverter;
import com.belvovio.viewer.internal.geometry3.SweptAreaConverter;
import com.belvovio.viewer.internal.geometry3.SweptSurfaceConverter;
import com.belvovio.viewer.internal.geometry3.TrimmedCurveGeometryBuilder;
import com.belvovio.viewer.internal.geometry3.WrappedItemConverter;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Bounds3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ContainerEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Extent3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.FaceSetExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcAssemblyEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBoundsEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5AltEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCollectionHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCoordinateEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcFlagEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcGridEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcHolderEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcLinkEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcObjectListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcPlacementListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcPointEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcReferenceEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSizedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcUnitEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcValueHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcVector3Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ElementList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ExtrusionEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.HolderExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ItemHolder;
import com.belvovio.viewer.internal.core.engine.cad.ifc.entities.ItemListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ListHolderEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LoopSet;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Matrix3x3;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Matrix3x4;
import com.belvovio.viewer.internal.fileformats.ifc.entities.OwnedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.PolygonalFaceSet;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Placement3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point2D2;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point3D2;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Rect2D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ScaledReference;
import com.belvovio.viewer.internal.fileformats.ifc.entities.SelectListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.SelectPair;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Shaped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ShapedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.AngleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.CircleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.NamedSelectExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Transform8;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Vector2D;
import com.belvovio.viewer.internal.core.engine.cad.ifc.maps.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

/**
 * Holds no state besides the two handler tables, which are written only by the register methods
 * called from the constructor and only read afterwards, so dispatch calls never change the
 * dispatcher.
 */
public class ShapeDispatcher {

    /**
     * Shared dispatcher, null until the first getInstance call creates it; nothing else assigns
     * it.
     */
    private static ShapeDispatcher instance;

    /**
     * Every value here must implement GeometryBuilder, because dispatchRepresentation casts
     * whatever findHandler returns, and a value of another type would throw ClassCastException
     * when matched.
     */
    private final AttributeMap representationHandlers = new AttributeMap();
    /**
     * Every value here must implement ShapePathBuilder, which dispatchProduct casts to in the same
     * way.
     */
    private final AttributeMap productHandlers = new AttributeMap();

    /**
     * Each construction creates a fresh handler object for every registered class, so going
     * through getInstance keeps one set shared by all callers; the two tables are independent, so
     * the order of the two register calls does not change any lookup.
     */
    public ShapeDispatcher() {
        registerRepresentationHandlers();
        registerProductHandlers();
    }

    /**
     * A tag is routed to one of these builders when the runtime class of one of its nested type
     * descriptors is a key here; where several keys match, the descriptor closest to the end of
     * that list decides.
     */
    private void registerProductHandlers() {
        productHandlers.put(Shaped.class, new ElementPathBuilder());
        productHandlers.put(ShapedEntity.class, new AnnotationPathBuilder());
        productHandlers.put(AngleEntity.class, new EllipsePathBuilder());
        productHandlers.put(ItemListEntity.class, new GroupPathBuilder());
        productHandlers.put(Matrix3x4.class, new BorderPathBuilder());
        productHandlers.put(Transform8.class, new CornerPathBuilder());
        productHandlers.put(Placement3D.class, new RoundedBorderPathBuilder());
        productHandlers.put(IfcReferenceEntity.class, new ArrowPathBuilder());

        // Each builder object is stored once and returned by every matching lookup, so any state a
        // builder keeps is shared by all tags dispatched through this dispatcher.
        productHandlers.put(IfcPointEntity.class, new CirclePathBuilder());
        productHandlers.put(IfcBox5Entity.class, new SpeechBubblePathBuilder());
        productHandlers.put(IfcBox5AltEntity.class, new CalloutPathBuilder());
        productHandlers.put(IfcCoordinateEntity.class, new RectangleOutlineBuilder());
        productHandlers.put(Rect2D.class, new TrapezoidOutlineBuilder());
        productHandlers.put(Matrix3x3.class, new RoundedCornerFrameBuilder());
        productHandlers.put(Bounds3D.class, new NotchedFrameBuilder());
        productHandlers.put(Extent3D.class, new StepFrameBuilder());
    }

    /**
     * Covers the item classes dispatchRepresentation can convert; an item whose descriptors match
     * none of these keys makes the dispatcher return null, and ProductShapeReader then adds
     * nothing for it.
     */
    private void registerRepresentationHandlers() {
        representationHandlers.put(SelectPair.class, new SelectConverter());
        representationHandlers.put(FaceSetExtended.class, new BezierConverter());

        representationHandlers.put(Point3D2.class, new BoxConverter2());
        representationHandlers.put(CircleEntity.class, new CircleConverter());
        representationHandlers.put(LoopSet.class, new CompositeCurveConverter());
        representationHandlers.put(ElementList.class, new CurveSetConverter());
        representationHandlers.put(IfcValueHolder.class, new SweptSurfaceConverter());
        representationHandlers.put(IfcBoundsEntity.class, new EllipseConverter());
        representationHandlers.put(IfcSizedEntity.class, new ExtrudedEdgeConverter());
        representationHandlers.put(IfcLinkEntity.class, new CompositeItemConverter());
        representationHandlers.put(IfcUnitEntity.class, new WrappedItemConverter());
        representationHandlers.put(IfcCollectionHolder.class, new CurveSetConverter2());

        representationHandlers.put(IfcAssemblyEntity.class, new CompositeWithBaseConverter());

        representationHandlers.put(IfcObjectListEntity.class, new SelectConverter2());
        representationHandlers.put(IfcFlagEntity.class, new EmptyConverter2());
        representationHandlers.put(IfcGridEntity.class, new PolylineLoopConverter());
        representationHandlers.put(IfcHolderEntity.class, new SingleItemConverter());
        representationHandlers.put(IfcPlacementListEntity.class, new EdgeStyleApplier());
        representationHandlers.put(ExtrusionEntity.class, new ExtrudedAreaConverter());
        representationHandlers.put(HolderExtended.class, new EmptyConverter());
        representationHandlers.put(PolygonalFaceSet.class, new IndexedFaceSetConverter());
        representationHandlers.put(ItemHolder.class, new OptionalZPolylineConverter());
        representationHandlers.put(ListHolderEntity.class, new PolylineConverter());
        representationHandlers.put(IfcVector3Entity.class, new BoxConverter());
        representationHandlers.put(Point2D2.class, new CircularExtrusionConverter());

        representationHandlers.put(Vector2D.class, new CylinderConverter());

        representationHandlers.put(ContainerEntity.class, new SweptAreaConverter());
        representationHandlers.put(SelectListEntity.class, new SelectCollectionConverter());
        representationHandlers.put(ValueEntity.class, new ArcGeometryBuilder());
        representationHandlers.put(ScaledReference.class, new ExtrusionGeometryBuilder());
        representationHandlers.put(NamedSelectExtended.class, new BoxPlacementGeometryBuilder());
        representationHandlers.put(OwnedEntity.class, new TrimmedCurveGeometryBuilder());

    }

    /**
     * Copies the static field into a local, builds and stores a dispatcher only while it is still
     * null, and returns the local, so after the first call every call returns the same object and
     * the tables are built once.
     */
    public static ShapeDispatcher getInstance() {
        ShapeDispatcher instance = ShapeDispatcher.instance;
        if (instance == null) {
            instance = ShapeDispatcher.instance = new ShapeDispatcher();
        }
        return instance;
    }

    /**
     * Returns the converter's build result unchanged; when no descriptor of the item maps to a
     * converter, null comes back instead, which callers must check before reading items or
     * children.
     */
    public final ShapeResult dispatchRepresentation(IfcItemEntity item) {
        Object handler = findHandler(representationHandlers, item);
        if (handler == null) {
            // Returning null instead of throwing lets readShape skip item types with no converter
            // and keep reading the rest.
            return null;
        }

        // The cast relies on every representationHandlers value being a GeometryBuilder.
        return ((GeometryBuilder) handler).build(item);
    }

    /**
     * Same lookup as dispatchRepresentation but against productHandlers, delegating to toPath; a
     * tag whose descriptors have no registered builder gives null.
     */
    public final ShapeResult dispatchProduct(IfcTypeMarker tag) {
        Object handler = findHandler(productHandlers, tag);
        if (handler == null) {
            return null;
        }

        // toPath receives the original tag, not the matched class, and the cast relies on every
        // productHandlers value being a ShapePathBuilder.
        return ((ShapePathBuilder) handler).toPath(tag);
    }

    // walks the key's type list from the last entry and returns the first registered handler
    private static Object findHandler(AttributeMap map, Object key) {
        // The descriptor list comes from the key's runtime type information, so handlers are
        // chosen by the entity's actual type rather than the declared parameter type.
        TypeDescriptor[] types = DelegateUtils.getTypeInfo(key).getNestedTypes();
        // Scanning from the end gives later descriptors priority: with descriptors [A, B, C] where
        // A and C are both keys, C is checked first and its handler returned, and A is never
        // reached.
        for (int i = types.length - 1; i >= 0; i--) {
            // The map is queried with each descriptor's runtime class, so only classes that appear
            // in the descriptor list can select a handler.
            if (map.containsKey(types[i].getRuntimeClass())) {
                return map.get(types[i].getRuntimeClass());
            }
        }
        // Reached when no descriptor's class is a key, including when the descriptor list is
        // empty.
        return null;
    }
}
