/*
 * Builds the concrete readers, writers and codecs that a CAD drawing is loaded with, by overriding
 * the hooks of CadBaseFactory. The load method drives one parse: a DocumentReader reads the stream
 * into the document, and an MLeaderEntryReader then runs over the handle table and header data
 * that the first reader exposes. Most of the other overrides construct a new model object and wrap
 * it in a loader, together with an object number and the drawing header. The table-style loaders
 * are the exception: they receive a fixed constant in place of the caller's number. The only state
 * kept between calls is one static AttributeMap.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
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
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.entities.AcshHistoryReactorWriter;
import com.belvovio.viewer.internal.cad.entities.AttDefReader;
import com.belvovio.viewer.internal.c.a.cd.g.entities.AttribEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.BlockTableHandler;
import com.belvovio.viewer.internal.cad.entities.CadAppIdTableSubtypeHandler;
import com.belvovio.viewer.internal.cad.entities.CadBlockLayoutRecord;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CadDictionaryVarLoader;
import com.belvovio.viewer.internal.cad.entities.CadDictionaryWithDefaultVersioned;
import com.belvovio.viewer.internal.cad.entities.CadLayoutMinimal;
import com.belvovio.viewer.internal.cad.entities.CadLeaderBase;
import com.belvovio.viewer.internal.cad.entities.CadMLineStyleSerializerAlt;
import com.belvovio.viewer.internal.cad.entities.CadMTextSerializer;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.CadTextLegacyHandler;
import com.belvovio.viewer.internal.cad.entities.CadToleranceBasicHandler;
import com.belvovio.viewer.internal.cad.entities.CadVportTableRecordLoader;
import com.belvovio.viewer.internal.cad.entities.CadXRecordReactorLoader;
import com.belvovio.viewer.internal.cad.entities.DbColor;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DictionaryHandler;
import com.belvovio.viewer.internal.cad.entities.DimensionStyleHandler;
import com.belvovio.viewer.internal.cad.entities.DimensionStyleTableHandleWriter;
import com.belvovio.viewer.internal.cad.entities.DimensionTextObject;
import com.belvovio.viewer.internal.cad.entities.ExtendedLayerRecord;
import com.belvovio.viewer.internal.cad.entities.Face3DWriter;
import com.belvovio.viewer.internal.cad.entities.HatchCodec;
import com.belvovio.viewer.internal.cad.entities.InsertBlockReader;
import com.belvovio.viewer.internal.cad.entities.InsertObject;
import com.belvovio.viewer.internal.cad.objectwriters.IntBooleanWriter;
import com.belvovio.viewer.internal.cad.entities.LayerFlagsReader;
import com.belvovio.viewer.internal.cad.entities.LeaderEntity;
import com.belvovio.viewer.internal.cad.entities.LinePointsReader;
import com.belvovio.viewer.internal.cad.entities.LineTypeSegmentLoader;
import com.belvovio.viewer.internal.cad.entities.LwPolylineVertexReader;
import com.belvovio.viewer.internal.cad.entities.MLeaderEntryReader;
import com.belvovio.viewer.internal.cad.entities.NumericStyleRecord;
import com.belvovio.viewer.internal.cad.entities.ObjectReactorHandleEntity;
import com.belvovio.viewer.internal.cad.entities.ObjectWriterHook;
import com.belvovio.viewer.internal.cad.entities.Ole2FrameEntity;
import com.belvovio.viewer.internal.cad.entities.PolyFaceMeshEntity;
import com.belvovio.viewer.internal.cad.entities.PolygonMeshHandler;
import com.belvovio.viewer.internal.cad.entities.Polyline3DHandler;
import com.belvovio.viewer.internal.cad.entities.PolylineEntity;
import com.belvovio.viewer.internal.cad.entities.SpatialFilterWriterHook;
import com.belvovio.viewer.internal.cad.entities.TableStyleRecord;
import com.belvovio.viewer.internal.cad.entities.UcsTableEmptyLoader;
import com.belvovio.viewer.internal.cad.entities.UcsTableSimpleLoader;
import com.belvovio.viewer.internal.cad.entities.ViewTableEntryWriter;
import com.belvovio.viewer.internal.cad.entities.ViewTableStubHandler;
import com.belvovio.viewer.internal.cad.entities.ViewportBaseWriter;
import com.belvovio.viewer.internal.cad.entities.ViewportDefaultWriter;
import com.belvovio.viewer.internal.cad.entities.VportEntity;
import com.belvovio.viewer.internal.cad.entities.EntityReaderBase;
import com.belvovio.viewer.internal.cad.entities.IntFieldEntity;
import com.belvovio.viewer.internal.bitcodec.CodeWriter;
import com.belvovio.viewer.internal.bitcodec.CountFlagsRecord;
import com.belvovio.viewer.internal.bitcodec.DoubleValueRecord;
import com.belvovio.viewer.internal.bitcodec.NonNullPoint3DCodec;
import com.belvovio.viewer.internal.bitcodec.NullablePoint3DCodec;
import com.belvovio.viewer.internal.bitcodec.RealField;
import com.belvovio.viewer.internal.bitcodec.StyledEntity;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionBase;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionReader;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriter;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriterBasic;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.XdataMinimalEntityWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.ProxyEntityHandler;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.maps.AttributeMap;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reading.DocumentReader;
import com.belvovio.viewer.internal.c.a.cd.g.reading.ReaderContext;

/**
 * CAD object factory.
 */
