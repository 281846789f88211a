/*
 * Static helpers over style and parameter objects: one compares two StyleSpec instances property
 * by property, and the other two copy properties from a source into a target through its setters.
 * None of them checks for null arguments, so a null one fails with NullPointerException on its
 * first method call.
 */
package com.belvovio.viewer.internal.lib.core.imaging.system.tokens;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class StyleUtil {

    /**
     * Short-circuits at the first mismatch. Left, top, spacing, margin and scale count as equal
     * when they differ by less than 1e-05, so 2.000001 and 2.000009 match. Colors go through
     * Color2.areEqual, and every other property must match exactly with ==.
     */
    public static boolean equalStyles(StyleSpec first, StyleSpec second) {
        return Color2.areEqual(first.getForeColor(), second.getForeColor())
                && first.isActive() == second.isActive()
                && MathOps.abs(first.getLeft() - second.getLeft()) < 1e-05
                && first.isBold() == second.isBold()
                && first.getStride() == second.getStride()
                && first.getGap() == second.getGap()
                && MathOps.abs(first.getTop() - second.getTop()) < 1e-05
                && Color2.areEqual(first.getBackColor(), second.getBackColor())
                && first.getHeight() == second.getHeight()
                && first.getWidth() == second.getWidth()
                && first.isItalic() == second.isItalic()
                && first.isUnderline() == second.isUnderline()
                && first.isStrikeThrough() == second.isStrikeThrough()
                && first.isVisible() == second.isVisible()
                && first.getRotation() == second.getRotation()
                && first.getAlignment() == second.getAlignment()
                && first.isWrapped() == second.isWrapped()
                && first.isFilled() == second.isFilled()
                && first.isClipped() == second.isClipped()
                && first.isLocked() == second.isLocked()
                && first.getLineCount() == second.getLineCount()
                && MathOps.abs(first.getSpacing() - second.getSpacing()) < 1e-05
                && MathOps.abs(first.getMargin() - second.getMargin()) < 1e-05
                && MathOps.abs(first.getScale() - second.getScale()) < 1e-05;
    }

    /**
     * Copies each property one by one. The label is copied only when it is non-null and non-empty;
     * otherwise the target keeps its own label.
     */
    public static void copyExtended(ExtendedStyleSpec target, ExtendedStyleSpec source) {
        target.setForeColor(source.getForeColor());
        target.setActive(source.isActive());
        target.setLeft(source.getLeft());
        target.setBold(source.isBold());
        target.setStride(source.getStride());
        target.setGap(source.getGap());
        target.setTop(source.getTop());
        target.setBackColor(source.getBackColor());
        target.setHeight(source.getHeight());
        target.setItalic(source.isItalic());
        target.setUnderline(source.isUnderline());
        target.setStrikeThrough(source.isStrikeThrough());
        target.setVisible(source.isVisible());
        target.setRotation(source.getRotation());
        target.setScale(source.getScale());
        target.setAlignment(source.getAlignment());
        target.setWrapped(source.isWrapped());
        target.setFilled(source.isFilled());
        target.setClipped(source.isClipped());
        target.setLocked(source.isLocked());
        target.setSpacing(source.getSpacing());
        target.setMargin(source.getMargin());
        target.setWidth(source.getWidth());
        target.setLineCount(source.getLineCount());

        if (!Strings.isNullOrEmpty(source.getLabel())) {
            target.setLabel(source.getLabel());
        }
    }

    /**
     * Copies 21 properties, passing the array properties through exactly as the source returns
     * them. A DefaultParamSet target validates those arrays on set. If points has the wrong
     * length, columns through scale are already copied when the exception escapes, leaving the
     * target partly updated.
     */
    public static void copyParams(ParamSet target, ParamSet source) {
        target.setColumns(source.getColumns());
        target.setVisible(source.isVisible());
        target.setRatio(source.getRatio());
        target.setLocked(source.isLocked());
        target.setOrder(source.getOrder());
        target.setHidden(source.isHidden());
        target.setScale(source.getScale());
        target.setPoints(source.getPoints());
        target.setEnabled(source.isEnabled());
        target.setCount(source.getCount());
        target.setRadius(source.getRadius());
        target.setOpacity(source.getOpacity());
        target.setOffset(source.getOffset());
        target.setAngle(source.getAngle());
        target.setDepth(source.getDepth());
        target.setIndex(source.getIndex());
        target.setLevel(source.getLevel());
        target.setRank(source.getRank());
        target.setValues(source.getValues());
        target.setWeight(source.getWeight());
        target.setBounds(source.getBounds());
    }
}
