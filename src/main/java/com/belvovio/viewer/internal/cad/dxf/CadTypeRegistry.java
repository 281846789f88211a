/*
 * Maps DXF type names and class names to factories that build empty CAD entities, non-graphical
 * objects and ACDS records. Five static maps, one per kind of key, are filled by initRegistry from
 * the class's static initializer before any lookup can run. Each lookup method follows the same
 * steps: it tests whether the key is present, casts the stored value to the factory interface for
 * that kind, and asks it for a new instance. It returns null when the key is absent. findEntity
 * tries CadEntityHelper before the type-name map. isKnownName only reports whether a class name
 * has a factory and builds nothing.
 */
package com.belvovio.viewer.internal.cad.dxf;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcdsTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.cad.factory.PersSubentManagerFactory;
import com.belvovio.viewer.internal.cad.factory.HelixFactory;
import com.belvovio.viewer.internal.cad.factory.IdBufferObject;
import com.belvovio.viewer.internal.cad.factory.InsertFactory;
import com.belvovio.viewer.internal.cad.factory.LayerFilterObject;
import com.belvovio.viewer.internal.cad.factory.LayerIndexObject;
import com.belvovio.viewer.internal.cad.factory.DbLayoutObject;
import com.belvovio.viewer.internal.cad.factory.LeaderFactory;
import com.belvovio.viewer.internal.cad.factory.LightFactory;
import com.belvovio.viewer.internal.cad.factory.LightListObject;
import com.belvovio.viewer.internal.cad.factory.LineFactory;
import com.belvovio.viewer.internal.cad.factory.LoftedSurfaceFactory;
import com.belvovio.viewer.internal.cad.factory.LwPolylineFactory;
import com.belvovio.viewer.internal.cad.factory.MLeaderFactory;
import com.belvovio.viewer.internal.cad.factory.MLeaderStyleFactory;
import com.belvovio.viewer.internal.cad.factory.MleaderStyleObject;
import com.belvovio.viewer.internal.cad.factory.MlineStyleObject;
import com.belvovio.viewer.internal.cad.factory.MTextFactory;
import com.belvovio.viewer.internal.cad.factory.MaterialObject;
import com.belvovio.viewer.internal.cad.factory.MentalRayRenderSettingsObject;
import com.belvovio.viewer.internal.cad.factory.MeshFactory;
import com.belvovio.viewer.internal.cad.factory.MultiLineFactory;
import com.belvovio.viewer.internal.cad.factory.ObjectPtrObject;
import com.belvovio.viewer.internal.cad.factory.Ole2FrameFactory;
import com.belvovio.viewer.internal.cad.factory.OleFrameFactory;
import com.belvovio.viewer.internal.cad.factory.PlaneSurfaceFactory;
import com.belvovio.viewer.internal.cad.factory.HatchFactory;
import com.belvovio.viewer.internal.cad.factory.Cad2DVertexFactory;
import com.belvovio.viewer.internal.cad.factory.CadGenericObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadSpatialFilterFactory;
import com.belvovio.viewer.internal.cad.factory.CadSpatialIndexFactory;
import com.belvovio.viewer.internal.cad.factory.CadSplineFactory;
import com.belvovio.viewer.internal.cad.factory.CadSunFactory;
import com.belvovio.viewer.internal.cad.factory.CadSunObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadSunStudyFactory;
import com.belvovio.viewer.internal.cad.factory.CadSweptSurfaceFactory;
import com.belvovio.viewer.internal.cad.factory.CadTableContentFactory;
import com.belvovio.viewer.internal.cad.factory.CadTableEntityFactory;
import com.belvovio.viewer.internal.cad.factory.CadTableGeometryFactory;
import com.belvovio.viewer.internal.cad.factory.CadTableStyleFactory;
import com.belvovio.viewer.internal.cad.factory.CadTextFactory;
import com.belvovio.viewer.internal.cad.factory.CadToleranceFactory;
import com.belvovio.viewer.internal.cad.factory.CadTraceFactory;
import com.belvovio.viewer.internal.cad.factory.CadUnderlayEntityFactory;
import com.belvovio.viewer.internal.cad.factory.CadUnderlayDefinitionFactory;
import com.belvovio.viewer.internal.cad.factory.CadVbaProjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadVertexPolyFaceMeshFactory;
import com.belvovio.viewer.internal.cad.factory.CadViewportFactory;
import com.belvovio.viewer.internal.cad.factory.CadVisualStyleFactory;
import com.belvovio.viewer.internal.cad.factory.CadWipeoutBaseFactory;
import com.belvovio.viewer.internal.cad.factory.CadPlotSettingsFactory;
import com.belvovio.viewer.internal.cad.factory.CadBodyFactory;
import com.belvovio.viewer.internal.cad.factory.CadBreakDataFactory;
import com.belvovio.viewer.internal.cad.factory.CadCellStyleMapFactory;
import com.belvovio.viewer.internal.cad.factory.CadCircleFactory;
import com.belvovio.viewer.internal.cad.factory.CadCoordinationModelFactory;
import com.belvovio.viewer.internal.cad.factory.CadDataTableFactory;
import com.belvovio.viewer.internal.cad.factory.CadDbColorFactory;
import com.belvovio.viewer.internal.cad.factory.CadFallbackObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadDictionaryFactory;
import com.belvovio.viewer.internal.cad.factory.CadDictionaryVarFactory;
import com.belvovio.viewer.internal.cad.factory.CadDictionaryWithDefaultFactory;
import com.belvovio.viewer.internal.cad.factory.CadDimAssocFactory;
import com.belvovio.viewer.internal.cad.factory.Cad2LineAngularDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadAlignedDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadDimensionBaseFactory;
import com.belvovio.viewer.internal.cad.factory.CadRadialDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadDiametricDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadDimensionOrdinateFactory;
import com.belvovio.viewer.internal.cad.factory.CadEllipseFactory;
import com.belvovio.viewer.internal.cad.factory.CadExtrudedSurfaceFactory;
import com.belvovio.viewer.internal.cad.factory.FaceRecordFactory;
import com.belvovio.viewer.internal.cad.factory.FieldFactory;
import com.belvovio.viewer.internal.cad.factory.FieldListFactory;
import com.belvovio.viewer.internal.cad.factory.GeoDataFactory;
import com.belvovio.viewer.internal.cad.factory.GroupFactory;
import com.belvovio.viewer.internal.cad.factory.SkyLightBackgroundFactory;
import com.belvovio.viewer.internal.cad.factory.SolidFactory;
import com.belvovio.viewer.internal.cad.factory.Face3DFactory;
import com.belvovio.viewer.internal.cad.factory.WipeoutVariablesFactory;
import com.belvovio.viewer.internal.cad.factory.XLineFactory;
import com.belvovio.viewer.internal.cad.factory.XRecordFactory;
import com.belvovio.viewer.internal.cad.factory.AcdsFactory;
import com.belvovio.viewer.internal.cad.factory.EntityFactory;
import com.belvovio.viewer.internal.cad.factory.ObjectFactory;
import com.belvovio.viewer.internal.cad.factory.Solid3DFactory;
import com.belvovio.viewer.internal.cad.factory.Vertex3DFactory;
import com.belvovio.viewer.internal.cad.factory.PlaceholderObjectFactory;
import com.belvovio.viewer.internal.cad.factory.AlDimContextDataFactory;
import com.belvovio.viewer.internal.cad.factory.AssocNetworkFactory;
import com.belvovio.viewer.internal.cad.factory.AssocPersSubentManagerFactory;
import com.belvovio.viewer.internal.cad.factory.AssocVariableFactory;
import com.belvovio.viewer.internal.cad.factory.BlockRepresentationDataFactory;
import com.belvovio.viewer.internal.cad.factory.DynamicBlockPurgePreventerFactory;
import com.belvovio.viewer.internal.cad.factory.MLeaderContextDataFactory;
import com.belvovio.viewer.internal.cad.factory.MTextContextDataFactory;
import com.belvovio.viewer.internal.cad.factory.NavisworksModelDefFactory;
import com.belvovio.viewer.internal.cad.factory.AmgFilterDatFactory;
import com.belvovio.viewer.internal.cad.factory.EvaluationGraphFactory;
import com.belvovio.viewer.internal.cad.factory.ProxyEntityFactory;
import com.belvovio.viewer.internal.cad.factory.ProxyObjectFactory;
import com.belvovio.viewer.internal.cad.factory.AcdsDataFactory;
import com.belvovio.viewer.internal.cad.factory.WipeoutFactory;
import com.belvovio.viewer.internal.cad.factory.WipeoutRasterImageFactory;
import com.belvovio.viewer.internal.cad.factory.PointFactory;
import com.belvovio.viewer.internal.cad.factory.PolyFaceMeshFactory;
import com.belvovio.viewer.internal.cad.factory.PolygonMeshFactory;
import com.belvovio.viewer.internal.cad.factory.PolygonMeshVertexFactory;
import com.belvovio.viewer.internal.cad.factory.Polyline3DFactory;
import com.belvovio.viewer.internal.cad.factory.PolylineFactory;
import com.belvovio.viewer.internal.cad.factory.RapidRtRenderEnvironmentFactory;
import com.belvovio.viewer.internal.cad.factory.RapidRtRenderSettingsFactory;
import com.belvovio.viewer.internal.cad.factory.RasterImageFactory;
import com.belvovio.viewer.internal.cad.factory.RasterImageDefFactory;
import com.belvovio.viewer.internal.cad.factory.RasterImageDefReactorFactory;
import com.belvovio.viewer.internal.cad.factory.RasterVariablesFactory;
import com.belvovio.viewer.internal.cad.factory.RayFactory;
import com.belvovio.viewer.internal.cad.factory.RegionFactory;
import com.belvovio.viewer.internal.cad.factory.RenderEnvironmentFactory;
import com.belvovio.viewer.internal.cad.factory.CadDefaultObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadRevolvedSurfaceFactory;
import com.belvovio.viewer.internal.cad.factory.CadRotatedDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadScaleFactory;
import com.belvovio.viewer.internal.cad.factory.CadSectionFactory;
import com.belvovio.viewer.internal.cad.factory.CadSectionManagerFactory;
import com.belvovio.viewer.internal.cad.factory.CadSectionSettingsFactory;
import com.belvovio.viewer.internal.cad.factory.CadSectionViewStyleFactory;
import com.belvovio.viewer.internal.cad.factory.CadSeqendFactory;
import com.belvovio.viewer.internal.cad.factory.CadArcFactory;
import com.belvovio.viewer.internal.cad.factory.CadAcdsRecordFactory;
import com.belvovio.viewer.internal.cad.factory.CadAcdsSchemaFactory;
import com.belvovio.viewer.internal.cad.factory.CadAcidBlockReferenceEntityFactory;
import com.belvovio.viewer.internal.cad.factory.CadExtraObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadAuxObjectFactory;
import com.belvovio.viewer.internal.cad.factory.CadAcshHistoryClassFactory;
import com.belvovio.viewer.internal.cad.factory.AcshPyramidObject;
import com.belvovio.viewer.internal.cad.factory.AngularDimensionFactory;
import com.belvovio.viewer.internal.cad.factory.CadAttDefFactory;
import com.belvovio.viewer.internal.cad.factory.CadAttribFactory;
import com.belvovio.viewer.internal.cad.factory.CadPolylineBaseFactory;
import com.belvovio.viewer.internal.cad.factory.CadVertexBaseFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockFlipGripFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockAligmentGripFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockAligmentParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockBasePointParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockFlipActionFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockFlipParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockGripLocationComponentFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockLinearGripFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockLinearParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockMoveActionFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockPointParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockRotateActionFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockRotationGripFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockRotationParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockScaleActionFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockStretchActionFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockVisibilityGripFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockVisibilityParameterFactory;
import com.belvovio.viewer.internal.cad.factory.CadBlockXYGripFactory;
import com.belvovio.viewer.internal.cad.visitor2.CadEntityHelper;
import com.belvovio.viewer.internal.support.collections.AttributeMap;

