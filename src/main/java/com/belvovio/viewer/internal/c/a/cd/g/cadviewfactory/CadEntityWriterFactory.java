/*
 * Supplies the concrete writer for each kind of drawing object and, in reset, assembles a complete
 * output file from the loaded image. Every create method returns a newly constructed writer, so no
 * writer instance is cached or shared between calls. Most of them hand the caller's BitBuffer, the
 * object to write and the DrawingHeader straight to the writer's constructor. reset first
 * registers numbered section payloads with a DwgSectionWriter, builds it, and then runs the
 * section data, section header, header, version and file header writers against the inherited
 * output stream. The SectionContext from buildClassTable is shared by the class section and the
 * object map writer, and any RuntimeException on the way is rethrown as a BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.appinfo.AppInfoWriter;
import com.belvovio.viewer.internal.c.a.cd.g.background2.GradientBackgroundRecordWriter;
import com.belvovio.viewer.internal.c.a.cd.g.background2.SkyLightBackgroundRecordWriter;
import com.belvovio.viewer.internal.c.a.cd.g.background2.SolidBackgroundRecordWriter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.tables.Ac24Section;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.g.tables.TableEntry;
import com.belvovio.viewer.internal.cad.dwg.header.CadContext;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.cad.dwg.writer.DwgFileHeaderWriter;
import com.belvovio.viewer.internal.cad.dwg.writer.DwgHeaderWriter;
import com.belvovio.viewer.internal.cad.dwg.writer.DwgSectionWriter;
import com.belvovio.viewer.internal.cad.dwg.writer.HandleMapWriter;
import com.belvovio.viewer.internal.cad.dwg.writer.SectionDataWriter2;
import com.belvovio.viewer.internal.cad.dwg.writer.SectionHeaderWriter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.cad.header2.CadHeaderLoaderFallback;
import com.belvovio.viewer.internal.cad.header2.XdataUnicodeWriter;
import com.belvovio.viewer.internal.cad.header2.XdataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AcadVersionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.objectmap.ObjectMapWriter;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.c.a.cd.g.objects.LayerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ReactorObject;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ReactorOwnedObject;
import com.belvovio.viewer.internal.c.a.cd.g.objects.WritableEntity;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AcadObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AlignedDimensionWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.AngularDimensionTextWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AppIdTableStringWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ArcEntityWriterV2;
import com.belvovio.viewer.internal.cad.objectwriters.ArcLengthDimensionTextWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.AttDefEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AttribWriter3;
import com.belvovio.viewer.internal.cad.objectwriters.AttributedInsertWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlankTextLeaderWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlockEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlockNameWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlockRecordWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlockTableObjectWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.Cad3DFaceEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.CadConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.CadDetailViewStyleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.CadFieldStringWriter;
import com.belvovio.viewer.internal.cad.objectwriters.CircleDwgWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DbColorDwgWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DgnDefinitionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DgnUnderlayWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DiametricDimensionTextWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DictionaryVarWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DictionaryWithDefaultVersionWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DictionaryWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.DimAssocRecordWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DimStyleTableFullWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DimensionOrdinateWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DimensionStyleExtendedWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DimensionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DwfDefinitionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.DwfUnderlayWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.EllipseWriter;
import com.belvovio.viewer.internal.cad.objectwriters.EntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.EvaluationGraphWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedAppIdWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedBlockControlWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedInsertBlockWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedLineTypeTableWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedMLeaderStyleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedPersSubentManagerWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedReactorObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedSplineWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ExtendedTableStyleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.FieldListExtWriter;
import com.belvovio.viewer.internal.cad.objectwriters.FlagVportTableWriter;
import com.belvovio.viewer.internal.cad.objectwriters.FlaggedShortByteWriter;
import com.belvovio.viewer.internal.cad.objectwriters.HatchPathWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.JoggedDimensionTextWriter;
import com.belvovio.viewer.internal.cad.objectwriters.LayerRecordWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.LayerTableWriter;
import com.belvovio.viewer.internal.cad.objectwriters.LeaderContextDataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.LineTypeTableAltWriter;
import com.belvovio.viewer.internal.cad.objectwriters.LineWriter;
import com.belvovio.viewer.internal.cad.objectwriters.LwPolylineExtendedWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MLeaderStyleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MLeaderWriterWithAttachment;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.MLineStyleObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MTextObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MaterialObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MultiLineObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWriterBase;
import com.belvovio.viewer.internal.cad.objectwriters.PdfDefinitionObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PdfUnderlayWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.PersSubentManagerWriterExt;
import com.belvovio.viewer.internal.cad.objectwriters.PointEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PolyFaceMeshEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PolyfaceMeshVertexExtWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PolygonMeshEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.Polyline2DWriter;
import com.belvovio.viewer.internal.cad.objectwriters.Polyline3DWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.RadialDimensionWriter;
import com.belvovio.viewer.internal.cad.objectwriters.RasterImageClippedWriter;
import com.belvovio.viewer.internal.cad.objectwriters.RasterImageDefReactorDwgWriter;
import com.belvovio.viewer.internal.cad.objectwriters.RasterImageDefWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.RayXdataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ReactorOwnedXdataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objectwriters.RotatedDimensionWriter;
import com.belvovio.viewer.internal.cad.objectwriters.SectionViewStyleEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.SeqendEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ShadePlotRecordWriter;
import com.belvovio.viewer.internal.cad.objectwriters.SolidEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.StyleTableEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.TextEntityStringWriter;
import com.belvovio.viewer.internal.cad.objectwriters.TextStyleEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.TwoLineAngularDimensionTextWriter;
import com.belvovio.viewer.internal.cad.objectwriters.UcsTableObjectStringWriter;
import com.belvovio.viewer.internal.cad.objectwriters.UcsTableWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.Vertex2DWriter;
import com.belvovio.viewer.internal.cad.objectwriters.VertexWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.ViewTableCompactWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ViewTableEntityWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ViewportFullWriter;
import com.belvovio.viewer.internal.cad.objectwriters.VisualStyleFullWriter;
import com.belvovio.viewer.internal.cad.objectwriters.VportWriter;
import com.belvovio.viewer.internal.cad.objectwriters.WipeoutVariablesFullWriter;
import com.belvovio.viewer.internal.cad.objectwriters.WipeoutWriter;
import com.belvovio.viewer.internal.cad.objectwriters.XLineStringWriter;
import com.belvovio.viewer.internal.cad.objectwriters.XRecordStringWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.fd.UnicodeSummaryInfoWriter;
import com.belvovio.viewer.internal.c.a.cd.g.types.Operators;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

/**
 * Every override picks exactly one writer class and adds no checks of its own. Whatever the caller
 * passes, including null, reaches the writer's constructor unchanged. Where two methods take the
 * same object type, one plain and one suffixed Alt, the caller decides which writer layout is
 * produced. The factory never inspects the object to choose for it.
 */
