package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * This class is not thread-safe
 */
@SuppressWarnings("UnusedDeclaration")
class TimingStats {
	private static final Logger logger = Diagnostics.createLogger(TimingStats.class.getName());

    /**
     * Elapsed time summed per tag across all start/stop pairs. It is never cleared.
     */
    private static Dictionary3<String, Long> totals = new Dictionary3<String, Long>();
    /**
     * Timers still open, innermost last. Each stop closes the most recent start, so calls must
     * nest properly.
     */
    private static GenericList<SystemArray> stack = new GenericList<SystemArray>();

    private static void push(String tag) {
        SystemArray timer = new SystemArray(tag);
        stack.addItem(timer);
    }

    private static SystemArray pop() {
        // Needs a preceding start. With an empty stack the index here is -1.
        SystemArray timer = stack.get_Item(stack.size() - 1);
        timer.stop();

        stack.removeAt(stack.size() - 1);
        return timer;
    }

    public static void start(String tag) {
        push(tag);
    }

    public static void stop() {
        SystemArray timer = pop();
        timer.stop();
        String tag = timer.getTag();

        long total = 0;
        if (totals.containsKey(tag)) {
            total = totals.get_Item(tag).longValue();
        }

        total += timer.getElapsed();

        totals.set_Item(tag, total);
    }

    /**
     * Writes one line per tag, as the tag, a space and its total, in the dictionary's key order.
     */
    public static void report(ColorBlend output) {
        Iterator iterator = totals.getKeys().iterator();
        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            output.write(StringHelper.concat(new String[]{tag, " ", Int64.toString(totals.get_Item(tag).longValue())}));
        }
    }
}
