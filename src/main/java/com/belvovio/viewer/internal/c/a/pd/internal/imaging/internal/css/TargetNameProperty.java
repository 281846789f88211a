/*
 * Declares the inherited target-name property, whose initial value is current and whose keyword
 * table holds five entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssEnumProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TargetNameProperty extends CssEnumProperty
{
    /**
     * The static table is shared by all instances. TargetProperty reads it through getValueCache
     * to decide which shorthand keywords belong to target-name.
     */
    private static KeywordMap<CssValue> valueMap;

    static
    {
        valueMap = new KeywordMap<CssValue>();

        valueMap.put("current", NamedColors.Keywords.current);
        valueMap.put("root", NamedColors.Keywords.root);
        // parent, new and modal map to constants that carry a Value suffix rather than to
        // constants of the same name.
        valueMap.put("parent", NamedColors.Keywords.parentValue);
        valueMap.put("new", NamedColors.Keywords.newValue);
        valueMap.put("modal", NamedColors.Keywords.modalValue);
    }

    @Override public String getName()
    {
        return "target-name";
    }

    @Override public CssPropertyKind getKind()
    {
        return CssPropertyKind.TARGET_NAME;
    }

    @Override public boolean isInherited()
    {
        return true;
    }

    @Override public CssValue getInitialValue()
    {
        // Returns the same instance that is stored under current in the table.
        return NamedColors.Keywords.current;
    }

    @Override public KeywordMap<CssValue> getValueCache()
    {
        return valueMap;
    }

}
