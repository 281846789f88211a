/*
 * Holds the four sides of a margin as LengthOrAuto values, each setter rejecting null. Every
 * public constructor ends in the private one: the default gives four AUTO sides, int arguments
 * become pixel lengths through Unit.fromPixels, and Length arguments are wrapped in LengthOrAuto.
 * deepClone copies the object shallowly through Object.clone and then replaces each side with a
 * new value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class Margin implements Cloneable {
    private LengthOrAuto top;
    private LengthOrAuto right;
    private LengthOrAuto bottom;
    private LengthOrAuto left;


    /**
     * Each side gets its own LengthOrAuto, all four in the AUTO state.
     */
    public Margin() {
        this(new LengthOrAuto(), new LengthOrAuto(), new LengthOrAuto(), new LengthOrAuto());
    }

    public Margin(int anyMargin) {
        this(Unit.fromPixels(anyMargin));
    }

    /**
     * One Length instance is wrapped four times, so all sides share the same Length object.
     */
    public Margin(Length anyMargin) {
        this(anyMargin, anyMargin, anyMargin, anyMargin);
    }

    /**
     * The argument order is left, top, right, bottom, while the private constructor below assigns
     * top first.
     */
    public Margin(int left, int top, int right, int bottom) {
        this(Unit.fromPixels(left), Unit.fromPixels(top), Unit.fromPixels(right), Unit.fromPixels(bottom));
    }

    public Margin(Length left, Length top, Length right, Length bottom) {
        this(LengthOrAuto.to_LengthOrAuto(left), LengthOrAuto.to_LengthOrAuto(top), LengthOrAuto.to_LengthOrAuto(right), LengthOrAuto.to_LengthOrAuto(bottom));
    }

    /**
     * Assigning through the setters applies their null check to every side.
     */
    private Margin(LengthOrAuto left, LengthOrAuto top, LengthOrAuto right, LengthOrAuto bottom) {
        setTop(top);
        setRight(right);
        setBottom(bottom);
        setLeft(left);
    }


    public LengthOrAuto getTop() {
        return top;
    }

    public void setTop(LengthOrAuto value) {
        Guard.notNull(value, "value");

        this.top = value;
    }

    public LengthOrAuto getRight() {
        return right;
    }

    public void setRight(LengthOrAuto value) {
        Guard.notNull(value, "value");

        this.right = value;
    }

    public LengthOrAuto getBottom() {
        return bottom;
    }

    public void setBottom(LengthOrAuto value) {
        Guard.notNull(value, "value");

        this.bottom = value;
    }

    public LengthOrAuto getLeft() {
        return left;
    }

    public void setLeft(LengthOrAuto value) {
        Guard.notNull(value, "value");

        this.left = value;
    }


    /**
     * Deep clone object
     */
    public Margin deepClone() {
        // Shallow copy first; the lines below replace all four sides, so the clone shares no
        // LengthOrAuto with this margin.
        Margin margin = (Margin) memberwiseClone();
        // A non-auto side is rebuilt from its value converted to points, so the clone's lengths
        // are in PT whatever unit the source used; an auto side gets a new AUTO wrapper.
        margin.setLeft(getLeft().isAuto() ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(getLeft().getLength().getValue(UnitType.PT))));
        margin.setRight(getRight().isAuto() ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(getRight().getLength().getValue(UnitType.PT))));
        margin.setTop(getTop().isAuto() ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(getTop().getLength().getValue(UnitType.PT))));
        margin.setBottom(getBottom().isAuto() ? new LengthOrAuto() : LengthOrAuto.to_LengthOrAuto(Unit.fromPoints(getBottom().getLength().getValue(UnitType.PT))));
        return margin;
    }

    /**
     * Margin implements Cloneable, so clone copies the fields; the checked exception is still
     * declared and is wrapped in IllegalStateException.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
