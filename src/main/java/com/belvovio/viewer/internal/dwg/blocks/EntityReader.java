/*
 * Reads DXF group-code tokens into CAD objects as a visitor: each visitEntity overload sends its
 * object to readEntities or readRecords, and readBlock does the same work for block objects. Each
 * of these pulls tokens from the shared RenderState until a token whose index equals endCode.
 * Inside the loops, subclass markers (100), application-data groups (102), extended data (1000 to
 * 1071) and, in readEntities, codes 101 and 310 get special handling. Other tokens go to a fresh
 * TokenBlockReader that the object accepts, and that reader returns the token to continue from.
 * The current token and table name are inherited fields that persist between calls, so getToken
 * reports where the last read stopped.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.dwg.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition2;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockAlignParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockAttributeEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockCopyAction;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockDeleteAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockFlipParameter;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockGripState;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockInsertEntity;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockLinearGripEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockLookupEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockMirrorParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockMoveAction;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockPropertiesEntity;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockRotationParameter;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockScaleParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockSelectionAction;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockStateEntity;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockStretchAction;
import com.belvovio.viewer.internal.cad.dwg.core.internal.blockmodel.BlockTransformParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockVisibilityParameter;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary.Container2;
import com.belvovio.viewer.internal.cad.dwg.core.internal.containers.ContainerEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.containers.ContainerReference;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable.DataTable;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc.DimensionAssociation;
import com.belvovio.viewer.internal.cad.dwg.core.internal.dispatch.DispatchObject;
import com.belvovio.viewer.internal.cad.dwg.core.internal.dxf2.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dwg.core.internal.dxfconst.ItemCollection3;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.AlphaSpec;
import com.belvovio.viewer.internal.cad.dxf.entities.AppDataEntry;
import com.belvovio.viewer.internal.cad.dxf.entities.ArcEntity2;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.AttributeNode;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.BaseRecord;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.BlockDefinition;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.Bounds;
import com.belvovio.viewer.internal.cad.dxf.entities.BreakData;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.CadRasterImage2;
import com.belvovio.viewer.internal.cad.dxf.entities.CellStyleMap;
import com.belvovio.viewer.internal.cad.dxf.entities.Circle2;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.ColorConvertingConverter;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.ConditionalOperand;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.Countable;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.Dictionary2;
import com.belvovio.viewer.internal.cad.dxf.entities.Dictionary3;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.DwgModelDefinition;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfDictionary;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.DxfLayoutObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfPolyline;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfText;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfVbaProject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfViewport;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.ExtendedEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.GeoDataObject;
import com.belvovio.viewer.internal.cad.dxf.entities.IdSetObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Index;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.IndexField;
import com.belvovio.viewer.internal.cad.dxf.entities.ItemList;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContext;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderFormat;
import com.belvovio.viewer.internal.cad.dxf.entities.MLine;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle2;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometry;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometryObject;
import com.belvovio.viewer.internal.cad.dxf.entities.MultiLeader;
import com.belvovio.viewer.internal.cad.dxf.entities.NavisworksModelDef;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.NodeWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.Ole2FrameEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.OleFrameEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.PairOperands;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.PairOperandsB;
import com.belvovio.viewer.internal.cad.dxf.entities.ProxyObject;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.Rect2;
import com.belvovio.viewer.internal.cad.dxf.entities.Scale2;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.Section;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.SectionObject;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.SeriesNameField;
import com.belvovio.viewer.internal.cad.dxf.entities.SettingsTable;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.SlideRef;
import com.belvovio.viewer.internal.cad.dxf.entities.Solid3dEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.SortentsTable;
import com.belvovio.viewer.internal.cad.dxf.entities.SpatialFilter;
import com.belvovio.viewer.internal.cad.dxf.entities.Spline2;
import com.belvovio.viewer.internal.cad.dxf.entities.SurfaceEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.TextField;
import com.belvovio.viewer.internal.cad.dxf.entities.Trace;
import com.belvovio.viewer.internal.cad.dxf.entities.ValueListObject;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.ViewportEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.VisualStyle;
import com.belvovio.viewer.internal.cad.dwg.core.internal.entities.XPathNode;
import com.belvovio.viewer.internal.cad.dxf.entities.XRecordObject;
import com.belvovio.viewer.internal.c.a.i.internal.fieldrecords.DwgField;
import com.belvovio.viewer.internal.cad.dwg.core.internal.glyphs.GlyphEntity;
import com.belvovio.viewer.internal.c.a.i.internal.fieldcache.HatchEntity;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.core.internal.images.ImageEntity;
import com.belvovio.viewer.internal.cad.core.model.internal.styles.MlineStyle;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity;
import com.belvovio.viewer.internal.cad.dwg.core.internal.region.RegionEntity;
import com.belvovio.viewer.internal.c.a.i.internal.dxfio.EntityTypeRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionManager;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionSettings;
import com.belvovio.viewer.internal.cad.dwg.objects2.CellStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgBackground;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgObject;
import com.belvovio.viewer.internal.cad.dwg.objects2.ImageStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.TextStyle;
import com.belvovio.viewer.internal.core.engine.impl.internal.objects.SunStudy;
import com.belvovio.viewer.internal.cad.dwg.core.internal.table.TableEntity;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.UcsTableRecord;
import com.belvovio.viewer.internal.cad.dwg.core.internal.tables.ViewTableBase;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.tables.TableStyle;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Reading state lives in inherited fields: tokenReader is the token source, currentToken is the
 * token being handled, and tableName is the active subclass name.
 */
