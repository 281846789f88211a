/*
 * Serializes a CAD drawing's header variables into a binary stream in one fixed sequence. write()
 * drives everything: opening magic bytes, a version block, a fixed block of defaults, then a long
 * run of header variables, closing magic bytes last. Each variable is looked up on the image's
 * header properties and passed to a typed helper (bool, short, double, date, color, string, point
 * list or named reference), which checks the parameter type and emits it through the inherited
 * stream writers. Overridable section hooks sit between the variables, and most of them, like
 * writeNamedParameter, write nothing in this class. The order of calls is the layout of the
 * output, so moving one call shifts every later field.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadLongParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadConstants;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;
import java.util.List;

/**
 * Gets its low-level writers (writeDouble, writeRawShort, writeBitBoolean and others) and
 * getStream() from CadDataWriter, and fulfils ICadWriter through write().
 */
public class CadHeaderWriter extends CadDataWriter implements ICadWriter {

    protected OutputSink output;
    /**
     * Source of every header value; write() reads image.getHeader().getHeaderProperties() for each
     * attribute, so this must be non-null before write() runs.
     */
    protected CadImage image;
    /**
     * Set by writeVersionInfo to the stream position just before its first zero placeholder is
     * written.
     */
    protected long startPosition;
    protected long endPosition;

    /**
     * The drawing header goes to the superclass, which also serves getDocument() in
     * writeVersionInfo; output and image are stored as given.
     */
    public CadHeaderWriter(OutputSink output, CadImage image, DrawingHeader dwgHeader) {
        super(dwgHeader);
        this.output = output;
        this.image = image;
    }

