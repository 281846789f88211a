/*
 * Reads a FilterCriteria model, taken from getModel, through typed getters. It finds matching
 * LayoutBlock descendants on a "for" (left) side and a "ref" (right) side. Elements are ordered by
 * a rank built from type and operator, and ties are broken by position among the parent's
 * children, which gives a stable evaluation order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ComparisonOperator;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConnectionRoleType;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementKind;
import com.belvovio.viewer.internal.c.a.s.c.elements.FilterCriteria;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeConstraintType;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ErrorBarElement extends ChartElement implements Comparable {
    public final int getType() {
        return getTarget().getType();
    }

    public final int getForType() {
        return getTarget().getFor();
    }

    public final String getForName() {
        return getTarget().getForName();
    }

    public final int getPtType() {
        return getTarget().getPtType();
    }

    public final int getRefForType() {
        return getTarget().getRefFor();
    }

    public final int getRefType() {
        return getTarget().getRefType();
    }

    public final String getRefForName() {
        return getTarget().getRefForName();
    }

    public final int getRefPtType() {
        return getTarget().getRefPtType();
    }

    /**
     * Types 23 and 0 return the stored value unchanged; every other type converts it with
     * GeometryUtils.scaleToAngle. toString prints this converted value.
     */
    public final double getValue() {
        double value = getTarget().getVal();
        if (getType() != 23 && getType() != 0)
            value = GeometryUtils.scaleToAngle(value);
        return value;
    }

    /**
     * Returns the criteria's fact field, which getValue never reads.
     */
    public final double getRawValue() {
        return getTarget().getFact();
    }

    public final int getOperator() {
        return getTarget().getOp();
    }

    public ErrorBarElement(FilterCriteria criteria) {
    }

    /**
     * Searches descendants by for type, forName and ptType. queryByRight does the same with the
     * matching ref fields.
     */
    public final ItemList<LayoutBlock> queryByLeft(LayoutBlock iVisualChartObject) {
        return iVisualChartObject.findDescendants(getTarget().getFor(), getTarget().getForName(), getTarget().getPtType());
    }

    /**
     * Returns the first right-side match, or null when nothing matches.
     */
    public final LayoutBlock firstByRight(LayoutBlock iVisualChartObject) {
        ItemList<LayoutBlock> queryByRight = queryByRight(iVisualChartObject);
        if (queryByRight.size() > 0)
            return queryByRight.get_Item(0);
        return null;
    }

    public final ItemList<LayoutBlock> queryByRight(LayoutBlock iVisualChartObject) {
        return iVisualChartObject.findDescendants(getTarget().getRefFor(), getTarget().getRefForName(), getTarget().getRefPtType());
    }

    @Override
    public String toString() {
        // Type and for are always printed; each other attribute appears only when it differs from
        // the value skipped here: empty names, ptType 1, refType 21, refFor 1, refPtType 1, value
        // 0, operator 0.
        return StringUtil.format("type='{0}' for='{1}'{2}{3}{4}{5}{6}{7}{8}{9}", EnumConverter.getName(ShapeConstraintType.class, getType()), EnumConverter.getName(ConnectionRoleType.class, getForType()),
                !"".equals(getForName()) ? StringUtil.format(" forName='{0}'", getForName()) : "",
                getPtType() != 1 ? StringUtil.format(" ptType='{0}'", EnumConverter.getName(ElementKind.class, getPtType())) : "",
                getRefType() != 21 ? StringUtil.format(" refType='{0}'", EnumConverter.getName(ShapeConstraintType.class, getRefType())) : "",
                getRefForType() != 1 ? StringUtil.format(" refFor='{0}'", EnumConverter.getName(ConnectionRoleType.class, getRefForType())) : "",
                !"".equals(getRefForName()) ? StringUtil.format(" refForName='{0}'", getRefForName()) : "",
                getRefPtType() != 1 ? StringUtil.format(" refPtType='{0}'", EnumConverter.getName(ElementKind.class, getRefPtType())) : "",
                getValue() != 0 ? StringUtil.format(" val='{0}'", getValue()) : "",
                getOperator() != 0 ? StringUtil.format(" op='{0}'", EnumConverter.getName(ComparisonOperator.class, getOperator())) : "");
    }

    /**
     * Example: an element with operator 4 (rank 2) sorts after one with operator 2 (rank 1). Two
     * elements with operator 0 at child indexes 3 and 1 tie at rank 0, so the one at index 1 sorts
     * first.
     */
    public final int compareRank(ErrorBarElement rhs) {
        int lhsRank = rankOf(this);
        int rhsRank = rankOf(rhs);
        if (lhsRank == rhsRank) {
            lhsRank = getTieBreak();
            rhsRank = rhs.getTieBreak();
        }
        return lhsRank < rhsRank ? -1 : lhsRank == rhsRank ? 0 : 1;
    }

    /**
     * Range-marker types rank 5 whatever their operator, which places them after all
     * operator-based ranks.
     */
    private static int rankOf(ErrorBarElement element) {
        if (GeometryUtils.isRangeMarker(element.getType()))
            return 5;
        switch (element.getOperator()) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Without a parent the tie-break is 0, so equal-rank elements with no parent compare as equal.
     */
    private int getTieBreak() {
        return getParent() != null ? getParent().getChildren().indexOf(this) : 0;
    }

    private FilterCriteria getTarget() {
        return (FilterCriteria) getModel();
    }

    /**
     * A non-ErrorBarElement argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object rhs) {
        return compareRank((ErrorBarElement) rhs);
    }
}
