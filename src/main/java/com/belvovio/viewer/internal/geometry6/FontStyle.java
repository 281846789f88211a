package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Font style flags, which can be combined by using a bitwise OR operation;
 * Regular is zero.
 */
@com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation
public final class FontStyle extends EnumBase {
	static {
        // Values are the bits TextFont.getStyle builds; FontFamily2.getFont uses only Bold and
        // Italic.
        EnumBase.register(new EnumBase.FlagsEnumInfo(FontStyle.class, Integer.class) {
            {
                this.addConstant("Bold", 1L);
                this.addConstant("Italic", 2L);
                this.addConstant("Regular", 0L);
                this.addConstant("Strikeout", 8L);
                this.addConstant("Underline", 4L);
            }
        });
    }
}
