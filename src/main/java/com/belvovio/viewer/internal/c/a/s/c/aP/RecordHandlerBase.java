package com.belvovio.viewer.internal.c.a.s.c.aP;

import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;

/**
 * Abstract base that only passes the rendering context on to StrategyRenderer and adds no
 * behaviour.
 */
public abstract class RecordHandlerBase extends StrategyRenderer {
    /// <summary>
    /// Initializes a new instance of the <see cref="RecordHandlerBase"/> class.
    /// </summary>
    /// <param name="context">The rendering context.</param>
    protected RecordHandlerBase(PlusRecordContext context) {
        super(context);
    }
}
