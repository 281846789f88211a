/*
 * Computes aggregate values, chosen by an integer function code, from a frame or an optional
 * source expression: a frame's count or offset, a count of source nodes, or the text, number or
 * object of a first node. The context filter in the node count applies only after setContext has
 * stored a ready context. Results are boxed doubles or descriptor values, and unmatched cases fall
 * back to the empty string.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.layout6.core.arrays.StringHelper;
import com.belvovio.viewer.internal.core.ported.system.lib.functions.Context;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

public final class AggregateFunction extends CompositeMode {
    private Expression source = null;
    private int function;
    private Context context;

    public AggregateFunction(int func, Expression set) {
        function = func;
        source = set;
    }

    @Override
    public void setContext(Context context) {
        // A context that is not ready is dropped, so the type-6 check in the count below is
        // skipped; the source still receives the original context either way.
        this.context = context.isReady() ? context : null;
        if (source != null)
            source.setContext(context);
    }

    /**
     * Without a source the input frame's own descriptor is used; otherwise the source is evaluated
     * against the input and only its first node is taken.
     */
    private Descriptor nextFrom(Frame input) {
        if (source == null)
            return input.getDescriptor();

        source.evaluate(input);
        return source.next();
    }

    @Override
    public Object evaluate(Frame input) {
        switch (function) {
            case 0:
                return (double) (input.count());
            case 1:
                return (double) (input.getOffset());
            case 2: {
                int count = 0;
                Descriptor nd;
                source.evaluate(input);

                if (context != null) {
                    // nodes of type 6 are counted only when the context accepts them
                    while ((nd = source.next()) != null) {
                        if (nd.getType() != 6 || context.accepts(nd))
                            count += 1;
                    }
                } else {
                    while (source.next() != null)
                        count += 1;
                }

                return (double) count;
            }

            case 4: {
                Descriptor d = nextFrom(input);
                if (d != null)
                    return d.getText();
                break;
            }

            case 5: {
                Descriptor d = nextFrom(input);
                if (d != null)
                    return d.getNumber();
                break;
            }

            case 6: {
                Descriptor d = nextFrom(input);
                if (d != null)
                    return d.getObject();
                break;
            }

            default:
                break;
        }

        // Reached for codes 4, 5 and 6 when no node is found, and for any unlisted code such as 3.
        return StringHelper.EMPTY;
    }

    @Override
    public int getValueType() {
        return AggregateValueTypes.TYPES[function];
    }

    @Override
    public Frame copy() {
        AggregateFunction copy = new AggregateFunction(function, copyOf(source));
        copy.context = context;
        return copy;
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
