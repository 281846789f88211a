/*
 * A text element that holds lines of text, a list of runs, a font, an optional explicit size, an
 * auto-size flag and a page number. Both constructors start with the shared default font, an empty
 * size and a fresh runs list. getBounds either uses the explicit size or measures each line with
 * the current font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;

public class TextBlock2 extends TextElement2 {
    /**
     * Created once when the class loads and shared by every instance until setFont replaces it on
     * one of them.
     */
    private static final TextFontMetrics defaultFont = FontFolderSearcher.getInstance().createFont("Times New Roman", 12.0F, 0);
    private int lineCount;
    private GenericList<String> lines;
    private GenericList<TextBlock> runs;
    private TextFontMetrics font;
    private SizeF2 size;
    private boolean autoSize;
    private int pageNumber;

    public TextBlock2(PointF2 position, String text, GenericList<String> lines, int lineCount) {
        // Passes the superclass a new point built from the position's coordinates rather than the
        // position object itself.
        super(new PointF2(position.getX(), position.getY()), text);
        this.font = defaultFont;
        this.size = SizeF2.Empty.copy();
        this.autoSize = false;
        this.pageNumber = 0;
        this.lines = lines;
        this.lineCount = lineCount;
        this.initRuns();
    }

    public TextBlock2() {
        this.font = defaultFont;
        this.size = SizeF2.Empty.copy();
        this.autoSize = false;
        this.pageNumber = 0;
        this.initRuns();
    }

    private void initRuns() {
        this.runs = new GenericList<>();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public TextFontMetrics getFont() {
        return this.font;
    }

    public void setFont(TextFontMetrics font) {
        this.font = font;
    }

    public GenericList<String> getLines() {
        return this.lines;
    }

    public void setLines(GenericList<String> lines) {
        this.lines = lines;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int count) {
        this.lineCount = count;
    }

    // An explicit size wins; otherwise the bounds fit the widest and tallest line
    @Override
    public Rectangle2 getBounds() {
        if (!this.size.isEmpty()) {
            return (new Rectangle2(this.getMatrix().getX(), this.getMatrix().getY(), this.size.getWidth(), this.size.getHeight()));
        } else {
            // The font size acts as the smallest width and height, and each line can only enlarge
            // them. The height is the tallest single line, not the sum of all lines.
            float width = this.font.getSize();
            float height = this.font.getSize();

            // lines must be set when size is empty; the no-argument constructor leaves it unset.
            for (int i = 0; i < this.lines.size(); ++i) {
                String line = this.lines.get_Item(i);
                SizeF2 lineSize = this.font.measureString(line).copy();
                if (lineSize.getWidth() > width) {
                    width = lineSize.getWidth();
                }

                if (lineSize.getHeight() > height) {
                    height = lineSize.getHeight();
                }
            }

            // Adds 3.5 to the width. For example, a 12-point font with lines measuring 40×14 and
            // 25×10 gives 43.5×14, and an empty list of lines gives 15.5×12.
            return (new Rectangle2(this.getMatrix().copy(), new SizeF2(width + 3.5F, height)));
        }
    }

    public SizeF2 getSize() {
        return this.size;
    }

    public void setSize(SizeF2 value) {
        // Writes into the existing size object through copyTo instead of keeping the caller's
        // instance.
        value.copyTo(this.size);
    }

    public boolean isAutoSize() {
        return this.autoSize;
    }

    public void setAutoSize(boolean value) {
        this.autoSize = value;
    }

    /**
     * Appends to whatever list is current, including one installed through setRuns.
     */
    public void addRun(TextBlock run) {
        this.runs.addItem(run);
    }

    public GenericList<TextBlock> getRuns() {
        return this.runs;
    }

    public void setRuns(GenericList<TextBlock> runs) {
        this.runs = runs;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(int num) {
        this.pageNumber = num;
    }
}
