/*
 * Parses a header bit stream into the attribute map of a CadDocument's header. readHeaderBlock
 * cuts the stream out of the raw byte array, and read then walks the fields in one fixed order.
 * Each add helper consumes one value with a BitStreamReader primitive and stores it under its
 * attribute as an ItemList of coded parameters; skip helpers consume handle references and store
 * nothing. Every call advances the shared bit position, so inserting, removing or reordering a
 * call shifts every later field. The writeSectionN hooks mark where subclasses add or drop fields.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadHeaderWriter extends BitStreamReader {

    /**
     * Whole input buffer; only readHeaderBlock reads it, taking the length word and the bytes
     * after it.
     */
    private byte[] data;

    protected final byte[] getData()
    {
        return data;
    }

    protected final void setData(byte[] value)
    {
        data = value;
    }

    /**
     * Target header; every add helper puts its entries into this header's property map.
     */
    private CadHeader cadHeader;

    protected final CadHeader getHeader2()
    {
        return cadHeader;
    }

    protected final void setHeader(CadHeader value)
    {
        cadHeader = value;
    }

    /**
     * Source of the dimension style dictionary that addDimensionStyleHandle searches.
     */
    private CadDocument cadDocument;

    public CadHeaderWriter(byte[] data, CadDocument cadDocument, DrawingHeader drawingHeader)
    {
        super(drawingHeader);
        this.cadDocument = cadDocument;
        // The header comes from the document, so parsed attributes land in the document's own
        // header; a null document throws NullPointerException here.
        setHeader(cadDocument.getHeader());
        setData(data);
    }

    /**
     * Reads the whole header in one pass; the order of calls is the stream layout, and the hooks
     * between groups let subclasses consume extra fields at exact points without copying this
     * method.
     */
    @Override
    public void read()
    {
        // Must run first: it installs the bit stream that every later read consumes.
        readHeaderBlock();

        writeSection37();

        // skipPadding directly follows hook 36 and discards fields that come before the first flag
        // group.
        writeSection36();
        skipPadding();

        writeSection1();

        writeSection28();

        // Each flag consumes one bit and is stored as 1 or 0 under code 70.
        addFlag(CadHeaderAttribute.DIMASO);
        addFlag(CadHeaderAttribute.DIMSHO);

        writeSection2();

        addFlag(CadHeaderAttribute.PLINEGEN);
        addFlag(CadHeaderAttribute.ORTHOMODE);
        addFlag(CadHeaderAttribute.REGENMODE);
        addFlag(CadHeaderAttribute.FILLMODE);
        addFlag(CadHeaderAttribute.QTEXTMODE);
        addFlag(CadHeaderAttribute.PSLTSCALE);
        addFlag(CadHeaderAttribute.LIMCHECK);

        writeSection3();
        writeSection24();

        addFlag(CadHeaderAttribute.USRTIMER);
        addFlag(CadHeaderAttribute.SKPOLY);
        addFlag(CadHeaderAttribute.ANGDIR);
        addFlag(CadHeaderAttribute.SPLFRAME);

        writeSection4();

        addFlag(CadHeaderAttribute.MIRRTEXT);
        addFlag(CadHeaderAttribute.WORLDVIEW);

        writeSection5();

        addFlag(CadHeaderAttribute.TILEMODE);
        addFlag(CadHeaderAttribute.PLIMCHECK);
        addFlag(CadHeaderAttribute.VISRETAIN);

        writeSection6();

        addFlag(CadHeaderAttribute.DISPSILH);
        addFlag(CadHeaderAttribute.PELLIPSE);

        // Short attributes each read one bit short, stored under code 70.
        addShortAttribute(CadHeaderAttribute.PROXYGRAPHICS);

        writeSection7();

        addShortAttribute(CadHeaderAttribute.TREEDEPTH);

        addShortAttribute(CadHeaderAttribute.LUNITS);
        addShortAttribute(CadHeaderAttribute.LUPREC);
        addShortAttribute(CadHeaderAttribute.AUNITS);
        addShortAttribute(CadHeaderAttribute.AUPREC);

        writeSection8();

        addShortAttribute(CadHeaderAttribute.ATTMODE);

        writeSection9();

        addShortAttribute(CadHeaderAttribute.PDMODE);

        writeSection10();
        writeSection25();

        addShortAttribute(CadHeaderAttribute.USERI1);
        addShortAttribute(CadHeaderAttribute.USERI2);
        addShortAttribute(CadHeaderAttribute.USERI3);
        addShortAttribute(CadHeaderAttribute.USERI4);
        addShortAttribute(CadHeaderAttribute.USERI5);

        addShortAttribute(CadHeaderAttribute.SPLINESEGS);
        addShortAttribute(CadHeaderAttribute.SURFU);
        addShortAttribute(CadHeaderAttribute.SURFV);
        addShortAttribute(CadHeaderAttribute.SURFTYPE);
        addShortAttribute(CadHeaderAttribute.SURFTAB1);
        addShortAttribute(CadHeaderAttribute.SURFTAB2);
        addShortAttribute(CadHeaderAttribute.SPLINETYPE);
        addShortAttribute(CadHeaderAttribute.SHADEDGE);
        addShortAttribute(CadHeaderAttribute.SHADEDIF);

        addShortAttribute(CadHeaderAttribute.UNITMODE);
        addShortAttribute(CadHeaderAttribute.MAXACTVP);
        addShortAttribute(CadHeaderAttribute.ISOLINES);

        addShortAttribute(CadHeaderAttribute.CMLJUST);
        addShortAttribute(CadHeaderAttribute.TEXTQLTY);

        // Doubles use code 40, except ANGBASE, which uses 50.
        addDoubleAttribute(CadHeaderAttribute.LTSCALE, 40);
        addDoubleAttribute(CadHeaderAttribute.TEXTSIZE, 40);
        addDoubleAttribute(CadHeaderAttribute.TRACEWID, 40);
        addDoubleAttribute(CadHeaderAttribute.SKETCHINC, 40);
        addDoubleAttribute(CadHeaderAttribute.FILLETRAD, 40);
        addDoubleAttribute(CadHeaderAttribute.THICKNESS, 40);

        addDoubleAttribute(CadHeaderAttribute.ANGBASE, 50);

        addDoubleAttribute(CadHeaderAttribute.PDSIZE, 40);
        addDoubleAttribute(CadHeaderAttribute.PLINEWID, 40);

        addDoubleAttribute(CadHeaderAttribute.USERR1, 40);
        addDoubleAttribute(CadHeaderAttribute.USERR2, 40);
        addDoubleAttribute(CadHeaderAttribute.USERR3, 40);
        addDoubleAttribute(CadHeaderAttribute.USERR4, 40);
        addDoubleAttribute(CadHeaderAttribute.USERR5, 40);
        addDoubleAttribute(CadHeaderAttribute.CHAMFERA, 40);
        addDoubleAttribute(CadHeaderAttribute.CHAMFERB, 40);
        addDoubleAttribute(CadHeaderAttribute.CHAMFERC, 40);
        addDoubleAttribute(CadHeaderAttribute.CHAMFERD, 40);
        addDoubleAttribute(CadHeaderAttribute.FACETRES, 40);
        addDoubleAttribute(CadHeaderAttribute.CMLSCALE, 40);
        addDoubleAttribute(CadHeaderAttribute.CELTSCALE, 40);

        // Goes through the overridden readString, so the base reader's header decides how the
        // string is decoded.
        addStringAttribute(CadHeaderAttribute.MENUNAME, 1);

        // Each date consumes two bit longs, as addDateAttribute describes.
        addDateAttribute(CadHeaderAttribute.TDCREATE, 40);
        addDateAttribute(CadHeaderAttribute.TDUPDATE, 40);

        writeSection26();

        addDateAttribute(CadHeaderAttribute.TDINDWG, 40);
        addDateAttribute(CadHeaderAttribute.TDUSRTIMER, 40);

        addColorAttribute(CadHeaderAttribute.CECOLOR);
        // HANDSEED is read with PackedIntCodec, not readHandleRef, so its encoding differs from
        // the handle fields that follow.
        addHandleAttribute(CadHeaderAttribute.HANDSEED, 5);
        // Each skipped field consumes one handle reference and adds no entry to the header.
        skipAttribute(CadHeaderAttribute.CLAYER, 8);
        skipAttribute(CadHeaderAttribute.TEXTSTYLE, 7);
        skipAttribute(CadHeaderAttribute.CELTYPE, 6);

        writeSection29();

        // DIMSTYLE is stored only if the handle matches a style in the document's dictionary.
        addDimensionStyleHandle();
        skipAttribute(CadHeaderAttribute.CMLSTYLE, 2);

        writeSection14();

        // The block at 216 repeats this shape for the attributes without the P prefix: three 3D
        // points, two 2D points, a double, three 3D points and a skipped handle.
        addPoint3D(CadHeaderAttribute.PINSBASE);
        addPoint3D(CadHeaderAttribute.PEXTMIN);
        addPoint3D(CadHeaderAttribute.PEXTMAX);
        addPoint2D(CadHeaderAttribute.PLIMMIN);
        addPoint2D(CadHeaderAttribute.PLIMMAX);
        addDoubleAttribute(CadHeaderAttribute.PELEVATION, 40);
        addPoint3D(CadHeaderAttribute.PUCSORG);
        addPoint3D(CadHeaderAttribute.PUCSXDIR);
        addPoint3D(CadHeaderAttribute.PUCSYDIR);
        skipAttribute(CadHeaderAttribute.PUCSNAME, 2);

        writeSection15();

        addPoint3D(CadHeaderAttribute.INSBASE);
        addPoint3D(CadHeaderAttribute.EXTMIN);
        addPoint3D(CadHeaderAttribute.EXTMAX);
        addPoint2D(CadHeaderAttribute.LIMMIN);
        addPoint2D(CadHeaderAttribute.LIMMAX);
        addDoubleAttribute(CadHeaderAttribute.ELEVATION, 40);
        addPoint3D(CadHeaderAttribute.UCSORG);
        addPoint3D(CadHeaderAttribute.UCSXDIR);
        addPoint3D(CadHeaderAttribute.UCSYDIR);
        skipAttribute(CadHeaderAttribute.UCSNAME, 2);

        writeSection16();
        writeSection11();

        addDoubleAttribute(CadHeaderAttribute.DIMSCALE, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMASZ, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMEXO, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMDLI, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMEXE, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMRND, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMDLE, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMTP, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMTM, 40);

        writeSection30();
        writeSection17();
        writeSection33();

        addDoubleAttribute(CadHeaderAttribute.DIMTXT, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMCEN, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMTSZ, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMALTF, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMLFAC, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMTVP, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMTFAC, 40);
        addDoubleAttribute(CadHeaderAttribute.DIMGAP, 40);

        writeSection12();
        writeSection18();

        // Coded attributes read a plain short, not a bit short, although they share code 70 with
        // the shorts above.
        addCodedAttribute(CadHeaderAttribute.DIMCLRD, 70);
        addCodedAttribute(CadHeaderAttribute.DIMCLRE, 70);
        addCodedAttribute(CadHeaderAttribute.DIMCLRT, 70);

        writeSection19();
        writeSection34();
        writeSection35();
        writeSection20();
        writeSection31();
        writeSection21();

        // Nine control object handles are consumed and discarded in this fixed order.
        skipAttribute(CadHeaderAttribute.BLOCK_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.LAYER_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.STYLE_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.LINETYPE_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.VIEW_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.UCS_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.VPORT_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.APPID_CONTROL_OBJECT, 5);
        skipAttribute(CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT, 5);

        writeSection13();

        skipAttribute(CadHeaderAttribute.ACAD_GROUP, 5);
        skipAttribute(CadHeaderAttribute.ACAD_MLINESTYLE, 5);
        skipAttribute(CadHeaderAttribute.NAMED_OBJECTS, 5);

        writeSection22();
        // Here hook 38 discards five handle references; a subclass that overrides it must keep or
        // replace those reads.
        writeSection38();
        writeSection23();
        writeSection27();

        skipAttribute(CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE, 5);
        skipAttribute(CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE, 5);
        skipAttribute(CadHeaderAttribute.LTYPE_BYLAYER, 5);
        skipAttribute(CadHeaderAttribute.LTYPE_BYBLOCK, 5);
        skipAttribute(CadHeaderAttribute.LTYPE_CONTINUOUS, 5);

        writeSection32();
    }

    @Override
    public String readString()
    {
        return readStringWithHeader(super.getHeader());
    }

    /**
     * Stores the bit as a short 1 or 0 under code 70, while addFlagWithCode keeps the boolean and
     * takes its code from the caller.
     */
    protected final void addFlag(CadHeaderAttribute cadHeaderAttribute)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(70, (short) (readBit() ? 1 : 0)));
    }

    protected final void addFlagWithCode(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readBit()));
    }

    /**
     * Shorthand for a bit short under code 70.
     */
    protected final void addShortAttribute(CadHeaderAttribute cadHeaderAttribute)
    {
        addIntAttribute(cadHeaderAttribute, 70);
    }

    protected final void addIntAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readBitShort()));
    }

    protected final void addLongAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readBitLongLong()));
    }

    protected final void addDoubleAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readDouble()));
    }

    /**
     * Stores three parameters in x, y, z order with codes 10, 20 and 30, each read with
     * readDouble.
     */
    protected final void addPoint3D(CadHeaderAttribute cadHeaderAttribute)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(10, readDouble()));
        parameters.addItem(CadParameterFactory.createParameterWithValue(20, readDouble()));
        parameters.addItem(CadParameterFactory.createParameterWithValue(30, readDouble()));
    }

    /**
     * Reads both coordinates with readRawDouble, unlike addPoint3D; the primitive used is part of
     * the layout, and changing it misaligns the stream.
     */
    protected final void addPoint2D(CadHeaderAttribute cadHeaderAttribute)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(10, readRawDouble()));
        parameters.addItem(CadParameterFactory.createParameterWithValue(20, readRawDouble()));
    }

    /**
     * The 0xFF mask keeps the stored short between 0 and 255, so a byte of -1 is stored as 255.
     */
    protected final void addByteAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, (short) (readByteCompact() & 0xFF)));
    }

    // Maps the low five bits of an encoded line weight to its value.
    protected final int decodeLineWeight(int value)
    {
        int retValue = 0;
        // Bits above the low five are ignored, so 0x27 (39) masks to 7 and yields 25; values 24 to
        // 28 hit the default and return 0, the same as 0.
        switch (value & 0x1F)
        {
            case 0:
                retValue = 0;
                break;
            case 1:
                retValue = 5;
                break;
            case 2:
                retValue = 9;
                break;
            case 3:
                retValue = 13;
                break;
            case 4:
                retValue = 15;
                break;
            case 5:
                retValue = 18;
                break;
            case 6:
                retValue = 20;
                break;
            case 7:
                retValue = 25;
                break;
            case 8:
                retValue = 30;
                break;
            case 9:
                retValue = 35;
                break;
            case 10:
                retValue = 40;
                break;
            case 11:
                retValue = 50;
                break;
            case 12:
                retValue = 53;
                break;
            case 13:
                retValue = 60;
                break;
            case 14:
                retValue = 70;
                break;
            case 15:
                retValue = 80;
                break;
            case 16:
                retValue = 90;
                break;
            case 17:
                retValue = 100;
                break;
            case 18:
                retValue = 106;
                break;
            case 19:
                retValue = 120;
                break;
            case 20:
                retValue = 140;
                break;
            case 21:
                retValue = 158;
                break;
            case 22:
                retValue = 200;
                break;
            case 23:
                retValue = 211;
                break;
            case 29:
                retValue = -1;
                break;
            case 30:
                retValue = -2;
                break;
            case 31:
                retValue = -3;
                break;
            default:
                break;
        }

        return retValue;
    }

    /**
     * Stores a value the caller already holds and consumes nothing from the stream.
     */
    protected final void addObjectAttribute(Object value, CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, value));
    }

    // Day count plus milliseconds expressed as a fraction of a day.
    protected final void addDateAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        // Java evaluates the left readBitLong first, so the day count comes before the
        // milliseconds in the stream; 2451545 days and 43200000 ms are stored as 2451545.5.
        parameters.addItem(CadParameterFactory.createParameterWithValue(code,
                readBitLong() + readBitLong() / (24.0 * 60 * 60 * 1000)));
    }

    /**
     * Colors are coded shorts stored under code 62.
     */
    protected final void addColorAttribute(CadHeaderAttribute cadHeaderAttribute)
    {
        addCodedAttribute(cadHeaderAttribute, 62);
    }

    protected final void addCodedAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readShort()));
    }

    /**
     * Not final, and readString is overridden, so subclasses can change how string attributes are
     * decoded.
     */
    protected void addStringAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, readString()));
    }

    /**
     * Discards four doubles, four strings and two bit longs, in that order; nothing is stored, but
     * every read still advances the stream.
     */
    protected final void skipPadding()
    {
        for (int i = 0; i < 4; i++)
        {
            readDouble();
        }

        for (int i = 0; i < 4; i++)
        {
            readString();
        }

        for (int i = 0; i < 2; i++)
        {
            readBitLong();
        }
    }

    /**
     * Consumes one handle reference, then looks for a dimension style whose object handle matches
     * that reference formatted with "X". On the first match DIMSTYLE gets that style's handle
     * under code 2 and the method returns; if nothing matches, or the dictionary is empty, no
     * DIMSTYLE entry is made, but the handle is still consumed.
     */
    protected final void addDimensionStyleHandle()
    {
        IndexEntry dimensionStyleHandle = readHandleRef();
        Iterator iterator = cadDocument.getDimensionDictionary().getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Every dictionary value must be a CadDimensionStyleTable, or this cast throws
                // ClassCastException.
                CadDimensionStyleTable dimStubStyle = (CadDimensionStyleTable) iterator.next();
                if (Strings.compare(dimStubStyle.getObjectHandle(),
                        CadHandleFactory.createHandle(dimensionStyleHandle.getOffset(), "X"), (short) 5) == 0)
                {
                    ItemList parameters = new ItemList<>();
                    getHeader2().getHeaderProperties().put(CadHeaderAttribute.DIMSTYLE, parameters);
                    parameters.addItem(CadParameterFactory.createParameterWithValue(2, dimStubStyle.getObjectHandle()));
                    return;
                }
            }
        }
        finally
        {
            // The finally block also runs on the early return after a match, so the iterator is
            // disposed either way.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Empty hooks like this one consume nothing, so in this class the fields around them sit back
     * to back; a subclass override reads its extra fields at exactly this point in read.
     */
    protected void writeSection1()
    {

    }

    protected void writeSection2()
    {

    }

    protected void writeSection3()
    {

    }

    protected void writeSection4()
    {

    }

    protected void writeSection5()
    {

    }

    protected void writeSection6()
    {

    }

    protected void writeSection7()
    {

    }

    protected void writeSection8()
    {

    }

    protected void writeSection9()
    {

    }

    protected void writeSection10()
    {

    }

    protected void writeSection11()
    {

    }

    protected void writeSection12()
    {

    }

    protected void writeSection13()
    {

    }

    protected void writeSection14()
    {

    }

    protected void writeSection15()
    {

    }

    protected void writeSection16()
    {

    }

    protected void writeSection17()
    {

    }

    protected void writeSection18()
    {

    }

    protected void writeSection19()
    {

    }

    protected void writeSection20()
    {

    }

    protected void writeSection21()
    {

    }

    protected void writeSection22()
    {

    }

    protected void writeSection23()
    {

    }

    protected void writeSection24()
    {

    }

    protected void writeSection25()
    {

    }

    protected void writeSection26()
    {

    }

    protected void writeSection27()
    {

    }

    protected void writeSection28()
    {

    }

    protected void writeSection29()
    {

    }

    protected void writeSection30()
    {

    }

    protected void writeSection31()
    {

    }

    protected void writeSection32()
    {

    }

    protected void writeSection33()
    {

    }

    protected void writeSection34()
    {

    }

    protected void writeSection35()
    {

    }

    protected void writeSection36()
    {

    }

    // Loads the header's bit stream: the byte count sits at offset 16, the data starts at offset 20.
    protected void readHeaderBlock()
    {
        int count = ByteConverter2.unpackInt(getData(), 16);
        // The bound keeps the copy inside the buffer: a 120-byte input holds at most 100 bytes
        // after offset 20, so a count of 100 passes and 101 throws; an input shorter than 20 bytes
        // makes the bound negative and rejects every count.
        if (count < 0 || count > getData().length - 0x14)
        {
            throw new IllegalArgumentException("Invalid header block size: " + count);
        }
        byte[] data = new byte[count];

        ArrayUtils2.copyBytes(getData(), 0x14, data, 0, count);
        // The stream covers only the count bytes after offset 20, so later reads cannot reach the
        // length word or any bytes past the block.
        setStream(ByteConverter2.bitsOf(data));
    }

    protected void writeSection37()
    {

    }

    /**
     * Discards five handle references; ExtendedHeaderWriter calls this and then reads two more.
     */
    protected void writeSection38()
    {
        for (int i = 0; i < 5; i++)
        {
            readHandleRef();
        }
    }

    protected void addHandleAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        ItemList parameters = new ItemList<>();
        getHeader2().getHeaderProperties().put(cadHeaderAttribute, parameters);
        // The codec starts at the reader's current bit position, and the position it ends at is
        // copied back below; without that step the next field would re-read the handle bits.
        PackedIntCodec calculate = new PackedIntCodec(getStream(), getBitPosition());
        long handle = calculate.readNumber();
        setBitPosition(calculate.getPosition());
        // The number is stored as a handle built with "X" formatting, under the caller's code.
        parameters.addItem(CadParameterFactory.createParameterWithValue(code, CadHandleFactory.createHandle(handle, "X")));
    }

    /**
     * Consumes one handle reference and stores nothing; the attribute and code do not affect what
     * is read.
     */
    protected void skipAttribute(CadHeaderAttribute cadHeaderAttribute, int code)
    {
        readHandleRef();
    }
}
