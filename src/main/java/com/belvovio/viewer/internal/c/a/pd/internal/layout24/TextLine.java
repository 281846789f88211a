/*
 * Holds one line of content nodes. A line is measured as the sum of its element widths and the
 * height of its tallest element, and it can carry justification state. The four-argument
 * constructor stores a mode code, the remaining difference, and stretch and shrink values.
 * adjustPosition either moves the line's X and Y by a shift or, under code 70, shrinks the
 * difference and rescales the variation, which applyJustify passes to every element. If no element
 * changes during justification, the state is dropped: getDiff then returns 0 and adjustPosition
 * does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class TextLine extends ContentItem {
    private int offset = 0;

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public TextLine() {
    }

    /**
     * The first argument is stored as Justification.width, but adjustPosition and applyJustify
     * only compare it with fixed codes.
     */
    public TextLine(int width, int diff, int stretch, int shrink) {
        this.justification = new Justification(width, diff, stretch, shrink);
    }

    /**
     * Lines without justification report 0, including lines whose justification applyJustify
     * dropped.
     */
    public int getDiff() {
        return (this.justification != null)
                ? this.justification.diff
                : 0;
    }

    /**
     * Items that are not ContentNode are ignored without error; nodes are appended and given this
     * line as parent.
     */
    @Override
    public void addChild(ContentItem item) {
        // Lines can host elements only
        if (TypeHelper.isInstanceOf(item, ContentNode.class)) {
            this.addElement((ContentNode) item);
            ((ContentNode) item).setParent(this);
        }
    }

    public void addElement(ContentNode element) {
        this.elements.addItem(element);
    }

    public GenericList<ContentNode> getElements() {
        return this.elements;
    }

    /**
     * Only elements with no parent are claimed by this line, and elements that already have a
     * parent keep it. The list is stored by reference, so later changes to it show up in the line.
     */
    public void setElements(GenericList<ContentNode> value) {
        Iterator iterator = value.iterator();
        try {
            while (iterator.hasNext()) {
                ContentNode element = (ContentNode) iterator.next();
                if (element.getParent() == null) {
                    element.setParent(this);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.elements = value;
    }

    public void computeSize() {
        int height = 0;
        int width = 0;

        for (int i = 0; i < this.elements.size(); i++) {
            ContentNode element = this.elements.get_Item(i);
            height = MathHelper.max(height, element.getLineHeight());
            width += element.getAdvanceWidth();
        }

        this.setHeight(height);
        this.setWidth(width);
    }

    public void adjustPosition(int shift) {
        int x = this.getX();
        int y = this.getY();
        // Without justification the line stays where it is, and the switch is not reached even for
        // unknown codes.
        if (this.justification == null) {
            return;
        }

        switch (this.justification.width) {
            case 251:
            case 23:
                // Codes 251 and 23 move both coordinates back by half the shift using integer
                // division, so a shift of 5 moves each by 2.
                this.setProperty(PropertyKeys.X, x - shift / 2);
                this.setProperty(PropertyKeys.Y, y - shift / 2);
                break;
            case 73:
                this.setProperty(PropertyKeys.Y, y - shift);
                break;
            case 120:
                this.setProperty(PropertyKeys.X, x - shift);
                break;
            case 70:
                // Scale the variation by the share of the difference that remains
                this.justification.variation *= (double) ((float) (this.justification.diff - shift) / this.justification.diff);
                this.justification.diff -= shift;
                // Justification that was already applied is applied again at once with the new
                // variation, which applyJustify then resets to 1.
                if (this.justification.applied) {
                    this.applyJustify();
                }

                break;
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Expects justification to be non-null. Every element is justified because |= does not
     * short-circuit, and the line keeps its state only if at least one element reported a change.
     */
    public void applyJustify() {
        if (this.justification.width == 70) {
            // handle justify layout mode only!
            boolean isModified = false;
            for (int i = 0; i < this.elements.size(); i++) {
                isModified |= this.elements.get_Item(i).justify(this.justification.variation, this.justification.stretch,
                        this.justification.shrink);
            }

            if (!isModified) {
                // Dropping the state turns later adjustPosition calls into no-ops and makes
                // getDiff return 0.
                this.justification = null;
            } else {
                if (!this.justification.applied) {
                    this.justification.applied = true;
                }

                // The variation has been used, so it returns to the neutral factor 1 until
                // adjustPosition rescales it.
                this.justification.variation = 1;
            }
        }
    }

    @Override
    public Size2 measure(boolean reset) {
        // Works on a copy so that EMPTY itself is never changed by the updates below.
        Size2 metric = Size2.EMPTY.copy();
        if (this.elements != null) {
            Size2 next;
            Iterator iterator = this.elements.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each child is measured with the same reset flag; widths add up and the
                    // height is the tallest child's.
                    next = ((ContentItem) iterator.next()).measure(reset).copy();
                    metric.setWidth(metric.getWidth() + next.getWidth());
                    metric.setHeight(MathHelper.max(next.getHeight(), metric.getHeight()));
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The margin widens the line but does not change its height: children of 30x10 and 20x14
        // with a margin of 5 give 55x14.
        if (this.hasProperty(PropertyKeys.Margin)) {
            metric.setWidth(metric.getWidth() + (int) this.getProperty(PropertyKeys.Margin));
        }

        return metric;
    }

    /**
     * Starts empty, so computeSize on a new line gives 0 by 0; setElements replaces the list with
     * the caller's.
     */
    private GenericList<ContentNode> elements = new GenericList<ContentNode>();
    /**
     * Mutable justification state holding the mode code, the remaining difference, the stretch and
     * shrink passed to each element, a variation factor starting at 1, and a flag set once
     * applyJustify has changed an element.
     */
    private static class Justification {
        public int width;
        public int diff;
        public int stretch;
        public int shrink;
        public double variation;
        public boolean applied;

        public Justification(int width, int diff, int stretch, int shrink) {
            this.width = width;
            this.diff = diff;
            this.stretch = stretch;
            this.shrink = shrink;
            this.variation = 1;
            this.applied = false;
        }

        /**
         * Lists diff, variation, stretch and shrink after the class name, leaving out the mode
         * code and the applied flag.
         */
        @Override
        public String toString() {
            return StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), ": diff=",
                    IntParser.toString(this.diff), ", variation=",
                    DoubleHelper.toString(this.variation), ", stretch=", IntParser.toString(this.stretch),
                    ", shrink=", IntParser.toString(this.shrink)});
        }
    }

    /**
     * Null means the line has no justification, either because the no-argument constructor built
     * it or because applyJustify found nothing to change.
     */
    private Justification justification = null;
}
