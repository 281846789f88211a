/*
 * Node builder whose getDepth returns step + 1 for the first count calls and 0 from then on. The
 * counter is never reset, so one instance serves a single pass.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.NodeRegistry;

class DepthLimitedStrategy extends DocumentNodeBuilder2
{
    private final int step;

    private final int count;

    private int current;

    public DepthLimitedStrategy(CommandFactory factory, NodeRegistry nodes, Document document, int count, int step)
    {
        super(factory, nodes, document);
        this.count = count;
        this.step = step;
    }

    @Override
    protected int getDepth()
    {
        // Incrementing before the test makes count the number of non-zero answers: with count 2
        // and step 3, calls one and two return 4, and call three onward returns 0.
        this.current++;
        return this.current <= this.count ? this.step + 1 : 0;
    }
}
