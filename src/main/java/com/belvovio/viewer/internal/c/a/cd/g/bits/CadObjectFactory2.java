package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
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
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.core.entities.DictionaryVarWriter;
import com.belvovio.viewer.internal.cad.entities.CadDictionaryWithDefaultHardOwner;
import com.belvovio.viewer.internal.cad.entities.DimStyleWriter;
import com.belvovio.viewer.internal.cad.entities.EntityReaderBase;
import com.belvovio.viewer.internal.cad.entities.DbColor;
import com.belvovio.viewer.internal.cad.entities.DictionaryFlagsObject;
import com.belvovio.viewer.internal.cad.entities.DefaultLayerRecord;
import com.belvovio.viewer.internal.cad.entities.CadLayoutPlain;
import com.belvovio.viewer.internal.cad.entities.SimpleDimensionStyleTableObject;
import com.belvovio.viewer.internal.cad.entities.MLeaderTypeObject;
import com.belvovio.viewer.internal.cad.entities.CadMLineStyleSerializer;
import com.belvovio.viewer.internal.cad.entities.CadMTextSerializerSpacing;
import com.belvovio.viewer.internal.cad.entities.ByteFieldEntity;
import com.belvovio.viewer.internal.cad.entities.AcshHistoryClassWriter;
import com.belvovio.viewer.internal.cad.entities.ScaledInsertEntity;
import com.belvovio.viewer.internal.cad.entities.PolygonMeshHandler;
import com.belvovio.viewer.internal.cad.entities.Polyline3DHandler;
import com.belvovio.viewer.internal.cad.entities.PolylineEntity;
import com.belvovio.viewer.internal.cad.entities.MLeaderContextDataHandler;
import com.belvovio.viewer.internal.cad.entities.LineTypeEntryBase;
import com.belvovio.viewer.internal.cad.entities.InsertObjectReader;
import com.belvovio.viewer.internal.cad.entities.MLeaderReader;
import com.belvovio.viewer.internal.cad.entities.SymbolTableEntryReader;
import com.belvovio.viewer.internal.cad.entities.CadUcsTableDefaultHandler;
import com.belvovio.viewer.internal.cad.entities.MLeaderEntryReaderAlt;
import com.belvovio.viewer.internal.cad.entities.ObjectReactorEntity;
import com.belvovio.viewer.internal.cad.entities.PolyFaceMeshEntity;
import com.belvovio.viewer.internal.cad.entities.ViewportWriter;
import com.belvovio.viewer.internal.cad.entities.ViewportFullWriter;
import com.belvovio.viewer.internal.cad.entities.ViewTableUcsHandler;
import com.belvovio.viewer.internal.cad.entities.VportTableWriter;
import com.belvovio.viewer.internal.cad.entities.ObjectWriter;
import com.belvovio.viewer.internal.cad.entities.SpatialFilterWriter;
import com.belvovio.viewer.internal.cad.entities.CadXRecordCloningLoader;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.UcsTableSettingsLoader;
import com.belvovio.viewer.internal.cad.entities.CadViewTableEntity;
import com.belvovio.viewer.internal.cad.entities.CadAppIdTableHandler;
import com.belvovio.viewer.internal.c.a.cd.core.entities.ItemCollection3;
import com.belvovio.viewer.internal.cad.entities.CadBlockNamedRecord;
import com.belvovio.viewer.internal.cad.entities.HatchCodec;
import com.belvovio.viewer.internal.cad.objectwriters.ByteWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.bitcodec.StyledEntity;
import com.belvovio.viewer.internal.c.a.cd.core.tables.SectionReader;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionBase;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriter;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriterExtended;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.c.a.cd.core.loading.FileLoader;
import com.belvovio.viewer.internal.c.a.cd.core.loading.LoadSource;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.XdataEntityWriter;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.attributes.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Factory for creating CAD object loaders and readers.
 * Provides methods to create various types of CAD objects for processing.
 */
class CadObjectFactory2 extends CadBaseFactory {

    /**
     * One map held in a static field, so every CadObjectFactory2 instance reads and writes the
     * same shared state, not a per-instance copy.
     */
    private static AttributeMap sharedState = new AttributeMap();

    /**
     * Gets the shared state attribute map.
     *
     * @return Attribute map
     */
    @Override
    protected AttributeMap getSharedState() {
        // Returns the same static map for every instance. Changes made through one factory are
        // seen by all others.
        return sharedState;
    }

    /**
     * Takes no arguments; the only state this factory has is the static shared map.
     */
    public CadObjectFactory2() {
    }

