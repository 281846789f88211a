/*
 * Converts drawing shapes into ShapeElement render models and hands them to a canvas for drawing,
 * measuring bounds, or producing a GraphicsState. Shapes of type 5 skip the model and delegate to
 * their LayerNode target. For every other shape, fillRenderState copies margins, position, size,
 * text runs, fill, line and form-control values into one element, and recurses into group children
 * sorted by z-order. The many map* helpers translate source codes into element codes along the
 * way. A canvas is built only after the element has been filled and found renderable.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.rendering.output.GraphicsState;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.Bounds;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.IntConverter;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.NumberText;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.collections.ListHelper;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.drawing.Point2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.core.model.shapes.system.runtime.text.regex.Regex2;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Declares no fields; each entry point builds a new ShapeElement per call, so no render state
 * carries over between calls through this class.
 */
class ShapeRenderer {

    /**
     * Returns the bounds a shape would occupy when rendered. Type 5 shapes report their chart
     * shape's left, top, width and height directly. Other shapes are filled into an element with
     * default settings and measured through its alternate layout, so the result reflects the same
     * margins, offsets and extents that drawing would use.
     */
    static RectangleF2 getBounds(Shape2 shape) throws Exception {
        if (shape.getShapeType() == 5) {
            Chart sd = ((LayerNode) shape).getTargetInternal();
            return new RectangleF2(
                    sd.getShape().getLeft(),
                    sd.getShape().getTop(),
                    sd.getShape().getWidth(),
                    sd.getShape().getHeight());
        }

        // The element kind comes from mapShapeType, which passes most codes through, turns 36 into
        // 26 and turns any unlisted code into 30.
        ShapeElement element = new ShapeElement(mapShapeType(shape.getShapeType()));
        fillRenderState(shape, element, null);

        // ensureAltLayout is called before getAltLayoutBounds so the bounds come from the state
        // fillRenderState has just filled.
        element.ensureAltLayout();
        return element.getAltLayoutBounds();
    }

    /**
     * Draws a shape into the output stream. Type 5 shapes draw themselves through their LayerNode
     * target. Others are filled and drawn from getRootShape(), and nothing is written when there
     * is no root or the filled element is not renderable.
     */
    static void drawShape(OutputStream2 s, RenderSettings3 settings, Shape2 shape) throws Exception {
        if (shape.getShapeType() == 5) {
            ((LayerNode) shape).getTargetInternal().draw(s, settings);
            return;
        }

        Shape2 rootShape = shape.getRootShape();
        if (rootShape == null) return;

        ShapeElement element = new ShapeElement(mapShapeType(rootShape.getShapeType()));
        fillRenderState(rootShape, element, settings);
        // fillRenderState copies the shape's sheet position into the element. Unless hasPosition
        // is set, as fillRenderState does for group children, that position is replaced by 0,0 so
        // the shape lands at the canvas origin.
        if (!element.hasPosition) {
            element.setLeftPos(0.0F);
            element.setTopPos(0.0F);
        }

        // Checked only after the element is filled and positioned; an unrenderable element
        // produces no canvas and no output.
        if (!element.isRenderable()) {
            return;
        }

        // The canvas is finished only when the factory returned one; with a null canvas nothing is
        // flushed to the stream.
        DrawingCanvas canvas = createCanvas(rootShape, element, s, settings.getPageNumber(), settings);
        if (canvas != null)
            canvas.finish();
    }

    /**
     * Renders a shape into a GraphicsState instead of a stream. Type 5 shapes delegate to their
     * target with the same forDrawing and container arguments. Other shapes follow the drawShape
     * steps with default settings, and an empty GraphicsState is returned when there is no root or
     * nothing is renderable.
     */
    static GraphicsState renderToImage(Shape2 shape, boolean forDrawing, Container3 container) throws Exception {
        if (shape.getShapeType() == 5) {
            return ((LayerNode) shape).getTargetInternal().renderToState(forDrawing, container);
        } else {
            Shape2 rShape = shape.getRootShape();
            if (rShape == null) return new GraphicsState();
            ShapeElement element = new ShapeElement(mapShapeType(rShape.getShapeType()));
            fillRenderState(rShape, element, null);
            if (!element.hasPosition) {
                element.setLeftPos(0.0F);
                element.setTopPos(0.0F);
            }

            if (!element.isRenderable()) {
                return new GraphicsState();
            }

            // Pixel size is the layout size rounded up, so a 120.2 × 40.0 layout yields a 121 × 40
            // canvas and no fractional edge is clipped.
            TextSize tl = element.getLayoutBounds().getSize();
            int width = (int) Math.ceil(tl.getWidth());
            int height = (int) Math.ceil(tl.getHeight());

            // Canvas kind 2 with the BMP type and no settings or stream. The result is cast to
            // PdfCanvasHolder to read its content state, so the factory must return that class for
            // kind 2.
            DrawingCanvas canvas = CanvasFactory.create(2, width, height, ImageFileType.getBmp(), null, null, element, new FontSubstituter());
            return ((PdfCanvasHolder) canvas).getContentState();
        }
    }

    /**
     * Builds the canvas for drawShape from the element's layout size, capping very large sizes
     * before rounding up. The page number is turned into the image type through ImageFormatHelper.
     */
    private static DrawingCanvas createCanvas(Shape2 shape, ShapeElement element, OutputStream2 stream, int page, RenderSettings3 settings) throws Exception {
        int type = 2;
        float width = element.getLayoutBounds().getSize().getWidth();
        float height = element.getLayoutBounds().getSize().getHeight();
        // When both sides exceed 20000, both are set to exactly 20000, so 25000 × 30000 becomes
        // 20000 × 20000. Otherwise only the width is capped, at 32000, so 40000 × 100 becomes
        // 32000 × 100.
        if (width > 20000 && height > 20000) {
            width = 20000;
            height = 20000;
        } else if (width > 32000) {
            width = 32000;
        }

        return CanvasFactory.create(type, (int) Math.ceil(width), (int) Math.ceil(height), ImageFormatHelper.toImageType(page), settings, stream, element, new FontSubstituter());
    }

    /**
     * Sums a shape's offset through its chain of groups and nested child items, walking from the
     * shape up toward the outermost parent. Returns a two-element array with the accumulated top
     * at index 0 and the left at index 1.
     */
    private static float[] getOffset(Shape2 shape) {
        float top = 0f;
        float left = 0f;
        Shape2 currentShape = shape;
        // Each step adds the value from getChildOffset scaled by a parent dimension, for example
        // 0.25 × 400 = 100, then moves to the parent. The loop ends once a shape is neither
        // grouped nor a child item.
        while (currentShape.isInGroup() || currentShape.isChildItem()) {
            Shape2 parent;
            // A nested child item whose container is a ShapeCollection2 takes as its parent the
            // shape of the chart hosting that collection. Every other case casts the container to
            // Shape2 directly.
            if (currentShape.isChildItem() &&
                    currentShape.isNested() &&
                    currentShape.getParentContainer() instanceof ShapeCollection2) {
                parent = ((Chart) ((ShapeCollection2) currentShape.getParentContainer()).getHost()).getShape();
            } else {
                parent = (Shape2) currentShape.getParentContainer();
            }

            // The parent's rotation flag chooses which parent dimension scales each axis; the two
            // branches use height and width in opposite roles.
            if (parent.isRotated()) {
                top = top + (float) currentShape.getChildOffset(true) * parent.getHeight();
                left = left + (float) currentShape.getChildOffset(false) * parent.getWidth();
            } else {
                top = top + (float) currentShape.getChildOffset(true) * parent.getWidth();
                left = left + (float) currentShape.getChildOffset(false) * parent.getHeight();
            }

            currentShape = parent;
            // A LayerNode parent ends the walk, so offsets are never accumulated past it even when
            // it is itself grouped.
            if (currentShape instanceof LayerNode) break;
        }

        // Grouped shapes of type 32 with a negative left get back half the gap between their
        // group-scaled height and their own height. A group offset of 0.5, parent height 200 and
        // own height 60 give dh = 40, so left rises by 20.
        if (left < 0 && shape.isInGroup() && shape.getType() == 32) {
            Shape2 parent = (Shape2) shape.getParentContainer();
            float dh = (float) (shape.getGroupOffset(false) * parent.getHeight()) - shape.getHeight();
            left = left + dh / 2;
        }

        return new float[]{top, left};
    }


    /**
     * Only ungrouped shapes whose type is in the fixed list, or type-1 child items, qualify, and
     * only when they are rotated. Such a shape's left and top are shifted in opposite directions
     * by half the difference between its width and height; all others are left untouched.
     */
    private static void centerSquareShape(Shape2 shape, ShapeElement element) {
        boolean square = false;
        if (!shape.isInGroup()) {
            if (shape.getType() == 20 ||
                    shape.getType() == 32 ||
                    shape.getType() == 2061 ||
                    shape.getType() == 2 ||
                    shape.getType() == 87 ||
                    shape.getType() == 13 ||
                    shape.getType() == 67 ||
                    shape.getType() == 66 ||
                    shape.getType() == 68) {
                square = true;
            }

            if (shape.isChildItem() && shape.getType() == 1) {
                square = true;
            }
        }

        if (square) {
            int width = shape.getWidth();
            int height = shape.getHeight();
            // For width 100 and height 60 the difference is 40, so left grows by 20 and top
            // shrinks by 20; when the height is larger the signs flip. diff / 2 is integer
            // division, so a difference of 5 moves by 2.
            int diff = Math.abs(width - height);
            if (width > height) {
                if (shape.isRotated()) {
                    element.setLeftPos(element.getLeftPos() + diff / 2);
                    element.setTopPos(element.getTopPos() - diff / 2);
                }
            } else {
                if (shape.isRotated()) {
                    element.setLeftPos(element.getLeftPos() - diff / 2);
                    element.setTopPos(element.getTopPos() + diff / 2);
                }
            }
        }
    }