public class EntityReader extends DxfObjectVisitor {
    /**
     * Token index that ends every read loop here. readBlock and readEntities also pass it on to
     * each TokenBlockReader they create, but readRecords does not.
     */
    private final int endCode;

    /**
     * Only stores the source, the starting table name and the terminator. No token is read until
     * one of the read methods runs, and each read method starts by pulling a fresh token.
     */
    public EntityReader(RenderState reader, String tableName, int endCode) {
        this.tokenReader = reader;
        this.tableName = tableName;
        this.endCode = endCode;
    }

    /**
     * After a read loop ends normally, this is the token whose index equalled endCode. After the
     * early return in readEntities, it is the subclass marker that stopped the read.
     */
    public final Variant getToken() {
        return this.currentToken;
    }


    /**
     * Most overloads in this class hand their object to readEntities. The PairOperandsB, Bounds
     * and ConditionalOperand overloads use readRecords instead.
     */
    @Override
    public void visitEntity(Solid3dEntity x) {
        readEntities(x);
    }

    @Override
    public void visitEntity(ArcEntity2 x) {
        readEntities(x);
    }

    @Override
    public void visitEntity(RegionEntity x) {
        readEntities(x);
    }

    @Override
    public void visitEntity(SortentsTable x) {
        readEntities(x);
    }

    @Override
    public void visitEntity(PairOperands x) {
        readEntities(x);
    }

    /**
     * Sends this object to readRecords, which stores every token as an application-data entry
     * instead of applying special-code handling.
     */
    @Override
    public void visitEntity(PairOperandsB x) {
        readRecords(x);
    }

    @Override
    public void visitEntity(Bounds x) {
        this.readRecords(x);
    }

    @Override
    public void visitEntity(ConditionalOperand x) {
        this.readRecords(x);
    }

    /**
     * On entry the current token is the 102 code that opened the group. readEntry on the object's
     * settings consumes tokens and returns the token after them. If that returned token again has
     * index 102, it is added to the object's entries and the reader advances once; if the next
     * token's index is not 0, it is also recorded and the reader advances once more. currentToken
     * always ends on an unconsumed token, which is why callers use continue afterwards.
     */
    private void readAppData(CadObject x) {
        this.currentToken = x.getSettings().readEntry(this.tokenReader, this.currentToken, this.tableName);
        if (this.currentToken.getIndex() == 102) {
            x.getEntries().addItem(this.currentToken);
            this.currentToken = this.tokenReader.nextToken();
            if (this.currentToken.getIndex() != 0) {
                x.getEntries().addItem(this.currentToken);
                this.currentToken = this.tokenReader.nextToken();
            }
        }
    }

