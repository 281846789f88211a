/*
 * Decides, property by property, whether two ShapeTextOwner objects hold the same settings.
 * Strings go through StringUtil, floats through CommonUtil.floatEquals, and nested values through
 * ObjectUtils.equalsValue or shared comparer singletons. Flags and zoom scale are compared with
 * ==.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeComparer {
    /**
     * Compares two ShapeTextOwner instances.
     */
    public static boolean areEqual(ShapeTextOwner first, ShapeTextOwner second) {
        // The same reference, including both being null, counts as equal without reading any
        // property.
        if (ObjectUtils.referenceEquals(first, second)) {
            return true;
        }
        // At this point at most one side is null, so a single null side gives false; the
        // non-short-circuit | only evaluates two null checks.
        if ((first == null) | (second == null)) {
            return false;
        }

        // The && chain stops at the first differing property, so no later comparer is called once
        // a mismatch is found. Border, key, run and fill values are compared through their
        // dedicated comparers. The last step hands both whole objects to PairEqualityComparer, and
        // only after every named property has matched.
        return StringUtil.equals(first.getSheetName(), second.getSheetName())
                && (first.isSheetVisible() == second.isSheetVisible())
                && (first.isRightToLeft() == second.isRightToLeft())
                && (first.isShowGridLines() == second.isShowGridLines())
                && (first.isShowHeaders() == second.isShowHeaders())
                && (first.isShowZeros() == second.isShowZeros())
                && (first.isShowFormulas() == second.isShowFormulas())
                && (first.isShowOutlineSymbols() == second.isShowOutlineSymbols())
                && (first.isShowRuler() == second.isShowRuler())
                && (first.isShowWhiteSpace() == second.isShowWhiteSpace())
                && (first.isTabSelected() == second.isTabSelected())
                && (first.getZoomScale() == second.getZoomScale())
                && CommonUtil.floatEquals(first.getDefaultRowHeight(), second.getDefaultRowHeight())
                && CommonUtil.floatEquals(first.getDefaultColumnWidth(), second.getDefaultColumnWidth())
                && CommonUtil.floatEquals(first.getBaseColumnWidth(), second.getBaseColumnWidth())
                && StringUtil.equals(first.getCodeName(), second.getCodeName())
                && StringUtil.equals(first.getTopLeftCell(), second.getTopLeftCell())
                && CommonUtil.floatEquals(first.getTabRatio(), second.getTabRatio())
                && ObjectUtils.equalsValue(first.getTabColor(), second.getTabColor())
                && ObjectUtils.equalsValue(first.getGridLineColor(), second.getGridLineColor())
                && ObjectUtils.equalsValue(first.getPageSetup(), second.getPageSetup())
                && ObjectUtils.equalsValue(first.getPrintOptions(), second.getPrintOptions())
                && LineFormatComparer.INSTANCE.equals(first.getTopBorder(), second.getTopBorder())
                && KeyEqualityComparer.instance.equals(first.getPrimaryKeys(), second.getPrimaryKeys())
                && RunPropertiesComparer.INSTANCE.equals(first.getRunProperties(), second.getRunProperties())
                && FillStyleComparer.INSTANCE.equals(first.getFillStyle(), second.getFillStyle())
                && LineFormatComparer.INSTANCE.equals(first.getBottomBorder(), second.getBottomBorder())
                && KeyEqualityComparer.instance.equals(first.getSecondaryKeys(), second.getSecondaryKeys())
                && PairEqualityComparer.INSTANCE.equals(first, second);
    }
}
