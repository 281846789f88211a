/*
 * Picks one cell from the children of a tree node and returns that cell's display text. For each
 * child it looks up the cell named by the context's qualified name. When that cell is absent, it
 * creates a reference cell and registers it with the SortedItems. Each candidate is a freshly
 * built copy, and the current pick is updated by a containment-then-compare rule.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.bcl.system.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.layout6.bcl.system.StringHelper;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;

import java.util.Iterator;

final class PointSelector implements ColorBlend
{
    private final CellType context;
    private final SortedItems comparator;

    public PointSelector(CellType context, SortedItems comparator)
    {
        this.context = context;
        this.comparator = comparator;
    }

    @Override
    public final Object transform(TreeNode2 records)
    {
        Cell peek = null;

        Iterator iterator = records.getChildren().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                Cell point = ((TreeNode2)iterator.next()).getNode().findCell(this.context.getQualifiedName());

                if (point == null)
                {
                    // A missing cell is replaced by one made from the context, and that cell is
                    // added to the comparator's items.
                    point = context.createRef();
                    comparator.add(point);
                }

                Cell clonedPoint = copyPoint(point);

                // The first candidate always becomes the pick. A later candidate wins only if it
                // is not contained and either the current pick is contained or the pick compares
                // lower. So among uncontained cells the larger one wins.
                if (peek == null)
                {
                    peek = clonedPoint;
                }
                else if (!comparator.contains(clonedPoint) && (comparator.contains(peek) || comparator.compare(peek, clonedPoint) < 0))
                {
                    peek = clonedPoint;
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

        // No children means no pick and a null result.
        return peek != null ? peek.computeDisplayText() : null;
    }

    // Creates a point of the same type holding a copy of the value.
    private static Cell copyPoint(Cell p)
    {
        // The new type carries only the category of the source type.
        CellType r = new CellType();
        r.setCategory(p.getType().getCategory());

        Cell point = new Cell();
        point.setType(r);

        // Only the field matching the category is copied: 1 and 6 copy content, 2, 4 and 7 copy
        // rich, 3 copies amount, 5 copies the boolean, and 8 copies display text. Any other
        // category throws with its name formatted through PositiveRangeValues.
        switch (p.getType().getCategory())
        {
            case 1:
            case 6:
                point.setContent(p.getContent().copy());
                break;

            case 2:
            case 4:
            case 7:
                point.setRich(p.getRich().copy());
                break;

            case 3:
                point.setAmount(p.getAmount().copy());
                break;

            case 5:
                point.setBoolValue(p.getBoolValue());
                break;

            case 8:
                point.setDisplayText(p.getDisplayText());
                break;

            default:
                throw new InvalidOperationException2(StringHelper.concatStrings(new String[] {StringDecoder.decode(new byte[] {}), EnumFormatter.formatEnum(PositiveRangeValues.class, p.getType().getCategory())}));
        }

        return point;
    }
}