    /**
     * Unlike readEntities, this loop never returns early, and it does not call applyToTableEntry.
     * Instead, each token is first copied into every named entry collection that declares the
     * token's code. Before the loop, tableName is reset from the object's entity type name, for
     * example "AcDbLine" for a LINE object. An unmapped name gives the empty-string constant.
     */
    @Override
    public void readBlock(CadObject x) {
        this.currentToken = this.tokenReader.nextToken();
        this.tableName = DxfEntityUtils.getEntityTypeName(x);

        while (this.currentToken.getIndex() != this.endCode) {

            int codeToken = this.currentToken.getHandle();
            // The keys are copied into a list so each entry collection can be reached by position.
            // One token may update several collections when more than one declares the same code.
            ObjectList<String> list = new ObjectList<String>(x.entriesByName.getKeys());
            for (int i = 0; i < x.entriesByName.size(); i++) {
                if (x.entriesByName.get_Item(list.get_Item(i)).containsCode(codeToken)) {
                    x.entriesByName.get_Item(list.get_Item(i)).getItem(codeToken).setValue(this.currentToken);
                }
            }

            // A subclass marker replaces the table name with the marker's text. Because there is
            // no continue here, the marker itself still goes through the TokenBlockReader step
            // below.
            if (this.currentToken.getIndex() == 100) {

                this.tableName = this.currentToken.getTextValue();
            } else {
                if (this.currentToken.getHandle() == 102) {
                    this.readAppData(x);
                    // readAppData has already moved currentToken past the group, so the loop
                    // restarts to test the new token against endCode and the special codes.
                    continue;
                }

                // codes 1000..1071 are read by the object factory
                if (this.currentToken.getHandle() >= 1000 && this.currentToken.getHandle() <= 1071) {
                    // The object factory consumes the extended-data run and returns the first
                    // token after it, which becomes the current token without being dispatched
                    // here.
                    this.currentToken = x.getObjectFactory().readObject(this.tokenReader, this.currentToken);
                    continue;
                }
            }

            // This call passes true where readEntities passes false, and a new reader is built for
            // every token. Setting the table name lets the object's accept method handle the code
            // under the current subclass.
            TokenBlockReader reader = new TokenBlockReader(this.tokenReader, this.currentToken, true, this.endCode);
            reader.setTableName(this.tableName);
            x.accept(reader);
            Variant nextToken = reader.getNextToken();
            // When the reader hands back no token, the loop pulls the next one itself, so every
            // iteration moves forward by at least one token.
            if (nextToken == null) {
                nextToken = this.tokenReader.nextToken();
            }

            this.currentToken = nextToken;
        }

    }