/**
 * All state here is static and shared by every caller in the process. Nothing synchronizes the
 * register methods that clear and refill the maps.
 */
public class CadTypeRegistry {

    // Entity factories keyed by entity type name
    private static AttributeMap entityTypes = new AttributeMap();

    // Object factories keyed by object type name
    private static AttributeMap objectTypes = new AttributeMap();

    // Entity factories keyed by class name
    private static AttributeMap entityNames = new AttributeMap();

    // Object factories keyed by class name
    private static AttributeMap objectNames = new AttributeMap();

    // Factories for objects of the ACDS section, keyed by ACDS type name
    private static AttributeMap acdsTypes = new AttributeMap();

    /**
     * Holds three DXF type names in a StringIndexMap. It is final and is assigned in the static
     * block right after initRegistry, so it is still null while the maps are being filled.
     */
    private static final StringIndexMap skippedTypes;

    static {
        // This block runs after the five map fields above are initialized, because Java runs
        // static field initializers and static blocks in textual order. Moving this block above
        // those declarations would make initRegistry call clear and put on null maps and throw
        // NullPointerException during class initialization.
        initRegistry();
        // A static final field must be assigned exactly once, either where it is declared or in a
        // static block. Here it is the block, after the registry is built.
        skippedTypes = new StringIndexMap("3DSOLID", "3DFACE", "MLEADER");
    }

