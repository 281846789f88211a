package com.belvovio.viewer.internal.dwf.whip.parser;

import com.belvovio.viewer.internal.imaging.vector.cad.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipContourSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipFilledEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipGouraudPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipGouraudPolytriangle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipOutlineEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPNGGroup4Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPolygon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPolymarker;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPolytriangle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipLineStyle;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipLineWeight;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.ByteClassifier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwf.whip.attributes.BoundingBoxAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.ColorAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.ColorTableAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.CompressedDataMoniker;
import com.belvovio.viewer.internal.imaging.vector.cad.impl.attributes.ConditionalOperand;
import com.belvovio.viewer.internal.dwf.whip.attributes.DwfWhipValueObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.EncryptedContent;
import com.belvovio.viewer.internal.dwf.whip.attributes.ExtendedBinaryData;
import com.belvovio.viewer.internal.dwf.whip.attributes.FillPatternAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.FlagAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.ItemListAttribute;
import com.belvovio.viewer.internal.dwf.whip.attributes.LogicalBoxObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.LogicalPointObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.LogicalPointsObject;
import com.belvovio.viewer.internal.imaging.vector.cad.impl.attributes.NamedViewObject;
import com.belvovio.viewer.internal.imaging.vector.cad.impl.attributes.PlotInfoObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.ProtectionInfo;
import com.belvovio.viewer.internal.dwf.whip.attributes.StringAttribute2;
import com.belvovio.viewer.internal.dwf.whip.attributes.StringPairObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.StyleContainer;
import com.belvovio.viewer.internal.dwf.whip.attributes.TextObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.TitledDetailsObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.VersionObject;
import com.belvovio.viewer.internal.dwf.whip.attributes.ViewportSettings;
import com.belvovio.viewer.internal.dwf.whip.attributes.VisibilityFlag;
import com.belvovio.viewer.internal.c.a.cd.core.objects.StringPairAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.dwfwhip.PasswordObject;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.BaseException;

public class DwfWhipRecordReader {
    private final static byte terminatorByte = HandleConverter.intToByte(0);
    private String formatTag;
    private int parseState;
    private int recordKind;
    private int skipCount;
    private int tokenLength;
    private byte[] tokenBuffer = new byte[42];

    final int getParseState() {
        return this.parseState;
    }

    private void setParseState(int value) {
        this.parseState = value;
    }

    public final int getRecordKind() {
        return this.recordKind;
    }

    private void setRecordKind(int value) {
        this.recordKind = value;
    }

    public final int getSkipCount() {
        return this.skipCount;
    }

    private void setSkipCount(int value) {
        this.skipCount = value;
    }

    public final String getFormatTag() {
        return this.formatTag;
    }

    public final byte[] getTokenBuffer() {
        return tokenBuffer;
    }

    public DwfWhipRecordReader() {
        this.setSkipCount(0);
    }