    /**
     * Creates header writer based on header data.
     *
     * @param headerData Header byte data
     * @param document   CAD document
     * @param header     Drawing header
     * @return Header writer instance
     */
    @Override
    public CadHeaderWriter createHeaderWriter(byte[] headerData, CadDocument document, DrawingHeader header) {
        // Passes the raw header bytes, the document and the drawing header through unchanged; this
        // factory always chooses the extended header writer.
        return new CadHeaderWriterExtended(headerData, document, header);
    }

    /**
     * Loads document from stream.
     *
     * @param stream     Input stream
     * @param document   CAD document to populate
     * @param header     Drawing header
     * @param waitTracker Progress tracker
     */
    @Override
    public void loadDocument(OutputSink stream, CadDocument document, DrawingHeader header, WaitState waitTracker) {
        // Built before the try block, so a RuntimeException thrown here is not rewrapped as a
        // BaseException.
        LoadSource loadSource = new LoadSource(header);

        // Loading runs in a fixed order. load() must finish first, because the header data and
        // section table read below only exist after it.
        try {
            FileLoader fileLoader = new FileLoader(stream, loadSource, document);
            fileLoader.load();
            // The header data from the file loader becomes the document's app info before any
            // leader parsing starts.
            document.setAppInfo(fileLoader.getHeaderData());

            // This reader takes the section table and header data produced by load(). It must be
            // built after load() and never before.
            MLeaderEntryReaderAlt leaderReader = new MLeaderEntryReaderAlt(
                    stream,
                    fileLoader.getSectionTable(),
                    fileLoader.getHeaderData(),
                    document,
                    header);
            // Progress is reported through the tracker passed in. A null tracker goes straight to
            // the reader.
            leaderReader.read(waitTracker);
        }
        catch (RuntimeException ex) {
            // Any RuntimeException from loading or leader reading becomes a BaseException. Only
            // the original message is carried over, appended after the fixed prefix text.
            throw new BaseException(Strings.join(new String[]{
                    "Cannot process loading further due to incorrect file format structure. Error details: ",
                    ex.getMessage()}));
        }
    }

    /**
     * Creates database color object loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDbColorLoader(int sectionNumber, DrawingHeader header) {
        // Each call makes a new CadDbColor, so loaders never share a target object.
        return new DbColor(new CadDbColor(), sectionNumber, header);
    }

    /**
     * Creates proxy object loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createProxyObjectLoader(int sectionNumber, DrawingHeader header) {
        // A proxy object is loaded through the xdata entity loader, with the given section number.
        return new XdataEntityWriter(new CadProxyObject(), sectionNumber, header);
    }

    /**
     * Creates styled entity.
     *
     * @param bitArray      CAD bit array
     * @param offset        Bit offset
     * @param stringTable   Unused
     * @param sectionNumber Unused
     * @param header        Drawing header
     * @return Styled entity instance
     */
    @Override
    public StyledEntity createStyledEntity(BitArray2 bitArray, long offset, StringTable stringTable, int sectionNumber, DrawingHeader header) {
        // stringTable and sectionNumber are accepted to fit the factory contract but are not
        // passed on. Only the bit array, bit offset and header reach the entity.
        return new StyledEntity(bitArray, offset, header);
    }

    /**
     * Creates entity reader.
     *
     * @param stream Bit stream reader
     * @return Entity reader instance
     */
    @Override
    public EntityReaderBase createEntityReader(BitStreamReader stream) {
        // The stream is wrapped as given. No reading takes place until the returned reader is
        // used.
        return new ByteFieldEntity(stream);
    }

    /**
     * Creates data writer.
     *
     * @param writer Data writer instance
     * @return Abstract data writer
     */
    @Override
    public AbstractDataWriter createDataWriter(CadDataWriter writer) {
        // Wraps the supplied writer. Every write goes through the given CadDataWriter.
        return new ByteWriter(writer);
    }

