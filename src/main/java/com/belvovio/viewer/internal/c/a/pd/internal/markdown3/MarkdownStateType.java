/*
 * Integer codes for Markdown states, each registered with EnumBase under a display name. The class
 * only carries constants, so callers pass plain ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class MarkdownStateType extends EnumBase {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private MarkdownStateType() {
    }

    /**
     * Codes run from 0 to 25 without gaps or repeats. A new state needs an unused code and its own
     * addValue line in the static block.
     */
    public static final int ROOT_STATE = 0;
    public static final int EMPHASIS_STATE = 1;
    public static final int STRIKETHROUGH_STATE = 2;
    public static final int INLINE_CODE_STATE = 3;
    public static final int HEADER_STATE = 4;
    public static final int LINK_STATE = 5;
    public static final int LIST_STATE = 6;
    /**
     * Represents image state.
     */
    public static final int IMAGE_STATE = 7;
    /**
     * Represents video state.
     */
    public static final int VIDEO_STATE = 8;
    /**
     * Represents quote state.
     */
    public static final int BLOCKQUOTES_STATE = 9;
    public static final int STRONG_STATE = 10;
    public static final int CODE_BLOCK_STATE = 11;
    public static final int PRE_CODE_BLOCK_STATE = 12;
    public static final int FENCED_CODEBLOCK_STATE = 13;
    public static final int PRE_FENCED_CODEBLOCK_STATE = 14;
    public static final int AUTOMATIC_PARAGRAPHS_STATE = 15;
    public static final int TABLE_STATE = 16;
    public static final int TABLE_HEAD_STATE = 17;
    public static final int TABLE_BODY_STATE = 18;
    public static final int TRH_STATE = 19;
    public static final int TRB_STATE = 20;
    public static final int TD_STATE = 21;
    public static final int INLINE_HTML_STATE = 22;
    public static final int PLAIN_TEXT_STATE = 23;
    public static final int SCIP_ELEMENT_STATE = 24;
    public static final int DONT_PROCESS_CHILDS_STATE = 25;

    static {
        // Each addValue pairs one code with a display name. The names are kept exactly as written
        // here, spelling included, so renaming a constant does not change its registered name.
        EnumBase.register(new EnumBuilder(MarkdownStateType.class, Integer.class) {{
            addValue("RootState", ROOT_STATE);
            addValue("EmphasisState", EMPHASIS_STATE);
            addValue("StrikethroughState", STRIKETHROUGH_STATE);
            addValue("InlineCodeState", INLINE_CODE_STATE);
            addValue("HeaderState", HEADER_STATE);
            addValue("LinkState", LINK_STATE);
            addValue("ListState", LIST_STATE);
            addValue("ImageState", IMAGE_STATE);
            addValue("VideoState", VIDEO_STATE);
            addValue("BlockquotesState", BLOCKQUOTES_STATE);
            addValue("StrongState", STRONG_STATE);
            addValue("CodeBlockState", CODE_BLOCK_STATE);
            addValue("PreCodeBlockState", PRE_CODE_BLOCK_STATE);
            addValue("FencedCodeblockState", FENCED_CODEBLOCK_STATE);
            addValue("PreFencedCodeblockState", PRE_FENCED_CODEBLOCK_STATE);
            addValue("AutomaticParagraphsState", AUTOMATIC_PARAGRAPHS_STATE);
            addValue("TableState", TABLE_STATE);
            addValue("TableHeadState", TABLE_HEAD_STATE);
            addValue("TableBodyState", TABLE_BODY_STATE);
            addValue("TRHState", TRH_STATE);
            addValue("TRBState", TRB_STATE);
            addValue("TDState", TD_STATE);
            addValue("InlineHTMLState", INLINE_HTML_STATE);
            addValue("PlainTextState", PLAIN_TEXT_STATE);
            addValue("ScipElementState", SCIP_ELEMENT_STATE);
            addValue("DontProcessChildsState", DONT_PROCESS_CHILDS_STATE);
        }});
    }
}
