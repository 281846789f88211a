/*
 * Processes one CFF dictionary token at a time. An operator becomes a name handed to the handler,
 * and integer or real operands are pushed onto the stack. When the handler is also a CffDictSink,
 * the token's bytes are echoed to the sink's output unless the handler wrote a replacement, so
 * only rewritten operators differ.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class CffDictTranslator extends PsFontProgramBase
{
@Override
protected void executeOperator(CffTokenSource source)
{
    CffTokenReader reader = (CffTokenReader)source;
    CffDictSink sink = TypeHelper.cast(getHandler(), CffDictSink.class);

    int start = reader.getPosition();

    if (sink != null)
    {
        // Cleared before each token so that a replacement written for an earlier token does not
        // suppress copying of this one.
        sink.setWritten(false);
    }

    switch (reader.numberLength())
    {
        case 0:
        {
            String name = reader.operatorName();
            if (name == null)
            {
                reportUnsupported(name);
            }
            else
            {
                getHandler().handleOperator(name);
            }
        }
        break;
        case 1:
            stack.push(reader.readNumber());
            break;
        case 2:
            stack.push(reader.readReal());
            break;
        default:
            break;
    }

    int end = reader.getPosition();

    // Copy the raw bytes of the token unless the sink has already rewritten it.
    if (sink != null && !sink.isWritten())
    {
        for (int i = start; i < end; i++)
            sink.getOutput().writeByte(reader.getBuffer().getByte(i));
    }
}

@Override
protected CffTokenSource createReader(SegmentedBuffer buffer)
{
    return new CffTokenReader(buffer);
}
}
