/*
 * Builds the single text line for a page-number layout. It sets up font metrics and borders,
 * measures the layout text, and stores the result in a PropertySet. In a later layout pass that
 * line is copied into a fresh line box with margins and borders. initialize must run first because
 * buildLine, createState and measureText all read the font. createLine needs this.line and config,
 * which the base startLayout sets before layoutTo calls it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.content.PropertySet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

/**
 * Single line layout.
 */
public class LineLayout2 extends AbstractLayout {
    private PageNumber layoutContext;
    private CharMetrics font;

    public LineLayout2(PageNumber layout) {
        super(layout);
        this.layoutContext = layout;
    }

    /**
     * Loads font metrics for the line text and applies the border style.
     */
    @Override
    public void initialize() {
        // The font is chosen by the context's font size; until this runs, font stays null.
        font = layoutContext.getDocument().getFontFactory().getFonts().getFont(layoutContext.getFontSize());
        setBorders(layoutContext.getBorderStyle());
    }

    @Override
    protected BoxInfo createState(LayoutContext context) {
        // The box state combines this line's font and the context's span, length, column,
        // alignment and width settings. It is chained to the caller's BoxInfo.
        return new BoxInfo(font, layoutContext.getSpanInfoSize().resolve(this), layoutContext.getLengthSpec(),
                layoutContext.getColumnSpan(), layoutContext.getContentAlign(), layoutContext.getWidthValue(),
                context.getBoxInfo());
    }

    @Override
    public ContentNode buildLine(LayoutContext context) {
        PropertySet line = new PropertySet();

        String text = getText().getValue();
        int textSize = measureText(text);

        line.setValue(text, 0);
        line.setWidth(textSize);
        // Ascent is stored as the font ascent minus its x-height, while height is the full font
        // ascent.
        line.setAscent(font.getAscent() - font.getXHeight());
        line.setHeight(font.getAscent());

        PdfContentWriter.writeFontReference(line, font);
        // The counter's current number is stamped on the line so that it carries the page count
        // value.
        line.setProperty(PropertyKeys.COUNTER, layoutContext.getCounter().getNumber());
        PdfContentWriter.writeTextLayout(line, layoutContext.getSpacingValue());
        PdfContentWriter.writeBlockInfo(line, layoutContext.getBlockInfo());

        return line;
    }

    @Override
    protected ContentNode createLine() {
        // The cast holds only when this.line came from buildLine, so startLayout must have run
        // first.
        PropertySet block = (PropertySet) this.line;
        PropertySet line = new PropertySet();

        PdfContentWriter.writeMargins(line, layoutContext.getMarginInfo());
        PdfContentWriter.writeBorders(line, layoutContext.getBorderInfo());

        line.setWidth(block.getWidth());
        line.setAscent(block.getAscent());
        line.setBoxStyle(block.getBoxStyle());
        line.setHeight(block.getHeight());

        line.setProperty(PropertyKeys.COUNTER, layoutContext.getCounter().getNumber());

        // Copies the items of the source block into the new line.
        Iterator iterator = block.getItems().iterator();
        // The finally block disposes the iterator when it is IDisposable, even if copying an entry
        // fails.
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                ((Dictionary) line.getItems()).set_Item(item.getKey(), item.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Runs after the items are copied, so update and getFullText see the copied properties.
        applyMetrics(line);
        return line;
    }

    private void applyMetrics(PropertySet line) {
        line.update();

        String text = getText().getValue();
        line.setValue(text, 0);
        int textSize = measureText(line.getFullText());

        // Spacing is the measured full-text width minus the line width. For example, if the text
        // measures 30 and the width is 24, spacing is 6.
        line.setSpacing(textSize - line.getWidth());
        // Replaces the metrics set in startLayout, so later reads of config.metrics use this
        // line's width.
        config.metrics = LengthValue.of(line.getWidth());
    }

    private int measureText(String text) {
        // Sums per-character widths. An empty string gives 0, and "ab" with widths 5 and 6 gives
        // 11.
        int width = 0;
        for (int index = 0; index < text.length(); index++) {
            width += font.getCharWidth(text.charAt(index));
        }
        return width;
    }
}
