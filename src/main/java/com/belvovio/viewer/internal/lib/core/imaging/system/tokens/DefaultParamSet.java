/*
 * Holds a mutable set of 21 numeric, boolean and array parameters behind the ParamSet getters and
 * setters. The constructor assigns defaults through the setters, so the three array properties
 * pass through checkLength from the start. Every later assignment of them is checked too: each
 * must be a non-null array of exactly three doubles. copyFrom hands the work to
 * StyleUtil.copyParams, which calls each setter on this object with the source's value.
 */
package com.belvovio.viewer.internal.lib.core.imaging.system.tokens;

import com.belvovio.viewer.internal.lib.core.imaging.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class DefaultParamSet implements ParamSet {
    private int index;
    private double scale;
    private double offset;
    private double angle;
    private double radius;
    private double opacity;
    private boolean visible;
    private int count;
    private int level;
    private int rank;
    private int order;
    private double weight;
    private double[] values;
    private double[] bounds;
    private double[] points;
    private double ratio;
    private int columns;
    private boolean enabled;
    private boolean locked;
    private int depth;
    private boolean hidden;

    /**
     * locked and depth are not set here and keep Java's defaults, false and 0. Each array is a new
     * instance, so two freshly built objects start with separate arrays. The ratio literal equals
     * the float 1.2f widened to double.
     */
    public DefaultParamSet() {
        setIndex(0);
        setScale(0.0);
        setOffset(0.0);
        setAngle(0.0);
        setRadius(0.0);
        setOpacity(0.0);
        setVisible(false);
        setCount(6);
        setLevel(0);
        setRank(0);
        setOrder(0);
        setWeight(36.0);
        setValues(new double[] { 1.0, 1.0, 1.33 });
        setBounds(new double[] { 1.0, 1.0, 1.33 });
        setPoints(new double[] { 1.0, 1.0, 1.33 });
        setEnabled(false);
        setHidden(false);
        setColumns(0);
        setRatio(1.2000000476837158);
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final double getScale() {
        return scale;
    }

    @Override
    public final void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public final double getOffset() {
        return offset;
    }

    @Override
    public final void setOffset(double offset) {
        this.offset = offset;
    }

    @Override
    public final double getAngle() {
        return angle;
    }

    @Override
    public final void setAngle(double angle) {
        this.angle = angle;
    }

    @Override
    public final double getRadius() {
        return radius;
    }

    @Override
    public final void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public final double getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public final int getLevel() {
        return level;
    }

    @Override
    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public final int getRank() {
        return rank;
    }

    @Override
    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public final int getOrder() {
        return order;
    }

    @Override
    public final void setOrder(int order) {
        this.order = order;
    }

    @Override
    public final double getWeight() {
        return weight;
    }

    @Override
    public final void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Returns the stored array itself, so writes into it change this object without passing
     * through checkLength.
     */
    @Override
    public final double[] getValues() {
        return values;
    }

    /**
     * Validation runs before assignment, so a rejected array leaves the old one in place. An
     * accepted array is stored by reference, not copied, so the caller's later changes show
     * through getValues.
     */
    @Override
    public final void setValues(double[] value) {
        checkLength(value, "WordSpacing");
        this.values = value;
    }

    @Override
    public final double[] getBounds() {
        return bounds;
    }

    /**
     * Same rule as setValues; the error messages name LetterSpacing.
     */
    @Override
    public final void setBounds(double[] value) {
        checkLength(value, "LetterSpacing");
        this.bounds = value;
    }

    @Override
    public final double[] getPoints() {
        return points;
    }

    /**
     * Same rule as setValues; the error messages name GlyphSpacing.
     */
    @Override
    public final void setPoints(double[] value) {
        checkLength(value, "GlyphSpacing");
        this.points = value;
    }

    @Override
    public final double getRatio() {
        return ratio;
    }

    @Override
    public final void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public final int getColumns() {
        return columns;
    }

    @Override
    public final void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * copyParams passes the source's arrays straight to the setters, so both objects end up
     * holding the same three array instances. A source array of the wrong length throws after the
     * earlier properties have already been copied.
     */
    @Override
    public final void copyFrom(ParamSet source) {
        StyleUtil.copyParams(this, source);
    }

    /**
     * Rejects null first, then any length other than 3; e.g. new double[] {1.0, 1.0} fails the
     * second check. Both throw ArgumentException naming propertyName.
     */
    private static void checkLength(double[] value, String propertyName) {
        if (value == null) {
            throw new ArgumentException(
                    Strings.concat(propertyName, " property can not be null")
            );
        }

        if (value.length != 3) {
            throw new ArgumentException(
                    Strings.concat("Length of ", propertyName, " property must be equal to 3")
            );
        }
    }

    private static final StringIndexMap NAMES = new StringIndexMap(
            "Justification", "FirstLineIndent", "StartIndent", "EndIndent",
            "SpaceBefore", "SpaceAfter", "AutoHyphenate", "HyphenatedWordSize",
            "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone",
            "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing",
            "GlyphSpacing", "Hanging", "EveryLineComposer");
}
