/*
 * Reads a font pitch option into one byte, taken directly from a binary record or by name when the
 * record kind is 1. The names default, fixed and variable store 0, 1 and 2, the same as their
 * positions in the list. Any other token must be an integer from 0 to 255, or a Corrupted File
 * RuntimeException is thrown. The text path skips the rest of the record, and both paths end by
 * marking the object materialized.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionPitch extends DwfWhipObject {
    private byte value;
    /**
     * A name's position in this list is also the value stored for it.
     */
    private static final StringIndexMap PITCH_NAMES = new StringIndexMap("default", "fixed", "variable");

    public byte getValue() {
        return this.value;
    }

    private void setValue(byte value) {
        this.value = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        if (reader.getRecordKind() != 1) {
            byte[] bytes = streamReader.readBytes(1);
            setValue(bytes[0]);
        } else {
            String value = streamReader.readTerminatedString(80, false);
            switch (PITCH_NAMES.indexOf(value)) {
                case 0:
                    setValue((byte) 0);
                    break;
                case 1:
                    setValue((byte) 1);
                    break;
                case 2:
                    setValue((byte) 2);
                    break;
                // Because names and positions coincide, the token "1" stores the same value as
                // fixed.
                default:
                    try {
                        int ival;
                        ival = HandleConverter.parseInt(value);
                        // Errors on this path are plain RuntimeExceptions, not the BaseException
                        // used by the character set and family options.
                        if (ival < 0 || ival > 255) {
                            throw new RuntimeException("Corrupted File");
                        }
                        setValue((byte) ival);
                    } catch (RuntimeException ex) {
                        throw new RuntimeException("Corrupted File");
                    }
                    break;
            }

            reader.skipPending(streamReader);
        }
        setMaterialized(true);
    }
}
