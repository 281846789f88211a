/*
 * Writes the header sections added on top of HeaderWriter, taking each value from the first entry
 * of the image's header property list for an attribute. Handle-valued attributes do not go to the
 * main stream. writeNamedParameter and writeParameter parse them as hexadecimal and record them
 * through bitWriter2 into the private bit buffer, while strings go to a StringTable installed as
 * the context. writeSummarySection must run before any handle is recorded, because it creates
 * bitWriter2 and reserves a placeholder at endPosition. writeTrailerSection later fills that
 * placeholder, and writeUpdateSection appends the handle buffer and writes the total size at
 * startPosition.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadEntityReader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * <p>
 * Extended variant of header writer
 * </p>
 */
public class ExtendedHeaderWriter extends HeaderWriter {
    /**
     * Collects the handle entries recorded by bitWriter2, separate from the main stream, until
     * writeUpdateSection appends its bits to the end of the main stream.
     */
    private BitBuffer buffer = new BitBuffer();
    /**
     * Assigned only in writeVersionInfo, which writeSummarySection calls. Until then it is null,
     * so any named parameter written earlier has nowhere to go.
     */
    private CadEntityReader bitWriter2;

    public ExtendedHeaderWriter(OutputSink output, CadImage content, DrawingHeader header) {
        super(output, content, header);
    }

    @Override
    protected void writeIdSection() {
        // CMATERIAL is a handle, so it is recorded in the handle buffer with type code 5 rather
        // than written inline.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMATERIAL).get(0), CadHeaderAttribute.CMATERIAL);
    }