class CadEntityWriterFactory extends CadObjectFactory {

    /**
     * Wraps the caller's CadDataWriter in a FlaggedShortByteWriter. This is one of the few
     * factories that takes no bit buffer or drawing header, so the data writer is the only input
     * handed on.
     */
    @Override
    public AbstractDataWriter createDataWriter(CadDataWriter writer) {
        return new FlaggedShortByteWriter(writer);
    }

    /**
     * The XdataUnicodeWriter constructor takes its arguments in a different order from this
     * method's parameters: header first, then buffer, then container. Keep that order if the call
     * is edited.
     */
    @Override
    public XdataWriter createXdata(BitBuffer bitBuffer, CadXdataContainer cadXdataContainer, DrawingHeader drawingHeader) {
        return new XdataUnicodeWriter(drawingHeader, bitBuffer, cadXdataContainer);
    }

    /**
     * Proxy objects get the general ObjectWriter rather than a dedicated subclass. The result is
     * still typed as ObjectWriterBase, like every object factory below.
     */
    @Override
    public ObjectWriterBase createProxyObject(BitBuffer bitBuffer, CadProxyObject cadProxyObject, DrawingHeader drawingHeader) {
        return new ObjectWriter(bitBuffer, cadProxyObject, drawingHeader);
    }

    /**
     * Plain variant for the application ID table. It builds ExtendedAppIdWriter, while
     * createAppIdTableAlt builds a different writer for the same table object.
     */
    @Override
    public ObjectWriterBase createAppIdTable(BitBuffer bitBuffer, CadAppIdTableObject cadAppIdTableObject, DrawingHeader drawingHeader) {
        return new ExtendedAppIdWriter(bitBuffer, cadAppIdTableObject, drawingHeader);
    }

    /**
     * Alternative application ID table writer. It takes the same inputs as createAppIdTable, and
     * the caller chooses between the two.
     */
    @Override
    public ObjectWriterBase createAppIdTableAlt(BitBuffer bitBuffer, CadAppIdTableObject cadAppIdTableObject, DrawingHeader drawingHeader) {
        return new AppIdTableStringWriter(bitBuffer, cadAppIdTableObject, drawingHeader);
    }

    /**
     * Arc entities are written by ArcEntityWriterV2, bound to the given buffer and header.
     */
    @Override
    public ObjectWriterBase createArc(BitBuffer bitBuffer, CadArc cadArc, DrawingHeader drawingHeader) {
        return new ArcEntityWriterV2(bitBuffer, cadArc, drawingHeader);
    }

    /**
     * Attribute definitions use AttDefEntityWriter from this module's own objectwriters package.
     * Attribute instances, handled next, use a writer from the shared package.
     */
    @Override
    public ObjectWriterBase createAttDef(BitBuffer bitBuffer, CadAttDef cadAttDef, DrawingHeader drawingHeader) {
        return new AttDefEntityWriter(bitBuffer, cadAttDef, drawingHeader);
    }

    /**
     * Attribute instances attached to inserts are written by AttribWriter3. No check is made that
     * the attribute belongs to any insert.
     */
    @Override
    public ObjectWriterBase createAttrib(BitBuffer bitBuffer, CadAttrib cadAttrib, DrawingHeader drawingHeader) {
        return new AttribWriter3(bitBuffer, cadAttrib, drawingHeader);
    }

    /**
     * Block entities get BlockEntityWriter. The block table itself has its own pair of factories
     * below.
     */
    @Override
    public ObjectWriterBase createBlockEntity(BitBuffer bitBuffer, CadBlockEntity cadBlockEntity, DrawingHeader drawingHeader) {
        return new BlockEntityWriter(bitBuffer, cadBlockEntity, drawingHeader);
    }

    /**
     * Plain block table factory, returning ExtendedBlockControlWriter. Compare
     * createBlockTableAlt, which takes the same table object.
     */
    @Override
    public ObjectWriterBase createBlockTable(BitBuffer bitBuffer, CadBlockTableObject cadBlockTableObject, DrawingHeader drawingHeader) {
        return new ExtendedBlockControlWriter(bitBuffer, cadBlockTableObject, drawingHeader);
    }

    /**
     * Alternative block table factory, returning BlockTableObjectWriter for the same
     * CadBlockTableObject input.
     */
    @Override
    public ObjectWriterBase createBlockTableAlt(BitBuffer bitBuffer, CadBlockTableObject cadBlockTableObject, DrawingHeader drawingHeader) {
        return new BlockTableObjectWriter(bitBuffer, cadBlockTableObject, drawingHeader);
    }

    /**
     * Block name entities get BlockNameWriter, with no lookup against the block table here.
     */
    @Override
    public ObjectWriterBase createBlockName(BitBuffer bitBuffer, CadBlockNameEntity cadBlockNameEntity, DrawingHeader drawingHeader) {
        return new BlockNameWriter(bitBuffer, cadBlockNameEntity, drawingHeader);
    }

    /**
     * Circles get CircleDwgWriter.
     */
    @Override
    public ObjectWriterBase createCircle(BitBuffer bitBuffer, CadCircle cadCircle, DrawingHeader drawingHeader) {
        return new CircleDwgWriter(bitBuffer, cadCircle, drawingHeader);
    }

    /**
     * Database colour objects get DbColorDwgWriter.
     */
    @Override
    public ObjectWriterBase createDbColor(BitBuffer bitBuffer, CadDbColor cadDbColor, DrawingHeader drawingHeader) {
        return new DbColorDwgWriter(bitBuffer, cadDbColor, drawingHeader);
    }

    /**
     * Detail view styles use CadDetailViewStyleWriter from this module's objectwriters package.
     * The style object type itself comes from the shared objects package.
     */
    @Override
    public ObjectWriterBase createDetailViewStyle(BitBuffer bitBuffer, CadDetailViewStyle cadDetailViewStyle, DrawingHeader drawingHeader) {
        return new CadDetailViewStyleWriter(bitBuffer, cadDetailViewStyle, drawingHeader);
    }

    /**
     * DGN underlays come as two objects, a definition and an underlay. Each has its own factory
     * and writer class, so both must be requested separately.
     */
    @Override
    public ObjectWriterBase createDgnDefinition(BitBuffer bitBuffer, CadDgnDefinition cadDgnDefinition, DrawingHeader drawingHeader) {
        return new DgnDefinitionWriter(bitBuffer, cadDgnDefinition, drawingHeader);
    }

    /**
     * Writer for the DGN underlay entity itself, paired with createDgnDefinition above.
     */
    @Override
    public ObjectWriterBase createDgnUnderlay(BitBuffer bitBuffer, CadDgnUnderlay cadDgnUnderlay, DrawingHeader drawingHeader) {
        return new DgnUnderlayWriter(bitBuffer, cadDgnUnderlay, drawingHeader);
    }

