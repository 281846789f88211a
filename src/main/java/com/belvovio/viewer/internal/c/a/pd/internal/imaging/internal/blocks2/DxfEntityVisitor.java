/*
 * Defines a visitor base with one overloaded visit method per drawing element type, all with empty
 * bodies, plus a helper that builds byte arrays from DXF typed values. A subclass overrides only
 * the overloads for the element kinds it handles and inherits no-ops for the rest;
 * DxfNameCollector does this for text-bearing kinds. Java picks an overload from the declared type
 * of the argument at compile time, so a caller holding a value typed as a general base type
 * reaches the overload declared for that type, not the one for its runtime class. appendHexData
 * shares no state with the visit methods and can be called on its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ArcEdge;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BodyEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadRasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadViewport2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CircleEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DictionaryVariable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DocumentSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgCellStyleMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgMline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSpline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSubDMesh;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfClassRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfExtensionSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfTableObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EllipseEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityCollections;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ExtendedDataEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ExtrudedSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.FaceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.GeoDataEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.GroupEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandleCollectionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HatchEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.IdSetObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LayerFilterObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LayerIndexObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LayoutObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LightRecordWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LoftedSurfaceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LwPolyline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MTextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MaterialObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ModelDocViewStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ModelerGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ModelerGeometry2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MultiLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MultiLeaderContextData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ObjectWithEntries;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.OleFrameEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.PlotSettingsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ProxyEntityData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RayEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RegionEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RevolvedSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ScaleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SectionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ShapeEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SolidEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SortentsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SpatialFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SpatialIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SurfaceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SweptSurface2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ThreeDSolidEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ToleranceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TraceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.UnderlayReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.VbaProject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ViewStyleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.VisualStyleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.WipeoutEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.XLineEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.XrecordObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockAlignmentParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockFlipAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockFlipGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockFlipParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockLinearGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockLinearParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockLookupParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockMoveAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockPointParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockVisibilityGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockVisibilityParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockXyGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockXyParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.associativity.AssocAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.associativity.AssocDependency;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.associativity.AssocNetwork;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables.TableEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ContextDataManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ObjectContextData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimassoc.DimAssoc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extended.ExtendedEntityObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.field.Field2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helices.HelixEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.leaderstyles.DwgLeaderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lighting.SunEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.meshes.PolyfaceMesh;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mlinestyles.DwgMlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.persistence.PersistentReactor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pointclouds.PointCloudEntity;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster.RasterImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.GradientBackgroundObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.IblBackgroundObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.ImageDefinitionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.ViewSettingsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sections.DwgSectionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sections.SectionManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tablestyles.DwgTableStyle;

/**
 * The class is neither abstract nor final and has no fields. It can therefore be instantiated as a
 * visitor that ignores everything, or subclassed to react to selected element kinds.
 */
public class DxfEntityVisitor {

    /**
     * Like every visit overload in this class, this body is empty. Overriding it is the only way
     * for a subclass to act on this element kind.
     */
    public void visit(BodyEntity entity) {
    }

    public void visit(ProxyEntityData entity) {
    }

    public void visit(ArcEdge entity) {
    }

    public void visit(PolyfaceMesh entity) {
    }

    public void visit(SortentsTable entity) {
    }

    public void visit(RegionEntity entity) {
    }

    public void visit(SolidEntity entity) {
    }

    public void visit(ThreeDSolidEntity entity) {
    }

    public void visit(RayEntity entity) {
    }

    public void visit(XLineEntity entity) {
    }

    public void visit(DwgSubDMesh entity) {
    }

    public void visit(SurfaceEntity entity) {
    }

    public void visit(ModelerGeometry entity) {
    }

    public void visit(ModelerGeometry2 entity) {
    }

    public void visit(ShapeEntity entity) {
    }

    public void visit(ToleranceEntity entity) {
    }

    public void visit(RevolvedSurface entity) {
    }

    public void visit(ExtrudedSurface entity) {
    }

    public void visit(LoftedSurfaceEntity entity) {
    }

    public void visit(SweptSurface2 entity) {
    }

    /**
     * The block boundary hooks for a generic DwgObject come as a pair with visitBlockEnd below. A
     * subclass that keeps a nesting depth needs to override both, or its count drifts.
     */
    public void visitBlockStart(DwgObject entity) {
    }

    public void visitBlockEnd(DwgObject entity) {
    }

    /**
     * Unlike the start and end hooks, this overload receives a boolean alongside the block. The
     * base body ignores both arguments, so what the flag means is left to an override.
     */
    public void visit(DrawingBlock entity, boolean blockStart) {
    }

