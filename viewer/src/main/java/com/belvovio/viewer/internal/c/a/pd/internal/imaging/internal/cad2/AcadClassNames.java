/*
 * Collects the class-name strings as public String constants. The private constructor keeps the
 * holder from being instantiated. Each field is a compile-time constant, so the Java compiler
 * copies its text into every class that reads it. If a value is changed, the classes that use it
 * must be recompiled, or they keep the old text. Several fields hold the same text under a name
 * ending in _2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

/**
 * CAD class name constants.
 */
public final class AcadClassNames {
    /**
     * String.equals and switch on strings are both case-sensitive. To match any of these
     * constants, a name read from input has to have exactly this capitalization, "AcDb" prefix
     * included.
     */
    public static final String REG_APP_TABLE_RECORD = "AcDbRegAppTableRecord";
    public static final String UCS_TABLE_RECORD = "AcDbUCSTableRecord";
    public static final String ARC = "AcDbArc";
    public static final String ATTRIBUTE_DEFINITION = "AcDbAttributeDefinition";
    public static final String TEXT = "AcDbText";
    public static final String SYMBOL_TABLE = "AcDbSymbolTable";
    public static final String BLOCK_TABLE_RECORD = "AcDbBlockTableRecord";
    public static final String BLOCK_BEGIN = "AcDbBlockBegin";
    public static final String BLOCK_END = "AcDbBlockEnd";
    public static final String BLOCK_REFERENCE = "AcDbBlockReference";
    public static final String BREAK_DATA = "AcDbBreakData";
    public static final String BREAK_POINT_REF = "AcDbBreakPointRef";
    public static final String CIRCLE = "AcDbCircle";
    public static final String COLOR = "AcDbColor";
    public static final String ATTRIBUTE = "AcDbAttribute";
    public static final String DIMENSION = "AcDbDimension";
    /**
     * This holds the same text as BLOCK_REFERENCE. A comparison by value cannot tell the two
     * apart, and a switch with case labels for both fails to compile with a duplicate-label error.
     */
    public static final String BLOCK_REFERENCE_2 = "AcDbBlockReference";
    public static final String MINSERT_BLOCK = "AcDbMInsertBlock";
    public static final String ID_BUFFER = "AcDbIdBuffer";
    /**
     * A Java identifier cannot start with a digit, so the field spells out TWO while the string
     * keeps the leading "2".
     */
    public static final String TWO_LINE_ANGULAR_DIMENSION = "AcDb2LineAngularDimension";
    public static final String ALIGNED_DIMENSION = "AcDbAlignedDimension";
    public static final String PROXY_OBJECT = "AcDbProxyObject";
    public static final String DIM_STYLE_TABLE = "AcDbDimStyleTable";
    public static final String RENDER_ENVIRONMENT = "AcDbRenderEnvironment";
    public static final String RENDER_GLOBAL = "AcDbRenderGlobal";
    public static final String NAVISWORKS_MODEL_DEF = "AcDbNavisworksModelDef";
    public static final String IBL_BACKGROUND = "AcDbIBLBackground";
    public static final String PROXY_ENTITY = "AcDbProxyEntity";
    public static final String LIGHT = "AcDbLight";
    public static final String DATA_TABLE = "AcDbDataTable";
    public static final String LIGHT_LIST = "AcDbLightList";
    public static final String FILTER = "AcDbFilter";
    public static final String SPATIAL_FILTER = "AcDbSpatialFilter";
    public static final String LAYER_FILTER = "AcDbLayerFilter";
    public static final String BLOCK_REPRESENTATION_DATA = "AcDbBlockRepresentationData";
    public static final String OBJECT_CONTEXT_DATA = "AcDbObjectContextData";
    public static final String ANNOT_SCALE_OBJECT_CONTEXT_DATA = "AcDbAnnotScaleObjectContextData";
    public static final String DIMENSION_OBJECT_CONTEXT_DATA = "AcDbDimensionObjectContextData";
    public static final String ALIGNED_DIMENSION_OBJECT_CONTEXT_DATA = "AcDbAlignedDimensionObjectContextData";
    public static final String DYNAMIC_BLOCK_PURGE_PREVENTER = "AcDbDynamicBlockPurgePreventer";
    public static final String EVAL_GRAPH = "AcDbEvalGraph";
    public static final String INDEX = "AcDbIndex";
    public static final String VBA_PROJECT = "AcDbVbaProject";
    public static final String LAYER_INDEX = "AcDbLayerIndex";
    /**
     * This name starts with "AcAmg", not "AcDb", so a test for the "AcDb" prefix does not match
     * it.
     */
    public static final String AMG_FILTER_DAT = "AcAmgFilterDat";
    public static final String ASSOC_PERS_SUBENT_MANAGER = "AcDbAssocPersSubentManager";
    public static final String PERS_SUBENT_MANAGER = "AcDbPersSubentManager";
    /**
     * THREE is spelled out in the field name for the same identifier rule that applies to
     * TWO_LINE_ANGULAR_DIMENSION. The string starts "AcDb3".
     */
    public static final String THREE_POINT_ANGULAR_DIMENSION = "AcDb3PointAngularDimension";
    public static final String DIM_ASSOC = "AcDbDimAssoc";
    public static final String DIAMETRIC_DIMENSION = "AcDbDiametricDimension";
    /**
     * This holds the same text as ALIGNED_DIMENSION. Both fields compare equal, and both cannot be
     * used as case labels in one switch.
     */
    public static final String ALIGNED_DIMENSION_2 = "AcDbAlignedDimension";
    public static final String ORDINATE_DIMENSION = "AcDbOrdinateDimension";
    public static final String RADIAL_DIMENSION = "AcDbRadialDimension";
    public static final String ROTATED_DIMENSION = "AcDbRotatedDimension";
    public static final String DIM_STYLE_TABLE_RECORD = "AcDbDimStyleTableRecord";
    public static final String GROUP = "AcDbGroup";
    public static final String LAYER_TABLE_RECORD = "AcDbLayerTableRecord";
    public static final String VIEWPORT_TABLE_RECORD = "AcDbViewportTableRecord";
    public static final String VIEW_TABLE_RECORD = "AcDbViewTableRecord";
    public static final String SYMBOL_TABLE_RECORD = "AcDbSymbolTableRecord";
    public static final String ELLIPSE = "AcDbEllipse";
    public static final String ENTITY = "AcDbEntity";
    public static final String FACE = "AcDbFace";
    public static final String FIELD_LIST = "AcDbFieldList";
    public static final String FIELD = "AcDbField";
    public static final String GEO_DATA = "AcDbGeoData";
    public static final String ID_SET = "AcDbIdSet";
    public static final String HATCH = "AcDbHatch";
    public static final String HELIX = "AcDbHelix";
    public static final String NAVISWORKS_MODEL = "AcDbNavisworksModel";
    public static final String RENDER_SETTINGS = "AcDbRenderSettings";
    public static final String RAPID_RT_RENDER_SETTINGS = "AcDbRapidRTRenderSettings";
    public static final String MENTAL_RAY_RENDER_SETTINGS = "AcDbMentalRayRenderSettings";
    public static final String LEADER = "AcDbLeader";
    public static final String LINE = "AcDbLine";
    public static final String POLYLINE = "AcDbPolyline";
    public static final String LAYOUT = "AcDbLayout";
    public static final String SPATIAL_INDEX = "AcDbSpatialIndex";
    public static final String SUBD_MESH = "AcDbSubDMesh";
    public static final String MODELER_GEOMETRY = "AcDbModelerGeometry";
    public static final String MTEXT = "AcDbMText";
    public static final String MLEADER = "AcDbMLeader";
    /**
     * Unlike MLEADER, this string is all upper case and has no "AcDb" prefix. With case-sensitive
     * matching, a mixed-case spelling of the same letters does not match.
     */
    public static final String MLEADER_CONTEXT_DATA = "MLEADERCONTEXTDATA";
    public static final String EMPTY = "";
    public static final String PLOT_SETTINGS = "AcDbPlotSettings";
    public static final String POINT = "AcDbPoint";
    /**
     * The "d" is lower case in this string, and in THREE_D_POLYLINE and THREE_D_SOLID. An
     * upper-case "D" in the input fails a case-sensitive comparison.
     */
    public static final String TWO_D_POLYLINE = "AcDb2dPolyline";
    public static final String THREE_D_POLYLINE = "AcDb3dPolyline";
    public static final String POLY_FACE_MESH = "AcDbPolyFaceMesh";
    public static final String POLYGON_MESH = "AcDbPolygonMesh";
    /**
     * This holds the same text as PROXY_ENTITY. A switch cannot list both fields as case labels,
     * and either field matches the same input.
     */
    public static final String PROXY_ENTITY_2 = "AcDbProxyEntity";
    public static final String RAY = "AcDbRay";
    public static final String OLE2_FRAME = "AcDbOle2Frame";
    public static final String OLE_FRAME = "AcDbOleFrame";
    public static final String SECTION = "AcDbSection";
    public static final String SECTION_MANAGER = "AcDbSectionManager";
    public static final String SECTION_SETTINGS = "AcDbSectionSettings";
    /**
     * This is an upper-case word with no "AcDb" prefix, like MLEADER_CONTEXT_DATA. Code that
     * groups names by that prefix leaves it out.
     */
    public static final String SEQEND = "SEQEND";
    public static final String SHAPE = "AcDbShape";
    public static final String TRACE = "AcDbTrace";
    public static final String THREE_D_SOLID = "AcDb3dSolid";
    public static final String SPLINE = "AcDbSpline";
    public static final String TEXT_STYLE_TABLE_RECORD = "AcDbTextStyleTableRecord";
    public static final String LINETYPE_TABLE_RECORD = "AcDbLinetypeTableRecord";
    public static final String SUN = "AcDbSun";
    public static final String SURFACE = "AcDbSurface";
    public static final String LOFTED_SURFACE = "AcDbLoftedSurface";
    public static final String REVOLVED_SURFACE = "AcDbRevolvedSurface";
    public static final String SWEPT_SURFACE = "AcDbSweptSurface";
    public static final String EXTRUDED_SURFACE = "AcDbExtrudedSurface";
    public static final String TABLE = "AcDbTable";
    /**
     * This holds the same text as SYMBOL_TABLE, so the two fields are interchangeable in any
     * comparison by value.
     */
    public static final String SYMBOL_TABLE_2 = "AcDbSymbolTable";
    /**
     * This holds the same text as TEXT, so both fields are equal and cannot both appear as case
     * labels in one switch.
     */
    public static final String TEXT_2 = "AcDbText";
    public static final String FCF = "AcDbFcf";
    /**
     * This holds the same text as TRACE. Code that checks one field also matches anything that the
     * other field would match.
     */
    public static final String TRACE_2 = "AcDbTrace";
    public static final String UNDERLAY_REFERENCE = "AcDbUnderlayReference";
    public static final String UNDERLAY_DEFINITION = "AcDbUnderlayDefinition";
    public static final String VERTEX = "AcDbVertex";
    /**
     * The field starts with TWO for the same identifier rule that applies to TWO_D_POLYLINE. The
     * string keeps the lower-case "d" after the digit.
     */
    public static final String TWO_D_VERTEX = "AcDb2dVertex";
    public static final String THREE_D_POLYLINE_VERTEX = "AcDb3dPolylineVertex";
    public static final String POLY_FACE_MESH_VERTEX = "AcDbPolyFaceMeshVertex";
    public static final String POLYGON_MESH_VERTEX = "AcDbPolygonMeshVertex";
    public static final String FACE_RECORD = "AcDbFaceRecord";
    public static final String VIEWPORT = "AcDbViewport";
    public static final String XLINE = "AcDbXline";
    public static final String XRECORD = "AcDbXrecord";
    public static final String CELL_STYLE_MAP = "AcDbCellStyleMap";
    public static final String RASTER_VARIABLES = "AcDbRasterVariables";
    public static final String WIPEOUT_VARIABLES = "AcDbWipeoutVariables";
    public static final String WIPEOUT = "AcDbWipeout";
    public static final String SUN_STUDY = "AcDbSunStudy";
    public static final String MLINE = "AcDbMline";
    public static final String MLEADER_STYLE = "AcDbMLeaderStyle";
    public static final String RASTER_IMAGE = "AcDbRasterImage";
    public static final String RASTER_IMAGE_DEF = "AcDbRasterImageDef";
    public static final String RASTER_IMAGE_DEF_REACTOR = "AcDbRasterImageDefReactor";
    /**
     * This name has neither the "AcDb" nor the "Acm" prefix. Code that sorts names by prefix has
     * to treat it separately.
     */
    public static final String DICTIONARY_VARIABLES = "DictionaryVariables";
    public static final String DICTIONARY = "AcDbDictionary";
    /**
     * This group of three uses the prefix "Acm" with no "Db", so a check for "AcDb" misses all of
     * them.
     */
    public static final String ACM_DATA_DICTIONARY = "AcmDataDictionary";
    public static final String ACM_DATA_ENTRY = "AcmDataEntry";
    public static final String ACM_DATA_ENTRY_BLOCK = "AcmDataEntryBlock";
    public static final String SORTENTS_TABLE = "AcDbSortentsTable";
    public static final String DICTIONARY_WITH_DEFAULT = "AcDbDictionaryWithDefault";
    public static final String MODEL_DOC_VIEW_STYLE = "AcDbModelDocViewStyle";
    public static final String EVAL_EXPR = "AcDbEvalExpr";
    public static final String BLOCK_GRIP = "AcDbBlockGrip";
    public static final String BLOCK_ALIGNMENT_GRIP = "AcDbBlockAlignmentGrip";
    public static final String BLOCK_BASEPOINT_PARAMETER = "AcDbBlockBasepointParameter";
    public static final String BLOCK_ACTION = "AcDbBlockAction";
    public static final String BLOCK_STRETCH_ACTION = "AcDbBlockStretchAction";
    public static final String BLOCK_ACTION_WITH_BASE_PT = "AcDbBlockActionWithBasePt";
    public static final String BLOCK_FLIP_ACTION = "AcDbBlockFlipAction";
    public static final String BLOCK_SCALE_ACTION = "AcDbBlockScaleAction";
    public static final String BLOCK_MOVE_ACTION = "AcDbBlockMoveAction";
    public static final String BLOCK_ROTATION_ACTION = "AcDbBlockRotationAction";
    public static final String BLOCK_LINEAR_GRIP = "AcDbBlockLinearGrip";
    public static final String SH_HISTORY = "AcDbShHistory";
    public static final String BLOCK_GRIP_EXPR = "AcDbBlockGripExpr";
    public static final String BLOCK_ROTATION_GRIP = "AcDbBlockRotationGrip";
    public static final String BLOCK_VISIBILITY_GRIP = "AcDbBlockVisibilityGrip";
    public static final String BLOCK_XY_GRIP = "AcDbBlockXYGrip";
    public static final String BLOCK_ELEMENT = "AcDbBlockElement";
    public static final String BLOCK_PARAMETER = "AcDbBlockParameter";
    public static final String BLOCK_FLIP_PARAMETER = "AcDbBlockFlipParameter";
    public static final String BLOCK_ROTATION_PARAMETER = "AcDbBlockRotationParameter";
    /**
     * A digit is allowed inside an identifier, so BLOCK_1PT and BLOCK_2PT keep it in the field
     * name, unlike the names that begin with a number.
     */
    public static final String BLOCK_1PT_PARAMETER = "AcDbBlock1PtParameter";
    public static final String BLOCK_POINT_PARAMETER = "AcDbBlockPointParameter";
    public static final String BLOCK_2PT_PARAMETER = "AcDbBlock2PtParameter";
    public static final String BLOCK_VISIBILITY_PARAMETER = "AcDbBlockVisibilityParameter";
    public static final String BLOCK_LINEAR_PARAMETER = "AcDbBlockLinearParameter";
    public static final String BLOCK_ALIGNMENT_PARAMETER = "AcDbBlockAlignmentParameter";
    public static final String ASSOC_NETWORK = "AcDbAssocNetwork";
    public static final String ASSOC_ACTION = "AcDbAssocAction";
    public static final String DETAIL_VIEW_STYLE = "AcDbDetailViewStyle";
    public static final String MATERIAL = "AcDbMaterial";
    public static final String BLOCK_FLIP_GRIP = "AcDbBlockFlipGrip";
    public static final String MLINE_STYLE = "AcDbMlineStyle";
    public static final String SCALE = "AcDbScale";
    /**
     * This holds the same text as MODEL_DOC_VIEW_STYLE. Both fields compare equal, and a switch
     * cannot use both as case labels.
     */
    public static final String MODEL_DOC_VIEW_STYLE_2 = "AcDbModelDocViewStyle";
    public static final String SKY_BACKGROUND = "AcDbSkyBackground";
    public static final String SH_HISTORY_NODE = "AcDbShHistoryNode";
    public static final String SH_PRIMITIVE = "AcDbShPrimitive";
    public static final String SH_PYRAMID = "AcDbShPyramid";
    public static final String SECTION_VIEW_STYLE = "AcDbSectionViewStyle";
    public static final String TABLE_STYLE = "AcDbTableStyle";
    public static final String TABLE_GEOMETRY = "AcDbTableGeometry";
    public static final String VISUAL_STYLE = "AcDbVisualStyle";
    public static final String LINKED_DATA = "AcDbLinkedData";
    public static final String LINKED_TABLE_DATA = "AcDbLinkedTableData";
    public static final String FORMATTED_TABLE_DATA = "AcDbFormattedTableData";
    public static final String TABLE_CONTENT = "AcDbTableContent";
    /**
     * This is the last constant, and like DICTIONARY_VARIABLES it has no "Ac" prefix at all.
     */
    public static final String GRAPHICS_DATA_CONTAINER = "GraphicsDataContainer";

    /**
     * This private, empty constructor means the class is never instantiated. Every member is
     * static, so it serves only as a namespace for the strings.
     */
    private AcadClassNames() {
    }
}
