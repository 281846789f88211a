/*
 * Maps family-type codes 0 to 5 to names, used by Panose.toString for byte 0, the first of its ten
 * PANOSE bytes.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FamilyType extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(FamilyType.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("TextAndDisplay", 2L);
                addValue("Script", 3L);
                addValue("Decorative", 4L);
                addValue("Pictorial", 5L);
            }
        });
    }
}
