/*
 * Lays out text as stacked lines and turns them into drawable text runs. buildLines creates and
 * lays out TextLine objects until the options' item list is empty, adding each to the inherited
 * items list. appendRuns reads those lines back as TextMeasurer5 objects, builds a font and
 * TextRun for each non-empty PlacedRun, and appends either the run or a 90-degree rotated state
 * wrapping it to the given GraphicsState.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.pdf.content.TextRun;
import java.util.ArrayList;

/**
 * Builds a block of multiple lines of text.
 */
class TextLayoutBuilder extends AbstractStackedLayout {

    /**
     * Creates a new instance of the class.
     */
    TextLayoutBuilder(LayoutOptions options, float x, float y, float width, double[] phase) {
        super(options, x, y, width, phase);
    }

    /**
     * Creates and lays out text lines.
     */
    @Override
    protected void buildLines(double[] phase) throws Exception {
        // Nothing in this loop removes entries from options.getItems(), so it ends only if
        // TextLine layout consumes them; only the first line sees an empty items list, and each
        // line's y is offset by scale * UNIT_SCALE / 72.
        while (this.options.getItems().size() > 0) {
            TextLine textLine =
                    new TextLine(items.size() == 0, this.pageNumber, this.x,
                            this.y - this.options.getScale() * UNIT_SCALE / 72.0F, this.options, this.factor,
                            phase);
            textLine.fontStyle = defaultFontStyle;
            textLine.layout();
            ListUtils.add(this.items, textLine);
        }
    }

    @Override
    protected float convertCoordinate(double value, float scale) {
        return LayoutBase.scaleValue(value, scale);
    }

    /**
     * Appends TextRun content of the block to an instance of GraphicsState.
     *
     * @param gs An instance of GraphicState to which the contents are to be appended.
     */
    @Override
    void appendRuns(GraphicsState gs) throws Exception {
        GraphicsState glyphState = null;
        float dx = 0.0F;
        for (int i = 0; i < this.items.size(); ++i) {
            TextMeasurer5 line = (TextMeasurer5) this.items.get(i);
            int tabIndex = 0;
            for (PlacedRun placedRun : (ArrayList<PlacedRun>) line.items) {
                if (placedRun != null) {
                    // Kind 1 runs set dx to y / UNIT_SCALE * 72 minus maxX, clamped at 0, then
                    // raise maxX to that value; e.g. 50 against a maxX of 30 gives dx = 20 and
                    // maxX = 50, so a later kind 1 run at the same y gets dx = 0. dx carries over
                    // to every later run.
                    if (placedRun.run.kind == 1) {
                        dx = this.y / UNIT_SCALE * 72.0F - this.maxX;
                        if (dx < 0.0F) {
                            dx = 0.0F;
                        }

                        if (this.maxX < this.y / UNIT_SCALE * 72.0F) {
                            this.maxX = this.y / UNIT_SCALE * 72.0F;
                        }
                    }

                    ArgbColor textColor = ArgbColor.fromArgb(placedRun.run.font.getColor().toArgb());
                    int fontStyle = placedRun.run.font.getFontStyle();

                    placedRun.run.text = placedRun.run.text.replace('\r', ' ');

                    String nis = placedRun.run.text;
                    // Empty text is skipped before tabIndex is incremented, so it takes no tab
                    // slot.
                    if (nis.length() == 0) {
                        continue;
                    }
                    // The converted size never drops below 0.1; sub- and superscripts are then
                    // further scaled by SCRIPT_SCALE.
                    float fontSize = Math.max(0.1F, convertCoordinate(placedRun.run.font.getFontSize(), this.factor));
                    if (placedRun.run.font.isSubscript() || placedRun.run.font.isSuperscript()) {
                        fontSize *= SCRIPT_SCALE;
                    }

                    TextFont font = TextFont.loadFont(placedRun.run.font.getName(), fontSize, fontStyle);
                    // The first coordinate centres the run's height within the line height after
                    // line.descent; the second adds dx and one line.offset per earlier non-empty
                    // run in this line.
                    PointF2 start =
                            new PointF2(line.descent + (line.height - placedRun.height) / 2.0F, line.width + placedRun.top + dx + tabIndex * line.offset - placedRun.descent);
                    TextRun run =
                            new TextRun(font, textColor, start, nis, placedRun.run.font.isSuperscript(), placedRun.run.font.isSubscript());
                    glyphState = createRotatedGlyph(line, placedRun, run);
                    run.setCharSpacing(placedRun.run.font.getCharSpacing());

                    // Kind 4 runs are built and counted but never appended; for the others, a
                    // rotated wrapper, when present, is added in place of the plain run.
                    if (placedRun.run.kind != 4) {
                        if (glyphState != null) {
                            gs.add(glyphState);
                            glyphState = null;
                        } else {
                            gs.add(run);
                        }
                    }
                    tabIndex++;
                }
            }
        }
    }

    /**
     * Wraps a single vertical character into a state rotated by 90 degrees; returns null otherwise.
     */
    private GraphicsState createRotatedGlyph(TextMeasurer5 line, PlacedRun placedRun, TextRun run) {
        GraphicsState glyphState = null;
        String text = run.getText();
        if ((options.getStyle().getAlpha() == 255) && (text.length() == 1) && CharClassifier.isVerticalChar(text.charAt(0))) {
            // The translation places the glyph at the run location adjusted by descent, half the
            // ascent and half the height, shifted left by (ascent - height) / 2; the fill is then
            // rotated 90 degrees about that origin and the run moved back by its descent.
            float left = run.getLocation().getX();
            float bottom = run.getLocation().getY() + placedRun.descent - placedRun.ascent / 2.0F - placedRun.height / 2.0F;
            float num1 = (placedRun.ascent - placedRun.height) / 2.0F;
            left -= num1;
            glyphState = new GraphicsState();
            glyphState.setColorSpace(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, left, bottom));
            glyphState.getFillPaint().setRotation(90.0F, new PointF2(0.0F, 0.0F));
            run.offsetBy(new PointF2(0.0F, -placedRun.descent));
            glyphState.add(run);
        }
        return glyphState;
    }
}
