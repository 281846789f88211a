/*
 * Holds the state that ObjectMapSectionHandler collects from one section: the drawing header, the
 * code page, two IntPair ranges, the record entries and the OffsetTable built from them. The
 * handler fills it in the order its read method follows.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public class SectionMap {
    public SectionMap(DrawingHeader drawingHeader) {
        this.setHeader(drawingHeader);
        // One slot is made for each name registered in TableType, ten in all. The slots stay null
        // until the handler's read fills them by index.
        this.setEntries(new RecordInfo[EnumBase.getNames(TypeHelper.typeOf(TableType.class)).length]);
    }

    private CodePage codePage;

    public final CodePage getCodePage() {
        return codePage;
    }

    public final void setCodePage(CodePage value) {
        codePage = value;
    }

    private DrawingHeader header;

    public final DrawingHeader getHeader() {
        return header;
    }

    private void setHeader(DrawingHeader value) {
        header = value;
    }

    private OffsetTable offsets;

    public final OffsetTable getOffsets() {
        return offsets;
    }

    public final void setOffsets(OffsetTable value) {
        offsets = value;
    }

    /**
     * getEntries hands out this very array, and the handler writes records straight into its
     * slots.
     */
    private RecordInfo[] entries;

    public final RecordInfo[] getEntries() {
        return entries;
    }

    private void setEntries(RecordInfo[] value) {
        entries = value;
    }

    private IntPair range1;

    public final IntPair getRange1() {
        return range1;
    }

    public final void setRange1(IntPair value) {
        range1 = value;
    }

    private IntPair range2;

    public final IntPair getRange2() {
        return range2;
    }

    public final void setRange2(IntPair value) {
        range2 = value;
    }
}
