/*
 * Writes a fixed sequence of drawing header variables from the source image to the output sink by
 * overriding the section hooks of CadHeaderWriter. Each hook looks up values in the image header's
 * property map by CadHeaderAttribute and passes them to typed write helpers inherited from the
 * base class. Scalar values come from the first element of each entry, and coordinate values are
 * written as the whole list. The only computed value is a packed flag word in writeGridSection,
 * whose line weight part comes from toLineWeightIndex. Within each hook, the order of calls sets
 * the order of values in the output, so adding or moving a call shifts every value written after
 * it.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.dwg.util.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The CAD header variable loader.
 */
public class CadHeaderVariableLoader extends CadHeaderWriter {
    /**
     * Initializes a new instance of the class {@link CadHeaderVariableLoader}.
     *
     * @param stream      The stream.
     * @param image       The source image.
     * @param drawingData The drawing data.
     */
    public CadHeaderVariableLoader(OutputSink stream, CadImage image, DrawingHeader drawingData) {
        // The base class receives the sink, the image and the drawing data; every hook below reads
        // only from the image it stores.
        super(stream, image, drawingData);
    }

    /**
     * Writes the paper space viewport scale.
     */
    @Override
    protected void writeBlockSection() {
        // Like every lookup in this class, this assumes the attribute has an entry with at least
        // one value, and only element 0 is written.
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSVPSCALE).get(0));
    }

    /**
     * Writes the paper space UCS variables.
     */
    @Override
    protected void writeGroupSection() {
        // Named parameters also receive their attribute key, unlike the plain typed writers, which
        // take the parameter alone.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORTHOREF).get(0), CadHeaderAttribute.PUCSORTHOREF);
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORTHOVIEW).get(0));
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSBASE).get(0), CadHeaderAttribute.PUCSBASE);
        // Each origin entry is written as a whole list rather than element 0, so every value
        // stored under the key is emitted in list order.
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGTOP));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGBOTTOM));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGLEFT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGRIGHT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGFRONT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGBACK));
    }

    /**
     * Writes the model space UCS variables and the dimension suffixes.
     */
    @Override
    protected void writeHandleSection() {
        // Mirrors writeGridSection's sibling writeGroupSection field for field, but with the UCS
        // keys instead of the PUCS keys, so both sections must stay in the same shape.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORTHOREF).get(0), CadHeaderAttribute.UCSORTHOREF);
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORTHOVIEW).get(0));
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSBASE).get(0), CadHeaderAttribute.UCSBASE);
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGTOP));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGBOTTOM));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGLEFT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGRIGHT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGFRONT));
        writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGBACK));
        // The two suffix strings follow the UCS origins in this same hook, so they land directly
        // after the UCSORGBACK list in the output.
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMPOST).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAPOST).get(0));
    }

    /**
     * Writes the dimension toggles and zero suppression variables.
     */
    @Override
    protected void writeImageSection() {
        // The six DIM toggles are written as booleans, and the three values after them are written
        // as shorts; swapping a writer changes how the value is encoded.
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOL).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLIM).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIH).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOH).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSE1).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSE2).get(0));
        // DIMTAD, DIMZIN and DIMAZIN use the short writer, so their stored parameters are expected
        // to hold whole numbers.
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTAD).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMZIN).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAZIN).get(0));
    }

    /**
     * Writes the alternate unit and dimension placement variables.
     */
    @Override
    protected void writeXrefSection() {
        // The rounding value comes first and is the only double in this hook; the remaining values
        // alternate between boolean and short writers as listed.
        writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTRND).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALT).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTD).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOFL).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSAH).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIX).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSOXD).get(0));
    }

    /**
     * Writes the dimension format variables.
     */
    @Override
    protected void writeViewSection() {
        // A long run of short values in which DIMSD1, DIMSD2 and DIMUPT are the only booleans;
        // their positions in the run must be kept as they are.
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMADEC).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDEC).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTDEC).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTU).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTTD).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAUNIT).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMFRAC).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLUNIT).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDSEP).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTMOVE).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMJUST).get(0));
        // The two suppression flags sit between DIMJUST and DIMTOLJ, so moving them changes the
        // position of every value that follows.
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSD1).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSD2).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOLJ).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTZIN).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTZ).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTTZ).get(0));
        writeBoolValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMUPT).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMATFIT).get(0));
    }

    /**
     * Writes the dimension text style and arrow block references.
     */
    @Override
    protected void writeZoomSection() {
        // All five entries are written as named parameters with their own key, in the order text
        // style, leader block, then the three arrow blocks.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTXSTY).get(0), CadHeaderAttribute.DIMTXSTY);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLDRBLK).get(0), CadHeaderAttribute.DIMLDRBLK);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK).get(0), CadHeaderAttribute.DIMBLK);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK1).get(0), CadHeaderAttribute.DIMBLK1);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK2).get(0), CadHeaderAttribute.DIMBLK2);
    }

    /**
     * Writes the dimension line weights.
     */
    @Override
    protected void writeExtendedSection() {
        // Both weights go through the short writer, unlike CELWEIGHT, which writeGridSection
        // converts to an index before packing.
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLWD).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLWE).get(0));
    }

    /**
     * Writes the stacked text settings, the hyperlink base and the style sheet.
     */
    @Override
    protected void writeFieldSection() {
        // The two stacking shorts come before the two strings, so HYPERLINKBASE is the third value
        // written by this hook.
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TSTACKALIGN).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TSTACKSIZE).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HYPERLINKBASE).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STYLESHEET).get(0));
    }

    /**
     * Writes the packed line weight and display flags, the insertion units, the plot style type and the GUIDs.
     */
    @Override
    protected void writeGridSection() {
        // Starts at zero, so any switch that is skipped, or has an unexpected parameter type,
        // leaves its bits clear.
        int gridFlags = 0;

        // All eight sources are fetched up front, and every one must exist even if its type check
        // later fails.
        CadParameter currentEntityLineWeight = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELWEIGHT).get(0);
        CadParameter endCaps = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ENDCAPS).get(0);
        CadParameter joinStyle = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.JOINSTYLE).get(0);
        CadParameter lwDisplay = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LWDISPLAY).get(0);
        CadParameter xedit = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.XEDIT).get(0);
        CadParameter extNames = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTNAMES).get(0);
        CadParameter pstyleMode = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSTYLEMODE).get(0);
        CadParameter oleStartup = image.getHeader().getHeaderProperties().get(CadHeaderAttribute.OLESTARTUP).get(0);

        // Bits 0 to 4 hold the line weight index; toLineWeightIndex returns at most 31, so the
        // index fits in those five bits. A parameter that is not a CadShortParameter leaves these
        // bits at zero.
        if (TypeUtils.isInstance(currentEntityLineWeight, CadShortParameter.class)) {
            gridFlags |= toLineWeightIndex(TypeUtils.castTo(currentEntityLineWeight, CadShortParameter.class).getValue());
        }

        if (TypeUtils.isInstance(endCaps, CadShortParameter.class)) {
            // The end cap value is shifted into bit 5 and up; for example, value 1 adds 32.
            gridFlags |= TypeUtils.castTo(endCaps, CadShortParameter.class).getValue() << 5;
        }

        if (TypeUtils.isInstance(joinStyle, CadShortParameter.class)) {
            // The join style starts at bit 7; for example, value 2 adds 256.
            gridFlags |= TypeUtils.castTo(joinStyle, CadShortParameter.class).getValue() << 7;
        }

        // Bits 9 and 10 are set when their boolean is false, the opposite of bits 11, 13 and 14.
        // Worked example: CELWEIGHT 25 gives index 7, end caps 1 gives 32, join style 2 gives 256,
        // and LWDISPLAY false gives 512, for a total of 807.
        if (TypeUtils.isInstance(lwDisplay, CadBoolParameter.class) && !TypeUtils.castTo(lwDisplay, CadBoolParameter.class).getValue()) {
            gridFlags |= 1 << 9;
        }

        if (TypeUtils.isInstance(xedit, CadBoolParameter.class) && !TypeUtils.castTo(xedit, CadBoolParameter.class).getValue()) {
            gridFlags |= 1 << 10;
        }

        // Bit 12 is never set by this method, so the flags jump from bit 11 to bit 13.
        if (TypeUtils.isInstance(extNames, CadBoolParameter.class) && TypeUtils.castTo(extNames, CadBoolParameter.class).getValue()) {
            gridFlags |= 1 << 11;
        }

        if (TypeUtils.isInstance(pstyleMode, CadBoolParameter.class) && TypeUtils.castTo(pstyleMode, CadBoolParameter.class).getValue()) {
            gridFlags |= 1 << 13;
        }

        if (TypeUtils.isInstance(oleStartup, CadBoolParameter.class) && TypeUtils.castTo(oleStartup, CadBoolParameter.class).getValue()) {
            gridFlags |= 1 << 14;
        }

        // The packed word is written before the insertion units, the plot style type and the two
        // GUID strings.
        writeShortValue(gridFlags);

        // These four values are written as they are stored, without packing, in the order units,
        // plot style type, fingerprint, version.
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INSUNITS).get(0));
        writeShortValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CEPSNTYPE).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FINGERPRINTGUID).get(0));
        writeStringValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VERSIONGUID).get(0));
    }

    /**
     * Writes the layout, plot settings and plot style dictionary references.
     */
    @Override
    protected void beforeWrite() {
        // Writes the three dictionary references in the order layouts, plot settings, plot styles,
        // each with its own key.
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_LAYOUTS).get(0), CadHeaderAttribute.DICTIONARY_LAYOUTS);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_PLOTSETTINGS).get(0), CadHeaderAttribute.DICTIONARY_PLOTSETTINGS);
        writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_PLOTSTYLES).get(0), CadHeaderAttribute.DICTIONARY_PLOTSTYLES);
    }

    /**
     * Writes the viewport entity header control object.
     */
    @Override
    protected void writeWidthSection() {
        // Uses the generic writeParameter, so how this value is encoded depends on the base class
        // helper rather than a typed writer.
        writeParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VIEWPORT_ENTITY_HEADER_CONTROL_OBJECT).get(0));
    }

    /**
     * Converts a stored line weight into its five-bit index: the listed weights map to 0 through
     * 23, and -1, -2 and -3 map to 29, 30 and 31. For example, 211 maps to 23.
     */
    private int toLineWeightIndex(int value) {
        // With no default branch, any value not listed, such as 12, keeps this initial 0, which is
        // the same index as weight 0.
        int index = 0;
        switch (value) {
            case 0:
                index = 0;
                break;
            case 5:
                index = 1;
                break;
            case 9:
                index = 2;
                break;
            case 13:
                index = 3;
                break;
            case 15:
                index = 4;
                break;
            case 18:
                index = 5;
                break;
            case 20:
                index = 6;
                break;
            case 25:
                index = 7;
                break;
            case 30:
                index = 8;
                break;
            case 35:
                index = 9;
                break;
            case 40:
                index = 10;
                break;
            case 50:
                index = 11;
                break;
            case 53:
                index = 12;
                break;
            case 60:
                index = 13;
                break;
            case 70:
                index = 14;
                break;
            case 80:
                index = 15;
                break;
            case 90:
                index = 16;
                break;
            case 100:
                index = 17;
                break;
            case 106:
                index = 18;
                break;
            case 120:
                index = 19;
                break;
            case 140:
                index = 20;
                break;
            case 158:
                index = 21;
                break;
            case 200:
                index = 22;
                break;
            case 211:
                index = 23;
                break;
            // The negative weights skip indices 24 to 28 and fill the top of the five-bit range.
            case -1:
                index = 29;
                break;
            case -2:
                index = 30;
                break;
            case -3:
                index = 31;
                break;
        }

        // The result is always between 0 and 31, so the OR into gridFlags never reaches the end
        // cap bits.
        return index;
    }
}