    /**
     * Dimension association records get DimAssocRecordWriter.
     */
    @Override
    public ObjectWriterBase createDimAssoc(BitBuffer bitBuffer, CadDimAssoc cadDimAssoc, DrawingHeader drawingHeader) {
        return new DimAssocRecordWriter(bitBuffer, cadDimAssoc, drawingHeader);
    }

    /**
     * Unlike the object factories, this one takes an existing DimensionWriter and returns its
     * DefaultHandler, which is bound to that writer. No buffer or header is passed in, so the
     * handler reaches them only through the given dimension writer.
     */
    @Override
    public DimensionWriter.Handler createDimensionHandler(DimensionWriter dimensionWriter) {
        return new DimensionWriter.DefaultHandler(dimensionWriter);
    }

    /**
     * Dimension subtypes each have their own method name rather than an overload. The caller, not
     * Java overload resolution, therefore decides which writer a dimension gets. Aligned
     * dimensions get AlignedDimensionWriter2.
     */
    @Override
    public ObjectWriterBase createAlignedDimension(BitBuffer bitBuffer, CadAlignedDimension cadAlignedDimension, DrawingHeader drawingHeader) {
        return new AlignedDimensionWriter2(bitBuffer, cadAlignedDimension, drawingHeader);
    }

    /**
     * Two-line angular dimensions get a writer class distinct from the plain angular one below,
     * even though both are angular.
     */
    @Override
    public ObjectWriterBase createTwoLineAngularDimension(BitBuffer bitBuffer, Cad2LineAngularDimension cad2LineAngularDimension, DrawingHeader drawingHeader) {
        return new TwoLineAngularDimensionTextWriter(bitBuffer, cad2LineAngularDimension, drawingHeader);
    }

    /**
     * Plain angular dimensions get AngularDimensionTextWriter.
     */
    @Override
    public ObjectWriterBase createAngularDimension(BitBuffer bitBuffer, CadAngularDimension cadAngularDimension, DrawingHeader drawingHeader) {
        return new AngularDimensionTextWriter(bitBuffer, cadAngularDimension, drawingHeader);
    }

    /**
     * Arc length dimensions get ArcLengthDimensionTextWriter.
     */
    @Override
    public ObjectWriterBase createArcLengthDimension(BitBuffer bitBuffer, CadArcLengthDimension cadArcLengthDimension, DrawingHeader drawingHeader) {
        return new ArcLengthDimensionTextWriter(bitBuffer, cadArcLengthDimension, drawingHeader);
    }

    /**
     * Diametric dimensions get DiametricDimensionTextWriter. Radial dimensions have their own
     * factory further down.
     */
    @Override
    public ObjectWriterBase createDiametricDimension(BitBuffer bitBuffer, CadDiametricDimension cadDiametricDimension, DrawingHeader drawingHeader) {
        return new DiametricDimensionTextWriter(bitBuffer, cadDiametricDimension, drawingHeader);
    }

    /**
     * Jogged dimensions use a writer from this module's own objectwriters package.
     */
    @Override
    public ObjectWriterBase createJoggedDimension(BitBuffer bitBuffer, CadJoggedDimension cadJoggedDimension, DrawingHeader drawingHeader) {
        return new JoggedDimensionTextWriter(bitBuffer, cadJoggedDimension, drawingHeader);
    }

    /**
     * Rotated dimensions use RotatedDimensionWriter, also from this module's package.
     */
    @Override
    public ObjectWriterBase createRotatedDimension(BitBuffer bitBuffer, CadRotatedDimension cadRotatedDimension, DrawingHeader drawingHeader) {
        return new RotatedDimensionWriter(bitBuffer, cadRotatedDimension, drawingHeader);
    }

    /**
     * Ordinate dimensions take a CadDimensionOrdinate and get DimensionOrdinateWriter.
     */
    @Override
    public ObjectWriterBase createOrdinateDimension(BitBuffer bitBuffer, CadDimensionOrdinate cadDimensionOrdinate, DrawingHeader drawingHeader) {
        return new DimensionOrdinateWriter(bitBuffer, cadDimensionOrdinate, drawingHeader);
    }

    /**
     * Radial dimensions get RadialDimensionWriter, separate from the diametric writer above.
     */
    @Override
    public ObjectWriterBase createRadialDimension(BitBuffer bitBuffer, CadRadialDimension cadRadialDimension, DrawingHeader drawingHeader) {
        return new RadialDimensionWriter(bitBuffer, cadRadialDimension, drawingHeader);
    }

    /**
     * Plain dimension style table factory. createDimensionStyleTableAlt builds
     * DimensionStyleExtendedWriter for the same table object.
     */
    @Override
    public ObjectWriterBase createDimensionStyleTable(BitBuffer bitBuffer, CadDimensionStyleTable cadDimensionStyleTable, DrawingHeader drawingHeader) {
        return new DimStyleTableFullWriter(bitBuffer, cadDimensionStyleTable, drawingHeader);
    }

    /**
     * DWF underlays, like DGN, are split into definition and underlay objects, each with its own
     * writer.
     */
    @Override
    public ObjectWriterBase createDwfDefinition(BitBuffer bitBuffer, CadDwfDefinition cadDwfDefinition, DrawingHeader drawingHeader) {
        return new DwfDefinitionWriter(bitBuffer, cadDwfDefinition, drawingHeader);
    }

    /**
     * Writer for the DWF underlay entity, paired with createDwfDefinition.
     */
    @Override
    public ObjectWriterBase createDwfUnderlay(BitBuffer bitBuffer, CadDwfUnderlay cadDwfUnderlay, DrawingHeader drawingHeader) {
        return new DwfUnderlayWriter(bitBuffer, cadDwfUnderlay, drawingHeader);
    }

    /**
     * Ellipses get EllipseWriter from this module's objectwriters package.
     */
    @Override
    public ObjectWriterBase createEllipse(BitBuffer bitBuffer, CadEllipse cadEllipse, DrawingHeader drawingHeader) {
        return new EllipseWriter(bitBuffer, cadEllipse, drawingHeader);
    }

    /**
     * 3D faces are created through a method named createFace and get Cad3DFaceEntityWriter.
     */
    @Override
    public ObjectWriterBase createFace(BitBuffer bitBuffer, Cad3DFace cad3DFace, DrawingHeader drawingHeader) {
        return new Cad3DFaceEntityWriter(bitBuffer, cad3DFace, drawingHeader);
    }

    /**
     * Gradient backgrounds use a writer from the background2 package. Solid and sky light
     * backgrounds follow the same pattern further down.
     */
    @Override
    public ObjectWriterBase createGradientBackground(BitBuffer bitBuffer, CadGradientBackground cadGradientBackground, DrawingHeader drawingHeader) {
        return new GradientBackgroundRecordWriter(bitBuffer, cadGradientBackground, drawingHeader);
    }

    /**
     * Hatches get HatchPathWriter.
     */
    @Override
    public ObjectWriterBase createHatch(BitBuffer bitBuffer, CadHatch cadHatch, DrawingHeader drawingHeader) {
        return new HatchPathWriter(bitBuffer, cadHatch, drawingHeader);
    }