    @Override
    public void write() {
        // The first steps run in this order because their bytes open the stream: magic bytes, then
        // the version placeholders, then the summary and class hooks, then the fixed defaults.
        this.writeHeaderBytes();
        this.writeVersionInfo();
        this.writeSummarySection();
        this.writeClassSection();
        this.writeDefaults();
        this.writeObjectSection();
        this.writeHeaderSection();

        // Each variable is fetched by attribute and only the first parameter of its list is
        // written. The lookup must yield a non-empty list for each attribute used here, or get(0)
        // throws and nothing after it is written.
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASO).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSHO).get(0));
        // The key hook falls between DIMSHO and PLINEGEN, so a subclass override places its data
        // exactly there.
        this.writeKeySection();
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLINEGEN).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ORTHOMODE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.REGENMODE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FILLMODE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.QTEXTMODE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSLTSCALE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMCHECK).get(0));
        // The layer and entity hooks run back to back between LIMCHECK and USRTIMER.
        this.writeLayerSection();
        this.writeEntitySection();
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USRTIMER).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SKPOLY).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ANGDIR).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLFRAME).get(0));
        this.writeMetricSection();
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MIRRTEXT).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.WORLDVIEW).get(0));
        this.writeNamedSection();
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TILEMODE).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMCHECK).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VISRETAIN).get(0));
        this.writeOffsetSection();
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DISPSILH).get(0));
        this.writeBoolValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PELLIPSE).get(0));
        // From PROXYGRAPHICS on, values go out as raw shorts; a parameter that is not a
        // CadShortParameter is skipped and adds no bytes.
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PROXYGRAPHICS).get(0));
        this.writePlotSection();
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TREEDEPTH).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LUNITS).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LUPREC).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.AUNITS).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.AUPREC).get(0));
        this.writeQuerySection();
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ATTMODE).get(0));
        this.writeRegionSection();
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PDMODE).get(0));
        this.writeStyleSection();
        this.writeFooterSection();
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI1).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI2).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI3).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI4).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI5).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLINESEGS).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFU).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFV).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTYPE).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTAB1).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTAB2).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLINETYPE).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHADEDGE).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHADEDIF).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UNITMODE).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MAXACTVP).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ISOLINES).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLJUST).get(0));
        this.writeShortValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTQLTY).get(0));
        // Double-valued settings start here; each needs a CadDoubleParameter or it is skipped.
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTSCALE).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSIZE).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TRACEWID).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SKETCHINC).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FILLETRAD).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.THICKNESS).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ANGBASE).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PDSIZE).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLINEWID).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR1).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR2).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR3).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR4).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR5).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERA).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERB).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERC).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERD).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FACETRES).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLSCALE).get(0));
        this.writeDoubleValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELTSCALE).get(0));
        // MENUNAME goes through writeStringParameter, which calls the superclass string writer
        // directly rather than the writeString override.
        this.writeStringParameter(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MENUNAME).get(0));
        // Unlike the other helpers, writeDateValue casts directly, so TDCREATE, TDUPDATE, TDINDWG
        // and TDUSRTIMER must hold CadDoubleParameter values or a ClassCastException ends the
        // write.
        this.writeDateValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDCREATE).get(0));
        this.writeDateValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDUPDATE).get(0));
        this.writeIndexSection();
        this.writeDateValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDINDWG).get(0));
        this.writeDateValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDUSRTIMER).get(0));
        // CECOLOR is written as a color through writeEntityType, and only when it is a
        // CadShortParameter.
        this.writeColorValue(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CECOLOR).get(0));
        // HANDSEED uses the superclass's writeParameter instead of one of the typed helpers in
        // this class.
        super.writeParameter(this.image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED).get(0));

        // Named references write nothing in this class, since writeNamedParameter is empty; they
        // occupy bytes only when a subclass overrides it.
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CLAYER).get(0), CadHeaderAttribute.CLAYER);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSTYLE).get(0), CadHeaderAttribute.TEXTSTYLE);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELTYPE).get(0), CadHeaderAttribute.CELTYPE);

        this.writeIdSection();

        // DIMSTYLE is written inside an overridable hook, so a subclass can replace or extend the
        // dimension-style reference as a whole.
        this.writeDimStyleTable();

        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLSTYLE).get(0), CadHeaderAttribute.CMLSTYLE);

        this.writeBlockSection();

        // Point lists write every parameter in the list, not only the first. The paper-space group
        // (P-prefixed) and the model-space group from INSBASE on follow the same pattern: three
        // lists, two limit lists, an elevation double, three UCS lists, a name.
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PINSBASE));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PEXTMIN));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PEXTMAX));
        // Limits use writeDoubleListExtended, so their values are written with writeRawDouble
        // instead of writeDouble.
        this.writeDoubleListExtended(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMMIN));
        this.writeDoubleListExtended(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMMAX));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PELEVATION).get(0));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORG));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSXDIR));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSYDIR));

        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSNAME).get(0), CadHeaderAttribute.PUCSNAME);

        this.writeGroupSection();

        // Model-space counterpart of the paper-space group above, in the same order.
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INSBASE));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX));
        this.writeDoubleListExtended(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMMIN));
        this.writeDoubleListExtended(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMMAX));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ELEVATION).get(0));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORG));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSXDIR));
        this.writeDoubleList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSYDIR));
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSNAME).get(0), CadHeaderAttribute.UCSNAME);

        this.writeHandleSection();
        this.writeTableSection();
        // Dimension doubles are split into two runs, with the note, image and leader hooks between
        // DIMTM and DIMTXT.
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSCALE).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMEXO).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDLI).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMEXE).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMRND).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDLE).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTP).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTM).get(0));
        this.writeNoteSection();
        this.writeImageSection();
        this.writeLeaderSection();
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTXT).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCEN).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTSZ).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTF).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLFAC).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTVP).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTFAC).get(0));
        this.writeDoubleValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMGAP).get(0));
        this.writeUnitSection();
        this.writeXrefSection();
        // Dimension colors follow the unit and xref hooks and use the same short-only color rule
        // as CECOLOR.
        this.writeColorValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRD).get(0));
        this.writeColorValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRE).get(0));
        this.writeColorValue(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRT).get(0));
        this.writeViewSection();
        this.writeMarkerSection();
        this.writeOutlineSection();
        this.writeZoomSection();
        this.writePageSection();
        this.writeExtendedSection();

        // The table control object references run in a fixed order, with the width hook before the
        // group, multiline style and named-object references.
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.BLOCK_CONTROL_OBJECT).get(0), CadHeaderAttribute.BLOCK_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LAYER_CONTROL_OBJECT).get(0), CadHeaderAttribute.LAYER_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STYLE_CONTROL_OBJECT).get(0), CadHeaderAttribute.STYLE_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LINETYPE_CONTROL_OBJECT).get(0), CadHeaderAttribute.LINETYPE_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VIEW_CONTROL_OBJECT).get(0), CadHeaderAttribute.VIEW_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCS_CONTROL_OBJECT).get(0), CadHeaderAttribute.UCS_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VPORT_CONTROL_OBJECT).get(0), CadHeaderAttribute.VPORT_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.APPID_CONTROL_OBJECT).get(0), CadHeaderAttribute.APPID_CONTROL_OBJECT);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT).get(0), CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT);
        this.writeWidthSection();
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ACAD_GROUP).get(0), CadHeaderAttribute.ACAD_GROUP);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ACAD_MLINESTYLE).get(0), CadHeaderAttribute.ACAD_MLINESTYLE);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.NAMED_OBJECTS).get(0), CadHeaderAttribute.NAMED_OBJECTS);
        this.writeFieldSection();

        // beforeWrite is called here, after the field hook and before the grid and record hooks,
        // so whatever it does happens at this point of the stream.
        this.beforeWrite();

        this.writeGridSection();
        this.writeRecordSection();

        // The paper-space and model-space block records come first, then the three line-type
        // references.
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE).get(0), CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE).get(0), CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BYLAYER).get(0), CadHeaderAttribute.LTYPE_BYLAYER);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BYBLOCK).get(0), CadHeaderAttribute.LTYPE_BYBLOCK);
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_CONTINUOUS).get(0), CadHeaderAttribute.LTYPE_CONTINUOUS);

        this.writeQualitySection();
        this.writeTrailerSection();
        this.writeUpdateSection();
        // The closing magic bytes must stay last; every hook above runs before them.
        this.writeFooterBytes();
    }

    /**
     * Writes a fixed block that ignores the image: one constant double, then 0.5 * 2 = 1.0 three
     * times, the string "m", three empty strings through the writeString override, and two
     * modular-int zeros. It is final, so subclasses cannot change it.
     */
    protected final void writeDefaults() {
        this.writeDouble(412148564080d);

        for (int i = 0; i < 3; i++)
            this.writeDouble(0.5 * 2);

        this.writeString("m");
        for (int i = 0; i < 3; i++)
            this.writeString(Strings.EMPTY);
        this.writeModularInt(0);
        this.writeModularInt(0);
    }


    /**
     * A short parameter becomes true only when it equals 1, so 0 and 2 both write false; a bool
     * parameter is written as is. Any other type writes nothing, which moves all following fields
     * earlier in the stream.
     */
    protected final void writeBoolValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadShortParameter.class))
            this.writeBitBoolean((((CadShortParameter) ((value instanceof CadShortParameter) ? value : null)).getValue() == 1));
        else if (TypeHelper.isOfType(value, CadBoolParameter.class))
            this.writeBitBoolean(((CadBoolParameter) ((value instanceof CadBoolParameter) ? value : null)).getValue());
    }

    /**
     * Writes the short with writeRawShort; parameters of other types are skipped.
     */
    protected final void writeShortValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadShortParameter.class))
            this.writeRawShort(((CadShortParameter) ((value instanceof CadShortParameter) ? value : null)).getValue());
    }

    /**
     * Only a CadDoubleParameter is written, with writeDouble; other types produce no bytes.
     */
    protected final void writeDoubleValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadDoubleParameter.class))
            this.writeDouble(((CadDoubleParameter) ((value instanceof CadDoubleParameter) ? value : null)).getValue());
    }

    // Writes the whole days and the milliseconds into the day as two values.
    protected final void writeDateValue(CadParameter value) {
        // The direct cast means any other parameter type throws ClassCastException instead of
        // being skipped as the other helpers do.
        CadDoubleParameter dValue = (CadDoubleParameter) value;

        // The integer part is the day count: for 2.5, if toInt yields 2, the remainder is 0.5.
        int day = TypeHelper.toInt(dValue.getValue());
        // 8.64E07 is 24 × 60 × 60 × 1000 = 86,400,000 ms in a day, so a remainder of 0.5 gives
        // floor(43,200,000.0) = 43,200,000 milliseconds.
        double milliseconds = MathOps.floor((dValue.getValue() - day) * 8.64E07);

        // A BitIntCodec over the current stream writes both integers, day first, then
        // milliseconds.
        BitIntCodec codec = new BitIntCodec(getStream());
        codec.writeInt(day);
        codec.writeInt(TypeHelper.toInt(milliseconds));
    }

    /**
     * Colors are emitted with writeEntityType and only for a CadShortParameter; other types write
     * nothing.
     */
    protected final void writeColorValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadShortParameter.class))
            this.writeEntityType(((CadShortParameter) ((value instanceof CadShortParameter) ? value : null)).getValue());
    }

    protected final void writeDoubleList(List<CadParameter> value) {
        // Writes each element in list order with writeDouble. An empty list writes nothing, and an
        // element that is not a CadDoubleParameter throws ClassCastException partway through.
        Iterator<CadParameter> iterator = value.iterator();
        try {
            for(; iterator.hasNext();)
            {
                CadParameter cadParameter = iterator.next();
                this.writeDouble(((CadDoubleParameter) cadParameter).getValue());
            }
        } finally {
            // Runs even when a cast throws, and disposes the iterator only if it implements
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Same walk and failure rules as writeDoubleList, but each value goes through writeRawDouble;
     * write() uses it for the four limit lists.
     */
    protected final void writeDoubleListExtended(List<CadParameter> value) {
        Iterator<CadParameter> iterator = value.iterator();
        try {
            while(iterator.hasNext())
            {
                CadParameter cadParameter = iterator.next();
                this.writeRawDouble(((CadDoubleParameter) cadParameter).getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    protected final void writeByteValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadShortParameter.class))
            this.writeByte((byte) ((CadShortParameter) ((value instanceof CadShortParameter) ? value : null)).getValue());
    }

    /**
     * Routes every plain string, including those in writeDefaults, through writeHandleString with
     * the default code page.
     */
    @Override
    public void writeString(String value) {
        super.writeHandleString(CodePage.Default, value);
    }

    /**
     * Package-private and calls the superclass directly, so an override of writeString in a
     * subclass does not affect MENUNAME.
     */
    void writeStringParameter(CadParameter value) {
        if (TypeHelper.isOfType(value, CadStringParameter.class))
            super.writeHandleString(CodePage.Default, ((CadStringParameter) ((value instanceof CadStringParameter) ? value : null)).getValue());
    }

    /**
     * Receives an attribute's first parameter together with the attribute itself; in this class it
     * writes nothing.
     */
    protected void writeNamedParameter(CadParameter value, CadHeaderAttribute kind) {

    }

    protected void writeStringValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadStringParameter.class))
            this.writeString(((CadStringParameter) ((value instanceof CadStringParameter) ? value : null)).getValue());
    }

    protected void writeLongValue(CadParameter value) {
        if (TypeHelper.isOfType(value, CadLongParameter.class))
            this.writeModularLong(TypeHelper.cast((value instanceof CadLongParameter) ? value : null, CadLongParameter.class).getValue());
    }

    /**
     * Writes each byte of CadConstants.magicBytesA in array order as the first bytes of the
     * output.
     */
    private void writeHeaderBytes() {
        for (byte magicByte : CadConstants.magicBytesA) {
            this.writeByte(magicByte);
        }
    }

    private void writeVersionInfo() {
        // The position is taken before the placeholder, so startPosition points at the first zero
        // value.
        this.startPosition = this.getStream().getPosition();

        // Writes a zero value that takes up this place in the stream.
        this.writeBitLongLong(0L);

        // Operator precedence groups this as AC1032 OR ((AC1024 OR AC1027) AND count > 3). AC1032
        // always gets the second zero; AC1024 with a count of 3 gets only one; AC1027 with a count
        // of 4 gets two.
        if (Strings.areEqual(getDocument().getName(), CadAcadVersion.AC1032.toString()) ||
                (Strings.areEqual(getDocument().getName(), CadAcadVersion.AC1024.toString()) ||
                        Strings.areEqual(getDocument().getName(), CadAcadVersion.AC1027.toString())) && getDocument().getCount() > 3)
            this.writeBitLongLong(0L);
    }

    /**
     * Writes each byte of CadConstants.magicBytesB in array order as the last bytes of the output.
     */
    private void writeFooterBytes() {

        for (byte b : CadConstants.magicBytesB) {
            this.writeByte(b);
        }

    }

    /**
     * Writes nothing here; it runs right after the version placeholders and before the class hook
     * and the fixed defaults.
     */
    protected void writeSummarySection() {

    }

    protected void writeObjectSection() {

    }

    /**
     * Runs after the object hook and before DIMASO, the first header variable written.
     */
    protected void writeHeaderSection() {

    }

    protected void writeKeySection() {

    }

    protected void writeLayerSection() {

    }

    protected void writeEntitySection() {

    }

    protected void writeMetricSection() {

    }

    protected void writeNamedSection() {

    }

    protected void writeOffsetSection() {

    }

    protected void writePlotSection() {

    }

    protected void writeQuerySection() {

    }

    protected void writeRegionSection() {

    }

    protected void writeStyleSection() {

    }

    protected void writeFooterSection() {

    }

    /**
     * Falls between TDUPDATE and TDINDWG, so an override splits the four date values into two
     * pairs.
     */
    protected void writeIndexSection() {

    }

    protected void writeIdSection() {

    }

    protected void writeBlockSection() {

    }

    protected void writeGroupSection() {

    }

    /**
     * Runs after the model-space UCSNAME reference and before the table hook and DIMSCALE.
     */
    protected void writeHandleSection() {

    }

    protected void writeTableSection() {

    }

    protected void writeNoteSection() {

    }

    protected void writeImageSection() {

    }

    protected void writeLeaderSection() {

    }

    protected void writeUnitSection() {

    }

    protected void writeXrefSection() {

    }

    protected void writeViewSection() {


    }

    protected void writeMarkerSection() {

    }

    protected void writeOutlineSection() {

    }

    protected void writeZoomSection() {

    }

    protected void writePageSection() {

    }

    protected void writeExtendedSection() {

    }

    protected void writeWidthSection() {

    }

    /**
     * Last hook before beforeWrite; it follows the NAMED_OBJECTS reference.
     */
    protected void writeFieldSection() {

    }

    /**
     * Unlike the other hooks it does something here: it passes the first DIMSTYLE parameter to
     * writeNamedParameter, which is itself empty in this class.
     */
    protected void writeDimStyleTable() {
        this.writeNamedParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSTYLE).get(0), CadHeaderAttribute.DIMSTYLE);
    }

    protected void writeRecordSection() {

    }

    /**
     * First hook after beforeWrite, followed by the record hook and then the block record and
     * line-type references.
     */
    protected void writeGridSection() {

    }

    protected void writeTrailerSection() {

    }

    protected void writeQualitySection() {

    }

    /**
     * Final hook, run just before the closing magic bytes.
     */
    protected void writeUpdateSection() {

    }

    /**
     * Runs after the summary hook and before writeDefaults writes its fixed block.
     */
    protected void writeClassSection() {

    }
}
