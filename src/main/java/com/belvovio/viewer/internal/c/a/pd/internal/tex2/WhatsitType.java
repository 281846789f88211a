/*
 * Registers the whatsit kinds with EnumBase: Open through Language take 0 to 4 and Object takes 6,
 * so no member has the value 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class WhatsitType extends EnumBase {
    public static final int open = 0;
    public static final int write = 1;
    public static final int close = 2;
    public static final int special = 3;
    public static final int language = 4;
    public static final int object = 6;

    private WhatsitType() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(WhatsitType.class, Integer.class) {
            {
                this.addMember("Open", 0L);
                this.addMember("Write", 1L);
                this.addMember("Close", 2L);
                this.addMember("Special", 3L);
                this.addMember("Language", 4L);
                this.addMember("Object", 6L);
            }
        });
    }
}
