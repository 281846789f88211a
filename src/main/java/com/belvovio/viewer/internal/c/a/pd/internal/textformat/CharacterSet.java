/*
 * Int constants 0 to 3 for character set kinds; the static block registers the same names and
 * values with EnumBase, so lookups through EnumBase agree with these fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CharacterSet extends EnumBase
{
    public static final int Latin = 0;
    public static final int EastAsian = 1;
    public static final int Symbol = 2;
    public static final int ComplexScript = 3;
    
    /**
     * Private, so the class is never instantiated and only its constants are used.
     */
    private CharacterSet() {
    }
    
    static {
        EnumBase.register(new EnumBase.EnumBuilder(CharacterSet.class, Integer.class) {
            {
                this.addConstant("Latin", 0L);
                this.addConstant("EastAsian", 1L);
                this.addConstant("Symbol", 2L);
                this.addConstant("ComplexScript", 3L);
            }
        });
    }
}
