/*
 * Converts measurements to points and finds named resources in an OperationContainer. toPoints
 * picks the conversion by the position of the unit name in a fixed list, using 72 points per inch
 * and 2.54 cm per inch. The two find methods strip a leading '#' and then walk every
 * ResourceCollections entry and its inner list, returning the first match. Both methods dispose
 * each iterator in finally blocks, so this also happens on an early return.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class MeasureLookup {

    /// <summary>Notation 'm'.</summary>
    private static final int UnitMeter = 0;

    /// <summary>Notation 'cm'.</summary>
    private static final int UnitCentimeter = 1;

    /// <summary>Notation 'mm'.</summary>
    private static final int UnitMillimeter = 2;

    /// <summary>Notation 'in'.</summary>
    private static final int UnitInch = 3;

    /// <summary>Notation 'pc'.</summary>
    private static final int UnitPica = 4;

    /// <summary>Notation 'cm^-1'.</summary>
    private static final int UnitCentimeterInverse = 5;

    /// <summary>Notation 'in^-1'.</summary>
    private static final int UnitInchInverse = 6;


    /**
     * The position in this list is the switch key in toPoints, so the order must match the Unit
     * constants. The inverse units are matched by the strings "1/cm" and "1/in".
     */
    private static final StringIndexMap UnitNames = new StringIndexMap(
            "m",
            "cm",
            "mm",
            "in",
            "pc",
            "1/cm",
            "1/in"
    );

    /**
     * For example, 2.54 with "cm" gives 72, and 1 with "pc" gives 12. A unit that matches none of
     * the cases falls through to default and comes back unchanged.
     */
    static double toPoints(double value, String unit) {
        switch (UnitNames.indexOf(unit)) {
            case UnitMeter:
                // Metres become centimetres first, so 1 m gives 100 / 2.54 * 72, about 2834.6
                // points.
                return value * 100 / 2.54 * 72;
            case UnitCentimeter:
                return value / 2.54 * 72;
            case UnitMillimeter:
                return value / 10 / 2.54 * 72;
            case UnitInch:
                return value * 72;
            case UnitPica:
                return value * 12;
            case UnitCentimeterInverse:
                // Inverse units divide by length, so the factor is inverted. A value of 1 per cm
                // gives 2.54 / 72, about 0.0353 per point.
                return value * 2.54 / 72;
            case UnitInchInverse:
                return value / 72;

            // Return value unchanged otherwise.
            default:
                return value;
        }
    }

    /**
     * Returns the first text entry, across entries in order, whose Latin font equals the name. It
     * returns that entry's effects when they are set, and otherwise the shadow converted with
     * toTraceFormat.
     */
    static TraceFormatData findNamedValue(OperationContainer container, String name) {
        // An empty name or a container without entries gives null. The container itself must not
        // be null.
        if (StringUtil.isEmpty(name) || container.getEntries() == null) {
            return null;
        }

        // skip over the reference character
        String searchName = name.charAt(0) == '#' ? StringUtil.substring(name, 1) : name;

        // After stripping, "#Title" and "Title" find the same entry.
        Iterator assignments = container.getEntries().iterator();
        try {
            while (assignments.hasNext()) {
                Iterator words = ((ResourceCollections) assignments.next()).getTexts().iterator();
                try {
                    while (words.hasNext()) {
                        ShapeStyle3 word = (ShapeStyle3) words.next();
                        if (StringUtil.equals(searchName, word.getLatinFont())) {
                            if (word.getEffects() != null) {
                                return word.getEffects();
                            }

                            return word.getShadow().toTraceFormat();
                        }
                    }
                } finally {
                    // Disposal happens only when the iterator implements Disposable. It also runs
                    // when the inner loop returns early with a match.
                    if (TypeUtil.isInstanceOf(words, Disposable.class)) {
                        ((Disposable) words).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(assignments, Disposable.class)) {
                ((Disposable) assignments).dispose();
            }
        }

        return null;
    }

    /**
     * Walks the entries the same way as findNamedValue, but over their effects lists, matching on
     * getName and returning the BrushData itself.
     */
    static BrushData findNamedItem(OperationContainer container, String name) {
        if (StringUtil.isEmpty(name) || container.getEntries() == null) {
            return null;
        }

        // skip over the reference character
        String searchName = name.charAt(0) == '#' ? StringUtil.substring(name, 1) : name;

        Iterator assignments = container.getEntries().iterator();
        try {
            while (assignments.hasNext()) {
                Iterator words = ((ResourceCollections) assignments.next()).getEffects().iterator();
                try {
                    while (words.hasNext()) {
                        BrushData word = (BrushData) words.next();
                        if (StringUtil.equals(searchName, word.getName())) {
                            return word;
                        }
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(words, Disposable.class)) {
                        ((Disposable) words).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(assignments, Disposable.class)) {
                ((Disposable) assignments).dispose();
            }
        }

        return null;
    }
}