    /**
     * Field lists and single fields have separate factories. The list gets FieldListExtWriter.
     */
    @Override
    public ObjectWriterBase createFieldList(BitBuffer bitBuffer, CadFieldList cadFieldList, DrawingHeader drawingHeader) {
        return new FieldListExtWriter(bitBuffer, cadFieldList, drawingHeader);
    }

    /**
     * A single field gets CadFieldStringWriter.
     */
    @Override
    public ObjectWriterBase createField(BitBuffer bitBuffer, CadField cadField, DrawingHeader drawingHeader) {
        return new CadFieldStringWriter(bitBuffer, cadField, drawingHeader);
    }

    /**
     * Inserts have two factories taking the same CadInsertObject. This one returns
     * AttributedInsertWriter.
     */
    @Override
    public ObjectWriterBase createInsert(BitBuffer bitBuffer, CadInsertObject cadInsertObject, DrawingHeader drawingHeader) {
        return new AttributedInsertWriter(bitBuffer, cadInsertObject, drawingHeader);
    }

    /**
     * Second insert factory, returning ExtendedInsertBlockWriter. The caller decides when an
     * insert is written as an array.
     */
    @Override
    public ObjectWriterBase createInsertArray(BitBuffer bitBuffer, CadInsertObject cadInsertObject, DrawingHeader drawingHeader) {
        return new ExtendedInsertBlockWriter(bitBuffer, cadInsertObject, drawingHeader);
    }

    /**
     * Reactors of raster image definitions get their own writer, separate from the definition
     * itself.
     */
    @Override
    public ObjectWriterBase createRasterReactor(BitBuffer bitBuffer, CadRasterImageDefReactor cadRasterImageDefReactor, DrawingHeader drawingHeader) {
        return new RasterImageDefReactorDwgWriter(bitBuffer, cadRasterImageDefReactor, drawingHeader);
    }

    /**
     * Objects owned by reactors get ReactorOwnedXdataWriter. Plain ReactorObject instances use
     * createReactorObject further down.
     */
    @Override
    public ObjectWriterBase createReactorOwnedObject(BitBuffer bitBuffer, ReactorOwnedObject reactorOwnedObject, DrawingHeader drawingHeader) {
        return new ReactorOwnedXdataWriter(bitBuffer, reactorOwnedObject, drawingHeader);
    }

    /**
     * Raster image definitions get RasterImageDefWriter2.
     */
    @Override
    public ObjectWriterBase createRasterImageDef(BitBuffer bitBuffer, CadRasterImageDef cadRasterImageDef, DrawingHeader drawingHeader) {
        return new RasterImageDefWriter2(bitBuffer, cadRasterImageDef, drawingHeader);
    }

    /**
     * Raster image entities that reference a definition get RasterImageClippedWriter.
     */
    @Override
    public ObjectWriterBase createRasterImage(BitBuffer bitBuffer, CadRasterImage cadRasterImage, DrawingHeader drawingHeader) {
        return new RasterImageClippedWriter(bitBuffer, cadRasterImage, drawingHeader);
    }

    /**
     * Lines get LineWriter.
     */
    @Override
    public ObjectWriterBase createLine(BitBuffer bitBuffer, CadLine cadLine, DrawingHeader drawingHeader) {
        return new LineWriter(bitBuffer, cadLine, drawingHeader);
    }

    /**
     * Plain line type table factory, returning ExtendedLineTypeTableWriter. createLineTypeTableAlt
     * further down returns LineTypeTableAltWriter for the same table object.
     */
    @Override
    public ObjectWriterBase createLineTypeTable(BitBuffer bitBuffer, CadLineTypeTableObject cadLineTypeTableObject, DrawingHeader drawingHeader) {
        return new ExtendedLineTypeTableWriter(bitBuffer, cadLineTypeTableObject, drawingHeader);
    }

    /**
     * Layouts are written by ShadePlotRecordWriter.
     */
    @Override
    public ObjectWriterBase createLayout(BitBuffer bitBuffer, CadLayout cadLayout, DrawingHeader drawingHeader) {
        return new ShadePlotRecordWriter(bitBuffer, cadLayout, drawingHeader);
    }

    /**
     * Leaders get BlankTextLeaderWriter.
     */
    @Override
    public ObjectWriterBase createLeader(BitBuffer bitBuffer, CadLeader cadLeader, DrawingHeader drawingHeader) {
        return new BlankTextLeaderWriter(bitBuffer, cadLeader, drawingHeader);
    }

    /**
     * Multileaders are written in two parts. This method returns the writer for the multileader
     * object.
     */
    @Override
    public ObjectWriterBase createMLeader(BitBuffer bitBuffer, CadMLeader cadMLeader, DrawingHeader drawingHeader) {
        return new MLeaderWriterWithAttachment(bitBuffer, cadMLeader, drawingHeader);
    }

    /**
     * Passes the multileader's context data, not the multileader itself, to MLeaderStyleWriter, so
     * that writer sees only what getContextData returns. The result is typed as
     * LeaderContextDataWriter instead of ObjectWriterBase.
     */
    @Override
    public LeaderContextDataWriter createMLeaderContext(BitBuffer bitBuffer, CadMLeader cadMLeader, DrawingHeader drawingHeader) {
        return new MLeaderStyleWriter(bitBuffer, cadMLeader.getContextData(), drawingHeader);
    }

    /**
     * Lightweight polylines get LwPolylineExtendedWriter.
     */
    @Override
    public ObjectWriterBase createLwPolyline(BitBuffer bitBuffer, CadLwPolyline cadLwPolyline, DrawingHeader drawingHeader) {
        return new LwPolylineExtendedWriter(bitBuffer, cadLwPolyline, drawingHeader);
    }

    /**
     * Point entities get PointEntityWriter.
     */
    @Override
    public ObjectWriterBase createPoint(BitBuffer bitBuffer, CadPoint cadPoint, DrawingHeader drawingHeader) {
        return new PointEntityWriter(bitBuffer, cadPoint, drawingHeader);
    }

    /**
     * Polylines come in four writer kinds: 2D, 3D, polyface mesh and polygon mesh. This one
     * handles plain CadPolyline with Polyline2DWriter.
     */
    @Override
    public ObjectWriterBase createPolyline(BitBuffer bitBuffer, CadPolyline cadPolyline, DrawingHeader drawingHeader) {
        return new Polyline2DWriter(bitBuffer, cadPolyline, drawingHeader);
    }

    /**
     * 3D polylines get Polyline3DWriter. Their vertices are handled by create3DVertex.
     */
    @Override
    public ObjectWriterBase createPolyline3D(BitBuffer bitBuffer, CadPolyline3D cadPolyline3D, DrawingHeader drawingHeader) {
        return new Polyline3DWriter(bitBuffer, cadPolyline3D, drawingHeader);
    }

