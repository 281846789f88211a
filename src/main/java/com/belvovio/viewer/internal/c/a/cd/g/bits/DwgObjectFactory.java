/*
 * Implements the CadBaseFactory hooks for one reading path: readObjects drives the object pass,
 * and the create methods supply a loader for each kind of record. readObjects runs in two stages
 * over one AntiDiagonalPaintContext. First, BasicAllocator loads against the stream, that context
 * and the target document. Then the context's handle map is attached to the header's handles, and
 * MLeaderBlockReader prepares the tables with this factory passed in. Each create method pairs a
 * new, empty model object with the loader class for it and forwards the object type and header; a
 * few loaders also receive the factory itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.converters.imaging.cad.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.converters.imaging.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.converters.imaging.cad.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.converters.imaging.cad.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.cad.entities.DimStyleLegacyCodec;
import com.belvovio.viewer.internal.cad.entities.AlignedDimensionLoader;
import com.belvovio.viewer.internal.cad.entities.BlockNameEntity;
import com.belvovio.viewer.internal.converters.imaging.cad.core.entities.BlockNameEntityHandler;
import com.belvovio.viewer.internal.cad.entities.CircleWithData;
import com.belvovio.viewer.internal.cad.entities.LayerEntryRecord;
import com.belvovio.viewer.internal.cad.entities.CadAngularDimension2;
import com.belvovio.viewer.internal.cad.entities.AngularDimensionImport;
import com.belvovio.viewer.internal.cad.entities.DiametricDimensionImport;
import com.belvovio.viewer.internal.cad.entities.RotatedDimensionImport;
import com.belvovio.viewer.internal.cad.entities.OrdinateDimensionImport;
import com.belvovio.viewer.internal.cad.entities.RadialDimensionImport;
import com.belvovio.viewer.internal.cad.entities.CadInsertBlockHandler;
import com.belvovio.viewer.internal.cad.entities.SurfaceMeshHandler;
import com.belvovio.viewer.internal.cad.entities.PropertiedPolyline3DEntity;
import com.belvovio.viewer.internal.cad.entities.PropertiedPolylineEntity;
import com.belvovio.viewer.internal.cad.entities.SurfaceEntity;
import com.belvovio.viewer.internal.cad.entities.LwPolylineVertex;
import com.belvovio.viewer.internal.cad.entities.PointEntity3D;
import com.belvovio.viewer.internal.cad.entities.LineFlagCodec;
import com.belvovio.viewer.internal.cad.entities.Face3DReader;
import com.belvovio.viewer.internal.cad.entities.TextStyleReader;
import com.belvovio.viewer.internal.cad.entities.MLeaderBlockReader;
import com.belvovio.viewer.internal.cad.entities.PointFlagEntity;
import com.belvovio.viewer.internal.cad.entities.PolyFaceMeshSkipEntity;
import com.belvovio.viewer.internal.cad.entities.ViewportFlagWriter;
import com.belvovio.viewer.internal.cad.entities.ViewportEntityHandler;
import com.belvovio.viewer.internal.cad.entities.ViewTableWriter2;
import com.belvovio.viewer.internal.cad.entities.SeqendWriter;
import com.belvovio.viewer.internal.cad.entities.SolidCodec;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.UcsTableOriginLoader;
import com.belvovio.viewer.internal.cad.entities.VportDefaultEntity;
import com.belvovio.viewer.internal.cad.entities.Cad2DVertexDataReader;
import com.belvovio.viewer.internal.cad.entities.CadVertexDataReader;
import com.belvovio.viewer.internal.cad.entities.CadAppIdNamedEntryHandler;
import com.belvovio.viewer.internal.cad.entities.CadArcReader;
import com.belvovio.viewer.internal.cad.entities.CadTextHandler;
import com.belvovio.viewer.internal.cad.entities.CadBlockNameRecord;
import com.belvovio.viewer.internal.cad.entities.LineTypeTableR12;
import com.belvovio.viewer.internal.cad.entities.MeshFaceObject;
import com.belvovio.viewer.internal.cad.entities.AttDefEntityHandler;
import com.belvovio.viewer.internal.converters.imaging.cad.core.entities.GraphicsState;
import com.belvovio.viewer.internal.converters.imaging.cad.core.attributes.AttributeMap;
import com.belvovio.viewer.internal.bitcodec.XdataReader;
import com.belvovio.viewer.internal.bitcodec.XdataCodePageReader;
import com.belvovio.viewer.internal.cad.header.CadHeaderReader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.converters.imaging.cad.core.objectmap.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.converters.imaging.cad.core.objectmap.BasicAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.ProxyEntityHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Holds no per-instance state: its only field is static, so every instance behaves the same and
 * the instances differ only by identity.
 */
