/*
 * Interprets one token of the reader's byte stream per step: an operator name renames the parent,
 * and integers and reals are pushed onto charStringContext. When the parent is a WritableStream,
 * its open flag is cleared first. If the flag is still clear after the step, the bytes the step
 * consumed are copied to the parent's output stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class NameRecordHandler extends FontProgramBase {
    @Override
    protected void executeStep(RecordCursor interpreter) {
        CharStringReader2 reader = (CharStringReader2) interpreter;

        WritableStream stream = TypeUtil.cast(getParent(), WritableStream.class);
        int start = reader.getIndex();
        if (stream != null) {
            stream.setOpen(false);
        }

        switch (reader.operandKind()) {
            case 0:
                String operatorName = reader.dictKeyName();
                if (operatorName == null) {
                    // A null name is reported as unsupported instead of renaming the parent.
                    reportUnsupportedOperator(operatorName);
                } else {
                    getParent().setName(operatorName);
                }
                break;
            case 1:
                charStringContext.push(reader.readInteger());
                break;
            case 2:
                charStringContext.push(reader.readReal());
                break;
            default:
                break;
        }

        // start to finish covers exactly the bytes read in this step. For example, start 10 and
        // finish 13 copy bytes 10, 11 and 12.
        int finish = reader.getIndex();
        if (stream != null && !stream.isOpen()) {
            for (int i = start; i < finish; ++i) {
                stream.getStream().writeByte(reader.getStream().getByte(i));
            }
        }
    }

    @Override
    protected RecordCursor createInterpreter(ByteStack stream) {
        return new CharStringReader2(stream);
    }
}
