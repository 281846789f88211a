/*
 * Reads a text-shape XML element ("txSp") into a TextShape in one forward pass over an
 * XmlNodeReader. readShape stores the reader and a new shape in fields, then descends through the
 * body, paragraphs, runs, fields and breaks. Each nested method applies its element's attributes
 * first, then loops over child elements until readNextChild, given that element's name, finds no
 * more. Element names, attribute names and enumerated attribute values are all looked up in one
 * shared StringSwitchMap and dispatched by index. Fills, outlines, colours and transforms go to
 * lazily created collaborator parsers that callers may replace through the setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text.BodyProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ComplexScriptFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text.EastAsianFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text.LatinFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text.LineBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.ListStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text.MathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.text.PercentSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.text.PointSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.text.RunProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.text.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextField;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.DefaultTransformReader;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.TransformReader;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Percentage;
import com.belvovio.viewer.internal.c.a.pd.internal.units.PointValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNodeReader;

/**
 * Per-call parse state lives in fields, so the private methods assume readShape has already set
 * reader and shape.
 */
public class TextShapeReader implements ShapeReader {

    /**
     * Colour parser for highlight children; getBulletStyle creates a ColorParser when it is unset.
     */
    private ColorElementParser bulletStyle;
    /**
     * Fill parser for the six fill children of run properties; getParaProps creates a FillParser
     * when it is unset.
     */
    private List2 paraProps;
    /**
     * Outline parser for "ln" children of run properties; getSpacing creates a SubjectBlock when
     * it is unset.
     */
    private LineParser spacing;
    /**
     * Set at the start of each readShape call and advanced by every helper, which read from it
     * instead of taking a parameter.
     */
    private XmlNodeReader reader;
    /**
     * Target of the current readShape call; readTextBody fills its text body in place.
     */
    private TextShape shape;
    /**
     * Transform reader for the shape's "xfrm" child; getColorMap creates a DefaultTransformReader
     * when it is unset.
     */
    private TransformReader colorMap;

    // element and attribute names; the switch cases below use their indices
    private static final StringSwitchMap tagNames = new StringSwitchMap("txBody", "useSpRect", "xfrm", "p", "lstStyle", "bodyPr", "anchor",
            "anchorCtr", "bIns", "lIns", "tIns", "rIns", "forceAA", "fromWordArt", "rot", "numCol", "rtlCol",
            "spcCol", "compatLnSpc", "spcFirstLastPara", "horzOverflow", "upright", "vert", "vertOverflow", "wrap",
            "extLst", "flatTx", "noAutofit", "normAutofit", "prstTxWarp", "scene3d", "sp3d", "spAutoFit", "none",
            "square", "overflow", "clip", "ellipsis", "horz", "vert270", "wordArtVert", "eaVert", "mongolianVert",
            "wordArtVertRtl", "t", "ctr", "b", "just", "dist", "defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr",
            "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "br", "fld", "r", "m", "pPr", "endParaRPr", "rPr",
            "altLang", "baseline", "bmk", "cap", "dirty", "err", "i", "kern", "kumimoji", "lang", "noProof",
            "normalizeH", "smtClean", "smtId", "spc", "strike", "sz", "u", "blipFill", "gradFill", "grpFill", "noFill",
            "pattFill", "solidFill", "ln", "highlight", "cs", "ea", "sym", "latin", "rtl", "uFill", "uFillTx", "uLn",
            "uLnTx", "effectDag", "effectLst", "hlinkClick", "hlinkMouseOver", "words", "sng", "dbl", "heavy", "dotted",
            "dottedHeavy", "dash", "dashHeavy", "dashLong", "dashLongHeavy", "dotDash", "dotDashHeavy", "dotDotDash",
            "dotDotDashHeavy", "wavy", "wavyHeavy", "wavyDbl", "charset", "panose", "pitchFamily", "typeface",
            "noStrike", "sngStrike", "dblStrike", "small", "all", "algn", "defTabSz", "eaLnBrk", "hangingPunct",
            "fontAlgn", "indent", "latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft", "spcBef",
            "buAutoNum", "buBlip", "buChar", "buClr", "buClrTx", "buFont", "buFontTx", "buNone", "buSzPct", "buSzPts",
            "buSzTx", "tabLst", "spcPct", "spcPts", "auto", "base", "l", "justLow", "thaiDist");

