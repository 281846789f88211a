/*
 * Base for filters built from an array of rules, held as a generic list that subclasses read
 * through the protected items field, with a toString that lists the rules in order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public abstract class RuleListFilter<TRules> extends SubjectBlock {
    protected IGenericList<TRules> items;

    protected RuleListFilter(TRules[] rules) {
        items = ArrayUtil.toGenericList(ArrayUtil.wrap((Object) rules));
    }

    @Override
    public String toString() {
        // Writes the type name and ": (", then each item with one leading space, then " )"; for a
        // type named Name with items a and b this gives "Name: ( a b )", and with no items it
        // gives "Name: ( )".
        TextBuilder builder = new TextBuilder();
        builder.append(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), ": ("}));
        Iterator<TRules> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                TRules item = iterator.next();
                builder.append(StringHelper.concat(new Object[]{" ", item}));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append(" )");

        return builder.toString();
    }
}
