/*
 * Registers with EnumBase the names for byte 7 of a Panose, which getLetterform reads and
 * Panose.toString prints.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Нормальные;
 * Нормальные/Contact;
 * Нормальные/Weighted;
 * Нормальные/Boxed;
 * Нормальные/Flattened;
 * Нормальные/Rounded;
 * Нормальные/Offcenter;
 * Нормальные/Square;
 * Наклонные/Contact;
 * Наклонные/Weighted;
 * Наклонные/Boxed;
 * Наклонные/Flattened;
 * Наклонные/Rounded;
 * Наклонные/Offcenter;
 * Наклонные/Square;
 */
public final class Letterform extends EnumBase {
    static {
        // The anonymous SimpleEnumInfo subclass adds its constants in an instance initializer, so
        // they are in place before register receives the object. The declared type is Integer even
        // though the literals are long.
        EnumBase.register(new EnumBase.SimpleEnumInfo(Letterform.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Normal_Contact", 2L);
                addConstant("Normal_Weighted", 3L);
                addConstant("Normal_Boxed", 4L);
                addConstant("Normal_Flattened", 5L);
                addConstant("Normal_Rounded", 6L);
                addConstant("Normal_OffCenter", 7L);
                addConstant("Normal_Square", 8L);
                // The Oblique values repeat the seven Normal suffixes in the same order, so each
                // is its Normal counterpart plus 7: Normal_Boxed 4 becomes Oblique_Boxed 11.
                addConstant("Oblique_Contact", 9L);
                addConstant("Oblique_Weighted", 10L);
                addConstant("Oblique_Boxed", 11L);
                addConstant("Oblique_Flattened", 12L);
                addConstant("Oblique_Rounded", 13L);
                addConstant("Oblique_OffCenter", 14L);
                addConstant("Oblique_Square", 15L);
            }});
    }

}
