/*
 * Block holding three int text settings (font size, line spacing and tab stop), each stored as
 * given without range checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class FontRecord extends AbstractBlock {
    private int fontSize;
    private int lineSpacing;
    private int tabStop;

    public final void setFontSize(int value) {
        fontSize = value;
    }

    public final void setLineSpacing(int value) {
        lineSpacing = value;
    }

    public final void setTabStop(int value) {
        tabStop = value;
    }
}