    /**
     * Builds an entity from its DXF type name through entityTypes and returns null when the type
     * has no entry. For example, LINE finds the LineFactory registered in registerEntities, while
     * a type name that registerEntities never puts yields null rather than an exception.
     */
    public static CadEntityBase getEntity(CadEntityTypeName dxfEntityTypeName) {
        if (entityTypes.containsKey(dxfEntityTypeName)) {
            // The containsKey test above keeps absent keys from reaching this cast. The cast
            // assumes that every value in entityTypes is an EntityFactory and would throw
            // ClassCastException for any other value.
            return ((EntityFactory) entityTypes.get(dxfEntityTypeName)).createEntity();
        }
        // Callers must handle null, which signals a type name with no registered factory.
        return null;
    }

    /**
     * Resolves a DXF entity type through two sources and returns the first non-null result. It
     * returns null only when neither CadEntityHelper nor entityTypes can produce an entity for the
     * type.
     */
    public static CadEntityBase findEntity(CadEntityTypeName dxfEntityTypeName) {
        // The helper is consulted first, so any type it can build takes precedence over the
        // factory stored in entityTypes under the same name.
        CadEntityBase entity = CadEntityHelper.createEntity(dxfEntityTypeName);
        if (entity != null) {
            return entity;
        }

        // Fallback path, reached only when the helper returned null. getEntity in turn returns
        // null for types missing from entityTypes.
        return getEntity(dxfEntityTypeName);
    }

