package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class DimensionStyleExtendedWriter extends DimensionStyleWriter {
    public DimensionStyleExtendedWriter(BitBuffer buffer, CadDimensionStyleTable entity, DrawingHeader header) {
        super(buffer, entity, header);
        // This is set only after the base constructor returns, so any base constructor code that
        // reads extended sees its default value.
        extended = true;
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        // Strings are written raw in place of the inherited string method; this also covers the
        // two suffix strings in writeFieldsI.
        writeTextRaw(value);
    }

    @Override
    protected void writeFlag(short value) {
    }

    @Override
    protected void writeFieldsC() {
        CadDimensionStyleTable header = getDimStyleTable();
        // Fixed-length extension, jog angle and fill mode are written in this order, and moving
        // any of them shifts every later field in the stream.
        writeDouble(header.getDimfxl());
        writeDouble(header.getDimjogang());
        writeShort((short) header.getDimtfill());
        // The color slot after the fill mode is always written as color index 0, whatever the
        // table holds.
        writeColorIndex(0);
    }

    @Override
    protected void writeFieldsG() {
        CadDimensionStyleTable header = getDimStyleTable();
        writeShort((short) header.getDimarcsym());
    }

    @Override
    protected void writeFieldsH() {
        CadDimensionStyleTable header = getDimStyleTable();
        writeBitBoolean(header.getDimfxlon());
    }

    @Override
    protected void writeFieldsI() {
        CadDimensionStyleTable header = getDimStyleTable();
        writeBitBoolean(header.getDimTxtDirection());
        writeDouble(header.getDimAltMzf());
        writeDouble(header.getDimMzf());
        // A null suffix becomes the empty string, so writeString never receives null for either
        // value.
        String altmzs = header.getDimAltMzs() != null ? header.getDimAltMzs() : Strings.EMPTY;
        writeString(altmzs);
        String mzs = header.getDimMzs() != null ? header.getDimMzs() : Strings.EMPTY;
        writeString(mzs);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }

    @Override
    public void linkHandles(HandleEntityCollection entitiesChain) {
        // The base references are added first, so the three below come after them, in the order b,
        // c, d.
        super.linkHandles(entitiesChain);

        // Each of the three handles is appended even when its string is empty or missing, as
        // handle 0. The count of extra references therefore stays at three.
        long textHandle = !Strings.isNullOrEmpty(getDimStyleTable().b())
                ? HandleConverter.parseHandle(getDimStyleTable().b(), 16) : 0;
        IndexEntry index = new IndexEntry();
        index.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        index.setCount(countHandleBytes(textHandle));
        index.setOffset(textHandle);
        getReferences().addItem(index);

        long contenthandleHandle = !Strings.isNullOrEmpty(getDimStyleTable().c())
                ? HandleConverter.parseHandle(getDimStyleTable().c(), 16) : 0;
        index = new IndexEntry();
        index.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        index.setCount(countHandleBytes(contenthandleHandle));
        index.setOffset(contenthandleHandle);
        getReferences().addItem(index);

        long dimblkHandle = !Strings.isNullOrEmpty(getDimStyleTable().d())
                ? HandleConverter.parseHandle(getDimStyleTable().d(), 16) : 0;
        index = new IndexEntry();
        index.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        index.setCount(countHandleBytes(dimblkHandle));
        index.setOffset(dimblkHandle);
        getReferences().addItem(index);
    }
}
