/*
 * Steps through a charstring cursor, appending operator names to the parent and pushing numeric
 * operands onto charStringContext. For hintmask or cntrmask with values already on the context, it
 * pushes the mask bytes one by one, then appends a fixed marker token. createInterpreter supplies
 * the CharStringReader that executeStep casts to, built with the flags given at construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Type2Interpreter extends FontProgramBase
{
    private int flags;

    public Type2Interpreter(int flags)
    {
        this.flags = flags;
    }

    @Override
    protected void executeStep(RecordCursor cursor)
    {
        CharStringReader r = (CharStringReader) cursor;
        switch (r.getOperandKind())
        {
            case 0: /* op */
                String operator = r.getOperatorName();
                if (operator == null)
                {
                    reportUnsupportedOperator(operator);
                    break;
                }
                getParent().append(operator);
                if (("hintmask".equals(operator) || "cntrmask".equals(operator))
                        && charStringContext.getCount() > 0)
                {
                    // The byte count comes from getMaskLength; zero skips the read loop, but the
                    // marker token is still appended.
                    long count = TypeUtil.toLongValue(getCharStringContext().getMaskLength(), 14);
                    if (count != 0L)
                    {
                        for (int i = 0; i < count; i++)
                        {
                            r.moveNext();
                            charStringContext.push(r.readByte());
                        }
                    }
                    getParent().append("pickupyourfreakingmask");
                }
                break;
            case 1: /* num */
                charStringContext.push(r.readNumber());
                break;
            case 2: /* rnum */
                charStringContext.push(r.readRealNumber());
                break;
        }
    }

    @Override
    protected RecordCursor createInterpreter(ByteStack stack)
    {
        return new CharStringReader(stack, flags);
    }
}