    /**
     * Same lookup pattern as getEntity, but for non-graphical objects: the key is a
     * CadObjectTypeName, the map is objectTypes, and each value is cast to ObjectFactory. The
     * entity and object maps are separate, so SUN gives a CadSunFactory entity through getEntity
     * and a CadSunObjectFactory object here.
     */
    public static CadBaseObject getObject(CadObjectTypeName objectTypeName) {
        if (objectTypes.containsKey(objectTypeName)) {
            return ((ObjectFactory) objectTypes.get(objectTypeName)).createObject();
        }
        return null;
    }

    /**
     * ACDS lookup against acdsTypes, with each value cast to AcdsFactory and createAcds supplying
     * the instance. Only the three names registered by registerAcds resolve; any other
     * CadAcdsTypeName returns null.
     */
    public static CadBaseAcds getAcds(CadAcdsTypeName dxfAcdsTypeName) {
        if (acdsTypes.containsKey(dxfAcdsTypeName)) {
            return ((AcdsFactory) acdsTypes.get(dxfAcdsTypeName)).createAcds();
        }
        return null;
    }

    /**
     * Builds an entity from a class name rather than a DXF type name. This lets a caller get a
     * concrete kind, such as a rotated dimension or a 3D polyline vertex, that the shared type
     * name does not distinguish.
     */
    public static CadEntityBase getEntityByName(String name) {
        if (entityNames.size() == 0) {
            registerEntities();
        }

        // A key present in entityNames yields a new instance from its factory. For example,
        // AcDb2dVertex resolves to Cad2DVertexFactory, while the type-style name VERTEX is not a
        // key in this map and returns null.
        if (entityNames.containsKey(name)) {
            return ((EntityFactory) entityNames.get(name)).createEntity();
        }

        return null;
    }

    /**
     * Class-name lookup for objects against objectNames, which registerObjectNames fills with four
     * entries. For example, AcDbLayout creates its object through DbLayoutObject, and a name that
     * was not registered returns null.
     */
    public static CadBaseObject getObjectByName(String name) {
        if (objectNames.containsKey(name)) {
            return ((ObjectFactory) objectNames.get(name)).createObject();
        }

        return null;
    }

    /**
     * Reports whether a class name has a non-null factory, checking entityNames first and
     * objectNames second, without creating anything. For example, AcDbWipeout hits entityNames and
     * returns true, AcDbLayout misses entityNames and is found in objectNames, and an unregistered
     * name falls through both branches to false.
     */
    public static boolean isKnownName(String name) {
        if (entityNames.containsKey(name)) {
            if (entityNames.get(name) != null) {
                return true;
            }
        } else if (objectNames.containsKey(name)) {
            if (objectNames.get(name) != null) {
                return true;
            }
        }

        // Result for a name absent from both maps, or mapped to null in whichever map was checked.
        return false;
    }

    /**
     * Fills the five maps in turn: entity types, entity class names, object types, object class
     * names, then ACDS types. Each step clears and writes only its own map, so no step depends on
     * another having run.
     */
    private static void initRegistry() {
        registerEntities();
        registerEntityNames();
        registerObjects();
        registerObjectNames();
        registerAcds();
    }

