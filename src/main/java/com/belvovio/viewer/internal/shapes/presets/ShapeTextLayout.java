/*
 * Lays out a TextFrame's paragraphs at construction time. Each paragraph gets its own
 * LayoutBuilder placed at a running vertical offset. Its runs are poured into ItemLayout segments
 * that wrap once they pass the context width, and the builder's height moves the offset down for
 * the next paragraph. A paragraph fill becomes a renderer style owned by the paragraph's first
 * segment. Pattern fills are renumbered per level through fillIndexCounts. All of this runs from
 * the constructor, so every field buildPaths reads must be set before the call.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.api.slides.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

final class ShapeTextLayout extends GroupShape {
    private ItemLayout currentSegment;
    private LayoutBuilder segmentBuilder;
    private double offsetX;
    private double offsetY;
    private final TextBodyProperties bounds;
    private double maxWidth;
    /**
     * A counter per fill level, keyed 0 to 8. Only nextFillIndex changes it.
     */
    private Dictionary2<Integer, Integer> fillIndexCounts;
    private final ShapeProperties context;
    private final TextFrame handle;

    public ShapeTextLayout(TextFrame handle, ShapeProperties context, TextBodyProperties bounds) {
        this.handle = handle;
        this.context = context;
        this.bounds = bounds;
        this.offsetX = (double)0.0F;
        this.offsetY = (double)0.0F;
        this.maxWidth = (double)0.0F;
        this.fillIndexCounts = new Dictionary2<>();

        // All nine keys are seeded before buildPaths, because nextFillIndex reads them while
        // laying out fills.
        for(int i = 0; i <= 8; ++i) {
            this.fillIndexCounts.addItem(i, 0);
        }

        this.buildPaths();
    }

    @Override
    public Dimensions getDimensions() {
        return this.context.getSize();
    }

    /**
     * After updating maxWidth, this always throws NotSupportedException, so a ShortTable run stops
     * the whole layout.
     */
    private void addUnsupportedRun(ShortTable run) {
        if (run.getBounds().getMarginRight() > this.maxWidth) {
            this.maxWidth = run.getBounds().getMarginRight();
        }

        throw new NotSupportedException();
    }

    /**
     * Commits currentSegment to segmentBuilder and replaces it with the ItemLayout returned by
     * computeSize(). Every wrap, every shape run and every paragraph end goes through here.
     */
    private void flushSegment() {
        this.segmentBuilder.add(this.currentSegment);
        this.currentSegment = this.segmentBuilder.computeSize();
    }

    /**
     * A shape run ends its segment straight away, so any text after it starts in a new segment.
     */
    private void addShapeRun(DefaultGeometryStyle run) {
        if (run.getBounds().getMarginRight() > this.maxWidth) {
            this.maxWidth = run.getBounds().getMarginRight();
        }

        TextBodyProperties runBounds = run.getBounds();
        TextRun textRun = new TextRun(runBounds, this.context.getSize());
        this.currentSegment.append(textRun);
        this.flushSegment();
    }

    private void addTextRun(NameValue run, Dimensions area) {
        TextBodyProperties runBounds = run.getBounds();
        TextRun textRun = new TextRun(runBounds, this.context.getSize());
        if (run.getBounds().getMarginRight() > this.maxWidth) {
            this.maxWidth = run.getBounds().getMarginRight();
        }

        for(int i = 0; i < run.getText().length(); ++i) {
            textRun.appendChar(run.getText().charAt(i));
            // wrap to a new segment once the run no longer fits the available width
            if (this.currentSegment.getDimensions().getWidth() + textRun.getDimensions().getWidth() > area.getWidth()) {
                // The last character is taken back only when the segment already has content and
                // the run keeps at least one character. i then steps back so that character opens
                // the next run. Otherwise the character stays in place, which ensures each wrap
                // uses up at least one character and a single oversized character cannot loop
                // forever. Example: area 100, segment 90 wide, run "ab" reaching 15 wide: the run
                // becomes "a" and is flushed, and "b" begins a fresh run.
                if (this.currentSegment.getChildren().length != 0 && textRun.getText().length() > 1) {
                    textRun.removeLastChar();
                    --i;
                }

                this.currentSegment.append(textRun);
                this.flushSegment();
                textRun = new TextRun(runBounds, this.context.getSize());
            }
        }

        // The trailing partial run stays in currentSegment. buildPaths flushes it once the
        // paragraph's runs are done.
        this.currentSegment.append(textRun);
    }

    private void buildPaths() {
        Dimensions area = this.context.getSize();

        for(TextBody paragraph : this.handle.getParagraphs()) {
            this.segmentBuilder = new LayoutBuilder(paragraph.getBodyProperties(), this.bounds);
            this.segmentBuilder.setOffset(new Size2(this.offsetX, this.offsetY));
            this.currentSegment = this.segmentBuilder.computeSize();
            // The style uses the bounds of the paragraph's first run, so a filled paragraph needs
            // at least one run.
            if (null != paragraph.getBodyProperties().getFill()) {
                TextBodyProperties runBounds = paragraph.getTextRuns()[0].getBounds();
                ShapeElement fill = this.createFill(paragraph);
                AbstractShapeStyle style = RendererFactory.getInstance().createRenderer(fill, paragraph.getBodyProperties().getRenderMode(), paragraph.getBodyProperties().getRenderFlags(), paragraph.getBodyProperties().getRenderScale(), runBounds, this.context.getSize());
                this.currentSegment.setOwner(style);
            }

            // Runs of any other type are skipped.
            for(ShapeNode node : paragraph.getTextRuns()) {
                NameValue textRun = TypeUtil.cast(node, NameValue.class);
                if (null != textRun) {
                    this.addTextRun(textRun, area);
                } else {
                    DefaultGeometryStyle shapeRun = TypeUtil.cast(node, DefaultGeometryStyle.class);
                    if (null != shapeRun) {
                        this.addShapeRun(shapeRun);
                    } else {
                        ShortTable unsupportedRun = TypeUtil.cast(node, ShortTable.class);
                        if (null != unsupportedRun) {
                            this.addUnsupportedRun(unsupportedRun);
                        }
                    }
                }
            }

            this.flushSegment();
            this.addChild(this.segmentBuilder);
            // offsetX stays 0 here, so each paragraph starts directly below the previous builder's
            // height.
            this.offsetY += this.segmentBuilder.getDimensions().getHeight();
        }

    }

    private ShapeElement createFill(TextBody paragraph) {
        if (null == paragraph.getBodyProperties().getFill()) {
            return null;
        } else {
            // A pattern fill gets a fresh level-based index and keeps its own getIndex(). Any
            // other fill is copied.
            PatternFill patternFill = TypeUtil.cast(paragraph.getBodyProperties().getFill(), PatternFill.class);
            if (null != patternFill) {
                int index = this.nextFillIndex(paragraph);
                return new PatternFill(new FillIndex(index), patternFill.getIndex());
            } else {
                return paragraph.getBodyProperties().getFill().copy();
            }
        }
    }

    /**
     * Returns 0 unless the fill is a PatternFill. The level is the fill owner's kind, or 0 when
     * there is no owner. A fill with an owner sets that level's count to the owner's kind, and one
     * without an owner increments it. Example: fills without owners at levels 0, 1, 0, 1 get 1, 1,
     * 2, 1, because the second level-0 fill resets level 1.
     */
    private int nextFillIndex(TextBody paragraph) {
        int index = 0;
        PatternFill patternFill = TypeUtil.cast(paragraph.getBodyProperties().getFill(), PatternFill.class);
        if (null != patternFill) {
            int level = 0;
            if (null != paragraph.getBodyProperties().getFillOwner()) {
                level = paragraph.getBodyProperties().getFillOwner().getKind();
            }

            if (null != patternFill.getOwner()) {
                this.fillIndexCounts.set_Item(level, patternFill.getOwner().getKind());
            } else {
                this.fillIndexCounts.set_Item(level, this.fillIndexCounts.get_Item(level) + 1);
            }

            index = this.fillIndexCounts.get_Item(level);

            // deeper levels restart their numbering
            for(int i = level + 1; i <= 8; ++i) {
                this.fillIndexCounts.set_Item(i, 0);
            }
        }

        return index;
    }
}
