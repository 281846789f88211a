/*
 * Parses border-spacing. Each term in the getNext chain is parsed separately with the
 * DefaultHandler rules, and a negative unit length is rejected. The results are gathered into a
 * ValueList that must end up with exactly two entries, so one term is doubled and three or more
 * fail.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class BorderSpacingProperty extends DefaultHandler
{
    @Override
    public String getKeyword()
    {
        return "border-spacing";
    }

    @Override
    public int getCode()
    {
        return 56;
    }

    @Override
    public Node2 parse(CssTerm cssTerm, StylesheetContext context)
    {
        ItemList<Node2> valueList = new ItemList<Node2>();
        do
        {
            // The do-while parses at least one term, and cssTerm is dereferenced after that first
            // parse, so it must not be null on entry.
            Node2 value = super.parse(cssTerm, context);
            AbstractValue svalue = TypeUtil.cast(value, AbstractValue.class);
            if (svalue != null)
            {
                // negative lengths are rejected
                if (TypeUtil.isInstance(svalue, IntWithUnit.class) || TypeUtil.isInstance(svalue, NumberWithUnit.class))
                {
                    float v = svalue.measure(svalue.getSize());
                    if (v < 0)
                        throw CssErrors.missingValue(svalue.format());
                }
            }

            valueList.addItem(value);
            cssTerm = cssTerm.getNext();
        }
        while (cssTerm != null);
        // a single value applies to both directions
        if (valueList.size() == 1)
            valueList.addItem(valueList.get_Item(0));
        // This runs after the one-value doubling, so only input with three or more terms fails;
        // for "1px 2px 3px" the error carries the toString text of the third parsed value.
        if (valueList.size() > 2)
            throw newStringError(valueList.get_Item(2).toString());
        return new ValueList(valueList);
    }
}