    /**
     * Rebuilds entityTypes, keyed by CadEntityTypeName. Clearing first means a repeated call
     * replaces the contents instead of adding to them.
     */
    private static void registerEntities() {
        entityTypes.clear();

        entityTypes.put(CadEntityTypeName.LINE, new LineFactory());
        entityTypes.put(CadEntityTypeName.CIRCLE, new CadCircleFactory());
        entityTypes.put(CadEntityTypeName.ARC, new CadArcFactory());
        entityTypes.put(CadEntityTypeName.BODY, new CadBodyFactory());
        entityTypes.put(CadEntityTypeName.ACAD_PROXY_ENTITY, new ProxyEntityFactory());
        entityTypes.put(CadEntityTypeName.REGION, new RegionFactory());
        // MLEADERSTYLE appears here as an entity type and again in registerObjects as an object
        // type. The two maps are keyed by different enum types, so the entries do not collide.
        entityTypes.put(CadEntityTypeName.MLEADERSTYLE, new MLeaderStyleFactory());
        // One CadUnderlayEntityFactory class serves the DGN, DWF and PDF underlays. Each instance
        // is built with its own type name, so the three keys get three separately configured
        // factories.
        entityTypes.put(CadEntityTypeName.DGNUNDERLAY, new CadUnderlayEntityFactory(CadEntityTypeName.DGNUNDERLAY));
        entityTypes.put(CadEntityTypeName.DWFUNDERLAY, new CadUnderlayEntityFactory(CadEntityTypeName.DWFUNDERLAY));
        entityTypes.put(CadEntityTypeName.PDFUNDERLAY, new CadUnderlayEntityFactory(CadEntityTypeName.PDFUNDERLAY));
        entityTypes.put(CadEntityTypeName.WIPEOUT, new CadWipeoutBaseFactory());
        // SUN is also registered in registerObjects, with CadSunObjectFactory. The result for this
        // name therefore depends on whether the caller uses getEntity or getObject.
        entityTypes.put(CadEntityTypeName.SUN, new CadSunFactory());
        // POLYLINE and VERTEX map to the base factories. The 2D, 3D, polyface-mesh and
        // polygon-mesh variants are reachable only through the class-name keys in
        // registerEntityNames.
        entityTypes.put(CadEntityTypeName.POLYLINE, new CadPolylineBaseFactory());
        entityTypes.put(CadEntityTypeName.VERTEX, new CadVertexBaseFactory());
        entityTypes.put(CadEntityTypeName.ELLIPSE, new CadEllipseFactory());
        entityTypes.put(CadEntityTypeName.TEXT, new CadTextFactory());
        entityTypes.put(CadEntityTypeName.MTEXT, new MTextFactory());
        entityTypes.put(CadEntityTypeName.RAY, new RayFactory());
        entityTypes.put(CadEntityTypeName.SECTION, new CadSectionFactory());
        entityTypes.put(CadEntityTypeName.POINT, new PointFactory());
        entityTypes.put(CadEntityTypeName.OLE2FRAME, new Ole2FrameFactory());
        entityTypes.put(CadEntityTypeName.XLINE, new XLineFactory());
        entityTypes.put(CadEntityTypeName.SEQEND, new CadSeqendFactory());
        entityTypes.put(CadEntityTypeName.LWPOLYLINE, new LwPolylineFactory());
        entityTypes.put(CadEntityTypeName.LIGHT, new LightFactory());
        entityTypes.put(CadEntityTypeName.HELIX, new HelixFactory());
        entityTypes.put(CadEntityTypeName.SPLINE, new CadSplineFactory());
        entityTypes.put(CadEntityTypeName.SOLID3D, new Solid3DFactory());
        entityTypes.put(CadEntityTypeName.COORDINATIONMODEL, new CadCoordinationModelFactory());
        entityTypes.put(CadEntityTypeName.MESH, new MeshFactory());
        // DIMENSION maps to the base dimension factory. The seven concrete dimension kinds are
        // registered only under class names in registerEntityNames, so getEntity never returns one
        // of them.
        entityTypes.put(CadEntityTypeName.DIMENSION, new CadDimensionBaseFactory());
        entityTypes.put(CadEntityTypeName.HATCH, new HatchFactory());
        entityTypes.put(CadEntityTypeName.INSERT, new InsertFactory());
        entityTypes.put(CadEntityTypeName.MLINE, new MultiLineFactory());
        entityTypes.put(CadEntityTypeName.ATTDEF, new CadAttDefFactory());
        entityTypes.put(CadEntityTypeName.OLEFRAME, new OleFrameFactory());
        entityTypes.put(CadEntityTypeName.ATTRIB, new CadAttribFactory());
        entityTypes.put(CadEntityTypeName.ACAD_TABLE, new CadTableEntityFactory());
        entityTypes.put(CadEntityTypeName.VIEWPORT, new CadViewportFactory());
        entityTypes.put(CadEntityTypeName.FACE3D, new Face3DFactory());
        entityTypes.put(CadEntityTypeName.LEADER, new LeaderFactory());
        entityTypes.put(CadEntityTypeName.MULTILEADER, new MLeaderFactory());
        entityTypes.put(CadEntityTypeName.PLANESURFACE, new PlaneSurfaceFactory());
        entityTypes.put(CadEntityTypeName.REVOLVEDSURFACE, new CadRevolvedSurfaceFactory());
        entityTypes.put(CadEntityTypeName.EXTRUDEDSURFACE, new CadExtrudedSurfaceFactory());
        entityTypes.put(CadEntityTypeName.LOFTEDSURFACE, new LoftedSurfaceFactory());
        entityTypes.put(CadEntityTypeName.SWEPTSURFACE, new CadSweptSurfaceFactory());
        entityTypes.put(CadEntityTypeName.IMAGE, new RasterImageFactory());
        entityTypes.put(CadEntityTypeName.SOLID, new SolidFactory());
        entityTypes.put(CadEntityTypeName.TRACE, new CadTraceFactory());
        entityTypes.put(CadEntityTypeName.TOLERANCE, new CadToleranceFactory());
        entityTypes.put(CadEntityTypeName.ACIDBLOCKREFERENCE, new CadAcidBlockReferenceEntityFactory());
    }

