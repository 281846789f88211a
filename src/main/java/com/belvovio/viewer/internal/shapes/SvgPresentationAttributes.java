/*
 * Adds the SVG presentation attribute names alignment-baseline and baseline-shift to the inherited
 * name set.
 */
package com.belvovio.viewer.internal.shapes;

class SvgPresentationAttributes extends AttributeNameSet
{
    public SvgPresentationAttributes()
    {
        names.add("alignment-baseline");
        names.add("baseline-shift");
    }
}
