/*
 * Declares a visitor base class whose `visit` overloads all have empty bodies, one for each
 * drawing object, table, record and block-model type imported here, plus one method that builds a
 * byte array from a variant. A traversal calls the overload that matches each object it meets. A
 * subclass such as StringCollector overrides only the types it handles and silently skips the
 * rest. The class holds no state and every `visit` method returns void, so any result must be kept
 * by the subclass, as StringCollector does with the list it is given. Java picks among these
 * overloads by the argument's compile-time type, so the caller's declared type decides which
 * method runs.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc.DimensionAssociation;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockAlignParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockAttributeEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockCopyParameter;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockDynamicEntity;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockFlipParameter;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockGripEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockGripGroup;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockInsertEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockItem;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockLinearGripEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockMirrorAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockMoveAction;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockParameterSet;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockRepositionParameter;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockRotationParameter;
import com.belvovio.viewer.internal.cad.core.engine.internal.blockmodel.BlockScaleAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockSelectionAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockStretchAction;
import com.belvovio.viewer.internal.cad.internal.blockmodel.BlockVisibilityParameter;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary.Container2;
import com.belvovio.viewer.internal.cad.core.engine.internal.containers.ContainerEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.containers.ContainerItem;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable.DataTable;
import com.belvovio.viewer.internal.cad.core.engine.internal.dimensions.DimensionEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.dispatch.DxfEntityGroup;
import com.belvovio.viewer.internal.cad.core.engine.internal.dynamicblocks.DynamicBlockList;
import com.belvovio.viewer.internal.cad.core.engine.internal.dynamicblocks.DynamicBlockTable;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.ANSI_ENCODING;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.AlphaSpec;
import com.belvovio.viewer.internal.cad.dxf.entities.ArcEntity2;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.AttributeNode;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.BaseRecord;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.Bounds;
import com.belvovio.viewer.internal.cad.dxf.entities.BreakData;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.CadRasterImage2;
import com.belvovio.viewer.internal.cad.dxf.entities.CellStyleMap;
import com.belvovio.viewer.internal.cad.dxf.entities.Circle2;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.ColorConvertingConverter;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.ConditionalOperand;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.Countable;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.CrossPaintContext;
import com.belvovio.viewer.internal.cad.dxf.entities.Dictionary2;
import com.belvovio.viewer.internal.cad.dxf.entities.Dictionary3;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfBinaryBlock;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfDictionary;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.DxfGenericObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectDescriptor;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfPolyline;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.DxfSimpleEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfText;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfVbaProject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfViewport;
import com.belvovio.viewer.internal.cad.dxf.entities.GeoDataObject;
import com.belvovio.viewer.internal.cad.dxf.entities.IdSetObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Index;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.IndexField;
import com.belvovio.viewer.internal.cad.dxf.entities.ItemList;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContext;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderContextData;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderFormat;
import com.belvovio.viewer.internal.cad.dxf.entities.LeaderLine2;
import com.belvovio.viewer.internal.cad.dxf.entities.MLine;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelDocViewStyle2;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.ModelSpaceBlock;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometry;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometryObject;
import com.belvovio.viewer.internal.cad.dxf.entities.MultiLeader;
import com.belvovio.viewer.internal.cad.dxf.entities.NavisworksModelDef;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.NodeWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.Ole2FrameEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.OleFrameEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.PairOperands;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.PairOperandsB;
import com.belvovio.viewer.internal.cad.dxf.entities.ProxyObject;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.Rect2;
import com.belvovio.viewer.internal.cad.dxf.entities.Scale2;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.Section;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.SectionEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.SeriesNameField;
import com.belvovio.viewer.internal.cad.dxf.entities.SettingsTable;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.SlideRef;
import com.belvovio.viewer.internal.cad.dxf.entities.Solid3dEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.SortentsTable;
import com.belvovio.viewer.internal.cad.dxf.entities.SpatialFilter;
import com.belvovio.viewer.internal.cad.dxf.entities.Spline2;
import com.belvovio.viewer.internal.cad.dxf.entities.SurfaceEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.TextField;
import com.belvovio.viewer.internal.cad.dxf.entities.Trace;
import com.belvovio.viewer.internal.cad.dxf.entities.ValueListObject;
import com.belvovio.viewer.internal.cad.dxf.entities.VisualStyle;
import com.belvovio.viewer.internal.cad.core.engine.internal.entities.XPathNode;
import com.belvovio.viewer.internal.cad.dxf.entities.XRecordObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fieldrecords.DwgField;
import com.belvovio.viewer.internal.cad.core.engine.internal.glyphs.GlyphIdItem;
import com.belvovio.viewer.internal.c.a.i.internal.fieldcache.HatchEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.images.ImageEntity;
import com.belvovio.viewer.internal.cad.core.model.internal.styles.MlineStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.CellStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgBackground;
import com.belvovio.viewer.internal.cad.dwg.objects2.DwgObject;
import com.belvovio.viewer.internal.cad.dwg.objects2.ImageStyle;
import com.belvovio.viewer.internal.cad.dwg.objects2.TextStyle;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity;
import com.belvovio.viewer.internal.cad.core.engine.internal.records.ExtensionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionManager;
import com.belvovio.viewer.internal.c.a.i.internal.section.SectionSettings;
import com.belvovio.viewer.internal.core.engine.impl.internal.objects.SunStudy;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.UcsTableRecord;
import com.belvovio.viewer.internal.cad.core.engine.internal.tables.ViewTableBase;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.tables.TableStyle;
import com.belvovio.viewer.internal.cad.dxf2.BinaryVariant;
import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * The class is concrete rather than abstract, so it can be created directly as a visitor that
 * ignores everything. Every overload can be overridden on its own, and appendHexBytes is the only
 * method that does any work.
 */
