/*
 * Reads a font family option into one byte, taken directly from a binary record or by name when
 * the record kind is 1. Six names map to fixed bytes, and any other token must be an integer from
 * 0 to 255; otherwise a Corrupted File BaseException is thrown. The text path then skips the rest
 * of the record, and both paths mark the object materialized.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontFamily extends DwfWhipObject {
    private byte value;
    /**
     * Positions in this list select the switch cases below, and the stored values differ from
     * them: decorative at position 0 stores 80, and unknown at position 1 stores 0.
     */
    private static final StringIndexMap FAMILY_NAMES = new StringIndexMap("decorative", "unknown", "modern", "roman", "script", "swiss");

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
            byte[] bytes = streamReader.readBytes(1);
            // The binary path keeps the raw byte without any check.
            setValue(bytes[0]);
        } else {
            String value = streamReader.readTerminatedString(80, false);
            switch (FAMILY_NAMES.indexOf(value)) {
                case 0:
                    setValue((byte) 80);
                    break;
                case 1:
                    setValue((byte) 0);
                    break;
                case 2:
                    setValue((byte) 48);
                    break;
                case 3:
                    setValue((byte) 16);
                    break;
                case 4:
                    setValue((byte) 64);
                    break;
                case 5:
                    setValue((byte) 32);
                    break;
                // A numeric token is stored directly, so for example "48" gives the same byte as
                // the name modern.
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

            // Trailing record content is skipped only after a text token.
            reader.skipPending(streamReader);
        }

        setMaterialized(true);
    }
}
