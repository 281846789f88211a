/*
 * A shape group limited to at most one line of elements, held in the inherited rows record. Text
 * lines added through addShape are moved vertically onto the Y of the first text line added, so
 * the row shares one baseline. Shape access, position and counting all read that single line.
 * Several members throw when the record holds other than one line.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.List;

public class Row extends ShapeGroup
{
    /**
     * -1 marks that no baseline has been taken yet.
     */
    private float baselineY;

    public Row() {
        this.baselineY = -1.0f;
    }

    /**
     * Copying shapes from another Row goes through addShape, so they are aligned to this row's
     * baseline.
     */
    public Row(final Element2 element) {
        this.baselineY = -1.0f;
        final Row other = TypeCast.as(element, Row.class);
        if (other != null) {
            for (int i = 0; i < other.getShapeCount(); ++i) {
                this.addShape(other.getShape(i));
            }
        }
        else {
            this.addShape(element);
        }
    }

    /**
     * Line index 0 is the only line a Row holds.
     */
    public ItemWrapper getItemAt(final int index) {
        return new ItemWrapper(0, index, this.rows);
    }

    @Override
    public boolean addShape(final Element2 shape) {
        final SingleTextLine line = TypeCast.as(shape, SingleTextLine.class);
        if (line != null) {
            this.alignBaseline(line);
        }
        return super.addShape(shape);
    }

    /**
     * The first SingleTextLine sets the baseline; a later one keeps its X but moves to that Y.
     * Example: baseline 100 and a line at 101.5 end at 100.
     */
    private void alignBaseline(final SingleTextLine line) {
        if (SingleUtils.equals(this.baselineY, -1.0f)) {
            this.baselineY = line.getPosition().getY();
        }
        else if (line.getPosition().getY() != this.baselineY) {
            line.setPosition(new FloatPoint(line.getPosition().getX(), this.baselineY));
        }
    }

    /**
     * Adds the list as the row's line directly, bypassing addShape, so no baseline alignment
     * happens.
     */
    public Row(final List<Element2> source) {
        this.baselineY = -1.0f;
        this.rows.addLine(source);
    }

    /**
     * Moves every shape by diff, building a new point for each from a copy of its current
     * position.
     */
    public void offset(final FloatPoint diff) {
        for (int i = 0; i < this.getShapeCount(); ++i) {
            final FloatPoint position = this.getShape(i).getPosition().copy();
            this.getShape(i).setPosition(new FloatPoint(position.getX() + diff.getX(), position.getY() + diff.getY()));
        }
    }

    /**
     * Throws unless the row holds exactly one line and pos lies within it.
     */
    public Element2 getShape(final int pos) {
        if (this.getLineCount() == 1) {
            Element2 shape = null;
            if (pos >= 0 && pos < this.rows.lineAt(0).size()) {
                shape = this.rows.lineAt(0).get(pos);
            }
            else {
                throw new InvalidOperationException("Please report exception. Index of PlacementLine is invalid.");
            }
            return shape;
        }
        throw new InvalidOperationException("Please report exception. Referenced empty placement Line instance.");
    }

    /**
     * Matches by reference identity, not equals.
     */
    public boolean containsElement(final Element2 value) {
        for (final ItemWrapper wrapper : this) {
            if (wrapper.getElement() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Largest height measured for the labels of SingleTextLine shapes, including those among a
     * TextLine's items and its part list; 0 when there are none.
     */
    public float maxFontHeight() {
        float height = 0.0f;
        for (final ItemWrapper wrapper : this) {
            final SingleTextLine line = TypeCast.as(wrapper.getElement(), SingleTextLine.class);
            if (line != null) {
                height = MathUtils.maxFloat(height, line.getFontMetricsCopy().measure(line.getLabel()).getHeight());
            }
            else {
                final TextLine textLine = TypeCast.as(wrapper.getElement(), TextLine.class);
                if (textLine == null) {
                    continue;
                }
                for (final ItemWrapper item : textLine) {
                    height = updateMaxHeight(height, item);
                }
                for (final ItemWrapper item : textLine.toPartList()) {
                    height = updateMaxHeight(height, item);
                }
            }
        }
        return height;
    }

    private static float updateMaxHeight(float height, final ItemWrapper itemWrapper) {
        final SingleTextLine line = TypeCast.as(itemWrapper.getElement(), SingleTextLine.class);
        if (line != null) {
            height = MathUtils.maxFloat(height, line.getFontMetricsCopy().measure(line.getLabel()).getHeight());
        }
        return height;
    }

    /**
     * Sum of the shapes' own distances.
     */
    @Override
    public float getDistance() {
        float result = 0.0f;
        for (final ItemWrapper wrapper : this) {
            result += wrapper.getElement().getDistance();
        }
        return result;
    }

    /**
     * Throws ArgumentException when the inherited row count exceeds one, so the result is 0 or 1.
     */
    public int getLineCount() {
        int result = 0;
        if (super.getRowCount() > 1) {
            throw new ArgumentException("Please report exception. PlacementLine contains more than one line.");
        }
        else {
            result = super.getRowCount();
        }
        return result;
    }

    /**
     * The first shape's position, so an empty row throws through getShape.
     */
    @Override
    public FloatPoint getPosition() {
        return this.getShape(0).getPosition();
    }

    @Override
    public void setPosition(final FloatPoint value) {
        super.setPosition(value.copy());
    }

    /**
     * Returns 0 unless the record holds exactly one line, so it never throws the way getLineCount
     * can.
     */
    public int getShapeCount() {
        int result = 0;
        if (this.rows.lineCount() == 1) {
            result = this.rows.lineAt(0).size();
        }
        return result;
    }
}