    /**
     * Polyface meshes get PolyFaceMeshEntityWriter. Their vertices and face records have the
     * separate factories below.
     */
    @Override
    public ObjectWriterBase createPolyFaceMesh(BitBuffer bitBuffer, CadPolyFaceMesh cadPolyFaceMesh, DrawingHeader drawingHeader) {
        return new PolyFaceMeshEntityWriter(bitBuffer, cadPolyFaceMesh, drawingHeader);
    }

    /**
     * Polygon meshes get PolygonMeshEntityWriter. Their vertices go through
     * createPolygonMeshVertex.
     */
    @Override
    public ObjectWriterBase createPolygonMesh(BitBuffer bitBuffer, CadPolygonMesh cadPolygonMesh, DrawingHeader drawingHeader) {
        return new PolygonMeshEntityWriter(bitBuffer, cadPolygonMesh, drawingHeader);
    }

    /**
     * Render settings of this type have no dedicated writer and fall back to the general
     * AcadObjectWriter.
     */
    @Override
    public ObjectWriterBase createRapidRTRenderSettings(BitBuffer bitBuffer, RapidRTRenderSettings rapidRTRenderSettings, DrawingHeader drawingHeader) {
        return new AcadObjectWriter(bitBuffer, rapidRTRenderSettings, drawingHeader);
    }

    /**
     * Rays get RayXdataWriter.
     */
    @Override
    public ObjectWriterBase createRay(BitBuffer bitBuffer, CadRay cadRay, DrawingHeader drawingHeader) {
        return new RayXdataWriter(bitBuffer, cadRay, drawingHeader);
    }

    /**
     * 2D vertices are the only vertex kind with a writer of their own. The three other vertex
     * kinds below share one class.
     */
    @Override
    public ObjectWriterBase create2DVertex(BitBuffer bitBuffer, Cad2DVertex cad2DVertex, DrawingHeader drawingHeader) {
        return new Vertex2DWriter(bitBuffer, cad2DVertex, drawingHeader);
    }

    /**
     * VertexWriter2 is shared by three factories: 3D vertices, polygon mesh vertices and polyface
     * vertices. A change to that class affects all three.
     */
    @Override
    public ObjectWriterBase create3DVertex(BitBuffer bitBuffer, Cad3DVertex cad3DVertex, DrawingHeader drawingHeader) {
        return new VertexWriter2(bitBuffer, cad3DVertex, drawingHeader);
    }

    /**
     * Polygon mesh vertices reuse VertexWriter2, the same class as 3D vertices.
     */
    @Override
    public ObjectWriterBase createPolygonMeshVertex(BitBuffer bitBuffer, CadPolygonMeshVertex cadPolygonMeshVertex, DrawingHeader drawingHeader) {
        return new VertexWriter2(bitBuffer, cadPolygonMeshVertex, drawingHeader);
    }

    /**
     * Polyface mesh vertices also reuse VertexWriter2.
     */
    @Override
    public ObjectWriterBase createPolyFaceVertex(BitBuffer bitBuffer, CadVertexPolyFaceMesh cadVertexPolyFaceMesh, DrawingHeader drawingHeader) {
        return new VertexWriter2(bitBuffer, cadVertexPolyFaceMesh, drawingHeader);
    }

    /**
     * Face records of a polyface mesh get PolyfaceMeshVertexExtWriter rather than the shared
     * vertex writer.
     */
    @Override
    public ObjectWriterBase createFaceRecord(BitBuffer bitBuffer, CadFaceRecord cadFaceRecord, DrawingHeader drawingHeader) {
        return new PolyfaceMeshVertexExtWriter(bitBuffer, cadFaceRecord, drawingHeader);
    }

    /**
     * Sequence end markers get SeqendEntityWriter.
     */
    @Override
    public ObjectWriterBase createSeqend(BitBuffer bitBuffer, CadSeqend cadSeqend, DrawingHeader drawingHeader) {
        return new SeqendEntityWriter(bitBuffer, cadSeqend, drawingHeader);
    }

    /**
     * Multileader style objects get ExtendedMLeaderStyleWriter, not the MLeaderStyleWriter used
     * for multileader context data above.
     */
    @Override
    public ObjectWriterBase createMLeaderStyle(BitBuffer bitBuffer, CadMLeaderStyleObject cadMLeaderStyleObject, DrawingHeader drawingHeader) {
        return new ExtendedMLeaderStyleWriter(bitBuffer, cadMLeaderStyleObject, drawingHeader);
    }

    /**
     * Multiline styles use MLineStyleObjectWriter from this module's objectwriters package.
     */
    @Override
    public ObjectWriterBase createMLineStyle(BitBuffer bitBuffer, CadMLineStyleObject cadMLineStyleObject, DrawingHeader drawingHeader) {
        return new MLineStyleObjectWriter(bitBuffer, cadMLineStyleObject, drawingHeader);
    }

    /**
     * Multiline entities get MultiLineObjectWriter.
     */
    @Override
    public ObjectWriterBase createMultiLine(BitBuffer bitBuffer, CadMultiLine cadMultiLine, DrawingHeader drawingHeader) {
        return new MultiLineObjectWriter(bitBuffer, cadMultiLine, drawingHeader);
    }

    /**
     * Single layer records get LayerRecordWriter2. The layer table has two factories of its own,
     * next.
     */
    @Override
    public ObjectWriterBase createLayerRecord(BitBuffer bitBuffer, LayerRecord layerRecord, DrawingHeader drawingHeader) {
        return new LayerRecordWriter2(bitBuffer, layerRecord, drawingHeader);
    }

    /**
     * Plain layer table factory, which returns BlockRecordWriter for the CadLayerTable. The Alt
     * variant returns LayerTableWriter.
     */
    @Override
    public ObjectWriterBase createLayerTable(BitBuffer bitBuffer, CadLayerTable cadLayerTable, DrawingHeader drawingHeader) {
        return new BlockRecordWriter(bitBuffer, cadLayerTable, drawingHeader);
    }

    /**
     * Alternative layer table factory, using LayerTableWriter from this module's objectwriters
     * package.
     */
    @Override
    public ObjectWriterBase createLayerTableAlt(BitBuffer bitBuffer, CadLayerTable cadLayerTable, DrawingHeader drawingHeader) {
        return new LayerTableWriter(bitBuffer, cadLayerTable, drawingHeader);
    }

    /**
     * Dictionaries have three factories, for plain dictionaries, dictionary variables and
     * dictionaries with a default. This one returns DictionaryWriter2.
     */
    @Override
    public ObjectWriterBase createDictionary(BitBuffer bitBuffer, CadDictionary cadDictionary, DrawingHeader drawingHeader) {
        return new DictionaryWriter2(bitBuffer, cadDictionary, drawingHeader);
    }

