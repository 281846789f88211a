/*
 * Holds a 64-bit number that is parsed from text and written back out through inject with
 * invariant formatting.
 */
package com.belvovio.viewer.internal.c.a.s.c.values;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Long value
 */
public final class LongValue extends BaseInjectable {

    private long ticks;

    public LongValue(String value) {
        // Empty text is rejected with ArgumentNullException; anything else goes to
        // Int64Helper.parse.
        if (StringUtil.isEmpty(value))
            throw new ArgumentNullException("value");

        setTicks(Int64Helper.parse(value));
    }

    public final long getTicks() {
        return this.ticks;
    }


    public final void setTicks(long value) {
        this.ticks = value;
    }

    @Override
    public String inject() {
        // Invariant formatting keeps the output text the same whatever the current locale is.
        return Int64Helper.toStringInvariant(getTicks());
    }
}
