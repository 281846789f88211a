/*
 * EmptyRecord subclass that only supplies type code 28 and adds no processing of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;

public final class SaveStateOp extends EmptyRecord
{
    @Override
    public int getType() {
        return 28;
    }
}
