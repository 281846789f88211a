package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.PointRecord;

/**
 * Point record whose render passes x and y to moveViewport. Its type code is 527.
 */
public final class ViewportScaleRecord extends PointRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ViewportScaleRecord" /> class.
    /// </summary>
    public ViewportScaleRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ViewportScaleRecord" /> class with point.
    /// </summary>
    /// <param name="X">The X.</param>
    /// <param name="Y">The Y.</param>
    public ViewportScaleRecord(int X, int Y) {
        super(X, Y);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 527;
    }

    /// <summary>
    /// Render record.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="metafile">The metafile.</param>
    /// <param name="recordIndex">Index of the record.</param>
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // x and y go through unchanged as two separate ints, and point must be non-null here. The
        // context is updated before the base render runs.
        context.moveViewport(this.point.x, this.point.y);
        super.render(context, metafile, recordIndex);
    }
}