public class ContentVisitor
{
	/**
	 * This default does nothing; overriding it is how a subclass opts in to handling break data,
	 * and the same holds for each empty overload below.
	 */
	public void visit(final BreakData breakData)
	{
	}

	public void visit(final DxfBinaryBlock dxfBinaryBlock)
	{
	}

	public void visit(ArcEntity2 arcEntity)
	{
	}


	public void visit(ExtensionRecord arcEntity)
	{
	}

	public void visit(SortentsTable sortentsTable)
	{
	}

	/**
	 * PairOperands and PairOperandsB have separate overloads, so overriding one leaves the other a
	 * no-op.
	 */
	public void visit(PairOperands pairOperands)
	{
	}

	public void visit(PairOperandsB pairOperands)
	{
	}

	public void visit(Bounds bounds)
	{
	}

	public void visit(ConditionalOperand conditionalOperand)
	{
	}

	public void visit(Solid3dEntity solid3dEntity)
	{
	}

	public void visit(SlideRef slideRef)
	{
	}

	public void visit(SurfaceEntity surfaceEntity)
	{
	}


	public void visit(ModelerGeometryObject geometryData)
	{
	}

	public void visit(ModelerGeometry modelerGeometry)
	{
	}

	public void visit(Ole2FrameEntity oleFrameEntity)
	{
	}

	public void visit(OleFrameEntity oleFrameEntity)
	{
	}

	public void visit(DxfGenericObject dxfGenericObject)
	{
	}

	public void visit(AlphaSpec alphaSpec)
	{
	}

	public void visit(DxfSimpleEntity dxfSimpleEntity)
	{
	}

	public void visit(TextField textField)
	{
	}

	/**
	 * visit(CadObject) and visitObject(CadObject) take the same type under different names, so
	 * each must be overridden separately, and a call to one never reaches the other.
	 */
	public void visit(CadObject cadObject)
	{
	}

	public void visitObject(CadObject cadObject)
	{
	}

	/**
	 * The boolean is part of the signature only and the base ignores both arguments, so an
	 * override must declare the same two parameter types to replace this method.
	 */
	public void visit(DxfObjectData dxfObjectData, boolean poly)
	{
	}

	/**
	 * This shares its parameter type with visitViewTable, so overriding one does not change what
	 * the other does.
	 */
	public void visit(ViewTableBase recordTable)
	{
	}

	public void visit(Circle2 circle)
	{
	}

	public void visit(Countable countable)
	{
	}

	public void visit(DxfVbaProject vbaProject)
	{
	}

	public void visit(ModelSpaceBlock modelSpaceBlock)
	{
	}

	public void visit(SunStudy sunStudy)
	{
	}

	public void visit(SeriesNameField seriesNameField)
	{
	}

	public void visit(DimensionEntity dimensionStyle)
	{
	}

	public void visit(IndexField indexField)
	{
	}


	public void visit(SectionManager sectionManager)
	{
	}

	public void visit(SectionSettings sectionSettings)
	{
	}

	/**
	 * DynamicBlockList and DynamicBlockTable each have their own overload; handling one does not
	 * cover the other.
	 */
	public void visit(DynamicBlockList dynamicBlockList)
	{
	}

