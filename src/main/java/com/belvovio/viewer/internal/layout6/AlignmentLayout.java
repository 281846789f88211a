/*
 * Places each text row horizontally and returns the row's starting point at the given y. The
 * horizontal placement follows an alignment code read from the row's first TextRun or MeasuredBox
 * item. The two corner points passed to the constructor are copied into fields, and their x
 * coordinates act as the left and right edges. Centring uses getFont().getWidth() instead of those
 * edges.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.bcl.layout.LayoutArea;
import com.belvovio.viewer.internal.layout6.bcl.system.Disposable;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

final class AlignmentLayout extends LayoutVisitor
{
    private final FloatPoint leftBound = new FloatPoint();

    private final FloatPoint rightBound = new FloatPoint();

    public AlignmentLayout
    (
        final LayoutBuilder tracker,
        final ViewerContext context,
        final LayoutArea node,
        final FloatPoint c1,
        final FloatPoint c2
    )
    {
        super(tracker, context, node);

        c1.copyTo(leftBound);
        c2.copyTo(rightBound);
    }

    /**
     * Scans items in order and stops at the first TextRun, using its start, or the first
     * MeasuredBox, using its width. A null row, null items or no matching item yields 1. The
     * enumerator is disposed when it is Disposable.
     */
    private static int resolveAlignment(TextLine row)
    {
        if (row == null || row.getItems() == null)
        {
            return 1;
        }

        Iterator iterator = row.getItems().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                FeatureMarker item = (FeatureMarker)iterator.next();
                TextRun s = TypeHelper.coerce(item, TextRun.class);
                if (s != null)
                {
                    return s.getStart();
                }

                MeasuredBox word = TypeHelper.coerce(item, MeasuredBox.class);
                if (word != null)
                {
                    return word.getWidth();
                }
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return 1;
    }

    @Override
    protected FloatPoint layoutRow(TextLine row, float y)
    {
		// Codes 0 and 1 go left; 2 centres, e.g. width 600 and row size 200 give x = 200; 3
		// right-aligns, e.g. right x 500 minus row 120 gives 380; any other code throws.
		switch (resolveAlignment(row))
		{
		    case 0:
            case 1:
				return new FloatPoint(this.leftBound.getX(), y);

		    case 2:
				return new FloatPoint((getFont().getWidth() - row.getSize().getValue()) / 2.0F, y);

		    case 3:
				return new FloatPoint(this.rightBound.getX() - row.getSize().getValue(), y);

		    default:
                throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[] {}));
		}
    }
}
