/*
 * Holds the text, style, colors and margins of one cell for drawing and measures how wide that
 * text is. The constructor copies position and width from the renderer into marginLeft,
 * marginRight and marginBottom as they stand, and takes the cell's style, or
 * ShapeRenderHelper.defaultSettings when there is no cell. measureHeight returns a width despite
 * its name, and dispose clears the references it relies on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Drawable;
import com.belvovio.viewer.internal.shapes.core.system.StringUtils;
import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;
import java.util.ArrayList;

class TextElement2 implements Drawable {
	TextElement2() {
    }

    /**
     * opt.getCell() is stored as font even when null; measureHeight then returns 0.
     */
    TextElement2(ConditionalFormatRenderer current) {
        this.marginLeft = current.x;
        this.marginRight = current.y;
        LayoutOptions opt = current.cell;
        if (opt.getCell() != null) {
            this.text = opt.getCell().getText();
        }
        this.lines = new ArrayList();
        this.marginBottom = current.width;
        this.font = opt.getCell();
        this.fontHandle = this.font != null? this.font.getStyle() : ShapeRenderHelper.defaultSettings;
        this.brush = current.backgroundColor;
        this.align = opt.getAlign();
        this.lineSpacing = opt.getLineSpacing();
        this.indent = opt.getIndent();
        this.spacing = opt.getSpacing();
        this.bold = false;
        this.italic = false;
    }

    /**
     * Returns 0 when there is no cell or the text is null or empty. Rich text sums the emphasis
     * width of every run and stores each run's width in its start field; plain text without a
     * newline is measured whole; otherwise the widest line wins, so lines of width 40 and 65 give
     * 65.
     */
    int measureHeight(TextMeasurer4 api) throws Exception {
        int minWidth = 0;
        if (this.font != null && !StringUtils.isNullOrEmpty(this.text)) {
            if (this.font.isRichText()) {
                ArrayList list = this.font.getRuns();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    TextRun3 r = (TextRun3)list.get(i);
                    // Runs are appended on every call, so measuring twice lists each run twice in
                    // lines.
                    ListUtils.add(this.lines, r);
                    r.start = api.measureWidthEmphasis(r.font, r.text);
                    minWidth += r.start;
                }
            }
            else if (this.text.indexOf("\n") == -1) {
                minWidth = api.measureWidth(this.fontHandle, this.text);
            }
            else {
                String lines[] = StringUtils.split(this.text, '\n');
                for (String value : lines) {
                    int w = api.measureWidth(this.fontHandle, value);
                    if (w > minWidth) {
                        minWidth = w;
                    }
                }
            }
        }
        return minWidth;
    }

    /**
     * Fields cleared here are not rebuilt, so the element should not be measured after dispose.
     */
    @Override
    public void dispose() {
        this.font = null;
        this.fontHandle = null;
        this.lines = null;
    }

    Cell2 font;
    CellStyle fontHandle;
    ArgbColor brush;
    ArrayList lines;
    String text;
    float marginLeft = 0.0F;
    float marginRight = 0.0F;
    float marginTop = 0.0F;
    float marginBottom = 0.0F;
    int align;
    int indent;
    int spacing;
    int lineSpacing;
    boolean bold;
    boolean italic;
    boolean visible = false;
}
