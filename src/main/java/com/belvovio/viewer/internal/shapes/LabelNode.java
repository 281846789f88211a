/*
 * Chart text element tied to one axis; its text and font come from that axis and from the chart's
 * title. The constructor hides the paragraph format, sets frame formatting to 1, rotates by 90 for
 * chart types ChartTypes does not report as horizontal, and copies the grouped flag from the title
 * if there is one. getFont builds the font once, either from the document font at fontIndex or
 * from the chart title's font.
 */
package com.belvovio.viewer.internal.shapes;

public class LabelNode extends TextElement3
{
    private ChartAxis element;
    
    LabelNode(final ChartAxis element) {
        super(element.getChart());
        this.element = element;
        this.getParagraphFormat().setVisible(false);
        this.getFrameFormat().setFormatting(1);
        if (!ChartTypes.isHorizontal(element.getChart().getType())) {
            this.setRotation(90);
        }
        if (element.getChart().getTitle() != null) {
            super.grouped = element.getChart().getTitle().isGrouped();
        }
        this.getFont().setAuto(true);
        this.setFormatFlags(7);
    }
    
    ChartAxis getElement() {
        return this.element;
    }
    
    @Override
    public String getText() {
        return this.loadText();
    }
    
    @Override
    public void setText(final String value) {
        this.assignText(value);
    }
    
    @Override
    String loadText() {
        // An axis that does not allow gridlines always gives empty text, whatever text was
        // assigned.
        if (!this.element.isGridlinesAllowed()) {
            return "";
        }
        // without an explicit text the localized default label is used
        if (this.text == null) {
            return this.getTarget().getHost().getWorkbook().getSettings().getGlobalization().getChartNames().getLabel(this.element.getGridlineType());
        }
        return this.text;
    }
    
    @Override
    void assignText(final String text) {
        this.text = text;
    }
    
    @Override
    public FontInfo3 getFont() {
        // Built on the first call only; later calls return the cached font, so a fontIndex set
        // afterwards has no effect on it.
        if (super.font == null) {
            super.font = new FontClass(this.getTarget().getDocument(), this.getTarget());
            FontInfo3 fontInfo = null;
            if (super.fontIndex != -1) {
                fontInfo = this.getTarget().getDocument().getFonts().getFont(super.fontIndex);
                super.font.copyFrom(fontInfo, null);
                super.font.setInherited(true);
                final RectData rect1 = this.getTarget().getRectData(super.fontIndex);
                if (rect1 != null) {
                    // A new RectData is filled through copyFrom, so the font holds its own
                    // instance and not the target's.
                    final RectData rect2 = new RectData(rect1.owner, 0, false);
                    rect2.copyFrom(rect1);
                    super.font.setRectData(rect2);
                }
            }
            else {
                if (this.element.getChart().getTitle() != null) {
                    super.font.copyFrom(this.element.getChart().getTitle().getFont(), null);
                    super.font.reset();
                }
                // A grouped label without a document font gets a fresh RectData with 10 and true.
                if (this.isGrouped()) {
                    super.font.setRectData(new RectData(this.getTarget(), 10, true));
                }
            }
        }
        return super.font;
    }
    
    @Override
    public boolean isGrouped() {
        return super.grouped;
    }
    
    /**
     * Shown when the paragraph format is visible or the frame formatting differs from the value 1
     * set in the constructor, so a newly built label is not shown.
     */
    boolean isShown() {
        return this.getParagraphFormat().isVisible() || this.getFrameFormat().getFormatting() != 1;
    }
}
