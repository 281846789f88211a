/*
 * Defines six int constants for text trimming modes, 0 to 5, and registers them with EnumBase
 * under the names None through EllipsisPath, with Integer as the underlying type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class StringTrimming
{
    static
    {
        // Runs once when the class initializes; the constants it reads are compile-time constants,
        // so their values are available here even though they are declared below this block.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new EnumBase.EnumBuilder(StringTrimming.class, Integer.class)
        {
            {
                this.addValue("None", StringTrimming.NONE);
                this.addValue("Character", StringTrimming.CHARACTER);
                this.addValue("Word", StringTrimming.WORD);
                this.addValue("EllipsisCharacter", StringTrimming.ELLIPSIS_CHARACTER);
                this.addValue("EllipsisWord", StringTrimming.ELLIPSIS_WORD);
                this.addValue("EllipsisPath", StringTrimming.ELLIPSIS_PATH);
            }
        });

    }

    /**
     * トリミングしません。
     *
     */
    public static final int NONE = 0;

    /**
     * 文字単位でトリミングします。
     *
     */
    public static final int CHARACTER = 1;

    /**
     * 単語単位でトリミングします。
     *
     */
    public static final int WORD = 2;

    /**
     * 文字単位でトリミングし、省略符号を表示します。
     *
     */
    public static final int ELLIPSIS_CHARACTER = 3;

    /**
     * 単語単位でトリミングし、省略符号を表示します。
     *
     */
    public static final int ELLIPSIS_WORD = 4;

    /**
     * パスとしてトリミングし、省略符号を表示します。
     *
     */
    public static final int ELLIPSIS_PATH = 5;

}
