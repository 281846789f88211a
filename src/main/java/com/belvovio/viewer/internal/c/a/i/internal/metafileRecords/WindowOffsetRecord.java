package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.PointRecord;

/**
 * Point record that renders as a moveTo on the context, with type code 532.
 */
public final class WindowOffsetRecord extends PointRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="WindowOffsetRecord" /> class.
    /// </summary>
    public WindowOffsetRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="WindowOffsetRecord" /> class with point.
    /// </summary>
    /// <param name="X">The X.</param>
    /// <param name="Y">The Y.</param>
    public WindowOffsetRecord(int X, int Y) {
        // Unlike WindowOriginRecord, this passes X and Y to the base constructor.
        super(X, Y);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 532;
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
        // this.point is dereferenced here, so it must be non-null when render runs. It is set by
        // readFrom or by the two-argument constructor.
        context.moveTo(this.point.x, this.point.y);
        super.render(context, metafile, recordIndex);
    }
}
