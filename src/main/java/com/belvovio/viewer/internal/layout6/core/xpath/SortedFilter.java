/*
 * Yields, in scan order, the matching nodes found while scanning from the last source node up to a
 * recorded end position. The first next call drains the source, records stop positions in planes
 * and builds a frame; later calls continue that frame until the last stop is reached, after which
 * frame is null again.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

public final class SortedFilter extends Container2 {
    private Frame frame;
    private ChannelPlanes<Descriptor> planes;

    public SortedFilter(Expression ps, String prefix, String kind, int nodeTypes) {
        super(ps, prefix, kind, nodeTypes);
        planes = new ChannelPlanes<Descriptor>();
    }

    /**
     * Copies the frame and the stop list so the copy continues the scan independently.
     */
    private SortedFilter(SortedFilter other) {
        super(other);
        frame = copyFrame(other.frame);
        planes = other.planes.copy();
    }

    @Override
    public void reset() {
        frame = null;
        planes.clear();
        super.reset();
    }

    @Override
    public Descriptor next() {
        if (frame == null) {
            Descriptor found = source.next();
            if (found == null)
                return null;

            // positions root on the last node returned by the source
            Descriptor root = found.copy();
            do {
                root.attach(found);
            } while ((found = source.next()) != null);

            // Type 2 and 3 roots are stepped forward once before the stops are recorded.
            if (root.getType() == 2 || root.getType() == 3)
                root.advance();

            // remembers the stop positions, then scans the descendants of the root
            do {
                planes.add(root.copy());
            } while (root.advance());

            frame = root.createFrame(9, true);
        }

        while (frame.hasNext()) {
            current = frame.getDescriptor();
            // Each recorded stop is dropped when the scan reaches it and is never returned;
            // reaching the last one ends the iteration and clears frame and current.
            if (current.isSameAs(planes.first())) {
                planes.removeFirst();
                if (planes.size() == 0) {
                    current = null;
                    frame = null;
                    return null;
                }

                continue;
            } else {
                if (matches(current)) {
                    depth++;
                    return current;
                }
            }
        }

        DiagnosticLog.write("Algorithm error: we missed the centinel node");
        return null;
    }

    @Override
    public Frame copy() {
        return new SortedFilter(this);
    }

    @Override
    public int getFlags() {
        // Adds bit 8 to the flags reported by the superclass.
        return super.getFlags() | 8;
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
