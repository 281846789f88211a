/*
 * Holds an ordered list of child rules for a specification over CSS values and prints them as the
 * runtime type name followed by each rule, in list order, inside parentheses. Subclasses reach the
 * rules through the protected list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.specifications;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public abstract class RuleList<TRules> extends Specification<CssValue>
{
    protected IGenericList<TRules> rules;

    protected RuleList(TRules[] ruleList)
    {
        this.rules = ArrayUtil.toGenericList(ArrayUtil.wrap((Object) ruleList));
    }

    @Override
    public String toString()
    {
        TextBuilder textBuilder = new TextBuilder();

        // With two rules a and b, the result is the type name, then ": ( a b )", since each rule
        // gets a leading space and the closing adds " )".
        textBuilder.append(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), ": ("}));

        Iterator iterator = this.rules.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Object rule = iterator.next();
                textBuilder.append(StringHelper.concat(new Object[]{" ", rule}));
            }
        }
        finally
        {
            // Runs in finally so the iterator is disposed even when building a rule's text throws;
            // iterators that are not Disposable are left alone.
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        textBuilder.append(" )");

        return textBuilder.toString();
    }
}
