/*
 * Gathers matching nodes into a sorted result set by stepping back from the point one advance
 * beyond each source node. Source nodes come off a stack, so they are handled in reverse order,
 * and addUnique skips any whose advanced position was already handled.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;
import com.belvovio.viewer.internal.layout6.core.system.collections7.Countable;
import com.belvovio.viewer.internal.collections7.Stack2;

public class UniqueFilter extends FilterNode {
    public UniqueFilter(Expression source, String prefix, String name, int kind) {
        super(source, prefix, name, kind);
    }

    protected UniqueFilter(UniqueFilter other) {
        super(other);
    }

    /**
     * Compares the advanced copy against each stored position with isSameAs, a linear scan per
     * call; the advanced copy, not desc, is what gets stored.
     */
    private boolean addUnique(Descriptor desc, Countable<Descriptor> list) {
        desc = desc.copy();
        desc.advance();

        for (int i = 0; i < list.size(); i++) {
            if (desc.isSameAs(list.getAt(i))) {
                return false;
            }
        }

        list.addItem(desc);
        return true;
    }

    @Override
    public Object evaluate(Frame input) {
        super.evaluate(input);
        Countable<Descriptor> set = new Countable<Descriptor>();
        Stack2<Descriptor> descs = new Stack2<Descriptor>();

        while ((current = source.next()) != null) {
            // All source nodes are read before any walking starts, and the stack hands them back
            // last first.
            descs.push(current.copy());
        }

        while (descs.size() != 0) {
            Descriptor desc = descs.pop();
            if (desc.getType() != 2 &&
                    desc.getType() != 3 &&
                    addUnique(desc, set)) {
                Descriptor next = desc.copy();

                if (next.advance()) {
                    next.reset();

                    // walk back until the starting node is reached again
                    while (next.isSameAs(desc) == false) {
                        if (matches(next))
                            insertSorted(results, next);

                        // If retreat fails before desc is reached, the walk logs and stops,
                        // keeping the nodes already inserted.
                        if (!next.retreat()) {
                            DiagnosticLog.write("We managed to miss sentinel node (input)");
                            break;
                        }
                    }
                }
            }
        }

        return this;
    }

    @Override
    public Frame copy() {
        return new UniqueFilter(this);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 8;
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
