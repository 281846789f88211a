/*
 * Supplies the concrete writer for each kind of CAD object by overriding the creation methods of
 * CadObjectFactory. Apart from createEntityContext, which wraps a CadDataWriter in a ByteWriter,
 * every method builds a new writer from the three arguments it receives: the BitBuffer to write
 * into, the object to write and the DrawingHeader. The factory has no fields, so each call yields
 * a fresh writer and nothing is cached or shared between calls. Several object types have a plain
 * and an Alt method, or two insert methods, that return different writer classes for the same
 * input type, so the caller's choice of method decides the writer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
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
import com.belvovio.viewer.internal.cad.objectwriters.DictionaryWithDefaultFlagsWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DictionaryFlagsWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DimensionStyleTableWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DimensionStyleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.CadHatchWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ByteWriter;
import com.belvovio.viewer.internal.cad.objectwriters.DictionaryVarWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ModelLayoutWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MTextSpacingWriter;
import com.belvovio.viewer.internal.cad.objectwriters.LineTypeTableWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.InsertScaleWriter;
import com.belvovio.viewer.internal.cad.objectwriters.StreamWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.ReactorObjectWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWithHandlesWriter;
import com.belvovio.viewer.internal.cad.objectwriters.InsertWriter;
import com.belvovio.viewer.internal.cad.objectwriters.MLineStyleWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.DefaultVportTableWriter;
import com.belvovio.viewer.internal.cad.objectwriters.StyleTableWriter2;
import com.belvovio.viewer.internal.cad.objectwriters.PolyFaceMeshWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PolygonMeshWriter;
import com.belvovio.viewer.internal.cad.objectwriters.Polyline3DRecord;
import com.belvovio.viewer.internal.cad.objectwriters.PolylineRecord;
import com.belvovio.viewer.internal.cad.objectwriters.UcsTableExtendedRecord;
import com.belvovio.viewer.internal.cad.objectwriters.XRecordDuplicateFlagWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ViewTableEntity;
import com.belvovio.viewer.internal.cad.objectwriters.UcsTableObjectExtWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWriterBase;
import com.belvovio.viewer.internal.cad.objectwriters.ViewportWriter;
import com.belvovio.viewer.internal.cad.objectwriters.PlainBlockControlWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BlockRecordEntryWriter;
import com.belvovio.viewer.internal.cad.objectwriters.AppIdTableWriter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;

/**
 * Package-private, so only code in this package can name this class directly.
 */
class CadViewObjectFactory extends CadObjectFactory {
    /**
     * The only method here that takes a CadDataWriter rather than a BitBuffer; the returned
     * ByteWriter wraps the given writer, and a new wrapper is made on each call.
     */
    @Override
    public AbstractDataWriter createEntityContext(com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter writer) {
        return new ByteWriter(writer);
    }

