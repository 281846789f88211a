package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/// <summary>
/// The default block
/// </summary>
/// <seealso cref="PageSelection" />
public class DefaultBlock extends PageSelection {
    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultBlock"/> class.
    /// </summary>
    public DefaultBlock() {
        // Every constructor only forwards to the matching PageSelection constructor. The one
        // behaviour this class adds is the empty onModeChange override, so a mode change does no
        // extra work here.
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultBlock"/> class.
    /// </summary>
    /// <param name="values">The parameters.</param>
    public DefaultBlock(int[] values) {
        super(values);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultBlock"/> class.
    /// </summary>
    /// <param name="parameters">The parameters.</param>
    /// <param name="borders">The borders.</param>
    public DefaultBlock(int[] parameters, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 borders) {
        super(parameters, borders);
    }

    /**
     * Initializes a new instance of the {@link DefaultBlock} class.
     *
     * @param segment The segment.
     */
    public DefaultBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageRange segment) {
        super(segment);
    }

    /**
     * Initializes a new instance of the {@link DefaultBlock} class.
     *
     * @param range The range.
     * @param areas The areas.
     */
    public DefaultBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageRange range, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 areas) {
        super(range, areas);
    }

    /**
     * Initializes a new instance of the {@link DefaultBlock} class.
     *
     * @param ranges The ranges.
     */
    public DefaultBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageRange[] ranges) {
        super(ranges);
    }

    /**
     * Initializes a new instance of the {@link DefaultBlock} class.
     *
     * @param ranges The ranges.
     * @param areas  The areas.
     */
    public DefaultBlock(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageRange[] ranges, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 areas) {
        super(ranges, areas);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultBlock"/> class.
    /// </summary>
    /// <param name="mode">The mode.</param>
    public DefaultBlock(int mode) {
        // If PageSelection's constructor invokes onModeChange, Java dispatches to the empty
        // override in this class even during construction.
        super(mode);
    }


    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultBlock"/> class.
    /// </summary>
    /// <param name="mode">The mode.</param>
    /// <param name="rects">The rects.</param>
    public DefaultBlock(int mode, Rectangle2 rects) {
        // Mode and rectangle are passed on unchanged; no check is made here.
        super(mode, rects);
    }

    /// <summary>
    /// Ignores the mode change.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    protected void onModeChange(int value) {
        // Do nothing
    }
}
