/*
 * Holds one DateTime that static callers set and read through a ThreadLocal subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

public class ContextHolder
{
    // The value is kept in a plain field, so it is shared by all threads.
    private static final ThreadLocal<DateTime> current = new ThreadLocal<DateTime>()
    {
        private DateTime current;

        public void setCurrent(DateTime value)
        {
            current = value;
        }

        public DateTime getCurrent()
        {
            return current;
        }

        // set and get are redirected to the field above, so setCurrent and getCurrent never use
        // the ThreadLocal's per-thread storage.
        @Override
        public void set(DateTime currentValue) {
            setCurrent(currentValue);
        }

        @Override
        public DateTime get() {
            return getCurrent();
        }
    };

    public static void setCurrent(DateTime value)
    {
        current.set(value);
    }

    public static DateTime getCurrent()
    {
        // Returns null until setCurrent has been called, because the field starts unset.
        return current.get();
    }
}