    /**
     * Creates placeholder object loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createPlaceholderLoader(int sectionNumber, DrawingHeader header) {
        // Placeholder objects get the object reactor entity loader with the caller's section
        // number.
        return new ObjectReactorEntity(new CadPlaceholderObject(), sectionNumber, header);
    }

    /**
     * Creates dictionary variable loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDictionaryVarLoader(int sectionNumber, DrawingHeader header) {
        // Each call makes a new CadDictionaryVar together with the caller's section number.
        return new DictionaryVarWriter(new CadDictionaryVar(), sectionNumber, header);
    }

    /**
     * Creates block table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createBlockTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored here. The block table loader always gets the fixed value 48.
        // The named record loader below uses the same object type with 49.
        return new ItemCollection3(new CadBlockTableObject(), 48, header);
    }

    /**
     * Creates AppId table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createAppIdTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The AppId table loader always gets the fixed value 66.
        return new CadAppIdTableHandler(new CadAppIdTableObject(), 66, header);
    }

    /**
     * Creates dimension style table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDimensionStyleTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The fixed value 68 is passed instead. createDimStyleWriter
        // uses the same table type but passes the caller's section number through.
        return new SimpleDimensionStyleTableObject(new CadDimensionStyleTable(), 68, header);
    }

    /**
     * Creates UCS table default loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createUcsTableDefaultLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored and the fixed value 62 is used. createUcsTableSettingsLoader
        // builds the same table type with the caller's section number.
        return new CadUcsTableDefaultHandler(new CadUcsTableObject(), 62, header);
    }

    /**
     * Creates line type table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createLineTypeLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The line type loader always gets the fixed value 56.
        return new LineTypeEntryBase(new CadLineTypeTableObject(), 56, header);
    }

    /**
     * Creates style table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createStyleTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The style table loader always gets the fixed value 52.
        return new SymbolTableEntryReader(new CadStyleTableObject(), 52, header);
    }

    /**
     * Creates viewport table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createVportTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The viewport table loader always gets the fixed value 64.
        return new VportTableWriter(new CadVportTableObject(), 64, header);
    }

    /**
     * Creates view table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createViewTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored and the fixed value 60 is used. createViewTableUcsLoader builds
        // the same table type with the caller's section number.
        return new CadViewTableEntity(new CadViewTableObject(), 60, header);
    }

    /**
     * Creates layer table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createLayerTableLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored. The layer table loader always gets the fixed value 50.
        return new DefaultLayerRecord(new CadLayerTable(), 50, header);
    }

    /**
     * Creates block named record loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createBlockNamedRecordLoader(int sectionNumber, DrawingHeader header) {
        // sectionNumber is ignored and the fixed value 49 is used. The target is a
        // CadBlockTableObject, the same type createBlockTableLoader uses with 48.
        return new CadBlockNamedRecord(new CadBlockTableObject(), 49, header);
    }

    /**
     * Creates layout loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createLayoutLoader(int sectionNumber, DrawingHeader header) {
        // From here on, each loader gets the caller's section number unchanged, and each call
        // builds a new target object.
        return new CadLayoutPlain(new CadLayout(), sectionNumber, header);
    }

    /**
     * Creates dictionary loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDictionaryLoader(int sectionNumber, DrawingHeader header) {
        // Plain dictionaries use the flags-object loader. Dictionaries with a default value have
        // their own method below.
        return new DictionaryFlagsObject(new CadDictionary(), sectionNumber, header);
    }

    /**
     * Creates dictionary with default loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDictionaryWithDefaultLoader(int sectionNumber, DrawingHeader header) {
        return new CadDictionaryWithDefaultHardOwner(new CadDictionaryWithDefault(), sectionNumber, header);
    }

    /**
     * Creates sort entities table loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createSortEntsLoader(int sectionNumber, DrawingHeader header) {
        // A sort-entities table is loaded through the general object writer with the caller's
        // section number.
        return new ObjectWriter(new SortEntsTableObject(), sectionNumber, header);
    }

    /**
     * Creates polyline loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createPolylineLoader(int sectionNumber, DrawingHeader header) {
        return new PolylineEntity(new CadPolyline(), sectionNumber, header);
    }

    /**
     * Creates 3D polyline loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createPolyline3DLoader(int sectionNumber, DrawingHeader header) {
        return new Polyline3DHandler(new CadPolyline3D(), sectionNumber, header);
    }

    /**
     * Creates polyface mesh loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createPolyFaceMeshLoader(int sectionNumber, DrawingHeader header) {
        return new PolyFaceMeshEntity(new CadPolyFaceMesh(), sectionNumber, header);
    }

    /**
     * Creates polygon mesh loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createPolygonMeshLoader(int sectionNumber, DrawingHeader header) {
        return new PolygonMeshHandler(new CadPolygonMesh(), sectionNumber, header);
    }

    /**
     * Creates MText loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createMTextLoader(int sectionNumber, DrawingHeader header) {
        return new CadMTextSerializerSpacing(new CadMText(), sectionNumber, header);
    }

    /**
     * Creates scaled insert loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createScaledInsertLoader(int sectionNumber, DrawingHeader header) {
        // Scaled inserts and the plain insert reader further down both fill a CadInsertObject.
        // They differ only in the loader class.
        return new ScaledInsertEntity(new CadInsertObject(), sectionNumber, header);
    }

    /**
     * Creates full viewport loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createViewportFullLoader(int sectionNumber, DrawingHeader header) {
        // Uses the full viewport loader. createViewportLoader fills the same CadViewport type
        // through a different loader.
        return new ViewportFullWriter(new CadViewport(), sectionNumber, header);
    }

    /**
     * Creates viewport loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createViewportLoader(int sectionNumber, DrawingHeader header) {
        return new ViewportWriter(new CadViewport(), sectionNumber, header);
    }

    /**
     * Creates insert object loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createInsertObjectReader(int sectionNumber, DrawingHeader header) {
        return new InsertObjectReader(new CadInsertObject(), sectionNumber, header);
    }

    /**
     * Creates hatch codec loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createHatchLoader(int sectionNumber, DrawingHeader header) {
        // Hatches are loaded through the hatch codec with a new CadHatch each time.
        return new HatchCodec(new CadHatch(), sectionNumber, header);
    }

    /**
     * Creates section reader.
     *
     * @param data    Section data
     * @param context Section context
     * @param header  Drawing header
     * @return Section base instance
     */
    @Override
    public SectionBase createSectionReader(byte[] data, SectionContext context, DrawingHeader header) {
        // The section bytes, context and header are handed to the reader unchanged.
        return new SectionReader(data, context, header);
    }

