/*
 * Six integer mark-kind codes registered with EnumBase by name. MarkSet's named accessors use the
 * first five, TOP_MARK through SPLIT_BOT_MARK, as map keys.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class MarkKind extends EnumBase {
    public final static int TOP_MARK = 0;
    public final static int FIRST_MARK = 1;
    public final static int BOT_MARK = 2;
    public final static int SPLIT_FIRST_MARK = 3;
    public final static int SPLIT_BOT_MARK = 4;
    /**
     * MarkSet has no named accessor for this value. Reaching it there means calling getMark or
     * setMark with 5.
     */
    public final static int MARKS = 5;

    private MarkKind() {
    }

    static {
        EnumBase.register(new EnumBuilder(MarkKind.class, Integer.class) {
            {
                this.addConstant("TopMark", TOP_MARK);
                this.addConstant("FirstMark", FIRST_MARK);
                this.addConstant("BotMark", BOT_MARK);
                this.addConstant("SplitFirstMark", SPLIT_FIRST_MARK);
                this.addConstant("SplitBotMark", SPLIT_BOT_MARK);
                this.addConstant("Marks", MARKS);
            }
        });
    }
}
