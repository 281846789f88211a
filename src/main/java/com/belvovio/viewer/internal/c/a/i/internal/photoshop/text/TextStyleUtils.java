/*
 * Static helpers that compare and copy paragraph settings (ColorComponents) and text styles
 * (DataValue and MutableTextStyle). Comparisons treat doubles as equal when they differ by less
 * than EPSILON, use Color2.areEqual for colors and ArrayUtil.equalsDoubles for arrays, and use ==
 * for everything else. Each copy method sets every property its matching comparison checks, with
 * copyTextStyle also handling text. The copies call the target's setters one at a time in a fixed
 * order, so a setter that throws leaves the target partly updated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class TextStyleUtils {
    /**
     * Absolute tolerance. For example, 1.2 and 1.2000000476837158 differ by about 4.8e-8 and count
     * as equal, while 1.0 and 1.00002 differ by 2e-5 and do not.
     */
    private static final double EPSILON = 1.0E-5D;

    private TextStyleUtils() {
    }

    /**
     * Both arguments are dereferenced at once, so a null argument throws NullPointerException. The
     * && chain stops at the first property that differs. It covers the same 21 properties that
     * copyParagraphSettings copies.
     */
    public static boolean isSameParagraphSettings(ColorComponents first, ColorComponents second) {
        return first.getCount() == second.getCount() && first.isLinear() == second.isLinear() && MathHelper.Abs(first.getThreshold() - second.getThreshold()) < EPSILON && first
                .isCompressed() == second.isCompressed() && first.getOffsetValue() == second.getOffsetValue() && first.isReversed() == second.isReversed() &&
                MathHelper.Abs(first.getCyan() - second.getCyan()) < EPSILON && ArrayUtil.equalsDoubles(first.getWeights(), second
                        .getWeights()) && first.isSigned() == second.isSigned() && first.getWidth() == second.getWidth() &&
                MathHelper.Abs(first.getBlack() - second.getBlack()) < EPSILON && MathHelper.Abs(first.getAlpha() - second.getAlpha()) < EPSILON &&
                MathHelper.Abs(first.getMagenta() - second.getMagenta()) < EPSILON && MathHelper.Abs(first.getYellow() - second.getYellow()) < EPSILON &&
                first.getLevel() == second.getLevel() && first.getBitDepth() == second.getBitDepth() && first.getHeight() == second.getHeight() && first.getStride() == second
                .getStride() && ArrayUtil.equalsDoubles(first.getLowValues(), second.getLowValues()) && MathHelper.Abs(first.getGamma() - second
                .getGamma()) < EPSILON && ArrayUtil.equalsDoubles(first.getHighValues(), second.getHighValues());
    }

    /**
     * Compares the 24 properties that copyTextStyle copies besides text. Scale, ratio, opacity,
     * offsetAmount and weight use the EPSILON tolerance.
     */
    public static boolean isSameTextStyle(DataValue first, DataValue second) {
        return Color2.areEqual(first.getColor(), second.getColor()) && first.isHidden() == second.isHidden() && MathHelper
                .Abs(first.getScale() - second.getScale()) < EPSILON && first.isLocked() == second.isLocked() &&
                first.getMinIndex() == second.getMinIndex() && first.getMaxIndex() == second.getMaxIndex() && MathHelper.Abs(
                first.getRatio() - second.getRatio()) < EPSILON && Color2.areEqual(first.getSecondaryColor(), second
                .getSecondaryColor()) && first.getSize() == second.getSize() && first.getKind() == second.getKind() && first
                .isReadOnly() == second.isReadOnly() && first.isDirty() == second.isDirty() && first
                .isOptional() == second.isOptional() && first.isInternal() == second.isInternal() && first
                .getDepth() == second.getDepth() && first.getIndex() == second.getIndex() && first.isActive() == second
                .isActive() && first.isVisible() == second.isVisible() && first.isEditable() == second.isEditable() && first
                .isSelected() == second.isSelected() && first.getPriority() == second
                .getPriority() && MathHelper.Abs(first.getOpacity() - second.getOpacity()) < EPSILON && MathHelper
                .Abs(first.getOffsetAmount() - second.getOffsetAmount()) < EPSILON && MathHelper
                .Abs(first.getWeight() - second.getWeight()) < EPSILON;
    }

    public static void copyTextStyle(MutableTextStyle target, MutableTextStyle source) {
        target.setColor(source.getColor());
        target.setHidden(source.isHidden());
        target.setScale(source.getScale());
        target.setLocked(source.isLocked());
        target.setMinIndex(source.getMinIndex());
        target.setMaxIndex(source.getMaxIndex());
        target.setRatio(source.getRatio());
        target.setSecondaryColor(source.getSecondaryColor());
        target.setSize(source.getSize());
        target.setReadOnly(source.isReadOnly());
        target.setDirty(source.isDirty());
        target.setOptional(source.isOptional());
        target.setInternal(source.isInternal());
        target.setDepth(source.getDepth());
        target.setWeight(source.getWeight());
        target.setIndex(source.getIndex());
        target.setActive(source.isActive());
        target.setVisible(source.isVisible());
        target.setEditable(source.isEditable());
        target.setSelected(source.isSelected());
        target.setOpacity(source.getOpacity());
        target.setOffsetAmount(source.getOffsetAmount());
        target.setKind(source.getKind());
        target.setPriority(source.getPriority());
        // Text is the only property copied conditionally: a null or empty source text leaves the
        // target's text as it was instead of clearing it.
        if (!StringHelper.isNullOrEmpty(source.getText())) {
            target.setText(source.getText());
        }
    }

    /**
     * Arrays are handed over exactly as the source getters return them, so with the
     * implementations in this package the source and target end up sharing the same arrays. A
     * DefaultParagraphSettings target validates them, and a null or wrong-length array throws at
     * setWeights after the first seven properties have already been copied.
     */
    public static void copyParagraphSettings(ColorComponents target, ColorComponents source) {
        target.setCount(source.getCount());
        target.setLinear(source.isLinear());
        target.setThreshold(source.getThreshold());
        target.setCompressed(source.isCompressed());
        target.setOffsetValue(source.getOffsetValue());
        target.setReversed(source.isReversed());
        target.setCyan(source.getCyan());
        target.setWeights(source.getWeights());
        target.setSigned(source.isSigned());
        target.setWidth(source.getWidth());
        target.setBlack(source.getBlack());
        target.setAlpha(source.getAlpha());
        target.setMagenta(source.getMagenta());
        target.setYellow(source.getYellow());
        target.setLevel(source.getLevel());
        target.setBitDepth(source.getBitDepth());
        target.setHeight(source.getHeight());
        target.setStride(source.getStride());
        target.setLowValues(source.getLowValues());
        target.setGamma(source.getGamma());
        target.setHighValues(source.getHighValues());
    }
}