public class CadObjectFactory extends CadBaseFactory {

    /**
     * One map held statically, so every instance of this factory and every call to
     * getDefaultReader see the same object; nothing in this class replaces it after
     * initialisation.
     */
    private static AttributeMap defaultReader = new AttributeMap();

    /**
     * Returns the shared static map rather than a copy, so any change a caller makes to it is
     * visible to all later callers.
     */
    @Override
    protected AttributeMap getDefaultReader() {
        return defaultReader;
    }

    /**
     * Loads a whole drawing in two passes that must run in this order. The document pass comes
     * first, then the second reader, which takes the wait state. Any runtime failure from either
     * pass ends up as a single BaseException.
     */
    @Override
    public void load(OutputSink stream, CadDocument cadDocument, DrawingHeader cadDrawingHeader, WaitState state) {
        // The context is built only from the drawing header and is passed to the document reader
        // alone; the second pass does not receive it.
        ReaderContext readerContext = new ReaderContext(cadDrawingHeader);
        try {
            DocumentReader documentReader = new DocumentReader(stream, readerContext, cadDocument);
            // This read has to finish before the header data and handle table are fetched below,
            // because both getters are called on this same reader after it returns.
            documentReader.read();

            // The header data is stored on the document before the second pass starts, so the
            // document already holds it while that pass runs.
            cadDocument.setAppInfo(documentReader.getHeaderData());
            // The second pass works from the same output sink, document and drawing header as the
            // first, plus the handle table and header data the first reader exposes. The header
            // data getter is called a second time here, on top of the call just above.
            MLeaderEntryReader loader = new MLeaderEntryReader(stream, documentReader.getHandleTable(), documentReader.getHeaderData(), cadDocument, cadDrawingHeader);
            // The caller's wait state goes only to this second pass; the document reader above
            // runs without it.
            loader.read(state);

        } catch (RuntimeException ex) {
            // Only the message text of the caught exception is joined onto the fixed prefix; the
            // original exception object is not passed to the new one. Checked exceptions are not
            // caught here.
            throw new BaseException(Strings.concat(new String[]{"Cannot process loading further due to incorrect file format structure. Error details: ", ex.getMessage()}));
        }
    }


    /**
     * A new colour model is wrapped together with the caller's number and header, so each call
     * yields an independent loader.
     */
    @Override
    public CadObjectLoader createDbColorObject(int number, DrawingHeader cadDrawingHeader) {
        return new DbColor(new CadDbColor(), number, cadDrawingHeader);
    }


    /**
     * Unlike most overrides, this returns the narrower CadLeaderBase type while following the same
     * model, number and header pattern.
     */
    @Override
    public CadLeaderBase createLeaderObject(int number, DrawingHeader cadDrawingHeader) {
        return new LeaderEntity(new CadLeader(), number, cadDrawingHeader);
    }


    /**
     * The byte array, document and header are handed unchanged to a CadHeaderWriterBasic. No model
     * object is created here, unlike the object-loader overrides.
     */
    @Override
    public CadHeaderWriter createStreamReader(byte[] bytes, CadDocument cadDocument, DrawingHeader cadDrawingHeader) {
        return new CadHeaderWriterBasic(bytes, cadDocument, cadDrawingHeader);
    }


