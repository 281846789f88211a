package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ParagraphAlignment extends EnumBase {
    public static final int EMPTY = 0;
    public static final int INSERTS_ONLY = 1;
    public static final int BOX_THERE = 2;

    private ParagraphAlignment() {
    }

    static {
        // The registered values must stay equal to the int constants above. Changing one without
        // the other makes names and values disagree.
        EnumBase.register(new EnumBase.EnumBuilder(ParagraphAlignment.class, Integer.class) {
            {
                this.addMember("Empty", 0L);
                this.addMember("InsertsOnly", 1L);
                this.addMember("BoxThere", 2L);
            }
        });
    }
}
