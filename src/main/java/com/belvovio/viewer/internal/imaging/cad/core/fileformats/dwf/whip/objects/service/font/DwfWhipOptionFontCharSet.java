/*
 * Reads a font character set option as one byte, taken directly from a binary record or from a
 * text token when the record kind is 1. The text token is matched against twenty names, each
 * mapped to a fixed byte, and any other token must parse as an integer from 0 to 255. Only the
 * text form skips the rest of the record afterwards. Every path that does not throw ends by
 * marking the object materialized.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontCharSet extends DwfWhipObject {
    /**
     * Stored as a signed Java byte, so codes from 128 to 255 read back as negative numbers; for
     * example 255 comes back as -1.
     */
    private byte value;
    /**
     * The switch below keys on a name's position in this list, so reordering the list changes
     * which byte each name yields.
     */
    private static final StringIndexMap CHAR_SET_NAMES = new StringIndexMap("ANSI", "DEFAULT", "SYMBOL", "MAC", "UNICODE", "SHIFTJIS", "HANGEUL", "JOHAB", "GB2312", "CHINESEBIG5", "GREEK", "TURKISH", "VIETNAMESE", "HEBREW", "ARABIC", "BALTIC", "RUSSIAN", "THAI", "EASTEUROPE", "OEM");

    public byte getValue() {
        return this.value;
    }

    private void setValue(byte value) {
        this.value = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        if (reader.getRecordKind() != 1) {
            // The binary form keeps the byte as is, with no name lookup or range check.
            byte[] bytes = streamReader.readBytes(1);
            setValue(bytes[0]);
        } else {
            String value = streamReader.readTerminatedString(80, false);
            // Case numbers are list positions, not the stored values: MAC is at position 3 and
            // stores 77, while OEM is at position 19 and stores -1.
            switch (CHAR_SET_NAMES.indexOf(value)) {
                case 0:
                    setValue((byte) 0);
                    break;
                case 1:
                    setValue((byte) 1);
                    break;
                case 2:
                    setValue((byte) 2);
                    break;
                case 3:
                    setValue((byte) 77);
                    break;
                case 4:
                    setValue((byte) 87);
                    break;
                case 5:
                    // From here on the stored codes are 128 or above and wrap negative, so -128
                    // here is 128 unsigned.
                    setValue((byte) -128);
                    break;
                case 6:
                    setValue((byte) -127);
                    break;
                case 7:
                    setValue((byte) -126);
                    break;
                case 8:
                    setValue((byte) -122);
                    break;
                case 9:
                    setValue((byte) -120);
                    break;
                case 10:
                    setValue((byte) -95);
                    break;
                case 11:
                    setValue((byte) -94);
                    break;
                case 12:
                    setValue((byte) -93);
                    break;
                case 13:
                    setValue((byte) -79);
                    break;
                case 14:
                    setValue((byte) -78);
                    break;
                case 15:
                    setValue((byte) -70);
                    break;
                case 16:
                    setValue((byte) -52);
                    break;
                case 17:
                    setValue((byte) -34);
                    break;
                case 18:
                    setValue((byte) -18);
                    break;
                case 19:
                    setValue((byte) -1);
                    break;
                // A token that matches no name falls back to a decimal number; for example "200"
                // stores (byte) 200, which reads back as -56.
                default:
                    try {
                        int ival;
                        ival = HandleConverter.parseInt(value);
                        if (ival < 0 || ival > 255) {
                            throw new BaseException("Corrupted File");
                        }
                        setValue((byte) ival);
                    } catch (RuntimeException ex) {
                        throw new BaseException("Corrupted File");
                    }
                    break;
            }

            // The rest of the record is skipped only on this text path.
            reader.skipPending(streamReader);
        }

        setMaterialized(true);
    }
}