    /**
     * Fills entityNames with String keys that are class names rather than DXF type names, in four
     * groups: dimensions, vertices, polylines, and the wipeout and raster-image pair.
     * CadVertexBaseFactory appears both here, under AcDbVertex, and in entityTypes, under VERTEX,
     * as two separate instances.
     */
    private static void registerEntityNames() {
        entityNames.clear();

        entityNames.put("AcDb2LineAngularDimension", new Cad2LineAngularDimensionFactory());
        entityNames.put("AcDbAlignedDimension", new CadAlignedDimensionFactory());
        entityNames.put("AcDbRotatedDimension", new CadRotatedDimensionFactory());
        entityNames.put("AcDbRadialDimension", new CadRadialDimensionFactory());
        entityNames.put("AcDbDiametricDimension", new CadDiametricDimensionFactory());
        entityNames.put("AcDbOrdinateDimension", new CadDimensionOrdinateFactory());
        entityNames.put("AcDb3PointAngularDimension", new AngularDimensionFactory());

        entityNames.put("AcDbVertex", new CadVertexBaseFactory());
        entityNames.put("AcDb2dVertex", new Cad2DVertexFactory());
        entityNames.put("AcDb3dPolylineVertex", new Vertex3DFactory());
        entityNames.put("AcDbPolyFaceMeshVertex", new CadVertexPolyFaceMeshFactory());
        entityNames.put("AcDbFaceRecord", new FaceRecordFactory());
        entityNames.put("AcDbPolygonMeshVertex", new PolygonMeshVertexFactory());

        entityNames.put("AcDb2dPolyline", new PolylineFactory());
        entityNames.put("AcDb3dPolyline", new Polyline3DFactory());
        entityNames.put("AcDbPolyFaceMesh", new PolyFaceMeshFactory());
        entityNames.put("AcDbPolygonMesh", new PolygonMeshFactory());

        entityNames.put("AcDbWipeout", new WipeoutFactory());
        // The class names AcDbWipeout and AcDbRasterImage use WipeoutFactory and
        // WipeoutRasterImageFactory. The type names WIPEOUT and IMAGE in entityTypes use
        // CadWipeoutBaseFactory and RasterImageFactory instead, so which factory runs depends on
        // which lookup the caller uses.
        entityNames.put("AcDbRasterImage", new WipeoutRasterImageFactory());
    }