    /**
     * {@inheritDoc}
     */
    @Override
    public TextShape readShape(XmlNodeReader reader) {
        // The reader is stored before the name check, so the field points at the latest reader
        // even when this call returns null.
        this.reader = reader;

        // Only a "txSp" element is accepted; for any other element null is returned before this
        // method reads anything further, leaving the caller to handle that element.
        if (!"txSp".equals(reader.getName()))
            return null;

        // A fresh TextShape on each call, so a shape returned earlier is not modified by later
        // calls.
        shape = new TextShape();

        // Each branch must consume its whole child, which is why the default case calls skip();
        // otherwise the next readNextChild would land inside the unread child.
        while (reader.readNextChild("txSp")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 0: // txBody
                    readTextBody();
                    break;
                case 1: // useSpRect
                    shape.setUseShapeRectangle(true);
                    break;

                case 2: // xfrm
                    // Transform parsing goes through getColorMap(), which supplies a default
                    // reader if none was set; this.reader is passed so the collaborator reads from
                    // the same cursor.
                    shape.setTransform(getColorMap().readTransform(this.reader));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }

        // The returned object is also held in the shape field until the next call replaces it.
        return shape;
    }

    /**
     * Paragraphs are appended to the shape's text body in document order; list style and body
     * properties are filled into objects the body already holds rather than replaced.
     */
    private void readTextBody() {
        while (reader.readNextChild("txBody")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 3: // p
                    shape.getTextBody().addParagraph(readParagraph());
                    break;
                case 4: // lstStyle
                    readListStyle(shape.getTextBody().getListStyle());
                    break;
                case 5: // bodyPr
                    readBodyProps(shape.getTextBody().getBodyProperties());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Two phases in fixed order: every attribute is applied to textStyle first, then the children
     * are read. Attributes missing from the switch are simply passed over, since attributes have
     * no content that needs skipping.
     */
    private void readBodyProps(BodyProperties textStyle) {
        while (reader.moveToNextAttribute()) {
            switch (tagNames.indexOf(reader.getName())) {
                case 6: // anchor
                    // anchor values map through readCapMode: t 0, ctr 1, b 2, just 3, dist 4, and
                    // 0 for any other string.
                    textStyle.setAnchor(readCapMode());
                    break;
                case 7: // anchorCtr
                    textStyle.setAnchorCenter(reader.readBooleanValue());
                    break;
                case 8: // bIns
                    textStyle.getInsets().setBottom(reader.readIntValue());
                    break;
                case 9: // lIns
                    textStyle.getInsets().setLeft(reader.readIntValue());
                    break;
                case 10: // tIns
                    textStyle.getInsets().setTop(reader.readIntValue());
                    break;
                case 11: // rIns
                    textStyle.getInsets().setRight(reader.readIntValue());
                    break;
                case 12: // forceAA
                    textStyle.setForceAntiAlias(reader.readBooleanValue());
                    break;
                case 13: // fromWordArt
                    textStyle.setFromWordArt(reader.readBooleanValue());
                    break;
                case 14: // rot
                    textStyle.setRotation(new Angle(reader.readDoubleValue()));
                    break;
                case 15: // numCol
                    textStyle.setColumnCount(reader.readIntValue());
                    break;
                case 16: // rtlCol
                    // The boolean is stored as an int: 1 for true, 0 for false.
                    textStyle.setRightToLeftColumns(reader.readBooleanValue() ? 1 : 0);
                    break;
                case 17: // spcCol
                    textStyle.setColumnSpacing(reader.readIntValue());
                    break;
                case 18: // compatLnSpc
                    textStyle.setCompatibleLineSpacing(reader.readBooleanValue());
                    break;
                case 19: // spcFirstLastPara
                    textStyle.setFirstLastParagraphSpacing(reader.readBooleanValue());
                    break;
                case 20: // horzOverflow
                    textStyle.setHorizontalOverflow(readOverflow());
                    break;
                case 21: // upright
                    textStyle.setUpright(reader.readBooleanValue());
                    break;
                case 22: // vert
                    // vert values map through readAlignment to 0..6; unknown values give 0, the
                    // same result as "horz".
                    textStyle.setVerticalType(readAlignment());
                    break;
                case 23: // vertOverflow
                    // vertOverflow goes through readTextDirection, where overflow gives 0,
                    // ellipsis 1 and clip 2. horzOverflow uses readOverflow instead, where clip
                    // gives 1.
                    textStyle.setVerticalOverflow(readTextDirection());
                    break;
                case 24: // wrap
                    textStyle.setWrap(readWrapMode());
                    break;
                default:
                    break;
            }
        }

        // The listed indices (extLst through spAutoFit) fall through to the default. So every
        // child of bodyPr, recognised or not, is skipped and sets nothing.
        while (reader.readNextChild("bodyPr")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                default:
                    reader.skip();
            }
        }
    }

    /**
     * Wrap mapping: "none" gives 0, "square" gives 1, and any other string also gives 1.
     */
    private int readWrapMode() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 33: //none
                return 0;
            case 34: //square
                return 1;
        }