    /**
     * Dictionary variables use DictionaryVarWriter from this module's package.
     */
    @Override
    public ObjectWriterBase createDictionaryVar(BitBuffer bitBuffer, CadDictionaryVar cadDictionaryVar, DrawingHeader drawingHeader) {
        return new DictionaryVarWriter(bitBuffer, cadDictionaryVar, drawingHeader);
    }

    /**
     * Dictionaries with a default entry get DictionaryWithDefaultVersionWriter.
     */
    @Override
    public ObjectWriterBase createDictionaryWithDefault(BitBuffer bitBuffer, CadDictionaryWithDefault cadDictionaryWithDefault, DrawingHeader drawingHeader) {
        return new DictionaryWithDefaultVersionWriter(bitBuffer, cadDictionaryWithDefault, drawingHeader);
    }

    /**
     * Materials get MaterialObjectWriter.
     */
    @Override
    public ObjectWriterBase createMaterial(BitBuffer bitBuffer, CadMaterial cadMaterial, DrawingHeader drawingHeader) {
        return new MaterialObjectWriter(bitBuffer, cadMaterial, drawingHeader);
    }

    /**
     * Section view styles get SectionViewStyleEntityWriter. Detail view styles have their own
     * factory above.
     */
    @Override
    public ObjectWriterBase createSectionViewStyle(BitBuffer bitBuffer, CadSectionViewStyle cadSectionViewStyle, DrawingHeader drawingHeader) {
        return new SectionViewStyleEntityWriter(bitBuffer, cadSectionViewStyle, drawingHeader);
    }

    /**
     * Sky light backgrounds use the background2 package writer, like the gradient and solid
     * background factories.
     */
    @Override
    public ObjectWriterBase createSkyLightBackground(BitBuffer bitBuffer, CadSkyLightBackGround cadSkyLightBackGround, DrawingHeader drawingHeader) {
        return new SkyLightBackgroundRecordWriter(bitBuffer, cadSkyLightBackGround, drawingHeader);
    }

    /**
     * Solid backgrounds get SolidBackgroundRecordWriter.
     */
    @Override
    public ObjectWriterBase createSolidBackground(BitBuffer bitBuffer, CadSolidBackground cadSolidBackground, DrawingHeader drawingHeader) {
        return new SolidBackgroundRecordWriter(bitBuffer, cadSolidBackground, drawingHeader);
    }

    /**
     * Solid entities get SolidEntityWriter. Solid backgrounds, above, use a different writer.
     */
    @Override
    public ObjectWriterBase createSolid(BitBuffer bitBuffer, CadSolid cadSolid, DrawingHeader drawingHeader) {
        return new SolidEntityWriter(bitBuffer, cadSolid, drawingHeader);
    }

    /**
     * The general WritableEntity type is written by the plain EntityWriter.
     */
    @Override
    public ObjectWriterBase createWritableEntity(BitBuffer bitBuffer, WritableEntity writableEntity, DrawingHeader drawingHeader) {
        return new EntityWriter(bitBuffer, writableEntity, drawingHeader);
    }

    /**
     * Plain reactor objects get ExtendedReactorObjectWriter. Objects owned by reactors use
     * createReactorOwnedObject instead.
     */
    @Override
    public ObjectWriterBase createReactorObject(BitBuffer bitBuffer, ReactorObject reactorObject, DrawingHeader drawingHeader) {
        return new ExtendedReactorObjectWriter(bitBuffer, reactorObject, drawingHeader);
    }

    /**
     * Splines get ExtendedSplineWriter.
     */
    @Override
    public ObjectWriterBase createSpline(BitBuffer bitBuffer, CadSpline cadSpline, DrawingHeader drawingHeader) {
        return new ExtendedSplineWriter(bitBuffer, cadSpline, drawingHeader);
    }

    /**
     * Plain text style table factory, returning TextStyleEntityWriter. The Alt variant returns
     * StyleTableEntityWriter for the same object.
     */
    @Override
    public ObjectWriterBase createStyleTable(BitBuffer bitBuffer, CadStyleTableObject cadStyleTableObject, DrawingHeader drawingHeader) {
        return new TextStyleEntityWriter(bitBuffer, cadStyleTableObject, drawingHeader);
    }

    /**
     * Alternative text style table factory.
     */
    @Override
    public ObjectWriterBase createStyleTableAlt(BitBuffer bitBuffer, CadStyleTableObject cadStyleTableObject, DrawingHeader drawingHeader) {
        return new StyleTableEntityWriter(bitBuffer, cadStyleTableObject, drawingHeader);
    }

    /**
     * Table styles get ExtendedTableStyleWriter.
     */
    @Override
    public ObjectWriterBase createTableStyle(BitBuffer bitBuffer, CadTableStyle cadTableStyle, DrawingHeader drawingHeader) {
        return new ExtendedTableStyleWriter(bitBuffer, cadTableStyle, drawingHeader);
    }

    /**
     * Single-line text gets TextEntityStringWriter. Multiline text is handled separately by
     * createMText.
     */
    @Override
    public ObjectWriterBase createText(BitBuffer bitBuffer, CadText cadText, DrawingHeader drawingHeader) {
        return new TextEntityStringWriter(bitBuffer, cadText, drawingHeader);
    }

    /**
     * Multiline text gets MTextObjectWriter.
     */
    @Override
    public ObjectWriterBase createMText(BitBuffer bitBuffer, CadMText cadMText, DrawingHeader drawingHeader) {
        return new MTextObjectWriter(bitBuffer, cadMText, drawingHeader);
    }

    /**
     * PDF underlays, like DGN and DWF, have separate definition and underlay factories.
     */
    @Override
    public ObjectWriterBase createPdfDefinition(BitBuffer bitBuffer, CadPdfDefinition cadPdfDefinition, DrawingHeader drawingHeader) {
        return new PdfDefinitionObjectWriter(bitBuffer, cadPdfDefinition, drawingHeader);
    }

    /**
     * Writer for the PDF underlay entity, paired with createPdfDefinition.
     */
    @Override
    public ObjectWriterBase createPdfUnderlay(BitBuffer bitBuffer, CadPdfUnderlay cadPdfUnderlay, DrawingHeader drawingHeader) {
        return new PdfUnderlayWriter2(bitBuffer, cadPdfUnderlay, drawingHeader);
    }

    /**
     * Persistent subentity managers come in plain and associative forms. The plain form gets
     * ExtendedPersSubentManagerWriter.
     */
    @Override
    public ObjectWriterBase createPersSubentManager(BitBuffer bitBuffer, CadAcDbPersSubentManager cadAcDbPersSubentManager, DrawingHeader drawingHeader) {
        return new ExtendedPersSubentManagerWriter(bitBuffer, cadAcDbPersSubentManager, drawingHeader);
    }

    /**
     * The associative form gets PersSubentManagerWriterExt.
     */
    @Override
    public ObjectWriterBase createAssocPersSubentManager(BitBuffer bitBuffer, CadAcDbAssocPersSubentManager cadAcDbAssocPersSubentManager, DrawingHeader drawingHeader) {
        return new PersSubentManagerWriterExt(bitBuffer, cadAcDbAssocPersSubentManager, drawingHeader);
    }

