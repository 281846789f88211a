/*
 * Defines a closed set of anchor values as EnumBase constants with ordinals 0 to 3, including a
 * NullValue member at ordinal 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;

@SuppressWarnings("all")
public final class WAnchorValue extends EnumBase<WAnchorValue> {

    public WAnchorValue() {}

    public WAnchorValue(int ordinalValue)
    {
        super(ordinalValue);
    }

    public static final int _Text = 0;
    public static final WAnchorValue Text = new WAnchorValue(_Text);
    public static final int _Margin = 1;
    public static final WAnchorValue Margin = new WAnchorValue(_Margin);
    public static final int _Page = 2;
    public static final WAnchorValue Page = new WAnchorValue(_Page);
    public static final int _NullValue = 3;
    public static final WAnchorValue NullValue = new WAnchorValue(_NullValue);

    /**
     * Static initializers run in textual order, so all four constants exist before the class is
     * registered with EnumBase.
     */
    static
    {
        register(WAnchorValue.class);
    }
};
