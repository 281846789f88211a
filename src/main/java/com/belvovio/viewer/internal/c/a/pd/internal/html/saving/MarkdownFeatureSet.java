/*
 * Bit flags for Markdown features, one bit each from 0 to 17, registered with a flags-enum builder
 * so values combine with bitwise OR. MarkdownSaveOptions stores a mask of these bits and
 * translates it to and from MarkdownFeatures, whose bits agree with these for positions 0 to 15
 * but not above.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class MarkdownFeatureSet extends EnumBase {
    public static final int InlineHtml = 1 << 0;
    public static final int AutomaticParagraphs = 1 << 1;
    public static final int Headers = 1 << 2;
    public static final int Blockquotes = 1 << 3;
    public static final int Lists = 1 << 4;
    public static final int CodeBlocks = 1 << 5;
    public static final int HorizontalRules = 1 << 6;
    public static final int Links = 1 << 7;
    public static final int Emphasis = 1 << 8;
    public static final int InlineCode = 1 << 9;
    public static final int Images = 1 << 10;
    public static final int LineBreaks = 1 << 11;
    public static final int Videos = 1 << 12;
    public static final int Tables = 1 << 13;
    public static final int TaskLists = 1 << 14;
    public static final int Strikethrough = 1 << 15;
    /**
     * PlainText (65536) has no MarkdownFeatures counterpart, so convertFromExtended drops it; in
     * MarkdownFeatures that same bit means Strong.
     */
    public static final int PlainText = 1 << 16;
    /**
     * Strong sits one bit higher here (131072) than in MarkdownFeatures (65536), so raw values
     * must go through the conversion methods rather than be reused directly.
     */
    public static final int Strong = 1 << 17;
    static {
        EnumBase.register(new EnumBase.FlagsEnumBuilder(MarkdownFeatureSet.class, Integer.class) {
            {
                // The numbers registered here repeat the fields above and must stay equal to them.
                addConstant("InlineHTML", 1L << 0);
                addConstant("AutomaticParagraphs", 1L << 1);
                addConstant("Headers", 1L << 2);
                addConstant("Blockquotes", 1L << 3);
                addConstant("Lists", 1L << 4);
                addConstant("CodeBlocks", 1L << 5);
                addConstant("HorizontalRules", 1L << 6);
                addConstant("Links", 1L << 7);
                addConstant("Emphasis", 1L << 8);
                addConstant("InlineCode", 1L << 9);
                addConstant("Images", 1L << 10);
                addConstant("LineBreaks", 1L << 11);
                addConstant("Videos", 1L << 12);
                addConstant("Tables", 1L << 13);
                addConstant("TaskLists", 1L << 14);
                addConstant("Strikethrough", 1L << 15);
                addConstant("PlainText", 1L << 16);
                addConstant("Strong", 1L << 17);
            }
        });
    }

    private MarkdownFeatureSet() {
    }
}
