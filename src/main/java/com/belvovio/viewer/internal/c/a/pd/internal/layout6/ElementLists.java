/*
 * Static helpers over lists of layout items for line fitting: they sum the lengths of the elements
 * the items carry, test a running sum against a limit, check how the first item starts, and search
 * by index for breaks and narrow indents. The fitting check also changes the list while it walks
 * it. It widens narrow indents and child minimums, and it inserts an indent where a break comes
 * directly before a move, so callers see the changed list afterwards. Measuring uses a list cursor
 * and stops after a computed item count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class ElementLists {
    private ElementLists() {
    }

    /**
     * Uses the spacing's value as the limit, so it behaves exactly like the int overload.
     */
    public static boolean fitsWithin(GenericList<LayoutItem> list, Spacing spacing) {
        return fitsWithin(list, spacing.getValue());
    }

    public static boolean fitsWithin(GenericList<LayoutItem> list, int maximum) {
        return fitsWithinDirection(list, maximum, false);
    }

    /**
     * Walks from the last item toward the first, so the changes are applied from the end, and an
     * early false leaves the items nearer the start unchanged.
     */
    public static boolean fitsWithinReverse(GenericList<LayoutItem> list, int maximum) {
        return fitsWithinDirection(list, maximum, true);
    }

    /**
     * Returns false as soon as the running sum reaches maximum, so an exact fit fails: with
     * maximum 10 and lengths 4 then 6 the sum becomes 10 and the result is false. An empty list
     * returns true. Indents and child requests add nothing to the sum and are only raised to
     * IndentItem.MIN_WIDTH.
     */
    private static boolean fitsWithinDirection(GenericList<LayoutItem> list, int maximum, boolean reverse) {
        int value = 0;
        // Reverse mode starts the cursor past the last item, so the first previous() yields that
        // item.
        int index = reverse ? list.size() : 0;
        Cursor cursor = new ListCursor<LayoutItem>(list, index);
        while (reverse ? cursor.hasPrevious() : cursor.hasNext()) {
            ElementBase current = reverse ? ((LayoutItem) cursor.previous()).getElement() : ((LayoutItem) cursor.next()).getElement();
            if (current.isIndent()) {
                IndentItem indent = (IndentItem) current;
                if (indent.getWidth() < IndentItem.MIN_WIDTH) {
                    // The replacement copies value, skipped flag, owner and end flag and raises
                    // only the width; writing it through the cursor changes the list itself.
                    cursor.set(new IndentItem(indent.getValue(), IndentItem.MIN_WIDTH, indent.isSkipped(), indent.getOwner(), indent.isEnd()));
                }
            } else if (current.isLength()) {
                MoveElement moveElement = (MoveElement) current;
                value += moveElement.getValue();
                // In forward mode the cursor sits after the move, so stepping back once lets the
                // next previous() reach the item before the move; the next() calls that follow
                // restore the position, so the loop resumes after the move.
                if (!reverse) {
                    cursor.previous();
                }
                if (cursor.hasPrevious()) {
                    ElementBase previous = (ElementBase) cursor.previous();
                    cursor.next();
                    if (previous.isBreak()) {
                        // A break directly before a move gets a zero-value indent of minimum width
                        // inserted at the cursor, between the break and the move.
                        cursor.add(new IndentItem(0, IndentItem.MIN_WIDTH, false, null, false));
                    }
                }
                if (!reverse) {
                    cursor.next();
                }
            } else {
                if (current.isContainer()) {
                    if (current instanceof ChildRequest) {
                        ChildRequest request = (ChildRequest) current;
                        if (request.getMinimum() < IndentItem.MIN_WIDTH) {
                            request.setMinimum(IndentItem.MIN_WIDTH);
                        }
                    } else {
                        // A container that is neither a child request nor a ContainerItem adds
                        // nothing.
                        if (current instanceof ContainerItem) {
                            ContainerItem container = (ContainerItem) current;
                            value += container.getMeasure().getLength();
                        }
                    }
                } else {
                    // Any element that is not an indent, move or container is cast to LengthValue
                    // here.
                    LengthValue length = (LengthValue) current;
                    value += length.getValue();
                }
            }
            if (value >= maximum) {
                return false;
            }
        }
        return true;
    }

    /**
     * For an empty list the count is zero and the loop never runs, so the result is 0.
     */
    public static int measure(GenericList<LayoutItem> list) {
        return measure(list, 0, list.size() - 1);
    }

    /**
     * Counts endIndex - startIndex + 1 items from the head of the list and adds the length of each
     * break, length, frame, border or padding element; other elements add 0. A count of zero or
     * less never hits the stop test, so every item is summed. Example: indexes 2 to 4 give a count
     * of 3, so the first three items are added.
     */
    public static int measure(GenericList<LayoutItem> list, int startIndex, int endIndex) {
        Cursor cursor = new ListCursor<LayoutItem>(list);
        int count = endIndex - startIndex + 1;
        int result = 0;
        while (cursor.hasNext()) {
            ElementBase current = ((LayoutItem) cursor.next()).getElement();
            if (current.isBreak()) {
                result += ((LengthValue) current).getValue();
            } else if (current.isLength()) {
                result += ((LengthValue) current).getValue();
            } else if (current.isFrame()) {
                FrameItem frame = (FrameItem) current;
                result += frame.getMeasure().getLength();
            } else if (current.isBorder()) {
                BorderElement border = (BorderElement) current;
                result += border.getMeasure().getLength();
            } else if (current.isPadding()) {
                PaddingItem padding = (PaddingItem) current;
                result += padding.getMeasure().getLength();
            }
            if (--count == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Same walk and count as measure, but only break and length elements contribute, so frames,
     * borders and padding are left out.
     */
    public static int measureSegment(GenericList<LayoutItem> list, int startIndex, int endIndex) {
        Cursor cursor = new ListCursor<LayoutItem>(list);
        int count = endIndex - startIndex + 1;
        int result = 0;
        while (cursor.hasNext()) {
            ElementBase current = ((LayoutItem) cursor.next()).getElement();
            if (current.isBreak()) {
                result += ((LengthValue) current).getValue();
            } else if (current.isLength()) {
                result += ((LengthValue) current).getValue();
            }
            if (--count == 0) {
                break;
            }
        }
        return result;
    }

    public static int measureSegment(GenericList<LayoutItem> list) {
        return measureSegment(list, 0, list.size() - 1);
    }

    /**
     * An item with no children is judged by its own element, otherwise by its first child's
     * element; the first item comes from CollectionHelper.getFirst with no size check here.
     */
    public static boolean isStartAligned(GenericList<LayoutItem> list) {
        LayoutItem key = CollectionHelper.getFirst(list);
        boolean result;
        if (key.isEmpty()) {
            result = key.getElement().isComplete();
        } else {
            result = key.getChildren().get_Item(0).getElement().isComplete();
        }
        return result;
    }

    /**
     * Same test as isStartAligned, but an empty list returns false before any item is read.
     */
    public static boolean isStartAlignedSafe(GenericList<LayoutItem> list) {
        if (list.size() == 0) {
            return false;
        }
        LayoutItem key = list.get_Item(0);
        boolean result;
        if (key.isEmpty()) {
            result = key.getElement().isComplete();
        } else {
            result = key.getChildren().get_Item(0).getElement().isComplete();
        }
        return result;
    }

    /**
     * True when the first entry is an indent narrower than LengthValue.MIN_WIDTH or a child
     * request whose minimum is below that width.
     */
    public static boolean hasIndentOverflow(GenericList<LayoutItem> list) {
        ElementBase first = (ElementBase) CollectionHelper.getFirst(list);
        if (first.isIndent() && ((IndentItem) first).getWidth() < LengthValue.MIN_WIDTH) {
            return true;
        }
        return first instanceof ChildRequest && ((ChildRequest) first).getMinimum() < LengthValue.MIN_WIDTH;
    }

    /**
     * Scans from position down to index 0 inclusive and returns the first index holding a break.
     * It returns -1 when none is found or position is not below the list size. Example: with
     * breaks at 1 and 3, position 5 gives 3.
     */
    public static int findPreviousBreak(GenericList<LayoutItem> list, int position) {
        if (position < list.size()) {
            for (int index = position; index > -1; --index) {
                LengthValue text = TypeHelper.tryCast(list.get_Item(index), LengthValue.class);
                if (null != text && text.isBreak()) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Scans from position up to the last index inclusive and returns the first break index, or -1.
     */
    public static int findNextBreak(GenericList<LayoutItem> list, int position) {
        if (position < list.size()) {
            for (int index = position; index < list.size(); ++index) {
                LengthValue text = TypeHelper.tryCast(list.get_Item(index), LengthValue.class);
                if (null != text && text.isBreak()) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Starts one before position and steps back until an indent narrower than
     * LengthValue.MIN_WIDTH is found. If none is found, the loop leaves index at -1, which is
     * returned; every item checked is cast to LengthValue.
     */
    public static int findPreviousIndent(GenericList<LayoutItem> list, int position) {
        int index = position;
        while (--index >= 0) {
            LengthValue indent = (LengthValue) list.get_Item(index);
            if (indent.isIndent() && indent.getWidth() < LengthValue.MIN_WIDTH) {
                break;
            }
        }
        return index;
    }
}
