/*
 * Reads a start and end date from the attributes of an XML node. parse creates an empty range and
 * readFields walks the attributes once, storing a StartDate or EndDate value only when it parses.
 * Each date lives in a one-element array whose slot the setters overwrite, so the array objects
 * stay the same for the life of the range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 Represents a date period.
 */
class DateRange {
    /**
     The start date of the period.
     */
    private DateTime[] startDate = new DateTime[1];

    /**
     * Returns the live holder, not a copy, so writing its slot changes this range.
     */
    final DateTime[] getStartDate() {
        return startDate;
    }

    final void setStartDate(DateTime[] value) {
        // Copies only value[0] into the existing holder; value needs at least one element.
        startDate[0] = value[0];
    }

    /**
     The end date of the period.
     */
    private DateTime[] endDate = new DateTime[1];

    final DateTime[] getEndDate() {
        return endDate;
    }

    final void setEndDate(DateTime[] value) {
        endDate[0] = value[0];
    }

    /**
     Parses an XML node to the date range instance.
     
     @param node The XML node to parse.
     */
    static DateRange parse(XmlNode2 node) {
        DateRange dateRange = new DateRange();
        readFields(node, dateRange);

        return dateRange;
    }

    private static void readFields(XmlNode2 node, DateRange dateRange) {
        // Other attributes are ignored; when a name repeats, the last value that parses wins.
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.matches(attr.getName(), "StartDate", (short) 5)) {
                    DateTime startDate = new DateTime();
                    DateTime[] parsedDate = {startDate};
                    boolean parsed = DateTime.tryParse(attr.getValue(), parsedDate);
                    // Runs even when parsing failed, but only a successful parse reaches the
                    // setter, so a bad value leaves the slot unchanged, null if it was never set.
                    parsedDate[0].copyTo(startDate);
                    if (parsed) {
                        dateRange.setStartDate(new DateTime[]{startDate});
                    }
                } else if (StringHelper.matches(attr.getName(), "EndDate", (short) 5)) {
                    DateTime endDate = new DateTime();
                    DateTime[] parsedDate = {endDate};
                    boolean parsed = DateTime.tryParse(attr.getValue(), parsedDate);
                    parsedDate[0].copyTo(endDate);
                    if (parsed) {
                        dateRange.setEndDate(new DateTime[]{endDate});
                    }
                }
            }
        } finally {
            // Runs on normal exit and on exceptions, disposing the iterator only if it is
            // Disposable.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
