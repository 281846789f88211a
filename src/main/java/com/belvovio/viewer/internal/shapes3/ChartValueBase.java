/*
 * Holds a chart value's data source type, a link to a parent value and a lazily found Chart
 * ancestor. The type is stored in the holder given to the constructor or, when there is no holder,
 * in a local field. Both the getter and the setter go through the holder when one is present, and
 * in restricted mode the setter refuses every change.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class ChartValueBase implements Copyable, PropertyId {
    private ValueHolder2 typeHolder;
    private int dataSourceType;
    private boolean restricted;
    Copyable parentValue;
    private Chart valueHelper;

    @Override
    public final int getDataSourceType() {
        // When a holder is present its value wins and the local field is ignored.
        return typeHolder != null ? typeHolder.getValue() : dataSourceType;
    }

    @Override
    public final void setDataSourceType(int value) {
        if (!restricted) {
            if (typeHolder != null)
                typeHolder.setValue(value);
            else
                dataSourceType = value;
        } else {
            // Restricted instances reject every call here, even one that would leave the value
            // unchanged.
            throw new ImageFormatException(
                    StringUtil.concat("This BaseChartValue instance is created with ",
                            "CentralizedTypeChangingRestriction and so DataSourceType is ",
                            "centralized managed with dataSourceTypeHolder whitch is passed as parameter into constructor."));
        }
    }

    ChartValueBase(Copyable parent, ValueHolder2 typeHolder, boolean restricted) {
        if (this.restricted && typeHolder == null) {
            throw new ArgumentException2(
                    StringUtil.concat("centralizedTypeChangingRestriction paranenter is true ",
                            "and so dataSourceTypeHolder can't be null"));
        }

        parentValue = parent;
        this.restricted = restricted;
        this.typeHolder = typeHolder;
    }

    @Override
    public final Copyable copy() {
        return parentValue;
    }

    final Chart getValueHelper() {
        if (valueHelper == null) {
            // A one-element array serves as an out parameter for the ancestor lookup; if no Chart
            // is found the cache stays null and the search runs again on the next call.
            Chart[] valueHelperW = {valueHelper};
            AncestorLookup.findAncestorOfType(Chart.class, parentValue, valueHelperW);
            valueHelper = valueHelperW[0];
        }
        return valueHelper;
    }
}
