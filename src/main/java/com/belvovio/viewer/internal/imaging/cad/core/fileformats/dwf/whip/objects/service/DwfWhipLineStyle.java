/*
 * Reads a line style attribute from a WHIP record and keeps its join style and its start and end
 * cap styles. parse accepts only record kind 1 and hands off to parseOptions. parseOptions reads
 * option operations one at a time, builds a join or cap object for tags 3, 6 and 7, and skips tags
 * 0, 1, 2, 4, 5, 8 and 9. It stops when an operation reports record kind 4. Both ways of stopping
 * go through finishParsing, which skips what remains of the record and marks the object
 * materialized; process then registers the object with the stream's object context.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.imaging.cad.core.common.parsing.DwfWhipOperation;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipAttribute;

public class DwfWhipLineStyle extends DwfWhipAttribute {
    /**
     * Each of these three stays null unless its option appears in the record, and a repeated
     * option replaces the object stored before it.
     */
    private DwfWhipLineJoinStyle joinStyle;
    private DwfWhipLineCapStyle startCap;
    private DwfWhipLineCapStyle endCap;

    public DwfWhipLineJoinStyle getJoinStyle() {
        return this.joinStyle;
    }

    private void setJoinStyle(DwfWhipLineJoinStyle value) {
        this.joinStyle = value;
    }

    public DwfWhipLineCapStyle getStartCap() {
        return this.startCap;
    }

    private void setStartCap(DwfWhipLineCapStyle value) {
        this.startCap = value;
    }

    public DwfWhipLineCapStyle getEndCap() {
        return this.endCap;
    }

    private void setEndCap(DwfWhipLineCapStyle value) {
        this.endCap = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        // super.parse runs before the record kind check, so a record of an invalid kind still goes
        // through the base class first.
        super.parse(reader, streamReader);

        // Only record kind 1 carries options for this attribute; any other kind throws
        // BaseException.
        switch (reader.getRecordKind()) {
            case 1:
                parseOptions(reader, streamReader);
                break;
            default:
                throw new BaseException("Operate is not valid for this object");
        }
    }

    private void parseOptions(final DwfWhipRecordReader reader, final DwfWhipStreamReader stream) {
        stream.skipPrefix();
        // Peek at the next character: a closing parenthesis means there are no options.
        byte b;
        b = stream.readBytes(1)[0];
        char ch;
        ch = HandleConverter.byteToChar(b);
        // The peeked byte is pushed back so that, when options are present, the first operation's
        // read starts at that same character.
        stream.pushBack(new byte[]{b});
        if (ch == ')') {
            finishParsing(reader, stream);
            return;
        }

        boolean doContinue;
        // doContinue is never set to false, so the loop ends only by returning on an operation of
        // record kind 4 or by throwing on an unknown tag.
        do {
            doContinue = true;
            DwfWhipOperation operation = new DwfWhipOperation();
            // readFrom consumes the next operation from the stream; the record kind and tag
            // checked below come from what it read.
            operation.readFrom(stream);
            if (operation.getRecordKind() == 4) {
                finishParsing(reader, stream);
                return;
            }

            switch (operation.getTag()) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 8:
                case 9:
                    // These tags are skipped and not stored. continue goes to the loop condition
                    // and reads the next operation.
                    operation.skipPending(stream);
                    continue;
                case 3:
                    // The new object is stored before it parses, so the field already holds it
                    // even if its parse throws.
                    DwfWhipLineJoinStyle lineJoinStyle = new DwfWhipLineJoinStyle();
                    setJoinStyle(lineJoinStyle);
                    lineJoinStyle.parse(operation, stream);
                    break;
                case 6:
                    DwfWhipLineCapStyle lineCapStyle = new DwfWhipLineCapStyle();
                    setStartCap(lineCapStyle);
                    lineCapStyle.parse(operation, stream);
                    break;
                case 7:
                    // Same order as the start cap: the object is stored first and then parsed
                    // through the getter.
                    setEndCap(new DwfWhipLineCapStyle());
                    getEndCap().parse(operation, stream);
                    break;
                default:
                    // Every tag from 0 to 9 has a case above, so only a tag outside that range
                    // reaches this throw.
                    throw new BaseException("Internal Error");
            }
        } while (doContinue);
    }

    private void finishParsing(final DwfWhipRecordReader reader, final DwfWhipStreamReader stream) {
        // Skipping the rest of the record leaves the stream at the next record, whichever way
        // parseOptions stopped.
        reader.skipPending(stream);
        setMaterialized(true);
    }

    @Override
    public void process(final DwfWhipStreamReader reader, final Matrix4 matrix4) {
        super.process(reader, matrix4);
        // The object is registered with the reader's object context only after the base class has
        // processed it.
        reader.getObjectContext().register(this);
    }
}
