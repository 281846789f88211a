/*
 * Decodes a fixed-layout binary header record into the header's property map. readHeaderVariables
 * moves a single cursor (position) over the byte array, reading each value with a read* helper and
 * storing it through a put* helper as an ItemList keyed by the attribute. The cursor starts at
 * zero and moves only through reads, except where readHeaderVariables jumps it to fixed absolute
 * offsets, so both the call order and those offsets define the layout. Each put* method builds its
 * parameters with CadParameterFactory and uses the tag as the parameter code; point variables
 * derive one code per coordinate.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

public class CadHeaderReader {
    private CodePage owner;
    /**
     * Raw record bytes read by every read* helper; offsets passed to them are absolute indices
     * into this array.
     */
    private byte[] data;
    /**
     * Supplies the EntityProperties that putStringVariable hands to the text decoder.
     */
    private DrawingHeader stream;
    /**
     * Read cursor shared by all read* helpers; it starts at 0 as an int field default, and each
     * read advances it by the size of the value read.
     */
    private int position;
    private CadDocument versionInfo;
    /**
     * Target whose header property map receives every decoded variable; it is fetched from
     * versionInfo in the constructor.
     */
    private com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader header;

    private void setOwner(CodePage newOwner) {
        this.owner = newOwner;
    }

    private byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    private DrawingHeader getStream() {
        return this.stream;
    }

    private void setStream(DrawingHeader value) {
        this.stream = value;
    }

    private int getPosition() {
        return this.position;
    }

    private void setPosition(int value) {
        this.position = value;
    }

    private void setVersionInfo(CadDocument value) {
        this.versionInfo = value;
    }

    private com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader getHeader() {
        return this.header;
    }

    private void setHeader(com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader value) {
        this.header = value;
    }

    /**
     * versionInfo must be non-null because its header is fetched here; position is not set, so
     * reading begins at offset 0.
     */
    public CadHeaderReader(byte[] data, CadDocument versionInfo, DrawingHeader stream, CodePage owner) {
        this.setOwner(owner);
        this.setData(data);
        this.setVersionInfo(versionInfo);
        this.setHeader(versionInfo.getHeader());
        this.setStream(stream);
    }

    /**
     * Relies on position starting at 0, so it is meant to run once on a fresh reader. Each step
     * consumes exactly its type's width (8 bytes for a double or date, 2 for a short or boolean, 1
     * for a byte, 16 for a 2D point, 24 for a 3D point), so adding, removing or reordering a call
     * shifts every later value up to the next setPosition.
     */
    public final void readHeaderVariables() {
        putPoint3DVariable(CadHeaderAttribute.INSBASE, 10);

        putBooleanVariable(CadHeaderAttribute.PLINEGEN, 70);

        putPoint3DVariable(CadHeaderAttribute.EXTMIN, 10);
        putPoint3DVariable(CadHeaderAttribute.EXTMAX, 10);

        putPoint2DVariable(CadHeaderAttribute.LIMMIN, 10);
        putPoint2DVariable(CadHeaderAttribute.LIMMAX, 10);

        putPoint2DVariable(CadHeaderAttribute.VIEWCTR, 12);
        // The double after the view center is read and discarded so the cursor moves past its 8
        // bytes to VIEWSIZE.
        readDouble();

        putDoubleVariable(CadHeaderAttribute.VIEWSIZE, 40);

        putShortVariable(CadHeaderAttribute.SNAPMODE, 70);

        putPoint2DVariable(CadHeaderAttribute.SNAPUNIT, 14);
        putPoint2DVariable(CadHeaderAttribute.SNAPBASE, 13);

        putDoubleVariable(CadHeaderAttribute.SNAPANG, 50);

        putShortVariable(CadHeaderAttribute.SNAPSTYL, 70);
        putShortVariable(CadHeaderAttribute.SNAPISOPAIR, 70);

        putShortVariable(CadHeaderAttribute.GRIDMODE, 70);
        putPoint2DVariable(CadHeaderAttribute.GRIDUNIT, 15);

        putBooleanVariable(CadHeaderAttribute.ORTHOMODE, 70);
        putBooleanVariable(CadHeaderAttribute.REGENMODE, 70);
        putBooleanVariable(CadHeaderAttribute.FILLMODE, 70);
        putBooleanVariable(CadHeaderAttribute.QTEXTMODE, 70);
        putShortVariable(CadHeaderAttribute.DRAGMODE, 70);

        putDoubleVariable(CadHeaderAttribute.LTSCALE, 40);
        putDoubleVariable(CadHeaderAttribute.TEXTSIZE, 40);
        putDoubleVariable(CadHeaderAttribute.TRACEWID, 40);

        // Jumps to a fixed absolute offset, skipping any bytes between the previous read and here;
        // these jumps do not depend on what was read before, so they also resynchronize the
        // cursor.
        setPosition(248);

        putBooleanVariable(CadHeaderAttribute.PSLTSCALE, 70);

        setPosition(262);

        putShortVariable(CadHeaderAttribute.LUNITS, 70);
        putShortVariable(CadHeaderAttribute.LUPREC, 70);

        setPosition(284);

        putDoubleVariable(CadHeaderAttribute.SKETCHINC, 40);
        putDoubleVariable(CadHeaderAttribute.FILLETRAD, 40);

        putShortVariable(CadHeaderAttribute.AUNITS, 70);
        putShortVariable(CadHeaderAttribute.AUPREC, 70);

        putShortVariable(CadHeaderAttribute.OSMODE, 70);

        // Discards 2 bytes between OSMODE and ATTMODE.
        readShort();

        putShortVariable(CadHeaderAttribute.ATTMODE, 70);
        // MENU is a fixed 15-byte field, so the cursor advances exactly 15 bytes whatever the
        // length of the decoded text.
        putStringVariable(CadHeaderAttribute.MENU, 1, (short) 15);

        putDoubleVariable(CadHeaderAttribute.DIMSCALE, 40);
        putDoubleVariable(CadHeaderAttribute.DIMASZ, 40);
        putDoubleVariable(CadHeaderAttribute.DIMEXO, 40);
        putDoubleVariable(CadHeaderAttribute.DIMDLI, 40);
        putDoubleVariable(CadHeaderAttribute.DIMEXE, 40);
        putDoubleVariable(CadHeaderAttribute.DIMTP, 40);
        putDoubleVariable(CadHeaderAttribute.DIMTM, 40);
        putDoubleVariable(CadHeaderAttribute.DIMTXT, 40);
        putDoubleVariable(CadHeaderAttribute.DIMCEN, 40);
        putDoubleVariable(CadHeaderAttribute.DIMTSZ, 40);

        // These one-byte values are widened without sign, so a stored 0xFF becomes 255 rather than
        // -1.
        putByteVariable(CadHeaderAttribute.DIMTOL, 70);
        putByteVariable(CadHeaderAttribute.DIMLIM, 70);
        putByteVariable(CadHeaderAttribute.DIMTIH, 70);
        putByteVariable(CadHeaderAttribute.DIMTOH, 70);

        putByteVariable(CadHeaderAttribute.DIMSE1, 70);
        putByteVariable(CadHeaderAttribute.DIMSE2, 70);

        putByteVariable(CadHeaderAttribute.DIMTAD, 70);
        putByteVariable(CadHeaderAttribute.LIMCHECK, 70);

        setPosition(459);
        putDoubleVariable(CadHeaderAttribute.ELEVATION, 40);
        putDoubleVariable(CadHeaderAttribute.THICKNESS, 40);

        setPosition(647);

        putBooleanVariable(CadHeaderAttribute.DIMZIN, 70);
        putDoubleVariable(CadHeaderAttribute.DIMRND, 40);
        putDoubleVariable(CadHeaderAttribute.DIMDLE, 40);

        setPosition(701);

        putShortVariable(CadHeaderAttribute.CECOLOR, 62);
        putShortVariable(CadHeaderAttribute.CELTYPE, 70);

        // Each date takes two consecutive ints (8 bytes) and is stored as one double; see
        // putDateVariable.
        putDateVariable(CadHeaderAttribute.TDCREATE, 40);
        putDateVariable(CadHeaderAttribute.TDUPDATE, 40);
        putDateVariable(CadHeaderAttribute.TDINDWG, 40);
        putDateVariable(CadHeaderAttribute.TDUSRTIMER, 40);

        setPosition(737);
        putBooleanVariable(CadHeaderAttribute.USRTIMER, 70);

        // Discards 2 bytes between USRTIMER and SKPOLY.
        readShort();

        putBooleanVariable(CadHeaderAttribute.SKPOLY, 70);

        setPosition(757);
        putDoubleVariable(CadHeaderAttribute.ANGBASE, 50);
        putBooleanVariable(CadHeaderAttribute.ANGDIR, 70);

        putShortVariable(CadHeaderAttribute.PDMODE, 70);
        putDoubleVariable(CadHeaderAttribute.PDSIZE, 40);
        putDoubleVariable(CadHeaderAttribute.PLINEWID, 40);

        putShortVariable(CadHeaderAttribute.USERI1, 70);
        putShortVariable(CadHeaderAttribute.USERI2, 70);
        putShortVariable(CadHeaderAttribute.USERI3, 70);
        putShortVariable(CadHeaderAttribute.USERI4, 70);
        putShortVariable(CadHeaderAttribute.USERI5, 70);
        putDoubleVariable(CadHeaderAttribute.USERR1, 40);
        putDoubleVariable(CadHeaderAttribute.USERR2, 40);
        putDoubleVariable(CadHeaderAttribute.USERR3, 40);
        putDoubleVariable(CadHeaderAttribute.USERR4, 40);
        putDoubleVariable(CadHeaderAttribute.USERR5, 40);

        putByteVariable(CadHeaderAttribute.DIMALT, 70);
        putByteVariable(CadHeaderAttribute.DIMALTD, 70);
        putByteVariable(CadHeaderAttribute.DIMASO, 70);
        putByteVariable(CadHeaderAttribute.DIMSHO, 70);

        putBooleanVariable(CadHeaderAttribute.DIMTOFL, 70);

        setPosition(871);

        putDoubleVariable(CadHeaderAttribute.DIMALTF, 40);
        putDoubleVariable(CadHeaderAttribute.DIMLFAC, 40);

        putShortVariable(CadHeaderAttribute.SPLINESEGS, 70);
        putBooleanVariable(CadHeaderAttribute.SPLFRAME, 70);

        setPosition(911);
        putBooleanVariable(CadHeaderAttribute.MIRRTEXT, 70);

        setPosition(925);
        putPoint3DVariable(CadHeaderAttribute.UCSORG, 10);
        putPoint3DVariable(CadHeaderAttribute.UCSXDIR, 11);
        putPoint3DVariable(CadHeaderAttribute.UCSYDIR, 12);

        setPosition(1055);
        // A single byte is read here but not stored; only its cursor movement happens, and the
        // next jump overrides it.
        readByte();

        setPosition(1122);
        putByteVariable(CadHeaderAttribute.DIMSAH, 70);
        putByteVariable(CadHeaderAttribute.DIMTIX, 70);

        putByteVariable(CadHeaderAttribute.DIMSOXD, 70);
        putDoubleVariable(CadHeaderAttribute.DIMTVP, 40);

        setPosition(1168);
        putShortVariable(CadHeaderAttribute.HANDSEED, 70);

        setPosition(1176);
        putShortVariable(CadHeaderAttribute.SURFU, 70);
        putShortVariable(CadHeaderAttribute.SURFV, 70);
        putShortVariable(CadHeaderAttribute.SURFTYPE, 70);
        putShortVariable(CadHeaderAttribute.SURFTAB1, 70);
        putShortVariable(CadHeaderAttribute.SURFTAB2, 70);

        setPosition(1198);
        putShortVariable(CadHeaderAttribute.SPLINETYPE, 70);

        setPosition(1235);

        putShortVariable(CadHeaderAttribute.DIMCLRD, 70);
        putShortVariable(CadHeaderAttribute.DIMCLRE, 70);
        putShortVariable(CadHeaderAttribute.DIMCLRT, 70);
        putShortVariable(CadHeaderAttribute.SHADEDGE, 70);
        putShortVariable(CadHeaderAttribute.SHADEDIF, 70);
        putShortVariable(CadHeaderAttribute.UNITMODE, 70);

        setPosition(1409);
        putDoubleVariable(CadHeaderAttribute.DIMTFAC, 40);
        putPoint3DVariable(CadHeaderAttribute.PUCSORG, 10);
        putPoint3DVariable(CadHeaderAttribute.PUCSXDIR, 11);
        putPoint3DVariable(CadHeaderAttribute.PUCSYDIR, 12);

        // Skips 2 bytes before TILEMODE.
        readShort();
        putByteVariable(CadHeaderAttribute.TILEMODE, 70);
        putBooleanVariable(CadHeaderAttribute.PLIMCHECK, 70);

        // Skips 3 bytes, a short and then a byte, before PEXTMIN.
        readShort();
        readByte();

        putPoint3DVariable(CadHeaderAttribute.PEXTMIN, 10);
        putPoint3DVariable(CadHeaderAttribute.PEXTMAX, 10);
        putPoint2DVariable(CadHeaderAttribute.PLIMMIN, 10);
        putPoint2DVariable(CadHeaderAttribute.PLIMMAX, 10);

        setPosition(1611);
        putShortVariable(CadHeaderAttribute.MAXACTVP, 70);

        putDoubleVariable(CadHeaderAttribute.DIMGAP, 40);
        putDoubleVariable(CadHeaderAttribute.PELEVATION, 40);

        putBooleanVariable(CadHeaderAttribute.VISRETAIN, 70);
    }

    /**
     * Copies len_str bytes from the cursor into a new array, decodes them with
     * ByteConverter2.decodeText and the given handles, then advances by len_str. A negative length
     * throws NegativeArraySizeException before the cursor moves.
     */
    private String readString(EntityProperties handles, short len_str) {
        byte[] toConv = new byte[len_str];
        ArrayUtils2.copy(getData(), getPosition(), toConv, 0, len_str);
        String str = ByteConverter2.decodeText(toConv, handles);

        setPosition(getPosition() + len_str);
        return str;
    }

    /**
     * Decodes the 8 bytes at the cursor with ByteConverter2.unpackDouble and advances by 8.
     */
    private double readDouble() {
        double result = ByteConverter2.unpackDouble(getData(), getPosition());
        setPosition(getPosition() + 8);
        return result;
    }

    /**
     * Decodes the 2 bytes at the cursor with ByteConverter2.readShortFrom and advances by 2.
     */
    private short readShort() {
        short result = ByteConverter2.readShortFrom(getData(), getPosition());
        setPosition(getPosition() + 2);
        return result;
    }

    /**
     * The index is captured before advancing, so the byte returned is the one at the old cursor.
     * The cursor moves by 1 even if that index is outside the array and the access throws.
     */
    private byte readByte() {
        int res = getPosition();
        setPosition(getPosition() + 1);
        return getData()[res];
    }

    /**
     * Decodes the 4 bytes at the cursor with ByteConverter2.unpackInt and advances by 4.
     */
    private int readInt() {
        int result = ByteConverter2.unpackInt(getData(), getPosition());
        setPosition(getPosition() + 4);
        return result;
    }

    private void putStringVariable(CadHeaderAttribute variable, int tag, short len) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        // The list is registered before the string is read, so if decoding throws, the attribute
        // is left mapped to an empty list.
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, readString(getStream().getHandles(), len)));
    }

    private void putDoubleVariable(CadHeaderAttribute variable, int tag) {
        double pointX = readDouble();

        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, pointX));
    }

    private void putShortVariable(CadHeaderAttribute variable, int tag) {
        short pointX = readShort();

        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, pointX));
    }

    /**
     * Reads a 2-byte short and normalizes it so the stored parameter is only ever 0 or 1: a stored
     * 5 or -1 becomes 1, and 0 stays 0.
     */
    private void putBooleanVariable(CadHeaderAttribute variable, int tag) {
        short pointX = readShort();
        if (pointX == 0) {
            pointX = 0;
        } else {
            pointX = 1;
        }

        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, pointX));
    }

    private void putByteVariable(CadHeaderAttribute variable, int tag) {
        // The mask keeps the byte unsigned, so the value stored is in the range 0 to 255.
        short pointX = (short) (readByte() & 0xff);

        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, pointX));
    }

    /**
     * Treats the first int as whole days and the second as milliseconds, adding the milliseconds
     * as a fraction of a 86,400,000 ms day. For example, 2451545 and 43,200,000 give 2451545.5.
     * The double literal in the divisor keeps the division from truncating to an integer.
     */
    private void putDateVariable(CadHeaderAttribute variable, int tag) {
        int julianDate = readInt();
        int miliseconds = readInt();

        double resuld = julianDate + miliseconds / 86400000d;
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList header = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, header);

        header.addItem(CadParameterFactory.createParameterWithValue(tag, resuld));
    }

    /**
     * Reads three consecutive doubles (24 bytes) and stores them with codes mainCode, mainCode+10
     * and mainCode+20; for example, UCSXDIR with 11 gets codes 11, 21 and 31. The list is stored
     * before reading, so a failed read leaves a partial list under the attribute.
     */
    private void putPoint3DVariable(CadHeaderAttribute variable, int mainCode) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList point = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, point);

        double value = readDouble();
        point.addItem(CadParameterFactory.createParameterWithValue(getPointCoordinateCode(mainCode, 0), value));
        value = readDouble();
        point.addItem(CadParameterFactory.createParameterWithValue(getPointCoordinateCode(mainCode, 1), value));
        value = readDouble();
        point.addItem(CadParameterFactory.createParameterWithValue(getPointCoordinateCode(mainCode, 2), value));
    }

    /**
     * Works like the 3D case but with two doubles (16 bytes); VIEWCTR with tag 12 gets codes 12
     * and 22.
     */
    private void putPoint2DVariable(CadHeaderAttribute variable, int tag) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList point = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        getHeader().getHeaderProperties().put(variable, point);

        double value = readDouble();
        point.addItem(CadParameterFactory.createParameterWithValue(getPointCoordinateCode(tag, 0), value));
        value = readDouble();
        point.addItem(CadParameterFactory.createParameterWithValue(getPointCoordinateCode(tag, 1), value));
    }

    /**
     * Coordinate indices 0, 1 and 2 map to offsets 0, 10 and 20 from the main code.
     */
    private static int getPointCoordinateCode(int mainCode, int pointCoordinateIndex) {
        return mainCode + 10 * pointCoordinateIndex;
    }
}