    /**
     * Evaluation graphs get EvaluationGraphWriter2.
     */
    @Override
    public ObjectWriterBase createEvaluationGraph(BitBuffer bitBuffer,
                                                  CadAcadEvaluationGraph cadAcadEvaluationGraph,
                                                  DrawingHeader drawingHeader) {
        return new EvaluationGraphWriter2(bitBuffer, cadAcadEvaluationGraph, drawingHeader);
    }

    /**
     * Plain UCS table factory, returning UcsTableObjectStringWriter. The Alt variant returns
     * UcsTableWriter2.
     */
    @Override
    public ObjectWriterBase createUcsTable(BitBuffer bitBuffer, CadUcsTableObject cadUcsTableObject, DrawingHeader drawingHeader) {
        return new UcsTableObjectStringWriter(bitBuffer, cadUcsTableObject, drawingHeader);
    }

    /**
     * Alternative UCS table factory.
     */
    @Override
    public ObjectWriterBase createUcsTableAlt(BitBuffer bitBuffer, CadUcsTableObject cadUcsTableObject, DrawingHeader drawingHeader) {
        return new UcsTableWriter2(bitBuffer, cadUcsTableObject, drawingHeader);
    }

    /**
     * Alternative view table factory, returning ViewTableEntityWriter. The plain createViewTable
     * comes later and returns ViewTableCompactWriter.
     */
    @Override
    public ObjectWriterBase createViewTableAlt(BitBuffer bitBuffer, CadViewTableObject cadViewTableObject, DrawingHeader drawingHeader) {
        return new ViewTableEntityWriter(bitBuffer, cadViewTableObject, drawingHeader);
    }

    /**
     * Visual styles get VisualStyleFullWriter.
     */
    @Override
    public ObjectWriterBase createVisualStyle(BitBuffer bitBuffer, CadVisualStyle cadVisualStyle, DrawingHeader drawingHeader) {
        return new VisualStyleFullWriter(bitBuffer, cadVisualStyle, drawingHeader);
    }

    /**
     * Extended records get XRecordStringWriter.
     */
    @Override
    public ObjectWriterBase createXRecord(BitBuffer bitBuffer, CadXRecord cadXRecord, DrawingHeader drawingHeader) {
        return new XRecordStringWriter(bitBuffer, cadXRecord, drawingHeader);
    }

    /**
     * Alternative line type table factory, the counterpart of createLineTypeTable above.
     */
    @Override
    public ObjectWriterBase createLineTypeTableAlt(BitBuffer bitBuffer, CadLineTypeTableObject cadLineTypeTableObject, DrawingHeader drawingHeader) {
        return new LineTypeTableAltWriter(bitBuffer, cadLineTypeTableObject, drawingHeader);
    }

    /**
     * Alternative dimension style table factory, the counterpart of createDimensionStyleTable
     * above.
     */
    @Override
    public ObjectWriterBase createDimensionStyleTableAlt(BitBuffer bitBuffer, CadDimensionStyleTable cadDimensionStyleTable, DrawingHeader drawingHeader) {
        return new DimensionStyleExtendedWriter(bitBuffer, cadDimensionStyleTable, drawingHeader);
    }

    /**
     * Plain viewport table factory, returning FlagVportTableWriter. The Alt variant returns
     * VportWriter.
     */
    @Override
    public ObjectWriterBase createVportTable(BitBuffer bitBuffer, CadVportTableObject cadVportTableObject, DrawingHeader drawingHeader) {
        return new FlagVportTableWriter(bitBuffer, cadVportTableObject, drawingHeader);
    }

    /**
     * Alternative viewport table factory.
     */
    @Override
    public ObjectWriterBase createVportTableAlt(BitBuffer bitBuffer, CadVportTableObject cadVportTableObject, DrawingHeader drawingHeader) {
        return new VportWriter(bitBuffer, cadVportTableObject, drawingHeader);
    }

    /**
     * Viewport entities, as opposed to the viewport table, get ViewportFullWriter.
     */
    @Override
    public ObjectWriterBase createViewport(BitBuffer bitBuffer, CadViewport cadViewport, DrawingHeader drawingHeader) {
        return new ViewportFullWriter(bitBuffer, cadViewport, drawingHeader);
    }

    /**
     * Plain view table factory, the counterpart of createViewTableAlt above.
     */
    @Override
    public ObjectWriterBase createViewTable(BitBuffer bitBuffer, CadViewTableObject cadViewTableObject, DrawingHeader drawingHeader) {
        return new ViewTableCompactWriter(bitBuffer, cadViewTableObject, drawingHeader);
    }

    /**
     * Construction lines get XLineStringWriter.
     */
    @Override
    public ObjectWriterBase createXLine(BitBuffer bitBuffer, CadXLine cadXLine, DrawingHeader drawingHeader) {
        return new XLineStringWriter(bitBuffer, cadXLine, drawingHeader);
    }

    /**
     * Wipeout entities get WipeoutWriter. Their shared settings object has its own factory, next.
     */
    @Override
    public ObjectWriterBase createWipeout(BitBuffer bitBuffer, CadWipeout cadWipeout, DrawingHeader drawingHeader) {
        return new WipeoutWriter(bitBuffer, cadWipeout, drawingHeader);
    }

    /**
     * Wipeout variables get WipeoutVariablesFullWriter.
     */
    @Override
    public ObjectWriterBase createWipeoutVariables(BitBuffer bitBuffer, CadWipeoutVariables cadWipeoutVariables, DrawingHeader drawingHeader) {
        return new WipeoutVariablesFullWriter(bitBuffer, cadWipeoutVariables, drawingHeader);
    }

