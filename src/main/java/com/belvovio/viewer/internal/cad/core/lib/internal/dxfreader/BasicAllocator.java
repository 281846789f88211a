/*
 * Copies values from a stream of DXF group-code tokens into parsed CAD objects, with one
 * visitEntity overload per object type. Each call works on the current token in the inherited
 * token field, and most overloads store it only while subclassName, set through setTableName,
 * names the expected subclass, so one group code can mean different things under different
 * subclasses. Overloads that pull extra tokens from reader leave the token where they stopped in
 * pendingToken, which getPendingToken returns. The alternateRead flag picks readAlternate over
 * read for nested entities, and KNOWN_CLASSES gives several switches fixed subclass positions.
 */
package com.belvovio.viewer.internal.cad.core.lib.internal.dxfreader;

import com.belvovio.viewer.internal.cad.core.lib.internal.attributes.AttributeBase;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition;
import com.belvovio.viewer.internal.cad.core.lib.internal.attributes.AttributeEntity;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockAction;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockAlignmentGrip;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockAlignmentParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockBasePointParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockFlipAction;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockFlipGrip;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockFlipParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockLinearGrip;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockLinearParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockLookupGrip;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockMoveAction;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockPointParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockPolarGrip;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockRotationAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockRotationParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockScaleAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockStretchAction;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockVisibilityGrip;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockVisibilityParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.blocks.BlockXYGrip;
import com.belvovio.viewer.internal.cad.internal.blockmodel.EntityChainReader;
import com.belvovio.viewer.internal.cad.core.lib.internal.contextdata.AnnotScaleObjectContextData;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable.DataTable;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable.DataTableHeader;
import com.belvovio.viewer.internal.cad.core.lib.internal.dictionaries.CadDictionary;
import com.belvovio.viewer.internal.cad.core.lib.internal.dictionaries.DictionaryBase;
import com.belvovio.viewer.internal.cad.core.lib.internal.dictionaries.DictionaryContainer;
import com.belvovio.viewer.internal.cad.core.lib.internal.dictionaries.DictionaryWithDefault;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc.DimensionAssociation;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc.OsnapPointReference;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxfio.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.ArcData;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.AssocNetwork;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.BodyEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.BreakPointRef;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.CadEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.DetailViewStyle;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.EvalExpression;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.EvalGraph;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.ExtrudedSurface;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.FlagPairEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.GeoData;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.GeometryEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.GroupObject;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.HelixEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.HistoryPyramid;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.IdBuffer;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.IdSet;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.InsertEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.LayerFilter;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.LayerIndex;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContextData;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderLine;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.LeaderRoot;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.LightList;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.LwPolyline;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.MLeaderBlockAttribute;
import com.belvovio.viewer.internal.cad.dxf.entities.MLine;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.MLineVertex;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.Material;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.MeshEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometry;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.ModelerSurface;
import com.belvovio.viewer.internal.cad.dxf.entities.MultiLeader;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.NavisworksModel;
import com.belvovio.viewer.internal.cad.dxf.entities.Ole2FrameEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.OleFrameEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.Point2D;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.Point3D;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertyDefinition;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertyItem;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertySet;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertySetCollection;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertyValue;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.PropertyValues;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.ProxyEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.ProxyObject;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.RasterImage;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.RegionEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.RevolvedSurface;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SectionViewStyle;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SequenceEnd;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SkyBackground;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.Solid3DEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SolidHistory;
import com.belvovio.viewer.internal.cad.dxf.entities.SortentsTable;
import com.belvovio.viewer.internal.cad.dxf.entities.SpatialFilter;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SplineEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.SweptSurface;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.TableContent;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.UnderlayReference;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.VbaProject;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.Viewport;
import com.belvovio.viewer.internal.cad.dxf.entities.VisualStyle;
import com.belvovio.viewer.internal.cad.dxf.entities.XRecord;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.XrecordEntry;
import com.belvovio.viewer.internal.cad.core.lib.internal.enums.DxfEntityType;
import com.belvovio.viewer.internal.cad.core.lib.internal.enums.DxfObjectType;
import com.belvovio.viewer.internal.cad.core.lib.internal.exceptions.ParseException;
import com.belvovio.viewer.internal.cad.core.lib.internal.fields.FieldObject;
import com.belvovio.viewer.internal.c.a.i.internal.fieldrecords.FieldValueRecord;
import com.belvovio.viewer.internal.cad.core.lib.internal.hatch.HatchBoundaryPath;
import com.belvovio.viewer.internal.cad.core.lib.internal.hatch.HatchColorEntry;
import com.belvovio.viewer.internal.c.a.i.internal.fieldcache.HatchEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.hatch.HatchPatternLine;
import com.belvovio.viewer.internal.cad.core.lib.internal.images.ClipBoundaryEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.lists.DoubleList;
import com.belvovio.viewer.internal.cad.core.model.internal.styles.MlineStyle;
import com.belvovio.viewer.internal.cad.core.lib.internal.mlinestyles.MlineStyleElement;
import com.belvovio.viewer.internal.cad.core.lib.internal.parameters.BinaryParameter;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.records.ObjectTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.dxfio.EntityTypeRegistry;
import com.belvovio.viewer.internal.cad.core.lib.internal.rendering.MentalRayRenderSettings;
import com.belvovio.viewer.internal.cad.core.lib.internal.rendering.RapidRTRenderSettings;
import com.belvovio.viewer.internal.cad.core.lib.internal.rendering.RenderEnvironment;
import com.belvovio.viewer.internal.cad.core.lib.internal.rendering.RenderFlagPair;
import com.belvovio.viewer.internal.cad.core.lib.internal.rendering.RenderGlobal;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionManager;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionSettings;
import com.belvovio.viewer.internal.cad.core.lib.internal.sections.SectionTypeSettings;
import com.belvovio.viewer.internal.core.engine.impl.internal.objects.SunStudy;
import com.belvovio.viewer.internal.cad.core.lib.internal.sunstudy.SunStudyDate;
import com.belvovio.viewer.internal.cad.core.lib.internal.switching.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.core.lib.internal.tableentities.TableCell;
import com.belvovio.viewer.internal.cad.core.lib.internal.tableentities.TableEntity;
import com.belvovio.viewer.internal.cad.core.lib.internal.tablegeometry.TableGeometry;
import com.belvovio.viewer.internal.cad.core.lib.internal.tables.LineTypeTableRecord;
import com.belvovio.viewer.internal.cad.core.lib.internal.tables.TableRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.cad.core.lib.internal.tablestyles.TableCellStyle;
import com.belvovio.viewer.internal.c.a.i.internal.tables.TableStyle;
import com.belvovio.viewer.internal.cad.core.lib.internal.vertices.AlternateVertex;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.Vertex;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.cad.core.lib.util.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Visitor that fills an object from one token per call, using the token, reader and subclassName
 * fields inherited from DxfObjectVisitor. Most overloads repeat one pattern: build the parameter
 * type that DxfParameterFactory picks for the token's group code, read the token into it, and
 * append it to a list on the object.
 */
public class BasicAllocator extends DxfObjectVisitor {
    /**
     * Length of the Navisworks transform; visitEntity(NavisworksModel) caps its run at the same
     * count of 16 code-40 values, written there as a literal.
     */
    public static final int NAVISWORKS_MATRIX_SIZE = 16;
    /**
     * Token at which an overload that read ahead stopped. Overloads that never read ahead leave it
     * untouched and some clear it to null on entry, so after a visit it holds null, a value from
     * an earlier call, or this call's stop token, depending on which overload ran.
     */
    private Variant pendingToken;
    /**
     * When true, nested entities read through an EntityReader (polyline vertices, insert
     * attributes, sequence ends and embedded MText) use readAlternate instead of read.
     */
    private final boolean alternateRead;
    /**
     * Subclass names at fixed positions: 0 to 3 feed TableContent, 4 the scale action, 5 to 7
     * ProxyObject, 8 to 16 the block parameters and grips, 17 and 18 HistoryPyramid. The switches
     * test these positions by number, so inserting, removing or reordering a name sends tokens to
     * a different list or drops them without any error.
     */
    public static final StringSwitchMap KNOWN_CLASSES = new StringSwitchMap("AcDbLinkedData",
            "AcDbLinkedTableData", "AcDbFormattedTableData", "AcDbTableContent", "AcDbBlockScaleAction",
            "AcDbProxyObject", "AcmDataEntry", "AcAmgFilterDat", "AcDbBlockParameter", "AcDbBlock1PtParameter",
            "AcDbBlockPointParameter", "AcDbBlockAlignmentGrip", "AcDbBlock2PtParameter", "AcDbBlockAlignmentParameter",
            "AcDbBlockRotationParameter", "AcDbBlockVisibilityParameter", "AcDbBlockLinearParameter",
            "AcDbShHistoryNode", "AcDbShPyramid");

    /**
     * Passes 0 for the trailing int argument.
     */
    public BasicAllocator(RenderState reader, Variant token, boolean alternateRead) {
        this(reader, token, alternateRead, 0);
    }

    /**
     * Binds the reader that later tokens are pulled from, the first token to process and the read
     * mode; subclassName is left to setTableName.
     */
    public BasicAllocator(RenderState reader, Variant token, boolean alternateRead, int reserved) {
        this.reader = reader;
        this.token = token;
        this.alternateRead = alternateRead;
    }

    /**
     * Returns the stop token described at pendingToken; after a read-ahead it can lie many tokens
     * past the token the visit started on, for example past a whole run of 310 chunks.
     */
    public final Variant getPendingToken() {
        return pendingToken;
    }

    /**
     * Returns subclassName, the name that every gated overload compares with, such as
     * AcDbViewport.
     */
    public final String getTableName() {
        return subclassName;
    }

    /**
     * Sets the name that the gated overloads compare with; unless it matches the subclass the next
     * tokens belong to, those overloads ignore them. visitEntity(PropertyDefinition) overwrites it
     * with an empty string.
     */
    public final void setTableName(String subclassName) {
        this.subclassName = subclassName;
    }

    /**
     * Reads short values and binary chunks into a table record with no subclass check.
     */
    @Override
    public void visitEntity(TableRecordBase record) {
        // The first 1070 fills the primary value and every later one overwrites the secondary, so
        // the values 5, 6 and 7 leave primary 5 and secondary 7.
        if (token.getGroupCode() == 1070) {
            if (!record.getPrimaryValue().hasValue()) {
                record.getPrimaryValue().setValue(Short.valueOf(token.getShortValue()));
            } else {
                record.getSecondaryValue().setValue(Short.valueOf(token.getShortValue()));
            }
        }
        // Chunks whose string is null are skipped. Each other chunk is passed, together with the
        // data held so far, to appendBinaryChunk and the result is stored back, so a record's
        // chunks build up over several calls in stream order.
        if (token.getGroupCode() == 310 && token.getStringValue() != null) {
            record.setBinaryData(appendBinaryChunk(record.getBinaryData(), token));
        }
    }

    /**
     * Collects the code-90 integers of an object table record with no subclass check. Each token
     * adds a new item, so repeated 90s accumulate rather than overwrite.
     */
    @Override
    public void visitEntity(ObjectTableRecord record) {
        if (token.getCode() == 90) {
            record.getItems().addItem(createIntegerParameter(90, token.getIntValue()));
        }
    }

