/*
 * Measures and draws a chart text label, which is either a plain title string or a list of
 * formatted items, optionally rotated about its centre. measure lays the text out inside a clip
 * size, stores the unrotated result in textSize and returns the axis-aligned box of the rotated
 * text. draw reads textSize to build a rectangle centred on the origin after translating and
 * rotating the canvas, so measure must run before a rotated draw. Both methods use TextRenderer
 * for item lists and for CJK titles whose font is available, and TextLayoutHelper otherwise. flush
 * draws the backing element and resolves the items.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.graphics.GraphicsState;

class RotatableTextPainter extends DrawingObject {
    private TextElement4 element;
    /**
     * Holds the unrotated text size from the last measure. It stays empty until measure runs, so a
     * rotated draw without a prior measure centres an empty rectangle.
     */
    Size2 textSize = Size2.empty();
    private boolean wrapped = false;

    RotatableTextPainter(ChartContainer container, Object parentItem, int seriesIndex, int pointIndex) {
        this.element = new TextElement4(container, parentItem, seriesIndex, pointIndex);
        this.element.getContent().setFlags(0);
        this.element.getShapeGeometry().setFlags(0);
        this.items = new NameList();
    }

    TextElement4 getElement() {
        return this.element;
    }

    @Override
    public ChartStyle2 getBackingBody() {
        return this.element;
    }

    void draw() throws Exception {
        if (this.hasTitle()) {
            // A title whose source is an Axis is skipped entirely while the owner's second frame
            // has snapping enabled; no state is saved and nothing is drawn.
            if (this.element.getSource() instanceof Axis && this.element.getOwner().getSecondFrame().isSnapEnabled()) {
                return;
            }

            DrawingCanvas canvas = this.element.getOwner().getPart();
            GraphicsState savedState = canvas.saveState();
            // Mode 4 is applied only when both the first frame's text body and this element's
            // content have content and the canvas is not already in that mode.
            if (this.element.getOwner().getFirstFrame().getTextBody().hasContent() && this.element.getContent().hasContent() && canvas.getMode() != 4) {
                canvas.applyMode(4, false);
            }

            // applyLayout runs before element.bounds is copied, so the rectangle reflects the
            // current layout.
            this.element.applyLayout();
            RectangleF2 bounds = new RectangleF2(this.element.bounds.getX(), this.element.bounds.getY(), this.element.bounds.getWidth(), this.element.bounds.getHeight());
            // Rotation applies only to a non-zero level on a label that is neither hidden nor
            // locked; otherwise the unrotated layout bounds are used.
            if (this.getLevel() != 0 && !this.isHidden() && !this.isLocked()) {
                int centerX = this.element.bounds.getX() + this.element.bounds.getWidth() / 2;
                int centerY = this.element.bounds.getY() + this.element.bounds.getHeight() / 2;
                // After the canvas is translated to the centre, a measured 100x20 label is drawn
                // in (-50, -10, 100, 20), so rotating by the negated level turns it about its
                // middle.
                RectangleF2 rotatedBounds = new RectangleF2(-this.textSize.getWidth() / 2, -this.textSize.getHeight() / 2, this.textSize.getWidth(), this.textSize.getHeight());
                canvas.translate(centerX, centerY);
                canvas.rotate((float) -this.getLevel());
                bounds = rotatedBounds;
            }

            // Content and outline always share the same bounds, whether rotated or not.
            this.element.getContent().setBounds(bounds);
            this.element.getOutline().setBounds(bounds);
            if (!this.hasItems()) {
                String text = this.getTitle();
                // Bold or italic titles are drawn in upper case; measure does the same, so the
                // measured text and the drawn text match.
                if (this.getElement().getTextOptions().isBold() || this.getElement().getTextOptions().isItalic()) {
                    text = text.toUpperCase();
                }

                FontClass fontClass = Casts.cast(this.element.getSourceObject(), FontClass.class);
                if (!this.isHidden() && !this.isLocked()) {
                    // The CJK route needs three things: a FontClass source, CJK characters in the
                    // text and a font cache holding that family for these font flags. If any is
                    // missing, the title goes through TextLayoutHelper instead.
                    if (fontClass != null && TextRenderer.containsCjk(text) && FontCache.getInstance().hasFont(fontClass.getFamilyName(), this.element.getFont().getFlags(), text)) {
                        LineSettings lineSettings = new LineSettings();
                        lineSettings.setStart(TextLayoutHelper.toAlignmentCode(this.getColumnCount()));
                        lineSettings.setEnd(TextLayoutHelper.toAlignmentCode(this.getRowCount()));
                        NameList names = new NameList();
                        // The title is wrapped as a single NameList run, so TextRenderer can lay
                        // it out the same way as item text.
                        names.addName(text, this.element.getFont(), this.element.getFillColor(), this.element.getTextOptions(), 2);
                        TextRenderer renderer = new TextRenderer(bounds, lineSettings, names, this.getElement().getFont(), this.hasValidTitle());
                        renderer.fontSubstitution = fontClass;
                        renderer.hyphenate = true;
                        renderer.listener = this.element.getOwner().getShadow().getListener();
                        renderer.draw(canvas, this.element.getOwner().isExactLayout());
                    } else {
                        TextLayoutHelper.drawTextInBounds(canvas, bounds, text, 0, this.element.getFont(), this.element.getFillColor(), this.getColumnCount(), this.getRowCount(), this.getVisualState(), this.getDepth());
                    }
                } else {
                    // A hidden or locked title never takes the CJK route and is drawn with 255 in
                    // place of 0.
                    TextLayoutHelper.drawTextInBounds(canvas, bounds, text, 255, this.element.getFont(), this.element.getFillColor(), this.getColumnCount(), this.getRowCount(), this.getVisualState(), this.getDepth());
                }
            } else if (!this.isHidden() && !this.isLocked() || this.getVisualState() == 0) {
                LineSettings lineSettings = new LineSettings();
                lineSettings.setStart(TextLayoutHelper.toAlignmentCode(this.getColumnCount()));
                lineSettings.setEnd(TextLayoutHelper.toAlignmentCode(this.getRowCount()));
                TextRenderer renderer = new TextRenderer(bounds, lineSettings, this.getItems(), this.getElement().getFont(), this.hasValidTitle());
                renderer.fontSubstitution = Casts.cast(this.element.getSourceObject(), FontClass.class);
                renderer.hyphenate = true;
                renderer.listener = this.element.getOwner().getShadow().getListener();
                renderer.draw(canvas, this.element.getOwner().isExactLayout());
            } else {
                TextLayoutHelper.drawTextInBounds(canvas, bounds, this.getTitle(), 255, this.element.getFont(), this.element.getFillColor(), this.getColumnCount(), this.getRowCount(), this.getVisualState(), this.getDepth());
            }

            // Restoring the saved state undoes the translate, rotate and mode changes made above.
            canvas.restoreState(savedState);
        }
    }

    // Extra width added to wide measured text.
    private int padSize(int size) {
        int padding;
        // Integer division truncates. For example, 150 becomes 150/100+4 = 5 plus 150 = 155, and
        // 400 becomes (400-200)/50+6 = 10 plus 400 = 410.
        if (size < 200) {
            padding = size / 100 + 4;
        } else {
            padding = (size - 200) / 50 + 6;
        }

        return padding + size;
    }

    // Returns the bounding box of the text rotated by the painter's angle.
    Size2 measure(TextSize clipSize) throws Exception {
        Size2.empty();
        // this.angle is in degrees and is converted to radians here for Math.cos and Math.sin.
        double angleRadians = this.angle * 3.141592653589793 / 180.0;
        PageView view = this.getElement().getOwner();
        if (!this.hasItems()) {
            String text = this.getTitle();
            if (this.getElement().getTextOptions().isBold() || this.getElement().getTextOptions().isItalic()) {
                text = text.toUpperCase();
            }

            FontClass fontClass = Casts.cast(this.getBackingBody().getSourceObject(), FontClass.class);
            if (!this.isHidden() && !this.isLocked() || this.getVisualState() == 0) {
                // Same CJK test as in draw. The title is laid out in an origin-anchored box the
                // size of clipSize.
                if (fontClass != null && TextRenderer.containsCjk(text) && FontCache.getInstance().hasFont(fontClass.getFamilyName(), this.element.getFont().getFlags(), text)) {
                    LineSettings lineSettings = new LineSettings();
                    lineSettings.setStart(TextLayoutHelper.toAlignmentCode(this.getColumnCount()));
                    lineSettings.setEnd(TextLayoutHelper.toAlignmentCode(this.getRowCount()));
                    NameList names = new NameList();
                    names.addName(text, this.element.getFont(), this.element.getFillColor(), this.element.getTextOptions(), 2);
                    RectangleF2 layoutBounds = new RectangleF2(0.0F, 0.0F, clipSize.getWidth(), clipSize.getHeight());
                    TextRenderer renderer = new TextRenderer(layoutBounds, lineSettings, names, this.getElement().getFont(), this.hasValidTitle());
                    renderer.fontSubstitution = fontClass;
                    renderer.hyphenate = true;
                    renderer.listener = view.getShadow().getListener();
                    RectangleF2 measured = renderer.layout(view.getPart(), view.isExactLayout());
                    // The measured floats are rounded to the nearest whole unit by adding 0.5
                    // before truncating.
                    Size2 size = new Size2((int) (measured.getWidth() + 0.5), (int) (measured.getHeight() + 0.5));
                    this.textSize = size;
                    // The rotated box is w·|cos|+h·|sin| by w·|sin|+h·|cos|. For example, 100x20
                    // at 30 degrees gives 96.6+0.5, so 97 wide, and 67.3+0.5, so 67 high; at 90
                    // degrees it gives 20 wide by 100 high.
                    int rotatedWidth = (int) (size.getWidth() * Math.abs(Math.cos(angleRadians)) + size.getHeight() * Math.abs(Math.sin(angleRadians)) + 0.5);
                    int rotatedHeight = (int) (size.getWidth() * Math.abs(Math.sin(angleRadians)) + size.getHeight() * Math.abs(Math.cos(angleRadians)) + 0.5);
                    return new Size2(rotatedWidth, rotatedHeight);
                }

                // At plus or minus 90 the clip width and height are swapped before measuring, so
                // the text is laid out along the other axis.
                if (Math.abs(this.getLevel()) == 90) {
                    clipSize = new TextSize(clipSize.getHeight(), clipSize.getWidth());
                }

                Size2 size = TextLayoutHelper.measureTextLayoutInBox(view.getPart(), text, 0, this.element.getFont(), clipSize, this.getColumnCount(), this.getRowCount(), this.getVisualState(), view.isExactLayout());
                // Two extra units of height are added before the size is stored.
                size.setHeight(size.getHeight() + 2);
                // In exact layout mode, widths over 300 are widened through padSize; for example,
                // 400 becomes 410.
                if (view.isExactLayout() && size.getWidth() > 300) {
                    size.setWidth(this.padSize(size.getWidth()));
                }

                this.textSize = size;
                int rotatedWidth = (int) (size.getWidth() * Math.abs(Math.cos(angleRadians)) + size.getHeight() * Math.abs(Math.sin(angleRadians)) + 0.5);
                int rotatedHeight = (int) (size.getWidth() * Math.abs(Math.sin(angleRadians)) + size.getHeight() * Math.abs(Math.cos(angleRadians)) + 0.5);
                return new Size2(rotatedWidth, rotatedHeight);
            }

            // A hidden or locked title with a non-zero visual state returns its measured size
            // unrotated and leaves textSize unchanged.
            return TextLayoutHelper.measureTextLayoutInBox(view.getPart(), text, 255, this.element.getFont(), clipSize, this.getColumnCount(), this.getRowCount(), this.getVisualState(), this.element.getOwner().isExactLayout());
        }

        // The item path mirrors the title's CJK route: lay out at the origin inside clipSize,
        // round, store textSize, then return the rotated box.
        if (!this.isHidden() && !this.isLocked() || this.getVisualState() == 0) {
            LineSettings lineSettings = new LineSettings();
            lineSettings.setStart(TextLayoutHelper.toAlignmentCode(this.getColumnCount()));
            lineSettings.setEnd(TextLayoutHelper.toAlignmentCode(this.getRowCount()));
            RectangleF2 layoutBounds = new RectangleF2(0.0F, 0.0F, clipSize.getWidth(), clipSize.getHeight());
            TextRenderer renderer = new TextRenderer(layoutBounds, lineSettings, this.getItems(), this.getElement().getFont(), this.hasValidTitle());
            renderer.fontSubstitution = Casts.cast(this.getBackingBody().getSourceObject(), FontClass.class);
            renderer.hyphenate = true;
            renderer.listener = view.getShadow().getListener();
            RectangleF2 measured = renderer.layout(view.getPart(), view.isExactLayout());
            Size2 size = new Size2((int) (measured.getWidth() + 0.5), (int) (measured.getHeight() + 0.5));
            this.textSize = size;
            int rotatedWidth = (int) (size.getWidth() * Math.abs(Math.cos(angleRadians)) + size.getHeight() * Math.abs(Math.sin(angleRadians)) + 0.5);
            int rotatedHeight = (int) (size.getWidth() * Math.abs(Math.sin(angleRadians)) + size.getHeight() * Math.abs(Math.cos(angleRadians)) + 0.5);
            return new Size2(rotatedWidth, rotatedHeight);
        }

        // Hidden or locked items with a non-zero visual state are measured as the title field's
        // text instead, without rotation and without updating textSize.
        if (Math.abs(this.getLevel()) == 90) {
            clipSize = new TextSize(clipSize.getHeight(), clipSize.getWidth());
        }

        return TextLayoutHelper.measureTextLayoutInBox(view.getPart(), this.title, 255, this.element.getFont(), clipSize, this.getColumnCount(), this.getRowCount(), this.getVisualState(), view.isExactLayout());
    }

    void flush() throws Exception {
        // Nothing is drawn or resolved when there is no title.
        if (!this.hasTitle()) {
            return;
        }

        this.getElement().draw();
        this.items.resolveAll();
    }

    @Override
    protected void finalize() throws Exception {
        // Resources are released with false when the painter is garbage-collected.
        this.releaseResources(false);
    }
}