public class DwgObjectFactory extends CadBaseFactory {
    /**
     * Built once when the class loads and shared by every DwgObjectFactory, because
     * createDefaultContext hands out this same instance rather than a new map; anything stored in
     * it through one factory is visible through all of them.
     */
    private static AttributeMap defaultContext = new AttributeMap();

    @Override
    protected AttributeMap createDefaultContext() {
        return defaultContext;
    }

    @Override
    public void readObjects(OutputSink stream, CadDocument bits, DrawingHeader version, WaitState waitState) {
        // A new context is made on each call and given to both stages, so the object-map stage and
        // the data stage work on the same state and nothing carries over from an earlier
        // readObjects call.
        AntiDiagonalPaintContext ctx = new AntiDiagonalPaintContext(version);

        try {
            // First stage: the allocator is built over the caller's stream, the fresh context and
            // the target document, and load runs before anything else touches the context.
            BasicAllocator objectMapLoader = new BasicAllocator(stream, ctx, bits);
            objectMapLoader.load();

            // Must sit between the two stages: it runs after load has worked on ctx and before
            // MLeaderBlockReader is built, because that reader is given the same header and so
            // sees the map attached here.
            version.getHandles().setHandleMap(ctx.getHandleMap());

            // The second stage receives the factory itself as its last argument, which gives it a
            // way to reach the create methods below; waitState may be null and is passed through
            // to prepareTable unchanged.
            MLeaderBlockReader dataLoader = new MLeaderBlockReader(stream, ctx, bits, version, this);
            dataLoader.prepareTable(waitState);

        } catch (RuntimeException e) {
            throw new BaseException(Strings.concat(new String[]{"Cannot process loading further due to incorrect file format structure. Error details: ", e.getMessage()}));
        }
    }

    /**
     * Takes the code page as its third argument but passes it last to CadHeaderReader; the other
     * arguments keep their order. Each call builds a separate reader over the given byte array.
     */
    public final CadHeaderReader createStreamReader(byte[] data, CadDocument bits, CodePage codePage, DrawingHeader version) {
        return new CadHeaderReader(data, bits, version, codePage);
    }

    @Override
    public XdataReader createObjectReader(BitReader bits, long initialPosition, CadXdataContainer xdata, DrawingHeader version) {
        return new XdataCodePageReader(bits, initialPosition, xdata, version);
    }

    @Override
    public CadObjectLoader createProxyObject(int objectType, DrawingHeader version) {
        // Shows the pattern that every create method below follows: a new model object is
        // constructed or obtained and wrapped in the loader that fills it, with the given
        // objectType and header forwarded. Here any objectType the caller passes goes to
        // ProxyEntityHandler as is.
        return new ProxyEntityHandler(new CadAcadProxyEntity(), objectType, version);
    }

    @Override
    public CadObjectLoader createBlockNameObject(int objectType, DrawingHeader version) {
        // This method and createBlockReference both wrap a CadBlockNameEntity, but with different
        // loaders: BlockNameEntity here and BlockNameEntityHandler there. Which one reads a record
        // depends only on which hook the caller invokes.
        return new BlockNameEntity(new CadBlockNameEntity(), objectType, version);
    }

    @Override
    public CadObjectLoader createVportTableEntry(int objectType, DrawingHeader version) {
        return new VportDefaultEntity(new CadVportTableObject(), objectType, version);
    }

    @Override
    public CadObjectLoader createViewportEntity(int objectType, DrawingHeader version) {
        // Uses the same model class as createViewportVariant, but here ViewportFlagWriter reads
        // it; the variant hook uses ViewportEntityHandler instead.
        return new ViewportFlagWriter(new CadViewport(), objectType, version);
    }

    @Override
    public CadObjectLoader createViewportVariant(int objectType, DrawingHeader version) {
        return new ViewportEntityHandler(new CadViewport(), objectType, version);
    }