	public void visit(BlockStretchAction action)
	{
	}

	public void visit(BlockMoveAction action)
	{
	}

	public void visit(BlockItem item)
	{
	}

	public void visit(BlockSelectionAction action)
	{
	}

	public void visit(BlockGripEntity blockGripEntity)
	{
	}

	public void visit(DynamicBlockTable dynamicBlockList)
	{
	}

	public void visit(IdSetObject idSetObject)
	{
	}

	public void visit(ImageEntity imageEntity)
	{
	}

	public void visit(Section section)
	{
	}

	public void visit(DxfViewport dxfViewport)
	{
	}

	public void visit(ProxyObject proxyObject)
	{
	}

	public void visit(TextStyle textStyle)
	{
	}

	public void visit(ImageStyle imageStyle)
	{
	}

	public void visit(CellStyle cellStyle)
	{
	}

	public void visit(DwgObject dwgObject)
	{
	}

	public void visit(NavisworksModelDef navisworksModelDef)
	{
	}

	public void visit(DwgBackground dwgBackground)
	{
	}

	public void visit(DataTable dataTable)
	{
	}

	public void visit(SpatialFilter spatialFilter)
	{
	}

	public void visit(XPathNode xPathNode)
	{
	}

	/**
	 * Dictionary2, Dictionary3 and DxfDictionary each get a distinct overload, so a visitor that
	 * collects from dictionaries must override all three to see each kind.
	 */
	public void visit(Dictionary2 dictionary)
	{
	}

	public void visit(CadRasterImage2 cadRasterImage)
	{
	}

	public void visit(HatchEntity hatchEntity)
	{
	}

	public void visit(DwgField dwgField)
	{
	}

	public void visit(GeoDataObject geoDataObject)
	{
	}

	public void visit(Container2 dwgContainer)
	{
	}

	public void visit(ContainerItem containerItem)
	{
	}

	public void visit(Index index)
	{
	}

	public void visit(Rect2 rect2)
	{
	}

	public void visit(ColorConvertingConverter colorConvertingConverter)
	{
	}


	public void visit(LinetypeTableRecord linetypeRec)
	{
	}

	public void visit(DxfPolyline DxfPolyline)
	{
	}

	public void visit(SectionEntity sectionEntity)
	{
	}

	/**
	 * The base does not descend into the leader's context data. StringCollector's override makes
	 * the call to visit(LeaderContextData) itself, so any subclass that wants both must do the
	 * same.
	 */
	public void visit(MultiLeader multiLeader)
	{
	}

	/**
	 * StringCollector overrides this and also reaches it from its MultiLeader override, so a
	 * further subclass that changes it affects both paths.
	 */
	public void visit(LeaderContextData leaderContextData)
	{
	}

	/**
	 * StringCollector overrides this to collect the entity's plain-text lines; here the argument
	 * is ignored.
	 */
	public void visit(MTextEntity imageEntity)
	{
	}

	/**
	 * StringCollector overrides this to collect the text value when it is non-empty.
	 */
	public void visit(DxfText dxfText)
	{
	}


	public void visit(MLine mline)
	{
	}


	public void visit(PolylineEntity polyline)
	{
	}

	public void visit(BlockReference blockReference)
	{
	}

	public void visit(Trace trace)
	{
	}

	public void visit(Spline2 spline)
	{
	}

	public void visit(NodeWriter nodeWriter)
	{
	}

	/**
	 * The base does not iterate the group's members, so no per-entity visit is triggered from
	 * here. StringCollector's override reads the members directly instead of dispatching to other
	 * overloads.
	 */
	public void visit(DxfEntityGroup entityGroup)
	{
	}

	/**
	 * The viewport, view and UCS record overloads are separate from the ViewTableBase ones, so
	 * records are not routed through visit(ViewTableBase) or visitViewTable by this class.
	 */
	public void visit(ViewportTableRecord viewportTableRecord)
	{
	}

	public void visit(ViewTableRecord viewTableRecord)
	{
	}

	/**
	 * This is kept apart from visit(ViewTableBase), so a caller chooses which hook fires by the
	 * method name it calls.
	 */
	public void visitViewTable(ViewTableBase viewTableBase)
	{
	}

	public void visit(UcsTableRecord ucsTableRecord)
	{
	}

	public void visit(XRecordObject xRecordObject)
	{
	}

	public void visit(DimensionAssociation dimensionAssociation)
	{
	}

	public void visit(ContainerEntity containerEntity)
	{
	}

	public void visit(ModelDocViewStyle modelDoc)
	{
	}