    @Override
    protected void writeLeaderSection() {
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMARCSYM).get(0));
    }

    @Override
    protected void writeMarkerSection() {
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMFXLON).get(0));
    }

    @Override
    protected void writeNoteSection() {
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMFXL).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMJOGANG).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTFILL).get(0));
        writeColorValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTFILLCLR).get(0));
    }

    @Override
    protected void writeOutlineSection() {
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTXTDIRECTION).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTMZF).get(0));
        // The two DIMALT/DIM string values go into the StringTable context through the overridden
        // writeStringParameter, while the doubles around them go to the main stream.
        writeStringParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTMZS).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMMZF).get(0));
        writeStringParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMMZS).get(0));
    }

    @Override
    protected void writePageSection() {
        // All three linetype handles get type code 5 from getObjectTypeCode and are recorded in
        // the handle buffer in this order.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLTYPE).get(0), CadHeaderAttribute.DIMLTYPE);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLTEX1).get(0), CadHeaderAttribute.DIMLTEX1);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLTEX2).get(0), CadHeaderAttribute.DIMLTEX2);
    }

    @Override
    protected void writeQualitySection() {
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CAMERADISPLAY).get(0));
        // These two integers and the 1.0 double are fixed constants written between CAMERADISPLAY
        // and STEPSPERSEC, not values taken from the header properties. Values are written
        // strictly in sequence, so adding or moving one shifts every later field.
        writeModularInt(0);
        writeModularInt(10);
        writeDouble(1.0);
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STEPSPERSEC).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STEPSIZE).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute._3DDWFPREC).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LENSLENGTH).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CAMERAHEIGHT).get(0));

        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SOLIDHIST).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHOWHIST).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSOLWIDTH).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSOLHEIGHT).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTANG1).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTANG2).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTMAG1).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTMAG2).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTPARAM).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LOFTNORMALS).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LATITUDE).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LONGITUDE).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.NORTHDIRECTION).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TIMEZONE).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIGHTGLYPHDISPLAY).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TILEMODELIGHTSYNCH).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DWFFRAME).get(0));
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DGNFRAME).get(0));
        // A constant false bit sits between DGNFRAME and INTERFERECOLOR. It does not come from a
        // header property.
        writeBitBoolean(false);
        writeColorValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INTERFERECOLOR).get(0));
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INTERFEREOBJVS).get(0), CadHeaderAttribute.INTERFEREOBJVS);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INTERFEREVPVS).get(0), CadHeaderAttribute.INTERFEREVPVS);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DRAGVS).get(0), CadHeaderAttribute.DRAGVS);
        writeByteValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CSHADOW).get(0));
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHADOWPLANELOCATION).get(0));
    }

    /**
     * Parses the parameter's string value as base-16 and pairs it with the type code for the
     * attribute. For example, "1F" for CMATERIAL becomes updateRange(5, 31). A parameter that is
     * not a CadStringParameter fails the cast with a ClassCastException.
     */
    @Override
    protected void writeNamedParameter(CadParameter parameter, CadHeaderAttribute name) {
        int id = HandleConverter.toInt32(((CadStringParameter) parameter).getValue(), 16);
        int objType = getObjectTypeCode(name);
        bitWriter2.updateRange(objType, id);
    }

    /**
     * Same hex parsing as writeNamedParameter, but it always records type code 0, which is also
     * what getObjectTypeCode returns for unlisted attributes.
     */
    @Override
    public void writeParameter(CadParameter parameter1) {
        int id = HandleConverter.toInt32(((CadStringParameter) parameter1).getValue(), 16);
        bitWriter2.updateRange(0, id);
    }

    /**
     * Installs a fresh StringTable as the context for later string writes and creates bitWriter2.
     * It then remembers the current position in endPosition and writes a zero placeholder there,
     * which writeTrailerSection overwrites.
     */
    @Override
    protected void writeSummarySection() {
        StringTable table = new StringTable();
        setContext(table);
        writeVersionInfo();
        endPosition = getStream().getPosition();
        writeBitLongLong(0L);
    }

    /**
     * Runs the base chain first, which records the materials and colors dictionaries, then adds
     * the visual style dictionary. These calls go through the overridden writeNamedParameter, so
     * they need bitWriter2 to exist.
     */
    @Override
    protected void beforeWrite() {
        super.beforeWrite();
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_VISUALSTYLE).get(0), CadHeaderAttribute.DICTIONARY_VISUALSTYLE);
    }

    /**
     * Strings are routed to the context set in writeSummarySection instead of the bit stream.
     */
    @Override
    public void writeString(String string) {
        getContext().writeString(string);
    }

    @Override
    void writeStringParameter(CadParameter parameter2) {
        // Parameters of any other type are skipped without writing anything.
        if (TypeHelper.is(parameter2, CadStringParameter.class)) {
            CadStringParameter stringParameter2 = TypeHelper.as(parameter2, CadStringParameter.class);
            getContext().writeString(stringParameter2.getValue());
        }
    }

    @Override
    protected void writeTrailerSection() {
        // Aligns the stream first so the measured position is aligned. For example, if the aligned
        // position is 2000, then 2000 + 1 - 192 = 1809 is written at endPosition. The position is
        // then restored to 2000 so that writing continues at the end.
        alignStream();
        long currentPosition = getStream().getPosition();
        long handlePosition = getStream().getPosition() + 1L - 192L;
        getStream().setPosition(endPosition);
        writeBitLongLong(handlePosition);
        getStream().setPosition(currentPosition);
    }

    @Override
    protected void writeUpdateSection() {
        // Appends the handle buffer to the main stream, then converts the whole stream to bytes to
        // measure it. With 1000 bytes, the size written at startPosition is 1000 - 20 - 4 = 976.
        getStream().appendIterable(buffer.copyBits());
        byte[] bytes = ByteConverter2.bitsToBytes(getStream().copyBits(), 0L);
        int size = (bytes.length - 20) - 4;
        getStream().setPosition(startPosition);
        writeBitLongLong(size);
        // Moves to the last bit of the byte-rounded stream, which is bit 7999 for 1000 bytes,
        // instead of returning to the position held before the size was written.
        getStream().setPosition((bytes.length * 8) - 1);
    }

    private void writeVersionInfo() {
        // bitWriter2 writes into the shared buffer field, so every handle it records ends up in
        // what writeUpdateSection appends.
        bitWriter2 = new CadEntityReader(buffer);
    }

    /**
     * Maps a header attribute to the type code passed to updateRange.
     */
    private int getObjectTypeCode(CadHeaderAttribute attributeName) {
        switch (attributeName) {
            case CLAYER:
            case TEXTSTYLE:
            case CELTYPE:
            case CMATERIAL:
            case DIMSTYLE:
            case CMLSTYLE:
            case PUCSNAME:
            case PUCSORTHOREF:
            case PUCSBASE:
            case UCSNAME:
            case UCSORTHOREF:
            case UCSBASE:
            case DIMTXSTY:
            case DIMLDRBLK:
            case DIMBLK:
            case DIMBLK1:
            case DIMBLK2:

            case DIMLTYPE:
            case DIMLTEX1:
            case DIMLTEX2:
            case ACAD_GROUP:
            case ACAD_MLINESTYLE:

            case DICTIONARY_LAYOUTS:
            case DICTIONARY_PLOTSETTINGS:
            case DICTIONARY_PLOTSTYLES:
            case DICTIONARY_MATERIALS:
            case DICTIONARY_COLORS:
            case DICTIONARY_VISUALSTYLE:
            case DICTIONARY_LIGHTLIST:

            case LTYPE_BLOCK_RECORD_PAPER_SPACE:
            case LTYPE_BLOCK_RECORD_MODEL_SPACE:
            case LTYPE_BYLAYER:
            case LTYPE_BYBLOCK:
            case LTYPE_CONTINUOUS:
            case INTERFEREOBJVS:
            case INTERFEREVPVS:
            case DRAGVS:
                // Table entries, dictionaries, linetype and block record handles, and visual
                // styles all get type code 5.
                return 5;
            case BLOCK_CONTROL_OBJECT:
            case LAYER_CONTROL_OBJECT:
            case STYLE_CONTROL_OBJECT:
            case LINETYPE_CONTROL_OBJECT:
            case VIEW_CONTROL_OBJECT:
            case UCS_CONTROL_OBJECT:
            case VPORT_CONTROL_OBJECT:
            case APPID_CONTROL_OBJECT:
            case DIMSTYLE_CONTROL_OBJECT:
            case NAMED_OBJECTS:
                // The table control objects and the named objects dictionary get type code 3.
                return 3;

            default:
                // Any attribute not listed above gets 0.
                return 0;
        }
    }
}