    /**
     * BlockRecord has two separate hooks: this visit and visitBlockStart(BlockRecord) further
     * down. Overriding one does not affect calls to the other.
     */
    public void visit(BlockRecord entity) {
    }

    public void visit(FaceEntity entity) {
    }

    public void visit(LightRecordWriter entity) {
    }

    public void visit(VbaProject entity) {
    }

    public void visit(OleFrameEntity entity) {
    }

    public void visit(HelixEntity entity) {
    }

    public void visit(EntityCollections entity) {
    }

    public void visit(ExtendedEntityObject entity) {
    }

    public void visit(UnderlayReference entity) {
    }

    public void visit(SectionManager entity) {
    }

    public void visit(DwgSectionSettings entity) {
    }

    public void visit(ContextDataManager entity) {
    }

    /**
     * First of the five dynamic block action hooks: stretch, scale, move, flip and rotation. Each
     * is a separate overload, so a subclass that handles every action must override all five.
     */
    public void visit(BlockStretchAction entity) {
    }

    public void visit(BlockScaleAction entity) {
    }

    public void visit(BlockMoveAction entity) {
    }

    public void visit(BlockFlipAction entity) {
    }

    public void visit(BlockRotationAction entity) {
    }

    public void visit(ObjectContextData entity) {
    }

    public void visit(IdSetObject entity) {
    }

    /**
     * This overload takes a RasterImageBase from the pdf package tree, and CadRasterImage2 has its
     * own overload below. The compiler chooses between them by the argument's declared type, so an
     * override here does not catch calls bound to the CadRasterImage2 overload.
     */
    public void visit(RasterImageBase entity) {
    }

    public void visit(SectionObject entity) {
    }

    public void visit(CadViewport2 entity) {
    }

    public void visit(WipeoutEntity entity) {
    }

    public void visit(ImageDefinitionObject entity) {
    }

    public void visit(GradientBackgroundObject entity) {
    }

    public void visit(ViewSettingsObject entity) {
    }

    public void visit(RenderContext2 entity) {
    }

    public void visit(HatchEntity entity) {
    }

    public void visit(IblBackgroundObject entity) {
    }

    public void visit(DwgLeaderStyle entity) {
    }

    public void visit(SpatialFilter entity) {
    }

    public void visit(DxfExtensionSet entity) {
    }

    public void visit(HandleCollectionObject entity) {
    }

    public void visit(CadRasterImage2 entity) {
    }

    public void visit(PersistentReactor entity) {
    }

    public void visit(Field2 entity) {
    }

    public void visit(GeoDataEntity entity) {
    }

    public void visit(AssocNetwork entity) {
    }

    public void visit(AssocAction entity) {
    }

    public void visit(SpatialIndex entity) {
    }

    public void visit(EllipseEntity entity) {
    }

    public void visit(CircleEntity entity) {
    }

    public void visit(LinetypeTableRecord entity) {
    }

    public void visit(LwPolyline entity) {
    }

    public void visit(Leader entity) {
    }

    /**
     * Overridden by DxfNameCollector, which gathers leader segment text and then passes the
     * leader's context on to another visit call. On this base class the call does nothing.
     */
    public void visit(MultiLeader entity) {
    }

    /**
     * Overridden by DxfNameCollector to add the content block text. Because the base MultiLeader
     * visit is empty, a plain DxfEntityVisitor never reaches context data through a leader.
     */
    public void visit(MultiLeaderContextData entity) {
    }

    /**
     * Overridden by DxfNameCollector, which splits the plain text into lines and adds each one not
     * already listed.
     */
    public void visit(MTextEntity entity) {
    }

    /**
     * Overridden by DxfNameCollector, which adds the whole text string once, provided it is not
     * empty.
     */
    public void visit(TextEntity entity) {
    }

    public void visit(DwgMline entity) {
    }

    public void visit(SunEntity entity) {
    }

    public void visit(BlockReference entity) {
    }

    public void visit(TraceEntity entity) {
    }

    public void visit(DwgSpline entity) {
    }

    public void visit(GroupEntity entity) {
    }

    /**
     * Overridden by DxfNameCollector to add the text of selected cells. The base class ignores
     * tables entirely.
     */
    public void visit(TableEntity entity) {
    }

    public void visit(ViewportTableRecord entity) {
    }

    public void visit(ViewTableRecord entity) {
    }

