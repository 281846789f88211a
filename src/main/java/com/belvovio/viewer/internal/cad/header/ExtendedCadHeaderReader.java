/*
 * Reads the header of the extended layout by filling in the section hooks inherited from
 * ExtendedHeaderWriter with attribute reads. readHeaderBlock replaces the raw data with
 * ByteConverter2.bitsOf applied to the header block. writeSection37 builds the string table used
 * by readString and opens the entity stream used by readHandleRef. The other writeSection
 * overrides read their attributes in a fixed sequence through the inherited add* helpers.
 * sectionStream is set only by writeSection37, so a handle read before that runs finds the field
 * null.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadEntityReader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;

public class ExtendedCadHeaderReader extends ExtendedHeaderWriter {
    /**
     * Entity reader created by openSection; it supplies every handle read by readHandleRef and
     * therefore by skipAttribute.
     */
    private CadEntityReader sectionStream;

    public ExtendedCadHeaderReader(byte[] data, CadDocument version, DrawingHeader stream) {
        super(data, version, stream);
    }

    /**
     * Returns string-table entries in order: each call takes the entry at the current handler
     * offset and then increments the offset, so successive calls yield consecutive entries.
     */
    @Override
    public String readString() {
        int i = getHandlerOffset();
        setHandlerOffset(i + 1);
        return getHandler().getString(i);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry readHandleRef() {
        return sectionStream.readEntity();
    }

    /**
     * Despite its name, this consumes one handle reference from sectionStream and stores it under
     * the attribute with the given code, as a handle built from that reference's offset.
     */
    @Override
    protected void skipAttribute(CadHeaderAttribute attribute, int code) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader2().getHeaderProperties().put(attribute, header);
        header.addItem(CadParameterFactory.createParameterWithValue(code, CadHandleFactory.create(readHandleRef().getOffset(), "X")));
    }

    @Override
    protected void readHeaderBlock() {
        // The block length is the 4-byte int at byte 16. The block starts at byte 24 when the
        // header count exceeds 3, and at byte 20 otherwise.
        int size = ByteConverter2.unpackInt(getData(), 16);

        int offset = (getHeader().getCount() > 3) ? 24 : 20;

        // With 100 data bytes and offset 24, a size of 80 is rejected because only 76 bytes
        // remain; a negative size is rejected as well.
        if (size < 0 || size > getData().length - offset) {
            throw new IndexOutOfBoundsException("Header block size exceeds available data: " + size);
        }

        byte[] bytes = new byte[size];

        ArrayUtils2.copy(getData(), offset, bytes, 0, size);

        // From here on, every read works on the converted block and no longer on the original
        // bytes.
        setData(ByteConverter2.bitsOf(bytes));
    }

    @Override
    protected void writeSection37() {
        // Reads the section position. The string table is filled from index position-1 only when
        // the stream has that index; otherwise it stays newly created and unread. The entity
        // stream is opened at position in both cases.
        int position = readInt();
        setHandler(new StringTable());
        if (getStream().hasIndex(position - 1)) {
            getHandler().init(getStream(), position - 1, getHeader());
            getHandler().readStrings();
        }

        openSection(position);
    }

    @Override
    protected void writeSection29() {
        skipAttribute(CadHeaderAttribute.CMATERIAL, 5);
    }

    @Override
    protected void writeSection30() {
        addDoubleAttribute(CadHeaderAttribute.DIMFXL, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMJOGANG, 40);
        addShortAttribute(CadHeaderAttribute.DIMTFILL);
        addCodedAttribute(CadHeaderAttribute.DIMTFILLCLR, 70);
    }

    @Override
    protected void writeSection31() {
        skipAttribute(CadHeaderAttribute.DIMLTYPE, 5);
        skipAttribute(CadHeaderAttribute.DIMLTEX1, 5);
        skipAttribute(CadHeaderAttribute.DIMLTEX2, 5);
    }

    @Override
    protected void writeSection32() {
        addFlagWithCode(CadHeaderAttribute.CAMERADISPLAY, 290);
        // Two points and a double are consumed without being stored, which keeps the cursor
        // aligned for STEPSPERSEC.
        skipPoint();
        skipPoint();
        readDouble();

        addDoubleAttribute(CadHeaderAttribute.STEPSPERSEC, 40);
        addDoubleAttribute(CadHeaderAttribute.STEPSIZE, 40);

        addDoubleAttribute(CadHeaderAttribute._3DDWFPREC, 40);
        addDoubleAttribute(CadHeaderAttribute.LENSLENGTH, 40);
        addDoubleAttribute(CadHeaderAttribute.CAMERAHEIGHT, 40);

        addByteAttribute(CadHeaderAttribute.SOLIDHIST, 280);
        addByteAttribute(CadHeaderAttribute.SHOWHIST, 280);

        addDoubleAttribute(CadHeaderAttribute.PSOLWIDTH, 40);
        addDoubleAttribute(CadHeaderAttribute.PSOLHEIGHT, 40);

        addDoubleAttribute(CadHeaderAttribute.LOFTANG1, 40);
        addDoubleAttribute(CadHeaderAttribute.LOFTANG2, 40);
        addDoubleAttribute(CadHeaderAttribute.LOFTMAG1, 40);
        addDoubleAttribute(CadHeaderAttribute.LOFTMAG2, 40);

        addShortAttribute(CadHeaderAttribute.LOFTPARAM);

        addByteAttribute(CadHeaderAttribute.LOFTNORMALS, 280);

        addDoubleAttribute(CadHeaderAttribute.LATITUDE, 40);
        addDoubleAttribute(CadHeaderAttribute.LONGITUDE, 40);
        addDoubleAttribute(CadHeaderAttribute.NORTHDIRECTION, 40);
        addIntAttribute(CadHeaderAttribute.TIMEZONE, 70);
        addByteAttribute(CadHeaderAttribute.LIGHTGLYPHDISPLAY, 280);
        addByteAttribute(CadHeaderAttribute.TILEMODELIGHTSYNCH, 280);
        addByteAttribute(CadHeaderAttribute.DWFFRAME, 280);
        addByteAttribute(CadHeaderAttribute.DGNFRAME, 280);

        // One bit is consumed and discarded before the interference color.
        readBit();

        addColorAttribute(CadHeaderAttribute.INTERFERECOLOR);

        skipAttribute(CadHeaderAttribute.INTERFEREOBJVS, 345);
        skipAttribute(CadHeaderAttribute.INTERFEREVPVS, 346);
        skipAttribute(CadHeaderAttribute.DRAGVS, 349);

        addByteAttribute(CadHeaderAttribute.CSHADOW, 280);
        addDoubleAttribute(CadHeaderAttribute.SHADOWPLANELOCATION, 40);
    }

    @Override
    protected void writeSection33() {
        addShortAttribute(CadHeaderAttribute.DIMARCSYM);
    }

    @Override
    protected void writeSection34() {
        addFlag(CadHeaderAttribute.DIMFXLON);
    }

    @Override
    protected void writeSection35() {
        addFlag(CadHeaderAttribute.DIMTXTDIRECTION);
        addDoubleAttribute(CadHeaderAttribute.DIMALTMZF, 40);
        addStringAttribute(CadHeaderAttribute.DIMALTMZS, 1);
        addDoubleAttribute(CadHeaderAttribute.DIMMZF, 40);
        addStringAttribute(CadHeaderAttribute.DIMMZS, 1);
    }

    @Override
    protected void writeSection38() {
        // Runs the inherited section reads first, then appends DICTIONARY_VISUALSTYLE, so
        // subclasses that call super get both in that order.
        super.writeSection38();
        skipAttribute(CadHeaderAttribute.DICTIONARY_VISUALSTYLE, 5);
    }

    /**
     * Replaces any earlier entity reader, so later handle reads start from this position.
     */
    private void openSection(long position) {
        sectionStream = new CadEntityReader(getStream(), position);
    }
}