        // The fallback matches "square", so a missing or unknown wrap value reads as square.
        return 1;
    }

    /**
     * Maps overflow to 0, ellipsis to 1 and clip to 2, so the results do not follow the names'
     * order in the table; other strings give 0.
     */
    private int readTextDirection() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 35: //overflow
                return 0;
            case 36: //clip
                return 2;
            case 37: //ellipsis
                return 1;
        }
        return 0;
    }

    /**
     * Maps horz to 0, then vert, vert270, wordArtVert, eaVert, mongolianVert and wordArtVertRtl to
     * 1 through 6; anything else returns 0.
     */
    private int readAlignment() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 38: //horz
                return 0;
            // "vert" as a value resolves to index 22, the same table entry that names the bodyPr
            // attribute, because one table serves both names and values.
            case 22: //vert
                return 1;
            case 39: //vert270
                return 2;
            case 40: //wordArtVert
                return 3;
            case 41: //eaVert
                return 4;
            case 42: //mongolianVert
                return 5;
            case 43: //wordArtVertRtl
                return 6;
        }
        return 0;
    }

    /**
     * Two-way mapping for horizontal overflow: overflow 0, clip 1, all other strings 0.
     */
    private int readOverflow() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 35: //overflow
                return 0;
            case 36: //clip
                return 1;
        }
        return 0;
    }

    /**
     * Case labels 44 to 48 are contiguous, so the result equals the index minus 44; for example
     * "just" at 47 returns 3.
     */
    private int readCapMode() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 44: //t
                return 0;
            case 45: //ctr
                return 1;
            case 46: //b
                return 2;
            case 47: //just
                return 3;
            case 48: //dist
                return 4;
        }

        return 0;
    }

    /**
     * defPPr and lvl1pPr..lvl9pPr each fill the matching ParagraphProperties object already owned
     * by listStyle. A repeated level element is read into the same object again, so its values are
     * set a second time.
     */
    private void readListStyle(ListStyle listStyle) {
        while (reader.readNextChild("lstStyle")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 49: // defPPr
                    // defPPr fills the default level, which is separate from lvl1pPr's object.
                    readParaProps(listStyle.getDefaultLevel());
                    break;
                case 50: // lvl1pPr
                    readParaProps(listStyle.getLevel1());
                    break;
                case 51: // lvl2pPr
                    readParaProps(listStyle.getLevel2());
                    break;
                case 52: // lvl3pPr
                    readParaProps(listStyle.getLevel3());
                    break;
                case 53: // lvl4pPr
                    readParaProps(listStyle.getLevel4());
                    break;
                case 54: // lvl5pPr
                    readParaProps(listStyle.getLevel5());
                    break;
                case 55: // lvl6pPr
                    readParaProps(listStyle.getLevel6());
                    break;
                case 56: // lvl7pPr
                    readParaProps(listStyle.getLevel7());
                    break;
                case 57: // lvl8pPr
                    readParaProps(listStyle.getLevel8());
                    break;
                case 58: // lvl9pPr
                    readParaProps(listStyle.getLevel9());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Breaks, fields, runs and math elements are added in the order they appear in the "p"
     * element; pPr instead updates the paragraph's own properties.
     */
    private Paragraph readParagraph() {
        Paragraph paragraph = new Paragraph();

        while (reader.readNextChild("p")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 59: // br
                    paragraph.addBreak(readBreak());
                    break;
                case 60: // fld
                    paragraph.addField(readFieldRun());
                    break;
                case 61: // r
                    paragraph.addRun(readRun());
                    break;
                case 62: // m
                    // The "m" child goes to readLineBreak, which returns an empty MathElement and
                    // discards the element's content.
                    paragraph.addMath(readLineBreak());
                    break;
                case 63: // pPr
                    readParaProps(paragraph.getParagraphProperties());
                    break;
                // End-of-paragraph run properties are not read; skip() discards the whole element,
                // just as the default case does.
                case 64: // endParaRPr
                    reader.skip();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // An empty "p" element still yields a Paragraph object, with nothing added to it.
        return paragraph;
    }

    /**
     * The current element is consumed whole by skip(), so the returned MathElement carries no data
     * from it.
     */
    private MathElement readLineBreak() {
        MathElement element = new MathElement();
        reader.skip();
        return element;
    }

    /**
     * Collects a run's text from its "t" children and its formatting from "rPr"; other children
     * are skipped.
     */
    private TextRun readRun() {
        TextRun effect = new TextRun();

        while (reader.readNextChild("r")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 44: //t
                    // Each t child is appended to the run's current text rather than replacing it,
                    // so several t children accumulate in document order.
                    effect.setText(effect.getText() + reader.readElementText());
                    break;
                case 65: // rPr
                    readRunProps(effect.getRunProperties());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        return effect;
    }

    /**
     * Shared by rPr, defRPr and the rPr inside fields and breaks. It reads the attributes, then
     * the children, of whatever element the reader is on.
     */
    private void readRunProps(RunProperties styleProps) {
        // The name must be captured before moving to the attributes, because getName() then
        // reports attribute names; it later marks where this element's children end.
        String currentName = reader.getName();
        while (reader.moveToNextAttribute()) {
            switch (tagNames.indexOf(reader.getName())) {
                case 46: //b
                    styleProps.setBold(reader.readBooleanValue());
                    break;
                case 66: //altLang
                    styleProps.setAlternativeLanguage(reader.readStringValue());
                    break;
                case 67: // baseline
                    styleProps.setBaseline(new Percentage(reader.readDoubleValue()));
                    break;
                case 68: //bmk
                    styleProps.setBookmark(reader.readStringValue());
                    break;
                case 69: // cap
                    // cap maps via readTextAlign: none 0, small 1, all 2.
                    styleProps.setCapitalization(readTextAlign());
                    break;
                case 70: //dirty
                    styleProps.setDirty(reader.readBooleanValue());
                    break;
                case 71: //err
                    styleProps.setSpellingError(reader.readBooleanValue());
                    break;
                case 72: //i
                    styleProps.setItalic(reader.readBooleanValue());
                    break;
                case 73: //kern
                    styleProps.setKerning(new PointValue(reader.readIntValue()));
                    break;
                case 74: //kumimoji
                    styleProps.setKumimoji(reader.readBooleanValue());
                    break;
                case 75: //lang
                    styleProps.setLanguage(reader.readStringValue());
                    break;
                case 76: // noProof
                    styleProps.setNoProof(reader.readBooleanValue());
                    break;
                case 77://normalizeH
                    styleProps.setNormalizeHeights(reader.readBooleanValue());
                    break;
                case 78: //smtClean
                    styleProps.setSmartTagClean(reader.readBooleanValue());
                    break;
                case 79: //smtId
                    styleProps.setSmartTagId(reader.readIntValue());
                    break;
                case 80: //spc
                    styleProps.setCharacterSpacing(new PointValue(reader.readIntValue()));
                    break;
                case 81: // strike
                    // strike maps via readLineCap: noStrike 0, sngStrike 1, dblStrike 2.
                    styleProps.setStrike(readLineCap());
                    break;
                case 82: // sz
                    styleProps.setFontSize(new PointValue(reader.readIntValue()));
                    break;
                case 83: // u
                    // u maps via readBulletType to a value from 0 to 17.
                    styleProps.setUnderline(readBulletType());
                    break;
            }
        }

        // Children are read until the end of the element named currentName, so one loop serves rPr
        // and defRPr alike.
        while (reader.readNextChild(currentName)) {
            switch (tagNames.indexOf(reader.getName())) {
                case 84: // blipFill
                case 85: // gradFill
                case 86: // grpFill
                case 87: // noFill
                case 88: // pattFill
                case 89: // solidFill
                    // All six fill kinds go to one fill parser, which receives the reader on the
                    // fill element itself. A later fill child replaces the value an earlier one
                    // set.
                    styleProps.setFill(getParaProps().readFill(reader));
                    break;
                case 90: // ln
                    styleProps.setLine(getSpacing().readLine(reader));
                    break;
                case 91: // highlight
                    // Each child of highlight is parsed as a colour and stored in turn, so with
                    // several children the last one is kept.
                    while (reader.readNextChild("highlight"))
                        styleProps.setHighlight(getBulletStyle().readColor(reader));
                    break;
                case 92: // cs
                    // readFont returns the very object it was given, so the cast back to the
                    // concrete font type always holds.
                    styleProps.setComplexScriptFont((ComplexScriptFont) readFont(new ComplexScriptFont()));
                    break;
                case 93: // ea
                    styleProps.setEastAsianFont((EastAsianFont) readFont(new EastAsianFont()));
                    break;
                case 94: // sym
                    styleProps.setSymbolFont((SymbolFont) readFont(new SymbolFont()));
                    break;
                case 95: //latin
                    styleProps.setLatinFont((LatinFont) readFont(new LatinFont()));
                    break;
                // These known children carry nothing this reader keeps, so they are skipped
                // exactly like unknown ones.
                case 96: // rtl
                case 97: // uFill
                case 98: // uFillTx
                case 99: // uLn
                case 100: // uLnTx
                case 101: // effectDag
                case 102: // effectLst
                case 103: // hlinkClick
                case 104: // hlinkMouseOver
                    reader.skip();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Underline mapping: "none" (33) gives 0, and "words" through "wavyDbl" (105..121) give the
     * index minus 104. For example "dotted" at 109 returns 5; unmatched strings give 0.
     */
    private int readBulletType() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 33:
                return 0;
            case 105:
                return 1;
            case 106:
                return 2;
            case 107:
                return 3;
            case 108:
                return 4;
            case 109:
                return 5;
            case 110:
                return 6;
            case 111:
                return 7;
            case 112:
                return 8;
            case 113:
                return 9;
            case 114:
                return 10;
            case 115:
                return 11;
            case 116:
                return 12;
            case 117:
                return 13;
            case 118:
                return 14;
            case 119:
                return 15;
            case 120:
                return 16;
            case 121:
                return 17;
        }

        return 0;
    }

    /**
     * Applies the charset, panose, pitchFamily and typeface attributes to the given font and
     * passes over all others; no child elements are read here.
     */
    private TextFont readFont(TextFont levelFormat) {
        while (reader.moveToNextAttribute()) {
            switch (tagNames.indexOf(reader.getName())) {
                case 122: // charset
                    levelFormat.setCharset(reader.readIntValue());
                    break;
                case 123: // panose
                    levelFormat.setPanose(reader.readStringValue());
                    break;
                case 124: // pitchFamily
                    levelFormat.setPitchFamily(reader.readIntValue());
                    break;
                case 125: // typeface
                    levelFormat.setTypeface(reader.readStringValue());
                    break;
            }
        }

        // Returning the argument lets callers create and fill a font in one expression.
        return levelFormat;
    }

    /**
     * noStrike, sngStrike and dblStrike give 0, 1 and 2; any other string gives 0.
     */
    private int readLineCap() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 126: // noStrike
                return 0;
            case 127: // sngStrike
                return 1;
            case 128: // dblStrike
                return 2;
        }

        return 0;
    }

    /**
     * Capitalisation mapping: none 0, small 1, all 2, anything else 0.
     */
    private int readTextAlign() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 33: //none
                return 0;
            case 129: //small
                return 1;
            case 130: //all
                return 2;
        }

        return 0;
    }

    /**
     * Reads a field element: the id and type attributes first, then its t, pPr and rPr children.
     */
    private TextField readFieldRun() {
        TextField textRun = new TextField();
        // When the id attribute is absent, the default built from Guid.EMPTY is returned. copy()
        // is then called on whichever value comes back before it is stored.
        textRun.setId(reader.readGuidAttribute("id", Guid.EMPTY.copy()).copy());
        // An absent type attribute leaves StringHelper.EMPTY as the type.
        textRun.setType(reader.readStringAttribute("type", StringHelper.EMPTY));
        while (reader.readNextChild("fld")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 44: // t
                    // As in runs, successive t children are appended to the field's existing text.
                    textRun.setText(textRun.getText() + reader.readElementText());
                    break;
                case 63: // pPr
                    readParaProps(textRun.getParagraphProperties());
                    break;
                case 65: // rPr
                    readRunProps(textRun.getRunProperties());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        return textRun;
    }

    /**
     * Shared by pPr and every list-style level. Like readRunProps, it applies attributes first,
     * then reads children up to the end of the element it started on.
     */
    private void readParaProps(ParagraphProperties paraFormat) {
        // Captured before moveToNextAttribute changes what getName() returns.
        String currentName = reader.getName();
        while (reader.moveToNextAttribute()) {
            switch (tagNames.indexOf(reader.getName())) {
                case 96: // rtl
                    paraFormat.setRightToLeft(reader.readBooleanValue());
                    break;
                case 131: // algn
                    // algn maps via readLineType: l 0, ctr 1, r 2, just 3, justLow 4, dist 5,
                    // thaiDist 6.
                    paraFormat.setAlignment(readLineType());
                    break;
                case 132: // defTabSz
                    paraFormat.setDefaultTabSize(reader.readIntValue());
                    break;
                case 133: // eaLnBrk
                    paraFormat.setEastAsianLineBreak(reader.readBooleanValue());
                    break;
                case 134: // hangingPunct
                    paraFormat.setHangingPunctuation(reader.readBooleanValue());
                    break;
                case 135: // fontAlgn
                    // fontAlgn maps via readSpacingUnit: auto 0, t 1, ctr 2, base 3, b 4; unknown
                    // strings give 3.
                    paraFormat.setFontAlignment(readSpacingUnit());
                    break;
                case 136: // indent
                    paraFormat.setIndent(reader.readIntValue());
                    break;
                case 137: // latinLnBrk
                    paraFormat.setLatinLineBreak(reader.readBooleanValue());
                    break;
                case 138: // lvl
                    paraFormat.setLevel(reader.readIntValue());
                    break;
                case 139: // marL
                    paraFormat.setLeftMargin(reader.readIntValue());
                    break;
                case 140: // marR
                    paraFormat.setRightMargin(reader.readIntValue());
                    break;
            }
        }

        // Each spacing child calls readSpacing, which may return null; that null is passed to the
        // setter as it is.
        while (reader.readNextChild(currentName)) {
            switch (tagNames.indexOf(reader.getName())) {
                case 141: //defRPr
                    // defRPr goes through readRunProps, so default run properties follow the same
                    // attribute-then-child logic as a run's rPr.
                    readRunProps(paraFormat.getDefaultRunProperties());
                    break;
                case 142: //lnSpc
                    paraFormat.setLineSpacing(readSpacing());
                    break;
                case 143: //spcAft
                    paraFormat.setSpaceAfter(readSpacing());
                    break;
                case 144: //spcBef
                    paraFormat.setSpaceBefore(readSpacing());
                    break;
                case 145: // buAutoNum
                case 146: // buBlip
                case 147: // buChar
                case 148: // buClr
                case 149: // buClrTx
                case 150: // buFont
                case 151: // buFontTx
                case 152: //buNone
                // The bullet and tab-list children from buAutoNum to tabLst are recognised but
                // skipped, the same as unknown elements.
                case 153: //buSzPct
                case 154: //buSzPts
                case 155: //buSzTx
                case 156: //tabLst
                    reader.skip();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Reads a spacing wrapper such as lnSpc and returns the last accepted spcPct or spcPts child,
     * or null if there is none.
     */
    private Spacing readSpacing() {
        // Stays null unless a child sets it, so an empty wrapper, or one whose children are all
        // ignored, returns null.
        Spacing scaler = null;
        String currentName = reader.getName();

        while (reader.readNextChild(currentName)) {
            switch (tagNames.indexOf(reader.getName())) {
                case 157: //spcPct
                    // A missing val defaults to 100000 before being wrapped in a Percentage.
                    double val = reader.readDoubleAttribute("val", 100000d);
                    PercentSpacing maxWidth = new PercentSpacing();
                    maxWidth.setValue(new Percentage(val));
                    scaler = maxWidth;
                    break;
                case 158: //spcPts
                    // -1 marks a missing val. With the check below, a missing, zero or negative
                    // value leaves scaler unchanged; for example, val="0" keeps any earlier spcPct
                    // result.
                    int intVal = reader.readIntAttribute("val", -1);
                    if (intVal > 0) {
                        PointSpacing fixed = new PointSpacing();
                        fixed.setValue(new PointValue(intVal));
                        scaler = fixed;
                    }

                    break;
                default:
                    reader.skip();
                    break;
            }
        }

        // When both spcPct and spcPts are present, whichever accepted child comes last is
        // returned.
        return scaler;
    }

    /**
     * Font-alignment mapping: auto 0, t 1, ctr 2, base 3, b 4. Any other string returns 3, the
     * same result as base.
     */
    private int readSpacingUnit() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 44: //t
                return 1;
            case 45: // ctr
                return 2;
            case 46: // b
                return 4;
            case 159: // auto
                return 0;
            case 160: // base
                return 3;
        }

        return 3;
    }

    /**
     * Paragraph alignment mapping: "ctr", "just" and "dist" reuse indices 45, 47 and 48 from the
     * shared table, the same entries readCapMode matches.
     */
    private int readLineType() {
        switch (tagNames.indexOf(reader.readStringValue())) {
            case 161: // l
                return 0;
            case 45: // ctr
                return 1;
            // "r" as a value shares index 61 with the run element name.
            case 61: // r
                return 2;
            case 47: // just
                return 3;
            case 162: // justLow
                return 4;
            case 48: // dist
                return 5;
            case 163: // thaiDist
                return 6;
        }

        return 0;
    }

    /**
     * Builds a line break from a "br" element; only its rPr child is kept, and every other child
     * is skipped.
     */
    private LineBreak readBreak() {
        LineBreak lineBreak = new LineBreak();

        while (reader.readNextChild("br")) {
            switch (tagNames.indexOf(reader.getName())) {
                case 65: // rPr
                    readRunProps(lineBreak.getRunProperties());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }

        return lineBreak;
    }

    /**
     * Lazily creates a DefaultTransformReader on first use. After setColorMap(null), the next call
     * creates a new default.
     */
    public TransformReader getColorMap() {
        if (colorMap == null)
            colorMap = new DefaultTransformReader();

        return colorMap;
    }

    /**
     * Replaces the transform reader used for later "xfrm" children; it takes effect for any
     * readShape call made afterwards.
     */
    public void setColorMap(TransformReader colorMap) {
        this.colorMap = colorMap;
    }

    /**
     * Returns the fill parser used for run fills, creating a FillParser when none is set.
     */
    public List2 getParaProps() {
        if (paraProps == null)
            paraProps = new FillParser();

        return paraProps;
    }

    /**
     * Returns the outline parser used for run "ln" children, creating a SubjectBlock on first use.
     */
    public LineParser getSpacing() {
        if (spacing == null)
            spacing = new SubjectBlock();
        return spacing;
    }

    /**
     * Returns the colour parser used for highlights, creating a ColorParser on first use.
     */
    public ColorElementParser getBulletStyle() {
        if (bulletStyle == null)
            bulletStyle = new ColorParser();

        return bulletStyle;
    }
}
