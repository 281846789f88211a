/*
 * Supplies the loaders for the block, UCS, line type and view tables, splines, multileaders and
 * extended records. It also supplies Ver2004HeaderReader for header bytes, and the
 * BooleanValueWriter and BooleanFieldEntity helpers wrapped around the data writer and bit-stream
 * reader. Each loader receives a newly constructed CAD object and the drawing header, but the
 * block, UCS and second view table loaders ignore the caller's type code and use fixed ones.
 * CadExtendedEntityFactory extends this class and keeps everything here except the header decoder
 * and the context map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.entities.EntityReaderBase;
import com.belvovio.viewer.internal.cad.entities.BooleanFieldEntity;
import com.belvovio.viewer.internal.cad.entities.MLeaderAttachmentObject;
import com.belvovio.viewer.internal.cad.entities.MLeaderReader;
import com.belvovio.viewer.internal.cad.entities.ViewTableHandleWriter;
import com.belvovio.viewer.internal.cad.entities.ViewTableSimpleHandler;
import com.belvovio.viewer.internal.cad.entities.SplineWriterFlagged;
import com.belvovio.viewer.internal.cad.entities.CadXRecordDoubleHandleLoader;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.UcsTableDefaultLoader;
import com.belvovio.viewer.internal.c.a.cd.g.entities.BlockTableLoader;
import com.belvovio.viewer.internal.cad.entities.LineTypeTableCompact;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BooleanValueWriter;
import com.belvovio.viewer.internal.cad.header.CadHeaderWriter;
import com.belvovio.viewer.internal.cad.header.Ver2004HeaderReader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.context.AttributeMap;

public class CadTableFactory extends CadDocumentReader {
    /**
     * Separate from the static maps of the other factory classes; all instances of exactly this
     * class share this one.
     */
    private static AttributeMap context = new AttributeMap();

    @Override
    protected AttributeMap getContext() {
        return context;
    }

    @Override
    public CadObjectLoader createBlockTable(int typeCode, DrawingHeader header) {
        // typeCode is ignored: the loader always receives 48, whatever the caller passes.
        return new BlockTableLoader(new CadBlockTableObject(), 48, header);
    }

    @Override
    public CadObjectLoader createUcsTable(int typeCode, DrawingHeader header) {
        // Same pattern, with the fixed code 62.
        return new UcsTableDefaultLoader(new CadUcsTableObject(), 62, header);
    }

    @Override
    public CadObjectLoader createViewTable2(int typeCode, DrawingHeader header) {
        // Fixed code 60 with ViewTableHandleWriter, whereas createViewTable below passes the
        // caller's type code to ViewTableSimpleHandler. Both wrap a new CadViewTableObject.
        return new ViewTableHandleWriter(new CadViewTableObject(), 60, header);
    }

    @Override
    public CadObjectLoader createSpline(int typeCode, DrawingHeader header) {
        return new SplineWriterFlagged(new CadSpline(), typeCode, header);
    }

    @Override
    public CadHeaderWriter createStreamDecoder(byte[] bytes, CadDocument document, DrawingHeader header) {
        return new Ver2004HeaderReader(bytes, document, header);
    }

    @Override
    public AbstractDataWriter createWriter(CadDataWriter cadObjectDataReader) {
        // Paired with ShortByteWriter in CadEntityFactory. The data writer is handed on unchanged.
        return new BooleanValueWriter(cadObjectDataReader);
    }

    @Override
    public EntityReaderBase createStreamReader(BitStreamReader bitStreamReader) {
        // Counterpart of FlaggedEntityWithHandle in CadEntityFactory.
        return new BooleanFieldEntity(bitStreamReader);
    }

    @Override
    public CadObjectLoader createLineTypeTable(int typeCode, DrawingHeader header) {
        return new LineTypeTableCompact(new CadLineTypeTableObject(), typeCode, header);
    }

    @Override
    public MLeaderReader createMLeader(int typeCode, DrawingHeader header) {
        // Returned through the MLeaderReader type, so MLeaderAttachmentObject is assignable to it.
        // CadEntityFactory returns a plain MLeaderReader.
        return new MLeaderAttachmentObject(new CadMLeader(), typeCode, header);
    }

    @Override
    public CadObjectLoader createViewTable(int typeCode, DrawingHeader header) {
        return new ViewTableSimpleHandler(new CadViewTableObject(), typeCode, header);
    }

    @Override
    public CadObjectLoader createXRecord(int typeCode, DrawingHeader header) {
        // Differs from CadEntityFactory, which loads the same object with CadXRecordTextLoader.
        return new CadXRecordDoubleHandleLoader(new CadXRecord(), typeCode, header);
    }
}
