/*
 * Line processor that rewrites values before passing the line on: every buffer element equal to
 * the target or to zero becomes the replacement, so target 5 and replacement 9 turn [0, 5, 7] into
 * [9, 9, 7]. The whole buffer is scanned, and the inner processor then gets copies of region,
 * start and end.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;

public class ValueReplacer implements LineProcessor
{
    private final LineProcessor inner;
    private final int target;
    private final int replacement;

    public ValueReplacer(int target, int replacement, LineProcessor inner)
    {
        this.target = target;
        this.replacement = replacement;
        this.inner = inner;
    }

    @Override
    public void process(Rectangle2 region, int[] buffer, Point2 start, Point2 end)
    {
        for (int i = 0; i < buffer.length; ++i)
        {
            if (buffer[i] == target || buffer[i] == 0)
            {
                buffer[i] = replacement;
            }
        }
        inner.process(region.duplicate(), buffer, start.copy(), end.copy());
    }
}
