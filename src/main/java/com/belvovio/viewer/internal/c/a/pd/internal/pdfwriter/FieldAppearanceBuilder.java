/*
 * Builds vector canvases that draw form fields: text boxes, checkboxes, drop-down and list combo
 * boxes, radio buttons and push buttons. Each public build method starts a new Canvas2 and adds
 * rectangle, circle, arrow, checkmark and glyph nodes to it. Most of them finish by setting a
 * rectangle, grown by one unit, as the canvas path through addGroup. The only shared state is the
 * context, whose options' isEnabled flag decides whether outlines, background fills and the radio
 * background circle are drawn. In list-style combos, findTextNode and mergeTextRuns find and
 * rewrite text inside each entry's own canvas, so those entry canvases are changed in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ComboEntry;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class FieldAppearanceBuilder {
    private static final DrColor white = DrColor.WHITE;
    private static final DrColor whiteSmoke = DrColor.WHITE_SMOKE;
    private static final DrColor darkGray = DrColor.DARK_GRAY;
    private static final DrColor black = DrColor.BLACK;
    private static final float unit = 1.0F;
    /**
     * The only instance state. It is read through getOptions().isEnabled() by drawOutline,
     * drawColoredOutline and buildRadioAppearance.
     */
    private PrintSettings context;

    public FieldAppearanceBuilder(PrintSettings context) {
        this.context = context;
    }

    /**
     * Wraps a copy of rect in one closed rectangle figure and sets no pen or brush. Callers add a
     * pen or a brush, or pass the path to canvas.setPath.
     */
    private Path2 createGroup(Rectangle2 rect) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        figure.addRectangle(rect.copy());
        figure.setClosed(true);
        path.addFigure((ApsNode) figure);
        return path;
    }

    /**
     * Strokes the rectangle with a one-unit dark gray pen. Nothing is drawn when the context
     * options are disabled.
     */
    private void drawOutline(Canvas2 canvas, Rectangle2 rect) {
        if (!context.getOptions().isEnabled()) {
            return;
        }

        Path2 path = createGroup(rect.copy());
        path.setPen(new Pen(darkGray, 1.0F));
        canvas.addNode((ApsNode) path);
    }

    /**
     * Fills the rectangle with a solid brush of the given color and sets no pen. Like drawOutline,
     * it draws nothing when the options are disabled.
     */
    private void drawColoredOutline(Canvas2 canvas, Rectangle2 rect, DrColor color) {
        if (!context.getOptions().isEnabled()) {
            return;
        }

        Path2 path = createGroup(rect.copy());
        path.setBrush(new SolidBrush2(color));
        canvas.addNode((ApsNode) path);
    }

    /**
     * Draws a small triangle around point. With color null it gets a black pen and black fill;
     * otherwise it gets no pen and is filled with color. Example for point (10,20): with up true,
     * the corners land at (7,17), (13,17) and (10,21); with up false, the y scale flips and they
     * land at (7,23), (13,23) and (10,19).
     */
    private void drawArrow(Canvas2 canvas, PointF2 point, boolean up, DrColor color) {
        Path2 path = new Path2(color != null ? null : new Pen(black));
        path.setBrush(new SolidBrush2(color != null ? color : black));
        PathFigure2 figure = new PathFigure2();
        figure.addPolyLine(new PointF2[]{new PointF2(-1.0F, -1.0F), new PointF2(5.0F, -1.0F), new PointF2(2.0F, 3.0F)});
        figure.setClosed(true);
        path.addFigure((ApsNode) figure);
        float yScale = 1.0F;
        float y = point.getY() - 2.0F;
        if (!up) {
            yScale = -1.0F;
            y += 4.0F;
        }
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, yScale, point.getX() - 2.0F, y));
        canvas.addNode((ApsNode) path);
    }

    /**
     * Draws an open three-point polyline at fractions of scale, translated to point. Example for
     * scale 10: (2,5), (4,8) and (8,2) offset by point, with a pen 2 wide. The factor locals are
     * not read.
     */
    private void drawCheckmark(Canvas2 canvas, PointF2 point, float scale) {
        float factor1 = 0.2F;
        float factor2 = 0.5F;
        float factor3 = 0.4F;
        float factor4 = 0.8F;
        float factor5 = 0.8F;
        float factor6 = 0.2F;
        float factor7 = 0.2F;
        Path2 path = new Path2(new Pen(black, scale * 0.2F));
        PathFigure2 figure = new PathFigure2();
        figure.addPolyLine(new PointF2[]{new PointF2(scale * 0.2F, scale * 0.5F), new PointF2(scale * 0.4F, scale * 0.8F), new PointF2(scale * 0.8F, scale * 0.2F)});
        path.addFigure((ApsNode) figure);
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, point.getX(), point.getY()));
        canvas.addNode((ApsNode) path);
    }

    /**
     * Inflates the passed rectangle by one unit each way and sets it as the canvas path. The
     * caller's rectangle is changed, which is why callers pass copies.
     */
    private void addGroup(Canvas2 canvas, Rectangle2 rect) {
        rect.inflate(1.0F, 1.0F);
        canvas.setPath(createGroup(rect.copy()));
    }

    /**
     * Builds the circle at the origin from four cubic Bezier quarter arcs,
     * (0,r)→(r,0)→(0,-r)→(-r,0)→(0,r). The matrix then moves it to (x,y). It has a 0.7 dark gray
     * pen and the given fill brush.
     */
    private static void drawCircle(float x, float y, float radius, Canvas2 canvas, Brush2 brush) {
        Path2 path = new Path2(new Pen(darkGray, 0.7F));
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, x, y));
        PathFigure2 figure = new PathFigure2();
        figure.setClosed(true);
        path.addFigure((ApsNode) figure);
        // Control point factor for approximating a quarter circle with a cubic Bezier curve
        float kappa = 0.55228F;
        float x0 = 0.0F;
        float y0 = 0.0F + radius;
        float x1 = 0.0F + radius;
        float y1 = 0.0F;
        figure.addSegments(new BezierSegment(new PointF2(x0, y0),
                new PointF2(x0 + radius * kappa, radius),
                new PointF2(x1, y1 + radius * kappa),
                new PointF2(x1, y1)));
        // Each segment starts where the previous one ended, so the four arcs form one continuous
        // closed outline.
        float x2 = x1;
        float y2 = y1;
        float x3 = 0.0F;
        float y3 = 0.0F - radius;
        figure.addSegments(new BezierSegment(new PointF2(x2, y2),
                new PointF2(x2, y2 - radius * kappa),
                new PointF2(x3 + radius * kappa, y3),
                new PointF2(x3, y3)));
        float x4 = x3;
        float y4 = y3;
        float x5 = 0.0F - radius;
        float y5 = 0.0F;
        figure.addSegments(new BezierSegment(new PointF2(x4, y4),
                new PointF2(x4 - radius * kappa, y4),
                new PointF2(x5, y5 - radius * kappa),
                new PointF2(x5, y5)));
        float x6 = x5;
        float y6 = y5;
        float x7 = 0.0F;
        float y7 = 0.0F + radius;
        figure.addSegments(new BezierSegment(new PointF2(x6, y6),
                new PointF2(x6, y6 + radius * kappa),
                new PointF2(x7 - radius * kappa, y7),
                new PointF2(x7, y7)));
        path.setBrush(brush);
        canvas.addNode((ApsNode) path);
    }

    public Canvas2 buildTextAppearance(TextFormField field) {
        Canvas2 canvas = new Canvas2();
        Rectangle2 rect = field.getBounds().copy();
        // Shrinks the field bounds by 1.75 on each side horizontally. Example: x 10 and width 100
        // become x 11.75 and width 96.5.
        rect.setX(rect.getX() + 1.75F);
        rect.setWidth(rect.getWidth() - 3.5F);
        drawColoredOutline(canvas, rect.copy(), white);
        if (!StringHelper.isNullOrEmpty(field.getCurrentText())) {
            // Read-only fields get one glyph node per split line. Other fields get a single glyph
            // node for the whole text.
            if (field.isReadOnly()) {
                String[] lines = StringHelper.split(field.getCurrentText(), '\r', '\n', TypeHelper.charOrDefault(Integer.valueOf(8233), 9));
                float lineHeight = field.getFont().getAscent() + field.getFont().getDescent();
                // A positive border width is used as the line step. Otherwise the step is the font
                // height plus one. Example: ascent 8, descent 2 and border 0 give a step of 11, so
                // the baselines fall at y+9, y+20 and y+31.
                float lineStep = field.getBorderWidth() > 0.0F ? field.getBorderWidth() : lineHeight + 1.0F;
                int lineIndex = 0;
                for (String line : lines) {
                    GlyphsNode glyphs = new GlyphsNode(field.getFont(), black, black, new PointF2(0.0F, 0.0F), line, rect.getSize().copy(), 0.0F);
                    glyphs.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rect.getLocation().getX() + 1.0F, rect.getLocation().getY() + lineStep * ++lineIndex - field.getFont().getDescent()));
                    canvas.addNode(glyphs);
                }
            } else {
                GlyphsNode glyphs = new GlyphsNode(field.getFont(), black, black, new PointF2(0.0F, 0.0F), field.getCurrentText(), rect.getSize().copy(), 0.0F);
                // Vertical placement is top + half the text-bounds height + (ascent − descent)/2.
                // Example: height 20, ascent 8 and descent 2 give y+13.
                glyphs.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rect.getLocation().getX() + 1.0F, rect.getLocation().getY() + field.getTextBounds().getHeight() / 2.0F + (field.getFont().getAscent() - field.getFont().getDescent()) / 2.0F));
                canvas.addNode(glyphs);
            }
        }

        // The outline sits half a unit outside the filled area. addGroup then grows the canvas
        // path by a further unit.
        float half = 0.5F;
        rect.inflate(half, half);
        drawOutline(canvas, rect.copy());
        addGroup(canvas, rect.copy());
        return canvas;
    }

    public Canvas2 buildCheckboxAppearance(FormFieldCheckbox checkbox) {
        Canvas2 canvas = new Canvas2();
        // The square is sized from getSize and placed at the position's location. The checkmark is
        // placed at the top-left of getBounds instead.
        Rectangle2 rect = new Rectangle2(checkbox.getPosition().getLocation(), new SizeF2(checkbox.getSize(), checkbox.getSize()));
        drawColoredOutline(canvas, rect.copy(), whiteSmoke);
        drawOutline(canvas, rect.copy());
        if (checkbox.isChecked()) {
            Rectangle2 inner = checkbox.getBounds().copy();
            drawCheckmark(canvas, new PointF2(inner.getX(), inner.getY()), checkbox.getSize());
        }

        return canvas;
    }

    public Canvas2 buildChoiceAppearance(FormComboBox combo) {
        // A combo with items is drawn as a closed drop-down. Otherwise its entries are drawn as a
        // list or as a collapsed single line.
        if (combo.getItems() != null && combo.getItems().size() > 0) {
            Canvas2 canvas = new Canvas2();
            Rectangle2 rect = combo.getBounds().copy();
            // Grows the box only vertically before filling it white.
            rect.inflate(0.0F, 2.0F);
            drawColoredOutline(canvas, rect, white);
            // An out-of-range or negative selected index leaves the box without text.
            if (combo.getSelectedIndex() >= 0 && combo.getSelectedIndex() < combo.getItems().size()) {
                GlyphsNode glyphs = new GlyphsNode(combo.getFont(), black, black, new PointF2(0.0F, 0.0F), (String) combo.getItems().get_Item(combo.getSelectedIndex()), rect.getSize().copy(), 0.0F);
                // Baseline is top + half the combo height + (ascent + descent)/2. Example: height
                // 20, ascent 8 and descent 2 give y+15.
                glyphs.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rect.getLocation().getX() + 1.0F, rect.getLocation().getY() + combo.getSize().getHeight() / 2.0F + (combo.getFont().getAscent() + combo.getFont().getDescent()) / 2.0F));
                canvas.addNode(glyphs);
            }

            drawOutline(canvas, rect.copy());
            // Drop arrow sits 8 units left of the right edge, centred vertically, with a black
            // outline.
            drawArrow(canvas, new PointF2(rect.getRight() - 8.0F, rect.getY() + rect.getHeight() / 2.0F), true, null);
            addGroup(canvas, rect.copy());
            return canvas;
        } else {
            Canvas2 canvas = new Canvas2();
            Rectangle2 rect = combo.getBounds().copy();
            // inner is the bounds grown by one unit on every side. It is used for the visibility
            // test, the scroll bar, the outline and the canvas path.
            Rectangle2 inner = new Rectangle2(rect.getX() - 1.0F, rect.getY() - 1.0F, rect.getWidth() + 2.0F, rect.getHeight() + 2.0F);
            if (combo.hasShadow()) {
                // Resets the canvas to the identity matrix before the shadow node is added.
                canvas.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
                canvas.addNode((ApsNode) combo.getShadow());
            }

            if (combo.getEntries() != null) {
                // List mode applies when the scroll index is above 1, or when the combo is
                // editable and the index is 0 or 1. Every other case falls to the collapsed
                // single-line branch.
                if (combo.getScrollIndex() > 1 || combo.getScrollIndex() == 0 && combo.isEditable() || combo.getScrollIndex() == 1 && combo.isEditable()) {
                    // Counts entries whose bounds meet inner, whether or not they are visible.
                    // This count sets the scroll bar's form.
                    int visibleCount = 0;

                    for (int index = 0; index < combo.getEntries().size(); ++index) {

                        ComboEntry entry = (ComboEntry) combo.getEntries().get_Item(index);
                        if (inner.intersectsWith(entry.getBounds().copy())) {
                            ++visibleCount;
                        }

                        if (entry.isVisible()) {
                            // Non-editable combos highlight only the entry at the selected index.
                            // Editable combos highlight every selected entry.
                            if (entry.isSelected() && (combo.isEditable() || !combo.isEditable() && index == combo.getSelectedIndex())) {
                                Canvas2 textCanvas = findTextNode(entry.getCanvas());
                                GlyphsNode glyph = textCanvas != null ? TypeHelper.cast(textCanvas.getNode(0), GlyphsNode.class) : null;
                                if (glyph != null) {

                                    // Highlight the selected entry behind its text
                                    float left = glyph.getMatrix().getOffsetX() + combo.getBounds().getX() - 1.5F;
                                    // The top is taken one line height above the glyph's baseline
                                    // offset, shifted by the combo's y.
                                    float top = glyph.getMatrix().getOffsetY() - glyph.getFont().getLineHeight() + combo.getBounds().getY();
                                    float width = entry.getSize().getWidth();
                                    // When the next entry lies on a different row, the highlight
                                    // is widened to reach the bounds' right edge. The last entry
                                    // keeps its own width.
                                    if (index + 1 < combo.getEntries().size() && entry.getLocation().getY() != ((ComboEntry) combo.getEntries().get_Item(index + 1)).getLocation().getY()) {
                                        width = combo.getBounds().getRight() - left;
                                    }

                                    float height = entry.getSize().getHeight();
                                    Path2 path = new Path2();
                                    path.setBrush(new SolidBrush2(darkGray));
                                    PathFigure2 figure = new PathFigure2();
                                    figure.addRectangle(new Rectangle2(left, top, width, height));
                                    path.addFigure((ApsNode) figure);
                                    // Gives the highlight rectangle to the entry's text canvas
                                    // through setPathAt(0, ...).
                                    textCanvas.setPathAt(0, path);
                                }
                            }
                            // Each visible entry canvas is added, after any highlight has been
                            // given to it.
                            canvas.addNode((ApsNode) entry.getCanvas());
                        }
                    }
                    // An editable combo at scroll index 1 passes count 1, so the scroll bar shows
                    // only the single centred arrow.
                    if (combo.getScrollIndex() == 1 && combo.isEditable()) {
                        drawScrollBar(canvas, inner.copy(), combo, 1);
                    } else {
                        this.drawScrollBar(canvas, inner.copy(), combo, visibleCount);
                    }

                } else {
                    // A selected index of -1 falls back to the first entry. The selected entry's
                    // first node must be a canvas, and both searches must find text, for the
                    // following getNode calls to succeed.
                    int selectedIndex = combo.getSelectedIndex() == -1 ? 0 : combo.getSelectedIndex();
                    Canvas2 selectedText = findTextNode((Canvas2) ((ComboEntry) combo.getEntries().get_Item(selectedIndex)).getCanvas().getNode(0));
                    GlyphsNode selectedGlyph = TypeHelper.cast(selectedText.getNode(0), GlyphsNode.class);
                    Canvas2 firstText = findTextNode(((ComboEntry) combo.getEntries().get_Item(0)).getCanvas());
                    GlyphsNode firstGlyph = TypeHelper.cast(firstText.getNode(0), GlyphsNode.class);
                    if (selectedGlyph != null && firstGlyph != null) {
                        if (selectedText.getNodeCount() > 1) {
                            // Several runs in the selected text are joined into one glyph node
                            // before it is moved.
                            selectedGlyph = mergeTextRuns(selectedText);
                        }

                        // Show the selected entry's text in place of the first entry
                        firstText.clear();
                        firstText.addNode(selectedGlyph);
                        float offsetX = firstGlyph.getMatrix().getOffsetX();
                        // Centres the selected entry's height within the combo height. It then
                        // adds the first glyph's offset and subtracts the first entry's distance
                        // below the combo top. Example: heights 20 and 14, glyph offset 11, entry
                        // y 52 and combo y 50 give 10 − 7 + 11 − 2 = 12.
                        float offsetY = combo.getSize().getHeight() / 2.0F - ((ComboEntry) combo.getEntries().get_Item(selectedIndex)).getSize().getHeight() / 2.0F + firstGlyph.getMatrix().getOffsetY() - (((ComboEntry) combo.getEntries().get_Item(0)).getLocation().getY() - combo.getLocation().getY());
                        selectedGlyph.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, offsetX, offsetY));
                    }

                    // Only entry 0's canvas is drawn, now holding the selected text. Count 1 keeps
                    // the scroll bar to a single arrow.
                    canvas.addNode((ApsNode) ((ComboEntry) combo.getEntries().get_Item(0)).getCanvas());
                    drawScrollBar(canvas, inner.copy(), combo, 1);
                }
            }

            drawOutline(canvas, inner.copy());
            // The path rectangle is one unit shorter than inner before addGroup grows it.
            addGroup(canvas, new Rectangle2(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight() - 1.0F));
            return canvas;
        }
    }

    // Joins all text runs of the canvas into the first one, padding the gaps with spaces
    private GlyphsNode mergeTextRuns(Canvas2 canvas) {
        GlyphsNode first = TypeHelper.cast(canvas.getNode(0), GlyphsNode.class);
        float spaceWidth = first.getFont().getCharWidth(' ');
        GlyphsNode previous = first;

        for (int i = 1; i < canvas.getNodeCount(); i++) {
            GlyphsNode current = TypeHelper.cast(canvas.getNode(i), GlyphsNode.class);
            if (current != null) {
                // The gap between the end of previous (position x plus text width) and the start
                // of current is divided by the space width, rounded, and passed through
                // TypeHelper.limit with 14. Example: previous x 10, width 30, current x 52 and
                // space width 4 give 3 spaces.
                int spaces = TypeHelper.limit(Math.round((current.getPosition().getX() - (previous.getPosition().getX() + previous.getTextState().getWidth())) / spaceWidth), 14);
                StringBuilder builder = new StringBuilder();
                float offset = spaceWidth * spaces;

                for (int j = 0; j < spaces; j++) {
                    builder.append(' ');
                }

                builder.append(current.getTextValue());
                // The appended width covers the padding spaces plus the run's own text.
                float x = current.getTextState().getWidth() + offset;
                first.appendText(builder.toString(), x);
            }
        }

        return first;
    }

    private void drawScrollBar(Canvas2 canvas, Rectangle2 rect, FormComboBox combo, int count) {
        float barWidth = 12.0F;
        // A 12-wide whitesmoke strip, inset one unit from the right, top and bottom of rect.
        drawColoredOutline(canvas, new Rectangle2(rect.getRight() - 12.0F - 1.0F, rect.getY() + 1.0F, 12.0F, rect.getHeight() - 2.0F).copy(), whiteSmoke);
        // A count below 2 draws one black arrow centred vertically. Larger counts draw top and
        // bottom arrows.
        if (count < 2) {
            drawArrow(canvas, new PointF2(rect.getRight() - 6.5F, rect.getY() + rect.getHeight() / 2.0F), true, black);
        } else {
            drawArrow(canvas, new PointF2(rect.getRight() - 6.5F, rect.getTop() + 5.0F), false, darkGray);
            // A thumb is drawn only when some entries fall outside the box; when every entry is
            // counted, the bottom arrow is dark gray instead.
            if (count != combo.getEntries().size()) {
                float ratio = (float) count / (float) combo.getEntries().size();
                float thumbWidth = 9.0F;
                // The thumb height is the space between the arrow areas scaled by the visible
                // fraction, with a floor of 9. Example: height 100 and 3 of 10 entries give 76 ×
                // 0.3 = 22.8. Height 60 and 2 of 40 entries give 1.8, which is raised to 9.
                float thumbHeight = (rect.getHeight() - 24.0F) * ratio;
                if (thumbHeight < 9.0F) {
                    thumbHeight = 9.0F;
                }

                drawColoredOutline(canvas, new Rectangle2(rect.getRight() - 10.7F, rect.getTop() + 12.0F, 9.0F, thumbHeight).copy(), darkGray);
                drawArrow(canvas, new PointF2(rect.getRight() - 6.5F, rect.getBottom() - 5.0F), true, black);
            } else {
                drawArrow(canvas, new PointF2(rect.getRight() - 6.5F, rect.getBottom() - 5.0F), true, darkGray);
            }
        }

    }

    // Returns the first nested canvas that directly contains a text node
    private Canvas2 findTextNode(Canvas2 canvas) {
        Canvas2 found = null;

        // Searches depth-first in node order. A nested canvas is searched fully before later
        // siblings, so its text wins over a glyph that comes later at this level. Returns null
        // when no text node exists.
        for (int i = 0; i < canvas.getNodeCount(); i++) {
            Canvas2 child = TypeHelper.cast(canvas.getNode(i), Canvas2.class);

            if (child != null) {
                found = findTextNode(child);
                if (found != null) {
                    return found;
                }
            } else if ((GlyphsNode) TypeHelper.cast(canvas.getNode(i), GlyphsNode.class) != null) {
                return canvas;
            }
        }

        return found;
    }

    public Canvas2 buildRadioAppearance(RadioButtonField field) {
        float ratio = 0.428F;
        Canvas2 canvas = new Canvas2();
        // Both circles are centred at the position plus the radius. Example: size 14 gives radius
        // 7, and a checked dot of radius about 3.
        float radius = field.getSize() / 2.0F;
        // The background circle depends on the enabled options. The checked dot is drawn
        // regardless of them.
        if (this.context.getOptions().isEnabled()) {
            drawCircle(field.getPosition().getX() + radius, field.getPosition().getY() + radius, radius, canvas, new SolidBrush2(whiteSmoke));
        }

        if (field.isChecked()) {
            drawCircle(field.getPosition().getX() + radius, field.getPosition().getY() + radius, radius * 0.428F, canvas, new SolidBrush2(black));
        }

        return canvas;
    }

    public Canvas2 buildButtonAppearance(FormFieldButton button) {
        Canvas2 canvas = new Canvas2();
        Rectangle2 rect = button.getBounds().copy();
        // The outline and canvas path are built at the local origin with the bounds' size.
        rect.setX(0.0F);
        rect.setY(0.0F);
        if (button.hasShadow()) {
            // The canvas is translated to the bounds' location only when a shadow is present.
            canvas.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, button.getBounds().getX(), button.getBounds().getY()));
            canvas.addNode((ApsNode) button.getShadow());
        }

        float half = 0.5F;
        rect.inflate(half, half);
        drawOutline(canvas, rect.copy());
        addGroup(canvas, rect.copy());
        return canvas;
    }
}
