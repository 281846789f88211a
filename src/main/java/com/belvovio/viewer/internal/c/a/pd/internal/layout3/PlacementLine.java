/*
 * Holds elements as a single row inside the inherited rows builder and pulls each text piece added
 * through add4 onto one shared y. The first text piece added fixes lineY, and later pieces with a
 * different y have their offsets moved to it, so add order decides the row's y. getElement throws
 * when the group has no row, and updateCentroid throws when it has more than one. updateAverage
 * gives the element count of the single row, or zero. getMargin, recompute and getDepth are
 * computed from those elements, and shift moves each of them by one offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layoututil.GeometryUtil;

import java.util.List;

public class PlacementLine extends ElementGroup
{
    /**
     * -1 marks that no text piece has fixed the y yet; a first piece whose y is exactly -1 leaves
     * the marker in place, so the next piece fixes it instead.
     */
    private float lineY;
    private static final float NO_Y = -1.0f;
    
    public PlacementLine() {
        this.lineY = -1.0f;
    }
    
    public PlacementLine(final List<LayoutElement> elements) {
        this.lineY = -1.0f;
        // The list becomes the row directly, bypassing add4, so its text pieces keep their own y
        // and lineY stays unset.
        this.rows.addLine(elements);
    }
    
    public PlacementLine(final LayoutElement elem) {
        this.lineY = -1.0f;
        final PlacementLine pl = TypeHelper.as(elem, PlacementLine.class);
        if (pl != null) {
            // Copying another placement line re-adds each element through add4, so text pieces are
            // realigned to the first piece's y.
            for (int i = 0; i < pl.updateAverage(); ++i) {
                this.add4(pl.getElement(i));
            }
        }
        else {
            this.add4(elem);
        }
    }
    
    /**
     * Reference to element i of row 0 in the rows builder.
     */
    public ItemReference getCursorAt(final int i) {
        return new ItemReference(0, i, this.rows);
    }
    
    @Override
    public boolean add4(final LayoutElement elem) {
        final TextPiece tp = TypeHelper.as(elem, TextPiece.class);
        if (tp != null) {
            this.alignToLineY(tp);
        }
        return super.add4(elem);
    }
    
    // The first text piece fixes the line's y; later ones are moved onto it
    private void alignToLineY(final TextPiece tp) {
        if (FloatHelper.areEqual(this.lineY, -1.0f)) {
            this.lineY = tp.getOffset().getY();
        }
        else if (tp.getOffset().getY() != this.lineY) {
            tp.setOffset(new PointF2(tp.getOffset().getX(), this.lineY));
        }
    }
    
    public void shift(final PointF2 off) {
        for (int i = 0; i < this.updateAverage(); ++i) {
            final PointF2 loc = this.getElement(i).getOffset().copy();
            this.getElement(i).setOffset(new PointF2(loc.getX() + off.getX(), loc.getY() + off.getY()));
        }
    }
    
    @Override
    public float getMargin() {
        // Averages n element margins and n - 1 gaps together, dividing by 2n - 1. For example,
        // margins 1 and 3 with a gap of 2 give (3 + 2 + 1) / 3 = 2.
        float space = (this.updateAverage() > 0) ? this.getElement(this.updateAverage() - 1).getMargin() : 0.0f;
        for (int i = 0; i < this.updateAverage() - 1; ++i) {
            space += (float)GeometryUtil.distance(this.getElement(i), this.getElement(i + 1)) + this.getElement(i).getMargin();
        }
        return (this.updateAverage() > 0) ? (space / (2 * this.updateAverage() - 1)) : 0.0f;
    }
    
    public LayoutElement getElement(final int i) {
        // updateCentroid yields 0 or 1 and throws itself beyond that, so only a group with exactly
        // one row reaches the index check.
        if (this.updateCentroid() == 1) {
            if (i >= 0 && i < this.rows.getLine(0).size()) {
                return this.rows.getLine(0).get(i);
            }
            throw new InvalidOperationException2("Please report exception. Index of PlacementLine is invalid.");
        }
        else {
            throw new InvalidOperationException2("Please report exception. Referenced empty placement Line instance.");
        }
    }
    
    public boolean contains(final LayoutElement elem) {
        for (final ItemReference ref : this) {
            if (ref.getElement() == elem) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the tallest measured label height among text pieces, both those held directly and
     * those inside text lines, looked up through both the line's iteration and its part
     * collection; the result is 0 when there are none.
     */
    public float recompute() {
        float x = 0.0f;
        for (final ItemReference ref : this) {
            final TextPiece tp = TypeHelper.as(ref.getElement(), TextPiece.class);
            if (tp != null) {
                x = MathHelper.max(x, tp.getFontMetrics().measureString(tp.getLabel()).getHeight());
            }
            else {
                final TextLine tl = TypeHelper.as(ref.getElement(), TextLine.class);
                if (tl == null) {
                    continue;
                }
                for (final ItemReference iref : tl) {
                    x = accumulateWidth(x, iref);
                }
                for (final ItemReference iref2 : tl.toPartCollection()) {
                    x = accumulateWidth(x, iref2);
                }
            }
        }
        return x;
    }
    
    private static float accumulateWidth(float x, final ItemReference ref) {
        final TextPiece tp = TypeHelper.as(ref.getElement(), TextPiece.class);
        if (tp != null) {
            x = MathHelper.max(x, tp.getFontMetrics().measureString(tp.getLabel()).getHeight());
        }
        return x;
    }
    
    @Override
    public float getDepth() {
        // Sum of the elements' depths, not their maximum.
        float total = 0.0f;
        for (final ItemReference ir : this) {
            total += ir.getElement().getDepth();
        }
        return total;
    }
    
    public int updateCentroid() {
        if (super.getRowCount() <= 1) {
            return super.getRowCount();
        }
        throw new ArgumentException3("Please report exception. PlacementLine contains more than one line.");
    }
    
    @Override
    public PointF2 getOffset() {
        // Takes the first element's offset, so it throws on an empty group.
        return this.getElement(0).getOffset();
    }
    
    @Override
    public void setOffset(final PointF2 value) {
        super.setOffset(value.copy());
    }
    
    public int updateAverage() {
        // Count of elements in the only row; zero when there is no row or more than one, and loops
        // that use it as a bound then do nothing.
        return (this.rows.getLineCount() == 1) ? this.rows.getLine(0).size() : 0;
    }
}
