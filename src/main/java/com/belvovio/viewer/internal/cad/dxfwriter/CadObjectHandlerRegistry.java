/*
 * Builds a fixed table that pairs CAD object model classes with the writer objects the DXF writer
 * uses for them, and answers lookups against that table. The constructor fills the table once.
 * Each key is a type descriptor made from a class literal, and each value is a writer instance
 * created on the spot. getHandler turns the object it is given into a descriptor, checks the
 * table, and returns the stored writer or null. The table changes only during construction, so a
 * registry gives the same answer for a type for its whole life, and every caller asking for one
 * type gets the same writer instance back.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbBlockRepresentationData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbDynamicBlockPurgePreventerVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectPtr;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlotSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialIndex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSunObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbAlDimObjectContextDataClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMTextObjectContextDataClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AmgFilterDataWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SkyBackgroundWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SortentsTableWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SpatialFilterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SpatialIndexWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SunObjectWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SunStudyWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.TableContentWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.TableGeometryWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.TableStyleWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.UnderlayDefinitionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.VbaProjectWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.VisualStyleHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.WipeoutVariablesHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.XRecordHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AcshHistoryHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AcshPyramidHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.LayoutHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.LightListHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MLeaderObjectContextDataHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MLeaderStyleHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MLineStyleHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MTextObjectContextDataHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MaterialHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.MLeaderTypeHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockRotateActionHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockAligmentGripHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockAligmentParameterHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockBasePointParameterHandler;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockFlipActionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockFlipGripWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockFlipParameterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockGripExpressionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockLinearGripWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockLinearParameterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockMoveActionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockPointParameterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockRepresentationDataWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.NavisworksModelDefWriter;
import com.belvovio.viewer.internal.c.a.cd.core.objectwriters.ObjectPtrWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.PersSubentManagerWriter;
import com.belvovio.viewer.internal.c.a.cd.core.objectwriters.PlaceholderObjectWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.PlotSettingsWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.IblBackgroundWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RenderSettingsWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RasterImageDefReactorWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RasterImageDefSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RasterVariablesSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RenderEnvironmentSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.RenderGlobalSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.ScaleSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SectionManagerSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.SectionSettingsSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.ModelDocViewStyleSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.EvalGraphSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.ProxyObjectSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DataDictionarySerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DataEntryBlockSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AlDimObjectContextDataSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AssocActionSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.AssocPersSubentManagerSerializer;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockRotationGripWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockRotationParameterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockScaleActionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockStretchActionWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockVisibilityGripWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockVisibilityParameterWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BlockXYGripWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.BreakDataWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.CellStyleMapWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DataTableWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DbColorWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.ModelDocViewStyleWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DictionaryVariablesWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DictionaryWithDefaultWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.HardOwnerDictionaryWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DimAssocWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.DynamicBlockPurgePreventerWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.IdSetWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.FieldWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.GeoDataWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.GroupObjectWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.IdBufferObjectWriter;
import com.belvovio.viewer.internal.cad.dxf.objectwriters.FilterObjectWriter;
import com.belvovio.viewer.internal.c.a.cd.core.objectwriters.LayerIndexWriter;
import com.belvovio.viewer.internal.cad.objects.CadAmgFilterData;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.CadDataEntryBlock;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.cad.objects.CadIdBuffer;
import com.belvovio.viewer.internal.cad.objects.CadLayerIndex;
import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.cad.objects.CadNavisworksModelDef;
import com.belvovio.viewer.internal.cad.unmappedextra.MentalRayRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderEnvironment;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderEnvironment;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderGlobal;
import com.belvovio.viewer.internal.c.a.cd.core.dictionaries.AcmDataDictionary;
import com.belvovio.viewer.internal.c.a.cd.core.collections.AttributeMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

/**
 * Callers create one registry and then call getHandler once per object, so the eighty-eight writer
 * allocations in the constructor are paid once per registry, not once per object written.
 */
