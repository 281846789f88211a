/*
 * Supplies per-period values to a RangeSetIterator walk over a cell's revision timeline. When the
 * cell's KIND is 8, computeRange sums the values of the cell's own TextElement2 items that overlap
 * the period, after filtering them by a spacing code chosen from the int argument. For any other
 * KIND, it asks the cell's engine to build a segment for the period and returns that segment's
 * value. The date and dimension constructor arguments are passed on through copy() rather than
 * directly.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.runtime.helpers.Operators;

import java.util.Iterator;

final class CellFunctionEvaluator extends RangeSetIterator
{
    private final Cell5 cell;

    public CellFunctionEvaluator(Cell5 cell2, RevisionTree timeline, int revisionId, DateValue anchor, DateValue residual, Dimension2 referenceX, int index)
    {
        super(timeline, revisionId, anchor.copy(), residual.copy(), referenceX.copy(), index);
        // The cell is kept so that computeRange can read its KIND, items and engine on every call.
        this.cell = cell2;
    }

    @Override
    protected EnumValue computeRange(DateValue periodCount, DateValue tail, int value)
    {
        // The sum starts from a copy of zero, so a period with no matching items yields zero.
        EnumValue result = EnumValue.ZERO.copy();
        // KIND picks the strategy: 8 sums the item list directly, and every other value delegates
        // to the engine.
        switch (cell.getNumber(CellKey.KIND.getKeyId()).intValue())
        {
            case 8:
            {
                // value selects the spacing filter, and a value outside 0 to 3 makes selectCells
                // throw before any item is read.
                Iterator enumerator = selectCells(cell.getCellCollection(), value).getEnumerator();
                try
                {
                    while (enumerator.hasNext())
                    {
                        TextElement2 valuation = (TextElement2) enumerator.next();
                        // Only elements overlapping the requested range are summed.
                        if (!DateValue.isAfter(valuation.getEnd(), tail) && !DateValue.isAfter(periodCount, valuation.getStart()))
                        {
                            result = EnumValue.add(result, valuation.toValue());
                        }
                    }
                }
                finally
                {
                    // Closing happens in finally and only for a CloseableIterator, so an exception
                    // while summing still closes such an iterator.
                    if (Operators.isInstanceOf(enumerator, CloseableIterator.class))
                    {
                        ((CloseableIterator) enumerator).close();
                    }
                }
                break;
            }
            default:
                // The engine's segment for the period is converted to an EnumValue and returned as
                // is, without filtering by spacing.
                result = cell.getEngine().buildSegment(periodCount.copy(), tail.copy()).toEnumValue();
                break;
        }
        return result;
    }

    /**
     * Maps a selector to a filter on item spacing: 0 keeps spacing 2, 1 keeps spacing 1, 2 keeps
     * spacing 1 or 3, and 3 keeps spacing 3. Any other selector throws
     * ArgumentOutOfRangeException2, and the result comes from createView.
     */
    private ItemCollection<TextElement2> selectCells(ObservableItemCollection cells, int spacing)
    {
        Predicate filter = null;
        switch (spacing)
        {
            case 0:
                filter = new Predicate()
                {
                    public boolean matches(TextElement2 r)
                    {
                        return r.getSpacing() == 2;
                    }

                    @Override
                    public boolean accept(Object o) {
                        return matches((TextElement2) o);
                    }
                };
                break;
            case 1:
                filter = new Predicate()
                {
                    public boolean matches(TextElement2 r)
                    {
                        return r.getSpacing() == 1;
                    }

                    @Override
                    public boolean accept(Object o) {
                        return matches((TextElement2) o);
                    }
                };
                break;
            case 2:
                filter = new Predicate()
                {
                    public boolean matches(TextElement2 r)
                    {
                        // Selector 2 is the only one that accepts two spacing codes.
                        return r.getSpacing() == 1 ||
                            r.getSpacing() == 3;
                    }

                    @Override
                    public boolean accept(Object o) {
                        return matches((TextElement2) o);
                    }
                };
                break;
            case 3:
                filter = new Predicate()
                {
                    public boolean matches(TextElement2 r)
                    {
                        return r.getSpacing() == 3;
                    }

                    @Override
                    public boolean accept(Object o) {
                        return matches((TextElement2) o);
                    }
                };
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[] { }));
        }
        return cells.createView(filter);
    }
}
