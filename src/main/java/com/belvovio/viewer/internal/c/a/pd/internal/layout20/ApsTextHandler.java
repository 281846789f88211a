/*
 * Turns laid-out area boxes into form-field elements (text fields, label shapes, form text
 * elements, combo boxes and text shapes) while the base PageRenderer walks the area tree.
 * renderBlock reads each box's FIELD_TYPE code, builds the element through addLayerElement and
 * keeps it in currentElement, with its code in currentOp, so that later boxes' CONTENT_VALUE,
 * VALUE and SELECTED traits can fill in its text, value or checked state. Blocks of code 207 and
 * 210, and blocks of code 212 or 214 that have a current element, render their children through
 * the base class and then reset the current element and code to 39. Boxes and groups of code 235
 * add options to the current ComboBoxField through addValue and appendItem. Positions come from
 * currentLeft and topStack, which hold thousandths and are divided by 1000.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.PropertySet;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ComboBoxField;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormField;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextField;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.RectF;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Renderer whose state (currentElement, currentOp, the text buffer and line counters) is shared
 * across successive renderBlock calls, so boxes must arrive in document order for traits to reach
 * the right element.
 */
public class ApsTextHandler extends PageRenderer {
    /**
     * Element being built; null when none exists or after its block has finished rendering.
     */
    private FormField currentElement = null;
    /**
     * True only while the children of a code-207 block render, so renderText and renderLine write
     * into textBuffer instead of drawing.
     */
    private boolean collectingText = false;
    /**
     * Holds text gathered for a code-207 text field; emptied after each such block.
     */
    private TextBuilder textBuffer = new TextBuilder();
    // field type code of the element being built; 39 means none
    private int currentOp = 39;
    /**
     * Taken from trait 236 of a code-210 box; lets appendItem widen the combo box by 10 for a long
     * selected option.
     */
    private boolean adjustLast;
    /**
     * Reset to 0 at each code-210 block; appendItem increments it for each block option and
     * toggles it between 0 and 1 for each group option.
     */
    private int lineCount;
    /**
     * Reset to 1 at each code-210 block and raised to the highest lineCount reached by block
     * options.
     */
    private int maxLineCount;
    public ApsTextHandler(RenderContext context, GenericList<Anchor> anchors) {
        super(context, anchors);
    }
    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Traits hold thousandths, so WIDTH 12000 and HEIGHT 4500 give a size of 12.0 by 4.5.
     */
    private static SizeF readSize(GroupBox box) {
        return new SizeF(TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.WIDTH), int.class) / 1000f, TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.HEIGHT), int.class) / 1000f);
    }

    /**
     * Pen position plus the optional OFFSET_X and OFFSET_Y traits, each treated as 0 when absent;
     * currentLeft 20000, top 5000 and OFFSET_X 1500 give (21.5, 5.0).
     */
    private PointF getOffset(GroupBox box) {
        float dx = 0, dy = 0;
        if (box.hasTrait(PropertyKeys.OFFSET_X))
            dx = TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.OFFSET_X), int.class) / 1000f;
        if (box.hasTrait(PropertyKeys.OFFSET_Y))
            dy = TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.OFFSET_Y), int.class) / 1000f;
        return new PointF(currentLeft / 1000f + dx, topStack.getValue() / 1000f + dy);
    }

    /**
     * Concatenates the text of every node that is a PropertySet and skips the rest; an empty list
     * gives an empty string.
     */
    private static String collectText(GenericList<ContentNode> nodes) {
        TextBuilder sb = new TextBuilder();
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                PropertySet ps = TypeHelper.as((ContentNode) iterator.next(), PropertySet.class);
                if (ps != null)
                    sb.append(ps.getText());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return sb.toString();
    }

    /**
     * Uses the box's own text when it is a PropertySet, otherwise the first child's, which must
     * then be a PropertySet or the cast throws.
     */
    private static String getFirstText(GroupBox box) {
        if (TypeHelper.is(box, PropertySet.class))
            return ((PropertySet) box).getText();
        return ((PropertySet) box.getChildList().get_Item(0)).getText();
    }

    /**
     * Takes the first child of the sequence, follows first children down to a TextLine and returns
     * the text of its first inline area.
     */
    private static String getSequenceText(ContentSequence sequence) {
        ContentItem item = (ContentItem) sequence.getChildren().get_Item(0);
        try {
            // descend through the first children until a text line is reached
            while (item != null && !TypeHelper.is(item, TextLine.class))
                item = (ContentItem) ((ContentContainer) item).getChildren().get_Item(0);
            if (item != null)
                return getFirstText((GroupBox) ((TextLine) item).getInlineAreas().get_Item(0));
            return StringHelper.Empty;
        } catch (NullPointerException e) {
            return StringHelper.Empty;
        }
    }

    /**
     * Returns null without a FONT trait; the code-210 and 212 branches of addLayerElement check
     * for that null before applying a style.
     */
    private TextFontMetrics getFontMetrics(GroupBox box) {
        if (box.hasTrait(PropertyKeys.FONT))
            return ((CharMetrics) box.getTrait(PropertyKeys.FONT)).getFont();
        return null;
    }

    /**
     * Records the code in currentOp before anything else, so later trait handling in renderBlock
     * follows this code even when no element is created.
     */
    private void addLayerElement(int opCode, PointF location, SizeF fontSize, TextFontMetrics fontMetrics, String text, float centerY, ElementLayer layer) {
        currentOp = opCode;

        // Codes outside these five move the location down so the element is vertically centred on
        // centerY; centerY 30 and height 8 give y 26.
        if (opCode != 212
                && opCode != 207
                && opCode != 208
                && opCode != 209
                && opCode != 210)
            location = new PointF(location.getX(), centerY - fontSize.getHeight() / 2);

        switch (opCode) {
            case 39:
                currentElement = null;
                break;
            case 207:
                TextField te = new TextField(location.copy(), text, fontSize.copy(), false);
                te.setFont(fontMetrics);
                layer.setStyle(fontMetrics);
                currentElement = te;
                break;
            case 208:
                // Label shapes take the smaller side as their size, so 12.0 by 4.5 gives 4.5.
                currentElement = new LabelShape(location.copy(), text, MathHelper.min(fontSize.getWidth(), fontSize.getHeight()));
                break;
            case 209:
                currentElement = new FormTextElement(location.copy(), text, MathHelper.min(fontSize.getWidth(), fontSize.getHeight()));
                break;
            case 210: {
                ComboBoxField el = new ComboBoxField(location.copy(), text, new GenericList<String>(), -1);
                el.setFont(fontMetrics);
                layer.setStyle(fontMetrics);
                if (fontMetrics != null) {
                    el.setFont(fontMetrics);
                    layer.setStyle(fontMetrics);
                }
                el.setSize(fontSize.copy());
                currentElement = el;
                break;
            }
            case 212:
                // A zero-height text shape is not created, which leaves no current element for the
                // block.
                if (fontSize.getHeight() == 0) {
                    currentElement = null;
                } else {
                    TextShape ts = new TextShape(location.copy(), text, fontSize.copy());
                    ts.getAttributes().put("draw_style", "html");
                    if (fontMetrics != null) {
                        ts.setFont(fontMetrics);
                        layer.setStyle(fontMetrics);
                    }
                    currentElement = ts;
                }
                break;
        }

        // Wraps the new element in an ElementHolder and adds it to the group being rendered.
        if (currentElement != null) {
            ElementHolder el = new ElementHolder();
            el.setElement(currentElement);
            getCurrentGroup().add(el);
        }
    }


    /**
     * While collecting, every line after the first starts with a newline and switches the current
     * TextField to word wrap, so lines "ab" and "cd" collect as "ab\ncd".
     */
    @Override
    protected void renderLine(TextLine lineBox) {
        if (collectingText && textBuffer.getLength() != 0) {
            TypeHelper.as(currentElement, TextField.class).setWordWrap(true);
            textBuffer.append('\n');
        }

        super.renderLine(lineBox);
    }

    /**
     * Collected text is kept out of the base renderer so it is not also drawn.
     */
    @Override
    protected void renderText(PropertySet box) {
        if (collectingText)
            textBuffer.append(box.getText());
        else
            super.renderText(box);
    }

    /**
     * True only when the SELECTED trait exists and equals 149; a missing trait gives false.
     */
    private static boolean isBreak(ContentItem item) {
        return item.hasTrait(PropertyKeys.SELECTED) && TypeHelper.<Integer>unbox(item.getTrait(PropertyKeys.SELECTED), int.class) == 149;
    }

    /**
     * A group with FIELD_TYPE 235 under a current ComboBoxField becomes one option, with its first
     * sequence's text as the option line; groups with any other FIELD_TYPE are not rendered, and
     * groups without one go to the base class.
     */
    @Override
    protected void renderGroup(ContentGroup group, GenericList<ContentItem> children) {
        if (group.hasTrait(PropertyKeys.FIELD_TYPE)) {
            if (TypeHelper.<Integer>unbox(group.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 235
                    && TypeHelper.is(currentElement, ComboBoxField.class)) {
                addValue(group, getSequenceText((ContentSequence) children.get_Item(0)));
                appendItem(group, children);
            }
        } else {
            super.renderGroup(group, children);
        }
    }

    @Override
    protected void renderBlock(GroupBox box) {
        // Bounds come from the pen position and box size in units, adjusted by a transform that
        // carries the box's vertical offset; y is their vertical centre, so top 12 and height 6
        // give 15.
        RectF itemBounds = new RectF(currentLeft / 1000f, topStack.getValue() / 1000f, box.getWidth() / 1000f, box.getHeight() / 1000f);
        TransformMatrix m = new TransformMatrix();
        m.translate(0, box.getVerticalOffset() / 1000f);
        m.transform(itemBounds.getLocation()).transformRect(itemBounds);

        float y = itemBounds.getY() + itemBounds.getHeight() / 2;

        String label = getLabel(box);
        ElementLayer parentLayer = getLayer(getLayerName(box), true);

        // The finally block ensures endElementRendering runs even when a branch throws.
        try {
            if (box.hasTrait(PropertyKeys.FIELD_TYPE)) {
                int pscode = TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class);
                // Code 39 clears the current element without creating one.
                if (pscode == 39) {
                    currentElement = null;
                    currentOp = pscode;
                } else if (pscode != 214 && pscode != 235) {
                    // A current element with the same name as this box's label is kept instead of
                    // being built a second time.
                    if (currentElement != null && StringHelper.areEqual(currentElement.getName(), label)) {
                        // the element for this label already exists
                    } else {
                        addLayerElement(pscode, getOffset(box).copy(), readSize(box).copy(), getFontMetrics(box), getContentText(box), y, parentLayer);
                        if (currentElement != null)
                            currentElement.setName(label);
                    }
                } else if (pscode == 235 && TypeHelper.is(currentElement, ComboBoxField.class)) {
                    String text = "";
                    GroupBox gbox = TypeHelper.as(box.children.get_Item(0), GroupBox.class);
                    if (gbox != null)
                        text = getFirstText(gbox);
                    ContentBox cbox = TypeHelper.as(box.children.get_Item(0), ContentBox.class);
                    if (cbox != null) {
                        BreakNode breakNode = (BreakNode) cbox.getOwner();
                        text = getSequenceText(breakNode.getSequence());
                    }

                    addValue(box, text);
                }
            }

            // CONTENT_VALUE 149 turns the concatenated child text into the value of a form text
            // element or the text of a text shape.
            if (box.hasTrait(PropertyKeys.CONTENT_VALUE) && TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.CONTENT_VALUE), int.class) == 149) {
                switch (currentOp) {
                    case 209: {
                        FormTextElement el = TypeHelper.as(currentElement, FormTextElement.class);
                        if (el != null) {
                            el.setValue(collectText(box.children));
                        }
                        break;
                    }
                    case 212: {
                        TextShape el = TypeHelper.as(currentElement, TextShape.class);
                        if (el != null) {
                            el.setText(collectText(box.children));
                        }
                        break;
                    }
                }
            }

            // VALUE is stored through its string form for label shapes and form text elements
            // only.
            if (box.hasTrait(PropertyKeys.VALUE)) {
                switch (currentOp) {
                    case 208: {
                        LabelShape el = TypeHelper.as(currentElement, LabelShape.class);
                        if (el != null) {
                            el.setValue(box.getTrait(PropertyKeys.VALUE).toString());
                        }
                        break;
                    }
                    case 209: {
                        FormTextElement el = TypeHelper.as(currentElement, FormTextElement.class);
                        if (el != null) {
                            el.setValue(box.getTrait(PropertyKeys.VALUE).toString());
                        }
                        break;
                    }
                }
            }

            // A selected box marks a label shape as selected or a form text element as checked.
            if (isBreak(box)) {
                switch (currentOp) {
                    case 208: {
                        LabelShape el = TypeHelper.as(currentElement, LabelShape.class);
                        if (el != null) {
                            el.setSelected(true);
                        }
                        break;
                    }
                    case 209: {
                        FormTextElement el = TypeHelper.as(currentElement, FormTextElement.class);
                        if (el != null) {
                            el.setChecked(true);
                        }
                        break;
                    }
                }
            }

            if (box.hasTrait(PropertyKeys.FIELD_TYPE) && (TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 214
                    || TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 212) && currentElement != null) {

                // Children render into a new group with the pen at the origin, so their positions
                // are relative to the element; the element's parent is set before restoreGroup so
                // it points at that inner group.
                pushGroup();
                topStack.push();
                int lastLeft = currentLeft;

                currentLeft = 0;
                topStack.setValue(0);

                super.renderBlock(box);

                if (currentElement != null)
                    currentElement.setParent(getCurrentGroup());

                restoreGroup();

                topStack.pop();
                // Advances the pen past the box (in thousandths) rather than restoring it, so
                // following boxes are placed to its right.
                currentLeft = lastLeft + box.getWidth();

                if (currentElement != null) {
                    getCurrentGroup().addAll(currentElement.getElements());
                }

                // Clearing state here stops later boxes from attaching traits to this element.
                currentElement = null;
                currentOp = 39;
            } else if (box.hasTrait(PropertyKeys.FIELD_TYPE) && TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 210) {
                ComboBoxField el = TypeHelper.as(currentElement, ComboBoxField.class);
                // Traits 236, 238 and 239 give the widen-last flag, the initial value and
                // auto-size for the combo box.
                adjustLast = box.getTraitAsBoolean(236);
                if (box.hasTrait(238))
                    el.setValue(box.getTraitValue(238));
                if (box.hasTrait(239))
                    el.setAutoSize(box.getTraitAsBoolean(239));

                lineCount = 0;
                maxLineCount = 1;

                topStack.push();
                int lastLeft = currentLeft;

                // Options render into this holder, which popGroup later takes off the group stack.
                ElementHolder holder = new ElementHolder();
                pushHolder(holder);
                super.renderBlock(box);

                popGroup();

                float width = el.getSize().getWidth();
                float height = el.getSize().getHeight();
                // With auto-size on page 0 and at least one run, the height becomes the first
                // run's y plus half of run height times run count; y 3, height 4 and 5 runs give 3
                // + 10 = 13.
                if (el.isAutoSize() && el.getPageNumber() == 0 && el.getRuns().size() > 0) {
                    float first = ((TextBlock) el.getRuns().get_Item(0)).getLocation().getY();
                    height = first + ((TextBlock) el.getRuns().get_Item(0)).getSize().getHeight() * el.getRuns().size() / 2;
                }
                el.setSize(new SizeF(width, height));

                // The first PathShape found depth-first in the holder loses the first entry of its
                // first path, which gets a rectangle matching the combo bounds instead; the shape
                // then moves out of the holder into a new DiagramItem with a second shape carrying
                // the same rectangle, and that diagram joins the combo's graphics.
                PathShape breakNode = findBreakNode(holder);
                if (breakNode != null) {
                    BezierPath curve = (BezierPath) breakNode.get(0);
                    curve.remove(curve.get(0));
                    curve.addRectangle(new RectF(el.getBounds().getLeft(),
                            el.getBounds().getTop(),
                            el.getBounds().getWidth(),
                            el.getBounds().getHeight()));

                    DiagramItem diagram = new DiagramItem();
                    diagram.add((GraphicElement) breakNode);
                    holder.remove(breakNode);

                    PathShape text = new PathShape();
                    BezierPath path = new BezierPath();
                    path.addRectangle(new RectF(el.getBounds().getLeft(),
                            el.getBounds().getTop(),
                            el.getBounds().getWidth(),
                            el.getBounds().getHeight()));

                    text.add(path);
                    diagram.add(text);
                    el.addGraphics(diagram);
                }

                topStack.pop();
                currentLeft = lastLeft + box.getWidth();

                currentElement = null;
                currentOp = 39;
            } else if (box.hasTrait(PropertyKeys.FIELD_TYPE) && TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 235) {
                // An option given as a block renders through appendItem with no child list, taking
                // its GroupBox path.
                appendItem(box, null);
            } else if (box.hasTrait(PropertyKeys.FIELD_TYPE) && TypeHelper.<Integer>unbox(box.getTrait(PropertyKeys.FIELD_TYPE), int.class) == 207) {
                // Text is collected only while the children render; the flag is switched off again
                // before the buffer is read.
                collectingText = true;
                super.renderBlock(box);
                collectingText = false;

                TextField textElement = TypeHelper.as(currentElement, TextField.class);
                if (textElement != null)
                    textElement.setText(textBuffer.toString());
                // Emptying the buffer keeps one text field's text out of the next.
                textBuffer.setLength(0);
                currentElement = null;
                currentOp = 39;
            } else {
                super.renderBlock(box);
            }

        } finally {
            endElementRendering();
        }
    }

    /**
     * True when any direct member of the current group is a ComboBoxField.
     */
    private boolean hasTextBlock() {
        for (int i = 0; i < getCurrentGroup().getCount(); i++) {
            if (TypeHelper.is(getCurrentGroup().get(i), ComboBoxField.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from the diagram each direct DiagramItem child that directly contains a PathShape.
     */
    private void unwrapBreakGroups(DiagramItem diagram) {
        for (int i = 0; i < diagram.getCount(); i++) {
            DiagramItem sub = TypeHelper.as(diagram.get(i), DiagramItem.class);
            if (sub != null) {
                for (int i1 = 0; i1 < sub.getCount(); i1++) {
                    if (TypeHelper.is(sub.get(i1), PathShape.class)) {
                        diagram.remove(sub);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the element itself if it is a PathShape, otherwise the first PathShape found
     * depth-first through DiagramItem children, or null.
     */
    private PathShape findBreakNode(GraphicElement el) {
        if (el == null)
            return null;

        PathShape breakNode = TypeHelper.as(el, PathShape.class);
        if (breakNode != null)
            return breakNode;

        DiagramItem diagram = TypeHelper.as(el, DiagramItem.class);
        if (diagram == null)
            return null;

        for (int i = 0; i < diagram.getCount(); i++) {
            breakNode = findBreakNode(diagram.get(i));
            if (breakNode != null)
                break;
        }

        return breakNode;
    }

    /**
     * Does nothing unless the current element is a ComboBoxField; the lines list is created on
     * first use.
     */
    private void addValue(ContentItem item, String text) {
        ComboBoxField block = TypeHelper.as(currentElement, ComboBoxField.class);
        if (block != null) {
            if (block.getLines() == null)
                block.setLines(new GenericList<String>());
            // The empty-value marker is stored as an empty string.
            if (StringHelper.areEqual("@{EMPTY_VALUE}", text))
                text = StringHelper.Empty;
            block.getLines().addItem(text);
            // A selected option sets the combo's line count to its index, so a selected third line
            // gives 2.
            if (isBreak(item)) {
                block.setLineCount(block.getLines().size() - 1);
            }
        }
    }

    /**
     * The current element must be a ComboBoxField for the cast; the run is placed at the combo
     * location plus the pen position in units, sized from the box and flagged selected through
     * isBreak.
     */
    private void appendItem(ContentItem box, GenericList<ContentItem> children) {
        ComboBoxField el = (ComboBoxField) currentElement;
        TextBlock run = new TextBlock(
                new PointF(el.getLocation().getX() + currentLeft / 1000f,
                        el.getLocation().getY() + topStack.getValue() / 1000f),
                new SizeF(box.getWidth() / 1000f, box.getHeight() / 1000f),
                isBreak(box)
        );

        run.setTag(box.getTrait(PropertyKeys.OPTION_DATA));
        getCurrentGroup().add(run);

        // The option's content renders into its own group; block options raise maxLineCount, and
        // group options toggle lineCount.
        pushGroup();
        if (TypeHelper.is(box, GroupBox.class)) {
            super.renderBlock((GroupBox) box);
            lineCount++;
            if (lineCount > maxLineCount)
                maxLineCount = lineCount;
        } else {
            super.renderGroup((ContentGroup) box, children);
            if (lineCount > 0)
                lineCount = 0;
            else
                lineCount++;
        }

        // Replaces the group's transform with a pure translation by its old offset plus the combo
        // location, dropping any scale or rotation.
        getCurrentGroup().setTransform(new TransformMatrix(
                1, 0, 0, 1,
                getCurrentGroup().getTransform().getOffsetX() + el.getLocation().getX(),
                getCurrentGroup().getTransform().getOffsetY() + el.getLocation().getY()));

        run.setParent(getCurrentGroup());
        if (currentElement != null) {
            el.addRun(run);
            float width = el.getSize().getWidth();
            // For the selected option as the latest run, on page 0 or 1, a run wider than the
            // combo width minus 10 widens the combo by 10: width 100 and run 95 give 110.
            if (adjustLast
                    && el.getLineCount() == el.getRuns().size() - 1
                    && run.getSize().getWidth() > el.getSize().getWidth() - 10
                    && el.getPageNumber() < 2) {
                width += 10;
            }

            float height = el.getSize().getHeight();
            el.setSize(new SizeF(width, height));

            // The option group is closed first so the run's elements are added to the enclosing
            // group.
            restoreGroup();

            getCurrentGroup().addAll(run.getElements());
        } else {
            throw new OperationException("Option must have Combobox parent");
        }
    }
}
