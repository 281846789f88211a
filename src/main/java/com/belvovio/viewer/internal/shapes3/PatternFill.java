/*
 * Supplies the image for a pattern fill identified by a variant byte. The constructor registers
 * the instance in the context's style-by-index map under that variant. decodeImage parses a
 * template record from the embedded bytes, replaces its payload with a resource file named after
 * the pattern, and applies a GUID read from a matching resource. It also stamps flags from mapCode
 * when the record is an OfficeRecord.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.core.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.records.BinaryRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OfficeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class PatternFill extends ImageContext {

    /**
     * The pattern code is used both as the registry key and as the input to mapCode and the
     * pattern-name lookup.
     */
    private byte variant;
    /**
     * This is template record data parsed on each decodeImage call. Its payload is replaced by the
     * resource bytes, so only its record structure carries over to the result.
     */
    static final byte[] patternData = new byte[]{ -128, 122, 31, -16, 97, 0, 0, 0, -28, 66, -17, 93, 34, -78, -29, -126, 73, 60, 57, 107, 2, -69, -33, 95, -60, 40, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 32, 0, 0, 0, -119, 11, 0, 0, -119, 11, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, -1, -1, -1, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -9, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 127, 0, 0, 0 };

    PatternFill(byte variant, ConversionContext context) {
        super(context);
        this.variant = variant;
        // Registering in the constructor means each created instance becomes reachable by its
        // variant. Whether a second instance with the same variant replaces the first depends on
        // addItem.
        context.getStylesByIndex().addItem(Byte.valueOf(this.variant), this);
    }

    @Override
    BinaryRecord decodeImage() {
        // A fresh stream over the shared array is created on each call, so repeated decodes do not
        // share a read position.
        BufferStream patternStream = new BufferStream(patternData);
        BinaryRecord asImage = TypeUtil.cast(RecordFactory.read(new BinaryReader(patternStream)), BinaryRecord.class);
        // Both resource names come from the same pattern name. For a name N, the files are "N.dat"
        // for the payload and "N Guid.dat" for the identifier.
        byte[] data = ResourceLoader.readBytes("resources/patterns", StringUtil.concat(PatternFillHelper.getPatternName(OperandCodes.fromValue(variant)), ".dat"));
        StyleGuid idenfitier = ResourceLoader.open("resources/patterns", StringUtil.concat(PatternFillHelper.getPatternName(OperandCodes.fromValue(variant)), " Guid.dat")).readGuid();
        asImage.setData(data);
        asImage.copyPropertiesTo(idenfitier.getValue());
        // Flags are set only for OfficeRecord results. Because mapCode runs here, an unsupported
        // variant fails only at this point and not at construction.
        if (TypeUtil.isInstance(asImage, OfficeRecord.class)) {
            ((OfficeRecord) asImage).setFlags(this.mapCode(variant));
        }
        return asImage;
    }

    /**
     * Maps a pattern code to a flag byte. Java bytes are signed, so every result is negative and
     * -17 is 239 when read unsigned. Codes 13/49, 16/53, 15/52 and 14/50 share a value, and 22
     * maps to -50. Codes 51 and 54 throw NotSupportedException2, and any other unlisted code,
     * including 0, throws InvalidStateException.
     */
    private byte mapCode(byte code) {
        byte value = 0;
        switch (code) {
            case 13:
            case 49:
                value = -17;
                break;
            case 22:
                value = -50;
                break;
            case 31:
                value = -32;
                break;
            case 20:
                value = -57;
                break;
            case 16:
            case 53:
                value = -34;
                break;
            case 48:
                value = -47;
                break;
            case 26:
                value = -18;
                break;
            case 35:
                value = -31;
                break;
            case 9:
                value = -43;
                break;
            case 1:
                value = -60;
                break;
            case 17:
                value = -37;
                break;
            case 4:
                value = -36;
                break;
            case 29:
                value = -41;
                break;
            case 46:
                value = -54;
                break;
            case 6:
                value = -20;
                break;
            case 24:
                value = -38;
                break;
            case 2:
                value = -52;
                break;
            case 15:
            case 52:
                value = -42;
                break;
            case 45:
                value = -46;
                break;
            case 8:
                value = -51;
                break;
            case 38:
                value = -55;
                break;
            case 47:
                value = -30;
                break;
            case 14:
            case 50:
                value = -25;
                break;
            case 33:
                value = -16;
                break;
            case 11:
                value = -27;
                break;
            case 39:
                value = -13;
                break;
            case 27:
                value = -56;
                break;
            case 19:
                value = -49;
                break;
            case 3:
                value = -44;
                break;
            case 21:
                value = -58;
                break;
            case 25:
                value = -26;
                break;
            case 34:
                value = -45;
                break;
            case 43:
                value = -14;
                break;
            case 37:
                value = -24;
                break;
            case 32:
                value = -40;
                break;
            case 5:
                value = -28;
                break;
            case 10:
                value = -35;
                break;
            case 23:
                value = -53;
                break;
            case 7:
                value = -59;
                break;
            case 36:
                value = -29;
                break;
            case 28:
                value = -48;
                break;
            case 41:
                value = -21;
                break;
            case 12:
                value = -19;
                break;
            case 44:
                value = -23;
                break;
            case 40:
                value = -39;
                break;
            case 30:
                value = -33;
                break;
            case 18:
                value = -22;
                break;
            case 42:
                value = -15;
                break;
            case 51:
            case 54:
                throw new NotSupportedException2();
            default:
                throw new InvalidStateException();
        }
        return value;
    }

}
