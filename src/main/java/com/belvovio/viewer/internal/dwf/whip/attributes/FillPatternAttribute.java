/*
 * Parses a fill-pattern attribute from a record of kind 1: a pattern name, mapped to an index,
 * optionally followed by nested records. readPattern reads the name, peeks one byte, and either
 * finishes at ')' or loops over nested records until one of kind 4 ends them. A nested record
 * whose attribute kind is 1 supplies a FillPattern, and every other kind throws. finishRecord
 * skips whatever the record reader still has pending, then calls a(true).
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.core.graphics.FillPattern;
import com.belvovio.viewer.internal.c.a.cd.core.parser.DwfWhipNestedRecord;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;

public class FillPatternAttribute extends DwfWhipAttribute {
    private int patternIndex;
    private FillPattern pattern;


    private void setPatternIndex(int value) {
        patternIndex = value;
    }

    public FillPattern getPattern() {
        return pattern;
    }

    private void setPattern(FillPattern value) {
        pattern = value;
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        switch (rdr.getRecordKind()) {
            case 1:
                readPattern(rdr, sr);
                break;
            default:
                throw new InvalidDataException("Operate is not valid for this object");
        }
    }

    private void readPattern(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        sr.skipPrefix();
        setPatternIndex(parsePattern(sr.readTerminatedString(65536, false)));
        // peek at the next byte and put it back
        byte[] bytes = sr.readBytes(1);
        char c = HandleConverter.byteToChar(bytes[0]);
        // Pushing the byte back leaves it for the nested-record reader or for skipPending.
        sr.pushBack(bytes);

        if (c == ')') {
            finishRecord(rdr, sr);
            return;
        }

        // The loop ends only at a kind-4 nested record; otherwise it exits through an exception.
        while (true) {
            DwfWhipNestedRecord pattern = new DwfWhipNestedRecord();
            pattern.read(sr);

            // record kind 4 closes the nested records
            if (pattern.getRecordKind() == 4) {
                finishRecord(rdr, sr);
                return;
            }

            switch (pattern.getAttributeKind()) {
                case 1:
                    // A fresh FillPattern replaces any earlier one, so when there are several
                    // kind-1 records only the last is kept.
                    setPattern(new FillPattern());
                    getPattern().read(pattern, sr);
                    break;
                default:
                    throw new InvalidDataException("Internal Error");
            }
        }
    }

    /**
     * Returns the position of an exact match in the table, e.g. "Crosshatch" gives 3; a name not
     * in the table gives 1, the same as "Solid".
     */
    private int parsePattern(String value) {
        String[] patterns = {
                "",
                "Solid",
                "Checkerboard",
                "Crosshatch",
                "Diamonds",
                "Horizontal Bars",
                "Slant Left",
                "Slant Right",
                "Square Dots",
                "Vertical Bars",
                "User Defined"
        };

        for (int i = 0; i < patterns.length; i++) {
            if (Strings.areEqual(value, patterns[i])) {
                return i;
            }
        }

        return 1;
    }


    private void finishRecord(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        rdr.skipPending(sr);
        a(true);
    }
}