    @Override
    public CadObjectLoader createOrdinateDimension(int objectType, DrawingHeader version) {
        // Unlike most loaders here, SurfaceEntity also receives the factory.
        // createDimensionOrdinateObject builds the same CadDimensionOrdinate model with
        // OrdinateDimensionImport and does not pass the factory.
        return new SurfaceEntity(new CadDimensionOrdinate(), objectType, version, this);
    }

    @Override
    public CadObjectLoader createDimensionOrdinateObject(int objectType, DrawingHeader version) {
        return new OrdinateDimensionImport(new CadDimensionOrdinate(), objectType, version);
    }

    @Override
    public CadObjectLoader createRotatedDimension(int objectType, DrawingHeader version) {
        return new RotatedDimensionImport(new CadRotatedDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader createAlignedDimension(int objectType, DrawingHeader version) {
        return new AlignedDimensionLoader(new CadAlignedDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader createAngularDimension(int objectType, DrawingHeader version) {
        return new AngularDimensionImport(new CadAngularDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader create2LineAngularDimension(int objectType, DrawingHeader version) {
        // The two-line angular dimension has its own model class, Cad2LineAngularDimension,
        // separate from the CadAngularDimension used by createAngularDimension, and its own
        // loader.
        return new CadAngularDimension2(new Cad2LineAngularDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader createRadialDimension(int objectType, DrawingHeader version) {
        return new RadialDimensionImport(new CadRadialDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader createDiametricDimension(int objectType, DrawingHeader version) {
        return new DiametricDimensionImport(new CadDiametricDimension(), objectType, version);
    }

    @Override
    public CadObjectLoader createPolyline(int objectType, DrawingHeader version) {
        // Also receives the factory, unlike createPolylineEntity, which wraps the same CadPolyline
        // model in PropertiedPolylineEntity without it.
        return new LwPolylineVertex(new CadPolyline(), objectType, version, this);
    }

    @Override
    public CadObjectLoader createPolyline3D(int objectType, DrawingHeader version) {
        return new PropertiedPolyline3DEntity(new CadPolyline3D(), objectType, version);
    }

    @Override
    public CadObjectLoader createPolyFaceMesh(int objectType, DrawingHeader version) {
        // Polyface meshes and polygon meshes use different model classes and different loaders,
        // even though both come from the polylines package.
        return new PolyFaceMeshSkipEntity(new CadPolyFaceMesh(), objectType, version);
    }

    @Override
    public CadObjectLoader createPolygonMesh(int objectType, DrawingHeader version) {
        return new SurfaceMeshHandler(new CadPolygonMesh(), objectType, version);
    }

    @Override
    public CadObjectLoader createPolylineEntity(int objectType, DrawingHeader version) {
        return new PropertiedPolylineEntity(new CadPolyline(), objectType, version);
    }

    @Override
    public CadObjectLoader createPointEntity(int objectType, DrawingHeader version) {
        return new PointFlagEntity(new CadPoint(), objectType, version);
    }

    @Override
    public CadObjectLoader createCircleEntity(int objectType, DrawingHeader version) {
        // Circle, line and arc models come from static creation methods on their classes rather
        // than from constructors as the other models do; the loader receives whatever those
        // methods return.
        return new CircleWithData(CadCircle.createCircle(), objectType, version);
    }

    @Override
    public CadObjectLoader createLineEntity(int objectType, DrawingHeader version) {
        return new LineFlagCodec(CadLine.createLine(), objectType, version);
    }

    @Override
    public CadObjectLoader createTextEntity(int objectType, DrawingHeader version) {
        return new CadTextHandler(new CadText(), objectType, version);
    }

    @Override
    public CadObjectLoader createArcEntity(int objectType, DrawingHeader version) {
        return new CadArcReader(CadArc.createArc(), objectType, version);
    }

    @Override
    public CadObjectLoader createSolidEntity(int objectType, DrawingHeader version) {
        return new SolidCodec(new CadSolid(), objectType, version);
    }

    @Override
    public CadObjectLoader createBlockReference(int objectType, DrawingHeader version) {
        return new BlockNameEntityHandler(new CadBlockNameEntity(), objectType, version);
    }

    @Override
    public CadObjectLoader createInsertEntity(int objectType, DrawingHeader version) {
        return new CadInsertBlockHandler(new CadInsertObject(), objectType, version);
    }

    @Override
    public CadObjectLoader createAttDefEntity(int objectType, DrawingHeader version) {
        return new AttDefEntityHandler(new CadAttDef(), objectType, version);
    }

    @Override
    public CadObjectLoader createAttribEntity(int objectType, DrawingHeader version) {
        // Attributes and attribute definitions use separate model classes and loaders, CadAttrib
        // with GraphicsState here and CadAttDef with AttDefEntityHandler above.
        return new GraphicsState(new CadAttrib(), objectType, version);
    }

    @Override
    public CadObjectLoader createSeqendEntity(int objectType, DrawingHeader version) {
        return new SeqendWriter(new CadSeqend(), objectType, version);
    }

    @Override
    public CadObjectLoader create2DVertexEntity(int objectType, DrawingHeader version) {
        // create2DVertexEntity and create2DVertex both wrap a Cad2DVertex. This one uses
        // PointEntity3D and passes the factory; the other uses Cad2DVertexDataReader and does not.
        return new PointEntity3D(new Cad2DVertex(), objectType, version, this);
    }

    @Override
    public CadObjectLoader createPolyFaceVertex(int objectType, DrawingHeader version) {
        // CadVertexDataReader serves two hooks: here it wraps a CadVertexPolyFaceMesh, and in
        // create3DVertexEntity it wraps a Cad3DVertex.
        return new CadVertexDataReader(new CadVertexPolyFaceMesh(), objectType, version);
    }

    @Override
    public CadObjectLoader create3DVertexEntity(int objectType, DrawingHeader version) {
        return new CadVertexDataReader(new Cad3DVertex(), objectType, version);
    }

    @Override
    public CadObjectLoader create2DVertex(int objectType, DrawingHeader version) {
        return new Cad2DVertexDataReader(new Cad2DVertex(), objectType, version);
    }

    @Override
    public CadObjectLoader createFaceRecordEntity(int objectType, DrawingHeader version) {
        // Face records have their own model class, CadFaceRecord, separate from the polyface-mesh
        // vertices built by createPolyFaceVertex.
        return new MeshFaceObject(new CadFaceRecord(), objectType, version);
    }

    @Override
    public CadObjectLoader create3DFaceEntity(int objectType, DrawingHeader version) {
        return new Face3DReader(new Cad3DFace(), objectType, version);
    }

    @Override
    public CadObjectLoader createBlockTable(int objectType, DrawingHeader version) {
        // Ignores the objectType argument and always passes the fixed code 49, so the loader sees
        // 49 whatever type the caller reported. The line-type, app-id and dimension-style table
        // hooks below do the same with their own constants.
        return new CadBlockNameRecord(new CadBlockTableObject(), 49, version);
    }

    @Override
    public CadObjectLoader createLayerTable(int objectType, DrawingHeader version) {
        // Unlike the block, line-type, app-id and dimension-style tables, the layer table forwards
        // the caller's objectType unchanged.
        return new LayerEntryRecord(new CadLayerTable(), objectType, version);
    }

    @Override
    public CadObjectLoader createStyleTable(int objectType, DrawingHeader version) {
        return new TextStyleReader(new CadStyleTableObject(), objectType, version);
    }

    @Override
    public CadObjectLoader createLineTypeTable(int objectType, DrawingHeader version) {
        // Like createBlockTable, this discards objectType and passes a constant, 57 here.
        return new LineTypeTableR12(new CadLineTypeTableObject(), 57, version);
    }

    @Override
    public CadObjectLoader createViewTable(int objectType, DrawingHeader version) {
        // The view and UCS table hooks forward objectType as given, as the layer and style tables
        // do.
        return new ViewTableWriter2(new CadViewTableObject(), objectType, version);
    }

    @Override
    public CadObjectLoader createUcsTable(int objectType, DrawingHeader version) {
        return new UcsTableOriginLoader(new CadUcsTableObject(), objectType, version);
    }

    @Override
    public CadObjectLoader createAppIdTable(int objectType, DrawingHeader version) {
        // Discards objectType in favour of the constant 67.
        return new CadAppIdNamedEntryHandler(new CadAppIdTableObject(), 67, version);
    }

    @Override
    public CadObjectLoader createDimensionStyleTable(int objectType, DrawingHeader version) {
        // Discards objectType in favour of the constant 69; this is the last of the four table
        // hooks that fix the code themselves rather than trusting the caller's value.
        return new DimStyleLegacyCodec(new CadDimensionStyleTable(), 69, version);
    }
}