    /**
     * Creates MLeader reader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return MLeader reader instance
     */
    @Override
    public MLeaderReader createMLeaderReader(int sectionNumber, DrawingHeader header) {
        // Returns an MLeaderReader, not a CadObjectLoader. The target is a new CadMLeader.
        return new MLeaderTypeObject(new CadMLeader(), sectionNumber, header);
    }

    /**
     * Creates MLeader context data handler.
     *
     * @param mLeader MLeader object
     * @param header  Drawing header
     * @return Context data handler
     */
    @Override
    public MLeaderContextDataHandler createMLeaderContextHandler(CadMLeader mLeader, DrawingHeader header) {
        // mLeader must not be null. The handler works on the leader's context data only, not on
        // the whole leader object.
        return new MLeaderContextDataHandler(mLeader.getContextData(), header);
    }

    /**
     * Creates MLineStyle loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createMLineStyleLoader(int sectionNumber, DrawingHeader header) {
        // Each call makes a new CadMLineStyleObject with the caller's section number.
        return new CadMLineStyleSerializer(new CadMLineStyleObject(), sectionNumber, header);
    }

    /**
     * Creates UCS table settings loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createUcsTableSettingsLoader(int sectionNumber, DrawingHeader header) {
        return new UcsTableSettingsLoader(new CadUcsTableObject(), sectionNumber, header);
    }

    /**
     * Creates view table UCS handler.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createViewTableUcsLoader(int sectionNumber, DrawingHeader header) {
        return new ViewTableUcsHandler(new CadViewTableObject(), sectionNumber, header);
    }

    /**
     * Creates dimension style writer.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createDimStyleWriter(int sectionNumber, DrawingHeader header) {
        // Same table type as createDimensionStyleTableLoader. Here the caller's section number is
        // passed through, not a fixed value.
        return new DimStyleWriter(new CadDimensionStyleTable(), sectionNumber, header);
    }

    /**
     * Creates XRecord loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createXRecordLoader(int sectionNumber, DrawingHeader header) {
        // XRecords are loaded through the cloning loader into a new CadXRecord.
        return new CadXRecordCloningLoader(new CadXRecord(), sectionNumber, header);
    }

    /**
     * Creates ACSH history loader.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createAcshHistoryLoader(int sectionNumber, DrawingHeader header) {
        // Each call makes a new CadAcshHistoryClass with the caller's section number.
        return new AcshHistoryClassWriter(new CadAcshHistoryClass(), sectionNumber, header);
    }

    /**
     * Creates spatial filter writer.
     *
     * @param sectionNumber Section number
     * @param header        Drawing header
     * @return Object loader
     */
    @Override
    public CadObjectLoader createSpatialFilterWriter(int sectionNumber, DrawingHeader header) {
        // Spatial filters are loaded through their own writer class into a new CadSpatialFilter.
        return new SpatialFilterWriter(new CadSpatialFilter(), sectionNumber, header);
    }
}
