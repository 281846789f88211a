/*
 * Reads a font style option into three booleans. A binary record supplies one byte whose bits 1, 2
 * and 4 set bold, italic and underlined, and each flag is cleared when its bit is off. Record kind
 * 1 supplies a text token that can only turn one flag on, while numeric tokens are only
 * range-checked. The text path skips the rest of the record, and both paths mark the object
 * materialized.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontStyle extends DwfWhipObject {
    /**
     * Each name's position selects a case in parseStyleName, so one token sets at most one flag.
     */
    private static final StringIndexMap STYLE_NAMES = new StringIndexMap("bold", "italic", "underlined");
    /**
     * These masks match the name order above: bold is 1, italic is 2 and underlined is 4.
     */
    private static final byte BOLD_FLAG = 1;
    private static final byte ITALIC_FLAG = 2;
    private static final byte UNDERLINED_FLAG = 4;
    private boolean bold;
    private boolean italic;
    private boolean underlined;

    public boolean isBold() {
        return this.bold;
    }

    private void setBold(boolean value) {
        this.bold = value;
    }

    public boolean isItalic() {
        return this.italic;
    }

    private void setItalic(boolean value) {
        this.italic = value;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    private void setUnderlined(boolean value) {
        this.underlined = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        if (reader.getRecordKind() != 1) {
            byte[] bytes = streamReader.readBytes(1);
            applyFlags(bytes[0]);
        } else {
            String value = streamReader.readTerminatedString(80, false);
            parseStyleName(value);
            reader.skipPending(streamReader);
        }

        setMaterialized(true);
    }

    /**
     * This method only ever sets flags to true, so it never clears a flag that is already on.
     */
    private void parseStyleName(String value) {
        switch (STYLE_NAMES.indexOf(value)) {
            case 0:
                setBold(true);
                break;
            case 1:
                setItalic(true);
                break;
            case 2:
                setUnderlined(true);
                break;
            default:
                // Numeric values are only validated, not applied.
                try {
                    // An empty token passes unchecked; any other unknown token must parse as 0 to
                    // 255, or a Corrupted File RuntimeException is thrown.
                    if (!"".equals(value)) {
                        int ival = HandleConverter.parseInt(value);
                        if (ival < 0 || ival > 255) {
                            throw new RuntimeException("Corrupted File");
                        }
                    }
                } catch (RuntimeException ex) {
                    throw new RuntimeException("Corrupted File");
                }
                break;
        }
    }

    private void applyFlags(byte flag) {
        // The byte is masked to its unsigned value first; for example 5 (binary 101) sets bold and
        // underlined and clears italic.
        if ((flag & 0xFF & BOLD_FLAG) != 0) {
            setBold(true);
        } else {
            setBold(false);
        }

        if ((flag & 0xFF & ITALIC_FLAG) != 0) {
            setItalic(true);
        } else {
            setItalic(false);
        }

        if ((flag & 0xFF & UNDERLINED_FLAG) != 0) {
            setUnderlined(true);
        } else {
            setUnderlined(false);
        }
    }
}