    @Override
    public void visitEntity(SortentsTable table) {
        // Under AcDbSortentsTable, code 5 and code 331 tokens are appended to two separate lists,
        // each stored as a string parameter tagged with its own code; any other code is dropped.
        if ("AcDbSortentsTable".equals(subclassName)) {
            switch (token.getCode()) {
                case 5:
                    table.getSortHandles().addItem(createStringParameter(5, token.getStringValue()));
                    break;
                case 331:
                    table.getObjects().addItem(createStringParameter(331, token.getStringValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(ProxyEntity proxy) {
        // Only tokens inside AcDbProxyEntity are handled. The size codes read ahead through
        // readBinaryChunks, while the pointer codes are copied one per call.
        if ("AcDbProxyEntity".equals(subclassName)) {
            switch (token.getCode()) {
                // Codes 92 and 93 read the size, then consume every directly following 310 chunk
                // into the buffer and hand back the first token with another code. For example,
                // 92, 310, 310, 330 stores two chunks and hands back the 330.
                case 92:
                    pendingToken = readBinaryChunks(proxy.getGraphicsDataSize(), proxy.getGraphicsData());
                    break;
                case 93:
                    pendingToken = readBinaryChunks(proxy.getEntityDataSize(), proxy.getEntityData());
                    break;
                // The 160 and 161 sizes go into their own parameters, but the chunks after them go
                // to the same graphics and entity buffers that 92 and 93 use.
                case 160:
                    pendingToken = readBinaryChunks(proxy.getLargeGraphicsDataSize(), proxy.getGraphicsData());
                    break;
                case 161:
                    pendingToken = readBinaryChunks(proxy.getLargeEntityDataSize(), proxy.getEntityData());
                    break;
                // The object-id buffer collects 311 chunks instead of 310.
                case 162:
                    pendingToken = readBinaryChunks(proxy.getObjectIdsDataSize(), proxy.getObjectIdsData(), 311);
                    break;
                // Pointer and owner handles are sorted by code into four lists, and each parameter
                // keeps the code it was read with, for example 340 for a hard pointer.
                case 330:
                    proxy.getSoftPointerIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                case 340:
                    proxy.getHardPointerIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                case 350:
                    proxy.getSoftOwnerIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                case 360:
                    proxy.getHardOwnerIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(VbaProject project) {
        // Appends each non-null 310 chunk of an AcDbVbaProject to the project data, one chunk per
        // call.
        if ("AcDbVbaProject".equals(subclassName) && token.getCode() == 310 && token.getStringValue() != null) {
            project.setData(appendBinaryChunk(project.getData(), token));
        }
    }

    @Override
    public void visitEntity(NavisworksModel model) {
        // Reads the whole transform in one call, starting from the first code-40 token under
        // AcDbNavisworksModel.
        if ("AcDbNavisworksModel".equals(subclassName) && token.getCode() == 40) {
            // Takes at most 16 consecutive code-40 values and fetches the next token after each
            // one. Any other code ends the run early and leaves token on that code.
            for (int i = 0; i < 16 && token.getCode() == 40; i++) {
                DoubleParameter value = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                value.readFrom(token);
                model.getTransformValues().addItem(value);
                token = reader.nextToken();
            }
            // Only a 17th consecutive code-40 value is taken as the scale factor; that token stays
            // in token and pendingToken is left unchanged. Any other stop token is handed back,
            // including the one that ends a run shorter than 16.
            if (token.getCode() == 40) {
                model.getScaleFactor().readFrom(token);
            } else {
                pendingToken = token;
            }
        }
    }

    @Override
    public void visitEntity(UnderlayReference underlay) {
        // Each code-11 token under AcDbUnderlayReference starts one clip vertex.
        if ("AcDbUnderlayReference".equals(subclassName) && token.getCode() == 11) {
            // The point carries codes 11 and 21 for its X and Y parts.
            Point2D point = Point2D.create(11,
                    21);
            point.setX(token.getDoubleValue());
            // The next token is used for Y whatever its code, so the 21 must come directly after
            // the 11.
            token = reader.nextToken();
            point.setY(token.getDoubleValue());
            // Fetches one more token so that pendingToken is the first token after the pair.
            pendingToken = reader.nextToken();
            underlay.getClipBoundaryVertices().addItem(point);
        }
    }

    @Override
    public void visitEntity(TableContent content) {
        // Positions 0 to 3 of KNOWN_CLASSES are the linked-data, linked-table-data,
        // formatted-table-data and table-content subclasses. Every token under one of them, the
        // 100 subclass marker included, is kept whole in that subclass's list, and no value is
        // parsed here.
        switch (KNOWN_CLASSES.indexOf(subclassName)) {
            case 0:
                content.getLinkedDataTokens().addItem(token);
                break;
            case 1:
                content.getLinkedTableDataTokens().addItem(token);
                break;
            case 2:
                content.getFormattedTableDataTokens().addItem(token);
                break;
            case 3:
                content.getTableContentTokens().addItem(token);
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(TableGeometry geometry) {
        // Every token under AcDbTableGeometry except the 100 marker becomes a parameter of the
        // type the factory picks for its code, appended in stream order.
        if ("AcDbTableGeometry".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            geometry.getValues().addItem(parameter);
        }
    }

    @Override
    public void visitEntity(SunStudy study) {
        if ("AcDbSunStudy".equals(subclassName)) {
            switch (token.getCode()) {
                // The 73 value itself is not stored. The run of 290 tokens after it becomes the
                // hour flags, one per token, and the first non-290 token is handed back.
                case 73:
                    token = reader.nextToken();
                    while (token.getCode() == 290) {
                        BooleanParameter hour = (BooleanParameter) DxfParameterFactory.create(token.getCode());
                        hour.readFrom(token);
                        study.getHourFlags().addItem(hour);
                        token = reader.nextToken();
                    }
                    pendingToken = token;
                    break;
                // A 91 starts one date and its own value is dropped. The next two tokens, whatever
                // their codes, are read as the Julian day and the seconds past midnight, and the
                // token after them is handed back.
                case 91:
                    {
                        SunStudyDate date = new SunStudyDate();
                        token = reader.nextToken();
                        date.getJulianDay().readFrom(token);
                        token = reader.nextToken();
                        date.getSecondsPastMidnight().readFrom(token);
                        pendingToken = reader.nextToken();
                        study.getDates().addItem(date);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(SectionManager manager) {
        // Each code-330 token under AcDbSectionManager adds one section id.
        if ("AcDbSectionManager".equals(subclassName) && token.getCode() == 330) {
            StringParameter sectionId = (StringParameter) DxfParameterFactory.create(token.getCode());
            sectionId.readFrom(token);
            manager.getSections().addItem(sectionId);
        }
    }

    @Override
    public void visitEntity(SectionSettings settings) {
        // A code-91 token hands the stream to SectionTypeSettings.read, which reads on from that
        // token and returns the token where it stopped.
        if ("AcDbSectionSettings".equals(subclassName) && token.getCode() == 91) {
            SectionTypeSettings typeSettings = new SectionTypeSettings();
            pendingToken = typeSettings.read(token, reader);
            settings.setTypeSettings(typeSettings);
        }
    }

    /**
     * A block action receives tokens in layers: first under AcDbEvalExpr, then under
     * AcDbBlockAction, then under its own subclass.
     */
    @Override
    public void visitEntity(BlockMoveAction action) {
        // The two helpers and the test below compare the single current subclassName with three
        // different names, so each token reaches at most one list, and the 100 marker reaches
        // none.
        readEvalExpression((EvalExpression) action);
        readBlockAction((BlockAction) action);
        if ("AcDbBlockMoveAction".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            action.getMoveValues().addItem(parameter);
        }
    }

    @Override
    public void visitEntity(BlockRotationAction action) {
        // Same three-way split as the move action, with AcDbBlockRotationAction feeding the
        // rotation list.
        readEvalExpression((EvalExpression) action);
        readBlockAction((BlockAction) action);
        if ("AcDbBlockRotationAction".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            action.getRotationValues().addItem(parameter);
        }
    }

    /**
     * Stores the non-marker tokens of the AcDbBlockAction layer; every block action overload calls
     * it.
     */
    private void readBlockAction(BlockAction action) {
        if ("AcDbBlockAction".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            action.getActionValues().addItem(parameter);
        }
    }

    /**
     * Stores the non-marker tokens of the AcDbEvalExpr layer. Every block action, parameter and
     * grip overload calls it first, and under any other subclass it does nothing.
     */
    private void readEvalExpression(EvalExpression expression) {
        if ("AcDbEvalExpr".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            expression.getExpressionValues().addItem(parameter);
        }
    }

    @Override
    public void visitEntity(BlockScaleAction action) {
        readEvalExpression((EvalExpression) action);
        readBlockAction((BlockAction) action);
        // Here the parameter is built and read for every non-100 token before the position test,
        // and it is kept only when subclassName sits at position 4, AcDbBlockScaleAction. Under
        // the two helper layers the token is therefore also parsed here but not kept.
        if (token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            if (KNOWN_CLASSES.indexOf(subclassName) == 4) {
                action.getScaleValues().addItem(parameter);
            }
        }
    }

    @Override
    public void visitEntity(BlockFlipAction action) {
        readEvalExpression((EvalExpression) action);
        readBlockAction((BlockAction) action);
        // Under AcDbBlockFlipAction the tokens go to the flip list; the helper layers take their
        // own subclasses as described above.
        if ("AcDbBlockFlipAction".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            action.getFlipValues().addItem(parameter);
        }
    }

    @Override
    public void visitEntity(BlockStretchAction action) {
        readEvalExpression((EvalExpression) action);
        readBlockAction((BlockAction) action);
        // A code-331 token under AcDbBlockStretchAction starts one entity chain. EntityChainReader
        // reads on from it and returns the token after the chain; other codes of this subclass are
        // not stored.
        if ("AcDbBlockStretchAction".equals(subclassName) && token.getCode() == 331) {
            EntityChainReader chain = new EntityChainReader();
            pendingToken = chain.readEntityChain(token, reader);
            action.getEntityChains().addItem(chain);
        }
    }

    @Override
    public void visitEntity(AttributeDefinition definition) {
        // A 280 under AcDbAttributeDefinition is read as the version only while the lock-position
        // field is still empty. Once that field holds a value, 280 tokens are ignored here.
        if ("AcDbAttributeDefinition".equals(subclassName) && token.getCode() == 280 && !definition.getLockPosition().hasValue()) {
            definition.getVersion().readFrom(token);
        }
        // A token whose string equals the name EnumUtils gives for DxfEntityType 26 starts an
        // embedded MText, which readEmbeddedMText reads. This test runs under every subclass.
        if (StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfEntityType.class, 26L))) {
            definition.setMText(readEmbeddedMText());
        }
        // Under AcDbXrecord, the flag and id codes are handed to readXrecordData.
        if ("AcDbXrecord".equals(subclassName)) {
            readXrecordData((AttributeBase) definition);
        }
    }

    @Override
    public void visitEntity(AttributeEntity attribute) {
        // Same rules as the attribute definition, gated on AcDbAttribute instead.
        if ("AcDbAttribute".equals(subclassName) && token.getCode() == 280 && !attribute.getLockPosition().hasValue()) {
            attribute.getVersion().readFrom(token);
        }
        if (StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfEntityType.class, 26L))) {
            attribute.setMText(readEmbeddedMText());
        }
        if ("AcDbXrecord".equals(subclassName)) {
            readXrecordData((AttributeBase) attribute);
        }
    }

    @Override
    public void visitEntity(IdSet idSet) {
        // Each code-330 handle under AcDbIdSet adds one id.
        if ("AcDbIdSet".equals(subclassName) && token.getCode() == 330) {
            idSet.getIds().addItem(createStringParameter(330, token.getStringValue()));
        }
    }

    @Override
    public void visitEntity(SectionEntity section) {
        if ("AcDbSection".equals(subclassName)) {
            switch (token.getCode()) {
                // Codes 11 and 12 each open a new point with only X set, in the main list and the
                // back-line list. The Y and Z codes then fill the last point of their own list, so
                // 21 and 31 need an earlier 11, and 22 and 32 need an earlier 12.
                case 11:
                    {
                        Point3D vertex = new Point3D();
                        vertex.setX(token.getDoubleValue());
                        section.getVertices().addItem(vertex);
                        break;
                    }
                case 12:
                    {
                        Point3D vertex = new Point3D();
                        vertex.setX(token.getDoubleValue());
                        section.getBackLineVertices().addItem(vertex);
                        break;
                    }
                // Writes into the latest main vertex, found by index size - 1.
                case 21:
                    ((Point3D) section.getVertices().get_Item(section.getVertices().size() - 1))
                            .setY(token.getDoubleValue());
                    break;
                case 22:
                    ((Point3D) section.getBackLineVertices().get_Item(section.getBackLineVertices().size() - 1))
                            .setY(token.getDoubleValue());
                    break;
                case 31:
                    ((Point3D) section.getVertices().get_Item(section.getVertices().size() - 1))
                            .setZ(token.getDoubleValue());
                    break;
                case 32:
                    ((Point3D) section.getBackLineVertices().get_Item(section.getBackLineVertices().size() - 1))
                            .setZ(token.getDoubleValue());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(Viewport viewport) {
        if ("AcDbViewport".equals(subclassName)) {
            switch (token.getCode()) {
                // A code 90 only records that the flags were present; its value is not stored
                // here.
                case 90:
                    viewport.setFlagsPresent(true);
                    break;
                // Each 331 handle adds one frozen-layer id, read through the parameter's own
                // readFrom.
                case 331:
                    {
                        StringParameter layerId = new StringParameter();
                        layerId.readFrom(token);
                        viewport.getFrozenLayerIds().addItem(layerId);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(FlagPairEntity entity) {
        // The first 290 fills the first flag and every later one overwrites the second. For
        // example, true, false, true leaves the first flag true and the second flag true.
        if (token.getCode() == 290) {
            if (entity.getFirstFlag().hasValue()) {
                entity.getSecondFlag().readFrom(token);
            } else {
                entity.getFirstFlag().readFrom(token);
            }
        }
    }

    @Override
    public void visitEntity(RenderFlagPair flags) {
        // Same first-then-second rule as FlagPairEntity for 290 flags, with no subclass check.
        if (token.getCode() == 290) {
            if (flags.getFirstFlag().hasValue()) {
                flags.getSecondFlag().readFrom(token);
            } else {
                flags.getFirstFlag().readFrom(token);
            }
        }
    }

    @Override
    public void visitEntity(RapidRTRenderSettings settings) {
        // Under AcDbRenderSettings the whole field block is read in one call, starting from its
        // first non-100 token. Each step consumes the token only when the code matches, so the
        // fields must come in this order. A missing field lets the next value with the same code
        // take its place: without the fog flag, the fog-background 290 is stored as fog enabled.
        if ("AcDbRenderSettings".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                settings.getClassVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFogEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFogBackgroundEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getBackFacesEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getEnvironmentImageEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getEnvironmentImageFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getDescription().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getDisplayIndex().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getPredefined().readFrom(token);
                token = reader.nextToken();
            }
            // pendingToken is the first token that no step matched, even when nothing matched and
            // token never moved.
            pendingToken = token;
        }
        // The RapidRT block follows the same match-then-advance order. Render level and render
        // time are both code 90, so when the level is absent the time value is stored as the
        // level. This block runs only when subclassName is AcDbRapidRTRenderSettings, and the
        // block above never changes subclassName, so the two blocks never both run in one call.
        if ("AcDbRapidRTRenderSettings".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                settings.getRapidRTVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getRenderTarget().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getRenderLevel().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getRenderTime().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getLightingModel().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getFilterType().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getFilterWidth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getFilterHeight().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFogEnabled().readFrom(token);
                token = reader.nextToken();
            }
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(RenderGlobal global) {
        // Reads the AcDbRenderGlobal fields in one match-then-advance pass. The first three steps
        // all take code 90, so only position tells them apart: two leading 90s fill class version
        // and procedure and leave destination empty.
        if ("AcDbRenderGlobal".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                global.getClassVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                global.getProcedure().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                global.getDestination().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                global.getSaveEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                global.getSaveFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                global.getImageWidth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                global.getImageHeight().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                global.getPredefinedPresetsFirst().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                global.getHighInfoLevel().readFrom(token);
                token = reader.nextToken();
            }
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(RenderEnvironment environment) {
        // Reads the AcDbRenderEnvironment fields in the same match-then-advance order. The three
        // 280 steps are red, green and blue in that order, and the four 40 steps are near density,
        // far density, near distance and far distance.
        if ("AcDbRenderEnvironment".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                environment.getClassVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                environment.getFogEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                environment.getFogBackgroundEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 280) {
                environment.getFogColorRed().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 280) {
                environment.getFogColorGreen().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 280) {
                environment.getFogColorBlue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                environment.getFogDensityNear().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                environment.getFogDensityFar().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                environment.getNearDistance().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                environment.getFarDistance().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                environment.getEnvironmentImageEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                environment.getEnvironmentImageFileName().readFrom(token);
                token = reader.nextToken();
            }
            // Hands back the first token the pass did not match.
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(ProxyObject proxy) {
        // Positions 5 to 7 of KNOWN_CLASSES select AcDbProxyObject, AcmDataEntry and
        // AcAmgFilterDat.
        switch (KNOWN_CLASSES.indexOf(subclassName)) {
            case 5:
                switch (token.getCode()) {
                    // Non-null 310 chunks are appended to the graphics data one chunk per call,
                    // unlike ProxyEntity, which reads its chunks ahead.
                    case 310:
                        if (token.getStringValue() != null) {
                            proxy.setGraphicsData(appendBinaryChunk(proxy.getGraphicsData(), token));
                        }
                        return;
                    case 311:
                        if (token.getStringValue() != null) {
                            proxy.getObjectIdsData().setData(appendBinaryChunk(proxy.getObjectIdsData().getData(), token));
                        }
                        return;
                    // All four handle kinds share one list, and each parameter keeps its code so
                    // the kinds can still be told apart.
                    case 330:
                    case 340:
                    case 350:
                    case 360:
                        proxy.getObjectIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                        return;
                    default:
                        return;
                }
            // Any token under AcmDataEntry only sets the mechanical-data flag; its value is not
            // kept.
            case 6:
                proxy.setMechanicalDataEntry(true);
                break;
            // Non-marker tokens under AcAmgFilterDat become parameters in the filter list.
            case 7:
                if (token.getCode() != 100) {
                    DxfParameter parameter = DxfParameterFactory.create(token.getCode());
                    parameter.readFrom(token);
                    proxy.getFilterValues().addItem(parameter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(MentalRayRenderSettings settings) {
        // The shared AcDbRenderSettings block reads the same fields as for RapidRT but stops after
        // the display index, with no predefined flag. The same match-then-advance rules apply.
        if ("AcDbRenderSettings".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                settings.getClassVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFogEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFogBackgroundEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getBackFacesEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getEnvironmentImageEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getEnvironmentImageFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getDescription().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getDisplayIndex().readFrom(token);
                token = reader.nextToken();
            }
            pendingToken = token;
        }
        // The AcDbMentalRayRenderSettings block is a long fixed sequence read in one call, and
        // runs of equal codes are told apart only by position. For example, the version, minimum
        // samples and maximum samples are three 90s, so two leading 90s fill version and minimum
        // and leave maximum empty.
        if ("AcDbMentalRayRenderSettings".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 90) {
                settings.getMentalRayVersion().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getMinSamples().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getMaxSamples().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getSampleFilterType().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getSampleFilterWidth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getSampleFilterHeight().readFrom(token);
                token = reader.nextToken();
            }
            // The four contrast values are four consecutive 40s, read in red, green, blue, alpha
            // order.
            if (token.getCode() == 40) {
                settings.getContrastRed().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getContrastGreen().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getContrastBlue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getContrastAlpha().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getShadowMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getShadowMapsEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getRayTracingEnabled().readFrom(token);
                token = reader.nextToken();
            }
            // Reflection, refraction and total trace depth are three 90s in that order.
            if (token.getCode() == 90) {
                settings.getReflectionDepth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getRefractionDepth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getTotalTraceDepth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getGlobalIlluminationEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getPhotonsPerSample().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getPhotonRadiusEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getPhotonRadius().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getPhotonsPerLight().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getPhotonReflectionDepth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getPhotonRefractionDepth().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getPhotonTraceDepth().readFrom(token);
                token = reader.nextToken();
            }
            // Three final-gather 290 flags follow the ray count, and then come two 40 radii in
            // minimum, maximum order.
            if (token.getCode() == 290) {
                settings.getFinalGatherEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getFinalGatherRays().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFinalGatherRadiusMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFinalGatherMinRadiusEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getFinalGatherMaxRadiusEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getFinalGatherMinRadius().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getFinalGatherMaxRadius().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getLightLuminanceScale().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getDiagnosticMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getDiagnosticGridMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getDiagnosticGridSpacing().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getDiagnosticPhotonMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getDiagnosticBspMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getExportStatisticsEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 1) {
                settings.getStatisticsFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getTileSize().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                settings.getTileOrder().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                settings.getMemoryLimit().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                settings.getEnergyMultiplierEnabled().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                settings.getEnergyMultiplier().readFrom(token);
                token = reader.nextToken();
            }
            // Hands back the first token the sequence did not match.
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(DataTable table) {
        if ("AcDbDataTable".equals(subclassName)) {
            switch (token.getCode()) {
                // A code 92 under AcDbDataTable starts one column header. DataTableHeader.readTags
                // reads on from it and returns the token where it stopped.
                case 92:
                    {
                        DataTableHeader header = new DataTableHeader();
                        pendingToken = header.readTags(token, reader);
                        table.getColumns().addItem(header);
                        break;
                    }
                // Handles go to separate lists by code, each stored with the code it was read
                // with.
                case 330:
                    table.getSoftPointerIds().addItem(createStringParameter(330, token.getStringValue()));
                    break;
                case 331:
                    table.getSecondarySoftPointerIds().addItem(createStringParameter(331, token.getStringValue()));
                    break;
                case 340:
                    table.getHardPointerIds().addItem(createStringParameter(340, token.getStringValue()));
                    break;
                case 350:
                    table.getSoftOwnerIds().addItem(createStringParameter(350, token.getStringValue()));
                    break;
                case 360:
                    table.getHardOwnerIds().addItem(createStringParameter(360, token.getStringValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(SpatialFilter filter) {
        if ("AcDbSpatialFilter".equals(subclassName)) {
            switch (token.getCode()) {
                // A code 10 starts one clip-boundary point. The next token is taken as Y whatever
                // its code, and the token after that is handed back.
                case 10:
                    {
                        Point2D point = Point2D.create(10,
                                20);
                        point.setX(token.getDoubleValue());
                        token = reader.nextToken();
                        point.setY(token.getDoubleValue());
                        pendingToken = reader.nextToken();
                        filter.getClipBoundary().addItem(point);
                        break;
                    }
                // Each 40 adds one more clip distance rather than replacing the last.
                case 40:
                    {
                        DoubleParameter distance = new DoubleParameter(40);
                        distance.setValue(Double.valueOf(token.getDoubleValue()));
                        filter.getClipDistances().addItem(distance);
                        break;
                    }
                // A 72 with value 1 means a front clip distance follows: the next token is read
                // into it and the one after that is handed back. Any other value reads nothing
                // further.
                case 72:
                    if (token.getShortValue() == 1) {
                        token = reader.nextToken();
                        filter.getFrontClipDistance().readFrom(token);
                        pendingToken = reader.nextToken();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(LightList lights) {
        if ("AcDbLightList".equals(subclassName)) {
            switch (token.getCode()) {
                // Light names and light ids are stored with codes 340 and 330, not the codes 1 and
                // 5 they were read from, so any code-based lookup on these lists sees 340 and 330.
                case 1:
                    lights.getLightNames().addItem(createStringParameter(340, token.getStringValue()));
                    break;
                case 5:
                    lights.getLightIds().addItem(createStringParameter(330, token.getStringValue()));
                    break;
                // A 90 is the class version, and a second 90 right after it is the light count.
                // The first other token is handed back; for example, 90, 90, 1 reads both values
                // and hands back the 1.
                case 90:
                    lights.getClassVersion().readFrom(token);
                    token = reader.nextToken();
                    if (token.getCode() == 90) {
                        lights.getLightCount().readFrom(token);
                        token = reader.nextToken();
                    }
                    pendingToken = token;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(LayerFilter filter) {
        // Each code-8 layer name under AcDbLayerFilter adds one name.
        if ("AcDbLayerFilter".equals(subclassName) && token.getCode() == 8) {
            filter.getLayerNames().addItem(createStringParameter(8, token.getStringValue()));
        }
    }

    @Override
    public void visitEntity(RasterImage image) {
        if ("AcDbRasterImage".equals(subclassName)) {
            switch (token.getCode()) {
                // Only an X whose magnitude exceeds Double.MIN_VALUE starts a clip vertex, which
                // in effect means only a nonzero X.
                case 14:
                    if (MathHelper.abs(token.getDoubleValue()) > Double.MIN_VALUE) {
                        Point2D vertex = new Point2D();
                        vertex.setX(token.getDoubleValue());
                        image.getClipBoundaryVertices().addItem(vertex);
                    }
                    break;
                // In the same way, a Y is written into the latest vertex only when it is nonzero.
                case 24:
                    if (MathHelper.abs(token.getDoubleValue()) > Double.MIN_VALUE) {
                        ((Point2D) image.getClipBoundaryVertices().get_Item(image.getClipBoundaryVertices().size() - 1))
                                .setY(token.getDoubleValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(EvalGraph graph) {
        // Non-marker tokens under AcDbEvalGraph are kept whole and unparsed, in arrival order.
        if ("AcDbEvalGraph".equals(subclassName) && token.getCode() != 100) {
            graph.getTokens().addItem(token);
        }
    }

    @Override
    public void visitEntity(HatchEntity hatch) {
        // Hatch tokens are handled with no subclass check, and most of the codes below read ahead
        // through reader.
        switch (token.getCode()) {
            // The loop count comes from getPatternLineCount, not from the 78 value. Each pass
            // reads one token, hands it with the reader to HatchPatternLine.read and records that
            // token as pendingToken; with a count of 0 nothing is read.
            case 78:
                for (int i = 0; i < hatch.getPatternLineCount(); i++) {
                    HatchPatternLine line = new HatchPatternLine();
                    token = reader.nextToken();
                    line.read(token, reader);
                    hatch.getPatternLines().addItem(line);
                    pendingToken = token;
                }
                break;
            // The 91 value is the boundary path count. Each HatchBoundaryPath.read starts on the
            // token after the previous path and returns the next one, so 91 = 2 reads two paths
            // and hands back the token after the second.
            case 91:
                {
                    int pathCount = token.getIntValue();
                    token = reader.nextToken();
                    for (int i = 0; i < pathCount; i++) {
                        HatchBoundaryPath path = new HatchBoundaryPath();
                        token = path.read(reader, token);
                        hatch.getBoundaryPaths().addItem(path);
                    }
                    pendingToken = token;
                    break;
                }
            // Each seed point consumes exactly two tokens. X is set only from a code 10 and Y only
            // from a code 20, and the point is added either way. pendingToken is not set here.
            case 98:
                hatch.setSeedPointCount(token.getIntValue());
                for (int i = 0; i < hatch.getSeedPointCount(); i++) {
                    Point2D seed = new Point2D();
                    token = reader.nextToken();
                    if (token.getCode() == 10) {
                        seed.setX(token.getDoubleValue());
                    }
                    token = reader.nextToken();
                    if (token.getCode() == 20) {
                        seed.setY(token.getDoubleValue());
                    }
                    hatch.getSeedPoints().addItem(seed);
                }
                break;
            // A 463 starts one colour entry, which HatchColorEntry.read reads on from, returning
            // the token where it stopped.
            case 463:
                {
                    HatchColorEntry entry = new HatchColorEntry();
                    pendingToken = entry.read(token, reader);
                    hatch.getColorEntries().addItem(entry);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void visitEntity(FieldObject field) {
        // Under AcDbField each scalar code overwrites one property, and only the 6 and 7 records
        // read ahead.
        if ("AcDbField".equals(subclassName)) {
            switch (token.getCode()) {
                case 1:
                    field.getEvaluatorId().readFrom(token);
                    break;
                // Codes 6 and 7 each start one value record. FieldValueRecord.readRecord reads on
                // from it and returns the token after it.
                case 6:
                case 7:
                    {
                        FieldValueRecord record = new FieldValueRecord();
                        pendingToken = record.readRecord(token, reader);
                        field.getDataEntries().addItem(record);
                        break;
                    }
                case 90:
                    field.getChildFieldCount().readFrom(token);
                    break;
                case 91:
                    field.getEvaluationOptions().readFrom(token);
                    break;
                case 92:
                    field.getFilingOptions().readFrom(token);
                    break;
                case 94:
                    field.getFieldState().readFrom(token);
                    break;
                case 95:
                    field.getEvaluationStatus().readFrom(token);
                    break;
                case 96:
                    field.getEvaluationErrorCode().readFrom(token);
                    break;
                case 300:
                    field.getEvaluationErrorMessage().readFrom(token);
                    break;
                // Object ids and child field ids accumulate one per token.
                case 331:
                    field.getObjectIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                case 360:
                    field.getChildFieldIds().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(GeoData geoData) {
        if ("AcDbGeoData".equals(subclassName)) {
            switch (token.getCode()) {
                // Codes 13 and 14 each start one mesh point. This token gives X, the next token
                // gives Y whatever its code, and the token after that is handed back. The points
                // are tagged with codes 13/23 or 14/24.
                case 13:
                    {
                        Point2D point = Point2D.create(13,
                                23);
                        point.getXParameter().readFrom(token);
                        token = reader.nextToken();
                        point.getYParameter().readFrom(token);
                        token = reader.nextToken();
                        geoData.getSourceMeshPoints().addItem(point);
                        pendingToken = token;
                        break;
                    }
                case 14:
                    {
                        Point2D point = Point2D.create(14,
                                24);
                        point.getXParameter().readFrom(token);
                        token = reader.nextToken();
                        point.getYParameter().readFrom(token);
                        token = reader.nextToken();
                        geoData.getDestinationMeshPoints().addItem(point);
                        pendingToken = token;
                        break;
                    }
                // Codes 97, 98 and 99 feed three separate index lists, one item per token, so the
                // Nth face is the Nth entry of each list when the file writes them as triples.
                case 97:
                    geoData.getFaceFirstIndices().addItem(createIntegerParameter(97, token.getIntValue()));
                    break;
                case 98:
                    geoData.getFaceSecondIndices().addItem(createIntegerParameter(98, token.getIntValue()));
                    break;
                case 99:
                    geoData.getFaceThirdIndices().addItem(createIntegerParameter(99, token.getIntValue()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates to readDictionary, which CadDictionary shares.
     */
    @Override
    public void visitEntity(DictionaryWithDefault dictionary) {
        readDictionary((DictionaryBase) dictionary);
    }

    @Override
    public void visitEntity(DictionaryContainer container) {
        // Same entry rules as readDictionary, applied to the container: a code 3 adds an entry
        // name as plain text, and a 350 or 360 adds an entry id. Names and ids go to separate
        // lists, so the Nth name matches the Nth id only when the file alternates them.
        if ("AcDbDictionary".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 3) {
                container.getEntryNames().addItem(token.getText());
            }
            if (token.getCode() == 350 || token.getCode() == 360) {
                StringParameter entryId = (StringParameter) DxfParameterFactory.create(token.getCode());
                entryId.readFrom(token);
                container.getEntryIds().addItem(entryId);
            }
        }
    }

    /**
     * Delegates to readDictionary.
     */
    @Override
    public void visitEntity(CadDictionary dictionary) {
        readDictionary((DictionaryBase) dictionary);
    }

    @Override
    public void visitEntity(LayerIndex index) {
        // Layer index tokens are read with no subclass check. Layer names, entry counts and
        // id-buffer handles each grow their own list, one item per token.
        switch (token.getCode()) {
            case 8:
                index.getLayerNames().addItem(createStringParameter(8, token.getStringValue()));
                break;
            case 90:
                index.getEntryCounts().addItem(createIntegerParameter(90, token.getIntValue()));
                break;
            case 360:
                index.getIdBufferIds().addItem(createStringParameter(360, token.getStringValue()));
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(IdBuffer buffer) {
        // Each 330 handle under AcDbIdBuffer adds one id.
        if (token.getCode() == 330 && "AcDbIdBuffer".equals(subclassName)) {
            buffer.getIds().addItem(createStringParameter(330, token.getStringValue()));
        }
    }

    @Override
    public void visitEntity(XRecord record) {
        // Xrecord tokens are sorted by code, and only the fallback branch checks the subclass.
        switch (token.getCode()) {
            // A code 2 starts one entry. XrecordEntry.read, which also receives subclassName,
            // reads on from it and returns the token after the entry.
            case 2:
                {
                    XrecordEntry entry = new XrecordEntry();
                    token = entry.read(reader, token, subclassName);
                    record.getEntries().addItem(entry);
                    pendingToken = token;
                    break;
                }
            // 310 and 311 chunks are appended to two separate binary buffers, one chunk per call.
            case 310:
                record.getBinaryData().setData(appendBinaryChunk(record.getBinaryData().getData(), token));
                break;
            case 311:
                record.getSecondaryBinaryData().setData(appendBinaryChunk(record.getSecondaryBinaryData().getData(), token));
                break;
            default:
                // Under AcDbXrecord, every other token except 280 and the 100 marker is kept
                // whole.
                if ("AcDbXrecord".equals(subclassName) && token.getCode() != 280 && token.getCode() != 100) {
                    record.getTokens().addItem(token);
                }
                break;
        }
    }

    @Override
    public void visitEntity(DimensionAssociation association) {
        // A code 1 under AcDbDimAssoc starts one osnap point reference, which
        // OsnapPointReference.readTags reads on from, returning the token where it stopped.
        if ("AcDbDimAssoc".equals(subclassName) && token.getCode() == 1) {
            OsnapPointReference reference = new OsnapPointReference();
            pendingToken = reference.readTags(token, reader);
            association.getPointReferences().addItem(reference);
        }
    }

    @Override
    public void visitEntity(BreakPointRef breakPointRef) {
        // Any token under AcDbBreakPointRef starts a new group, but that token itself is dropped:
        // the reader advances first, and every token up to the next code 0 or 100 becomes a
        // parameter of the group. The stop token is handed back.
        if ("AcDbBreakPointRef".equals(subclassName)) {
            token = reader.nextToken();
            ObjectList group = new ObjectList<>();
            while (token.getCode() != 0 && token.getCode() != 100) {
                DxfParameter parameter = DxfParameterFactory.create(token.getCode());
                parameter.readFrom(token);
                group.addItem(parameter);
                token = reader.nextToken();
            }
            breakPointRef.getBreakPointGroups().addItem(group);
            pendingToken = token;
        }
    }

    /**
     * Builds the parameter that the factory maps to code and casts it, so code must be one the
     * factory maps to a StringParameter, or the cast throws ClassCastException.
     */
    private static StringParameter createStringParameter(int code, String value) {
        StringParameter parameter = (StringParameter) DxfParameterFactory.create(code);
        parameter.setValue(value);
        return parameter;
    }

    /**
     * Same as createStringParameter, for codes that map to IntegerParameter, such as 90, 97, 98
     * and 99.
     */
    private static IntegerParameter createIntegerParameter(int code, int value) {
        IntegerParameter parameter = (IntegerParameter) DxfParameterFactory.create(code);
        parameter.setValue(Integer.valueOf(value));
        return parameter;
    }

    @Override
    public void visitEntity(Solid3DEntity solid) {
        // Code 1 starts the modeler data, and readModelerData takes the whole run of code 1 and
        // code 3 lines in one call.
        if (token.getCode() == 1) {
            pendingToken = readModelerData(solid, token);
        }
    }

    /**
     * Mesh tokens are read with no subclass check. The tests below are separate ifs, not else-ifs,
     * so after one block reads ahead, the blocks after it test the new token in the same call. For
     * example, a face list that ends on a 94 goes straight into the edge block.
     */
    @Override
    public void visitEntity(MeshEntity mesh) {
        // The first 92 is the vertex count. Once that has a value, a later 92 is the property
        // override count, followed by its run of 90 indices.
        if (token.getCode() == 92) {
            if (mesh.getVertexCount().hasValue()) {
                mesh.getPropertyOverrideCount().readFrom(token);
                token = reader.nextToken();
                while (token.getCode() == 90) {
                    mesh.getOverrideIndices().addItem(createIntegerParameter(90, token.getIntValue()));
                    token = reader.nextToken();
                }
                pendingToken = token;
            } else {
                mesh.getVertexCount().readFrom(token);
            }
        }
        // Each 10 opens a vertex at (x, 0, 0), and 20 and 30 then set Y and Z of the last vertex,
        // so they need a 10 before them.
        if (token.getCode() == 10) {
            double x = token.getDoubleValue();
            mesh.getVertices().addItem(new Point3D(x, 0.0, 0.0));
        }
        if (token.getCode() == 20) {
            ((Point3D) mesh.getVertices().get_Item(mesh.getVertices().size() - 1)).setY(token.getDoubleValue());
        }
        if (token.getCode() == 30) {
            ((Point3D) mesh.getVertices().get_Item(mesh.getVertices().size() - 1)).setZ(token.getDoubleValue());
        }
        // Code 93 is the face list size. The run of 90 values after it goes into the face list,
        // and the first other token is handed back.
        if (token.getCode() == 93) {
            mesh.getFaceListSize().readFrom(token);
            token = reader.nextToken();
            while (token.getCode() == 90) {
                mesh.getFaceList().add(token.getIntValue());
                token = reader.nextToken();
            }
            pendingToken = token;
        }
        if (token.getCode() == 94) {
            mesh.getEdgeCount().readFrom(token);
            token = reader.nextToken();
            while (token.getCode() == 90) {
                mesh.getEdgeList().add(token.getIntValue());
                token = reader.nextToken();
            }
            pendingToken = token;
        }
        if (token.getCode() == 95) {
            mesh.getCreaseCount().readFrom(token);
            token = reader.nextToken();
            while (token.getCode() == 140) {
                DoubleParameter crease = new DoubleParameter(140);
                crease.readFrom(token);
                mesh.getCreases().addItem(crease);
                token = reader.nextToken();
            }
            pendingToken = token;
        }
        // A 90 reaches this block only as the call's own token or as the stop token of the crease
        // run, because the 92, 93 and 94 loops stop only on a non-90 token. It starts the
        // overridden subentity count, followed by its run of 91 flags.
        if (token.getCode() == 90) {
            mesh.getOverriddenSubentityCount().readFrom(token);
            token = reader.nextToken();
            while (token.getCode() == 91) {
                IntegerParameter overrideFlag = new IntegerParameter(91);
                overrideFlag.readFrom(token);
                mesh.getOverrideFlags().addItem(overrideFlag);
                token = reader.nextToken();
            }
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(HelixEntity helix) {
        // A 100 token whose string is AcDbSpline hands the stream to the helix's nested spline.
        // The spline is read through an EntityReader named after that subclass, and the reader's
        // stop token is handed back.
        if (token.getGroupCode() == 100 && "AcDbSpline".equals(token.getStringValue())) {
            EntityReader splineReader = new EntityReader(reader, token.getStringValue(), 100);
            helix.getSpline().read(splineReader);
            pendingToken = splineReader.getToken();
        }
    }

    @Override
    public void visitEntity(ViewportTableRecord record) {
        // Under AcDbViewportTableRecord, 331 layer handles and 441 sun handles each grow their own
        // list.
        if ("AcDbViewportTableRecord".equals(subclassName)) {
            switch (token.getCode()) {
                case 331:
                    record.getLayerIds().addItem(createStringParameter(331, token.getStringValue()));
                    break;
                case 441:
                    record.getSunIds().addItem(createStringParameter(441, token.getStringValue()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(LineTypeTableRecord lineType) {
        // Linetype element tokens are read with no subclass check, and pendingToken is cleared at
        // the end whatever the code.
        switch (token.getCode()) {
            case 9:
                {
                    StringParameter text = new StringParameter(9);
                    text.setValue(token.getStringValue());
                    lineType.getTextStrings().addItem(text);
                    break;
                }
            // Offsets and scales record the index of the latest complex type, size - 1, to tie
            // them to the element they belong to. After two 74 tokens, a 44 records index 1;
            // before any 74, the recorded index is -1.
            case 44:
                {
                    DoubleParameter offset = new DoubleParameter(44);
                    offset.setValue(Double.valueOf(token.getDoubleValue()));
                    lineType.getOffsetXIndices().add(lineType.getComplexTypes().size() - 1);
                    lineType.getOffsetsX().addItem(offset);
                    break;
                }
            case 45:
                {
                    DoubleParameter offset = new DoubleParameter(45);
                    offset.setValue(Double.valueOf(token.getDoubleValue()));
                    lineType.getOffsetYIndices().add(lineType.getComplexTypes().size() - 1);
                    lineType.getOffsetsY().addItem(offset);
                    break;
                }
            case 46:
                {
                    DoubleParameter scale = new DoubleParameter(46);
                    scale.setValue(Double.valueOf(token.getDoubleValue()));
                    lineType.getScaleIndices().add(lineType.getComplexTypes().size() - 1);
                    lineType.getScales().addItem(scale);
                    break;
                }
            // Dash lengths and rotations are appended without an index, one per token.
            case 49:
                {
                    DoubleParameter dashLength = new DoubleParameter(49);
                    dashLength.setValue(Double.valueOf(token.getDoubleValue()));
                    lineType.getDashLengths().addItem(dashLength);
                    break;
                }
            case 50:
                {
                    DoubleParameter rotation = new DoubleParameter(50);
                    rotation.setValue(Double.valueOf(token.getDoubleValue()));
                    lineType.getRotations().addItem(rotation);
                    break;
                }
            case 74:
                {
                    ShortParameter complexType = new ShortParameter(74);
                    complexType.setValue(Short.valueOf(token.getShortValue()));
                    lineType.getComplexTypes().addItem(complexType);
                    break;
                }
            case 75:
                {
                    ShortParameter shapeNumber = new ShortParameter(75);
                    shapeNumber.setValue(Short.valueOf(token.getShortValue()));
                    lineType.getShapeNumbers().addItem(shapeNumber);
                    break;
                }
            case 340:
                {
                    StringParameter styleId = new StringParameter(340);
                    styleId.setValue(token.getStringValue());
                    lineType.getStyleIds().addItem(styleId);
                    break;
                }
            default:
                break;
        }
        pendingToken = null;
    }

    @Override
    public void visitEntity(LwPolyline polyline) {
        // Lightweight polyline tokens are read with no subclass check. pendingToken is cleared
        // first, so only the 66 branch hands a token back.
        pendingToken = null;
        switch (token.getGroupCode()) {
            // Each 10 adds a vertex at (x, 0) plus a bulge placeholder built with code 42, which
            // keeps the bulge list index-aligned with the vertices.
            case 10:
                polyline.getVertices().addItem(new Point2D(token.getDoubleValue(), 0.0));
                polyline.getBulges().addItem(new DoubleParameter(42));
                break;
            case 20:
                ((Point2D) polyline.getVertices().get_Item(polyline.getVertices().size() - 1)).setY(token.getDoubleValue());
                break;
            case 38:
                polyline.setElevation(token.getDoubleValue());
                break;
            case 40:
                {
                    DoubleParameter width = new DoubleParameter(40);
                    width.setValue(Double.valueOf(token.getDoubleValue()));
                    polyline.getStartWidths().addItem(width);
                    break;
                }
            case 41:
                {
                    DoubleParameter width = new DoubleParameter(41);
                    width.setValue(Double.valueOf(token.getDoubleValue()));
                    polyline.getEndWidths().addItem(width);
                    break;
                }
            // A 42 replaces the placeholder of the latest vertex; with three vertices read, it
            // goes to index 2.
            case 42:
                {
                    DoubleParameter bulge = new DoubleParameter(42);
                    bulge.setValue(Double.valueOf(token.getDoubleValue()));
                    polyline.getBulges().set_Item(polyline.getVertices().size() - 1, bulge);
                    break;
                }
            case 43:
                polyline.setConstantWidth(token.getDoubleValue());
                break;
            // A 66 runs a nested loop until a token whose string is SEQEND or whose code is 0.
            // Outside a vertex, every token except a 66 is fed back through this same overload, so
            // ordinary polyline codes are stored as usual. A 66 whose value is not 1 ends the loop
            // at once.
            case 66:
                {
                    // Non-zero while the tokens of a vertex entity are being read
                    int inVertex = 0;
                    while (!"SEQEND".equals(token.getStringValue()) && token.getCode() != 0) {
                        if (token.getGroupCode() == 0 && inVertex != 0) {
                            inVertex = 0;
                        }
                        if (token.getGroupCode() == 66 && token.getShortValue() != 1) {
                            break;
                        }
                        // A token whose string equals the name EnumUtils gives for DxfEntityType
                        // 46 marks the start of a vertex, and a later group code 0 clears the
                        // mark.
                        if (StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfEntityType.class, 46L))) {
                            inVertex = 1;
                        }
                        // The recursive call re-enters with the same token and clears
                        // pendingToken, which is set again when the loop ends.
                        if (inVertex == 0 && token.getGroupCode() != 66) {
                            visitEntity(polyline);
                        }
                        int code = token.getGroupCode();
                        // Flags under code 70 are taken here and only outside a vertex, since the
                        // recursive call has no case for 70.
                        if (code == 70 && inVertex == 0) {
                            polyline.setFlags(token.getShortValue());
                        }
                        // Inside a vertex, a 10 adds a vertex and raises the vertex count by one,
                        // and the following 20 sets that vertex's Y.
                        if (code == 10 && inVertex != 0) {
                            double x = token.getDoubleValue();
                            polyline.setVertexCount(polyline.getVertexCount() + 1);
                            polyline.getVertices().addItem(new Point2D(x, 0.0));
                        }
                        if (code == 20 && inVertex != 0) {
                            ((Point2D) polyline.getVertices().get_Item(polyline.getVertices().size() - 1))
                                    .setY(token.getDoubleValue());
                        }
                        token = reader.nextToken();
                    }
                    // The stop token, such as the SEQEND token, is handed back unconsumed.
                    pendingToken = token;
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void visitEntity(PolylineEntity polyline) {
        // Old-style polyline header tokens. pendingToken is cleared first, so only the 66 branch
        // hands a token back.
        pendingToken = null;
        switch (token.getGroupCode()) {
            case 30:
                polyline.setElevation(token.getDoubleValue());
                break;
            case 39:
                polyline.setThickness(token.getDoubleValue());
                break;
            case 40:
                polyline.setStartWidth(token.getDoubleValue());
                break;
            case 41:
                polyline.setEndWidth(token.getDoubleValue());
                break;
            case 66:
                {
                    // The 66 value is stored, then the loop reads child entities until a token
                    // whose string is SEQEND or a 66 whose value is not 1.
                    polyline.getEntitiesFollow().readFrom(token);
                    while (!"SEQEND".equals(token.getStringValue())) {
                        if (token.getGroupCode() == 66) {
                            if (token.getShortValue() != 1) {
                                break;
                            }
                            token = reader.nextToken();
                        }
                        // A token whose string equals the name for DxfEntityType 46 starts a
                        // vertex, read through a fresh EntityReader in the mode that alternateRead
                        // picks.
                        if (StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfEntityType.class, 46L))) {
                            EntityReader vertexReader = new EntityReader(reader, StringHelper.EMPTY, 0);
                            Vertex vertex;
                            if (alternateRead) {
                                vertex = new AlternateVertex();
                                vertex.readAlternate(vertexReader);
                            } else {
                                vertex = new Vertex();
                                vertex.read(vertexReader);
                            }
                            token = vertexReader.getToken();
                            // The token where the vertex read stopped is looked up by name. When
                            // EntityTypeRegistry knows that name, a new entity of that type copies
                            // the vertex, reads on from there, and takes the vertex's place among
                            // the children; an unknown name keeps the plain vertex.
                            CadEntity entity = EntityTypeRegistry.createByDxfName(token.getText());
                            if (entity != null) {
                                entity.copyFrom(vertex);
                                EntityReader entityReader = new EntityReader(reader, token.getText(), 0);
                                entity.read(entityReader);
                                token = entityReader.getToken();
                            } else {
                                entity = vertex;
                            }
                            polyline.getChildEntities().addItem(entity);
                            continue;
                        }
                        // Codes 1000 to 1071 are extended data, which the polyline's extended data
                        // reads as a block before returning the token after it.
                        if (token.getCode() >= 1000 && token.getCode() <= 1071) {
                            token = polyline.getExtendedData().read(reader, token);
                            continue;
                        }
                        // Any other token goes back through this overload for the header switch,
                        // and then the reader advances by one.
                        visitEntity(polyline);
                        token = reader.nextToken();
                    }
                    // After the loop, one sequence-end entity is read from the stream and appended
                    // as the last child, and its reader's stop token is handed back.
                    EntityReader endReader = new EntityReader(reader, StringHelper.EMPTY, 0);
                    SequenceEnd sequenceEnd = new SequenceEnd();
                    if (alternateRead) {
                        sequenceEnd.readAlternate(endReader);
                    } else {
                        sequenceEnd.read(endReader);
                    }
                    token = endReader.getToken();
                    polyline.getChildEntities().addItem(sequenceEnd);
                    pendingToken = token;
                    break;
                }
            case 70:
                polyline.setFlags(token.getShortValue());
                break;
            case 71:
                polyline.setMeshVertexCountM(token.getShortValue());
                break;
            case 72:
                polyline.setMeshVertexCountN(token.getShortValue());
                break;
            case 73:
                polyline.setSmoothDensityM(token.getShortValue());
                break;
            case 74:
                polyline.setSmoothDensityN(token.getShortValue());
                break;
            case 75:
                polyline.setCurveType(token.getShortValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(InsertEntity insert) {
        // Insert tokens are read with no subclass check. pendingToken is cleared first, so only
        // the 66 branch hands a token back.
        pendingToken = null;
        switch (token.getGroupCode()) {
            case 2:
                insert.setBlockName(token.getStringValue());
                break;
            case 10:
                insert.getInsertionPoint().setX(token.getDoubleValue());
                break;
            case 20:
                insert.getInsertionPoint().setY(token.getDoubleValue());
                break;
            case 30:
                insert.getInsertionPoint().setZ(token.getDoubleValue());
                break;
            case 41:
                insert.setScaleX(token.getDoubleValue());
                break;
            case 42:
                insert.setScaleY(token.getDoubleValue());
                break;
            case 43:
                insert.setScaleZ(token.getDoubleValue());
                break;
            case 44:
                insert.setColumnSpacing(token.getDoubleValue());
                break;
            case 45:
                insert.setRowSpacing(token.getDoubleValue());
                break;
            case 50:
                insert.setRotation(token.getDoubleValue());
                break;
            // A 66 runs an attribute loop like the polyline one. Attributes marked by the name for
            // DxfEntityType 6 are read whole, extended data is read as a block, and any other
            // token goes back through this overload.
            case 66:
                {
                    short attributesFollow = 0;
                    while (!"SEQEND".equals(token.getStringValue())) {
                        // The loop starts on the 66 token itself, so attributesFollow is set on
                        // the first pass, and a value other than 1 ends the loop at once.
                        if (token.getGroupCode() == 66) {
                            attributesFollow = token.getShortValue();
                            if (attributesFollow != 1) {
                                break;
                            }
                            token = reader.nextToken();
                        }
                        if (StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfEntityType.class, 6L))) {
                            EntityReader attributeReader = new EntityReader(reader, StringHelper.EMPTY, 0);
                            AttributeEntity attribute = new AttributeEntity();
                            if (alternateRead) {
                                attribute.readAlternate(attributeReader);
                            } else {
                                attribute.read(attributeReader);
                            }
                            token = attributeReader.getToken();
                            insert.getChildEntities().addItem(attribute);
                            continue;
                        }
                        if (token.getCode() >= 1000 && token.getCode() <= 1071) {
                            token = insert.getExtendedData().read(reader, token);
                            continue;
                        }
                        visitEntity(insert);
                        token = reader.nextToken();
                    }
                    // With a 66 value of 0, no sequence end is read and token stays on the 66.
                    // With 1, or any other nonzero value, a sequence-end entity is read and
                    // appended as the last child.
                    if (attributesFollow == 0) {
                        break;
                    }
                    EntityReader endReader = new EntityReader(reader, StringHelper.EMPTY, 0);
                    SequenceEnd sequenceEnd = new SequenceEnd();
                    if (alternateRead) {
                        sequenceEnd.readAlternate(endReader);
                    } else {
                        sequenceEnd.read(endReader);
                    }
                    token = endReader.getToken();
                    insert.getChildEntities().addItem(sequenceEnd);
                    pendingToken = token;
                    break;
                }
            case 70:
                insert.setColumnCount(token.getShortValue());
                break;
            case 71:
                insert.setRowCount(token.getShortValue());
                break;
            case 210:
                insert.getExtrusion().setX(token.getDoubleValue());
                break;
            case 220:
                insert.getExtrusion().setY(token.getDoubleValue());
                break;
            case 230:
                insert.getExtrusion().setZ(token.getDoubleValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(MTextEntity text) {
        if ("AcDbMText".equals(subclassName)) {
            // Each 50 under AcDbMText adds one column height.
            if (token.getCode() == 50) {
                DoubleParameter columnHeight = new DoubleParameter();
                columnHeight.setValue(Double.valueOf(token.getDoubleValue()));
                text.getColumnHeights().addItem(columnHeight);
            }
            // A run of code-3 chunks is read in one call. Each chunk is appended after the text
            // built so far and also kept as its own parameter, so the chunks ab and cd add abcd
            // after any text already held. The first non-3 token is handed back.
            if (token.getCode() == 3) {
                while (token.getCode() == 3) {
                    text.setText(StringHelper.concat(new String[]{text.getText(), token.getText()}));
                    text.getTextChunks().addItem(createStringParameter(token.getCode(), token.getStringValue()));
                    token = reader.nextToken();
                }
                pendingToken = token;
            }
        }
    }

    @Override
    public void visitEntity(MLine mLine) {
        // Multiline tokens are read with no subclass check. Only the default branch clears
        // pendingToken; a matched code leaves it as the previous visit set it.
        switch (token.getCode()) {
            case 2:
                mLine.setStyleName(token.getText());
                break;
            case 10:
                mLine.getStartPoint().setX(token.getDoubleValue());
                break;
            // Each 11 opens a new vertex at (x, 0, 0). Codes 12, 13, 21 to 23, 31 to 33, 41, 42,
            // 74 and 75 then write into the latest vertex, so they need an 11 before them.
            case 11:
                mLine.getVertices().addItem(new MLineVertex());
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1))
                        .setPosition(new Point3D(token.getDoubleValue(), 0.0, 0.0));
                break;
            // A 12 or 13 replaces the vertex's direction or miter point with a fresh point holding
            // only X; the later 22/32 or 23/33 complete it.
            case 12:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1))
                        .setDirection(new Point3D(token.getDoubleValue(), 0.0, 0.0));
                break;
            case 13:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1))
                        .setMiterDirection(new Point3D(token.getDoubleValue(), 0.0, 0.0));
                break;
            case 20:
                mLine.getStartPoint().setY(token.getDoubleValue());
                break;
            case 21:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getPosition().setY(token.getDoubleValue());
                break;
            case 22:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getDirection().setY(token.getDoubleValue());
                break;
            case 23:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getMiterDirection().setY(token.getDoubleValue());
                break;
            case 30:
                mLine.getStartPoint().setZ(token.getDoubleValue());
                break;
            case 31:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getPosition().setZ(token.getDoubleValue());
                break;
            case 32:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getDirection().setZ(token.getDoubleValue());
                break;
            case 33:
                ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getMiterDirection().setZ(token.getDoubleValue());
                break;
            case 40:
                mLine.setScale(token.getDoubleValue());
                break;
            // Element and area-fill parameters are set with setRawValue and go into flat
            // per-vertex lists, while the 74 and 75 counts are kept in their own lists on the same
            // vertex.
            case 41:
                {
                    DoubleParameter elementParameter = new DoubleParameter(41);
                    elementParameter.setRawValue(Double.valueOf(token.getDoubleValue()));
                    ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getElementParameters().addItem(elementParameter);
                    break;
                }
            case 42:
                {
                    DoubleParameter fillParameter = new DoubleParameter(42);
                    fillParameter.setRawValue(Double.valueOf(token.getDoubleValue()));
                    ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getAreaFillParameters().addItem(fillParameter);
                    break;
                }
            case 70:
                mLine.setJustification(token.getShortValue());
                break;
            case 71:
                mLine.setFlags(token.getShortValue());
                break;
            // The vertex count passes through a ShortParameter before reaching the multiline, so
            // the stored value is the short read from the token.
            case 72:
                {
                    ShortParameter vertexCount = new ShortParameter();
                    vertexCount.setValue(Short.valueOf(token.getShortValue()));
                    mLine.setVertexCount(vertexCount.getValue().shortValue());
                    break;
                }
            case 74:
                {
                    ShortParameter count = new ShortParameter(74);
                    count.setRawValue(Short.valueOf(token.getShortValue()));
                    ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getElementParameterCounts().addItem(count);
                    break;
                }
            case 75:
                {
                    ShortParameter count = new ShortParameter(75);
                    count.setRawValue(Short.valueOf(token.getShortValue()));
                    ((MLineVertex) mLine.getVertices().get_Item(mLine.getVertices().size() - 1)).getAreaFillParameterCounts().addItem(count);
                    break;
                }
            case 340:
                mLine.setStyleId(token.getText());
                break;
            default:
                pendingToken = null;
                break;
        }
    }

    @Override
    public void visitEntity(RegionEntity region) {
        // Region, body and generic geometry tokens all route a code-1 run into readModelerData and
        // ignore every other code.
        if (token.getCode() == 1) {
            pendingToken = readModelerData(region, token);
        }
    }

    @Override
    public void visitEntity(BodyEntity body) {
        if (token.getCode() == 1) {
            pendingToken = readModelerData(body, token);
        }
    }

    @Override
    public void visitEntity(GeometryEntity geometry) {
        if (token.getCode() == 1) {
            pendingToken = readModelerData(geometry, token);
        }
    }

    @Override
    public void visitEntity(Ole2FrameEntity frame) {
        if (token.getGroupCode() == 310 && "AcDbOle2Frame".equals(subclassName) && token.getStringValue() != null) {
            frame.setBinaryData(appendBinaryChunk(frame.getBinaryData(), token));
        }
    }

    @Override
    public void visitEntity(OleFrameEntity frame) {
        if (token.getGroupCode() == 310 && "AcDbOleFrame".equals(subclassName) && token.getStringValue() != null) {
            frame.setBinaryData(appendBinaryChunk(frame.getBinaryData(), token));
        }
    }

    @Override
    public void visitEntity(RevolvedSurface surface) {
        if ("AcDbRevolvedSurface".equals(subclassName)) {
            switch (token.getCode()) {
                // Each 42 under AcDbRevolvedSurface adds one revolve angle.
                case 42:
                    {
                        surface.getRevolveAngles().add(token.getDoubleValue());
                        break;
                    }
                // The first 90 is the modeler version, and every later 90 overwrites the data
                // size.
                case 90:
                    if (!surface.getModelerVersion().hasValue()) {
                        surface.getModelerVersion().readFrom(token);
                        break;
                    }
                    surface.getDataSize().readFrom(token);
                    break;
                case 310:
                    surface.getBinaryData().setData(appendBinaryChunk(surface.getBinaryData().getData(), token));
                    break;
                default:
                    break;
            }
        }
        // A code 1 under AcDbModelerGeometry starts the modeler data run, which readModelerData
        // reads ahead.
        if ("AcDbModelerGeometry".equals(subclassName) && token.getCode() == 1) {
            pendingToken = readModelerData(surface, token);
        }
    }

    @Override
    public void visitEntity(ModelerSurface surface) {
        // Modeler surface tokens are read with no subclass check: a code 1 reads the modeler data
        // run ahead, and each 40 adds one value.
        switch (token.getCode()) {
            case 1:
                pendingToken = readModelerData(surface, token);
                break;
            case 40:
                {
                    DoubleParameter value = new DoubleParameter(40);
                    value.readFrom(token);
                    surface.getValues().addItem(value);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void visitEntity(ExtrudedSurface surface) {
        // Under AcDbExtrudedSurface, codes 40, 46 and 47 each append one number to one of three
        // separate matrix lists.
        if ("AcDbExtrudedSurface".equals(subclassName)) {
            switch (token.getCode()) {
                case 40:
                    {
                        surface.getTransformMatrix().add(token.getDoubleValue());
                        break;
                    }
                case 46:
                    {
                        surface.getSweepTransformMatrix().add(token.getDoubleValue());
                        break;
                    }
                case 47:
                    {
                        surface.getPathTransformMatrix().add(token.getDoubleValue());
                        break;
                    }
                // Same version-then-size rule for 90 as the revolved surface.
                case 90:
                    if (!surface.getModelerVersion().hasValue()) {
                        surface.getModelerVersion().readFrom(token);
                        break;
                    }
                    surface.getDataSize().readFrom(token);
                    break;
                case 310:
                    surface.getBinaryData().setData(appendBinaryChunk(surface.getBinaryData().getData(), token));
                    break;
                default:
                    break;
            }
        }
        if ("AcDbModelerGeometry".equals(subclassName) && token.getCode() == 1) {
            pendingToken = readModelerData(surface, token);
        }
    }

    @Override
    public void visitEntity(SweptSurface surface) {
        // Swept surface tokens are read with no subclass check. pendingToken is cleared first and
        // is set only by the read-ahead codes.
        pendingToken = null;
        switch (token.getGroupCode()) {
            case 1:
                pendingToken = readModelerData(surface, token);
                break;
            // Codes 40, 41, 46 and 47 each append one number to one of four matrix lists.
            case 40:
                {
                    surface.getTransformMatrix().add(token.getDoubleValue());
                    break;
                }
            case 41:
                {
                    surface.getSecondaryTransformMatrix().add(token.getDoubleValue());
                    break;
                }
            case 46:
                {
                    surface.getSweepTransformMatrix().add(token.getDoubleValue());
                    break;
                }
            case 47:
                {
                    surface.getPathTransformMatrix().add(token.getDoubleValue());
                    break;
                }
            // A 90 is the sweep entity id. The next token, whatever its code, is the data size,
            // the one after it is appended as a single binary chunk, and the token after that is
            // handed back.
            case 90:
                surface.getSweepEntityId().readFrom(token);
                token = reader.nextToken();
                surface.getSweepDataSize().readFrom(token);
                token = reader.nextToken();
                surface.getSweepData().setData(appendBinaryChunk(surface.getSweepData().getData(), token));
                pendingToken = reader.nextToken();
                break;
            // The path entity under 91 uses the same four-token layout.
            case 91:
                surface.getPathEntityId().readFrom(token);
                token = reader.nextToken();
                surface.getPathDataSize().readFrom(token);
                token = reader.nextToken();
                surface.getPathData().setData(appendBinaryChunk(surface.getPathData().getData(), token));
                pendingToken = reader.nextToken();
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(GroupObject group) {
        // Each 340 handle under AcDbGroup adds one entity id.
        if ("AcDbGroup".equals(subclassName) && token.getCode() == 340) {
            group.getEntityIds().addItem(createStringParameter(340, token.getStringValue()));
        }
    }

    @Override
    public void visitEntity(SplineEntity spline) {
        // Spline tokens are read with no subclass check. Control points, fit points and knots each
        // read ahead, and the shared test at the end hands back the stop token.
        Variant next = null;
        switch (this.token.getGroupCode()) {
            // Control points are read as a run. Each 10 must be followed by a 20, or
            // ParseException is thrown. After the pair comes a 0 (hand back and return), another
            // 10 (a 2D point, loop on) or a 30 (Z); any other code throws. For example, 10, 20,
            // 30, 10, 20, 30, 40 gives two 3D points and hands back the 40.
            case 10:
                next = this.token;
                while (next.getGroupCode() == 10) {
                    double x = next.getDoubleValue();
                    Variant yToken = reader.nextToken();
                    if (yToken.getGroupCode() != 20) {
                        throw new ParseException("Unable to parse control points");
                    }
                    double y = yToken.getDoubleValue();
                    next = reader.nextToken();
                    Point3D point = Point3D.create(10,
                            20, 30);
                    point.setX(x);
                    point.setY(y);
                    spline.getControlPoints().addItem(point);
                    switch (next.getGroupCode()) {
                        case 0:
                            pendingToken = next;
                            return;
                        case 10:
                            continue;
                        case 30:
                            point.setZ(next.getDoubleValue());
                            next = reader.nextToken();
                            // A 41 after the Z is appended as a weight. That token is not a 10, so
                            // the loop then ends with the 41 as the stop token.
                            if (next.getCode() == 41) {
                                double weight = next.getDoubleValue();
                                spline.getWeights().add(weight);
                            }
                            continue;
                        default:
                            throw new ParseException("Unable to parse control points");
                    }
                }
                break;
            // A fit point must be exactly 11, 21, 31 in that order, or ParseException is thrown.
            // Both follow-up tokens are consumed, and next is set to null, so the exit test below
            // sets nothing.
            case 11:
                {
                    double x = this.token.getDoubleValue();
                    Variant yToken = reader.nextToken();
                    if (yToken.getGroupCode() != 21) {
                        throw new ParseException("Unable to parse fit points");
                    }
                    double y = yToken.getDoubleValue();
                    Variant zToken = reader.nextToken();
                    if (zToken.getGroupCode() != 31) {
                        throw new ParseException("Unable to parse fit points");
                    }
                    double z = zToken.getDoubleValue();
                    Point3D point = Point3D.create(11,
                            21, 31);
                    point.setX(x);
                    point.setY(y);
                    point.setZ(z);
                    spline.getFitPoints().addItem(point);
                    next = null;
                    break;
                }
            // The knot run replaces any earlier knot list with a new one sized from getKnotCount.
            // It takes this 40 plus every 40 that follows, so 40, 40, 40, 40, 10 stores four knots
            // and hands back the 10.
            case 40:
                {
                    spline.setKnots(new DoubleList(spline.getKnotCount()));
                    Variant firstKnot = this.token;
                    spline.getKnots().add(firstKnot.getDoubleValue());
                    do {
                        next = reader.nextToken();
                        if (next.getGroupCode() == 40) {
                            spline.getKnots().add(next.getDoubleValue());
                        }
                    } while (next.getCode() == 40);
                    break;
                }
            default:
                break;
        }
        // pendingToken is set only when next holds a token other than the one the call started on.
        if (next != null && !next.equals(this.token)) {
            pendingToken = next;
        }
    }

    @Override
    public void visitEntity(TableEntity table) {
        // Table tokens. pendingToken is cleared first, and only the 7 and 171 runs set it.
        pendingToken = null;
        int code = token.getGroupCode();
        if ("AcDbTable".equals(subclassName)) {
            switch (code) {
                // Text style names are read as one run of 7 tokens, and only while the list is
                // empty; a later 7 is ignored. The run steps through pendingToken itself, so token
                // stays on the first 7 and pendingToken ends on the first non-7.
                case 7:
                    if (table.getTextStyleNames().size() == 0) {
                        pendingToken = token;
                        while (pendingToken.getGroupCode() == 7) {
                            DxfParameter styleName = DxfParameterFactory.create(pendingToken.getGroupCode(),
                                    pendingToken);
                            table.getTextStyleNames().addItem((StringParameter) styleName);
                            pendingToken = reader.nextToken();
                        }
                    }
                    break;
                case 140:
                    {
                        DoubleParameter height = new DoubleParameter(140);
                        height.readFrom(token);
                        table.getTextHeights().addItem(height);
                        break;
                    }
                case 141:
                    {
                        DoubleParameter height = new DoubleParameter(141);
                        height.readFrom(token);
                        table.getRowHeights().addItem(height);
                        break;
                    }
                case 142:
                    {
                        DoubleParameter width = new DoubleParameter(142);
                        width.readFrom(token);
                        table.getColumnWidths().addItem(width);
                        break;
                    }
                // Cells are read as a run: each 171 starts a TableCell, whose read returns the
                // next token, until a token other than 171 appears.
                case 171:
                    while (token.getCode() == 171) {
                        TableCell cell = new TableCell();
                        token = cell.read(token, reader);
                        table.getCells().addItem(cell);
                    }
                    pendingToken = token;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(ClipBoundaryEntity clip) {
        // pendingToken is cleared on every call. A 14 starts a pending vertex tagged 14 and 24,
        // and a 24 sets its Y and appends it to the clip vertices; a 24 with no pending vertex is
        // ignored.
        pendingToken = null;
        switch (token.getGroupCode()) {
            case 14:
                clip.setPendingVertex(Point2D.create(14, 24));
                clip.getPendingVertex().getXParameter().setRawValue(Double.valueOf(token.getDoubleValue()));
                break;
            case 24:
                if (clip.getPendingVertex() != null) {
                    clip.getPendingVertex().getYParameter().setRawValue(Double.valueOf(token.getDoubleValue()));
                    clip.getClipVertices().addItem(clip.getPendingVertex());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(ArcData arc) {
        // Arc tokens are read with no subclass check. Each 10 opens a centre with only X set, and
        // 20 and 30 complete the latest centre, so they need a 10 before them.
        pendingToken = null;
        switch (token.getGroupCode()) {
            case 10:
                {
                    Point3D center = new Point3D();
                    center.setX(token.getDoubleValue());
                    arc.getCenters().addItem(center);
                    break;
                }
            case 20:
                ((Point3D) arc.getCenters().get_Item(arc.getCenters().size() - 1)).setY(token.getDoubleValue());
                break;
            case 30:
                ((Point3D) arc.getCenters().get_Item(arc.getCenters().size() - 1)).setZ(token.getDoubleValue());
                break;
            case 40:
                arc.setStartAngle(token.getDoubleValue());
                break;
            case 41:
                arc.setEndAngle(token.getDoubleValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void visitEntity(LeaderContextData context) {
        pendingToken = null;
        // A 302 starts one leader root. The loop reads a token before testing it, so the 302
        // itself is not stored, and the loop runs until a 304 group code; pendingToken then holds
        // that 304 token.
        if (token.getGroupCode() == 302) {
            LeaderRoot root = new LeaderRoot();
            while (token.getGroupCode() != 304) {
                token = reader.nextToken();
                switch (token.getGroupCode()) {
                    case 10:
                        root.getConnectionPoint().setX(token.getDoubleValue());
                        continue;
                    case 11:
                        root.getDirection().setX(token.getDoubleValue());
                        continue;
                    case 12:
                        root.getBreakStartPoint().setX(token.getDoubleValue());
                        continue;
                    case 13:
                        root.getBreakEndPoint().setX(token.getDoubleValue());
                        continue;
                    case 20:
                        root.getConnectionPoint().setY(token.getDoubleValue());
                        continue;
                    case 21:
                        root.getDirection().setY(token.getDoubleValue());
                        continue;
                    case 22:
                        root.getBreakStartPoint().setY(token.getDoubleValue());
                        continue;
                    case 23:
                        root.getBreakEndPoint().setY(token.getDoubleValue());
                        continue;
                    case 30:
                        root.getConnectionPoint().setZ(token.getDoubleValue());
                        continue;
                    case 31:
                        root.getDirection().setZ(token.getDoubleValue());
                        continue;
                    case 32:
                        root.getBreakStartPoint().setZ(token.getDoubleValue());
                        continue;
                    case 33:
                        root.getBreakEndPoint().setZ(token.getDoubleValue());
                        continue;
                    case 40:
                        root.setLandingDistance(token.getDoubleValue());
                        continue;
                    case 90:
                        root.setLeaderIndex(token.getIntValue());
                        continue;
                    case 290:
                        root.setConnectionPointValid(token.getBooleanValue());
                        continue;
                    case 291:
                        root.setDoglegEnabled(token.getBooleanValue());
                        continue;
                    // Unlisted codes are skipped without being stored; only a 304 ends the loop.
                    default:
                        continue;
                }
            }
            context.setLeaderRoot(root);
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(MultiLeader leader) {
        // Group code that closes a leader line block
        int endMarker = 305;
        // pendingToken is cleared first. A 300 then reads the whole context block, the leader root
        // and the leader line in one call.
        pendingToken = null;
        // The context loop reads a token before testing it, so the 300 itself is not stored, and
        // the loop stops on a 302 or a 301.
        if (token.getGroupCode() == 300) {
            LeaderContextData context = new LeaderContextData();
            while (token.getGroupCode() != 302 && token.getGroupCode() != 301) {
                token = reader.nextToken();
                switch (token.getGroupCode()) {
                    case 10:
                        context.getContentBasePoint().setX(token.getDoubleValue());
                        continue;
                    case 11:
                        context.getTextNormal().setX(token.getDoubleValue());
                        continue;
                    case 12:
                        context.getTextLocation().setX(token.getDoubleValue());
                        continue;
                    case 13:
                        context.getTextDirection().setX(token.getDoubleValue());
                        continue;
                    case 14:
                        context.getBlockNormal().setX(token.getDoubleValue());
                        continue;
                    case 15:
                        context.getBlockPosition().setX(token.getDoubleValue());
                        continue;
                    case 16:
                        context.getBlockScale().setX(token.getDoubleValue());
                        continue;
                    case 20:
                        context.getContentBasePoint().setY(token.getDoubleValue());
                        continue;
                    case 21:
                        context.getTextNormal().setY(token.getDoubleValue());
                        continue;
                    case 22:
                        context.getTextLocation().setY(token.getDoubleValue());
                        continue;
                    case 23:
                        context.getTextDirection().setY(token.getDoubleValue());
                        continue;
                    case 24:
                        context.getBlockNormal().setY(token.getDoubleValue());
                        continue;
                    case 25:
                        context.getBlockPosition().setY(token.getDoubleValue());
                        continue;
                    case 26:
                        context.getBlockScale().setY(token.getDoubleValue());
                        continue;
                    case 30:
                        context.getContentBasePoint().setZ(token.getDoubleValue());
                        continue;
                    case 31:
                        context.getTextNormal().setZ(token.getDoubleValue());
                        continue;
                    case 32:
                        context.getTextLocation().setZ(token.getDoubleValue());
                        continue;
                    case 33:
                        context.getTextDirection().setZ(token.getDoubleValue());
                        continue;
                    case 34:
                        context.getBlockNormal().setZ(token.getDoubleValue());
                        continue;
                    case 35:
                        context.getBlockPosition().setZ(token.getDoubleValue());
                        continue;
                    case 36:
                        context.getBlockScale().setZ(token.getDoubleValue());
                        continue;
                    case 40:
                        context.setOverallScale(token.getDoubleValue());
                        continue;
                    case 41:
                        context.setTextHeight(token.getDoubleValue());
                        continue;
                    case 42:
                        context.getTextRotation().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 43:
                        context.getTextWidth().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 44:
                        context.getTextDefinedHeight().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 45:
                        context.getLineSpacingFactor().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 46:
                        context.getBlockRotation().readFrom(token);
                        continue;
                    // Each 47 appends one more block transform value rather than replacing the
                    // last.
                    case 47:
                        {
                            DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(47);
                            transformValue.readFrom(token);
                            context.getBlockTransform().addItem(transformValue);
                            continue;
                        }
                    case 90:
                        context.getTextColor().setValue(Integer.valueOf(token.getIntValue()));
                        continue;
                    case 91:
                        context.getBackgroundColor().setValue(Integer.valueOf(token.getIntValue()));
                        continue;
                    case 92:
                        context.getBackgroundTransparency().setValue(Integer.valueOf(token.getIntValue()));
                        continue;
                    case 93:
                        context.getBlockColor().readFrom(token);
                        continue;
                    case 110:
                        context.getPlaneOrigin().setX(token.getDoubleValue());
                        continue;
                    case 111:
                        context.getPlaneXAxis().setX(token.getDoubleValue());
                        continue;
                    case 112:
                        context.getPlaneYAxis().setX(token.getDoubleValue());
                        continue;
                    case 120:
                        context.getPlaneOrigin().setY(token.getDoubleValue());
                        continue;
                    case 121:
                        context.getPlaneXAxis().setY(token.getDoubleValue());
                        continue;
                    case 122:
                        context.getPlaneYAxis().setY(token.getDoubleValue());
                        continue;
                    case 130:
                        context.getPlaneOrigin().setZ(token.getDoubleValue());
                        continue;
                    case 131:
                        context.getPlaneXAxis().setZ(token.getDoubleValue());
                        continue;
                    case 132:
                        context.getPlaneYAxis().setZ(token.getDoubleValue());
                        continue;
                    case 140:
                        context.setArrowHeadSize(token.getDoubleValue());
                        continue;
                    case 141:
                        context.getBackgroundScale().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 142:
                        context.getColumnWidth().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 143:
                        context.getColumnGutter().setValue(Double.valueOf(token.getDoubleValue()));
                        continue;
                    case 144:
                        context.getColumnSizes().readFrom(token);
                        continue;
                    case 145:
                        context.setLandingGap(token.getDoubleValue());
                        continue;
                    case 170:
                        context.getLineSpacingStyle().setValue(Short.valueOf(token.getShortValue()));
                        continue;
                    case 171:
                        context.getTextAlignment().setValue(Short.valueOf(token.getShortValue()));
                        continue;
                    case 172:
                        context.getFlowDirection().setValue(Short.valueOf(token.getShortValue()));
                        continue;
                    case 173:
                        context.getColumnType().setValue(Short.valueOf(token.getShortValue()));
                        continue;
                    case 174:
                        context.setTextLeftAttachment(token.getShortValue());
                        continue;
                    case 175:
                        context.setTextRightAttachment(token.getShortValue());
                        continue;
                    case 176:
                        context.setTextAttachmentAlignment(token.getShortValue());
                        continue;
                    case 177:
                        context.setBlockConnectionType(token.getShortValue());
                        continue;
                    case 290:
                        context.setHasMText(token.getBooleanValue());
                        continue;
                    case 291:
                        context.getBackgroundEnabled().setValue(Boolean.valueOf(token.getBooleanValue()));
                        continue;
                    case 292:
                        context.getBackgroundMaskFill().setValue(Boolean.valueOf(token.getBooleanValue()));
                        continue;
                    case 293:
                        context.getTextHeightAutomatic().setValue(Boolean.valueOf(token.getBooleanValue()));
                        continue;
                    case 294:
                        context.getColumnFlowReversed().setValue(Boolean.valueOf(token.getBooleanValue()));
                        continue;
                    case 295:
                        context.getWordBreak().setValue(Boolean.valueOf(token.getBooleanValue()));
                        continue;
                    case 296:
                        context.getHasBlock().readFrom(token);
                        continue;
                    case 297:
                        context.setPlaneNormalReversed(token.getBooleanValue());
                        continue;
                    // Inside the context, a 304 is the default text. It does not end this loop;
                    // only 302 and 301 do.
                    case 304:
                        context.getDefaultText().setValue(token.getStringValue());
                        continue;
                    case 340:
                        context.getTextStyleId().setValue(token.getStringValue());
                        continue;
                    case 341:
                        context.getBlockContentId().readFrom(token);
                        continue;
                    default:
                        continue;
                }
            }
            // The context is attached before the nested reads, so it is kept even when the block
            // stops at a 301.
            leader.setContextData(context);
            // On a 302, the context's own overload reads the leader root up to a 304 and leaves
            // pendingToken on it, and the leader line below starts from that 304.
            if (token.getGroupCode() == 302) {
                visitEntity(context);
                if (token.getGroupCode() == 304) {
                    LeaderLine line = new LeaderLine();
                    // Leader line tokens are read until the 305 end marker. Each 10 opens a vertex
                    // that the following 20 and 30 complete; 11 and 12 replace the break points,
                    // so 21/31 and 22/32 need them first.
                    while (token.getGroupCode() != endMarker) {
                        token = reader.nextToken();
                        switch (token.getGroupCode()) {
                            case 10:
                                {
                                    Point3D vertex = new Point3D();
                                    vertex.setX(token.getDoubleValue());
                                    line.getVertices().addItem(vertex);
                                    continue;
                                }
                            case 11:
                                line.setBreakStartPoint(new Point3D());
                                line.getBreakStartPoint().setX(token.getDoubleValue());
                                continue;
                            case 12:
                                line.setBreakEndPoint(new Point3D());
                                line.getBreakEndPoint().setX(token.getDoubleValue());
                                continue;
                            case 20:
                                ((Point3D) line.getVertices().get_Item(line.getVertices().size() - 1))
                                        .setY(token.getDoubleValue());
                                continue;
                            case 21:
                                line.getBreakStartPoint().setY(token.getDoubleValue());
                                continue;
                            case 22:
                                line.getBreakEndPoint().setY(token.getDoubleValue());
                                continue;
                            case 30:
                                ((Point3D) line.getVertices().get_Item(line.getVertices().size() - 1))
                                        .setZ(token.getDoubleValue());
                                continue;
                            case 31:
                                line.getBreakStartPoint().setZ(token.getDoubleValue());
                                continue;
                            case 32:
                                line.getBreakEndPoint().setZ(token.getDoubleValue());
                                continue;
                            // The indices are built with the factory's two-argument form, passing
                            // 1 as the second argument.
                            case 90:
                                {
                                    IntegerParameter breakIndex = (IntegerParameter) DxfParameterFactory.create(90,
                                            1);
                                    breakIndex.readFrom(token);
                                    line.setBreakPointIndex(breakIndex);
                                    continue;
                                }
                            case 91:
                                {
                                    IntegerParameter lineIndex = (IntegerParameter) DxfParameterFactory.create(91,
                                            1);
                                    lineIndex.readFrom(token);
                                    line.setLeaderLineIndex(lineIndex);
                                    continue;
                                }
                            // The end-marker test keeps the 305 token out of the extra values;
                            // every other unlisted code is stored as a parameter.
                            default:
                                {
                                    if (token.getGroupCode() == endMarker) {
                                        continue;
                                    }
                                    DxfParameter extraValue = DxfParameterFactory.create(token.getCode());
                                    extraValue.readFrom(token);
                                    line.getExtraValues().addItem(extraValue);
                                    continue;
                                }
                        }
                    }
                    // After the 305, an optional 271 gives the leader node's attachment direction.
                    // An optional 303 then starts a block read up to a 301, in which only 272 and
                    // 273 are kept.
                    token = reader.nextToken();
                    if (token.getCode() == 271) {
                        leader.getLeaderData().getLeaderNode().getAttachmentDirection().readFrom(token);
                        token = reader.nextToken();
                    }
                    if (token.getCode() == 303) {
                        while (token.getCode() != 301) {
                            token = reader.nextToken();
                            switch (token.getCode()) {
                                case 272:
                                    leader.getLeaderData().getBottomAttachment().readFrom(token);
                                    continue;
                                case 273:
                                    leader.getLeaderData().getTopAttachment().readFrom(token);
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    // The single leader line read in this call is set on the leader node.
                    leader.getLeaderData().getLeaderNode().setLeaderLine(line);
                }
            }
        }
        // A 330 under AcDbMLeader starts one block attribute, which MLeaderBlockAttribute.read
        // reads on from. This test also runs on whatever token the block above stopped at.
        if ("AcDbMLeader".equals(subclassName) && token.getCode() == 330) {
            MLeaderBlockAttribute attribute = new MLeaderBlockAttribute();
            pendingToken = attribute.read(token, reader);
            leader.getBlockAttributes().addItem(attribute);
        }
    }

    @Override
    public void visitEntity(DetailViewStyle style) {
        // Every non-marker token under AcDbDetailViewStyle is kept as a code/parameter pair, so
        // repeated codes give repeated pairs in stream order.
        if ("AcDbDetailViewStyle".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            style.getProperties().addItem(new KeyValuePair<>(Integer.valueOf(token.getCode()), parameter));
        }
    }

    @Override
    public void visitEntity(BlockPointParameter parameter) {
        // The block parameter overloads share one shape: the AcDbEvalExpr layer first, then a
        // parameter built for each non-100 token and filed by the position of subclassName in
        // KNOWN_CLASSES. For a point parameter, positions 8, 9 and 10 are the generic, one-point
        // and point layers.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 8:
                    parameter.getParameterValues().addItem(value);
                    break;
                case 9:
                    parameter.getOnePointValues().addItem(value);
                    break;
                case 10:
                    parameter.getPointValues().addItem(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockAlignmentGrip grip) {
        // An alignment grip keeps only the tokens at position 11, AcDbBlockAlignmentGrip.
        readEvalExpression((EvalExpression) grip);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            if (KNOWN_CLASSES.indexOf(subclassName) == 11) {
                grip.getGripValues().addItem(value);
            }
        }
    }

    @Override
    public void visitEntity(BlockAlignmentParameter parameter) {
        // Positions 12 and 13 are the two-point and alignment layers.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 12:
                    parameter.getTwoPointValues().addItem(value);
                    break;
                case 13:
                    parameter.getAlignmentValues().addItem(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockRotationParameter parameter) {
        // Positions 12 and 14 are the two-point and rotation layers; under rotation, parameters
        // with codes 305 and 306 are dropped.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 12:
                    parameter.getTwoPointValues().addItem(value);
                    break;
                case 14:
                    if (value.getCode() != 305 && value.getCode() != 306) {
                        parameter.getRotationValues().addItem(value);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockBasePointParameter parameter) {
        // A base point parameter keeps the generic and one-point layers, positions 8 and 9.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 8:
                    parameter.getParameterValues().addItem(value);
                    break;
                case 9:
                    parameter.getOnePointValues().addItem(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockVisibilityParameter parameter) {
        // Positions 8, 9 and 15 feed the generic, one-point and visibility lists.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 8:
                    parameter.getParameterValues().addItem(value);
                    break;
                case 9:
                    parameter.getOnePointValues().addItem(value);
                    break;
                case 15:
                    parameter.getVisibilityValues().addItem(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(AnnotScaleObjectContextData contextData) {
        // Non-marker tokens under AcDbAnnotScaleObjectContextData become parameters in arrival
        // order.
        if (token.getCode() != 100 && "AcDbAnnotScaleObjectContextData".equals(subclassName)) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            contextData.getValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(BlockLinearParameter parameter) {
        // Positions 12 and 16 feed the two-point and linear lists.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 12:
                    parameter.getTwoPointValues().addItem(value);
                    break;
                case 16:
                    parameter.getLinearValues().addItem(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockXYGrip grip) {
        // These grips keep only their AcDbEvalExpr layer; tokens of their own subclasses are not
        // stored.
        readEvalExpression((EvalExpression) grip);
    }

    @Override
    public void visitEntity(BlockPolarGrip grip) {
        readEvalExpression((EvalExpression) grip);
    }

    @Override
    public void visitEntity(BlockLinearGrip grip) {
        readEvalExpression((EvalExpression) grip);
    }

    @Override
    public void visitEntity(BlockVisibilityGrip grip) {
        readEvalExpression((EvalExpression) grip);
    }

    @Override
    public void visitEntity(BlockLookupGrip grip) {
        readEvalExpression((EvalExpression) grip);
    }

    @Override
    public void visitEntity(SolidHistory history) {
        // Non-marker AcDbShHistory tokens become parameters in arrival order.
        if ("AcDbShHistory".equals(subclassName) && token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            history.getValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(SkyBackground background) {
        // Non-marker AcDbSkyBackground tokens become parameters in arrival order.
        if ("AcDbSkyBackground".equals(subclassName) && token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            background.getValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(HistoryPyramid pyramid) {
        // Positions 17 and 18, the history node and pyramid layers, each feed their own list, and
        // a parameter is built only once a position matches.
        readEvalExpression((EvalExpression) pyramid);
        if (token.getCode() != 100) {
            switch (KNOWN_CLASSES.indexOf(subclassName)) {
                case 17:
                    {
                        DxfParameter value = DxfParameterFactory.create(token.getCode());
                        value.readFrom(token);
                        pyramid.getHistoryNodeValues().addItem(value);
                        break;
                    }
                case 18:
                    {
                        DxfParameter value = DxfParameterFactory.create(token.getCode());
                        value.readFrom(token);
                        pyramid.getPyramidValues().addItem(value);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(BlockFlipParameter parameter) {
        // The flip parameter compares the name directly instead of by position, and keeps only
        // AcDbBlock2PtParameter tokens.
        readEvalExpression((EvalExpression) parameter);
        if (token.getCode() != 100 && "AcDbBlock2PtParameter".equals(subclassName)) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            parameter.getTwoPointValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(BlockFlipGrip grip) {
        // Non-marker AcDbBlockFlipGrip tokens go to the flip grip list after the expression layer.
        readEvalExpression((EvalExpression) grip);
        if ("AcDbBlockFlipGrip".equals(subclassName) && token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            grip.getFlipGripValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(AssocNetwork network) {
        // Association tokens are split by layer: AcDbAssocAction tokens go to the action list and
        // AcDbAssocNetwork tokens to the network list, and markers are skipped.
        if ("AcDbAssocAction".equals(subclassName) && token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            network.getActionValues().addItem(value);
        } else if ("AcDbAssocNetwork".equals(subclassName) && token.getCode() != 100) {
            DxfParameter value = DxfParameterFactory.create(token.getCode());
            value.readFrom(token);
            network.getNetworkValues().addItem(value);
        }
    }

    @Override
    public void visitEntity(Material material) {
        // Under AcDbMaterial the whole material is read in one call as a fixed match-then-advance
        // sequence, so a code's meaning depends on where it appears. Codes 42, 72, 3 and 73 to 75
        // serve the diffuse map first and the normal map later. Codes 270 and 271 serve the bump
        // map, luminance or normal map, the generated procedure and U tiling at different points.
        if ("AcDbMaterial".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 1) {
                material.getName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 2) {
                material.getDescription().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 70) {
                material.getAmbientColorMethod().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 40) {
                material.getAmbientColorFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                material.getAmbientColorValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 71) {
                material.getDiffuseColorMethod().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 41) {
                material.getDiffuseColorFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 91) {
                material.getDiffuseColorValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 42) {
                material.getDiffuseMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 72) {
                material.getDiffuseMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 3) {
                material.getDiffuseMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 73) {
                material.getDiffuseMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 74) {
                material.getDiffuseMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 75) {
                material.getDiffuseMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            // Every consecutive 43 here is appended to the diffuse transform, while the normal-map
            // step further down takes a single 43 only.
            while (token.getCode() == 43) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getDiffuseMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 44) {
                material.getSpecularGloss().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 76) {
                material.getSpecularColorMethod().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 45) {
                material.getSpecularColorFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 92) {
                material.getSpecularColorValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 46) {
                material.getSpecularMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 77) {
                material.getSpecularMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 4) {
                material.getSpecularMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 78) {
                material.getSpecularMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 79) {
                material.getSpecularMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 170) {
                material.getSpecularMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            // Every consecutive 47 is appended to the specular map transform.
            while (token.getCode() == 47) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getSpecularMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 48) {
                material.getReflectionMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 171) {
                material.getReflectionMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 6) {
                material.getReflectionMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 172) {
                material.getReflectionMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 173) {
                material.getReflectionMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 174) {
                material.getReflectionMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            while (token.getCode() == 49) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getReflectionMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 140) {
                material.getOpacity().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 141) {
                material.getOpacityMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 175) {
                material.getOpacityMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 7) {
                material.getOpacityMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 176) {
                material.getOpacityMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 177) {
                material.getOpacityMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 178) {
                material.getOpacityMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            while (token.getCode() == 142) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getOpacityMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 143) {
                material.getBumpMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 179) {
                material.getBumpMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 8) {
                material.getBumpMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            // A 270 at this point is the bump projection. The same code after the luminance is the
            // luminance mode, and after the generated colour name it is the U tiling. For example,
            // a bump file name followed by 270 = 1 and 271 = 2 fills the bump projection and
            // tiling.
            if (token.getCode() == 270) {
                material.getBumpMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 271) {
                material.getBumpMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 272) {
                material.getBumpMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            while (token.getCode() == 144) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getBumpMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 145) {
                material.getRefractionIndex().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 146) {
                material.getRefractionMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 273) {
                material.getRefractionMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 9) {
                material.getRefractionMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 274) {
                material.getRefractionMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 275) {
                material.getRefractionMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 276) {
                material.getRefractionMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            while (token.getCode() == 147) {
                DoubleParameter transformValue = (DoubleParameter) DxfParameterFactory.create(token.getCode());
                transformValue.readFrom(token);
                material.getRefractionMapTransform().addItem(transformValue);
                token = reader.nextToken();
            }
            if (token.getCode() == 460) {
                material.getColorBleedScale().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 461) {
                material.getIndirectBumpScale().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 462) {
                material.getReflectanceScale().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 463) {
                material.getTransmittanceScale().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 290) {
                material.getTwoSided().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 464) {
                material.getLuminance().readFrom(token);
                token = reader.nextToken();
            }
            // Luminance mode is the second place where a 270 can be taken.
            if (token.getCode() == 270) {
                material.getLuminanceMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 271) {
                material.getNormalMapMethod().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 465) {
                material.getNormalMapStrength().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 42) {
                material.getNormalMapBlendFactor().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 72) {
                material.getNormalMapSource().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 3) {
                material.getNormalMapFileName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 73) {
                material.getNormalMapProjection().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 74) {
                material.getNormalMapTiling().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 75) {
                material.getNormalMapAutoTransform().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 43) {
                material.getNormalMapTransform().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 293) {
                material.getAnonymous().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 272) {
                material.getGlobalIlluminationMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 273) {
                material.getFinalGatherMode().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 300) {
                material.getGenProcName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 291) {
                material.getGenProcBooleanValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 271) {
                material.getGenProcIntegerValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 469) {
                material.getGenProcRealValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 301) {
                material.getGenProcTextValue().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 292) {
                material.getGenProcTableEnd().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 62) {
                material.getGenProcColorIndex().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 420) {
                material.getGenProcColorRgb().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 430) {
                material.getGenProcColorName().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 270) {
                material.getMapUTile().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 148) {
                material.getTranslucence().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 90) {
                material.getSelfIllumination().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 468) {
                material.getReflectivity().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 93) {
                material.getIlluminationModel().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 94) {
                material.getChannelFlags().readFrom(token);
                token = reader.nextToken();
            }
            if (token.getCode() == 282) {
                material.getMode().readFrom(token);
                token = reader.nextToken();
            }
            // Hands back the first token the sequence did not match.
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(MlineStyle style) {
        // A 71 under AcDbMlineStyle starts the element list, and the 71 value itself is not
        // stored. Each 49 starts an element with its offset, optionally followed by a 62 colour
        // and a 6 linetype. The first token that is not a 49 at an element start is handed back.
        if ("AcDbMlineStyle".equals(subclassName) && token.getCode() != 100 && token.getCode() == 71) {
            token = reader.nextToken();
            while (token.getCode() == 49) {
                MlineStyleElement element = new MlineStyleElement();
                element.getOffset().readFrom(token);
                token = reader.nextToken();
                if (token.getCode() == 62) {
                    element.getColor().readFrom(token);
                    token = reader.nextToken();
                }
                if (token.getCode() == 6) {
                    element.getLineType().readFrom(token);
                    token = reader.nextToken();
                }
                style.getElements().addItem(element);
            }
            pendingToken = token;
        }
    }

    @Override
    public void visitEntity(SectionViewStyle style) {
        // Every non-marker token under AcDbSectionViewStyle is kept as a code/parameter pair in
        // stream order.
        if ("AcDbSectionViewStyle".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            style.getProperties().addItem(new KeyValuePair<>(Integer.valueOf(token.getCode()), parameter));
        }
    }

    @Override
    public void visitEntity(TableStyle style) {
        if ("AcDbTableStyle".equals(subclassName) && token.getCode() != 100) {
            switch (token.getCode()) {
                // A run of 7 tokens starts the cell styles. Each TableCellStyle.read returns the
                // next token, and the run ends at the first token that is not a 7.
                case 7:
                    while (token.getCode() == 7) {
                        TableCellStyle cellStyle = new TableCellStyle();
                        token = cellStyle.read(token, reader);
                        style.getCellStyles().addItem(cellStyle);
                    }
                    pendingToken = token;
                    break;
                // A 280 is read as the version only while the flags field is still empty; once the
                // flags hold a value, a 280 is ignored.
                case 280:
                    if (!style.getFlags().hasValue()) {
                        style.getVersion().readFrom(token);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitEntity(VisualStyle style) {
        // Every non-marker token under AcDbVisualStyle is kept as a code/parameter pair in stream
        // order.
        if ("AcDbVisualStyle".equals(subclassName) && token.getCode() != 100) {
            DxfParameter parameter = DxfParameterFactory.create(token.getCode());
            parameter.readFrom(token);
            style.getProperties().addItem(new KeyValuePair<>(Integer.valueOf(token.getCode()), parameter));
        }
    }

    @Override
    public void visitEntity(PropertySetCollection collection) {
        // A 300 whose string equals the name EnumUtils gives for DxfObjectType 92 starts a
        // property set. The reader moves past the 300, and the set is passed to its accept method
        // with this visitor before being added.
        if (token.getCode() == 300 && StringHelper.areEqual(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 92L))) {
            PropertySet set = new PropertySet();
            token = reader.nextToken();
            set.accept(this);
            collection.getPropertySets().addItem(set);
        }
    }

    @Override
    public void visitEntity(PropertySet set) {
        // The set body is read up to a 309 code. A code 1 matching the name for DxfObjectType 87
        // starts a definition, and other tokens go to readGroupCode. A nested body stops on its
        // own 309 and the advance at the end of each pass steps past it, so only the set's own 309
        // ends this loop. pendingToken is not set.
        while (token.getCode() != 309) {
            if (token.getCode() == 1 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 87L))) {
                set.setDefinition(new PropertyDefinition());
                token = reader.nextToken();
                set.getDefinition().accept(this);
            } else {
                readGroupCode(set, token.getCode());
            }
            token = reader.nextToken();
        }
    }

    @Override
    public void visitEntity(PropertyDefinition definition) {
        // subclassName is cleared here and not restored, so the subclass-gated overloads see an
        // empty name after this until setTableName is called again.
        subclassName = StringHelper.EMPTY;
        while (token.getCode() != 309) {
            // The definition's opening marker is skipped. A 300, 301 or 302 matching the names for
            // object types 88, 89 and 90 opens a single value, a value list or one item, each
            // passed to its own accept call.
            if (token.getCode() == 1 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 87L))) {
                token = reader.nextToken();
                continue;
            }
            if (token.getCode() == 300 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 88L))) {
                definition.setPropertyValue(new PropertyValue());
                token = reader.nextToken();
                definition.getPropertyValue().accept(this);
            } else if (token.getCode() == 301 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 89L))) {
                definition.setPropertyValues(new PropertyValues());
                token = reader.nextToken();
                definition.getPropertyValues().accept(this);
            } else if (token.getCode() == 302 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 90L))) {
                PropertyItem item = new PropertyItem();
                token = reader.nextToken();
                item.accept(this);
                definition.getItems().addItem(item);
            } else {
                readGroupCode(definition, token.getCode());
            }
            token = reader.nextToken();
        }
    }

    @Override
    public void visitEntity(PropertyValue value) {
        // Reads a value body up to its 309, skipping the value's code-1 marker and passing every
        // other token to readGroupCode.
        while (token.getCode() != 309) {
            if (token.getCode() == 1 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 88L))) {
                token = reader.nextToken();
                continue;
            }
            readGroupCode(value, token.getCode());
            token = reader.nextToken();
        }
    }

    @Override
    public void visitEntity(PropertyValues values) {
        // Only code-40 tokens are kept, whole; other tokens up to the 309 are skipped.
        while (token.getCode() != 309) {
            if (token.getCode() == 1 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 91L))) {
                token = reader.nextToken();
                continue;
            }
            if (token.getCode() == 40) {
                values.getValues().addItem(token);
            }
            token = reader.nextToken();
        }
    }

    @Override
    public void visitEntity(PropertyItem item) {
        // The item body follows the same rules as the value body, with the marker for object type
        // 90.
        while (token.getCode() != 309) {
            if (token.getCode() == 1 && StringHelper.matches(token.getStringValue(), EnumUtils.toString(DxfObjectType.class, 90L))) {
                token = reader.nextToken();
                continue;
            }
            readGroupCode(item, token.getCode());
            token = reader.nextToken();
        }
    }

    private Variant readModelerData(ModelerGeometry geometry, Variant dataToken) {
        // Consumes the run of code 1 and code 3 lines, storing each as a string parameter that
        // keeps its code, and returns the first other token. For example, 1, 3, 3, 100 adds three
        // lines and returns the 100.
        for (; dataToken.getCode() == 1 || dataToken.getCode() == 3; dataToken = reader.nextToken()) {
            geometry.addDataLine(createStringParameter(dataToken.getCode(), dataToken.getStringValue()));
        }
        return dataToken;
    }

    private void readXrecordData(AttributeBase attribute) {
        // A 70 is read as up to three flags from consecutive 70 tokens, in first, second, third
        // order, and the first non-70 token is handed back. A 340 adds a secondary attribute id.
        switch (token.getCode()) {
            case 70:
                attribute.getFirstFlag().readFrom(token);
                token = reader.nextToken();
                if (70 == token.getCode()) {
                    attribute.getSecondFlag().readFrom(token);
                    token = reader.nextToken();
                }
                if (70 == token.getCode()) {
                    attribute.getThirdFlag().readFrom(token);
                    token = reader.nextToken();
                }
                pendingToken = token;
                break;
            case 340:
                attribute.getSecondaryAttributeIds().addItem(createStringParameter(340, token.getStringValue()));
                break;
            default:
                break;
        }
    }

    private MTextEntity readEmbeddedMText() {
        // Reads one MText entity from the stream through a fresh EntityReader with an empty name,
        // in the mode that alternateRead picks, and hands back the token where it stopped.
        MTextEntity mText = new MTextEntity();
        EntityReader mTextReader = new EntityReader(reader, StringHelper.EMPTY, 0);
        if (alternateRead) {
            mText.readAlternate(mTextReader);
        } else {
            mText.read(mTextReader);
        }
        pendingToken = mTextReader.getToken();
        return mText;
    }

    private void readDictionary(DictionaryBase dictionary) {
        // Shared by the dictionary overloads. Under AcDbDictionary, a 3 adds a plain-text entry
        // name and a 350 or 360 adds an entry id parameter that keeps its code; names and ids grow
        // separate lists.
        if ("AcDbDictionary".equals(subclassName) && token.getCode() != 100) {
            if (token.getCode() == 3) {
                dictionary.getEntryNames().addItem(token.getText());
            }
            if (token.getCode() == 350 || token.getCode() == 360) {
                StringParameter entryId = (StringParameter) DxfParameterFactory.create(token.getCode());
                entryId.readFrom(token);
                dictionary.getEntryIds().addItem(entryId);
            }
        }
    }

    /**
     * Reads a size value and the run of 310 chunks that follows it.
     */
    protected final Variant readBinaryChunks(DxfParameter sizeParameter,
            BinaryParameter data) {
        return readBinaryChunks(sizeParameter, data, 310);
    }

    public Variant readBinaryChunks(DxfParameter sizeParameter,
            BinaryParameter data, int chunkCode) {
        // Reads the size from the current token, then appends every directly following token with
        // chunkCode to data. It returns the first other token and leaves token on it as well. With
        // no chunk after the size, data is left as it was.
        sizeParameter.readFrom(token);
        token = reader.nextToken();
        while (token.getCode() == chunkCode) {
            data.setData(appendBinaryChunk(data.getData(), token));
            token = reader.nextToken();
        }
        return token;
    }
}