    /**
     * Shares the visitBlockStart name with the DwgObject overload above. An argument declared as
     * BlockRecord binds here, while an argument declared as DwgObject binds to the other overload
     * whatever its runtime class.
     */
    public void visitBlockStart(BlockRecord entity) {
    }

    public void visit(UcsTableRecord entity) {
    }

    public void visit(XrecordObject entity) {
    }

    public void visit(DimAssoc entity) {
    }

    public void visit(AssocDependency entity) {
    }

    public void visit(ViewStyleObject entity) {
    }

    /**
     * Dynamic block parameters, grips and actions each have their own overloads with no common
     * handler in this class. Behaviour a subclass wants for all of them has to be written into
     * each override or routed through a shared helper.
     */
    public void visit(BlockXyParameter entity) {
    }

    public void visit(BlockPointParameter entity) {
    }

    public void visit(BlockFlipParameter entity) {
    }

    public void visit(BlockAlignmentParameter entity) {
    }

    public void visit(BlockRotationParameter entity) {
    }

    public void visit(BlockVisibilityParameter entity) {
    }

    public void visit(PointCloudEntity entity) {
    }

    public void visit(BlockLinearParameter entity) {
    }

    public void visit(BlockLookupParameter entity) {
    }

    public void visit(BlockElement entity) {
    }

    public void visit(BlockRotationGrip entity) {
    }

    public void visit(BlockFlipGrip entity) {
    }

    public void visit(BlockXyGrip entity) {
    }

    public void visit(BlockLinearGrip entity) {
    }

    /**
     * ObjectWithEntries, DxfTableObject and DictionaryObject have separate overloads. If one of
     * these types extends another, calls still bind by declared type, so overriding the general
     * overload does not catch calls made with the specific type.
     */
    public void visit(ObjectWithEntries entity) {
    }

    public void visit(DxfTableObject entity) {
    }

    public void visit(DictionaryObject entity) {
    }

    public void visit(BlockVisibilityGrip entity) {
    }

    public void visit(DictionaryVariable entity) {
    }

    public void visit(DocumentSettings entity) {
    }

    public void visit(DwgMlineStyle entity) {
    }

    public void visit(LayoutObject entity) {
    }

    public void visit(ScaleObject entity) {
    }

    public void visit(ModelDocViewStyle entity) {
    }

    public void visit(DwgTableStyle entity) {
    }

    public void visit(PlotSettingsObject entity) {
    }

    public void visit(DxfClassRecord entity) {
    }

    public void visit(DwgCellStyleMap entity) {
    }

    public void visit(DrawingHeader entity) {
    }

    public void visit(MaterialObject entity) {
    }

    public void visit(VisualStyleObject entity) {
    }

    public void visit(LayerFilterObject entity) {
    }

    public void visit(ExtendedDataEntity entity) {
    }

    public void visit(LayerIndexObject entity) {
    }

    /**
     * Builds a byte array from a typed value. A ByteArrayValue yields its own data directly;
     * otherwise the value's text is read as pairs of hex digits, and the resulting bytes are
     * appended after a copy of the incoming text array. Feeding each result back in as text for
     * the next value therefore accumulates bytes, and the caller must keep the returned array
     * rather than the argument. Null or empty text yields null, and the text argument is then
     * neither returned nor changed.
     */
    public final byte[] appendHexData(byte[] text, TypedValue value) {
        // A binary value short-circuits the hex path. Its data is returned as is, and the bytes
        // passed in as text are not included in the result.
        ByteArrayValue byteArray = TypeHelper.tryCast(value, ByteArrayValue.class);
        if (byteArray != null) return byteArray.getData();
        // Null or empty text gives null rather than the incoming array. A caller that reassigns
        // its buffer from the result must check for null first.
        if (StringUtils.isNullOrEmpty(value.getText())) return null;
        // The new length is the old length plus half the digit count, rounded down. For example,
        // text of 2 bytes with digits "0A1B" gives 4 bytes, with indices 2 and 3 filled from "0A"
        // and "1B". With an odd count such as "ABC", only one byte is added and the final digit is
        // never read.
        byte[] result = new byte[text.length + (value.getText().length() / 2)];
        // Copying the incoming bytes first keeps them in their positions at the front, and the
        // loop then starts writing at index text.length.
        System.arraycopy(text, 0, result, 0, text.length);
        // each pair of hex digits becomes one appended byte
        for (int i = text.length, k = 0; i < result.length; i++, k += 2)
            result[i] = ByteHelper.parseByte(StringUtils.substring(value.getText(), k, 2), 515);
        // On this path the returned array is always newly allocated, so the caller's array is left
        // as it was.
        return result;
    }
}