    public final void readElement(DwfWhipStreamReader reader, boolean isTopLevel) {
        if (!reader.isBinary()) {
            byte[] firstSixBytes = reader.readBytes(6);
            ArrayUtils2.copy(firstSixBytes, 0, this.tokenBuffer, 0, firstSixBytes.length);
            this.formatTag = Charsets.getEncoding().getString(firstSixBytes);
            if ("(DWF V".equals(this.formatTag) || "(W2D V".equals(this.formatTag))
                this.setRecordKind(1);
            else
                throw new ImageFormatException("Unsupported format");

            this.setParseState(1);

            if ("(W2D V".equals(this.formatTag)) reader.getFileHeuristics().peek().setW2dChannel(true);

            reader.setStreamFlag(true);
        } else {
            if (this.getParseState() == 1 || this.getParseState() == 0) {
                this.setParseState(2);
                this.setSkipCount(reader.readInt());
            }

            if (this.getParseState() == 2) {
                reader.skipPrefix();
                this.setParseState(3);
            }

            // Initialize recordKind for new element
            if (this.getParseState() == 3) {
                byte[] bytes = reader.readBytes(1);
                this.tokenBuffer[0] = bytes[0];
                this.tokenLength = 1;

                this.formatTag = Charsets.getEncoding().getString(bytes);
                char firstChar = HandleConverter.byteToChar(tokenBuffer[0]);

                if (firstChar == '(') {
                    this.setRecordKind(1);
                    reader.skipToken();
                    this.setParseState(4);
                } else if (firstChar == '{') {
                    this.setRecordKind(2);
                    this.setParseState(4);
                } else if (firstChar == ')') {
                    if (isTopLevel) {
                        this.setRecordKind(4);
                        reader.pushBack(bytes);
                        this.setParseState(1);
                        return;
                    } else
                        throw new BaseException("')' is not a legal opcode");
                } else {
                    if (!isTopLevel) {
                        this.setRecordKind(0);
                        this.setParseState(1);
                        return;
                    } else {
                        this.setRecordKind(3);
                        this.setParseState(4);
                    }
                }
            }

            // binary opcode or words to terminator.
            if (this.getParseState() == 4) {
                if (this.getRecordKind() == 2) {
                    byte[] extensionBytes = reader.readBytes(6);
                    for (int i = 0; i < extensionBytes.length; i++) {
                        this.tokenBuffer[i + 1] = extensionBytes[i];
                    }

                    this.setParseState(1); // proceed to new record.
                } else {
                    byte[] fragment;
                    do {
                        fragment = reader.readBytes(1);
                        if (isTokenChar(fragment[0])) {
                            this.tokenBuffer[this.tokenLength++] = fragment[0];
                        } else
                            break;
                    } while (this.tokenLength <= 40);

                    if (this.tokenLength > 40)
                        throw new BaseException("Corrupted file");

                    if (isTerminator(fragment[0])) {
                        this.setParseState(1);  // proceed to new record.
                        this.tokenBuffer[this.tokenLength] = terminatorByte;
                        this.formatTag = Strings.substring(Charsets.getEncoding().getString(tokenBuffer), 0, this.tokenLength);

                        reader.pushBack(fragment);
                    } else {
                        // resynchronization error
                        throw new BaseException("Corrupted file");
                    }
                }
            }
        }
    }

