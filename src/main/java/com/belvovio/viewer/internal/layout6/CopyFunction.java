package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.bcl.system.DateTime;

/**
 * Returns the current date and time.
 */
class CopyFunction extends ElementBase2
{
    public CopyFunction()
    {
        super(StringDecoder.decode(new byte[] {}));
    }

    /**
     * Creates a copy of this element.
     *
     * @return Self-copy.
     */
    @Override
    public Token copyValue()
    {
        return new CopyFunction();
    }

    /**
     * Resolves value from the context.
     */
    @Override
    public Object resolveValue(Object context)
    {
        return TypeHelper.cloneIfCloneable(DateTime.getNow());
    }
}
