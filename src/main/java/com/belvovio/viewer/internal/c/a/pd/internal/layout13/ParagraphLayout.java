/*
 * Lays out a text section's paragraphs into columns and renders them as one canvas. layout must
 * run before toApsNode. It configures a ColumnSet from the section's text style and a copy of the
 * area, then builds a ParagraphLayout2 for each paragraph, starting at the first column's X.
 * Finally it binds every paragraph layout to the columns. toApsNode collects the paragraph nodes
 * and applies a vertical shift chosen by the style's vertical alignment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.TextRenderer;

public class ParagraphLayout {
    private final LayoutHost host;
    private ColumnSet columns;
    private ParagraphLayout2[] lines;
    private TextRenderer section;

    public ParagraphLayout(LayoutHost host) {
        this.host = host;
    }

    public void layout(TextRenderer section, Rectangle2 area) {
        this.section = section;
        columns = new ColumnSet(host);
        columns.configure(section.getStyle().getTextStyle(), area.copy());
        // Lines are created before the columns are bound, because applyColumns walks the lines
        // array that createLines fills.
        createLines(section, columns);
        applyColumns(columns);
    }

    public ApsNode toApsNode() {
        Canvas2 canvas = new Canvas2();
        for (ParagraphLayout2 line : lines) {
            canvas.addNode(line.toNode());
        }
        canvas.setMatrix(computeOffset());
        return (canvas);
    }

    private Matrix2 computeOffset() {
        Matrix2 matrix = new Matrix2();
        // firstRoom is the first column's maximum width and lastRoom the largest filled width over
        // all columns. Their difference is the space used for the shift.
        double firstRoom = columns.getFirstMaxWidth();
        double lastRoom = columns.getMaxWidth();
        int vertical = section.getStyle().getTextStyle().getVerticalAlignment();
        // Example: firstRoom 200 and lastRoom 120 shift by 40 for alignment 1 and by 80 for
        // alignment 2. Alignments 0, 3 and 4 leave the matrix as it is, and any other value
        // throws.
        switch (vertical) {
            case 0:
                break;
            case 1:
                matrix.translate(0, (float) ((firstRoom - lastRoom) / 2.0));
                break;
            case 2:
                matrix.translate(0, (float) (firstRoom - lastRoom));
                break;
            case 3:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException();

        }
        return (matrix);
    }

    private void applyColumns(ColumnSet columns) {
        for (ParagraphLayout2 line : lines) {
            line.bindColumns(columns);
        }
    }

    private void createLines(TextRenderer section, ColumnSet columns) {
        GenericList paragraphs = section.getStyle().getParagraphs();
        lines = new ParagraphLayout2[paragraphs.size()];
        for (int k = 0; k < paragraphs.size(); ++k) {
            RenderContext2 context = (RenderContext2) paragraphs.get_Item(k);
            ParagraphLayout2 layout = new ParagraphLayout2(host, context);
            // Every paragraph is given the first column's X as its start.
            layout.layoutLines(columns.getFirstX());
            layout.applyTrailing();
            lines[k] = layout;
        }
    }
}