    /**
     * Fills one ShapeElement from a shape in a fixed order. First come the text margins and any
     * bounds override. Then position and size, kind-specific content chosen by the raw shape type,
     * then placement, fill, line, extent and visibility. Last come form-control values when nested
     * content is included. Group shapes recurse into this method for each child.
     */
    static void fillRenderState(Shape2 sd, ShapeElement element, RenderSettings3 settings) throws Exception {
        // Null settings become a fresh default RenderSettings3, so the includeNested check and the
        // copies made for children and text runs never read null.
        if (settings == null) settings = new RenderSettings3();
        ShapeFormat2 fmt = sd.getSpec().getTextSettings();
        StyleSnapshot drawingContext = new StyleSnapshot();
        element.element = sd;
        element.geometry = sd.geometry;
        // A word-wrapped shape whose source is empty may use the font size in pixels as its
        // margin. Every other shape uses its four insets scaled by DPI/72 and truncated, so an
        // inset of 7.2 at 96 DPI gives 9.6, stored as 9.
        if (fmt.isWordWrap() && sd.isSourceEmpty()) {
            // baseSize is the font size converted to pixels; it serves as the margin in the
            // alignment cases below.
            float baseSize = TextRenderer.fontSizeToPixels((float) sd.getFontInfo().getSize());

            // The test is true for any alignment other than 257 and 512, or for sub-mode 3.
            // Inside, 512 (reachable only with sub-mode 3) sets left, top and right from the font
            // size, 259 sets only the top, and others use the scaled insets. Alignment 257, or 512
            // outside sub-mode 3, takes the else branch, which sets only left and top from the
            // font size.
            if (sd.getSpec().getTextAlignment() != 257 && sd.getSpec().getTextAlignment() != 512
                    || sd.getSubMode() == 3) {
                if (sd.getSpec().getTextAlignment() == 512) {
                    drawingContext.setLeftMargin(baseSize);
                    drawingContext.setTopMargin(baseSize);
                    drawingContext.setRightMargin(baseSize);
                } else if (sd.getSpec().getTextAlignment() == 259) {
                    drawingContext.setTopMargin(baseSize);
                } else {
                    drawingContext.setLeftMargin((int) (fmt.getRightInsetInches() * UnitConverter.getDpi() / 72.0));
                    drawingContext.setRightMargin((int) (fmt.getLeftInsetInches() * UnitConverter.getDpi() / 72.0));
                    drawingContext.setTopMargin((int) (fmt.getBottomInsetInches() * UnitConverter.getDpi() / 72.0));
                    drawingContext.setBottomMargin((int) (fmt.getTopInsetInches() * UnitConverter.getDpi() / 72.0));
                }
            } else {
                drawingContext.setLeftMargin(baseSize);
                drawingContext.setTopMargin(baseSize);
            }
        } else {
            drawingContext.setLeftMargin((int) (fmt.getRightInsetInches() * UnitConverter.getDpi() / 72.0));
            drawingContext.setRightMargin((int) (fmt.getLeftInsetInches() * UnitConverter.getDpi() / 72.0));
            drawingContext.setTopMargin((int) (fmt.getBottomInsetInches() * UnitConverter.getDpi() / 72.0));
            drawingContext.setBottomMargin((int) (fmt.getTopInsetInches() * UnitConverter.getDpi() / 72.0));
        }

        element.setEffects(drawingContext);

        // Explicit coordinates override the element bounds. Each of the four values is converted
        // from EMU to pixels, and grouped shapes add their parent's getOffset result to the first
        // two.
        double[] coordinates = sd.getSpec().coordinates;
        if (coordinates != null) {
            float[] offset = new float[]{0, 0};
            if (sd.isInGroup()) {
                offset = getOffset((Shape2) sd.getParentContainer());
            }
            element.setBoundsOverride(new RectangleF2(
                    (float) UnitConverter.emuToPixels(coordinates[0]) + offset[0],
                    (float) UnitConverter.emuToPixels(coordinates[1]) + offset[1],
                    (float) UnitConverter.emuToPixels(coordinates[2]),
                    (float) UnitConverter.emuToPixels(coordinates[3])));
        }

        // Three early exits follow: subtype -1, a skipped shape, or a size rejected by
        // needsRender. In each case only the margins and any bounds override have been set, and
        // the visible and editable flags are left on the shape.
        if (element.getSubType() == -1) {
            return;
        }

        if (sd.isSkipped()) {
            return;
        }

        // Entries 4 and 5 of the rotated layout feed the render check, and entries 2 and 3 become
        // the width and height of ungrouped shapes.
        float ia[] = sd.getLayout(sd.getRotationAngle());
        if (!needsRender(sd, ia[4], ia[5])) {
            return;
        }

        // Ungrouped shapes take their sheet left and top; grouped shapes take the offset summed by
        // getOffset through their parent chain.
        if (!sd.isInGroup()) {
            element.setLeftPos((float) sd.getLeft());
            element.setTopPos((float) sd.getTop());
        } else {
            float[] offset = getOffset(sd);
            element.setLeftPos(offset[0]);
            element.setTopPos(offset[1]);
        }

        // Centring runs after the base position is set because it shifts the current left and top
        // by relative amounts.
        centerSquareShape(sd, element);

        // Ungrouped shapes use the rotated layout size and grouped shapes their raw width and
        // height; applyExtent overwrites both after the switch.
        if (!sd.isInGroup()) {
            element.setWidth(ia[2]);
            element.setHeight(ia[3]);

        } else {
            element.setWidth((float) sd.getWidth());
            element.setHeight((float) sd.getHeight());
        }

        // The subtype is replaced by the preset type only here, after the -1 subtype check above
        // has passed.
        element.transformed = sd.isChildItem();
        element.setSubType(sd.getPresetType());
        element.setContext(sd.getContext().getWorkbook());
        element.setPageInfo(sd.getPageInfo());
        element.setGroupInfo(sd.getGroupInfo());
        // The line format is read once and shared by the type-specific branches and by
        // applyLineStyle after the switch.
        LineFormat lineFormat = sd.getLineFormat(2, false);
        // Each raw shape type casts the shape to its concrete class and applies the parts it
        // carries. A type with no case gets only the common steps after the switch.
        switch (sd.getShapeType()) {
            case 0: {
                GroupShape group = (GroupShape) sd;
                // children are kept ordered by z-order
                ArrayList children = new ArrayList();
                for (Shape2 child : group.getShapes()) {
                    Shape2 root = child.getRootShape();
                    // Children are collected as root shapes and kept in ascending z-order by
                    // insertion: each root goes before the first entry with a greater z-order, so
                    // equal z-orders keep their original order. For z-orders 3, 1, 2 the list ends
                    // as 1, 2, 3.
                    if (children.size() != 0) {
                        boolean inserted = false;
                        for (int i = 0; i < children.size(); i++) {
                            if (((Shape2) children.get(i)).getZOrder() > child.getZOrder()) {
                                children.add(i, root);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted) {
                            ListHelper.add(children, root);
                        }
                    } else {
                        ListHelper.add(children, root);
                    }
                }
                applyRotation(sd, element);
                // Children get a copy of the settings with includeNested off, so the form-control
                // block at the end of this method is skipped for every child.
                RenderSettings3 childSettings = new RenderSettings3();
                childSettings.copyFrom(settings);
                childSettings.includeNested = false;
                for (int i = 0; i < children.size(); i++) {
                    Shape2 child = (Shape2) children.get(i);
                    // The group's editable flag is pushed to each child before that child is
                    // filled. This works because the group's own flag is cleared only after the
                    // switch.
                    child.editable = sd.editable;
                    ShapeElement childElement = new ShapeElement(mapShapeType(child.getShapeType()));
                    childElement.parent = element;
                    // hasPosition marks the child's offset as meaningful; drawShape and
                    // renderToImage reset elements without it to 0,0.
                    childElement.hasPosition = true;
                    if (child.getShapeType() == 5) {
                        childElement.isChart = true;
                        childElement.chart = ((LayerNode) children.get(i)).getTargetInternal();
                    }
                    // Each child is filled recursively with the shared child settings and then
                    // appended, so element.children follows the sorted z-order.
                    fillRenderState(child, childElement, childSettings);
                    ListHelper.add(element.children, childElement);
                }
                break;
            }
            case 1: {
                LineShape lineShape = (LineShape) sd;
                applyLineInfo(lineFormat, element);
                applyRotation(sd, element);
                break;
            }
            case 2: {
                PivotRecord pivot = (PivotRecord) sd;
                applyTextBody(pivot.getSpec(), pivot, element, settings);
                applyRotation(sd, element);
                break;
            }
            case 3: {
                ShapeRecord3 rec = (ShapeRecord3) sd;
                applyTextBody(rec.getSpec(), rec, element, settings);
                applyRotation(sd, element);
                break;
            }
            case 4:
                applyLineInfo(lineFormat, element);
                applyTextBody(sd.getSpec(), sd, element, settings);
                applyFillInfo(sd, element);
                applyRotation(sd, element);
                break;
            case 6: {
                TextShape textBox = (TextShape) sd;
                applyTextBody(textBox.getSpec(), textBox, element, settings);
                applyRotation(sd, element);
                // Text shapes get fill info and path geometry only when they carry geometry data;
                // otherwise only text and rotation are applied.
                if (sd.hasGeometryData()) {
                    applyFillInfo(sd, element);
                    applyGeometry(sd, element);
                }
                break;
            }
            case 7: {
                Cell cell = (Cell) sd;
                applyTextBody(cell.getSpec(), cell, element, settings);
                break;
            }
            case 8:
            case 24:
                applyRotation(sd, element);
                break;
            case 11: {
                LineElement line = (LineElement) sd;
                applyTextBody(line.getSpec(), line, element, settings);
                // Line elements map their state through mapCheckState, so states outside 0 to 2
                // show as 0.
                element.setCheckState(mapCheckState(line.getState()));
                break;
            }
            case 12: {
                CheckboxField checkbox = (CheckboxField) sd;
                applyTextBody(checkbox.getSpec(), checkbox, element, settings);
                // Checkboxes bypass mapCheckState: checked gives 1 and anything else 0.
                if (checkbox.isChecked()) {
                    element.setCheckState(1);
                } else {
                    element.setCheckState(0);
                }
                break;
            }
            case 14: {
                PathElement path = (PathElement) sd;
                applyTextBody(path.getSpec(), path, element, settings);
                break;
            }
            case 16: {
                ScrollBarData sp = (ScrollBarData) sd;
                // Types 16 and 17 store value, minimum and maximum in style slots E, F and G.
                element.setStyleE(sp.getValue());
                element.setStyleF(sp.getMin());
                element.setStyleG(sp.getMax());
                break;
            }
            case 17: {
                ScrollBar spinner = (ScrollBar) sd;
                element.setStyleE(spinner.getValue());
                element.setStyleF(spinner.getMin());
                element.setStyleG(spinner.getMax());
                break;
            }
            case 18: {
                ListBoxShape listBox = (ListBoxShape) sd;
                // With a data source, the items are the display texts of one column of the linked
                // range, row by row, with an empty string for each missing cell. The list box's
                // own items then become the text lines, and the geometry name list is not
                // consulted.
                if (listBox.dataSource != null) {
                    CellRange2 range = listBox.getDataRange();
                    if (range != null) {
                        for (int row = range.getRange().firstRow; row <= range.getRange().lastRow; row++) {
                            Cell2 cell = range.cells.getCellAt(row, range.getRange().column);
                            if (cell == null) {
                                element.getItems().add("");
                            } else {
                                element.getItems().add(cell.getDisplayText());
                            }
                        }
                    }

                    if (listBox.getItems() != null) {
                        element.setTextLines(listBox.getItems());
                    }
                    break;
                }
                // Without a data source, names come from the geometry when it is a NameListHolder.
                // Every entry's name becomes an item, and the index of each visible entry is added
                // to the text lines.
                NameListHolder holder = TypeHelper.tryCast(sd.geometry, NameListHolder.class);
                if (holder != null) {
                    for (int i = 0; i < holder.entries.size(); i++) {
                        NameEntry entry = (NameEntry) holder.entries.get(i);
                        element.getItems().add(entry.name);
                        if (entry.visible) {
                            element.getTextLines().add(Integer.valueOf(i));
                        }
                    }
                }
                break;
            }
            case 19: {
                HeaderFooterLayout footer = (HeaderFooterLayout) sd;
                applyTextBody(footer.getSpec(), footer, element, settings);
                break;
            }
            case 20: {
                // A combo box with a data source fills its items the same way as the list box and
                // shows its selected item. Otherwise the text comes from a ComboBoxControl
                // geometry when one is present.
                ComboBox comboBox = (ComboBox) sd;
                if (comboBox.dataSource != null) {
                    CellRange2 range = comboBox.getDataRange();
                    if (range != null) {
                        for (int row = range.getRange().firstRow; row <= range.getRange().lastRow; row++) {
                            Cell2 cell = range.cells.getCellAt(row, range.getRange().column);
                            if (cell == null) {
                                element.getItems().add("");
                            } else {
                                element.getItems().add(cell.getDisplayText());
                            }
                        }
                    }

                    if (comboBox.getSelectedItem() != null) {
                        element.setTextValue(comboBox.getSelectedItem());
                    }
                    break;
                }
                ComboBoxControl combo = TypeHelper.tryCast(sd.geometry, ComboBoxControl.class);
                if (combo != null) {
                    element.setTextValue(combo.text);
                }
                break;
            }
            case 25: {
                CommentShape comment = (CommentShape) sd;
                // Comment shapes first record their cell position and offsets, then take their
                // text body from the comment data's sheet rather than from getSpec().
                applyTableCell(comment, element);
                applyTextBody(comment.getCommentData().getSheet(), comment, element, settings);
                break;
            }
            // Type 29 takes line settings only through applyConnector, which acts for connector
            // geometry alone, and never calls applyLineInfo directly.
            case 29:
                applyTextBody(sd.getSpec(), sd, element, settings);
                applyFillInfo(sd, element);
                applyConnector(sd, element);
                applyRotation(sd, element);
                break;
            // Type 30 is the only type that also applies font and shadow settings.
            case 30:
                applyLineInfo(lineFormat, element);
                applyFillInfo(sd, element);
                applyConnector(sd, element);
                applyTextBody(sd.getSpec(), sd, element, settings);
                applyRotation(sd, element);
                applyGeometry(sd, element);
                applyFont(sd, element);
                applyShadow(sd, element);
                break;
            case 31: {
                RecordShape record = (RecordShape) sd;
                applyTextBody(record.getSpec(), record, element, settings);
                applyRotation(sd, element);
                break;
            }
            default:
                break;
        }

        // These common steps run for every shape that reached the switch. applyExtent runs last
        // among them and replaces the width and height set earlier from the layout or the raw
        // size.
        applyPlacement(sd, element);
        applyFillStyle(sd, element);
        applyLineStyle(lineFormat, element);
        applyExtent(sd, element);

        // Visibility and editability are moved, not copied. The shape's flags are cleared once the
        // element has taken them, so filling the same shape again reads false for both.
        element.setVisible(sd.visible);
        sd.visible = false;
        element.setEditable(sd.editable);
        sd.editable = false;

        // form control values
        if (sd.getNode() != null && settings.includeNested) {
            // Form-control values apply only when the shape has a node and the settings allow
            // nested content. Group children never reach this block because their settings have
            // includeNested off.
            element.isFormControl = true;
            switch (sd.getNode().getType()) {
                case 1: {
                    // Node type 1 reads range items as the list box does and shows the node's
                    // value when it has one.
                    if (sd.dataSource != null) {
                        CellRange2 range = sd.getDataRange();
                        if (range != null) {
                            for (int row = range.getRange().firstRow; row <= range.getRange().lastRow; row++) {
                                Cell2 cell = range.cells.getCellAt(row, range.getRange().column);
                                if (cell == null) {
                                    element.getItems().add("");
                                } else {
                                    element.getItems().add(cell.getDisplayText());
                                }
                            }
                        }
                    }

                    TextBox2 tb = (TextBox2) sd.getNode();
                    if (tb.getValue() != null) {
                        element.setTextValue(tb.getValue());
                    }
                    break;
                }
                case 2: {
                    CheckBoxField checkBox = (CheckBoxField) sd.getNode();
                    element.setTextName(checkBox.getCaption());
                    // A non-empty back colour decoded from the OLE colour code becomes a solid
                    // fill and drops any fill provider. The flag set to false marks the fill as
                    // painted, as in applyFillStyle.
                    ArgbColor backColor = IndexedColors.fromColorCode(checkBox.getBackOleColor());
                    if (!backColor.isEmpty()) {
                        element.getShapeTransform().setFilled(false);
                        element.getShapeTransform().setFillColor(backColor);
                        element.getShapeTransform().setFillProvider(null);
                    }

                    // When the control has a font, the element's font, opaque text colour and text
                    // style all come from it.
                    if (checkBox.getFontInfo() != null) {
                        element.setDataValue(MathUtil.createFont("", checkBox.getFontInfo(), settings, null));
                        element.setTextColor(ArgbColor.withAlpha(255, checkBox.getFontInfo().getColor()));
                        applyTextStyle(checkBox.getFontInfo(), element.getStyleSet());
                    }
                    element.setCheckState(mapCheckState(checkBox.getValue()));
                    break;
                }
                case 3: {
                    ListShape list = (ListShape) sd.getNode();
                    // Node type 3 records every cell whose display text equals the list value, as
                    // an index into items. The index is items.size() - 1 right after the add, so
                    // if the third and fifth cells of a fresh item list match, selected holds 2
                    // and 4.
                    ArrayList selected = new ArrayList();
                    if (sd.dataSource != null) {
                        CellRange2 range = sd.getDataRange();
                        if (range != null) {
                            for (int row = range.getRange().firstRow; row <= range.getRange().lastRow; row++) {
                                Cell2 cell = range.cells.getCellAt(row, range.getRange().column);
                                if (cell == null) {
                                    element.getItems().add("");
                                } else {
                                    element.getItems().add(cell.getDisplayText());
                                    if (list.getValue() != null
                                            && StringUtils.areEqual(cell.getDisplayText(), list.getValue())) {
                                        ListHelper.add(selected, Integer.valueOf(element.getItems().size() - 1));
                                    }
                                }
                            }
                        }

                        element.setTextLines(selected);
                    }
                    break;
                }
                case 4: {
                    TextField text = (TextField) sd.getNode();
                    element.setTextName(text.getText());
                    // For a text-field node, a transform flagged as unpainted gets a white fill. A
                    // sizing flagged as unpainted gets a one-pixel border in a fixed colour.
                    if (true == element.getShapeTransform().isFilled()) {
                        element.getShapeTransform().setFilled(false);
                        element.getShapeTransform().setFillColor(ArgbColor.white());
                    }

                    if (true == element.getSizing().isFilled()) {
                        element.getSizing().setFilled(false);
                        element.getSizing().setFillColor(ArgbColor.fromRgba(255, 188, 188, 188));
                        element.getSizing().setLineWidth(1.0F);
                    }
                    break;
                }
                case 6: {
                    ButtonField button = (ButtonField) sd.getNode();
                    element.setTextName(button.getCaption());
                    ArgbColor buttonBackColor = IndexedColors.fromColorCode(button.getBackOleColor());
                    if (!buttonBackColor.isEmpty()) {
                        element.getShapeTransform().setFilled(false);
                        element.getShapeTransform().setFillColor(buttonBackColor);
                        element.getShapeTransform().setFillProvider(null);
                    }
                    if (button.getFontInfo() != null) {
                        element.setDataValue(MathUtil.createFont("", button.getFontInfo(), settings, null));
                        element.setTextColor(ArgbColor.withAlpha(255, button.getFontInfo().getColor()));
                        applyTextStyle(button.getFontInfo(), element.getStyleSet());
                    }

                    // Only a button value of exactly 1 maps to check state 1; every other value
                    // maps to 0.
                    if (button.getValue() == 1) {
                        element.setCheckState(1);
                    } else {
                        element.setCheckState(0);
                    }
                    break;
                }
                case 10: {
                    // Node type 10 copies maximum, minimum and position into slots G, F and E, the
                    // slots types 16 and 17 use for maximum, minimum and value.
                    ConnectorFormat scroll = (ConnectorFormat) sd.getNode();
                    element.setStyleG(scroll.getMax());
                    element.setStyleF(scroll.getMin());
                    element.setStyleE(scroll.getPosition());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Called after the type switch, so the extent's width and height win over any size set before.
     */
    private static void applyExtent(Shape2 sd, ShapeElement element) {
        element.setHeight(sd.getLayoutInfo().getExtent().getHeightValue());
        element.setWidth(sd.getLayoutInfo().getExtent().getWidthValue());
    }

    /**
     * Turns path points into PointF2 values. A coordinate whose source is an Integer is taken
     * literally; any other source is a key looked up in guides. In mode 5 with exactly three
     * points, the third point is divided by 60000, so 5400000 becomes 90.
     */
    private static ArrayList buildPath(Shape2 shape2d, PointList path, NumericEntryList guides, int mode) {
        ArrayList points = new ArrayList();
        int count = path.getCount();
        for (int i = 0; i < count; i++) {
            PathPoint point = path.getItem(i);
            double x;
            if (point.xSource instanceof Integer) {
                x = point.getX();
            } else {
                x = guides.findValue(point.xSource);
            }

            double y;
            if (point.ySource instanceof Integer) {
                y = point.getY();
            } else {
                y = guides.findValue(point.ySource);
            }

            if (count == 3 && i == 2 && mode == 5) {
                x /= 60000;
                y /= 60000;
            }

            ListHelper.add(points, new PointF2((float) x, (float) y));
        }

        return points;
    }

    /**
     * Builds path geometry from the shape's geometry spec. Only paths flagged smooth are
     * converted, each into a SlotState holding one ElementGroup per segment, with the path's index
     * as start and its precision as end. Shapes without geometry data, or with no paths, return
     * before any geometry info is set.
     */
    private static void applyGeometry(Shape2 shape, ShapeElement element) {
        if (!shape.hasGeometryData()) {
            return;
        }

        // calculate() is invoked on the spec before any guide value is looked up in buildPath.
        FontChain path = ((GeometrySpec) shape.getGeometrySpec()).getPages();
        PathList pathList = new PathList();
        NumericEntryList guides = ((GeometrySpec) shape.getGeometrySpec()).getNumericList();
        ((GeometrySpec) shape.getGeometrySpec()).calculate();
        ArrayList paths = new ArrayList();
        if (path.getCount() == 0) {
            return;
        }

        for (PathData pathItem : (Iterable<PathData>) path) {
            if (pathItem.smooth) {
                ArrayList segments = new ArrayList();

                if (segments.size() > 0) {
                    segments.clear();
                }

                SlotState bezier = new SlotState();
                for (Group segment : (Iterable<Group>) pathItem.getSegments()) {
                    ElementGroup element1 = new ElementGroup();
                    // Each segment type is mapped through mapTextDecoration, and the mapped index
                    // is also the mode buildPath checks for its division by 60000.
                    element1.setIndex(mapTextDecoration(segment.getType()));
                    element1.setItems(buildPath(shape, segment.getItems(), guides, element1.getIndex()));
                    ListHelper.add(segments, element1);
                }

                bezier.setItems(segments);
                bezier.setEnd(pathItem.precision);
                bezier.setStart(pathItem.index);
                ListHelper.add(paths, bezier);
            }
        }

        pathList.setItems(paths);
        element.setGeometryInfo(pathList);
    }

    /**
     * Types 0 to 4 pass through, 6 becomes 5, and every other type, 5 included, becomes 6.
     */
    private static int mapTextDecoration(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 6:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Collects numeric values from the state bag into the element's data links. Keys count only if
     * they start with val in any case. The text from the fifth character on, trimmed, must pass
     * the hex-digit check before it is parsed and appended. The holder is created on first use, so
     * a shape with no matching key keeps null data links.
     */
    private static void applyFillInfo(Shape2 sd, ShapeElement element) {
        Nodes bag = sd.getStateBag();
        if (bag == null) {
            return;
        }

        Iterable items = bag.getStateItems();
        if (items != null) {
            for (NumericEntry entry : (Iterable<NumericEntry>) items) {
                String key = entry.getKey().toLowerCase();
                if (key.startsWith("val")) {
                    String x = key.substring(4).trim();
                    if (CharHexUtils.isHexDigits(x)) {
                        if (element.getDataLinks() == null) {
                            element.setDataLinks(new ElementHolder());
                        }

                        ListHelper.add(element.getDataLinks().items, Double.valueOf(Bounds.parse(x)));
                    }
                }
            }
        }
    }

    /**
     * Applies line info only for ConnectorGeometry; shapes without geometry, or with another kind,
     * are unchanged.
     */
    private static void applyConnector(Shape2 sd, ShapeElement element) {
        PathShape3 gd = sd.geometry;
        if (gd == null) {
            return;
        }

        if (gd instanceof ConnectorGeometry) {
            applyLineInfo(sd.getLineFormat(2, false), element);
        }
    }

    /**
     * Decides whether the size passed in is worth rendering. Types 11 and 12 always pass.
     * Otherwise, presets 0, 20, 32 and 34 are rejected only when both values are zero or either is
     * negative, so a 0 × 50 shape passes. Presets 12 and 36 always pass, and every other preset
     * needs both values above zero.
     */
    private static boolean needsRender(Shape2 sd, float width, float height) {
        if (sd.getShapeType() != 12 && sd.getShapeType() != 11) {
            switch (sd.getPresetType()) {
                case 0:
                case 20:
                case 32:
                case 34:
                    if (width == 0 && height == 0) return false;
                    if (width < 0 || height < 0) return false;
                    break;
                case 12:
                    return true;
                case 36:
                    return true;
                default:
                    if (width <= 0 || height <= 0) return false;
                    break;
            }
            return true;
        }

        return true;
    }

    /**
     * Turns a transparency ratio into an alpha: ratio 0 gives 255, 0.25 gives 191 after truncating
     * 191.25, and 1 gives 0.
     */
    static ArgbColor applyTransparency(double ratio, ArgbColor color) {
        int a = (int) ((1 - ratio) * 255);
        return ArgbColor.withAlpha(a, color);
    }

    /**
     * Sets the transform's fill from the shape's fill format. On the transform, setFilled(false)
     * goes with every branch that supplies a colour or a provider, and setFilled(true) with the
     * branches that supply nothing, so the flag reads as no fill.
     */
    private static void applyFillStyle(Shape2 sd, ShapeElement element) {
        // The page setup's colour code is stored first so it is in place on every return path
        // below.
        element.getShapeTransform().colorCode = sd.getPageInfo().getPageSetup().getColorCode();
        FillFormat2 fFmt = sd.getFillFormat(2, false);

        FillProvider fillProvider = element.getShapeTransform().getFillProvider();
        element.getShapeTransform().setFillProvider(fillProvider);
        switch (fFmt.getFillType()) {
            case 0:
                element.getShapeTransform().setFilled(false);
                // Fill type 0 without a fill source follows the shape's own filled flag: a filled
                // shape gets white, and an unfilled one is marked as no fill.
                if (sd.getFillSource() == null) {
                    element.getShapeTransform().setFilled(!sd.isFilled());
                    if (sd.isFilled()) element.getShapeTransform().setFillColor(ArgbColor.white());
                    element.getShapeTransform().setFillProvider(null);
                    return;
                }

                // A fill reference with a non-zero index is evaluated against the workbook, and
                // also against the host chart for child items. A transparency of 0 then makes it
                // fully opaque.
                if (sd.getFillSource().fillRef != null &&
                        IntConverter.toInt(sd.getFillSource().fillRef.index) != 0) {
                    Chart sd2 = null;
                    if (sd.isChildItem()) sd2 = (Chart) sd.getParentCollection().getHost();
                    element.getShapeTransform().setFillColor(applyTransparency(0, sd.getFillSource().fillRef.evaluator.evaluate(sd.getContext().getWorkbook(), sd2)));
                }
                element.getShapeTransform().setFillProvider(null);
                return;
            // Solid fill: the colour gets its alpha from the fill's transparency, and no provider
            // is used.
            case 2:
                element.getShapeTransform().setFilled(false);
                element.getShapeTransform().setFillColor(applyTransparency(fFmt.getSolidFill().getTransparency(), fFmt.getSolidFill().getColor()));
                element.getShapeTransform().setFillProvider(null);
                return;
            // Gradient: the provider switches to type 0, and its pattern fill receives the angle
            // and stops from applyGradientFill.
            case 3:
                element.getShapeTransform().setFilled(false);
                fillProvider.setFillType(0);
                applyGradientFill(sd, fFmt, fillProvider.getPatternFill());
                return;
            // Picture fill: without image bytes the shape is marked as no fill. With bytes, the
            // provider becomes type 1 and its solid-fill target gets the picture settings and the
            // raw bytes. Any exception along the way also leaves the shape marked as no fill.
            case 4:
                byte[] raw = fFmt.getPictureFill().getImageData();
                if (raw == null) {
                    element.getShapeTransform().setFilled(true);
                    return;
                }

                try {
                    element.getShapeTransform().setFilled(false);
                    fillProvider.setFillType(1);
                    applyPictureFill(fFmt, fillProvider.getSolidFill());
                    if (raw == null) return;
                    fillProvider.getSolidFill().setBytes(raw);
                } catch (Exception exception) {
                    element.getShapeTransform().setFilled(true);
                }
                return;

            // Two-colour gradient: provider type 2, with start and end colours made opaque when
            // their alpha is 0, and a mode from mapGradientMode.
            case 5:
                element.getShapeTransform().setFilled(false);

                fillProvider.setFillType(2);
                Options gf = fFmt.getGradientColors();
                fillProvider.setGradient(ensureOpaque(gf.getStart()), ensureOpaque(gf.getEnd()), mapGradientMode(fFmt.getPatternType()));

                return;
            // Type 6 runs this whole method again on the fallback shape, so the element takes that
            // shape's fill and colour code. Without a fallback, only the colour code set above
            // changes.
            case 6:
                if (sd.getFillSourceFallback() != null) {
                    applyFillStyle(sd.getFillSourceFallback(), element);
                }
                return;
            // Any other fill type is treated as no fill.
            default:
                element.getShapeTransform().setFilled(true);
                return;
        }
    }

    /**
     * 1 becomes 2, 0 and 3 pass through, and every other value, 2 included, becomes 1.
     */
    static int mapVertexMode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * 0 to 4 pass through; anything else becomes 5.
     */
    static int mapPenAlignment(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Copies gradient settings into grad when the fill has gradient data. Each stop colour is
     * resolved against the workbook, and for child items against the host chart as well. Its alpha
     * is stop.getAlpha() times 255 divided by 100, so 100 gives 255.
     */
    private static void applyGradientFill(Shape2 shape, FillFormat2 fillFormat, GradientFill2 grad) {

        if (fillFormat.getGradientFill() == null) return;

        HostInfo context = shape.getContext().getWorkbook();
        GradientFillData data = fillFormat.getGradientFill();
        grad.setShapeType(data.shapeType);
        grad.setAngle(data.getAngle());
        grad.setType(mapVertexMode(data.getFillType()));
        grad.setGradientShape(mapPenAlignment(data.getStops()));

        for (int i = 0; i < data.getStopList().getCount(); i++) {
            GradientStop stop = data.getStopList().getStopAt(i);
            Chart sd = null;
            if (shape.isChildItem())
                sd = (Chart) shape.getParentCollection().getHost();

            ArgbColor color = stop.colorRef.resolve(context, sd);
            ArgbColor stopColor = ArgbColor.withAlpha(stop.getAlpha() * 255 / 100, color);
            grad.getColorStops().add(stopColor, (float) stop.getPosition());
        }
    }

    /**
     * Copies picture-fill placement into info; without a picture fill, info is untouched. When
     * isPictureFill() is true, info is marked tiled and gets offsets, scales, alignment and
     * mirror. Otherwise it gets a mode, four margins and a scale from the fill data.
     */
    static void applyPictureFill(FillFormat2 fillFormat, PictureFillTarget info) {
        PictureFill fill = fillFormat.getPictureFill();
        if (fill == null) {
            return;
        }

        info.setTiled(fill.isPictureFill());
        if (fill.isPictureFill()) {
            info.setOffsetX(fill.getPictureFill().getStretchLeft());
            info.setOffsetY(fill.getPictureFill().getStretchTop());
            info.setScaleX(fill.getPictureFill().getScaleX());
            info.setScaleY(fill.getPictureFill().getScaleY());
            info.setAlign(mapAlignment(fill.getPictureFill().getAlignment()));
            info.setMirror(mapMirrorType(fill.getPictureFill().getMirror()));
        } else {
            info.setTileMode(mapLineStyle(fill.getFillData().getType()));
            info.setLeftMargin(fill.getFillData().getLeftMargin());
            info.setRightMargin(fill.getFillData().getRightMargin());
            info.setTopMargin(fill.getFillData().getTopMargin());
            info.setBottomMargin(fill.getFillData().getBottomMargin());
            info.setScale(fill.getFillData().getScale());
        }
    }

    /**
     * Sets the element's line through its sizing object. The flag set first equals isNoLine(), so
     * on sizing, as on the transform, true means nothing is painted.
     */
    private static void applyLineStyle(LineFormat line, ShapeElement element) {
        boolean value = line.isNoLine();
        element.getSizing().setFilled(value);
        element.getSizing().colorCode = element.getPageInfo().getPageSetup().getColorCode();
        // Dash style, arrows, width and colour are copied only when value is false, that is, when
        // isNoLine() returns false.
        if (!value) {
            element.getSizing().setDashStyle(mapBorderStyle(line.getDashStyle()));
            element.getSizing().setBeginArrow(line.getBeginArrow());
            element.getSizing().setEndArrow(line.getEndArrow());
            element.getSizing().setArrowSize(line.getArrowSize());
            // The weight is scaled by DPI/72, so a weight of 0.75 at 96 DPI gives a 1.0 pixel pen.
            element.getSizing().setLineWidth((float) (line.getWeight() * UnitConverter.getDpi() / 72.0));
            element.getSizing().setFillColor(applyTransparency(line.getTransparency(), line.getLineColor()));
        }
    }

    /**
     * Fills the element's text from a Spec. Non-empty text goes through one of two run paths; null
     * or empty text falls through to renderParagraphs. Each run yields TextFormat entries with
     * font, colour, style, alignment and run properties, appended to the element's text runs in
     * source order.
     */
    private static void applyTextBody(Spec data, Shape2 shape, ShapeElement element, RenderSettings3 settings) throws Exception {
        if (data.getText() != null && !"".equals(data.getText())) {
            RenderSettings3 runSettings = new RenderSettings3();
            runSettings.copyFrom(settings);

            String text = data.getText();
            // When linking is active and the cell exists, a linked cell replaces the text. Run
            // bounds below are checked against this replaced text, so a run that ends past it
            // yields an empty string.
            if (shape.cellLink != null && !shape.isLinkDisabled()) {
                Cell2 cell = shape.getLinkedCell(false);
                if (cell != null) {
                    text = cell.getStringValue();
                }
            }

            element.setTextName(text);
            ShapeFormat2 fmt = data.getTextSettings();
            element.subElement = fmt.overflow;
            FontInfo3 fnt = data.getFontInfo();
            // Rich text effects are built only when the font is a FontClass; with a null richText,
            // the runs carry no effect either.
            TextEffect richText = null;
            if (fnt != null && fnt instanceof FontClass)
                richText = TextEffect.create(data.getEffectTarget(), shape.getContext().getWorkbook(), element);

            element.richText = richText;

            // The element-level font, colour and style set here are defaults that later single-run
            // or consolidation steps may overwrite.
            if (fnt != null) {
                if (shape.getTextSource() != null)
                    MathUtil.prepareText(data);
                element.setDataValue(MathUtil.createFont(element.getTextName(), fnt, runSettings, shape.getName()));
                runSettings.setContainer(null);
                element.setTextColor(ArgbColor.fromArgb(fnt.getColor().toArgb()));
                applyTextStyle(fnt, element.getStyleSet());
            }

            FontInfo3 drawingContext = data.getDefaultFont();

            element.textVisible = fmt.isVisible();

            // The text mode is copied unless option flag 8192 is set, in which case the element
            // keeps its existing mode.
            if (!data.getOptions().hasFlag(8192)) {
                element.textMode = data.getTextMode();
            }

            // Unknown alignment and line-cap codes map to 1, unknown wrap sides to 2 and unknown
            // flow kinds to 0.
            element.setStyleA(mapTextAlignment(data.getTextAlignment()));
            element.setStyleB(mapTextAlignment(fmt.getLineCap()));
            element.setStyleD(mapCharset(fmt.getWrapSide()));
            element.setStyleC(mapTextDirection(fmt.getTextFlowKind()));
            element.setLineWidth(fmt.getPointsValue());
            element.setSelected(fmt.isAnchored());

            // Text that is neither vertical nor horizontal takes this path. The whole text is
            // cased, then each run is checked word by word, and only runs of more than one word
            // add per-word formats inside the loop.
            if (!data.isVerticalText() && !data.isHorizontal()) {
                String val = element.getTextName();
                // Case mode 1 upper-cases and 2 lower-cases; here the default font's mode is
                // applied to the whole text.
                if (drawingContext.getCaseMode() == 1) {
                    val = val.toUpperCase();
                } else if (drawingContext.getCaseMode() == 2) {
                    val = val.toLowerCase();
                }

                element.setTextName(val);
                ArrayList runs = data.getRuns(false, true);

                for (int i = 0; i < runs.size(); i++) {
                    TextRun2 run = (TextRun2) runs.get(i);
                    val = "";
                    // Bounds are checked before substring, so a run reaching past the text yields
                    // an empty string instead of an exception; an end exactly at the text length
                    // is allowed.
                    if (run.getStart() + run.getLength() <= text.length()) {
                        val = text.substring(run.getStart(), run.getStart() + run.getLength());
                    }

                    TextEffect runEffect = null;
                    if (richText != null)
                        runEffect = TextEffect.create(run.getEffectSource(), shape.getContext().getWorkbook(), element);

                    // A run without its own font uses the Spec's default font.
                    FontInfo3 font = run.getOwnFont() == null ? drawingContext : run.getFontInfo();
                    FontClass fc = null;
                    if (font instanceof FontClass)
                        fc = (FontClass) font;
                    ArrayList words = WordSplitter.splitWords(val);
                    // The pattern covers characters from U+F020 to U+F0FF. A text that matches
                    // gets a Font2 built from getFontSize and the run font's size and style.
                    Regex2 symbolRegex = new Regex2("([\\uF020-\\uF0FF]+)");
                    Font2 runFont = MathUtil.createFont(val, font, runSettings, null);
                    ArgbColor color = ArgbColor.fromArgb(font.getColor().toArgb());
                    StyleState style = createStyleInfo(font);

                    element.setTextColor(color);

                    // A single-word run changes only element-level values. For a FontClass whose
                    // font set has exactly one entry of kind 3, the element font comes from the
                    // format code when one is found. Otherwise it comes from a copy of the run
                    // font carrying the workbook's default name.
                    if (words.size() == 1) {
                        boolean b = symbolRegex.matches(val);

                        if (b) {
                            element.setDataValue(new Font2(MathUtil.getFontSize(font), runFont.getSize(), runFont.getStyle()));
                            element.setTextColor(color);
                            element.setStyleRun(style);
                        } else if (fc != null && !b) {
                            FontSettingsList fontSet = fc.getFontSet();
                            if (fontSet.getCount() == 1 && fontSet.getItemAt(0).getKind() == 3) {
                                String dataValue = MathUtil.getFormatCode(
                                        element.getContext().getCalcOptions().formatCode, font);

                                if (dataValue == null) {
                                    element.setDataValue(MathUtil.createFont(val, getFontInfoFor(element.getContext().getSheets(), font), runSettings, null));
                                } else {
                                    element.setDataValue(new Font2(dataValue, runFont.getSize(), runFont.getStyle()));
                                }
                            }

                            element.setTextColor(color);
                            element.setStyleRun(style);
                        }
                    } else if (words.size() > 1) {
                        // Multi-word runs add one format per word. A word keeps the run font
                        // unless it matches the pattern, or the font set yields a standard name.
                        // With no serif name, the format code or a default-name copy is used. With
                        // a serif name that differs, a copy renamed to the serif is used.
                        for (int j = 0; j < words.size(); j++) {
                            String wrd = (String) words.get(j);
                            boolean b = symbolRegex.matches(wrd);
                            Font2 wordFont = runFont;
                            if (b) {
                                wordFont = new Font2(MathUtil.getFontSize(font), runFont.getSize(), runFont.getStyle());
                            } else if (fc != null && fc.getFontSet().getCount() > 0) {
                                String[] names = MathUtil.getNames(fc.getFontSet());
                                String serif = names[1];
                                String standard = names[0];
                                if (standard != null) {
                                    if (serif == null) {
                                        String dataValue = MathUtil.getFormatCode(
                                                element.getContext().getCalcOptions().formatCode, font);

                                        if (dataValue == null) {
                                            wordFont = MathUtil.createFont(wrd, getFontInfoFor(element.getContext().getSheets(), font), runSettings, null);
                                        } else {
                                            wordFont = new Font2(dataValue, runFont.getSize(), runFont.getStyle());
                                        }
                                    } else if (!StringUtils.areEqual(serif, standard)) {
                                        FontInfo3 fof = getFontInfoFor(element.getContext().getSheets(), font);
                                        fof.setName(serif);
                                        wordFont = MathUtil.createFont(wrd, fof, runSettings, null);
                                    }
                                }
                            }

                            // Word formats carry the run's alignment, the run's rich effect, its
                            // run properties and, for FontClass fonts, its shading.
                            TextFormat wordFormat = new TextFormat(wrd, wordFont, color,
                                    style, 2, mapTextAlignment(run.getFormat()));
                            wordFormat.richText = runEffect;
                            applyRunProperties(wordFormat, run);
                            if (fc != null)
                                wordFormat.setShading(fc.getShading());
                            ListHelper.add(element.getTextRuns(), wordFormat);
                        }
                    }

                }

                // After the run loop, the current val is split into lines with the shape's format
                // options and default font. It is laid out with the element's current font, colour
                // and style, and each item becomes a format with the Spec alignment and the shared
                // rich effect.
                ArrayList segments = MathUtil.splitLines(val, shape.getFormatOptions(), drawingContext, false);
                ItemList items = new ItemList();
                MathUtil.layoutItems(segments, items, element.getFontMetrics(), element.getTextColor(), element.getStyleSet());

                for (int i = 0; i < items.getCount(); i++) {
                    TextFormat format = new TextFormat(items.getItem(i).getText(), items.getItem(i).getFont(), items.getItem(i).getColor(), items.getItem(i).getStyle(), 2, mapTextAlignment(data.getTextAlignment()));
                    format.richText = richText;
                    ListHelper.add(element.getTextRuns(), format);
                }

            } else {
                // Vertical or horizontal text uses the filtered runs. A single run with no active
                // list spec sets only element-level text, font, colour and style and adds no
                // format. Any other run count goes through per-run formatting with optional
                // consolidation.
                ArrayList runs = data.getRunsFiltered(false, true, true);
                TextRun2 sampleTextRun = null;
                if (runs.size() > 0)
                    sampleTextRun = (TextRun2) runs.get(0);

                LayerInfo spec = sampleTextRun == null ? null : sampleTextRun.getSpecInfo();
                if (runs.size() == 1 && (spec == null || !spec.isActive())) {
                    TextRun2 run = (TextRun2) runs.get(0);
                    String val = "";
                    if (run.getStart() + run.getLength() <= text.length()) {
                        val = text.substring(run.getStart(), run.getStart() + run.getLength());
                    }

                    FontInfo3 font = run.getOwnFont() == null ? drawingContext : run.getFontInfo();
                    if (font.getCaseMode() == 1) {
                        val = val.toUpperCase();
                    } else if (font.getCaseMode() == 2) {
                        val = val.toLowerCase();
                    }

                    element.setTextName(val);
                    element.setDataValue(MathUtil.createFont("", font, runSettings, null));
                    element.setTextColor(ArgbColor.fromArgb(font.getColor().toArgb()));
                    applyTextStyle(font, element.getStyleSet());
                } else {
                    // Consolidation starts allowed and is switched off by the first later run that
                    // differs from the first one. If it survives, the element takes the first
                    // run's font, colour and style. Runs split into several words continue before
                    // this check, so they never affect it.
                    boolean allowRunConsolidation = true;
                    ArgbColor consColor = element.getTextColor();
                    Font2 consFont = element.getFontMetrics();
                    StyleState consStyle = element.getStyleSet();
                    Stack hierarchy = new Stack();
                    int i = 0;
                    Point2 level = new Point2();
                    int lastCode = 0;
                    for (int r = 0; r < runs.size(); r++) {
                        TextRun2 run = (TextRun2) runs.get(r);
                        // Type-2 runs add an empty paragraph format when the cast to ParagraphNode
                        // succeeds. Either way they add no text and skip numbering.
                        if (run.getType() == 2) {
                            ParagraphNode frm = TypeHelper.tryCast(run, ParagraphNode.class);
                            if (frm != null)
                                renderTextRun(frm, element);
                            continue;
                        }

                        String val = "";
                        if (run.getStart() + run.getLength() <= text.length()) {
                            val = text.substring(run.getStart(), run.getStart() + run.getLength());
                        }
                        TextEffect runEffect = null;
                        if (richText != null)
                            runEffect = TextEffect.create(run.getEffectSource(), shape.getContext().getWorkbook(), element);
                        FontInfo3 font = run.getOwnFont() == null ? drawingContext : run.getFontInfo();
                        FontClass fc = null;
                        if (font instanceof FontClass)
                            fc = (FontClass) font;
                        if (font.getCaseMode() == 1) {
                            val = val.toUpperCase();
                        } else if (font.getCaseMode() == 2) {
                            val = val.toLowerCase();
                        }
                        Font2 runFont = MathUtil.createFont(val, font, runSettings, null);

                        element.setTextColor(ArgbColor.fromArgb(font.getColor().toArgb()));
                        StyleState style = createStyleInfo(font);

                        // Word splitting and pattern checks happen only for FontClass fonts; other
                        // fonts go straight to consolidation and line layout with the run font.
                        if (fc != null) {
                            ArrayList words = WordSplitter.splitWords(val);
                            Regex2 symbolRegex = new Regex2("([\\uF020-\\uF0FF]+)");

                            if (words.size() == 1) {
                                boolean b = symbolRegex.matches(val);
                                if (b) {
                                    runFont = new Font2(MathUtil.getFontSize(font), runFont.getSize(), runFont.getStyle());
                                } else if (fc != null && !b) {
                                    FontSettingsList fontSet = fc.getFontSet();
                                    if (fontSet.getCount() == 1 && fontSet.getItemAt(0).getKind() == 3) {
                                        String dataValue = MathUtil.getFormatCode(
                                                element.getContext().getCalcOptions().formatCode, font);

                                        if (dataValue == null) {
                                            runFont = MathUtil.createFont(val, getFontInfoFor(element.getContext().getSheets(), font), runSettings, null);
                                        } else {
                                            runFont = new Font2(dataValue, runFont.getSize(), runFont.getStyle());
                                        }
                                    }
                                }
                            } else if (words.size() > 1) {
                                for (int j = 0; j < words.size(); j++) {
                                    String wrd = (String) words.get(j);
                                    boolean b = symbolRegex.matches(wrd);
                                    Font2 wordFont = runFont;
                                    if (b) {
                                        wordFont = new Font2(MathUtil.getFontSize(font), runFont.getSize(), runFont.getStyle());
                                    } else if (fc != null && fc.getFontSet().getCount() > 0) {
                                        String[] names = MathUtil.getNames(fc.getFontSet());
                                        String serif = names[1];
                                        String standard = names[0];
                                        if (standard != null) {
                                            if (serif == null) {
                                                String dataValue = MathUtil.getFormatCode(
                                                        element.getContext().getCalcOptions().formatCode, font);

                                                if (dataValue == null) {
                                                    wordFont = MathUtil.createFont(wrd, getFontInfoFor(element.getContext().getSheets(), font), runSettings, null);
                                                } else {
                                                    wordFont = new Font2(dataValue, runFont.getSize(), runFont.getStyle());
                                                }
                                            } else if (!StringUtils.areEqual(serif, standard)) {
                                                FontInfo3 fof = getFontInfoFor(element.getContext().getSheets(), font);
                                                fof.setName(serif);
                                                wordFont = MathUtil.createFont(wrd, fof, runSettings, null);
                                            }
                                        }
                                    }

                                    TextFormat wordFormat = new TextFormat(wrd, wordFont,
                                            ArgbColor.withAlpha(255, font.getColor()),
                                            style, 2, mapTextAlignment(run.getFormat()));
                                    wordFormat.richText = runEffect;
                                    applyRunProperties(wordFormat, run);
                                    if (fc != null)
                                        wordFormat.setShading(fc.getShading());
                                    ListHelper.add(element.getTextRuns(), wordFormat);
                                }

                                // A multi-word run has already produced its per-word formats, so
                                // it skips numbering and line layout.
                                continue;
                            }
                        }

                        // The first run seeds the consolidated font, opaque colour and style that
                        // later runs are compared against.
                        if (r == 0) {
                            consFont = runFont;
                            consColor = ArgbColor.withAlpha(255, font.getColor());
                            consStyle = style;
                        } else if ((allowRunConsolidation &&
                                (!isSameRunFormat(consFont, runFont) ||
                                        consColor.getR() != run.getFontInfo().getColor().getR() ||
                                        consColor.getG() != run.getFontInfo().getColor().getG() ||
                                        consColor.getB() != run.getFontInfo().getColor().getB())) ||
                                needsSeparateRun(run.getFontInfo())) {
                            // Once false the flag stays false; after that, isSameRunFormat and the
                            // RGB checks are skipped, but needsSeparateRun is still evaluated for
                            // each run.
                            allowRunConsolidation = false;
                        }

                        // track the numbering index per list level
                        LayerInfo layer = run.getSpecInfo();
                        if (layer != null) {
                            // level holds the list level and a saved counter, and hierarchy stacks
                            // the outer levels. The same level saves the counter. A deeper level
                            // pushes the current one and restarts at 0. A shallower level pops one
                            // entry and restores its counter. For runs at levels 0, 1, 1, 0, the
                            // labels use indexes 0, 0, 1, 1.
                            if (level.getX() == run.getSpecLevel().getLevel()) {
                                level = new Point2(level.getX(), i);
                            } else if (level.getX() < run.getSpecLevel().getLevel()) {
                                level = new Point2(level.getX(), i);
                                hierarchy.push(level);
                                level = new Point2(run.getSpecLevel().getLevel(), 0);
                                i = level.getY();
                            } else {
                                level = (Point2) hierarchy.pop();
                                i = level.getY();
                            }

                            // For numbered lists, the counter restarts at 0 whenever the style
                            // code differs from the last one seen, so a change of numbering style
                            // starts a fresh sequence.
                            if (layer.getType() == 3) {
                                Countable nb = (Countable) layer.getPayload();
                                if (i == 0) {
                                    lastCode = nb.getStyleCode();
                                }

                                if (nb.getStyleCode() != lastCode) {
                                    i = 0;
                                    lastCode = nb.getStyleCode();
                                }
                            }
                        }

                        // A label is produced only for an active list spec with text that is
                        // neither empty nor a lone newline, and only then does the counter
                        // advance, so blank lines use no number.
                        if (layer != null && layer.isActive() && !"\n".equals(val) && !"".equals(val)) {
                            layer.getText();
                            String number = formatListLabel(layer, i);
                            i++;

                            if (!StringUtils.isNullOrEmpty(number)) {
                                Font2 numberFont = runFont;
                                // The label uses the spec's resolved font name when it has a
                                // format, and otherwise the run font. Its colour is the spec
                                // colour unless that is automatic. It is added as its own wrapped
                                // format before the run text, and a space is put in front of
                                // non-empty text.
                                if (layer.getFormat() != null) {
                                    numberFont = new Font2(MathUtil.resolveFontName(layer.getFormat(), shape.getCalcOptions().formatCode), runFont.getSize());
                                }

                                ArgbColor numberColor = ArgbColor.withAlpha(255, font.getColor());
                                if (!layer.getColorSpec().isAutoColor()) {
                                    numberColor = ArgbColor.withAlpha(255, layer.getColorSpec().resolve(element.getContext()));
                                }
                                TextFormat wordFormat = new TextFormat(number, numberFont, numberColor, style, 2, mapTextAlignment(run.getFormat()));
                                wordFormat.richText = null;
                                if (run.getSpecInfo() != null) {
                                    wordFormat.setWrapped(true);
                                    wordFormat.getBorderInfo().setLevelInfo(run.getSpecInfo(), null);
                                }
                                applyRunProperties(wordFormat, run);
                                if (fc != null)
                                    wordFormat.setShading(fc.getShading());
                                ListHelper.add(element.getTextRuns(), wordFormat);
                                if (!StringUtils.isNullOrEmpty(val)) {
                                    val = " " + val;
                                }
                            }
                        }

                        // The run text, with any label space, is split using the run's own font
                        // info and laid out with the run font and opaque colour. Items are read by
                        // segment index, so layoutItems must yield at least as many items as there
                        // are segments.
                        ArrayList segments = MathUtil.splitLines(val, shape.getFormatOptions(), run.getFontInfo(), false);
                        ItemList items = new ItemList();
                        MathUtil.layoutItems(segments, items, runFont, ArgbColor.withAlpha(255, font.getColor()), style);
                        if (segments.size() > 0) {
                            for (int j = 0; j < segments.size(); j++) {
                                TextFormat format = new TextFormat(items.getItem(j).getText(),
                                        items.getItem(j).getFont(), items.getItem(j).getColor(),
                                        items.getItem(j).getStyle(), 2,
                                        mapTextAlignment(run.getFormat()));
                                format.richText = runEffect;
                                applyRunProperties(format, run);
                                if (fc != null)
                                    format.setShading(fc.getShading());
                                ListHelper.add(element.getTextRuns(), format);
                            }
                        } else {
                            // With no segments, the whole value becomes a single format.
                            TextFormat format = new TextFormat(
                                    val,
                                    runFont,
                                    ArgbColor.withAlpha(255, font.getColor()),
                                    style,
                                    2,
                                    mapTextAlignment(run.getFormat()));
                            format.richText = runEffect;
                            applyRunProperties(format, run);
                            if (fc != null)
                                format.setShading(fc.getShading());
                            ListHelper.add(element.getTextRuns(), format);
                        }

                    }

                    // Consolidation applies only with more than one run; the element then uses the
                    // first run's font, colour and style.
                    if (allowRunConsolidation && runs.size() > 1) {
                        element.setDataValue(consFont);
                        element.setTextColor(consColor);
                        element.setStyleRun(consStyle);
                    }
                }
            }
            return;
        }

        // Reached only for null or empty text.
        renderParagraphs(data.getParagraphs(), element);
    }

    /**
     * Returns a font with every attribute of fi2 except the name, which stays the default a new
     * FontInfo3 for the workbook starts with. Callers that need another name, such as the serif
     * branch, set it afterwards.
     */
    private static FontInfo3 getFontInfoFor(Workbook2 sheet2D, FontInfo3 fi2) {
        FontInfo3 fi = new FontInfo3(sheet2D, null, false);
        String s = fi.getName();
        fi.copyFrom(fi2, null);
        fi.setName(s);

        return fi;
    }

    /**
     * Builds a list label: type 1 returns the spec's text, type 3 a counter label, and any other
     * type an empty string. For type 3 the number is index plus offset, so index 2 with offset 1
     * gives 3. Styles 1–6 give letters, 11–14 decimals and 30–35 roman numerals, written as (n),
     * n), n. or, for 14, n,. Styles 4–6 and 33–35 are upper case, and unknown styles give an empty
     * label.
     */
    private static String formatListLabel(LayerInfo spec, int index) {
        switch (spec.getType()) {
            case 1:
                return spec.getText();
            case 3:
                Countable nb = (Countable) spec.getPayload();
                int offset = index + nb.getOffset();
                switch (nb.getStyleCode()) {
                    case 1:
                        return "(" + toAlphabetic(offset) + ")";
                    case 2:
                        return toAlphabetic(offset) + ")";
                    case 3:
                        return toAlphabetic(offset) + ".";
                    case 4:
                        return "(" + toAlphabetic(offset).toUpperCase() + ")";
                    case 5:
                        return toAlphabetic(offset).toUpperCase() + ")";
                    case 6:
                        return toAlphabetic(offset).toUpperCase() + ".";
                    case 11:
                        return "(" + NumberText.format(offset) + ")";
                    case 12:
                        return NumberText.format(offset) + ")";
                    case 13:
                        return NumberText.format(offset) + ".";
                    case 14:
                        return NumberText.format(offset) + ",";
                    case 30:
                        return "(" + toRoman(offset) + ")";
                    case 31:
                        return toRoman(offset) + ")";
                    case 32:
                        return toRoman(offset) + ".";
                    case 33:
                        return "(" + toRoman(offset).toUpperCase() + ")";
                    case 34:
                        return toRoman(offset).toUpperCase() + ")";
                    case 35:
                        return toRoman(offset).toUpperCase() + ".";
                    default:
                        return "";
                }
            default:
                return "";
        }
    }

    /**
     * The letter is value % 26, with 0 treated as 26, counted from a, and it is repeated value /
     * 27 + 1 times. So 1 gives a, 26 gives z, 27 gives aa and 52 gives zz.
     */
    private static String toAlphabetic(int value) {
        int pn = value % 26;
        if (pn == 0) pn = 26;
        int pages = value / 27 + 1;
        String data = "";
        char ch = (char) (96 + pn);
        for (int i = 0; i < pages; i++) {
            data = data + Character.toString(ch);
        }

        return data;
    }

    /**
     * Builds lower-case numerals from the last digit plus a tens prefix: 4 gives iv, 14 gives xiv,
     * 20 gives xx, 30 gives xxx and 45 gives xlv. Values above 49 give an empty string.
     */
    private static String toRoman(int value) {
        int digit = value % 10;

        String values = "";
        switch (digit) {
            case 1:
                values = "i";
                break;
            case 2:
                values = "ii";
                break;
            case 3:
                values = "iii";
                break;
            case 4:
                values = "iv";
                break;
            case 5:
                values = "v";
                break;
            case 6:
                values = "vi";
                break;
            case 7:
                values = "vii";
                break;
            case 8:
                values = "viii";
                break;
            case 9:
                values = "ix";
                break;
            case 0:
            case 10:
                values = "x";
                break;
            default:
                break;
        }

        if (value <= 10) {
            return values;
        }

        if (value <= 20) {
            return "x" + values;
        }

        if (value <= 30) {
            return "xx" + values;
        }
        if (value <= 40) {
            return "xl";
        }
        if (value <= 49) {
            return "xl" + values;
        }
        return "";
    }


    /**
     * Adds one paragraph format per entry, in order; every entry must be a ParagraphNode, or the
     * cast fails.
     */
    private static void renderParagraphs(ArrayList formulas, ShapeElement element) throws Exception {
        for (int i = 0; i < formulas.size(); i++) {
            renderTextRun((ParagraphNode) formulas.get(i), element);
        }

    }

    /**
     * Adds an empty-text format carrying the paragraph, with its font, opaque colour and style.
     * Justification 2 maps to 7, 3 to 8 and anything else to 1. The element's text colour is also
     * overwritten, so the last paragraph rendered decides it.
     */
    private static void renderTextRun(ParagraphNode run, ShapeElement element) throws Exception {
        Font2 fnt = MathUtil.createFont("", run.getFontInfo(), null, null);
        element.setTextColor(ArgbColor.withAlpha(255, run.getFontInfo().getColor()));
        StyleState textStyle = createStyleInfo(run.getFontInfo());

        int just = 1;
        if (run.getJustification() == 2)
            just = 7;
        else if (run.getJustification() == 3)
            just = 8;

        TextFormat format = new TextFormat("", fnt, ArgbColor.withAlpha(255, run.getFontInfo().getColor()), textStyle, 2, just);
        format.setParagraph(run);
        ListHelper.add(element.getTextRuns(), format);
    }

    /**
     * Border, underline and strike styles are copied only when the run has them, so otherwise the
     * format keeps its own. The paragraph id comes from the run's level when it has one, and
     * FieldRun instances are flagged as fields.
     */
    private static void applyRunProperties(TextFormat format, TextRun2 run) {
        format.setSpacing(run.getSpacing(false));
        TextLineStyle borderLine = run.getBorderLine();
        if (borderLine != null) {
            format.getBorderLine().copyFrom(borderLine);
        }
        TextLineStyle underline = run.getUnderlineStyle();
        if (underline != null) {
            format.getUnderlineStyle().copyFrom(underline);
        }
        TextLineStyle strike = run.getStrikeStyle();
        if (strike != null) {
            format.getStrikeStyle().copyFrom(strike);
        }
        format.setCharacterSpacing(run.getCharacterSpacing());
        format.setScale(run.getScale());
        if (run.getSpecLevel() != null) {
            format.paragraphId = run.getSpecLevel().id;
        }
        if (run instanceof FieldRun) {
            format.isField = true;
        }
    }

    private static StyleState createStyleInfo(FontInfo3 font) {
        StyleState style = new StyleState();
        applyTextStyle(font, style);
        return style;
    }

    /**
     * Compares name, size, bold, italic, underline and strikeout; a null font against a non-null
     * one counts as different.
     */
    private static boolean isSameRunFormat(Font2 runFont, Font2 consFont) {
        if (runFont == null && consFont != null) return false;
        if (consFont == null && runFont != null) return false;

        if (!StringUtils.areEqual(runFont.getName(), consFont.getName())) {
            return false;
        }

        if (runFont.getSize() != consFont.getSize()) {
            return false;
        }

        if (runFont.isBold() != consFont.isBold()) {
            return false;
        }

        if (runFont.isItalic() != consFont.isItalic()) {
            return false;
        }

        if (runFont.isUnderline() != consFont.isUnderline()) {
            return false;
        }

        if (runFont.isStrikeout() != consFont.isStrikeout()) {
            return false;
        }

        return true;
    }

    /**
     * Case mode 1 sets all caps and 2 sets small caps; applyTextBody pairs these with upper- and
     * lower-casing the text itself. Bold holds only for a bold flag of exactly 1.
     */
    private static void applyTextStyle(FontInfo3 font, StyleBase style) {
        style.setLevel(font.getLevelValue());
        style.setBold(font.getBoldFlag() == 1);
        style.setSuperscript(font.isSuperscript());
        style.setSubscript(font.isSubscript());
        style.setAngle(font.getBaselineShift());
        style.setSmallCaps(font.getCaseMode() == 2);
        style.setAllCaps(font.getCaseMode() == 1);
        style.setHidden(font.isHidden());
    }

    /**
     * A run needs separate rendering when it is sub- or superscript with a non-zero baseline
     * shift, uses any case mode, or is hidden. Any of these stops run consolidation.
     */
    private static boolean needsSeparateRun(FontInfo3 font) {
        if ((font.isSubscript() || font.isSuperscript()) && font.getBaselineShift() != 0.0) {
            return true;
        }

        if (font.getCaseMode() != 0) {
            return true;
        }

        if (font.isHidden()) {
            return true;
        }

        return false;
    }

    /**
     * Places a comment element by its cell's row and column, plus its offsets inside that cell.
     */
    private static void applyTableCell(CommentShape comment, ShapeElement element) {
        element.setColumnIndex(comment.getCellPosition().getColumn());
        element.setRowIndex(comment.getCellPosition().getRow());
        element.setLeftOffset(comment.getLeftOffset());
        element.setTopOffset(comment.getTopOffset());
    }

    /**
     * Every preset type builds placement from the extent, passing the height before the width.
     */
    private static void applyPlacement(Shape2 sd, ShapeElement element) {
        switch (sd.getPresetType()) {
            default:
                element.geometry2 = BrushFactory.create(sd.getLayoutInfo().getExtent().getHeightValue(), sd.getLayoutInfo().getExtent().getWidthValue());
                return;
        }
    }

    /**
     * Only a fully transparent colour changes, to alpha 255; partly transparent colours are kept,
     * so alpha 1 stays 1.
     */
    static ArgbColor ensureOpaque(ArgbColor color) {
        if (color.getA() == 0) {
            return ArgbColor.withAlpha(255, color);
        }

        return color;
    }

    /**
     * Listed codes map to themselves, 36 becomes 26, and every other code, including 4 and 31,
     * becomes 30.
     */
    static int mapShapeType(int shapeType) {
        switch (shapeType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 11:
                return 11;
            case 12:
                return 12;
            case 14:
                return 14;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 24:
                return 24;
            case 25:
                return 25;
            case 29:
                return 29;
            case 30:
                return 30;
            case 36:
                return 26;
            default:
                return 30;
        }
    }

    /**
     * Codes 0, 1 and 5 to 7 pass through; 2 becomes 4, 3 becomes 2 and 4 becomes 3, and unknown
     * codes become 6.
     */
    static int mapBorderStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                return 6;
        }
    }

    /**
     * 1 to 5 pass through; 0 and any other value become 0.
     */
    private static int mapFillMode(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * 0 to 2 pass through; any other value becomes 0.
     */
    private static int mapCapStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 0 to 2 pass through; any other value becomes 0.
     */
    private static int mapJoinStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * States 0 to 2 pass through; any other value is treated as 0.
     */
    private static int mapCheckState(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Codes 2 to 4, 14 to 27 and 30 to 44 shift up by 4, and 5 to 12 shift by 5, to 10 to 17. 46
     * to 49 shift by 3, to 49 to 52. 13 gives 9, and 28 and 29 give 33 and 32. 45, like any
     * unknown code, gives 4.
     */
    static int mapGradientMode(int value) {
        switch (value) {
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 10;
            case 6:
                return 11;
            case 7:
                return 12;
            case 8:
                return 13;
            case 9:
                return 14;
            case 10:
                return 15;
            case 11:
                return 16;
            case 12:
                return 17;
            case 13:
                return 9;
            case 14:
                return 18;
            case 15:
                return 19;
            case 16:
                return 20;
            case 17:
                return 21;
            case 18:
                return 22;
            case 19:
                return 23;
            case 20:
                return 24;
            case 21:
                return 25;
            case 22:
                return 26;
            case 23:
                return 27;
            case 24:
                return 28;
            case 25:
                return 29;
            case 26:
                return 30;
            case 27:
                return 31;
            case 28:
                return 33;
            case 29:
                return 32;
            case 30:
                return 34;
            case 31:
                return 35;
            case 32:
                return 36;
            case 33:
                return 37;
            case 34:
                return 38;
            case 35:
                return 39;
            case 36:
                return 40;
            case 37:
                return 41;
            case 38:
                return 42;
            case 39:
                return 43;
            case 40:
                return 44;
            case 41:
                return 45;
            case 42:
                return 46;
            case 43:
                return 47;
            case 44:
                return 48;
            case 45:
                return 4;
            case 46:
                return 49;
            case 47:
                return 50;
            case 48:
                return 51;
            case 49:
                return 52;
            default:
                return 4;
        }
    }

    /**
     * 0, 1 and 2 all become 0, 3 becomes 2, 4 to 6 and 8 pass through, and 7 or any other value
     * becomes 7.
     */
    private static int mapAlignment(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 8:
                return 8;
            default:
                return 7;
        }
    }

    /**
     * Codes 1 to 3 pass through; others become 0.
     */
    private static int mapMirrorType(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Codes 1 and 2 pass through; others become 0.
     */
    private static int mapLineStyle(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Maps raw alignment codes to small element codes, such as 257 to 7, 512 to 9 and 528 to 0.
     * Unknown codes become 1, the same as 1802.
     */
    static int mapTextAlignment(int value) {
        switch (value) {
            case 257:
                return 7;
            case 259:
                return 8;
            case 512:
                return 9;
            case 528:
                return 0;
            case 807:
                return 3;
            case 1284:
                return 4;
            case 1286:
                return 2;
            case 1792:
                return 5;
            case 1802:
                return 1;
            case 1821:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * 0 to 3 pass through; unknown values become 2.
     */
    static int mapCharset(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * 0 to 2 pass through; unknown values become 0.
     */
    static int mapTextDirection(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Rounds half away from zero: 12.5 gives 13, -12.5 gives -13 and 12.4 gives 12.
     */
    private static void applyRotation(Shape2 sd, ShapeElement element) {
        if (sd.getRotationAngle() >= 0.0) {
            element.setRotation((int) (sd.getRotationAngle() + 0.5));
        } else {
            element.setRotation((int) (sd.getRotationAngle() - 0.5));
        }
    }

    /**
     * Each line property passes through one of the clamping mappers, so a code outside that
     * mapper's accepted range is stored as 0.
     */
    private static void applyLineInfo(LineFormat line, ShapeElement element) {
        element.getSizing().setLineCap(mapFillMode(line.getCapType()));
        element.getSizing().setJoinStyle(mapCapStyle(line.getJoinType()));
        element.getSizing().setPattern(mapJoinStyle(line.getJoinStyle()));
        element.getSizing().setPenAlignment(mapFillMode(line.getDashType()));
        element.getSizing().setArrowEnd(mapCapStyle(line.getEndArrowType()));
        element.getSizing().setArrowStart(mapJoinStyle(line.getStartArrowType()));
    }

    /**
     * Copies the character format into a new FormatOptions3. Alignment codes outside 0 to 6 become
     * 1, and charset codes other than 136 to 175 and 255 become 145.
     */
    private static void applyFont(Shape2 sd, ShapeElement element) {
        CharacterFormat fnt = sd.getCharFormat();
        FormatOptions3 fmt = new FormatOptions3();
        fmt.setName(fnt.getText());
        fmt.setTitle(fnt.getFontName());
        fmt.setFontSize(fnt.getFontSize());
        fmt.setItalic(fnt.isItalic());
        fmt.setBold(fnt.isBold());
        fmt.setUnderline(fnt.isUnderline());
        fmt.setAlignment(mapFontStyle(fnt.getAlignment()));
        fmt.setCharset(mapColorIndex(fnt.getCode()));

        element.setFormatOptions(fmt);
    }

    /**
     * 0 to 6 pass through; unknown values become 1.
     */
    private static int mapFontStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * 136 to 175 and 255 pass through; any other code becomes 145.
     */
    private static int mapColorIndex(int colorIndex) {
        switch (colorIndex) {
            case 136:
                return 136;
            case 137:
                return 137;
            case 138:
                return 138;
            case 139:
                return 139;
            case 140:
                return 140;
            case 141:
                return 141;
            case 142:
                return 142;
            case 143:
                return 143;
            case 144:
                return 144;
            case 145:
                return 145;
            case 146:
                return 146;
            case 147:
                return 147;
            case 148:
                return 148;
            case 149:
                return 149;
            case 150:
                return 150;
            case 151:
                return 151;
            case 152:
                return 152;
            case 153:
                return 153;
            case 154:
                return 154;
            case 155:
                return 155;
            case 156:
                return 156;
            case 157:
                return 157;
            case 158:
                return 158;
            case 159:
                return 159;
            case 160:
                return 160;
            case 161:
                return 161;
            case 162:
                return 162;
            case 163:
                return 163;
            case 164:
                return 164;
            case 165:
                return 165;
            case 166:
                return 166;
            case 167:
                return 167;
            case 168:
                return 168;
            case 169:
                return 169;
            case 170:
                return 170;
            case 171:
                return 171;
            case 172:
                return 172;
            case 173:
                return 173;
            case 174:
                return 174;
            case 175:
                return 175;
            case 255:
                return 255;
            default:
                return 145;
        }
    }

    /**
     * Copies the shape's drawing context field by field into new ShadowSettings, stored as the
     * element's fill info. Only the mode is mapped, through mapTextDirection2.
     */
    private static void applyShadow(Shape2 sd, ShapeElement element) {
        DrawingContext settings = sd.getDrawingContext();
        ShadowSettings ctx = new ShadowSettings();
        ctx.setMode(mapTextDirection2(settings.getMode()));
        ctx.setTextColor(settings.getTextColor());
        ctx.setBackgroundColor(settings.getBackgroundColor());
        ctx.setVisible(settings.isVisible());
        ctx.setEnabled(settings.isEnabled());

        ctx.setLeftMargin(settings.getLeftMargin());
        ctx.setRightMargin(settings.getRightMargin());
        ctx.setLeftIndent(settings.getLeftIndent());
        ctx.setRightIndent(settings.getRightIndent());
        ctx.setZoom(settings.getZoom());
        ctx.setSkewX(settings.getSkewX());
        ctx.setSkewY(settings.getSkewY());
        ctx.setScaleX(settings.getScaleX());
        ctx.setOffsetY(settings.getOffsetY());
        ctx.setOffsetX(settings.getOffsetX());
        ctx.setScaleY(settings.getScaleY());
        ctx.setTopMargin(settings.getTopMargin());
        ctx.setBottomMargin(settings.getBottomMargin());
        ctx.setPitch(settings.getPitch());

        element.setFillInfo(ctx);
    }

    /**
     * 0 to 5 pass through; unknown values become 1.
     */
    private static int mapTextDirection2(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 1;
        }
    }
}