    /**
     * This loop can stop early when a subclass marker names a type known to EntityTypeRegistry.
     * Ordinary tokens are first applied through applyToTableEntry and then dispatched to the
     * object through a TokenBlockReader.
     */
    @Override
    public void readEntities(CadObject x) {
        this.currentToken = this.tokenReader.nextToken();

        while (this.currentToken.getIndex() != this.endCode) {
            // The code is captured before any branch runs, so applyToTableEntry receives the code
            // of the token that started this iteration.
            int codeToken = this.currentToken.getHandle();

            if (this.currentToken.getIndex() == 100) {
                this.tableName = this.currentToken.getTextValue();
                // When the marker names a registered object type, the read returns with
                // currentToken still on that marker, leaving it for the caller. The exception is
                // an object whose origin name equals the ItemCollection3 value 14 rendered as a
                // string: that object keeps reading past such markers.
                if (EntityTypeRegistry.hasObjectType(this.tableName) && !StringHelper.equalsIgnoreCase(x.origin.getName(), EnumUtils.toString(ItemCollection3.class, 14L))) {
                    return;
                }
            } else {
                if (this.currentToken.getHandle() == 102) {
                    this.readAppData(x);
                    continue;
                }

                // codes 1000..1071 are read by the object factory
                if (this.currentToken.getHandle() >= 1000 && this.currentToken.getHandle() <= 1071) {
                    this.currentToken = x.getObjectFactory().readObject(this.tokenReader, this.currentToken);
                    continue;
                }

                // A 310 token with text sets a visual style, but only when the object is a
                // DwgEntity and the active subclass is exactly "AcDbEntity". tryCast yields null
                // for other objects, and the branch then does nothing. With no continue, the same
                // 310 token still goes through applyToTableEntry and the TokenBlockReader below.
                if (this.currentToken.getHandle() == 310 && this.currentToken.getText() != null) {
                    DwgEntity dwgEntity = TypeHelper.tryCast(x, DwgEntity.class);
                    if (dwgEntity != null) {
                        if ("AcDbEntity".equals(this.tableName)) {
                            dwgEntity.setVisualStyle(this.readSubentity(dwgEntity.getSubclassName(), this.currentToken));
                        }
                    }
                } else if (this.currentToken.getHandle() == 101) {
                    // The object's state reads the value that starts at this 101 token and returns
                    // the next unread token. The loop continues so that token is checked from the
                    // top.
                    this.currentToken = x.getState().readValue(this.tokenReader, this.currentToken);
                    continue;
                }

            }

            // This step runs for every token that reaches this point, including subclass markers
            // that did not cause a return and 310 tokens.
            this.applyToTableEntry(x, codeToken);
            TokenBlockReader reader = new TokenBlockReader(this.tokenReader, this.currentToken, false, this.endCode);
            reader.setTableName(this.tableName);
            x.accept(reader);
            Variant nextToken = reader.getNextToken();
            // The comparison is by reference. Getting back the exact token object that went in
            // means the reader did not advance, and looping again would hand it the same token.
            // The structure error is thrown instead.
            if (this.currentToken == nextToken) {
                throw new ImageFormatException("Can not read an image. The structure of the file is unexpected.");
            } else {
                Variant token = nextToken;
                if (token == null) {
                    token = this.tokenReader.nextToken();
                }

                this.currentToken = token;
            }
        }
    }

    /**
     * Every token, including 100 and 102 codes, is wrapped in a new AppDataEntry appended to the
     * object factory's item list before it is dispatched. No special codes are handled here, and
     * tableName is never changed. For example, a run of three tokens before the end code adds
     * three entries, each holding one token. The TokenBlockReader is built without endCode, unlike
     * in readBlock and readEntities.
     */
    public final void readRecords(CadObject x) {
        this.currentToken = this.tokenReader.nextToken();

        while (this.currentToken.getIndex() != this.endCode) {
            AppDataEntry appDataEntry = new AppDataEntry();
            appDataEntry.getEntries().addItem(this.currentToken);
            x.getObjectFactory().getItems().addItem(appDataEntry);
            TokenBlockReader reader = new TokenBlockReader(this.tokenReader, this.currentToken, false);
            reader.setTableName(this.tableName);
            x.accept(reader);
            Variant nextToken = reader.getNextToken();
            // As in readBlock, a missing returned token makes the loop read one more token itself.
            // This loop has no check for a reader that returns the same token.
            if (nextToken == null) {
                nextToken = this.tokenReader.nextToken();
            }

            this.currentToken = nextToken;
        }

    }

