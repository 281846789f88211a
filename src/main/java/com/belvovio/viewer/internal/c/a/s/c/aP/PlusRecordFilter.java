package com.belvovio.viewer.internal.c.a.s.c.aP;

import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;

/**
 * Abstract base that only passes the rendering context on to StrategyRenderer and adds no
 * behaviour.
 */
public abstract class PlusRecordFilter extends StrategyRenderer {
    /// <summary>
    /// Initializes a new instance of the <see cref="PlusRecordFilter"/> class.
    /// </summary>
    /// <param name="context">The rendering context.</param>
    protected PlusRecordFilter(PlusRecordContext context) {
        super(context);
    }
}
