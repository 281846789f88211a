package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.PointRecord;
import java.awt.Point;

/**
 * Record that sets the context's viewport origin from its point when rendered. It reports type
 * code 523.
 */
public final class ViewportOriginRecord extends PointRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ViewportOriginRecord" /> class.
    /// </summary>
    public ViewportOriginRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ViewportOriginRecord" /> class with point.
    /// </summary>
    /// <param name="X">The X.</param>
    /// <param name="Y">The Y.</param>
    public ViewportOriginRecord(int X, int Y) {
        super();
        this.point = new Point(X, Y);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 523;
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
        // The origin is set before the base render runs, so that step already sees the new origin.
        context.setViewportOrigin(this.point);
        super.render(context, metafile, recordIndex);
    }
}