    /**
     * Table-base objects reached through visitEntity use this class's readEntities. The visitBlock
     * overload further down uses the base class version instead.
     */
    @Override
    public void visitEntity(ViewTableBase x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Circle2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Countable x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DxfVbaProject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DwgModelDefinition x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SunStudy x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SeriesNameField x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(TableEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(IndexField x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SectionManager x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SectionSettings x) {
        this.readEntities(x);
    }

    /**
     * Attribute definitions use readEntities, so a subclass marker that names a registered object
     * type ends their read and leaves that marker current.
     */
    @Override
    public void visitEntity(AttributeDefinition x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockStretchAction x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockMoveAction x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockStateEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockSelectionAction x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockPropertiesEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(AttributeDefinition2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(IdSetObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ImageEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Section x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DxfViewport x) {
        this.readEntities(x);
    }

    /**
     * Block references are read by the same loop as plain entities. Their extended data and 102
     * groups are consumed inside readEntities before any token reaches the TokenBlockReader.
     */
    @Override
    public void visitEntity(BlockReference x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ProxyObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(TextStyle x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ImageStyle x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(CellStyle x) {
        this.readEntities(x);
    }

    /**
     * The general object type uses the same readEntities path as the more specific overloads, and
     * the overload the compiler picks depends on the static type at the call site.
     */
    @Override
    public void visitEntity(DwgObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(NavisworksModelDef x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DwgBackground x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DataTable x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SpatialFilter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(XPathNode x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Dictionary2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(CadRasterImage2 x) {
        this.readEntities(x);
    }

    /**
     * Hatch entities also pass through readEntities, where a 310 token with text sets a visual
     * style only while the table name is "AcDbEntity".
     */
    @Override
    public void visitEntity(HatchEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DwgField x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(GeoDataObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Container2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ContainerEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Index x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Rect2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ColorConvertingConverter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(LinetypeTableRecord x) {
        this.readEntities(x);
    }

    /**
     * Polylines are read as one object here. The separate vertex objects that createEntity in
     * DxfEntityUtils can build are not created by this reader.
     */
    @Override
    public void visitEntity(DxfPolyline x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(MTextEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DxfText x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SlideRef x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SurfaceEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ModelerGeometryObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ModelerGeometry x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Ole2FrameEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(OleFrameEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DxfLayoutObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ExtendedEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(AlphaSpec x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(TextField x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(MLine x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(PolylineEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Trace x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(NodeWriter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Spline2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DispatchObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SectionObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(MultiLeader x) {
        this.readEntities(x);
    }

    /**
     * Viewport and view table records use readEntities like the other table records, so
     * applyToTableEntry sees each of their codes before dispatch.
     */
    @Override
    public void visitEntity(ViewportTableRecord x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ViewTableRecord x) {
        this.readEntities(x);
    }

    /**
     * This explicitly calls the base class's readEntities, which bypasses the override in this
     * class with its early return and its check for a reader that does not advance.
     */
    @Override
    public void visitBlock(ViewTableBase x) {
        super.readEntities(x);
    }

    @Override
    public void visitEntity(UcsTableRecord x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(XRecordObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(DimensionAssociation x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BreakData x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ContainerReference x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ModelDocViewStyle x) {
        this.readEntities(x);
    }

    /**
     * Dynamic-block parameters and actions in the overloads from here on all go through
     * readEntities with the same endCode given to the constructor.
     */
    @Override
    public void visitEntity(BlockAttributeEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockScaleParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockVisibilityParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockRotationParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockTransformParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockCopyAction x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(GlyphEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockDeleteAction x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockFlipParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockLookupEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockGripState x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockMirrorParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockAlignParameter x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockLinearGripEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Dictionary3 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ItemList x) {
        this.readEntities(x);
    }

    /**
     * Base records use readEntities rather than readRecords, so their tokens are applied to the
     * table entry and are not wrapped as application-data entries.
     */
    @Override
    public void visitEntity(BaseRecord x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockInsertEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(BlockDefinition x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(SettingsTable x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(MlineStyle x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ViewportEntity x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(Scale2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ModelDocViewStyle2 x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(TableStyle x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(VisualStyle x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(CellStyleMap x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(ValueListObject x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(LeaderFormat x) {
        this.readEntities(x);
    }

    /**
     * The dictionary types all share the readEntities path, and the entry pairs inside them are
     * handled by the object's accept method through the TokenBlockReader.
     */
    @Override
    public void visitEntity(DxfDictionary x) {
        this.readEntities(x);
    }

    @Override
    public void visitEntity(AttributeNode x) {
        this.readEntities(x);
    }

    /**
     * The final overload follows the same pattern. Any new overload that should store raw tokens
     * must call readRecords instead of readEntities.
     */
    @Override
    public void visitEntity(LeaderContext x) {
        this.readEntities(x);
    }
}
