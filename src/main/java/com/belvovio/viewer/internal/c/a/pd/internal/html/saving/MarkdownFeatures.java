/*
 * Bit flags for Markdown features using bits 0 to 16, registered with a flags-enum builder under
 * the same names as the fields. MarkdownSaveOptions exposes its feature mask in this form through
 * getFeatures and setFeatures, converting from the MarkdownFeatureSet bits it actually stores.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class MarkdownFeatures extends EnumBase {
    public static final int InlineHTML = 1 << 0;
    public static final int AutomaticParagraph = 1 << 1;
    public static final int Header = 1 << 2;
    public static final int Blockquote = 1 << 3;
    public static final int List = 1 << 4;
    public static final int CodeBlock = 1 << 5;
    public static final int HorizontalRule = 1 << 6;
    public static final int Link = 1 << 7;
    public static final int Emphasis = 1 << 8;
    public static final int InlineCode = 1 << 9;
    public static final int Image = 1 << 10;
    public static final int LineBreak = 1 << 11;
    public static final int Video = 1 << 12;
    public static final int Table = 1 << 13;
    public static final int TaskList = 1 << 14;
    public static final int Strikethrough = 1 << 15;
    /**
     * Strong uses bit 16 (65536), the bit MarkdownFeatureSet gives to PlainText; there is no
     * PlainText here, so only bits 0 to 15 line up one to one between the two sets.
     */
    public static final int Strong = 1 << 16;
    static {
        // Each number registered below repeats the field of the same name and must be changed
        // along with it.
        EnumBase.register(new EnumBase.FlagsEnumBuilder(MarkdownFeatures.class, Integer.class) {
            {
                addConstant("InlineHTML", 1L << 0);
                addConstant("AutomaticParagraph", 1L << 1);
                addConstant("Header", 1L << 2);
                addConstant("Blockquote", 1L << 3);
                addConstant("List", 1L << 4);
                addConstant("CodeBlock", 1L << 5);
                addConstant("HorizontalRule", 1L << 6);
                addConstant("Link", 1L << 7);
                addConstant("Emphasis", 1L << 8);
                addConstant("InlineCode", 1L << 9);
                addConstant("Image", 1L << 10);
                addConstant("LineBreak", 1L << 11);
                addConstant("Video", 1L << 12);
                addConstant("Table", 1L << 13);
                addConstant("TaskList", 1L << 14);
                addConstant("Strikethrough", 1L << 15);
                addConstant("Strong", 1L << 16);
            }
        });
    }

    /**
     * The private constructor leaves only the static int values for use.
     */
    private MarkdownFeatures() {
    }
}
