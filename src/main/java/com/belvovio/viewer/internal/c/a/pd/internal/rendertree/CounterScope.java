/*
 * Tracks CSS-style counters as per-name stacks of integers: each nested scope pushes its own value
 * for a name and pops it again when it is left. Scopes created through enterScope share one
 * counters map with the scope that made them, and each scope records in scopeNames the names it
 * pushed. incrementCounters and resetCounters apply name/value pairs to the innermost value or
 * open a new one. formatCounter reads the stacks and turns them into text through a counter style.
 * Nested scope objects are kept and reused rather than discarded, and leaveScope pops their values
 * before they are reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyleCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.CounterValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class CounterScope {
    /**
     * Maps each counter name to a stack of values, innermost last. The same map instance is shared
     * by every scope reached through enterScope, so a value pushed in a nested scope is visible
     * here until that scope is left.
     */
    private final Dictionary3<String, GenericList<Integer>> counters;
    /**
     * Names this scope pushed a value for; leaveScope pops exactly one value per name listed here.
     */
    private final GenericList<String> scopeNames = new GenericList<String>();
    /**
     * Holds the scope returned by enterScope, built with this one as argument; it is null until
     * the first enterScope call and is never cleared afterwards.
     */
    private CounterScope parent;

    public CounterScope() {
        counters = new Dictionary3<String, GenericList<Integer>>();
    }

    public CounterScope(CounterScope parent) {
        // Shares the given scope's counter map instead of copying it; the new scope starts with no
        // names of its own, and its parent field stays null.
        this.counters = parent.counters;
    }

    /**
     * Returns the nested scope, creating it on the first call. Later calls return the same object,
     * but scopes nested below it are unwound first so their pushed values are popped. Example:
     * A.enterScope() gives B and B.enterScope() gives C; a second A.enterScope() calls
     * C.leaveScope() and returns B, whose own names stay pushed.
     */
    public CounterScope enterScope() {
        if (parent == null) {
            parent = new CounterScope(this);
            return parent;
        }
        if (parent.parent != null) {
            parent.parent.leaveScope();
        }
        return parent;
    }

    /**
     * Unwinds depth first: deeper scopes pop their values before this one does, so each stack
     * loses its innermost entries in reverse order of pushing.
     */
    private void leaveScope() {
        if (parent != null) {
            parent.leaveScope();
        }

        Iterator iterator = scopeNames.iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                GenericList<Integer> values = counters.get_Item(name);
                // Removes the top of the stack, which is this scope's value only as long as deeper
                // scopes were unwound first.
                values.removeAt(values.size() - 1);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Emptied so that a reused scope starts with no names and a second leave pops nothing.
        scopeNames.clear();
    }

    /**
     * Adds in 64-bit arithmetic and saturates to the int range, e.g. Integer.MAX_VALUE + 5 gives
     * Integer.MAX_VALUE instead of wrapping to a negative number.
     */
    private int addClamped(int a, int b) {
        long c = (long) a + (long) b;
        if (c < Integer.MIN_VALUE)
            return Integer.MIN_VALUE;
        if (c > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        return (int) c;
    }

    /**
     * Expects the list as alternating name and amount items, so an odd length fails on the missing
     * amount. An existing counter has its innermost value raised by the amount. An unknown or
     * empty counter is created in this scope with the amount as its starting value, so
     * incrementing an unseen counter by 2 yields 2.
     */
    public void incrementCounters(CSSValueList list) {
        for (int i = 0; i < list.getLength(); i += 2) {
            String name = ((CSSPrimitiveValue) list.get_Item(i)).getStringValue();
            if (counters.containsKey(name) && counters.get_Item(name).size() > 0) {
                GenericList<Integer> values = counters.get_Item(name);
                values.set_Item(values.size() - 1, addClamped(values.get_Item(values.size() - 1), ((CSSPrimitiveValue) list.get_Item(i + 1)).getIntValue(1)));
            } else {
                resetCounter(name, ((CSSPrimitiveValue) list.get_Item(i + 1)).getIntValue(1));
            }
        }
    }

    private void resetCounter(String name, int value) {
        // A name this scope has already pushed is overwritten in place, so resetting it twice in
        // one scope does not grow the stack.
        if (scopeNames.containsItem(name)) {
            GenericList<Integer> values = counters.get_Item(name);
            values.set_Item(values.size() - 1, value);
        } else {
            // Recording the name here is what makes leaveScope pop this value later.
            scopeNames.addItem(name);
            if (counters.containsKey(name)) {
                GenericList<Integer> values = counters.get_Item(name);
                values.addItem(value);
            } else {
                GenericList<Integer> values = new GenericList<Integer>();
                values.addItem(value);
                counters.addItem(name, values);
            }
        }
    }

    /**
     * Uses the same alternating name/value layout as incrementCounters; each pair opens or
     * overwrites this scope's value for that name.
     */
    public void resetCounters(CSSValueList list) {
        for (int i = 0; i < list.getLength(); i += 2) {
            resetCounter(((CSSPrimitiveValue) list.get_Item(i)).getStringValue(), ((CSSPrimitiveValue) list.get_Item(i + 1)).getIntValue(1));
        }
    }

    public String formatCounter(CSSPrimitiveValue value, CounterStyleCollection styles) {
        // CounterValue instances yield only the innermost value; every other value prints the
        // whole stack.
        if (TypeHelper.isInstanceOf(value, CounterValue.class)) {
            Counter counter = value.getCounterValue();
            int current;
            if (counters.containsKey(counter.getIdentifier())
                    && counters.get_Item(counter.getIdentifier()).size() > 0) {
                GenericList<Integer> values = counters.get_Item(counter.getIdentifier());
                current = values.get_Item(values.size() - 1);
            } else {
                // A counter that was never set is created in this scope at 0, so later increments
                // here continue from 0.
                resetCounter(counter.getIdentifier(), 0);
                current = 0;
            }
            return styles.getStyle(counter.getListStyle()).getFormatter().formatValue(current);
        }

        Counter counter = value.getCounterValue();
        CounterStyle style = styles.getStyle(counter.getListStyle());
        TextBuilder builder = new TextBuilder();
        if (counters.containsKey(counter.getIdentifier())
                && counters.get_Item(counter.getIdentifier()).size() > 0) {
            GenericList<Integer> values = counters.get_Item(counter.getIdentifier());
            // Values are joined outermost first with the counter's separator; a stack [1, 2, 3]
            // with separator "." and a decimal formatter gives 1.2.3.
            builder.append(style.getFormatter().formatValue(values.get_Item(0)));
            for (int i = 1; i < values.size(); i++) {
                builder.append(counter.getSeparator());
                builder.append(style.getFormatter().formatValue(values.get_Item(i)));
            }
        } else {
            resetCounter(counter.getIdentifier(), 0);
            builder.append(style.getFormatter().formatValue(0));
        }
        return builder.toString();
    }
}