    /**
     * Objects that reach this generic hook are modelled as a new CadProxyObject, wrapped by the
     * minimal xdata writer.
     */
    @Override
    public CadObjectLoader createGenericObject(int number, DrawingHeader cadDrawingHeader) {
        return new XdataMinimalEntityWriter(new CadProxyObject(), number, cadDrawingHeader);
    }


    /**
     * Proxy entities get their own model class and handler, separate from the generic object path
     * above.
     */
    @Override
    public CadObjectLoader createAcadProxyEntity(int number, DrawingHeader cadDrawingHeader) {
        return new ProxyEntityHandler(new CadAcadProxyEntity(), number, cadDrawingHeader);
    }


    /**
     * Only the bit array, the size and the header reach the StyledEntity constructor; the string
     * table and number parameters are accepted but not used.
     */
    @Override
    public StyledEntity createBlockObject(BitArray2 bitArray2, long size, StringTable stringTable, int number, DrawingHeader drawingHeader) {
        return new StyledEntity(bitArray2, size, drawingHeader);
    }


    /**
     * The declared return type is RealField, while the value built is a DoubleValueRecord over the
     * same bit array and size.
     */
    @Override
    public RealField createObjectRef(BitArray2 bitArray2, long size) {
        return new DoubleValueRecord(bitArray2, size);
    }


    /**
     * The declared return type is NullablePoint3DCodec, but the object built is
     * NonNullPoint3DCodec, so callers receive that subtype.
     */
    @Override
    public NullablePoint3DCodec createObjectPointer(BitArray2 bitArray2, long size) {
        return new NonNullPoint3DCodec(bitArray2, size);
    }


    /**
     * Like the two methods above, this passes the bit array and size straight through, with no
     * header.
     */
    @Override
    public CountFlagsRecord createHandleObject(BitArray2 bitArray2, long size) {
        return new CountFlagsRecord(bitArray2, size);
    }


    /**
     * A new CodeWriter is created per call over the caller's BitBuffer, which is not copied here.
     */
    @Override
    public CodeWriter createGraphicRecord(BitBuffer bitBuffer) {
        return new CodeWriter(bitBuffer);
    }


    /**
     * The byte array, section context and header go unchanged into a new SectionReader, which is
     * returned as its SectionBase supertype.
     */
    @Override
    public SectionBase createStreamObject(byte[] bytes, SectionContext sectionContext, DrawingHeader cadDrawingHeader) {
        return new SectionReader(bytes, sectionContext, cadDrawingHeader);
    }


    /**
     * Wraps the caller's data writer; the factory keeps no reference to either object.
     */
    @Override
    public AbstractDataWriter createStateReader(CadDataWriter cadDataWriter) {
        return new IntBooleanWriter(cadDataWriter);
    }


    /**
     * Wraps the caller's bit-stream reader in a new IntFieldEntity, which is returned as
     * EntityReaderBase.
     */
    @Override
    public EntityReaderBase createCursorReader(BitStreamReader bitStreamReader) {
        return new IntFieldEntity(bitStreamReader);
    }


