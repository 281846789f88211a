/*
 * Models DrawingML text body properties: nineteen optional attributes and up to five child slots.
 * The reading constructor resets every field to its unset marker, then fills attributes and
 * children from an XmlReader, converting angles to degrees and EMU lengths to points. writeTo
 * converts the values back and emits only the fields that differ from their marker, with children
 * in a fixed order. Both passes share one name table whose index picks the branch. The autofit and
 * 3-D slots each hold one of several element kinds, tagged by name in an ElementHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.components.office.model.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * DrawingML text body properties.
 */
public class TextBodyProperties extends XmlElementBase {
    /**
     * Rotation in degrees; NaN means not set.
     */
    private float rot;
    /**
     * Byte flags use -1 for not set; writeTo writes "1" when a flag is 1 and "0" for any other set
     * value.
     */
    private byte spcFirstLastPara;
    private byte vertOverflow;
    private byte horzOverflow;
    private byte vert;
    /**
     * wrap and numCol use 0 as not set, so an explicit value of 0 is not written back.
     */
    private int wrap;
    /**
     * Insets and column spacing are held in points, converted from EMU at 12700 per point; NaN
     * means not set.
     */
    private double lIns;
    private double tIns;
    private double rIns;
    private double bIns;
    private int numCol;
    private double spcCol;
    private byte rtlCol;
    private byte fromWordArt;
    private byte anchor;
    private byte anchorCtr;
    private byte forceAA;
    /**
     * Only true is ever written; false doubles as the default and is omitted.
     */
    private boolean upright;
    private byte compatLnSpc;

    private PresetGeometry2 prstTxWarp;
    /**
     * Holds whichever of noAutofit, normAutofit or spAutoFit was read or added, tagged by its
     * element name.
     */
    private ElementHolder textAutofit;

    private CoverPageBackground scene3d;
    /**
     * Holds either an sp3d or a flatTx child; whichever is read last replaces the other.
     */
    private ElementHolder sp3d;
    private ExtensionList6 extLst;