    /**
     * The returned AppIdTableWriter receives the buffer, the table object and the header
     * unchanged.
     */
    @Override
    public ObjectWriterBase createAppIdTableAlt(BitBuffer dataWriter, CadAppIdTableObject cadObject, DrawingHeader drawingHeader) {
        return new AppIdTableWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Block tables go through two methods: this one returns PlainBlockControlWriter, while
     * createBlockTableAlt below returns BlockRecordEntryWriter for the same CadBlockTableObject
     * type.
     */
    @Override
    public ObjectWriterBase createBlockTable(BitBuffer dataWriter, CadBlockTableObject cadObject, DrawingHeader drawingHeader) {
        return new PlainBlockControlWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Takes the same parameters as createBlockTable, so which writer is used depends only on which
     * of the two methods the caller invokes.
     */
    @Override
    public ObjectWriterBase createBlockTableAlt(BitBuffer dataWriter, CadBlockTableObject cadObject, DrawingHeader drawingHeader) {
        return new BlockRecordEntryWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Pairs with createDimensionStyleTableAlt further down; both accept CadDimensionStyleTable,
     * but this one yields DimensionStyleTableWriter.
     */
    @Override
    public ObjectWriterBase createDimensionStyleTable(BitBuffer dataWriter, CadDimensionStyleTable cadObject, DrawingHeader drawingHeader) {
        return new DimensionStyleTableWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Each CadLayout is handed to ModelLayoutWriter; the layout itself is not examined here.
     */
    @Override
    public ObjectWriterBase createLayout(BitBuffer dataWriter, CadLayout cadObject, DrawingHeader drawingHeader) {
        return new ModelLayoutWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadLineTypeTableObject instances are written by LineTypeTableWriter2, with the header passed
     * through untouched.
     */
    @Override
    public ObjectWriterBase createLineTypeTable(BitBuffer dataWriter, CadLineTypeTableObject cadObject, DrawingHeader drawingHeader) {
        return new LineTypeTableWriter2(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadMLineStyleObject instances map to MLineStyleWriter2, built from the same buffer and
     * header as every other writer here.
     */
    @Override
    public ObjectWriterBase createMLineStyle(BitBuffer dataWriter, CadMLineStyleObject cadObject, DrawingHeader drawingHeader) {
        return new MLineStyleWriter2(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Placeholder objects receive ObjectWithHandlesWriter; changing the class here changes the
     * writer for every placeholder created through this factory.
     */
    @Override
    public ObjectWriterBase createPlaceholderObject(BitBuffer dataWriter, CadPlaceholderObject cadObject, DrawingHeader drawingHeader) {
        return new ObjectWithHandlesWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Plain CadDictionary objects use DictionaryFlagsWriter; CadDictionaryWithDefault has its own
     * method below.
     */
    @Override
    public ObjectWriterBase createDictionary(BitBuffer dataWriter, CadDictionary cadObject, DrawingHeader drawingHeader) {
        return new DictionaryFlagsWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadDictionaryVar objects map one to one onto DictionaryVarWriter.
     */
    @Override
    public ObjectWriterBase createDictionaryVar(BitBuffer dataWriter, CadDictionaryVar cadObject, DrawingHeader drawingHeader) {
        return new DictionaryVarWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Counterpart of createDictionary for the CadDictionaryWithDefault type, returning
     * DictionaryWithDefaultFlagsWriter.
     */
    @Override
    public ObjectWriterBase createDictionaryWithDefault(BitBuffer dataWriter, CadDictionaryWithDefault cadObject, DrawingHeader drawingHeader) {
        return new DictionaryWithDefaultFlagsWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Only the Alt layer table method is overridden in this class; it returns StreamWriter2 for a
     * CadLayerTable.
     */
    @Override
    public ObjectWriterBase createLayerTableAlt(BitBuffer dataWriter, CadLayerTable cadObject, DrawingHeader drawingHeader) {
        return new StreamWriter2(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadMText objects get MTextSpacingWriter.
     */
    @Override
    public ObjectWriterBase createMText(BitBuffer dataWriter, CadMText cadObject, DrawingHeader drawingHeader) {
        return new MTextSpacingWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * SortEntsTableObject instances are written by ReactorObjectWriter, built from the object
     * passed in.
     */
    @Override
    public ObjectWriterBase createSortEntsTable(BitBuffer dataWriter, SortEntsTableObject cadObject, DrawingHeader drawingHeader) {
        return new ReactorObjectWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * As with layers, only the Alt style table method is overridden; it returns StyleTableWriter2.
     */
    @Override
    public ObjectWriterBase createStyleTableAlt(BitBuffer dataWriter, CadStyleTableObject cadObject, DrawingHeader drawingHeader) {
        return new StyleTableWriter2(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadXRecord objects map to XRecordDuplicateFlagWriter.
     */
    @Override
    public ObjectWriterBase createXRecord(BitBuffer dataWriter, CadXRecord cadObject, DrawingHeader drawingHeader) {
        return new XRecordDuplicateFlagWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Second dimension-style mapping: it takes the same CadDimensionStyleTable input as
     * createDimensionStyleTable but returns DimensionStyleWriter.
     */
    @Override
    public ObjectWriterBase createDimensionStyleTableAlt(BitBuffer dataWriter, CadDimensionStyleTable cadObject, DrawingHeader drawingHeader) {
        return new DimensionStyleWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadUcsTableObject has a plain and an Alt method; this plain one returns
     * UcsTableObjectExtWriter.
     */
    @Override
    public ObjectWriterBase createUcsTable(BitBuffer dataWriter, CadUcsTableObject cadObject, DrawingHeader drawingHeader) {
        return new UcsTableObjectExtWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Alt variant for the same CadUcsTableObject input, returning UcsTableExtendedRecord instead.
     */
    @Override
    public ObjectWriterBase createUcsTableAlt(BitBuffer dataWriter, CadUcsTableObject cadObject, DrawingHeader drawingHeader) {
        return new UcsTableExtendedRecord(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadVportTableObject instances use DefaultVportTableWriter; CadViewport objects are handled
     * separately by createViewport.
     */
    @Override
    public ObjectWriterBase createVportTable(BitBuffer dataWriter, CadVportTableObject cadObject, DrawingHeader drawingHeader) {
        return new DefaultVportTableWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Only the Alt view table method is overridden; each CadViewTableObject is given a
     * ViewTableEntity writer.
     */
    @Override
    public ObjectWriterBase createViewTableAlt(BitBuffer dataWriter, CadViewTableObject cadObject, DrawingHeader drawingHeader) {
        return new ViewTableEntity(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadViewport objects, as distinct from the viewport table above, are written by
     * ViewportWriter.
     */
    @Override
    public ObjectWriterBase createViewport(BitBuffer dataWriter, CadViewport cadObject, DrawingHeader drawingHeader) {
        return new ViewportWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadHatch objects map to CadHatchWriter.
     */
    @Override
    public ObjectWriterBase createHatch(BitBuffer dataWriter, CadHatch cadObject, DrawingHeader drawingHeader) {
        return new CadHatchWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * Inserts have two methods taking the same CadInsertObject type: this one returns
     * InsertScaleWriter, and createInsertArray returns InsertWriter.
     */
    @Override
    public ObjectWriterBase createInsert(BitBuffer dataWriter, CadInsertObject cadObject, DrawingHeader drawingHeader) {
        return new InsertScaleWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * The choice between this method and createInsert is left to the caller, because nothing here
     * inspects the insert object.
     */
    @Override
    public ObjectWriterBase createInsertArray(BitBuffer dataWriter, CadInsertObject cadObject, DrawingHeader drawingHeader) {
        return new InsertWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadPolyline objects are written by PolylineRecord; the 3D polyline and the two mesh types
     * each have their own method below.
     */
    @Override
    public ObjectWriterBase createPolyline(BitBuffer dataWriter, CadPolyline cadObject, DrawingHeader drawingHeader) {
        return new PolylineRecord(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadPolyline3D objects map to Polyline3DRecord.
     */
    @Override
    public ObjectWriterBase createPolyline3D(BitBuffer dataWriter, CadPolyline3D cadObject, DrawingHeader drawingHeader) {
        return new Polyline3DRecord(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadPolyFaceMesh objects map to PolyFaceMeshWriter.
     */
    @Override
    public ObjectWriterBase createPolyFaceMesh(BitBuffer dataWriter, CadPolyFaceMesh cadObject, DrawingHeader drawingHeader) {
        return new PolyFaceMeshWriter(dataWriter, cadObject, drawingHeader);
    }

    /**
     * CadPolygonMesh objects map to PolygonMeshWriter; like every creation method taking a
     * BitBuffer here, it returns ObjectWriterBase, so callers see only the base type.
     */
    @Override
    public ObjectWriterBase createPolygonMesh(BitBuffer dataWriter, CadPolygonMesh cadObject, DrawingHeader drawingHeader) {
        return new PolygonMeshWriter(dataWriter, cadObject, drawingHeader);
    }
}