	public void visit(BlockAttributeEntity blockAttributeEntity)
	{
	}

	public void visit(BlockGripGroup blockGripGroup)
	{
	}

	public void visit(BlockVisibilityParameter blockVisibilityParameter)
	{
	}

	public void visit(BlockParameterSet blockParameterSet)
	{
	}

	public void visit(BlockRotationParameter blockRotationParameter)
	{
	}

	public void visit(BlockScaleAction blockScaleAction)
	{
	}

	public void visit(GlyphIdItem glyphIdItem)
	{
	}

	public void visit(BlockMirrorAction blockMirrorAction)
	{
	}

	public void visit(BlockFlipParameter blockFlipParameter)
	{
	}

	public void visit(BlockCopyParameter blockCopyParameter)
	{
	}

	public void visit(BlockRepositionParameter blockRepositionParameter)
	{
	}

	public void visit(BlockAlignParameter blockAlignParameter)
	{
	}

	public void visit(BlockDynamicEntity blockDynamicEntity)
	{
	}

	public void visit(BlockLinearGripEntity blockLinearGripEntity)
	{
	}

	public void visit(Dictionary3 dictionary)
	{
	}

	public void visit(ItemList itemList)
	{
	}

	public void visit(BaseRecord baseRecord)
	{
	}

	public void visit(BlockInsertEntity blockInsertEntity)
	{
	}

	public void visit(CrossPaintContext crossPaintContext)
	{
	}

	public void visit(SettingsTable settingsTable)
	{
	}

	public void visit(MlineStyle mlineStyle)
	{
	}

	public void visit(ANSI_ENCODING ansiEncoding)
	{
	}

	public void visit(Scale2 scale)
	{
	}

	public void visit(ModelDocViewStyle2 modelDocViewStyle)
	{
	}

	public void visit(TableStyle tableStyle)
	{
	}

	public void visit(VisualStyle visualStyle)
	{
	}

	public void visit(ValueListObject valueListObject)
	{
	}

	public void visit(CellStyleMap cellStyleMap)
	{
	}

	public void visit(LeaderContext leaderContext)
	{
	}

	public void visit(DxfDictionary dxfDictionary)
	{
	}

	public void visit(AttributeNode attributeNode)
	{
	}


	public void visit(LeaderFormat leaderFormat)
	{
	}


	public void visit(LeaderLine2 leaderLine)
	{
	}


	/**
	 * This is the last empty overload; appendHexBytes below plays no part in dispatch and is
	 * available to any subclass.
	 */
	public void visit(DxfObjectDescriptor objectDescriptor)
	{
	}

	/**
	 * A BinaryVariant's bytes are returned as they are. Otherwise null or empty text gives null,
	 * and other text gives a new array holding prefix followed by one byte per two characters of
	 * text. The method is final, so every subclass shares this conversion unchanged.
	 */
	public final byte[] appendHexBytes(byte[] prefix, Variant data)
	{
		// A null result from TypeHelper.as is treated as "not binary" and sends the call to the
		// text path.
		BinaryVariant binaryVariant = TypeHelper.as(data, BinaryVariant.class);
		if (binaryVariant != null)
		{
			// The prefix is not prepended on this path, so binary variants yield only their own
			// bytes, and prefix is never read.
			return binaryVariant.getData();
		}

		if (StringHelper.isNullOrEmpty(data.getText()))
		{
			// This returns null rather than an empty array or the bare prefix, so callers must
			// handle null; prefix is not read on this path either.
			return null;
		}

		// The text holds two hex digits per byte appended after the prefix
		byte[] result = new byte[prefix.length + (data.getText().length() / 2)];
		// The prefix bytes are copied unchanged into indices 0 to prefix.length-1. A null prefix
		// would already have thrown NullPointerException when its length was read to size the
		// array.
		System.arraycopy(prefix, 0, result, 0, prefix.length);

		// i walks the output after the prefix while j advances two characters per byte. With a
		// 2-byte prefix and text "0A1B", the array has 4 bytes, i runs from 2 to 3, and j takes 0
		// and then 2. For an odd-length text the sizing uses integer division, so its last
		// character is never read.
		for (int i = prefix.length, j = 0; i < result.length; i++, j += 2)
		{
			// Each two-character slice is passed to ByteUtils.parseWithRadix with the radix
			// argument as written, and the returned byte is stored without further checks.
			result[i] = ByteUtils.parseWithRadix(StringHelper.substring(data.getText(), j, 2), 515);
		}

		return result;
	}
}