public class CadObjectHandlerRegistry {
    /**
     * Keys are TypeDescriptor values from TypeHelper.fromClass, and values are writers that come
     * back as plain objects and are cast in getHandler. Only the constructor adds to this field,
     * and nothing exposes it, so no caller can add, replace or remove an entry after construction.
     */
    private final AttributeMap handlers = new AttributeMap();

    /**
     * This list alone decides which object types can be written. A class missing from it makes
     * getHandler return null for its objects, so supporting a new object class means adding its
     * pair here. Every line builds its own writer, even where two lines use the same writer class,
     * so each writer instance is tied to one key.
     */
    public CadObjectHandlerRegistry() {
        // Keys are built from class literals with TypeHelper.fromClass, but getHandler builds its
        // probe with DelegateUtils.getTypeInfo on an instance. A lookup succeeds only where these
        // two produce equal descriptors for the same class.
        handlers.addItem(TypeHelper.fromClass(CadAcadEvaluationGraph.class), new EvalGraphSerializer());
        handlers.addItem(TypeHelper.fromClass(CadAmgFilterData.class), new AmgFilterDataWriter());
        // A proxy object is registered like any other class, with its own serializer. Nothing in
        // this registry falls back to it for types that have no entry.
        handlers.addItem(TypeHelper.fromClass(CadProxyObject.class), new ProxyObjectSerializer());
        // AcmDataDictionary comes from the core dictionaries package, not the cadobjects trees.
        // The registry keys it the same way, so the package a class lives in has no effect on
        // lookup.
        handlers.addItem(TypeHelper.fromClass(AcmDataDictionary.class), new DataDictionarySerializer());
        handlers.addItem(TypeHelper.fromClass(CadDataEntryBlock.class), new DataEntryBlockSerializer());
        handlers.addItem(TypeHelper.fromClass(CadAcDbAlDimObjectContextDataClass.class), new AlDimObjectContextDataSerializer());
        // The key is CadAcDbAssocNetwork, so objects of that class reach the
        // AssocActionSerializer. The writer's name does not decide what it is matched to; only the
        // key class does.
        handlers.addItem(TypeHelper.fromClass(CadAcDbAssocNetwork.class), new AssocActionSerializer());
        handlers.addItem(TypeHelper.fromClass(CadAcDbAssocPersSubentManager.class), new AssocPersSubentManagerSerializer());
        // The entries from here through CadBlockXYGrip cover the block grip, parameter and action
        // classes, each with its own writer. Some of these writer classes are named Handler and
        // others Writer, and the registry treats both alike.
        handlers.addItem(TypeHelper.fromClass(CadBlockAligmentGrip.class), new BlockAligmentGripHandler());
        handlers.addItem(TypeHelper.fromClass(CadAcDbBlockRepresentationData.class), new BlockRepresentationDataWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockAligmentParameter.class), new BlockAligmentParameterHandler());
        handlers.addItem(TypeHelper.fromClass(CadBlockBasePointParameter.class), new BlockBasePointParameterHandler());
        handlers.addItem(TypeHelper.fromClass(CadBlockFlipAction.class), new BlockFlipActionWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockFlipGrip.class), new BlockFlipGripWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockFlipParameter.class), new BlockFlipParameterWriter());
        // Writer names and model names do not always line up here. The key is
        // CadBlockGripLocationComponent, so an object of that class is the one handed the
        // BlockGripExpressionWriter.
        handlers.addItem(TypeHelper.fromClass(CadBlockGripLocationComponent.class), new BlockGripExpressionWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockLinearGrip.class), new BlockLinearGripWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockLinearParameter.class), new BlockLinearParameterWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockMoveAction.class), new BlockMoveActionWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockPointParameter.class), new BlockPointParameterWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockRotateAction.class), new BlockRotateActionHandler());
        handlers.addItem(TypeHelper.fromClass(CadBlockRotationGrip.class), new BlockRotationGripWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockRotationParameter.class), new BlockRotationParameterWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockScaleAction.class), new BlockScaleActionWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockStretchAction.class), new BlockStretchActionWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockVisibilityGrip.class), new BlockVisibilityGripWriter());
        handlers.addItem(TypeHelper.fromClass(CadBlockVisibilityParameter.class), new BlockVisibilityParameterWriter());
        // This is the last block grip entry. From here the list returns to general objects such as
        // break data, table parts and dictionaries.
        handlers.addItem(TypeHelper.fromClass(CadBlockXYGrip.class), new BlockXYGripWriter());
        handlers.addItem(TypeHelper.fromClass(CadBreakData.class), new BreakDataWriter());
        handlers.addItem(TypeHelper.fromClass(CadCellStyleMap.class), new CellStyleMapWriter());
        handlers.addItem(TypeHelper.fromClass(CadDataTable.class), new DataTableWriter());
        handlers.addItem(TypeHelper.fromClass(CadDbColor.class), new DbColorWriter());
        // CadDetailViewStyle is served by ModelDocViewStyleWriter. CadSectionViewStyle, further
        // down, is served by a separate class, ModelDocViewStyleSerializer, so the two view style
        // classes reach different writers.
        handlers.addItem(TypeHelper.fromClass(CadDetailViewStyle.class), new ModelDocViewStyleWriter());
        handlers.addItem(TypeHelper.fromClass(CadDictionaryVar.class), new DictionaryVariablesWriter());
        // The two dictionary classes each have their own key. getHandler checks only the
        // descriptor built from the object it receives, so a CadDictionaryWithDefault object is
        // routed by this entry and not the CadDictionary one below, whatever the relation between
        // the two classes.
        handlers.addItem(TypeHelper.fromClass(CadDictionaryWithDefault.class), new DictionaryWithDefaultWriter());
        // Plain CadDictionary objects are given the HardOwnerDictionaryWriter. No other dictionary
        // class is routed here unless its descriptor matches this key.
        handlers.addItem(TypeHelper.fromClass(CadDictionary.class), new HardOwnerDictionaryWriter());
        handlers.addItem(TypeHelper.fromClass(CadDimAssoc.class), new DimAssocWriter());
        handlers.addItem(TypeHelper.fromClass(CadAcDbDynamicBlockPurgePreventerVersion.class), new DynamicBlockPurgePreventerWriter());
        // Field lists and single fields are separate keys. A CadFieldList gets the IdSetWriter,
        // while a CadField on the next line gets the FieldWriter.
        handlers.addItem(TypeHelper.fromClass(CadFieldList.class), new IdSetWriter());
        handlers.addItem(TypeHelper.fromClass(CadField.class), new FieldWriter());
        handlers.addItem(TypeHelper.fromClass(CadGeoData.class), new GeoDataWriter());
        handlers.addItem(TypeHelper.fromClass(CadGroup.class), new GroupObjectWriter());
        // ID buffers, layer filters and layer indexes each need their own line. The registry
        // groups nothing by family, so a related class is not covered by a neighbouring entry.
        handlers.addItem(TypeHelper.fromClass(CadIdBuffer.class), new IdBufferObjectWriter());
        handlers.addItem(TypeHelper.fromClass(CadLayerFilter.class), new FilterObjectWriter());
        // LayerIndexWriter comes from the core objectwriters package, as do the writers for object
        // pointers and placeholder objects below. They are stored and returned exactly like the
        // writers from the DXF package.
        handlers.addItem(TypeHelper.fromClass(CadLayerIndex.class), new LayerIndexWriter());
        handlers.addItem(TypeHelper.fromClass(CadLayout.class), new LayoutHandler());
        handlers.addItem(TypeHelper.fromClass(CadLightList.class), new LightListHandler());
        handlers.addItem(TypeHelper.fromClass(CadMaterial.class), new MaterialHandler());
        handlers.addItem(TypeHelper.fromClass(MentalRayRenderSettings.class), new MLeaderTypeHandler());
        handlers.addItem(TypeHelper.fromClass(CadAcDbMLeaderObjectContextDataClass.class), new MLeaderObjectContextDataHandler());
        handlers.addItem(TypeHelper.fromClass(CadMLeaderStyleObject.class), new MLeaderStyleHandler());
        handlers.addItem(TypeHelper.fromClass(CadMLineStyleObject.class), new MLineStyleHandler());
        handlers.addItem(TypeHelper.fromClass(CadAcDbMTextObjectContextDataClass.class), new MTextObjectContextDataHandler());
        handlers.addItem(TypeHelper.fromClass(CadNavisworksModelDef.class), new NavisworksModelDefWriter());
        // Object pointers have their own writer. A CadObjectPtr passed to getHandler gets this
        // instance, not a writer for the object it may refer to.
        handlers.addItem(TypeHelper.fromClass(CadObjectPtr.class), new ObjectPtrWriter());
        handlers.addItem(TypeHelper.fromClass(CadAcDbPersSubentManager.class), new PersSubentManagerWriter());
        // Placeholder objects have their own entry. Without it, getHandler would return null for
        // them like any other unlisted type.
        handlers.addItem(TypeHelper.fromClass(CadPlaceholderObject.class), new PlaceholderObjectWriter());
        handlers.addItem(TypeHelper.fromClass(CadPlotSettings.class), new PlotSettingsWriter());
        // The render settings and render environment classes in this part of the list come from
        // the unmappedextra package rather than the cadobjects trees. They are keyed the same way
        // and need no other handling here.
        handlers.addItem(TypeHelper.fromClass(RapidRTRenderEnvironment.class), new IblBackgroundWriter());
        handlers.addItem(TypeHelper.fromClass(RapidRTRenderSettings.class), new RenderSettingsWriter());
        // The raster image definition and its reactor are separate classes with separate writers.
        // Listing one does not make the other findable.
        handlers.addItem(TypeHelper.fromClass(CadRasterImageDefReactor.class), new RasterImageDefReactorWriter());
        handlers.addItem(TypeHelper.fromClass(CadRasterImageDef.class), new RasterImageDefSerializer());
        // Raster variables come from the objects package used by several other entries. As with
        // every entry, the exact key class is what matters.
        handlers.addItem(TypeHelper.fromClass(CadRasterVariables.class), new RasterVariablesSerializer());
        handlers.addItem(TypeHelper.fromClass(RenderEnvironment.class), new RenderEnvironmentSerializer());
        handlers.addItem(TypeHelper.fromClass(RenderGlobal.class), new RenderGlobalSerializer());
        // Scale objects are keyed by ScaleObject. This is one of the model classes in the list
        // whose name lacks the Cad prefix, and it is matched in exactly the same way.
        handlers.addItem(TypeHelper.fromClass(ScaleObject.class), new ScaleSerializer());
        // The section manager and section settings classes come from the external formats package.
        // They are keyed like every other class and served by serializers from the DXF package.
        handlers.addItem(TypeHelper.fromClass(CadSectionManager.class), new SectionManagerSerializer());
        handlers.addItem(TypeHelper.fromClass(CadSectionSettings.class), new SectionSettingsSerializer());
        handlers.addItem(TypeHelper.fromClass(CadSectionViewStyle.class), new ModelDocViewStyleSerializer());
        // The two Acsh classes each get their own handler instance. The history and pyramid
        // entries do not share a writer.
        handlers.addItem(TypeHelper.fromClass(CadAcshHistoryClass.class), new AcshHistoryHandler());
        handlers.addItem(TypeHelper.fromClass(CadAcshPyramidClass.class), new AcshPyramidHandler());
        // Sky background, sort entries table and spatial filter and index objects are registered
        // one by one. Each is found only through its own exact entry.
        handlers.addItem(TypeHelper.fromClass(CadSkyLightBackGround.class), new SkyBackgroundWriter());
        handlers.addItem(TypeHelper.fromClass(SortEntsTableObject.class), new SortentsTableWriter());
        handlers.addItem(TypeHelper.fromClass(CadSpatialFilter.class), new SpatialFilterWriter());
        handlers.addItem(TypeHelper.fromClass(CadSpatialIndex.class), new SpatialIndexWriter());
        // Sun objects and sun studies are separate keys with separate writers, so a sun study is
        // never written by the sun object writer through this registry.
        handlers.addItem(TypeHelper.fromClass(CadSunObject.class), new SunObjectWriter());
        handlers.addItem(TypeHelper.fromClass(CadSunStudy.class), new SunStudyWriter());
        // The three table classes, content, geometry and style, each have their own writer. A
        // table style object would not reach the content writer.
        handlers.addItem(TypeHelper.fromClass(CadTableContent.class), new TableContentWriter());
        handlers.addItem(TypeHelper.fromClass(CadTableGeometry.class), new TableGeometryWriter());
        handlers.addItem(TypeHelper.fromClass(CadTableStyle.class), new TableStyleWriter());
        // The four underlay definition classes each get their own key and their own
        // UnderlayDefinitionWriter instance. getHandler does not walk from a type to its base
        // classes, so the DGN, DWF and PDF classes need these separate lines to be found. The
        // instances returned for them are distinct objects, even though they share one class.
        handlers.addItem(TypeHelper.fromClass(CadUnderlayDefinition.class), new UnderlayDefinitionWriter());
        handlers.addItem(TypeHelper.fromClass(CadDgnDefinition.class), new UnderlayDefinitionWriter());
        handlers.addItem(TypeHelper.fromClass(CadDwfDefinition.class), new UnderlayDefinitionWriter());
        // For example, a CadPdfDefinition object passed to getHandler produces the descriptor for
        // this key and gets this fourth UnderlayDefinitionWriter instance. It does not get the
        // instance registered for CadUnderlayDefinition above.
        handlers.addItem(TypeHelper.fromClass(CadPdfDefinition.class), new UnderlayDefinitionWriter());
        // VBA projects, visual styles, wipeout variables and XRecords end the list. Each is one
        // class paired with one writer, like the entries before them.
        handlers.addItem(TypeHelper.fromClass(CadVbaProject.class), new VbaProjectWriter());
        handlers.addItem(TypeHelper.fromClass(CadVisualStyle.class), new VisualStyleHandler());
        handlers.addItem(TypeHelper.fromClass(CadWipeoutVariables.class), new WipeoutVariablesHandler());
        // Each class appears once in this list. A repeated key would leave the outcome to how
        // AttributeMap.addItem handles duplicates, and that is not decided in this class.
        handlers.addItem(TypeHelper.fromClass(CadXRecord.class), new XRecordHandler());
    }

    // Returns null when no writer is registered for the object's exact type.
    public final CadObjectWriter getHandler(CadBaseObject object) {
        // The descriptor is taken from the instance passed in, not from the declared parameter
        // type CadBaseObject. It is the only key tried: there is no second attempt with a base
        // class or interface.
        TypeDescriptor descriptor = DelegateUtils.getTypeInfo(object);
        // This check comes before getItem, so an unregistered type ends in null rather than in
        // whatever getItem gives for a missing key. For example, an object whose class is not in
        // the constructor's list, such as one of type CadBaseObject itself, fails here and falls
        // through to the null return.
        if (handlers.containsKey(descriptor)) {
            // The cast depends on every value the constructor added being a CadObjectWriter. If
            // one were not, a ClassCastException would surface here, at lookup time rather than at
            // construction.
            return (CadObjectWriter) handlers.getItem(descriptor);
        }
        // A null result means the object's type has no writer in this registry, and no default or
        // fallback writer is tried. Callers must check for null before writing anything.
        return null;
    }
}