    public DwfWhipObject createObject(StyleContainer currentContext) {
        // record kind: 0 = single-byte opcode, 1 = extended ASCII, 2 = extended binary
        switch (this.getRecordKind()) {
            case 0:
                char char1 = HandleConverter.byteToChar(tokenBuffer[0]);
                if (char1 == 'C' || char1 == 'c' || char1 == HandleConverter.intToChar(3))
                {

                    return new ColorAttribute();
                } else if (char1 == 'E' || char1 == 'e' ||
                        char1 == 'R' || char1 == 'r' ||
                        tokenBuffer[0] == 0x12 || tokenBuffer[0] == ((byte) 0x92)) {

                    if (currentContext.getMapping().getValue())
                        return new DwfWhipFilledEllipse();
                    else
                        return new DwfWhipOutlineEllipse();
                } else if (char1 == 'F' || char1 == 'f') {
                    return new FlagAttribute();
                } else if (char1 == 'V' || char1 == 'v') // a viewport
                    return new ViewportSettings();
                else if (char1 == 'x' || char1 == HandleConverter.intToChar(24)) // Text = $18
                    return new DwfWhipText();
                else if (char1 == HandleConverter.intToChar(23)) // LineWeight = $17
                {
                    return new DwfWhipLineWeight();
                } else if (char1 == 'l' || char1 == HandleConverter.intToChar(12) || char1 == 'L') // 0x0c = Polyline, ${lL} = Relative Polyline
                {

                    return new DwfWhipPolyline();
                } else if (char1 == HandleConverter.intToChar(172)) // Layer = 0xac
                {
                    return new DwfWhipLayer();
                } else if (char1 == 'P' || char1 == 'p' || char1 == HandleConverter.intToChar(16)) // PolygonSet = 0x10
                {
                    if (currentContext.getMapping().getValue())
                        return new DwfWhipPolygon();
                    else
                        return new DwfWhipPolyline();
                } else if (char1 == 'T' || char1 == 't' || char1 == HandleConverter.intToChar(20)) // Polytriangle = $14
                    return new DwfWhipPolytriangle();
                else if (char1 == HandleConverter.intToChar(6)) // Font = 6
                {

                    return new DwfWhipFont();
                } else if (char1 == 'O') // LogicalPoint = 'O'
                {

                    return new LogicalPointObject();
                } else if (char1 == 'k' || char1 == HandleConverter.intToChar(11))            // $0b = ContourSet
                {

                    return new DwfWhipContourSet();
                } else if (char1 == 'n' || char1 == 'N' || char1 == HandleConverter.intToChar(14)) // 0x0e
                {

                    return new LogicalBoxObject();
                } else if (char1 == '\u0007' /*0x07*/ || char1 == 'g' || char1 == 'G') {

                    return new DwfWhipGouraudPolytriangle();
                } else if (char1 == '\u0011' || char1 == 'q') {
                    return new DwfWhipGouraudPolyline();
                } else if (char1 == '\u008d' || char1 == 'M' || char1 == 'm') {
                    if (currentContext.getRevision().getNumber() < 601)
                        return new DwfWhipPolymarker();

                    return null;
                } else
                    return null;

            case 2: // extended binary object
                int binType = (tokenBuffer[6] & 255) * 256 + (tokenBuffer[5] & 255);
                switch (binType) {
                    case 1:
                        return new ColorTableAttribute(currentContext.getRevision().getNumber());
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        return new DwfWhipImage(binType);
                    case 9:
                    case 12:
                    case 13:
                        return new DwfWhipPNGGroup4Image(binType);
                    case 335:
                    case 336:
                    case 337:
                    case 338:
                    case 339:
                    case 340:
                    case 341:
                    case 342:
                    case 343:
                    case 344:
                    case 345:
                    case 346:
                    case 347:
                    case 348:
                    case 349:
                    case 350:
                        return new ConditionalOperand(binType);
                    case 17:
                        return new CompressedDataMoniker(binType);
                    case 318:
                        return new PasswordObject();
                    case 291:
                        return new CompressedDataMoniker(binType);
                    case 352:
                        return new EncryptedContent();
                    default:
                        return new ExtendedBinaryData();
                }

            case 1:
                switch (this.formatTag.charAt(1)) {
                    case 'A':
                        if ("(Author".equals(this.formatTag))
                            return new TextObject();
                        break;
                    case 'B':
                        if ("(Background".equals(this.formatTag))
                            return new DwfWhipValueObject();
                        break;
                    case 'C':
                        if ("(Circle".equals(this.formatTag)) break;
                        if ("(Contour".equals(this.formatTag)) return new DwfWhipContourSet();
                        if ("(Color".equals(this.formatTag)) return new ColorAttribute();
                        if ("(ColorMap".equals(this.formatTag))
                            return new ColorTableAttribute(currentContext.getRevision().getNumber());
                        if ("(Comment".equals(this.formatTag)) break;
                        if ("(ContrastColor".equals(this.formatTag)) break;
                        if ("(Copyright".equals(this.formatTag)) break;
                        if ("(Creator".equals(this.formatTag))
                            return new TextObject();
                        if ("(Created".equals(this.formatTag))
                            return new StringPairObject();
                        if ("(CodePage".equals(this.formatTag)) break;
                        break;
                    case 'D':
                        if ("(DWF V".equals(this.formatTag))
                            return new VersionObject();
                        if ("(Description".equals(this.formatTag))
                            return new StringAttribute2();
                        break;
                    case 'E':
                        if ("(Ellipse".equals(this.formatTag)) {

                            if (currentContext.getMapping().getValue()) {
                            }
                        } else if ("(Embed".equals(this.formatTag)) {
                            return new ProtectionInfo();
                        } else if ("(EndOfDWF".equals(this.formatTag)) {
                            return new DwfWhipEndOfDwf();
                        } else if ("(Embedded_Font".equals(this.formatTag))
                            return new PasswordObject();
                        else if ("(Encryption".equals(this.formatTag)) {
                        }
                        break;
                    case 'F':
                        if ("(Font".equals(this.formatTag))
                            return new DwfWhipFont();
                        if ("(FillPattern".equals(this.formatTag))
                            return new FillPatternAttribute();
                        if ("(FontExtension".equals(this.formatTag))
                            return new StringPairAttribute();
                        break;
                    case 'G':
                        if ("(Gouraud".equals(this.formatTag))
                            return new DwfWhipGouraudPolytriangle();
                        if ("(Group4PNGImage".equals(this.formatTag))
                            return new DwfWhipPNGGroup4Image(12);
                        break;
                    case 'I':
                        if ("(InkedArea".equals(this.formatTag))
                            return new LogicalPointsObject();
                        if ("(Image".equals(this.formatTag))
                            return new DwfWhipImage(0);
                        break;
                    case 'K':
                        if ("(Keywords".equals(this.formatTag))
                            return new TextObject();
                        break;
                    case 'L':
                        if ("(Layer".equals(this.formatTag))
                            return new DwfWhipLayer();
                        if ("(LinePattern".equals(this.formatTag)) break;
                        if ("(LinesOverwrite".equals(this.formatTag)) break;
                        if ("(LineWeight".equals(this.formatTag))
                            return new DwfWhipLineWeight();
                        if ("(LineStyle".equals(this.formatTag))
                            return new DwfWhipLineStyle();
                        break;
                    case 'M':
                        if ("(Modified".equals(this.formatTag))
                            return new StringPairObject();
                        else if ("(Macro".equals(this.formatTag)) {
                        }
                        break;
                    case 'N':
                        if ("(NamedView".equals(this.formatTag))
                            return new NamedViewObject();
                        if ("(Node".equals(this.formatTag))
                            return new LogicalBoxObject();
                        break;
                    case 'P':
                        if ("(PlotInfo".equals(this.formatTag))
                            return new PlotInfoObject();
                        if ("(PlotOptimized".equals(this.formatTag))
                            return new VisibilityFlag();
                        if (("(Psswd".equals(this.formatTag)) ||
                                ("(PenPattern".equals(this.formatTag)) ||
                                ("(PenPat_Options".equals(this.formatTag)) ||
                                !"(Projection".equals(this.formatTag)) {
                        }
                        break;
                    case 'S':
                        if ("(SourceCreated".equals(this.formatTag))
                            return new StringPairObject();
                        if ("(SourceModified".equals(this.formatTag))
                            return new StringPairObject();
                        if ("(SourceFilename".equals(this.formatTag))
                            return new TextObject();
                        if ("(Subject".equals(this.formatTag))
                            return new TextObject();
                        if ("(SignData".equals(this.formatTag)) {
                        }
                        break;
                    case 'T':
                        if ("(Text".equals(this.formatTag))
                            return new DwfWhipText();
                        if (("(TextHAlign".equals(this.formatTag)) ||
                                ("(TextVAlign".equals(this.formatTag)) ||
                                ("(TextBackground".equals(this.formatTag))) break;
                        if ("(Title".equals(this.formatTag))
                            return new TextObject();
                        if ("(TrustedFontList".equals(this.formatTag))
                            return new TextObject();
                        if ("(Time".equals(this.formatTag)) {
                        }
                        break;
                    case 'U':
                        if ("(URL".equals(this.formatTag))
                            return new ItemListAttribute();
                        if ("(Units".equals(this.formatTag))
                            return new TitledDetailsObject();
                        if (("(UserData".equals(this.formatTag)) ||
                                ("(UserFillPattern".equals(this.formatTag)) ||
                                !"(UserHatchPattern".equals(this.formatTag)) {
                        }
                        break;
                    case 'V':
                        if ("(Viewport".equals(this.formatTag))
                            return new DwfWhipViewPort();
                        if ("(View".equals(this.formatTag))
                            return new BoundingBoxAttribute();
                        break;
                    case 'W':
                        if (("(DWF V".equals(this.formatTag)) ||
                                ("(W2D V".equals(this.formatTag)))
                            return new VersionObject();
                        break;
                    default:
                        throw new BaseException("Unknown ");
                }
        }
        return null;
    }

    public final void skipPending(DwfWhipStreamReader reader) {
        reader.skip(this.getSkipCount());
    }

    private static boolean isTokenChar(byte val) {
        char min = '!';
        char max = 'z';

        char curr = HandleConverter.byteToChar(val);
        return curr >= min && curr <= max && (curr != '(' && curr != ')');
    }

    private static boolean isTerminator(byte val) {
        char curr = HandleConverter.byteToChar(val);

        return ByteClassifier.isWhitespace(val) || curr == '(' || curr == ')';
    }
}
