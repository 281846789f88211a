/*
 * Maps each keyword of the alignment-adjust property to a shared node from Values. A static table,
 * filled once when the class loads, holds twelve lowercase names. getNamedLookup hands that table
 * to the NamedValueHandler base class. getKeyword and getCode give the property name and its fixed
 * code 3.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class AlignmentAdjustProperty extends NamedValueHandler {
    /**
     * The static block below fills this table, and every instance shares it. All keys are
     * lowercase, and the callers shown here lowercase a term before they look it up.
     */
    private static final StringKeyedCache<Node> alignmentAdjustValues = new StringKeyedCache<Node>();

    static {
        // Each name maps to a constant, so every lookup of a given name returns the same shared
        // Values object.
        AlignmentAdjustProperty.alignmentAdjustValues.put("auto", Values.auto);
        AlignmentAdjustProperty.alignmentAdjustValues.put("baseline", Values.baseline);
        AlignmentAdjustProperty.alignmentAdjustValues.put("before-edge", Values.beforeEdge);
        AlignmentAdjustProperty.alignmentAdjustValues.put("text-before-edge", Values.textBeforeEdge);
        AlignmentAdjustProperty.alignmentAdjustValues.put("middle", Values.middle);
        AlignmentAdjustProperty.alignmentAdjustValues.put("central", Values.central);
        AlignmentAdjustProperty.alignmentAdjustValues.put("after-edge", Values.afterEdge);
        AlignmentAdjustProperty.alignmentAdjustValues.put("text-after-edge", Values.textAfterEdge);
        AlignmentAdjustProperty.alignmentAdjustValues.put("ideographic", Values.ideographic);
        AlignmentAdjustProperty.alignmentAdjustValues.put("alphabetic", Values.alphabetic);
        AlignmentAdjustProperty.alignmentAdjustValues.put("hanging", Values.hanging);
        AlignmentAdjustProperty.alignmentAdjustValues.put("mathematical", Values.mathematical);
    }

    @Override
    public String getKeyword() {
        return "alignment-adjust";
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return AlignmentAdjustProperty.alignmentAdjustValues;
    }
}
