/*
 * Holds Markdown save settings: a formatter number, code-block and blockquote style numbers, and a
 * feature mask stored as MarkdownFeatureSet bits. getDefault and getGit build preset instances,
 * with getGit starting from getDefault and adding bits. getFeatures and setFeatures present the
 * same mask as MarkdownFeatures bits by translating bit by bit through the two private conversion
 * methods, so the stored field stays the single record of enabled features.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

public class MarkdownSaveOptions extends SaveOptions {
    private int formatter;
    /**
     * Stored as MarkdownFeatureSet bits; setExtendedSupportedFeatures writes them unchecked, while
     * setFeatures converts first.
     */
    private int extendedSupportedFeatures;
    private int codeBlocksStyles;
    private int blockquoteStyle;

    /**
     * Features are not set here and stay 0, so a plain instance has no features until a preset or
     * setter fills them.
     */
    public MarkdownSaveOptions() {
        // Styles and formatter are plain numbers with no range check in their setters.
        setCodeBlocksStyles(0);
        setBlockquoteStyle(1);
        setFormatter(1);
    }

    /**
     * Returns a new instance on each call, so callers may change it without affecting other
     * presets.
     */
    public static MarkdownSaveOptions getDefault() {
        MarkdownSaveOptions tempVar = new MarkdownSaveOptions();
        // Bits 0 to 11 plus Strong: 4095 + 131072 = 135167. PlainText, Videos, Tables, TaskLists
        // and Strikethrough are left out.
        tempVar.setExtendedSupportedFeatures((MarkdownFeatureSet.InlineHtml | MarkdownFeatureSet.AutomaticParagraphs | MarkdownFeatureSet.Headers | MarkdownFeatureSet.Blockquotes | MarkdownFeatureSet.Lists | MarkdownFeatureSet.CodeBlocks | MarkdownFeatureSet.HorizontalRules | MarkdownFeatureSet.Links) | MarkdownFeatureSet.InlineCode | MarkdownFeatureSet.Images | MarkdownFeatureSet.LineBreaks | MarkdownFeatureSet.Emphasis | MarkdownFeatureSet.Strong);
        return tempVar;
    }

    public static MarkdownSaveOptions getGit() {
        // Starting from getDefault keeps its style and feature settings, so this preset only adds
        // to them.
        MarkdownSaveOptions opts = getDefault();
        // ORing adds bits 12 to 15 to the default mask: 135167 | 61440 = 196607.
        opts.setExtendedSupportedFeatures(opts.getExtendedSupportedFeatures() | MarkdownFeatureSet.Videos | MarkdownFeatureSet.Tables | MarkdownFeatureSet.TaskLists | MarkdownFeatureSet.Strikethrough); //OR these values
        // Overrides the formatter value 1 set by the constructor.
        opts.setFormatter(2);
        return opts;
    }

    /**
     * Translates the stored mask on every call instead of caching it; for getDefault this gives
     * 4095 | 65536 = 69631, because Strong moves from bit 17 to bit 16.
     */
    public int getFeatures() {
        return convertFromExtended(getExtendedSupportedFeatures());
    }

    /**
     * A PlainText bit stored earlier through setExtendedSupportedFeatures does not survive a round
     * trip: extended 65536 reads back as features 0, and passing that 0 here clears it.
     */
    public void setFeatures(int value) {
        setExtendedSupportedFeatures(convert(value));
    }

    public int getFormatter() {
        return this.formatter;
    }

    public void setFormatter(int value) {
        this.formatter = value;
    }

    public int getExtendedSupportedFeatures() {
        return this.extendedSupportedFeatures;
    }

    public void setExtendedSupportedFeatures(int value) {
        this.extendedSupportedFeatures = value;
    }

    public int getCodeBlocksStyles() {
        return this.codeBlocksStyles;
    }

    public void setCodeBlocksStyles(int value) {
        this.codeBlocksStyles = value;
    }

    public int getBlockquoteStyle() {
        return this.blockquoteStyle;
    }

    public void setBlockquoteStyle(int value) {
        this.blockquoteStyle = value;
    }

    // Maps MarkdownFeatureSet bits to MarkdownFeatures bits; PlainText has no counterpart.
    private int convertFromExtended(int features) {
        // Each feature is tested as its own bit and copied to the matching MarkdownFeatures bit,
        // so untested bits (PlainText and anything above bit 17) are dropped; input 0 yields 0.
        int result = 0;
        if ((features & MarkdownFeatureSet.InlineHtml) == MarkdownFeatureSet.InlineHtml) {
            result |= MarkdownFeatures.InlineHTML;
        }
        if ((features & MarkdownFeatureSet.AutomaticParagraphs) == MarkdownFeatureSet.AutomaticParagraphs) {
            result |= MarkdownFeatures.AutomaticParagraph;
        }
        if ((features & MarkdownFeatureSet.Headers) == MarkdownFeatureSet.Headers) {
            result |= MarkdownFeatures.Header;
        }
        if ((features & MarkdownFeatureSet.Blockquotes) == MarkdownFeatureSet.Blockquotes) {
            result |= MarkdownFeatures.Blockquote;
        }
        if ((features & MarkdownFeatureSet.Lists) == MarkdownFeatureSet.Lists) {
            result |= MarkdownFeatures.List;
        }
        if ((features & MarkdownFeatureSet.CodeBlocks) == MarkdownFeatureSet.CodeBlocks) {
            result |= MarkdownFeatures.CodeBlock;
        }
        if ((features & MarkdownFeatureSet.HorizontalRules) == MarkdownFeatureSet.HorizontalRules) {
            result |= MarkdownFeatures.HorizontalRule;
        }
        if ((features & MarkdownFeatureSet.Links) == MarkdownFeatureSet.Links) {
            result |= MarkdownFeatures.Link;
        }
        if ((features & MarkdownFeatureSet.Emphasis) == MarkdownFeatureSet.Emphasis) {
            result |= MarkdownFeatures.Emphasis;
        }
        if ((features & MarkdownFeatureSet.InlineCode) == MarkdownFeatureSet.InlineCode) {
            result |= MarkdownFeatures.InlineCode;
        }
        if ((features & MarkdownFeatureSet.Images) == MarkdownFeatureSet.Images) {
            result |= MarkdownFeatures.Image;
        }
        if ((features & MarkdownFeatureSet.LineBreaks) == MarkdownFeatureSet.LineBreaks) {
            result |= MarkdownFeatures.LineBreak;
        }
        if ((features & MarkdownFeatureSet.Videos) == MarkdownFeatureSet.Videos) {
            result |= MarkdownFeatures.Video;
        }
        if ((features & MarkdownFeatureSet.Tables) == MarkdownFeatureSet.Tables) {
            result |= MarkdownFeatures.Table;
        }
        if ((features & MarkdownFeatureSet.TaskLists) == MarkdownFeatureSet.TaskLists) {
            result |= MarkdownFeatures.TaskList;
        }
        if ((features & MarkdownFeatureSet.Strikethrough) == MarkdownFeatureSet.Strikethrough) {
            result |= MarkdownFeatures.Strikethrough;
        }
        // Strong moves down from bit 17 to bit 16, for example 131072 becomes 65536.
        if ((features & MarkdownFeatureSet.Strong) == MarkdownFeatureSet.Strong) {
            result |= MarkdownFeatures.Strong;
        }

        return result;
    }

    // Maps MarkdownFeatures bits to MarkdownFeatureSet bits.
    private int convert(int features) {
        // Reverses convertFromExtended for the 17 known bits; bits above 16 are discarded, and
        // PlainText is never produced because no test sets it.
        int result = 0;
        if ((features & MarkdownFeatures.InlineHTML) == MarkdownFeatures.InlineHTML) {
            result |= MarkdownFeatureSet.InlineHtml;
        }
        if ((features & MarkdownFeatures.AutomaticParagraph) == MarkdownFeatures.AutomaticParagraph) {
            result |= MarkdownFeatureSet.AutomaticParagraphs;
        }
        if ((features & MarkdownFeatures.Header) == MarkdownFeatures.Header) {
            result |= MarkdownFeatureSet.Headers;
        }
        if ((features & MarkdownFeatures.Blockquote) == MarkdownFeatures.Blockquote) {
            result |= MarkdownFeatureSet.Blockquotes;
        }
        if ((features & MarkdownFeatures.List) == MarkdownFeatures.List) {
            result |= MarkdownFeatureSet.Lists;
        }
        if ((features & MarkdownFeatures.CodeBlock) == MarkdownFeatures.CodeBlock) {
            result |= MarkdownFeatureSet.CodeBlocks;
        }
        if ((features & MarkdownFeatures.HorizontalRule) == MarkdownFeatures.HorizontalRule) {
            result |= MarkdownFeatureSet.HorizontalRules;
        }
        if ((features & MarkdownFeatures.Link) == MarkdownFeatures.Link) {
            result |= MarkdownFeatureSet.Links;
        }
        if ((features & MarkdownFeatures.Emphasis) == MarkdownFeatures.Emphasis) {
            result |= MarkdownFeatureSet.Emphasis;
        }
        if ((features & MarkdownFeatures.InlineCode) == MarkdownFeatures.InlineCode) {
            result |= MarkdownFeatureSet.InlineCode;
        }
        if ((features & MarkdownFeatures.Image) == MarkdownFeatures.Image) {
            result |= MarkdownFeatureSet.Images;
        }
        if ((features & MarkdownFeatures.LineBreak) == MarkdownFeatures.LineBreak) {
            result |= MarkdownFeatureSet.LineBreaks;
        }
        if ((features & MarkdownFeatures.Video) == MarkdownFeatures.Video) {
            result |= MarkdownFeatureSet.Videos;
        }
        if ((features & MarkdownFeatures.Table) == MarkdownFeatures.Table) {
            result |= MarkdownFeatureSet.Tables;
        }
        if ((features & MarkdownFeatures.TaskList) == MarkdownFeatures.TaskList) {
            result |= MarkdownFeatureSet.TaskLists;
        }
        if ((features & MarkdownFeatures.Strikethrough) == MarkdownFeatures.Strikethrough) {
            result |= MarkdownFeatureSet.Strikethrough;
        }
        // Strong moves back up from bit 16 to bit 17, 65536 to 131072.
        if ((features & MarkdownFeatures.Strong) == MarkdownFeatures.Strong) {
            result |= MarkdownFeatureSet.Strong;
        }

        return result;
    }
}
