/*
 * Five TextDecoration constants on BitFlags hold 0, 1, 2, 4 and 8, and the class carries
 * RuntimeTypeAnnotation, which no other constant class in this package shows here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;

@RuntimeTypeAnnotation()
public final class TextDecoration extends BitFlags<TextDecoration>
{

    public static final TextDecoration VALUE_0 = new TextDecoration(0);
    public static final TextDecoration VALUE_1 = new TextDecoration(1);
    public static final TextDecoration VALUE_2 = new TextDecoration(2);
    /**
     * The values jump from 2 to 4, so 1, 2, 4 and 8 each occupy one distinct bit; any sum of them,
     * such as 1 + 4 = 5, splits back into exactly one set of constants.
     */
    public static final TextDecoration VALUE_4 = new TextDecoration(4);
    public static final TextDecoration VALUE_8 = new TextDecoration(8);

    static
    {
        assignNames(TextDecoration.class);
    }

    public TextDecoration() { }

    protected TextDecoration(final int value) { super(value); }
}
