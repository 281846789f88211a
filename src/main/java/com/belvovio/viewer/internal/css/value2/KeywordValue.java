/*
 * A keyword node of kind 3 that copies its type code and text from a CssTerm. The term itself is
 * not kept. format returns the copied text, and matches compares the term type code and the text.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import java.util.Objects;

public class KeywordValue extends Node2
{
    private short code;
    private String text;

    public KeywordValue(CssTerm term)
    {
        super((short)3);
        // These values are read once, so later changes to the term are not seen by this node.
        this.code = term.getType();
        this.text = term.getStringValue();
    }

    @Override
    public String format()
    {
        return this.text;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        KeywordValue si = TypeUtil.cast(node2, KeywordValue.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        // Equality uses the term type code and the stored text.
        return ShortHelper.areEqual(this.code, si.code)
                && Objects.equals(this.text, si.text);
    }
}