    // attribute names (0-18) followed by child element names (19-26)
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "rot", "spcFirstLastPara", "vertOverflow", "horzOverflow",
            "vert", "wrap", "lIns", "tIns", "rIns", "bIns", "numCol",
            "spcCol", "rtlCol", "fromWordArt", "anchor", "anchorCtr", "forceAA",
            "upright", "compatLnSpc", "prstTxWarp", "noAutofit", "normAutofit",
            "spAutoFit", "scene3d", "sp3d", "flatTx", "extLst");

    public TextBodyProperties(XmlReader reader) {
        // Resetting first means attributes missing from the input keep their unset markers.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // stored in 60000ths of a degree
                        rot = ValueConverter.parseInt32(value) / 60000f;
                        return true;
                    case 1:
                        spcFirstLastPara = parseBooleanByte(value);
                        return true;
                    case 2:
                        vertOverflow = TextOverflow.parse(value);
                        return true;
                    case 3:
                        horzOverflow = OverflowTypes.parseOverflow(value);
                        return true;
                    case 4:
                        vert = TextDirection.parse(value);
                        return true;
                    case 5:
                        wrap = MarkerSymbolEnum.fromName(value);
                        return true;
                    case 6:
                        // EMU to points
                        lIns = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 7:
                        tIns = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 8:
                        rIns = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 9:
                        bIns = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 10:
                        numCol = ValueConverter.parseInt32(value);
                        return true;
                    case 11:
                        spcCol = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 12:
                        rtlCol = parseBooleanByte(value);
                        return true;
                    case 13:
                        fromWordArt = parseBooleanByte(value);
                        return true;
                    case 14:
                        anchor = Alignment2.parseAlignment(value);
                        return true;
                    case 15:
                        anchorCtr = parseBooleanByte(value);
                        return true;
                    case 16:
                        forceAA = parseBooleanByte(value);
                        return true;
                    case 17:
                        upright = ValueConverter.parseBoolean(value);
                        return true;
                    case 18:
                        compatLnSpc = parseBooleanByte(value);
                        return true;
                    default:
                        // Names outside 0-18, child names included, return false and are not
                        // consumed here.
                        return false;
                }
            }
        });
        // Runs after parseAttributes and reads child elements from the same reader.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Child names are matched in the same table, so only indexes 19-26 are handled and
                // anything else returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 19:
                        prstTxWarp = new PresetGeometry2(reader);
                        break;
                    case 20:
                        // The three autofit kinds share textAutofit, so a later one replaces an
                        // earlier one.
                        textAutofit = new ElementHolder("noAutofit", new EmptyElement7(reader));
                        break;
                    case 21:
                        textAutofit = new ElementHolder("normAutofit", new NormAutofit(reader));
                        break;
                    case 22:
                        textAutofit = new ElementHolder("spAutoFit", new EmptyOdfElement(reader));
                        break;
                    case 23:
                        scene3d = new CoverPageBackground(reader);
                        break;
                    case 24:
                        // The name sp3d tags a Shape3D target and flatTx tags an OffsetElement;
                        // writeTo relies on these pairs for its casts.
                        sp3d = new ElementHolder("sp3d", new Shape3D(reader));
                        break;
                    case 25:
                        sp3d = new ElementHolder("flatTx", new OffsetElement(reader));
                        break;
                    case 26:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with every value unset, for building in code through the setters and add methods.
     */
    public TextBodyProperties() {
        resetDefaults();
    }

    private void resetDefaults() {
        // NaN for the float and doubles, -1 for the byte fields, and 0 or false for the rest mark
        // a value as not set; writeTo tests each field against these markers.
        rot = Float.NaN;
        spcFirstLastPara = -1;
        vertOverflow = -1;
        horzOverflow = -1;
        vert = -1;
        wrap = 0;
        lIns = Double.NaN;
        tIns = Double.NaN;
        rIns = Double.NaN;
        bIns = Double.NaN;
        numCol = 0;
        spcCol = Double.NaN;
        rtlCol = -1;
        fromWordArt = -1;
        anchor = -1;
        anchorCtr = -1;
        forceAA = -1;
        upright = false;
        compatLnSpc = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        // When the DrawingML namespace already resolves to prefix a, no namespace is passed;
        // otherwise its URI is passed along with the element name. Children below are written with
        // prefix a in either case.
        if ("a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.addRelationship(prefix, localName, null);
        else
            writer.addRelationship(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");

        if (!FloatUtil.isNaN(rot))
            writer.setAttribute("rot", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(rot * 60000), 14)));
        if (spcFirstLastPara != -1)
            writer.setAttribute("spcFirstLastPara", spcFirstLastPara == 1 ? "1" : "0");
        if (vertOverflow != -1)
            writer.setAttribute("vertOverflow", TextOverflow.format(vertOverflow));
        if (horzOverflow != -1)
            writer.setAttribute("horzOverflow", OverflowTypes.toName(horzOverflow));
        if (vert != -1)
            writer.setAttribute("vert", TextDirection.format(vert));
        if (wrap != 0)
            writer.setAttribute("wrap", MarkerSymbolEnum.toName(wrap));
        if (!DoubleHelper.isNaN(lIns))
            writer.setAttribute("lIns", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(lIns * 12700), 14)));
        if (!DoubleHelper.isNaN(tIns))
            writer.setAttribute("tIns", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(tIns * 12700), 14)));
        if (!DoubleHelper.isNaN(rIns))
            writer.setAttribute("rIns", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(rIns * 12700), 14)));
        if (!DoubleHelper.isNaN(bIns))
            writer.setAttribute("bIns", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(bIns * 12700), 14)));
        if (numCol != 0)
            writer.setAttribute("numCol", ValueConverter.formatInt32(numCol));
        if (!DoubleHelper.isNaN(spcCol))
            writer.setAttribute("spcCol", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(spcCol * 12700), 14)));
        if (rtlCol != -1)
            writer.setAttribute("rtlCol", rtlCol == 1 ? "1" : "0");
        if (fromWordArt != -1)
            writer.setAttribute("fromWordArt", fromWordArt == 1 ? "1" : "0");
        if (anchor != -1)
            writer.setAttribute("anchor", Alignment2.formatAlignment(anchor));
        if (anchorCtr != -1)
            writer.setAttribute("anchorCtr", anchorCtr == 1 ? "1" : "0");
        if (forceAA != -1)
            writer.setAttribute("forceAA", forceAA == 1 ? "1" : "0");
        if (upright)
            writer.setAttribute("upright", upright ? "1" : "0");
        if (compatLnSpc != -1)
            writer.setAttribute("compatLnSpc", compatLnSpc == 1 ? "1" : "0");

        // Children are written in this fixed order, whatever order they had in the input.
        if (prstTxWarp != null)
            prstTxWarp.writeTo("a", writer, "prstTxWarp");
        if (textAutofit != null) {
            // The holder's name selects the cast; a name outside 20-22 writes nothing.
            switch (attributeNames.indexOf(textAutofit.getName())) {
                case 20:
                    ((EmptyElement7) textAutofit.getTarget()).writeTo("a", writer, textAutofit.getName());
                    break;
                case 21:
                    ((NormAutofit) textAutofit.getTarget()).writeTo("a", writer, textAutofit.getName());
                    break;
                case 22:
                    ((EmptyOdfElement) textAutofit.getTarget()).writeTo("a", writer, textAutofit.getName());
                    break;
            }
        }
        if (scene3d != null)
            scene3d.writeTo("a", writer, "scene3d");
        if (sp3d != null) {
            // Only the names sp3d and flatTx are written; any other name writes nothing.
            switch (attributeNames.indexOf(sp3d.getName())) {
                case 24:
                    ((Shape3D) sp3d.getTarget()).writeTo("a", writer, sp3d.getName());
                    break;
                case 25:
                    ((OffsetElement) sp3d.getTarget()).writeTo("a", writer, sp3d.getName());
                    break;
            }
        }
        if (extLst != null)
            extLst.writeTo("a", writer, "extLst");
        writer.endElement();
    }

    /**
     * Throws if a prstTxWarp already exists, including one read by the parsing constructor.
     */
    public final PresetGeometry2 addPrstTxWarp() {
        if (prstTxWarp != null)
            throw new InvalidStateException("Only one <prstTxWarp> element can be added.");
        prstTxWarp = new PresetGeometry2();
        return prstTxWarp;
    }

    /**
     * Replaces any scene3d; null drops it from the output of writeTo.
     */
    public final void setScene3D(CoverPageBackground value) {
        scene3d = value;
    }

    /**
     * The value must be an ExtensionList6; any other DrawingContainer fails the cast with
     * ClassCastException.
     */
    public final void setExtLst(DrawingContainer value) {
        extLst = (ExtensionList6) value;
    }

    /**
     * Creates the autofit child named by elementName and returns its holder. It throws if an
     * autofit is already set, or if the name is not noAutofit, normAutofit or spAutoFit; for
     * example, "rot" maps to index 0 and hits default.
     */
    public final ElementHolder addTextAutofit(String elementName) {
        if (textAutofit != null)
            throw new InvalidStateException("TextAutofit already is initialized.");

        switch (attributeNames.indexOf(elementName)) {
            case 20:
                textAutofit = new ElementHolder("noAutofit", new EmptyElement7());
                break;
            case 21:
                textAutofit = new ElementHolder("normAutofit", new NormAutofit());
                break;
            case 22:
                textAutofit = new ElementHolder("spAutoFit", new EmptyOdfElement());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        return textAutofit;
    }

    public final float getRot() {
        return rot;
    }

    /**
     * Setting NaN clears the value, so writeTo omits rot.
     */
    public final void setRot(float value) {
        rot = value;
    }

    public final byte getSpcFirstLastPara() {
        return spcFirstLastPara;
    }

    public final void setSpcFirstLastPara(byte value) {
        spcFirstLastPara = value;
    }

    public final byte getVertOverflow() {
        return vertOverflow;
    }

    public final void setVertOverflow(byte value) {
        vertOverflow = value;
    }

    public final byte getHorzOverflow() {
        return horzOverflow;
    }

    public final void setHorzOverflow(byte value) {
        horzOverflow = value;
    }

    public final byte getVert() {
        return vert;
    }

    public final void setVert(byte value) {
        vert = value;
    }

    public final int getWrap() {
        return wrap;
    }

    public final void setWrap(int value) {
        wrap = value;
    }

    public final double getLIns() {
        return lIns;
    }

    /**
     * The value is in points; NaN clears it.
     */
    public final void setLIns(double value) {
        lIns = value;
    }

    public final double getTIns() {
        return tIns;
    }

    public final void setTIns(double value) {
        tIns = value;
    }

    public final double getRIns() {
        return rIns;
    }

    public final void setRIns(double value) {
        rIns = value;
    }

    public final double getBIns() {
        return bIns;
    }

    public final void setBIns(double value) {
        bIns = value;
    }

    public final int getNumCol() {
        return numCol;
    }

    public final void setNumCol(int value) {
        numCol = value;
    }

    public final double getSpcCol() {
        return spcCol;
    }

    public final void setSpcCol(double value) {
        spcCol = value;
    }

    public final byte getRtlCol() {
        return rtlCol;
    }

    public final void setRtlCol(byte value) {
        rtlCol = value;
    }

    public final byte getFromWordArt() {
        return fromWordArt;
    }

    public final void setFromWordArt(byte value) {
        fromWordArt = value;
    }

    public final byte getAnchor() {
        return anchor;
    }

    public final void setAnchor(byte value) {
        anchor = value;
    }

    public final byte getAnchorCtr() {
        return anchorCtr;
    }

    public final void setAnchorCtr(byte value) {
        anchorCtr = value;
    }

    public final byte getForceAA() {
        return forceAA;
    }

    public final void setForceAA(byte value) {
        forceAA = value;
    }

    public final boolean isUpright() {
        return upright;
    }

    public final void setUpright(boolean value) {
        upright = value;
    }

    public final byte getCompatLnSpc() {
        return compatLnSpc;
    }

    public final void setCompatLnSpc(byte value) {
        compatLnSpc = value;
    }

    public final PresetGeometry2 getPrstTxWarp() {
        return prstTxWarp;
    }

    public final ElementHolder getTextAutofit() {
        return textAutofit;
    }

    public final CoverPageBackground getScene3D() {
        return scene3d;
    }

    public final ElementHolder getSp3d() {
        return sp3d;
    }

    /**
     * writeTo only writes holders named sp3d or flatTx, and the target must be of the type paired
     * with that name for the cast there.
     */
    public final void setSp3d(ElementHolder value) {
        sp3d = value;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
