/*
 * Base visitor for DXF readers. It holds the token stream, the current lookahead token and a table
 * name as protected state for subclasses. applyToTableEntry routes the current token to a
 * parameter registered for a table and group code. A large set of ContentVisitor visit methods is
 * overridden with empty bodies, so visiting those types through this class reads nothing and a
 * subclass overrides only the types it parses. None of the fields is assigned here; subclasses set
 * tokenReader, currentToken and tableName before use.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.drawing.io.internal.actions.BlockScaleAction;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition2;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BaseRecord;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BigNumber;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockAttributeEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BlockAttributeSet;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockLinearGripEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BlockLookupParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockMoveAction;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BlockPointParameter;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.BlockPolarParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockRotationParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockSelectionAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockStretchAction;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.Bounds;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.CrossPaintContext;
import com.belvovio.viewer.internal.cad.dxf.entities.Dictionary3;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.ExtendedObject;
import com.belvovio.viewer.internal.cad.dxf.entities.ItemList;
import com.belvovio.viewer.internal.cad.drawing.io.internal.blockmodel.PairOperandsB;
import com.belvovio.viewer.internal.cad.dxf.entities.Scale2;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc.DimensionAssociation;
import com.belvovio.viewer.internal.cad.drawing.io.internal.dispatch.DispatchEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.ANSI_ENCODING;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.AlphaSpec;
import com.belvovio.viewer.internal.cad.dxf.entities.ArcEntity2;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockInsertEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.cad.dxf.entities.BreakData;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.CadRasterImage2;
import com.belvovio.viewer.internal.cad.dxf.entities.CellStyleMap;
import com.belvovio.viewer.internal.cad.dxf.entities.Circle2;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.Countable;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.DictionaryRecord;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.DictionaryVar;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.DrawingObject;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.DwgRasterEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.DwgSolidEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfDictionary;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfPolyline;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfVbaProject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfViewport;
import com.belvovio.viewer.internal.cad.dxf.entities.GeoDataObject;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.GroupObject;
import com.belvovio.viewer.internal.cad.dxf.entities.IdSetObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Index;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.IndexField;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.LayerFilter;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.LayoutObject;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContext;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContextData;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderFormat;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderLine2;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.LightEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.MLine;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.MaterialObject;
import com.belvovio.viewer.internal.cad.core.model.internal.styles.MlineStyle;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle2;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.ModelDocument;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometry;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometryObject;
import com.belvovio.viewer.internal.cad.dxf.entities.MultiLeader;
import com.belvovio.viewer.internal.cad.dxf.entities.NavisworksModelDef;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.NodeWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.Ole2FrameEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.OleFrameEntity;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.PlotSettings;
import com.belvovio.viewer.internal.cad.dxf.entities.ProxyObject;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.Rect2;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.Section;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.SectionView;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.SeriesNameField;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.SlideRef;
import com.belvovio.viewer.internal.cad.dxf.entities.Solid3dEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.SortentsTable;
import com.belvovio.viewer.internal.cad.dxf.entities.SpatialFilter;
import com.belvovio.viewer.internal.cad.dxf.entities.Spline2;
import com.belvovio.viewer.internal.cad.dxf.entities.SurfaceEntity;
import com.belvovio.viewer.internal.c.a.i.internal.tables.TableStyle;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.TextField;
import com.belvovio.viewer.internal.cad.dxf.entities.Trace;
import com.belvovio.viewer.internal.cad.drawing.io.internal.entities.XPathNode;
import com.belvovio.viewer.internal.cad.dxf.entities.XRecordObject;
import com.belvovio.viewer.internal.c.a.i.internal.fieldcache.HatchEntity;
import com.belvovio.viewer.internal.c.a.i.internal.fieldrecords.DwgField;
import com.belvovio.viewer.internal.cad.drawing.io.internal.nodes.AttributeNode;
import com.belvovio.viewer.internal.cad.dwg.objects2.CellStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgBackground;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgObject;
import com.belvovio.viewer.internal.cad.dwg.objects2.ImageStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.TextStyle;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionManager;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionSettings;
import com.belvovio.viewer.internal.core.engine.impl.internal.objects.SunStudy;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable.DataTable;
import com.belvovio.viewer.internal.cad.dxf.entities.ValueListObject;
import com.belvovio.viewer.internal.cad.drawing.io.internal.viewtable.AppIdTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.cad.drawing.io.system.collections.generic.Dictionary2;

public class DxfObjectVisitor extends ContentVisitor {

    /**
     * applyToTableEntry reads this token but never advances it, so the caller must move on with
     * tokenReader.next() itself.
     */
    protected Variant currentToken;
    /**
     * Key of the outer lookup in applyToTableEntry; if entriesByName has no entry under it, every
     * call does nothing.
     */
    protected String tableName;
    protected RenderState tokenReader;

    /**
     * entriesByName maps a table name to a Dictionary2 keyed by boxed group code, which maps to
     * the DxfParameter that takes the token. Example: with fieldType 70, the parameter stored
     * under Integer 70 for tableName receives currentToken through applyValue. If either key is
     * missing, the token is dropped silently. The one-element arrays are out parameters for
     * tryGetValue, and the && keeps the inner lookup from running while layerMap[0] is still null.
     */
    protected final void applyToTableEntry(CadObject tableObject, int fieldType) {
        Dictionary2[] layerMap = {null};
        DxfParameter[] param = {null};
        if (tableObject.entriesByName.tryGetValue(tableName, layerMap)
                && layerMap[0].tryGetValue(Integer.valueOf(fieldType), param)) {
            param[0].applyValue(currentToken);
        }
    }

    /**
     * From here to the end of the class every override has an empty body: it consumes no tokens,
     * changes no fields and leaves the visited object as it was.
     */
    @Override
    public void visitEntity(ArcEntity2 n) {
    }

    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.io.internal.elements.ElementEntity n) {
    }

    @Override
    public void visitEntity(SortentsTable n) {
    }

    @Override
    public void visitEntity(Solid3dEntity n) {
    }

    @Override
    public void visitEntity(SlideRef n) {
    }

    @Override
    public void visitEntity(SurfaceEntity n) {
    }

    @Override
    public void visitEntity(ModelerGeometryObject n) {
    }

    @Override
    public void visitEntity(ModelerGeometry n) {

    }

    @Override
    public void visitEntity(Ole2FrameEntity n) {
    }

    @Override
    public void visitEntity(OleFrameEntity n) {
    }

    @Override
    public void visitEntity(DwgRasterEntity n) {
    }

    @Override
    public void visitEntity(AlphaSpec n) {
    }

    @Override
    public void visitEntity(DwgSolidEntity n) {
    }

    @Override
    public void visitEntity(TextField n) {

    }

    @Override
    public void visitEntity(DrawingObject n) {
    }

    /**
     * visitEntity(CadObject) and readBlock(CadObject) are separate entry points for one type, both
     * empty. A subclass must override whichever one its caller invokes, and applyToTableEntry
     * takes a CadObject for that work.
     */
    @Override
    public void visitEntity(CadObject n) {
    }

    @Override
    public void readBlock(CadObject n) {
    }

    /**
     * DxfBlockReader implements this same signature to read a whole block. Here it does nothing,
     * so a subclass that does not override it leaves block contents unread and currentToken short
     * of ENDBLK.
     */
    @Override
    public void visitEntity(DxfObjectData n, boolean binary) {
    }

    /**
     * AppIdTableRecord has two entry points, this visitEntity and the visitBlock further down;
     * overriding only one leaves the other empty.
     */
    @Override
    public void visitEntity(AppIdTableRecord n) {

    }

    @Override
    public void visitEntity(Circle2 n) {

    }

    @Override
    public void visitEntity(Countable n) {
    }

    @Override
    public void visitEntity(DxfVbaProject n) {
    }

    @Override
    public void visitEntity(ModelDocument n) {
    }

    @Override
    public void visitEntity(SunStudy n) {
    }

    @Override
    public void visitEntity(SeriesNameField n) {

    }

    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.io.internal.spatial.SpatialEntity n) {
    }

    @Override
    public void visitEntity(IndexField n) {

    }

    @Override
    public void visitEntity(SectionManager n) {

    }

    @Override
    public void visitEntity(SectionSettings n) {
    }

    /**
     * AttributeDefinition and AttributeDefinition2 are distinct overloads. Java picks one by the
     * argument's static type, so overriding one does not change the other.
     */
    @Override
    public void visitEntity(AttributeDefinition n) {

    }

    @Override
    public void visitEntity(BigNumber n) {
    }

    @Override
    public void visitEntity(BaseRecord n) {
    }

    @Override
    public void visitEntity(BlockAttributeSet n) {
    }

    @Override
    public void visitEntity(PairOperandsB n) {
    }

    @Override
    public void visitEntity(Bounds n) {
    }

    @Override
    public void visitEntity(AttributeDefinition2 n) {
    }

    @Override
    public void visitEntity(IdSetObject n) {
    }

    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.io.internal.images.ImageEntity n) {

    }

    @Override
    public void visitEntity(Section n) {
    }

    /**
     * DxfViewport is handled apart from ViewportTableRecord further down; each needs its own
     * override.
     */
    @Override
    public void visitEntity(DxfViewport n) {

    }

    @Override
    public void visitEntity(ProxyObject n) {

    }

    @Override
    public void visitEntity(TextStyle n) {
    }

    @Override
    public void visitEntity(ImageStyle n) {
    }

    @Override
    public void visitEntity(CellStyle n) {
    }

    /**
     * General overloads such as DwgObject or DrawingObject do not receive calls whose argument's
     * static type has its own, more specific overload here, since Java picks the most specific
     * applicable overload at compile time.
     */
    @Override
    public void visitEntity(DwgObject n) {
    }

    @Override
    public void visitEntity(NavisworksModelDef n) {
    }

    @Override
    public void visitEntity(DwgBackground n) {
    }

    @Override
    public void visitEntity(DataTable n) {
    }

    @Override
    public void visitEntity(SpatialFilter n) {
    }

    @Override
    public void visitEntity(XPathNode n) {
    }

    /**
     * DictionaryRecord here and Dictionary3, DictionaryVar and DxfDictionary below each have their
     * own handler; overriding one dictionary type leaves the rest unread.
     */
    @Override
    public void visitEntity(DictionaryRecord n) {
    }

    @Override
    public void visitEntity(CadRasterImage2 n) {
    }

    @Override
    public void visitEntity(HatchEntity n) {
    }

    @Override
    public void visitEntity(DwgField n) {
    }

    @Override
    public void visitEntity(GeoDataObject n) {

    }

    /**
     * Container1, Container2 and Container3 come from different packages and are named fully
     * qualified; each is its own overload.
     */
    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary.Container2 n) {
    }

    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.io.internal.containers.Container1 n) {
    }

    @Override
    public void visitEntity(Index n) {
    }

    @Override
    public void visitEntity(ModelDocViewStyle n) {

    }

    @Override
    public void visitEntity(Rect2 n) {

    }

    /**
     * This table record and the viewport, view and UCS table records below have empty handlers. A
     * subclass filling them from currentToken can use applyToTableEntry.
     */
    @Override
    public void visitEntity(LinetypeTableRecord n) {
    }

    /**
     * DxfPolyline and the PolylineEntity overload further down are separate types with separate
     * handlers.
     */
    @Override
    public void visitEntity(DxfPolyline n) {
    }

    @Override
    public void visitEntity(SectionView n) {
    }

    /**
     * MultiLeader and LeaderContextData here, and LeaderFormat, LeaderContext and LeaderLine2
     * further down, are separate overloads. A subclass reading leader data must override each type
     * it meets.
     */
    @Override
    public void visitEntity(MultiLeader n) {

    }

    @Override
    public void visitEntity(LeaderContextData n) {
    }

    @Override
    public void visitEntity(MTextEntity n) {

    }

    @Override
    public void visitEntity(MLine n) {

    }

    /**
     * DxfBlockReader.dispatchEntity appends vertex entities to this type's vertex list, but
     * visiting it through this class reads nothing.
     */
    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity n) {
    }

    @Override
    public void visitEntity(BlockReference n) {

    }

    @Override
    public void visitEntity(Trace n) {

    }

    @Override
    public void visitEntity(Spline2 n) {
    }

    @Override
    public void visitEntity(NodeWriter n) {
    }

    @Override
    public void visitEntity(DispatchEntity n) {
    }

    @Override
    public void visitEntity(ViewportTableRecord n) {
    }

    @Override
    public void visitEntity(ViewTableRecord n) {
    }

    @Override
    public void visitBlock(AppIdTableRecord n) {
    }

    @Override
    public void visitEntity(UcsTableRecord n) {
    }

    @Override
    public void visitEntity(XRecordObject n) {
    }

    @Override
    public void visitEntity(DimensionAssociation n) {
    }

    @Override
    public void visitEntity(BreakData n) {

    }

    @Override
    public void visitEntity(com.belvovio.viewer.internal.cad.drawing.io.internal.containers.Container3 n) {
    }

    @Override
    public void visitEntity(ModelDocViewStyle2 n) {
    }

    @Override
    public void visitEntity(ExtendedObject n) {
    }

    /**
     * The block action, parameter and grip overloads from here through BlockInsertEntity are all
     * empty, so a visitor built on this class ignores each one it does not override.
     */
    @Override
    public void visitEntity(BlockStretchAction n) {
    }

    @Override
    public void visitEntity(BlockMoveAction n) {
    }

    @Override
    public void visitEntity(BlockRotationParameter n) {
    }

    @Override
    public void visitEntity(BlockPointParameter n) {
    }

    @Override
    public void visitEntity(BlockLookupParameter n) {
    }

    @Override
    public void visitEntity(BlockScaleAction n) {
    }

    @Override
    public void visitEntity(BlockSelectionAction n) {
    }

    @Override
    public void visitEntity(BlockLinearGripEntity n) {
    }

    @Override
    public void visitEntity(BlockAttributeEntity n) {
    }

    @Override
    public void visitEntity(ItemList n) {
    }

    @Override
    public void visitEntity(Dictionary3 n) {
    }

    @Override
    public void visitEntity(CrossPaintContext n) {
    }

    @Override
    public void visitEntity(BlockPolarParameter n) {
    }

    @Override
    public void visitEntity(BlockInsertEntity n) {
    }

    @Override
    public void visitEntity(ANSI_ENCODING n) {
    }

    @Override
    public void visitEntity(MlineStyle n) {
    }

    @Override
    public void visitEntity(Scale2 n) {
    }

    @Override
    public void visitEntity(DictionaryVar n) {

    }

    @Override
    public void visitEntity(LeaderFormat n) {
    }

    @Override
    public void visitEntity(ValueListObject n) {
    }

    @Override
    public void visitEntity(CellStyleMap n) {
    }

    @Override
    public void visitEntity(LeaderContext n) {
    }

    @Override
    public void visitEntity(DxfDictionary n) {
    }

    @Override
    public void visitEntity(AttributeNode n) {
    }

    @Override
    public void visitEntity(LeaderLine2 n) {
    }

    @Override
    public void visitEntity(LightEntity n) {
    }

    @Override
    public void visitEntity(LayerFilter n) {
    }

    @Override
    public void visitEntity(TableStyle n) {
    }

    @Override
    public void visitEntity(PlotSettings n) {
    }

    @Override
    public void visitEntity(LayoutObject n) {
    }

    @Override
    public void visitEntity(GroupObject n) {
    }

    /**
     * Last of the empty handlers; like the rest, it returns without touching tokenReader,
     * currentToken or tableName.
     */
    @Override
    public void visitEntity(MaterialObject n) {
    }

}
