/*
 * Defines the four contextual glyph forms as int constants 0 to 3. A static block registers each
 * one with EnumBase under a display name, with Integer as the value type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Contextual forms of a glyph.
 */
public final class ContextualForm extends EnumBase
{
    /**
     * Initial form.
     */
    public static final int INITIAL = 0;
    /**
     * Medial form.
     */
    public static final int MEDIAL = 1;
    /**
     * Terminal form.
     */
    public static final int TERMINAL = 2;
    /**
     * Isolated form.
     */
    public static final int ISOLATED = 3;

    /**
     * The constructor is private so the class serves only as a holder of constants.
     */
    private ContextualForm()
    {
    }

    static
    {
        // Registration runs when the class loads. Each long value given here must equal its
        // matching int constant above.
        EnumBase.register(new EnumBase.PlainEnumInfo(ContextualForm.class, Integer.class)
        {
            {
                addConstant("Initial", 0L);
                addConstant("Medial", 1L);
                addConstant("Terminal", 2L);
                addConstant("Isolated", 3L);
            }
        });
    }
}
