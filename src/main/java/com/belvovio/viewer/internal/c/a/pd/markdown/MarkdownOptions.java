package com.belvovio.viewer.internal.c.a.pd.markdown;

import com.belvovio.viewer.internal.pdf.SaveFormat;
import com.belvovio.viewer.internal.pdf.SaveOptions;

/**
 * Save options for Markdown output. The constructor fixes the format and sets the layout defaults.
 */
public class MarkdownOptions extends SaveOptions {

    private String text;
    private String separator;
    private boolean enabled;
    private int indentLevel;
    private int spaceBefore;
    private int spaceAfter;
    /**
     * The constructor does not assign this, so it starts as null.
     */
    private com.belvovio.viewer.internal.c.a.pd.markdown.LevelIndex valueIndex;
    private int headingLevel;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final String getSeparator() {
        return this.separator;
    }

    public final void setSeparator(String value) {
        this.separator = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Gets or sets number of spaces for list indent level.
     */
    public final int getIndentLevel() {
        return this.indentLevel;
    }

    public final void setIndentLevel(int value) {
        this.indentLevel = value;
    }

    /**
     * Gets and sets number of lines before text.
     */
    public final int getSpaceBefore() {
        return this.spaceBefore;
    }

    public final void setSpaceBefore(int value) {
        this.spaceBefore = value;
    }

    /**
     * Gets and sets number of lines after text.
     */
    public final int getSpaceAfter() {
        return this.spaceAfter;
    }

    public final void setSpaceAfter(int value) {
        this.spaceAfter = value;
    }

    /**
     * Gets or sets threshold to determine level.
     */
    public final LevelIndex getValueIndex() {
        return this.valueIndex;
    }

    /**
     * Gets or sets level heading to work with.
     */
    public final int getHeadingLevel() {
        return this.headingLevel;
    }

    public final void setHeadingLevel(int value) {
        this.headingLevel = value;
    }

    /**
     * Defaults are empty text, heading level 2, a list indent of 2 spaces and no blank lines
     * around text. separator starts as null.
     */
    public MarkdownOptions() {
        this.setText("");
        // saveFormat is the inherited field that selects Markdown as the output format.
        this.saveFormat = SaveFormat.Markdown;
        this.setHeadingLevel(2);
        this.setIndentLevel(2);
        this.setSpaceBefore(0);
        this.setSpaceAfter(0);
    }
}