    /**
     * Writes the whole file rather than clearing state. It works in two phases. First, numbered
     * byte payloads are registered with a DwgSectionWriter: summary info (9) and app info (11)
     * only when present, then the header (1), class table (3), object map (7), handle map (4) and
     * stored sections. After build, the section data, section headers, header, version and file
     * header writers run against the inherited output stream. Each call starts from a fresh
     * document and context.
     */
    @Override
    public void reset() {
        // Only RuntimeException is caught. Anything thrown in this block, including a
        // ClassCastException from the section loop, leaves as a BaseException.
        try {

            // The document is newly created on every call, so no entities or sections from an
            // earlier reset are carried over through it.
            final CadDocument writableDocument = new CadDocument();
            // The title is a fixed string literal set before the context and writers receive the
            // document.
            writableDocument.setTitle("AcFssFcAJMB");

            // The context is built from the inherited header field. The document is attached
            // before any writer below reads it through ctx.getDocument().
            CadContext ctx = new CadContext(header);
            ctx.setDocument(writableDocument);

            // The section writer is given the document once, here. Each addSection call below then
            // registers a section number together with its byte array.
            DwgSectionWriter writer = new DwgSectionWriter(ctx.getDocument());

            // Summary info is optional. When the image header has none, section 9 is never added,
            // and nothing else in this method depends on it.
            if (getCadImage().getHeader().getSummaryInfo() != null) {
                // Each payload is written into its own fresh BitBuffer, whose copied bits are then
                // converted to bytes. The same pattern repeats for the app info, header, class and
                // object map sections.
                BitBuffer buffer = new BitBuffer();
                UnicodeSummaryInfoWriter summaryInfoWriter = new UnicodeSummaryInfoWriter(buffer, getCadImage(), header);
                summaryInfoWriter.write();
                byte[] bytes = ByteConverter2.bitsToBytes(buffer.copyBits(), 0L);
                writer.addSection(9, bytes);
            }

            // App info is optional in the same way. Section 11 is added only when the image header
            // has a non-null app info.
            if (getCadImage().getHeader().getAppInfo() != null) {
                // This buffer is scoped to the if block, like the one at 767, so the method-level
                // buffer declared later can reuse the name.
                BitBuffer buffer = new BitBuffer();
                AppInfoWriter appInfoWriter = new AppInfoWriter(buffer, getCadImage(), header);
                appInfoWriter.write();
                writer.addSection(11,
                        ByteConverter2.bitsToBytes(buffer.copyBits(), 0L));
            }

            // The header section has no presence check and is always added. Its loader is given
            // the output stream as well as the image and header, and its bytes come from the
            // loader's own buffer rather than a local one.
            CadHeaderLoaderFallback loader = new CadHeaderLoaderFallback(output.getStream(), getCadImage(), header);
            loader.write();
            byte[] bits = ByteConverter2.bitsToBytes(loader.getBuffer().copyBits(), 0L);
            writer.addSection(1, bits);


            // The class table is built once. The same SectionContext is passed both to the class
            // section writer and to the object map writer below.
            SectionContext sc = buildClassTable();


            // The section's bytes are read from its own writer's buffer (cas.writer), not from the
            // BitBuffer passed to write.
            Ac24Section cas = new Ac24Section(null, sc, header);
            cas.write(new BitBuffer());
            writer.addSection(3, ByteConverter2.bitsToBytes(cas.writer.getBuffer().copyBits(), 0L));

            // This buffer collects only the object map. It is declared at method level, so it does
            // not clash with the block-scoped buffers above.
            BitBuffer buffer = new BitBuffer();
            // The converter is built and run before ObjectMapWriter is constructed, so the
            // settings and entities handed to that writer are read from the document after build
            // returns.
            CadConverter converter = new CadConverter(ctx.getDocument(), getCadImage(), header);
            converter.build();
            ObjectMapWriter writer2 = new ObjectMapWriter(header, buffer, ctx.getDocument().getSettings(),
                    ctx.getDocument().getEntities(), sc);
            writer2.write();
            writer.addSection(7,
                    ByteConverter2.bitsToBytes(buffer.copyBits(), 0L));

            // The handle map reads the document's entities after the object map writer has run.
            // Its getData result is added as is, without the bit-to-byte conversion used for the
            // other sections.
            HandleMapWriter waw = new HandleMapWriter(ctx.getDocument().getEntities());
            waw.write();
            writer.addSection(4, waw.getData());

            // Copy the remaining stored sections; entries without data are skipped.
            Iterator iterator = getCadImage().getSectionsData().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 sectionsDatum = (KeyValuePair2) iterator.next();
                    if (sectionsDatum.getValue() == null) {
                        continue;
                    }
                    writer.addSection((Integer) sectionsDatum.getKey(), (byte[]) sectionsDatum.getValue());
                }
            } finally {
                // Runs whether or not the loop threw, so a disposable iterator is released even
                // when addSection or a cast fails.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // All addSection calls happen before build. The section data and section header
            // writers below run only after this.
            writer.build();

            // Writes the section data for the document to the inherited output stream. Section
            // headers are written after this.
            SectionDataWriter2 sectionDataWriter = new SectionDataWriter2(output.getStream(), ctx.getDocument());
            sectionDataWriter.write();


            // Section headers follow the section data on the same stream, using the document and
            // the inherited header.
            SectionHeaderWriter sectionHeaderWriter = new SectionHeaderWriter(output.getStream(), ctx.getDocument(), header);
            sectionHeaderWriter.write();

            // These two records are appended to the section writer only after both the data and
            // the headers have been written.
            writer.appendSummaryRecord();
            writer.appendObjectMapRecord();



            // The DWG header writer runs next, on the same stream and document.
            DwgHeaderWriter dhw = new DwgHeaderWriter(output.getStream(), ctx.getDocument());
            dhw.write();

            // The version writer does not receive the output stream directly. It gets an input
            // stream view of it from toInputStream, together with the ACAD version from the
            // image's header.
            AcadVersionWriter dww = new AcadVersionWriter(output.getStream().toInputStream(), getCadImage().getHeader().getAcadVersion());
            dww.write();

            // The file header writer runs last. It is the only one given the whole context, not
            // just the document.
            DwgFileHeaderWriter fhw = new DwgFileHeaderWriter(output.getStream(), getCadImage(), ctx);
            fhw.write();



        } catch (RuntimeException e) {
            // The original RuntimeException is kept as the cause, after the fixed message prefix,
            // so its stack trace stays reachable.
            throw new BaseException("Cannot process writing. Error details: ", e);
        }


    }

    // Builds the class section entries from the image's class entities.
    private SectionContext buildClassTable() {
        // An image with no class entities gives an empty table. That empty table is still passed
        // to both the class section and the object map writer.
        SectionContext table = new SectionContext();

        // Entries are added in the order the image returns its class entities. Nothing here checks
        // for duplicate names or class numbers.
        for (CadClassEntity item : getCadImage().getClassEntities()) {
            TableEntry entry = new TableEntry();
            // Each entry field takes the class property listed here. The class name goes into the
            // linetype name slot, the C++ name into the description and the application name into
            // the name, so readers of TableEntry must use these same slots.
            entry.setLinetypeName(item.getName());
            entry.setDescription(item.getCppName());
            entry.setName(item.getApplicationName());
            // The narrowing cast keeps only the low 16 bits. For example, a flag value of 70000
            // becomes 70000 - 65536 = 4464, and values up to 32767 pass unchanged.
            entry.setParentId((short) item.getProxyCapabilitiesFlag());
            entry.setTypeCode(item.getClassnum());
            entry.setColorIndex(item.getDwgVer());
            entry.setDataSize(item.getItemClassId());
            entry.setExtra(item.getMaintenanceRelease());
            // The count goes into the handle count as is.
            entry.setHandleCount(item.getCountForCustomClass());
            // hasSource depends only on that count being positive. For example, a count of 3 sets
            // it true, while 0 or a negative count sets it false.
            entry.setHasSource(item.getCountForCustomClass() > 0);
            table.addItem(entry);
        }

        return table;
    }
}