    /**
     * The layer table model is also used by createLayerEntry, but there it is paired with a
     * different loader and a fixed number.
     */
    @Override
    public CadObjectLoader createLayerTable(int number, DrawingHeader cadDrawingHeader) {
        return new LayerFlagsReader(new CadLayerTable(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createMLineStyle(int number, DrawingHeader cadDrawingHeader) {
        return new CadMLineStyleSerializerAlt(new CadMLineStyleObject(), number, cadDrawingHeader);
    }


    /**
     * The model built here is a CadPlaceholderObject, not a style table object, so a loader
     * created by this hook fills in a placeholder.
     */
    @Override
    public CadObjectLoader createStyleObject(int number, DrawingHeader cadDrawingHeader) {
        return new ObjectReactorHandleEntity(new CadPlaceholderObject(), number, cadDrawingHeader);
    }


    /**
     * Shares its model class with createUcsObject. This variant keeps the caller's number, while
     * that one replaces it with a constant.
     */
    @Override
    public CadObjectLoader createUcsTable(int number, DrawingHeader cadDrawingHeader) {
        return new UcsTableEmptyLoader(new CadUcsTableObject(), number, cadDrawingHeader);
    }


    /**
     * Paired with createViewTableEntry on the same model class. The stub handler here passes the
     * caller's number through.
     */
    @Override
    public CadObjectLoader createViewTable(int number, DrawingHeader cadDrawingHeader) {
        return new ViewTableStubHandler(new CadViewTableObject(), number, cadDrawingHeader);
    }


    /**
     * The number parameter is ignored and a fixed constant is passed instead. The same holds for
     * the table and entry hooks that follow, each of which has its own constant.
     */
    @Override
    public CadObjectLoader createBlockTable(int number, DrawingHeader cadDrawingHeader) {
        // Each of these fixed-number hooks passes a different constant, so two of them never hand
        // the same value to their loaders.
        return new BlockTableHandler(new CadBlockTableObject(), 0x30, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createAppIdTable(int number, DrawingHeader cadDrawingHeader) {
        // As with createBlockTable, whatever number the caller supplies has no effect on the
        // loader this returns.
        return new CadAppIdTableSubtypeHandler(new CadAppIdTableObject(), 0x42, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createDimStyleTable(int number, DrawingHeader cadDrawingHeader) {
        return new DimensionStyleTableHandleWriter(new CadDimensionStyleTable(), 0x44, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createUcsObject(int number, DrawingHeader cadDrawingHeader) {
        // Builds the same model class as createUcsTable, but uses a different loader and a fixed
        // number instead of the caller's value.
        return new UcsTableSimpleLoader(new CadUcsTableObject(), 0x3E, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createLineTypeTable(int number, DrawingHeader cadDrawingHeader) {
        return new LineTypeSegmentLoader(new CadLineTypeTableObject(), 0x38, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createStyleTable(int number, DrawingHeader cadDrawingHeader) {
        return new NumericStyleRecord(new CadStyleTableObject(), 0x34, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createVportTable(int number, DrawingHeader cadDrawingHeader) {
        return new CadVportTableRecordLoader(new CadVportTableObject(), 0x40, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createViewTableEntry(int number, DrawingHeader cadDrawingHeader) {
        return new ViewTableEntryWriter(new CadViewTableObject(), 0x3C, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createLayerEntry(int number, DrawingHeader cadDrawingHeader) {
        // The entry loader for layers uses the same CadLayerTable model as createLayerTable but
        // does not use the caller's number.
        return new ExtendedLayerRecord(new CadLayerTable(), 0x32, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createBlockEntry(int number, DrawingHeader cadDrawingHeader) {
        // Both this and createBlockTable build a CadBlockTableObject. They differ in loader and in
        // the constant passed, which here is one above the table's.
        return new CadBlockLayoutRecord(new CadBlockTableObject(), 0x31, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createLayoutObject(int number, DrawingHeader cadDrawingHeader) {
        // The layout hook returns to the usual pattern and passes the caller's number through
        // unchanged.
        return new CadLayoutMinimal(new CadLayout(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createDictionaryObject(int number, DrawingHeader cadDrawingHeader) {
        return new DictionaryHandler(new CadDictionary(), number, cadDrawingHeader);
    }


    /**
     * The versioned loader is used for dictionaries that carry a default entry; plain dictionaries
     * go through createDictionaryObject.
     */
    @Override
    public CadObjectLoader createDictionaryWithDefault(int number, DrawingHeader cadDrawingHeader) {
        return new CadDictionaryWithDefaultVersioned(new CadDictionaryWithDefault(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createDictionaryVarObject(int number, DrawingHeader cadDrawingHeader) {
        return new CadDictionaryVarLoader(new CadDictionaryVar(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createNamedObject(int number, DrawingHeader cadDrawingHeader) {
        // The model built here is a SortEntsTableObject, wrapped by ObjectWriterHook, whatever
        // object the caller is naming.
        return new ObjectWriterHook(new SortEntsTableObject(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createDimStyleObject(int number, DrawingHeader cadDrawingHeader) {
        // Uses the same model class as createDimStyleTable, but passes the caller's number instead
        // of a fixed one.
        return new DimensionStyleHandler(new CadDimensionStyleTable(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createLineObject(int number, DrawingHeader cadDrawingHeader) {
        // The only hook here that gets its model from a static call on the model class rather than
        // from a constructor.
        return new LinePointsReader(CadLine.b(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createVportObject(int number, DrawingHeader cadDrawingHeader) {
        // Shares CadVportTableObject with createVportTable, but uses a different loader and keeps
        // the caller's number.
        return new VportEntity(new CadVportTableObject(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createPolylineObject(int number, DrawingHeader cadDrawingHeader) {
        // Each polyline variant gets a different model subclass and loader, so callers have to
        // choose the hook that matches the record type.
        return new PolylineEntity(new CadPolyline(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createPolyline3DObject(int number, DrawingHeader cadDrawingHeader) {
        return new Polyline3DHandler(new CadPolyline3D(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createPolyFaceMeshObject(int number, DrawingHeader cadDrawingHeader) {
        return new PolyFaceMeshEntity(new CadPolyFaceMesh(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createPolygonMeshObject(int number, DrawingHeader cadDrawingHeader) {
        return new PolygonMeshHandler(new CadPolygonMesh(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createAttDefObject(int number, DrawingHeader cadDrawingHeader) {
        return new AttDefReader(new CadAttDef(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader create3DFaceObject(int number, DrawingHeader cadDrawingHeader) {
        return new Face3DWriter(new Cad3DFace(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createTextObject(int number, DrawingHeader cadDrawingHeader) {
        return new CadTextLegacyHandler(new CadText(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createMTextObject(int number, DrawingHeader cadDrawingHeader) {
        return new CadMTextSerializer(new CadMText(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createToleranceObject(int number, DrawingHeader cadDrawingHeader) {
        return new CadToleranceBasicHandler(new CadTolerance(), number, cadDrawingHeader);
    }


    /**
     * Both insert hooks build CadInsertObject, one with InsertObject and one with
     * InsertBlockReader. The two differ only in the loader class.
     */
    @Override
    public CadObjectLoader createInsertObject(int number, DrawingHeader cadDrawingHeader) {
        return new InsertObject(new CadInsertObject(), number, cadDrawingHeader);
    }


    /**
     * Both viewport hooks build CadViewport, one with the base writer and one with the default
     * writer, and both pass the caller's number.
     */
    @Override
    public CadObjectLoader createViewportObject(int number, DrawingHeader cadDrawingHeader) {
        return new ViewportBaseWriter(new CadViewport(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createViewportEntity(int number, DrawingHeader cadDrawingHeader) {
        return new ViewportDefaultWriter(new CadViewport(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createInsertEntity(int number, DrawingHeader cadDrawingHeader) {
        return new InsertBlockReader(new CadInsertObject(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createLwPolylineObject(int number, DrawingHeader cadDrawingHeader) {
        return new LwPolylineVertexReader(new CadLwPolyline(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createHatchObject(int number, DrawingHeader cadDrawingHeader) {
        return new HatchCodec(new CadHatch(), number, cadDrawingHeader);
    }


    /**
     * Attribute entities and attribute definitions use separate model classes, though both come
     * from the same attentities package.
     */
    @Override
    public CadObjectLoader createAttribObject(int number, DrawingHeader cadDrawingHeader) {
        return new AttribEntity(new CadAttrib(), number, cadDrawingHeader);
    }


    /**
     * No new model object is made here. The returned handler is an inner-class instance bound to
     * the caller's object, and a fresh one is created on each call.
     */
    @Override
    public DimensionTextObject.DimensionTextHandler createNestedAccessor(DimensionTextObject dimensionTextObject) {
        return new DimensionTextObject.DimensionTextHandler(dimensionTextObject);
    }


    /**
     * Every XRecord load starts from a fresh model, so no record content carries over from one
     * call to the next.
     */
    @Override
    public CadObjectLoader createXRecordObject(int number, DrawingHeader cadDrawingHeader) {
        return new CadXRecordReactorLoader(new CadXRecord(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createAcshHistoryObject(int number, DrawingHeader cadDrawingHeader) {
        return new AcshHistoryReactorWriter(new CadAcshHistoryClass(), number, cadDrawingHeader);
    }


    @Override
    public CadObjectLoader createOle2FrameObject(int number, DrawingHeader cadDrawingHeader) {
        return new Ole2FrameEntity(new CadOle2Frame(), number, cadDrawingHeader);
    }


    /**
     * Spatial filters follow the same pattern as the other hooks, and the caller's number reaches
     * the writer hook unchanged.
     */
    @Override
    public CadObjectLoader createSpatialFilterObject(int number, DrawingHeader cadDrawingHeader) {
        return new SpatialFilterWriterHook(new CadSpatialFilter(), number, cadDrawingHeader);
    }


    /**
     * The last hook keeps the usual pattern: a fresh CadTableStyle is wrapped with the caller's
     * number and header.
     */
    @Override
    public CadObjectLoader createTableStyleObject(int number, DrawingHeader cadDrawingHeader) {
        return new TableStyleRecord(new CadTableStyle(), number, cadDrawingHeader);
    }
}
