/*
 * Maps CAD entity types to the writer objects that emit them to DXF, so a caller holding any
 * CadEntityBase can find the code that writes it. The constructor fills one private AttributeMap
 * with a writer per entity class, keyed by the value TypeHelper.toType produces for that class; no
 * other method adds or removes entries, so the set is fixed once an instance exists. getHandler
 * turns an entity into a TypeDescriptor through DelegateUtils.getType and returns the writer
 * stored under that key, or null when there is none. Callers must construct the registry before
 * any lookup and must handle a null result for entity types that were not registered.
 */
package com.belvovio.viewer.internal.c.a.cd.g.el;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLight;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSun;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.Cad2DVertexDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.Cad3DVertexDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadSplineDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadSunDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadSweptSurfaceDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadTableDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadTextDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadToleranceDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadTraceDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadUnderlayDxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.PolyFaceMeshVertexWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.ViewportWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.WipeoutWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.XLineWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.LineAngularDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.FaceWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.Solid3DWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.ProxyEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.BlockReferenceWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.AlignedDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.DimensionEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.ArcWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.AttDefinitionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.AttribWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.BodyWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CircleWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CoordinationModelWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.DiametricDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.OrdinateDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.EllipseWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.ExtrudedSurfaceWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.FaceRecordWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadHatchEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadHelixEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadInsertEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadLeaderEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.LightWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadLineEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadLoftedSurfaceEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.CadLwPolylineEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.MeshWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.MLeaderStyleWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.MLeaderWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.MTextWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.MultiLineWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.Ole2FrameWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.OleFrameWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.PlaneSurfaceWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.PointWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.PolygonMeshVertexWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RadialDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RasterImageWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RayWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RegionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RevolvedSurfaceWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.RotatedDimensionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.SectionWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.BasicEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.ShapeEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.SolidEntityWriter;
import com.belvovio.viewer.internal.cad.dxf.entitywriters.PolylineWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.o.AttributeMap;

/**
 * Holds one writer object per registered entity type for the life of the instance; each registry
 * builds its own writers in its constructor, so two registries never share handler objects.
 */
public class EntityHandlerRegistry {
    // Keyed by the exact runtime type of an entity; subclasses need their own entries.
    private final AttributeMap handlers = new AttributeMap();