    /**
     * Rebuilds objectTypes, keyed by CadObjectTypeName. It clears first so that a repeated call
     * starts from an empty map. A type that is not put here makes getObject return null.
     */
    private static void registerObjects() {
        objectTypes.clear();

        // LAYOUT and PLOTSETTINGS share the CadPlotSettingsFactory class, each instance receiving
        // its own type name through the constructor. In objectNames, AcDbPlotSettings gets a
        // no-argument instance of the same class, while AcDbLayout uses a different class.
        objectTypes.put(CadObjectTypeName.LAYOUT, new CadPlotSettingsFactory(CadObjectTypeName.LAYOUT));
        objectTypes.put(CadObjectTypeName.PLOTSETTINGS, new CadPlotSettingsFactory(CadObjectTypeName.PLOTSETTINGS));
        objectTypes.put(CadObjectTypeName.MLEADERSTYLE, new MleaderStyleObject());
        objectTypes.put(CadObjectTypeName.IMAGEDEF, new RasterImageDefFactory());
        objectTypes.put(CadObjectTypeName.IMAGEDEF_REACTOR, new RasterImageDefReactorFactory());
        objectTypes.put(CadObjectTypeName.DICTIONARYVAR, new CadDictionaryVarFactory());
        objectTypes.put(CadObjectTypeName.DICTIONARY, new CadDictionaryFactory());
        objectTypes.put(CadObjectTypeName.ACMDATADICTIONARY, new CadExtraObjectFactory());
        objectTypes.put(CadObjectTypeName.SORTENTSTABLE, new CadGenericObjectFactory());
        objectTypes.put(CadObjectTypeName.RASTERVARIABLES, new RasterVariablesFactory());
        objectTypes.put(CadObjectTypeName.XRECORD, new XRecordFactory());
        objectTypes.put(CadObjectTypeName.ACDBDICTIONARYWDFLT, new CadDictionaryWithDefaultFactory());
        objectTypes.put(CadObjectTypeName.ACDBDETAILVIEWSTYLE, new CadFallbackObjectFactory());
        objectTypes.put(CadObjectTypeName.MATERIAL, new MaterialObject());
        objectTypes.put(CadObjectTypeName.ACDBNAVISWORKSMODELDEF, new NavisworksModelDefFactory());
        objectTypes.put(CadObjectTypeName.RAPIDRTRENDERENVIRONMENT, new RapidRtRenderEnvironmentFactory());
        objectTypes.put(CadObjectTypeName.MLINESTYLE, new MlineStyleObject());
        objectTypes.put(CadObjectTypeName.ACDBPLACEHOLDER, new PlaceholderObjectFactory());
        objectTypes.put(CadObjectTypeName.SCALE, new CadScaleFactory());
        objectTypes.put(CadObjectTypeName.ACDBSECTIONVIEWSTYLE, new CadSectionViewStyleFactory());
        objectTypes.put(CadObjectTypeName.TABLESTYLE, new CadTableStyleFactory());
        objectTypes.put(CadObjectTypeName.VISUALSTYLE, new CadVisualStyleFactory());
        objectTypes.put(CadObjectTypeName.CELLSTYLEMAP, new CadCellStyleMapFactory());
        objectTypes.put(CadObjectTypeName.ACAD_PROXY_OBJECT, new ProxyObjectFactory());
        objectTypes.put(CadObjectTypeName.DATATABLE, new CadDataTableFactory());
        objectTypes.put(CadObjectTypeName.RAPIDRTRENDERSETTINGS, new RapidRtRenderSettingsFactory());
        objectTypes.put(CadObjectTypeName.RENDERGLOBAL, new CadDefaultObjectFactory());
        objectTypes.put(CadObjectTypeName.RENDERENVIRONMENT, new RenderEnvironmentFactory());
        objectTypes.put(CadObjectTypeName.MENTALRAYRENDERSETTINGS, new MentalRayRenderSettingsObject());
        objectTypes.put(CadObjectTypeName.TABLEGEOMETRY, new CadTableGeometryFactory());
        objectTypes.put(CadObjectTypeName.TABLECONTENT, new CadTableContentFactory());
        objectTypes.put(CadObjectTypeName.SUN, new CadSunObjectFactory());
        objectTypes.put(CadObjectTypeName.ACMDATAENTRYBLOCK, new CadAuxObjectFactory());
        objectTypes.put(CadObjectTypeName.SPATIAL_FILTER, new CadSpatialFilterFactory());
        objectTypes.put(CadObjectTypeName.GEODATA, new GeoDataFactory());
        objectTypes.put(CadObjectTypeName.SECTIONSETTINGS, new CadSectionSettingsFactory());
        objectTypes.put(CadObjectTypeName.SECTIONMANAGER, new CadSectionManagerFactory());
        objectTypes.put(CadObjectTypeName.SUNSTUDY, new CadSunStudyFactory());
        objectTypes.put(CadObjectTypeName.VBA_PROJECT, new CadVbaProjectFactory());
        // Four underlay-definition keys each get a CadUnderlayDefinitionFactory built with that
        // key: the generic UNDERLAYDEFINITION plus DGN, DWF and PDF. This parallels the three
        // underlay entity entries in registerEntities.
        objectTypes.put(CadObjectTypeName.UNDERLAYDEFINITION, new CadUnderlayDefinitionFactory(CadObjectTypeName.UNDERLAYDEFINITION));
        objectTypes.put(CadObjectTypeName.DGNDEFINITION, new CadUnderlayDefinitionFactory(CadObjectTypeName.DGNDEFINITION));
        objectTypes.put(CadObjectTypeName.DWFDEFINITION, new CadUnderlayDefinitionFactory(CadObjectTypeName.DWFDEFINITION));
        objectTypes.put(CadObjectTypeName.PDFDEFINITION, new CadUnderlayDefinitionFactory(CadObjectTypeName.PDFDEFINITION));
        objectTypes.put(CadObjectTypeName.WIPEOUTVARIABLES, new WipeoutVariablesFactory());
        objectTypes.put(CadObjectTypeName.ACDB_ALDIMOBJECTCONTEXTDATA_CLASS, new AlDimContextDataFactory());
        objectTypes.put(CadObjectTypeName.ACSH_HISTORY_CLASS, new CadAcshHistoryClassFactory());
        objectTypes.put(CadObjectTypeName.ACSH_PYRAMID_CLASS, new AcshPyramidObject());
        objectTypes.put(CadObjectTypeName.SKYLIGHT_BACKGROUND, new SkyLightBackgroundFactory());
        objectTypes.put(CadObjectTypeName.ACDB_MTEXTOBJECTCONTEXTDATA_CLASS, new MTextContextDataFactory());
        objectTypes.put(CadObjectTypeName.ACDB_MLEADEROBJECTCONTEXTDATA_CLASS, new MLeaderContextDataFactory());
        objectTypes.put(CadObjectTypeName.FIELD, new FieldFactory());
        // The dynamic-block actions, parameters and grips from here on each have their own factory
        // class, so every one of these types builds its own kind of object.
        objectTypes.put(CadObjectTypeName.BLOCKSTRETCHACTION, new CadBlockStretchActionFactory());
        objectTypes.put(CadObjectTypeName.BLOCKMOVEACTION, new CadBlockMoveActionFactory());
        objectTypes.put(CadObjectTypeName.BLOCKLINEARGRIP, new CadBlockLinearGripFactory());
        objectTypes.put(CadObjectTypeName.BLOCKFLIPPARAMETER, new CadBlockFlipParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKLINEARPARAMETER, new CadBlockLinearParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKPOINTPARAMETER, new CadBlockPointParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKALIGNMENTPARAMETER, new CadBlockAligmentParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKROTATIONPARAMETER, new CadBlockRotationParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKROTATIONGRIP, new CadBlockRotationGripFactory());
        objectTypes.put(CadObjectTypeName.BLOCKFLIPACTION, new CadBlockFlipActionFactory());
        objectTypes.put(CadObjectTypeName.SPATIAL_INDEX, new CadSpatialIndexFactory());
        objectTypes.put(CadObjectTypeName.OBJECT_PTR, new ObjectPtrObject());
        objectTypes.put(CadObjectTypeName.LIGHTLIST, new LightListObject());
        objectTypes.put(CadObjectTypeName.LAYER_FILTER, new LayerFilterObject());
        objectTypes.put(CadObjectTypeName.GROUP, new GroupFactory());
        objectTypes.put(CadObjectTypeName.ACDB_BLOCKREPRESENTATION_DATA, new BlockRepresentationDataFactory());
        objectTypes.put(CadObjectTypeName.BLOCKGRIPLOCATIONCOMPONENT, new CadBlockGripLocationComponentFactory());
        objectTypes.put(CadObjectTypeName.BLOCKXYGRIP, new CadBlockXYGripFactory());
        objectTypes.put(CadObjectTypeName.BLOCKFLIPGRIP, new CadBlockFlipGripFactory());
        objectTypes.put(CadObjectTypeName.BLOCKBASEPOINTPARAMETER, new CadBlockBasePointParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKSCALEACTION, new CadBlockScaleActionFactory());
        objectTypes.put(CadObjectTypeName.BLOCKROTATEACTION, new CadBlockRotateActionFactory());
        objectTypes.put(CadObjectTypeName.BLOCKVISIBILITYPARAMETER, new CadBlockVisibilityParameterFactory());
        objectTypes.put(CadObjectTypeName.BLOCKVISIBILITYGRIP, new CadBlockVisibilityGripFactory());
        objectTypes.put(CadObjectTypeName.BLOCKALIGNMENTGRIP, new CadBlockAligmentGripFactory());
        objectTypes.put(CadObjectTypeName.DIMASSOC, new CadDimAssocFactory());
        objectTypes.put(CadObjectTypeName.BREAKDATA, new CadBreakDataFactory());
        objectTypes.put(CadObjectTypeName.ACAD_EVALUATION_GRAPH, new EvaluationGraphFactory());
        objectTypes.put(CadObjectTypeName.ACDBASSOCNETWORK, new AssocNetworkFactory());
        objectTypes.put(CadObjectTypeName.ACAMGFILTERDAT, new AmgFilterDatFactory());
        objectTypes.put(CadObjectTypeName.ACDBASSOCPERSSUBENTMANAGER, new AssocPersSubentManagerFactory());
        objectTypes.put(CadObjectTypeName.ACDBPERSSUBENTMANAGER, new PersSubentManagerFactory());
        objectTypes.put(CadObjectTypeName.DBCOLOR, new CadDbColorFactory());
        objectTypes.put(CadObjectTypeName.ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION, new DynamicBlockPurgePreventerFactory());
        objectTypes.put(CadObjectTypeName.FIELDLIST, new FieldListFactory());
        objectTypes.put(CadObjectTypeName.LAYER_INDEX, new LayerIndexObject());
        objectTypes.put(CadObjectTypeName.IDBUFFER, new IdBufferObject());
        objectTypes.put(CadObjectTypeName.ACDBASSOCVARIABLE, new AssocVariableFactory());
    }

    /**
     * Fills objectNames, the class-name map read by getObjectByName and isKnownName. The first two
     * keys are String literals, while the last two are the CadObjectTypeName constants that
     * registerObjects also uses as keys in objectTypes.
     */
    private static void registerObjectNames() {
        objectNames.clear();
        objectNames.put("AcDbPlotSettings", new CadPlotSettingsFactory());
        objectNames.put("AcDbLayout", new DbLayoutObject());
        objectNames.put(CadObjectTypeName.DICTIONARYVAR, new CadDictionaryVarFactory());
        objectNames.put(CadObjectTypeName.DICTIONARY, new CadDictionaryFactory());
    }

    /**
     * Clears acdsTypes and registers one factory for each ACDS kind: data, schema and record. It
     * runs last in initRegistry but does not depend on any other map.
     */
    private static void registerAcds() {
        acdsTypes.clear();

        acdsTypes.put(CadAcdsTypeName.ACDSDATA, new AcdsDataFactory());
        acdsTypes.put(CadAcdsTypeName.ACDSSCHEMA, new CadAcdsSchemaFactory());
        acdsTypes.put(CadAcdsTypeName.ACDSRECORD, new CadAcdsRecordFactory());
    }
}
