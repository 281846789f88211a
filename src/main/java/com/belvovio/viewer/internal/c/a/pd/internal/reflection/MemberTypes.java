package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

/**
 * Each kind is a distinct bit, so kinds can be combined into a filter, e.g. Field | Method = 12.
 */
@EnumMarker
@SuppressWarnings("UnusedDeclaration")
public final class MemberTypes extends EnumBase {
    /**
     * The constructor is private: the class only holds int constants.
     */
    private MemberTypes() {
    }

    /**
     * Специфицирует, что член является конструктором.
     */
    public static final int Constructor = 1;
    /**
     * Специфицирует, что член является событием.
     */
    public static final int Event = 2;
    /**
     * Специфицирует, что член является полем.
     */
    public static final int Field = 4;
    /**
     * Специфицирует, что член является методом.
     */
    public static final int Method = 8;
    /**
     * Специфицирует, что член является свойством.
     */
    public static final int Property = 16;
    /**
     * Specifies that the member is a type.
     */
    public static final int TypeInfo = 32;
    /**
     * Специфицирует, что член является пользовательским.
     */
    public static final int Custom = 64;
    /**
     * Specifies that the member is a nested type.
     */
    public static final int NestedType = 128;
    /**
     * All members except custom ones.
     */
    public static final int All = Constructor | Event | Field | Method | Property | TypeInfo | NestedType;

    static {
        register(new EnumDefinition(MemberTypes.class, Integer.class) {{
            addValue("Constructor", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Constructor);
            addValue("Event", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Event);
            addValue("Field", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Field);
            addValue("Method", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Method);
            addValue("Property", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Property);
            addValue("TypeInfo", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.TypeInfo);
            addValue("Custom", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.Custom);
            addValue("NestedType", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.NestedType);
            // All = 1|2|4|8|16|32|128 = 191. Custom (64) is left out, so All & Custom == 0 and a
            // filter of All does not match custom members.
            addValue("All", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberTypes.All);
        }});


    }
}
