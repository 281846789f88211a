/*
 * Sizes the cells of a row before this container lays itself out. When the context width is
 * nonzero and the parent sits inside a LineBoxLayout, layoutContent lays out the line box's
 * parent, turns its measured width into a LayoutCell limit and target, and passes the single row
 * to distributeRows. distributeRows picks EqualDistributor when the measured widths fit the
 * container and ProportionalDistributor otherwise. It then repeats distribution and clamping to
 * each cell's start and end rules until every cell is done, and writes the results as property
 * 3584 on the rules. layoutContent next writes a second value to property 3584 on each cell's
 * style, calls updateLayout and finishes with the base class layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l45v;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.l42h.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BlockContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LineBoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Block container whose layoutContent rewrites row cell widths and then delegates to
 * BlockContainerBox.
 */
public class CellLayout extends BlockContainerBox {
    public CellLayout(Element ownerElement) {
        super(ownerElement);
    }

    /**
     * Sizing runs only when context.getWidth() is nonzero and the parent's parent is a
     * LineBoxLayout; in every other case the method just returns the base layout.
     */
    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int firstSectionIndex) {
        // A zero width skips all measuring and writing, so the base layout runs on the properties
        // as they already are.
        if (context.getWidth() != 0) {
            // Adjust spacing
            BoxLayout boxLayout = (BoxLayout) this.getParent();
            boxLayout.setAvailableWidth(context.getWidth());

            // The line box's total spacing and frame-break flag feed the measurement of each cell
            // below.
            if (boxLayout.getParent() instanceof LineBoxLayout) {
                LineBoxLayout lineBoxLayout = (LineBoxLayout) boxLayout.getParent();
                Box box = lineBoxLayout.getParent();

                // Holds one LayoutCell per visited box, in visiting order; this list is the only
                // row handed to distributeRows.
                GenericList<LayoutCell> cells = new GenericList<LayoutCell>();
                while (box != null) {
                    LayoutCell item = new LayoutCell(box);
                    cells.addItem(item);

                    // Each box is laid out in a new LayoutContext built from context with the same
                    // width. Only the content of the first returned flow item is measured, and the
                    // width is read from the LengthValue in the returned pair.
                    LayoutContext column = new LayoutContext(context);
                    column.setWidth(context.getWidth());
                    GenericList<FlowItem> measures = box.layoutContent(column, firstSectionIndex);
                    GenericList<FlowItem> flow = new GenericList<FlowItem>();
                    flow.addItem(measures.get_Item(0).getContent());
                    KeyValuePair2 size = FragmentUtils.measureLineBoxes(
                            column.getBounds(),
                            lineBoxLayout.getLayout().getTotalSpacing(),
                            lineBoxLayout.getLayout().isAtFrameBreak(),
                            flow
                    );
                    int limit;
                    // The limit inverts LayoutCell.computeOuterSize: the measured width minus the
                    // left and right margins, and minus the min-width left space unless
                    // getRightBorder() is 220. This makes getInnerSize and getMinSize return the
                    // measured width. Example: width 200, margins 10 and 10, left space 5 give 175
                    // in the non-220 case, and 175 + 10 + 10 + 5 = 200.
                    if (item.getElement().getLayout().getRightBorder() == 220) {
                        limit = ((LengthValue) size.getValue()).width - item.getElement().getLayout().getMargins().left.resolve(item.getElement()) - item.getElement().getLayout().getMargins().right.resolve(item.getElement());
                    } else {
                        limit = ((LengthValue) size.getValue()).width - item.getElement().getLayout().getMargins().left.resolve(item.getElement()) - item.getElement().getLayout().getMargins().right.resolve(item.getElement()) - item.getElement().getLayout().getMinWidth().getLeftSpace(false, item.getElement());
                    }

                    // Limit and target start equal; the distributors then move current away from
                    // target while limit keeps the measured value.
                    item.setLimit(limit);
                    item.setTarget(limit);
                    box = lineBoxLayout.getParent();
                }


                // distributeRows takes a list of rows, so the single row is wrapped, and the
                // context width is the space that row must fill.
                GenericList<GenericList<LayoutCell>> list = new GenericList<GenericList<LayoutCell>>();
                list.addItem(cells);
                distributeRows(list, context.getWidth());
                // width becomes the largest sum of padding, top margin, bottom margin and
                // min-width right space over all cells. Example: cells giving 10+2+3+4 = 19 and
                // 5+1+1+0 = 7 give 19.
                int width = 0;
                Iterator<LayoutCell> widthIterator = cells.iterator();
                try {
                    while (widthIterator.hasNext()) {
                        Box t = widthIterator.next().getElement();
                        width = MathHelper.max(width, t.getPadding() + t.getLayout().getMargins().top.resolve(t) + t.getLayout().getMargins().bottom.resolve(t) + t.getLayout().getMinWidth().getRightSpace(false, t));
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable, and this runs
                    // even if the loop throws; every iteration in these files repeats this
                    // pattern.
                    if (TypeHelper.isInstanceOf(widthIterator, Disposable.class)) {
                        ((Disposable) widthIterator).dispose();
                    }
                }

                Iterator<LayoutCell> cellIterator = cells.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        LayoutCell cell = cellIterator.next();
                        int obj;
                        // Each cell gets the shared width minus its own top and bottom margins,
                        // and also minus its right space unless getRightBorder() is 220. Example:
                        // width 19, margins 1 and 1, right space 0 give 17. The value goes through
                        // getStyle(), whereas distributeRows writes through getRules().
                        if (cell.getElement().getLayout().getRightBorder() == 220) {
                            obj = width - cell.getElement().getLayout().getMargins().top.resolve(cell.getElement()) - cell.getElement().getLayout().getMargins().bottom.resolve(cell.getElement());
                        } else {
                            obj = width - cell.getElement().getLayout().getMargins().top.resolve(cell.getElement()) - cell.getElement().getLayout().getMargins().bottom.resolve(cell.getElement()) - cell.getElement().getLayout().getMinWidth().getRightSpace(false, cell.getElement());
                        }
                        cell.getElement().getLayout().getStyle().setProperty(3584, LengthFactory.of((double) obj), false);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(cellIterator, Disposable.class)) {
                        ((Disposable) cellIterator).dispose();
                    }
                }
                // Runs once, after every cell's properties are written and before the base class
                // lays out the content.
                this.updateLayout();
            }
        }

        return super.layoutContent(context, firstSectionIndex);
    }

    /**
     * For each row, settles every cell's current size by distributing the row's free space and
     * clamping each cell to its start and end rules, then writes current to property 3584 of the
     * cell's rules. Cells must arrive with done false, because a done cell is neither
     * redistributed nor clamped.
     */
    private void distributeRows(GenericList<GenericList<LayoutCell>> rows, int container) {
        Iterator<GenericList<LayoutCell>> rowIterator = rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                GenericList<LayoutCell> row = rowIterator.next();
                // measure is the sum of inner sizes, which for cells built in layoutContent equals
                // the sum of measured widths. Below container, EqualDistributor adds space;
                // otherwise ProportionalDistributor removes it. Example: widths 100 and 150 in a
                // container of 300 choose EqualDistributor.
                int measure = 0;
                Iterator<LayoutCell> sizeIterator = row.iterator();
                try {
                    while (sizeIterator.hasNext())
                        measure += sizeIterator.next().getInnerSize();
                } finally {
                    if (TypeHelper.isInstanceOf(sizeIterator, Disposable.class)) {
                        ((Disposable) sizeIterator).dispose();
                    }
                }
                SpaceDistributor sizer;
                if (measure < container)
                    sizer = new EqualDistributor();
                else
                    sizer = new ProportionalDistributor();
                // Every cell is registered with the distributor before the first distribution.
                Iterator<LayoutCell> addIterator = row.iterator();
                try {
                    while (addIterator.hasNext())
                        sizer.addCell(addIterator.next());
                } finally {
                    if (TypeHelper.isInstanceOf(addIterator, Disposable.class)) {
                        ((Disposable) addIterator).dispose();
                    }
                }
                // Taken once, while no cell is done, so it is container minus the sum of min
                // sizes, and it stays fixed for the whole loop. Example: min sizes 100 and 150 in
                // 300 give 50.
                int remaining_space = remainingSpace(row, container);
                // Each pass distributes, clamps and marks some cells done; the loop ends only on a
                // pass that starts with every cell done, and that pass writes the results.
                for (; ; ) {
                    boolean finished = true;
                    Iterator<LayoutCell> doneIterator = row.iterator();
                    try {
                        while (doneIterator.hasNext()) {
                            if (!doneIterator.next().done) {
                                finished = false;
                                break;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(doneIterator, Disposable.class)) {
                            ((Disposable) doneIterator).dispose();
                        }
                    }
                    // Results are written only once all cells are done, so the passes that change
                    // current never write properties.
                    if (finished) {
                        Iterator<LayoutCell> applyIterator = row.iterator();
                        try {
                            while (applyIterator.hasNext()) {
                                LayoutCell item = applyIterator.next();
                                LengthFactory valueToApply = LengthFactory.of((double) item.getCurrent());
                                item.getElement().getLayout().getRules().setProperty(3584, valueToApply, false);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(applyIterator, Disposable.class)) {
                                ((Disposable) applyIterator).dispose();
                            }
                        }
                        break;
                    }
                    // Recomputed on every pass: done cells count their outer size from current,
                    // the rest their min size from target, so sizes already fixed shrink the space
                    // left.
                    int remaining = remainingSpace(row, container);
                    measure = 0;
                    Iterator<LayoutCell> measureIterator = row.iterator();
                    try {
                        while (measureIterator.hasNext()) {
                            LayoutCell item = measureIterator.next();
                            if (!item.done)
                                measure += sizer.measure(item);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(measureIterator, Disposable.class)) {
                            ((Disposable) measureIterator).dispose();
                        }
                    }
                    // measure is an int, so measure < 1 means the unfinished cells' measures sum
                    // to zero or less. In that case remaining is replaced by remaining_space *
                    // measure whenever that is smaller in absolute value. Example: measure 0 and
                    // remaining 30 make remaining 0.
                    if ((measure < 1) && (MathHelper.abs(remaining_space * measure) < MathHelper.abs(remaining)))
                        remaining = remaining_space * measure;
                    // Distribute again
                    sizer.distribute(row, remaining);
                    // Check rules, update the done flags
                    int offset = 0;
                    Iterator<LayoutCell> ruleIterator = row.iterator();
                    try {
                        while (ruleIterator.hasNext()) {
                            LayoutCell item = ruleIterator.next();
                            if (!item.done) {
                                // assigned is reset for each unfinished cell. current is then
                                // clamped down to the start rule value and up to the end rule
                                // value where those rules are not none, so assigned is positive
                                // after a clamp down and negative after a clamp up. Example:
                                // current 120 with start 100 gives 100 and assigned 20; current 40
                                // with end 50 gives 50 and assigned -10.
                                item.assigned = 0;
                                if (!item.getElement().getLayout().getRules().getStartRule(item.getElement()).isNone() && (item.getCurrent() > item.getElement().getLayout().getRules().getStartRule(item.getElement()).getValue().resolve(item.getElement()))) {
                                    item.assigned += (item.getCurrent() - item.getElement().getLayout().getRules().getStartRule(item.getElement()).getValue().resolve(item.getElement()));
                                    item.setCurrent(item.getElement().getLayout().getRules().getStartRule(item.getElement()).getValue().resolve(item.getElement()));
                                }
                                if (!item.getElement().getLayout().getRules().getEndRule(item.getElement()).isNone() && (item.getCurrent() < item.getElement().getLayout().getRules().getEndRule(item.getElement()).getValue().resolve(item.getElement()))) {
                                    item.assigned -= (item.getElement().getLayout().getRules().getEndRule(item.getElement()).getValue().resolve(item.getElement()) - item.getCurrent());
                                    item.setCurrent(item.getElement().getLayout().getRules().getEndRule(item.getElement()).getValue().resolve(item.getElement()));
                                }
                                // offset sums assigned over unfinished cells, so clamps in
                                // opposite directions can cancel each other.
                                offset += item.assigned;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(ruleIterator, Disposable.class)) {
                            ((Disposable) ruleIterator).dispose();
                        }
                    }
                    // A zero offset marks every cell done, and the next pass writes the results.
                    if (offset == 0) {
                        Iterator<LayoutCell> allIterator = row.iterator();
                        try {
                            while (allIterator.hasNext())
                                allIterator.next().done = true;
                        } finally {
                            if (TypeHelper.isInstanceOf(allIterator, Disposable.class)) {
                                ((Disposable) allIterator).dispose();
                            }
                        }
                        continue;
                    }
                    // A positive offset fixes only the cells raised to their end rule (assigned <
                    // 0); the others are redistributed on the next pass.
                    if (offset > 0) {
                        Iterator<LayoutCell> shrunkIterator = row.iterator();
                        try {
                            while (shrunkIterator.hasNext()) {
                                LayoutCell item = shrunkIterator.next();
                                if (item.assigned < 0)
                                    item.done = true;
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(shrunkIterator, Disposable.class)) {
                                ((Disposable) shrunkIterator).dispose();
                            }
                        }
                        continue;
                    }
                    // A negative offset fixes only the cells cut down to their start rule
                    // (assigned > 0).
                    Iterator<LayoutCell> grownIterator = row.iterator();
                    try {
                        while (grownIterator.hasNext()) {
                            LayoutCell item = grownIterator.next();
                            if (item.assigned > 0)
                                item.done = true;
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(grownIterator, Disposable.class)) {
                            ((Disposable) grownIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(rowIterator, Disposable.class)) {
                ((Disposable) rowIterator).dispose();
            }
        }
    }

    /**
     * Returns total minus each done cell's outer size from current and each open cell's min size
     * from target; the result can be negative. Example: total 300, a done cell with outer size 120
     * and an open cell with min size 150 give 30.
     */
    private int remainingSpace(GenericList<LayoutCell> list, int total) {
        int remaining = total;
        Iterator<LayoutCell> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutCell item = iterator.next();
                if (item.done)
                    remaining -= item.getOuterSize();
                else
                    remaining -= item.getMinSize();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return remaining;
    }
}