    /**
     * Registers every entity-to-writer pairing in one pass; since handlers is private and nothing
     * else writes to it, a type missing here can never be found by getHandler. Some writer classes
     * are registered under several keys, each time as a fresh instance, for example PolylineWriter
     * under four polyline types and CadUnderlayDxfWriter under four underlay types.
     */
    public EntityHandlerRegistry() {
        // Each key is built by TypeHelper.toType from a class literal, and getHandler only finds a
        // writer when the descriptor it derives from an entity matches one of these keys under the
        // map's own key comparison. Vertex types, such as Cad2DVertex here and Cad3DVertex below,
        // get writers of their own, so they are looked up directly like any other entity.
        handlers.addItem(TypeHelper.toType(Cad2DVertex.class), new Cad2DVertexDxfWriter());
        handlers.addItem(TypeHelper.toType(Cad2LineAngularDimension.class), new LineAngularDimensionWriter());
        handlers.addItem(TypeHelper.toType(Cad3DFace.class), new FaceWriter());
        handlers.addItem(TypeHelper.toType(Cad3DSolid.class), new Solid3DWriter());
        handlers.addItem(TypeHelper.toType(Cad3DVertex.class), new Cad3DVertexDxfWriter());
        handlers.addItem(TypeHelper.toType(CadAcadProxyEntity.class), new ProxyEntityWriter());
        handlers.addItem(TypeHelper.toType(CadAcidBlockReferenceEntity.class), new BlockReferenceWriter());
        handlers.addItem(TypeHelper.toType(CadAlignedDimension.class), new AlignedDimensionWriter());
        // CadAngularDimension is paired with DimensionEntityWriter, while the aligned, diametric,
        // ordinate, radial, rotated and two-line angular dimension types each get a writer named
        // for them; changing this entry affects only how CadAngularDimension entities are written.
        handlers.addItem(TypeHelper.toType(CadAngularDimension.class), new DimensionEntityWriter());
        handlers.addItem(TypeHelper.toType(CadArc.class), new ArcWriter());
        // CadAttDef and CadAttrib are imported from a different package than the other entity
        // classes, yet they are keyed the same way, through TypeHelper.toType on their class
        // literals.
        handlers.addItem(TypeHelper.toType(CadAttDef.class), new AttDefinitionWriter());
        handlers.addItem(TypeHelper.toType(CadAttrib.class), new AttribWriter());
        handlers.addItem(TypeHelper.toType(CadBody.class), new BodyWriter());
        handlers.addItem(TypeHelper.toType(CadCircle.class), new CircleWriter());
        handlers.addItem(TypeHelper.toType(CadCoordinationModel.class), new CoordinationModelWriter());
        handlers.addItem(TypeHelper.toType(CadDiametricDimension.class), new DiametricDimensionWriter());
        handlers.addItem(TypeHelper.toType(CadDimensionOrdinate.class), new OrdinateDimensionWriter());
        handlers.addItem(TypeHelper.toType(CadEllipse.class), new EllipseWriter());
        handlers.addItem(TypeHelper.toType(CadExtrudedSurface.class), new ExtrudedSurfaceWriter());
        handlers.addItem(TypeHelper.toType(CadFaceRecord.class), new FaceRecordWriter());
        handlers.addItem(TypeHelper.toType(CadHatch.class), new CadHatchEntityWriter());
        handlers.addItem(TypeHelper.toType(CadHelix.class), new CadHelixEntityWriter());
        handlers.addItem(TypeHelper.toType(CadInsertObject.class), new CadInsertEntityWriter());
        handlers.addItem(TypeHelper.toType(CadLeader.class), new CadLeaderEntityWriter());
        handlers.addItem(TypeHelper.toType(CadLight.class), new LightWriter());
        handlers.addItem(TypeHelper.toType(CadLine.class), new CadLineEntityWriter());
        handlers.addItem(TypeHelper.toType(CadLoftedSurface.class), new CadLoftedSurfaceEntityWriter());
        // CadLwPolyline gets its own CadLwPolylineEntityWriter, not the PolylineWriter shared by
        // the polyline-package types registered further down.
        handlers.addItem(TypeHelper.toType(CadLwPolyline.class), new CadLwPolylineEntityWriter());
        handlers.addItem(TypeHelper.toType(CadMesh.class), new MeshWriter());
        handlers.addItem(TypeHelper.toType(CadMLeaderStyle.class), new MLeaderStyleWriter());
        handlers.addItem(TypeHelper.toType(CadMLeader.class), new MLeaderWriter());
        handlers.addItem(TypeHelper.toType(CadMText.class), new MTextWriter());
        handlers.addItem(TypeHelper.toType(CadMultiLine.class), new MultiLineWriter());
        handlers.addItem(TypeHelper.toType(CadOle2Frame.class), new Ole2FrameWriter());
        handlers.addItem(TypeHelper.toType(CadOleFrame.class), new OleFrameWriter());
        handlers.addItem(TypeHelper.toType(CadPlaneSurface.class), new PlaneSurfaceWriter());
        handlers.addItem(TypeHelper.toType(CadPoint.class), new PointWriter());
        handlers.addItem(TypeHelper.toType(CadPolygonMeshVertex.class), new PolygonMeshVertexWriter());
        handlers.addItem(TypeHelper.toType(CadRadialDimension.class), new RadialDimensionWriter());
        handlers.addItem(TypeHelper.toType(CadRasterImage.class), new RasterImageWriter());
        handlers.addItem(TypeHelper.toType(CadRay.class), new RayWriter());
        handlers.addItem(TypeHelper.toType(CadRegion.class), new RegionWriter());
        handlers.addItem(TypeHelper.toType(CadRevolvedSurface.class), new RevolvedSurfaceWriter());
        handlers.addItem(TypeHelper.toType(CadRotatedDimension.class), new RotatedDimensionWriter());
        handlers.addItem(TypeHelper.toType(CadSection.class), new SectionWriter());
        // CadSeqend is paired with BasicEntityWriter, the only entry that uses that writer class.
        handlers.addItem(TypeHelper.toType(CadSeqend.class), new BasicEntityWriter());
        handlers.addItem(TypeHelper.toType(CadShape.class), new ShapeEntityWriter());
        handlers.addItem(TypeHelper.toType(CadSolid.class), new SolidEntityWriter());
        handlers.addItem(TypeHelper.toType(CadSpline.class), new CadSplineDxfWriter());
        handlers.addItem(TypeHelper.toType(CadSun.class), new CadSunDxfWriter());
        handlers.addItem(TypeHelper.toType(CadSweptSurface.class), new CadSweptSurfaceDxfWriter());
        handlers.addItem(TypeHelper.toType(CadTableEntity.class), new CadTableDxfWriter());
        handlers.addItem(TypeHelper.toType(CadText.class), new CadTextDxfWriter());
        handlers.addItem(TypeHelper.toType(CadTolerance.class), new CadToleranceDxfWriter());
        handlers.addItem(TypeHelper.toType(CadTrace.class), new CadTraceDxfWriter());

        // The four underlay types are each listed explicitly with a separate CadUnderlayDxfWriter
        // instance, so finding a writer for any of them does not depend on how the map compares
        // keys of related classes.
        handlers.addItem(TypeHelper.toType(CadUnderlay.class), new CadUnderlayDxfWriter());
        handlers.addItem(TypeHelper.toType(CadDgnUnderlay.class), new CadUnderlayDxfWriter());
        handlers.addItem(TypeHelper.toType(CadPdfUnderlay.class), new CadUnderlayDxfWriter());
        handlers.addItem(TypeHelper.toType(CadDwfUnderlay.class), new CadUnderlayDxfWriter());

        // The poly-face mesh vertex gets PolyFaceMeshVertexWriter, a different writer from the
        // PolygonMeshVertexWriter used for CadPolygonMeshVertex above.
        handlers.addItem(TypeHelper.toType(CadVertexPolyFaceMesh.class), new PolyFaceMeshVertexWriter());
        handlers.addItem(TypeHelper.toType(CadViewport.class), new ViewportWriter());
        // CadWipeoutBase and CadWipeout, registered last, both map to WipeoutWriter with a
        // separate instance each, so either key yields a wipeout writer.
        handlers.addItem(TypeHelper.toType(CadWipeoutBase.class), new WipeoutWriter());
        handlers.addItem(TypeHelper.toType(CadXLine.class), new XLineWriter());
        // CadPolyline3D shares the PolylineWriter class with the three polyline-package types
        // registered just after it, each entry holding its own instance.
        handlers.addItem(TypeHelper.toType(CadPolyline3D.class), new PolylineWriter());

        // CadPolyline, CadPolyFaceMesh and CadPolygonMesh all route to PolylineWriter; because
        // every entry holds its own writer, replacing the writer for one of these types means
        // changing only its own line.
        handlers.addItem(TypeHelper.toType(CadPolyline.class), new PolylineWriter());
        handlers.addItem(TypeHelper.toType(CadPolyFaceMesh.class), new PolylineWriter());
        handlers.addItem(TypeHelper.toType(CadPolygonMesh.class), new PolylineWriter());
        // Supporting a new entity type means adding an addItem call in this constructor, with a
        // value usable as an EntityHandler, because getHandler casts whatever it finds to that
        // interface.
        handlers.addItem(TypeHelper.toType(CadWipeout.class), new WipeoutWriter());
    }

    /**
     * Returns the writer registered for the entity's type, or null if there is none. Example: for
     * a CadCircle the descriptor matches the key made from CadCircle.class, so the CircleWriter
     * stored in the constructor comes back. The method is final, so subclasses cannot change how
     * lookups resolve.
     */
    public final EntityHandler getHandler(CadEntityBase entity) {
        // The key is derived from the object passed in, by DelegateUtils.getType, and compared
        // against keys made by TypeHelper.toType; both must produce equal values for a registered
        // class, or the lookup misses and null is returned.
        TypeDescriptor type = DelegateUtils.getType(entity);
        // containsKey is checked first so an unregistered type gives null instead of depending on
        // what getItem does for an absent key; callers must test for null before calling draw. The
        // cast relies on every value added in the constructor being an EntityHandler; any other
        // value would raise ClassCastException here, at lookup time, rather than when it was
        // stored.
        return handlers.containsKey(type) ? (EntityHandler) handlers.getItem(type) : null;
    }
}
