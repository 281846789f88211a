/*
 * Turns laid-out paragraph content into drawing elements on a canvas, and reports document
 * structure to a tagging listener as it goes. Each paragraph is bracketed by beginParagraph and
 * endParagraph. Text spans queued between those calls are rendered in batches by flushItems: first
 * backgrounds, then glyphs grouped into hyperlink runs, then strike lines and borders. Pictures,
 * form fields, check boxes, footnote labels and line-end marks flush the queue first, so their
 * elements are added after the text that precedes them. State shared across calls covers the
 * current paragraph, the queued spans, the link-grouping flag and strike lines held back until a
 * picture's group exists.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.ArchiveEntry;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CheckBoxField;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.ContainerShape;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FileNameUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.FontUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.HslColor;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkInfo;
import com.belvovio.viewer.internal.crypto.internal.ImageData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NamedItem;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.PlainTextField;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.SolidFill;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextInputField;
import com.belvovio.viewer.internal.crypto.internal.TextLabel;
import com.belvovio.viewer.internal.crypto.internal.TextShape;

import java.util.ArrayList;
import java.util.Collections;

// Points are packed into a long: the low 32 bits hold the x coordinate as float bits.
final class ExpressionParser {
    /**
     * Target for every element this class produces; points are converted to canvas space with
     * transformPoint and transformRect before elements are added.
     */
    private DrawingContext canvas;
    /**
     * Structure listener; every begin call made here (artifact, link, figure) is matched by an end
     * call later in the same method or batch.
     */
    private RenderListener taggedContent;
    /**
     * Collects per-span paragraph border data through trackSpan in finishItem; closeDecoration
     * emits it only when hasBorder reports something to draw.
     */
    private ParagraphBorderTracker decorator;
    /**
     * Accumulates border segments across consecutive spans in renderUnderline and draws them when
     * a span marks the border end.
     */
    private PathBuilder2 highlighter;
    /**
     * Direction of the whole output; when false, right-to-left spans have their text and glyphs
     * reversed in renderGlyphs.
     */
    private boolean rightToLeft;
    private FontSubstitutionManager fontFactory;
    /**
     * Non-null only between beginParagraph and endParagraph; renderUnderline skips its work when
     * it is null.
     */
    private DocumentWalker currentParagraph;
    /**
     * Created in beginParagraph and added to the canvas by emitShapes after the paragraph group is
     * closed.
     */
    private ArrayList<RenderContext2> pendingShapes;
    /**
     * Strike lines of deferred, transformed pictures, held here until renderImage passes them to
     * the picture's ShapeGroupNode and resets the field to null.
     */
    private ArrayList<RenderContext2> deferredShapes;
    /**
     * Spans waiting for the next flushItems; null outside a paragraph, which flushItems treats as
     * empty.
     */
    private ArrayList<TextSpan2> pendingItems;
    /**
     * False while renderItems has an open link group, so hyperlinkOf gives inner shapes no
     * per-span link of their own.
     */
    private boolean linkingEnabled = true;
    /**
     * Multipliers of the font size giving the two rise heights of a double strikethrough, used in
     * index order 0 then 1.
     */
    private static float[] underlineOffsets = new float[] { 0.18f, 0.28f };

    /**
     * The border tracker shares the canvas, and the highlighter is built once and reused across
     * paragraphs through reset.
     */
    ExpressionParser(DrawingContext canvas_, RenderListener taggedContent_, FontSubstitutionManager fontFactory_, boolean rightToLeft_) {
        canvas = canvas_;
        taggedContent = taggedContent_;
        highlighter = new PathBuilder2(1);
        decorator = new ParagraphBorderTracker(canvas_);
        rightToLeft = rightToLeft_;
        fontFactory = fontFactory_;
    }

    /**
     * Must be paired with endParagraph, which undoes whichever of the two canvas setups below is
     * chosen.
     */
    final void beginParagraph(DocumentWalker walker) throws Exception {
        currentParagraph = walker;

        pendingItems = new ArrayList<TextSpan2>();
        // Root paragraphs get their own shape at the paragraph position, clipped to the default
        // bounds; other paragraphs only move the canvas origin.
        if (((ShapeNode2) currentParagraph.sourceNode).isRoot()) {
            canvas.createShape(currentParagraph.getPosition()).setClip(PathFactory.fromRect(BoundsRect.DEFAULT_BOUNDS));
        } else {
            canvas.setPosition(currentParagraph.getPosition());
        }

        // The list number is queued before any other span, so it is drawn in the first batch,
        // ahead of the paragraph text.
        pendingShapes = new ArrayList<RenderContext2>();
        addListNumber();

        LayoutNode4.setFlags(currentParagraph.sourceNode, 1);
    }

    /**
     * Flushing comes first so the last queued spans reach the border tracker before
     * closeDecoration draws the border.
     */
    final void endParagraph() throws Exception {
        flushItems();
        closeDecoration();

        // Mirrors beginParagraph: root paragraphs close their tag and group, and others reset the
        // canvas origin to the packed point 0L.
        if (((ShapeNode2) currentParagraph.sourceNode).isRoot()) {
            taggedContent.endTag();
            canvas.endGroup();
            canvas.popNode();
        } else {
            canvas.setPosition(0L);
        }

        // Runs after the paragraph group is closed, so these shapes are added outside that group.
        emitShapes();

        // Debug overlay, drawn only when the host supplies a non-empty paragraph bounds colour.
        if (!canvas.getHost().getParagraphBoundsColor().isEmpty()) {
            canvas.drawRect(
                new BoundsRect(currentParagraph.getLeft(), currentParagraph.getTop(), currentParagraph.getWidth(), currentParagraph.getHeight()),
                canvas.getHost().getParagraphBoundsColor()
            );
        }

        if (!canvas.getHost().getBaselineColor().isEmpty()) {
            // The baseline is stored in thousandths; for example, top 50 and baseline 12000 give a
            // guide line at y 62 across the paragraph width.
            float offset = currentParagraph.getTop()
                             + ((ShapeNode2) currentParagraph.sourceNode).getBaseline() / 1000.0F;
            canvas.drawLines(new long[] {
                GeometryMath.toPoint(currentParagraph.getLeft(), offset),
                GeometryMath.toPoint(currentParagraph.getLeft() + currentParagraph.getWidth(), offset)
            }, false, canvas.getHost().getBaselineColor());
        }

        // Clearing these marks the paragraph as finished, and queueItem must not be called again
        // until the next beginParagraph.
        currentParagraph = null;
        pendingShapes = null;
        pendingItems = null;
    }

    /**
     * The border is emitted as an artifact, so the tagging listener does not treat it as content.
     */
    private void closeDecoration() throws Exception {
        if (!decorator.hasBorder()) {
            return;
        }

        taggedContent.beginArtifact();
        decorator.finishBorder();
        taggedContent.endArtifact();
    }

    private void emitShapes() {
        for (RenderContext2 shape : pendingShapes) {
            canvas.addElement(shape);
        }
    }

    /**
     * Builds a text run holding the item's list number and queues it as a label. Nothing is queued
     * when the container is not numbered or the number is zero or negative.
     */
    private void addListNumber() throws Exception {
        ShapeNode2 item = (ShapeNode2) currentParagraph.sourceNode;
        ShapeNode2 shapeNode = item;
        PageBox pageBox = ((LayoutContext) item.getParent()).getContainer();

        if (!pageBox.isNumbered()) {
            return;
        }

        if (item.getListNumber() <= 0) {
            return;
        }

        SpacingNode spacingNode = (SpacingNode) ((LayoutContext) item.getParent()).getOwner();
        ListDefinition listDefinition = (ListDefinition) spacingNode.getParent();

        // The number is rendered as plain decimal digits, and the run takes the list level's run
        // format.
        TextRun2 textRun = new TextRun2(Integer.toString(item.getListNumber()));
        textRun.setRunProperties(ParagraphFormatter.build(listDefinition.getListLevel().getRunFormat()));
        textRun.setParent(shapeNode);

        // Reversed lists place the number to the right of the paragraph extent; otherwise it sits
        // to the left of the text. Example: indent 360, run extent 500 and left indent 720 give
        // left -1580.
        boolean isListReversed = ((ListLevelFormat) spacingNode.getFormatting()).isReversed();
        if (isListReversed) {
            int width = shapeNode.getParagraph().getExtent();
            int num2 = ((ListLevelFormat) spacingNode.getFormatting()).getIndent();
            textRun.setLeft(width + num2);
        } else {
            int num3 = ((ListLevelFormat) spacingNode.getFormatting()).getIndent();
            int num4 = textRun.getExtent();
            int leftIndent = item.getLeftIndent();
            textRun.setLeft(-num3 - num4 - leftIndent);
        }

        // Aligns the run so its baseline lands on the paragraph baseline, adjusted by the run's
        // descent.
        textRun.setTop(item.getBaseline() - textRun.getAscent() + textRun.getDescent());
        LabelNode labelNode = new LabelNode(textRun);

        queueItem(labelNode);
    }

    /**
     * Only queues the span; nothing is drawn until flushItems runs.
     */
    final void queueItem(TextSpan2 item) {
        ListUtil.add(pendingItems, item);
    }

    /**
     * Renders the queued spans in three passes. The first adds backgrounds as an artifact, the
     * second adds the text with link grouping, and the third adds strike lines, borders and
     * underlines as an artifact. This way every background of a batch is added before any of its
     * glyphs.
     */
    final void flushItems() throws Exception {
        if (pendingItems == null || pendingItems.size() == 0) {
            return;
        }

        taggedContent.beginArtifact();
        // renderItem is called with applyStyle false here, because markItem pushes and pops the
        // style around each glyph itself.
        for (TextSpan2 item : pendingItems) {
            renderItem(item, false);
        }

        taggedContent.endArtifact();
        renderItems();
        taggedContent.beginArtifact();
        // finishItem pushes the style itself in this pass, and always pops it at its end.
        for (TextSpan2 item : pendingItems) {
            finishItem(item, true);
        }

        taggedContent.endArtifact();
        // The list is cleared, not replaced, so the same list serves the whole paragraph.
        pendingItems.clear();
    }

    /**
     * Groups consecutive spans with the same link key into one hyperlink shape. Example: keys A,
     * A, null, B give one link for the first two spans, none for the third and a new link for the
     * fourth.
     */
    private void renderItems() throws Exception {
        String lastKey = null;
        DrawingShape shape = null;

        for (TextSpan2 item : pendingItems) {
            if (item.getLinkKey() != null) {
                // A different non-null key starts a new link, and startLink closes the previous
                // one first.
                if (!StringUtil.areEqual(item.getLinkKey(), lastKey)) {
                    shape = startLink(item, shape);
                } else {
                    appendToLink(item, shape);
                }
            } else {
                // endLink ignores null, so runs of unlinked spans cost nothing here.
                endLink(shape);
                shape = null;
            }

            markItem(item);
            lastKey = item.getLinkKey();
        }

        // Closes a link still open when the last span belongs to it.
        endLink(shape);
    }

    /**
     * Opens a link shape whose bounds start as the first span's canvas rectangle; appendToLink
     * grows them for the later spans of the run.
     */
    private DrawingShape startLink(TextSpan2 term, DrawingShape shape) throws Exception {
        endLink(shape);
        // Turned off so spans inside this group do not each get a duplicate hyperlink from
        // hyperlinkOf.
        linkingEnabled = false;

        shape = new DrawingShape();
        HyperlinkInfo hyperlink = new HyperlinkInfo(canvas.transformRect(term.getBounds()),
                                                    term.getLinkKey(), term.getLinkOffsetY(),
                                                    term.getLinkTarget());
        shape.setHyperlink(hyperlink);
        taggedContent.beginLink(hyperlink);
        canvas.addElement(shape);

        return shape;
    }

    /**
     * Closes the link tag and canvas group opened by startLink, then resumes the tag that was open
     * before, and lets spans carry their own links again.
     */
    private void endLink(DrawingShape term) {
        if (term == null) {
            return;
        }

        taggedContent.endTag();
        canvas.endGroup();
        canvas.popNode();
        taggedContent.resumeTag();
        linkingEnabled = true;
    }

    /**
     * Widens the open link's bounds to the union with this span's canvas rectangle.
     */
    private void appendToLink(TextSpan2 term, DrawingShape shape) throws Exception {
        shape.getHyperlink().setBounds(BoundsRect.union(shape.getHyperlink().getBounds(),
                                                canvas.transformRect(term.getBounds())));
    }

    /**
     * Every span is tagged before drawing. Kind 12803 is drawn as a bullet/tab item, special
     * symbols are drawn as substitutes only when the host enables symbol substitution, and
     * everything else is drawn as text.
     */
    private void markItem(TextSpan2 item) throws Exception {
        tagItem(item);
        canvas.pushStyle(item.getFormat().getStyle());

        if (item.getNode().getKind() == 12803) {
            renderBullet((BulletNode) item);
        } else if (CharClasses.isSpecialSymbol(item.getNode().getKind()) && canvas.getHost().isSymbolSubstitution()) {
            renderSpecialItem(item);
        } else {
            renderText(item);
        }

        canvas.popStyle();
    }

    private void tagItem(TextSpan2 item) throws Exception {
        taggedContent.tagSpan(item);
    }

    /**
     * Draws a substitute symbol centred in the span's slot for the known kinds; any other kind
     * falls back to normal text rendering.
     */
    private void renderSpecialItem(TextSpan2 item) throws Exception {
        switch (item.getNode().getKind()) {
            case 10754:
                renderCenteredLabel(item, Symbols.bullet, item.getFont());
                break;
            case 10782:
                renderCenteredLabel(item, Symbols.enclosingMark, item.getFont());
                break;
            case 10783:
                renderCenteredLabel(item, Symbols.square, item.getFont());
                break;
            case 9747:
            case 10768:
            case 10769:
            case 10770:
                renderCenteredLabel(item, Symbols.degree, item.getFont());
                break;
            default:
                renderText(item);
                break;
        }
    }

    /**
     * Draws a black horizontal rule 0.72 wide across the node's line bounds at 58% of the line
     * height. Example: top 100 and height 20 put the rule at y 111.6.
     */
    final void drawBorder(AcceptingNode node) throws Exception {
        flushItems();

        BoundsRect bounds = node.getLineBounds();
        float y = bounds.getTop() + bounds.getHeight() * 0.58f;
        long xy1 = canvas.transformPoint(GeometryMath.toPoint(bounds.getLeft(), y));
        long xy2 = canvas.transformPoint(GeometryMath.toPoint(bounds.getRight(), y));

        DecorationRenderer shape = DecorationRenderer.createLine(xy1, xy2);
        shape.setPen(new Content2(DrColor2.BLACK, 0.72f));
        canvas.addElement(shape);
    }

    /**
     * When tagging, a blank placeholder is added first, so the tagged output keeps a character for
     * the tab.
     */
    private void renderBullet(BulletNode item) throws Exception {
        if (taggedContent.isTagging()) {
            renderPlaceholder(item);
        }

        // The visible tab mark depends on the host option, and its glyph is chosen by the
        // paragraph's bidi flag.
        if (canvas.getHost().showTabMarks()) {
            ClipPath font1 = fontFactory.getFont("Wingdings 3", 12.0F, 0);
            renderCenteredLabel(item, ((ShapeNode2) item.getNode().getParagraph()).isBidi() ? "\uf021" : "\uf022", font1);
        }

        renderListMarker(item);
    }

    /**
     * Draws the mark for a line or paragraph end, a page, column or section break. Non-virtual
     * items may return early when hidden or when paragraph marks are off.
     */
    final void renderEndOfLine(EndOfLineNode item) throws Exception {
        boolean skipRender = false;

        // Virtual items skip the tagging and visibility checks, so skipRender stays false and
        // their mark is drawn.
        if (!item.isVirtual()) {
            if (taggedContent.isTagging()) {
                // Only break types 0, 1, 3, 4 and 10 get a tagged placeholder; the queue is
                // flushed first so the placeholder follows the preceding text.
                switch (item.getBreakType()) {
                    case 0: case 1: case 3: case 4: case 10:
                        flushItems();
                        tagItem(item);
                        renderPlaceholder(item);
                        break;
                }
            }

            skipRender = item.getNode().isHidden() || !canvas.getHost().showParagraphMarks();
            // Line kind 5 is still rendered when hidden, but skipRender passes the hidden state on
            // to the label.
            if (item.getLineKind() != 5 && skipRender) {
                return;
            }
        }

        // Flushed again because virtual items and the non-tagging path have not flushed yet.
        flushItems();
        canvas.pushStyle(item.getFormat().getStyle());

        switch (item.getBreakType()) {
            case 0:
                // Type 0 picks one of two glyphs, depending on whether the section break run has a
                // non-zero line break type.
                renderItemBody(item, ((SectionBreakRun) item.sourceNode).getProperties().getLineBreakType() != 0, skipRender);
                break;
            case 1:
                renderSmallLabel(item, ".....Page Break.....", skipRender);
                break;
            case 2:
                renderSmallLabel(item, ".....Column Break.....", skipRender);
                break;
            case 3:
            case 10:
                renderLine(item, "¶", skipRender);
                break;
            case 4:
                renderLine(item, "¤", skipRender);
                break;
            case 5:
                renderSmallLabel(item, ":::::Section Break (Next Page):::::", skipRender);
                break;
            case 6:
                renderSmallLabel(item, ":::::Section Break (Continuous):::::", skipRender);
                break;
            case 7:
                renderSmallLabel(item, ":::::Section Break (Even Page):::::", skipRender);
                break;
            case 8:
                renderSmallLabel(item, ":::::Section Break (Odd Page):::::", skipRender);
                break;
            case 9:
                renderSmallLabel(item, ":::::End of Section:::::", skipRender);
                break;
            default:
                // Any break type outside 0 to 10 is an error rather than a silent skip.
                throw new IllegalStateException("Unknown end of line type.");
        }

        canvas.popStyle();
    }

    /**
     * Descends through last children until a TextShape is found, and returns null when a last
     * child is neither a TextShape nor a container.
     */
    private static TextShape findTextShape(PageContext wrapper) {
        while (wrapper.getCount() != 0) {
            TextShape shape = ArchiveUtil.safeCast(wrapper
                    .getChild(wrapper.getCount() - 1), TextShape.class);

            if (shape != null) {
                return shape;
            }

            wrapper = ArchiveUtil.safeCast(wrapper
                    .getChild(wrapper.getCount() - 1), PageContext.class);

            if (wrapper == null) {
                return null;
            }
        }

        return null;
    }

    /**
     * Draws a picture span. It flushes queued text first, then builds the picture shape,
     * optionally wraps it with an embedded attachment, and adds it inside a section container, a
     * figure container and an outer group.
     */
    final void renderImage(PictureRenderer item) throws Exception {
        flushItems();

        HyperlinkInfo hyperlink = hyperlinkOf(item);
        ImageData imageData = createEmbeddedImage(item);

        if (hyperlink != null) {
            taggedContent.beginLink(hyperlink);
        }

        // For items with content, renderItem pushes the item's style, and finishItem(false) below
        // pops it.
        boolean renderBody = item.hasContent();
        if (renderBody) {
            renderItem(item, true);
        }

        long xy = item.getPosition();
        DrawingShape shape = item.createDrawing(canvas.getHost());

        // Lifts the anchor by the baseline offset so the picture's bottom sits on the text
        // baseline; x is unchanged.
        xy = GeometryMath.toPoint(Float.intBitsToFloat((int) xy), GeometryMath.getY(xy) - item.getBaselineOffset());
        // A missing transform is replaced by a fresh Matrix3 so the translation below has a matrix
        // to act on.
        if (shape.getTransform() == null) {
            shape.setTransform(new Matrix3());
        }
        // Only items with content are converted to canvas space; other items keep their
        // untransformed position.
        if (renderBody) {
            xy = canvas.transformPoint(xy);
        }

        shape.getTransform().translate(Float.intBitsToFloat((int) xy), GeometryMath.getY(xy), 1);
        shape.setHyperlink(hyperlink);

        if (shape.getHyperlink() != null) {
            // The link rectangle is rebased to the origin, because the shape's own transform now
            // supplies the offset.
            shape.getHyperlink().setBounds(new BoundsRect(GeometryMath.toPoint(0.0F, 0.0F),
                                                  shape.getHyperlink().getBounds().getSize()));
        }
        // Embedded object data becomes a parent DrawingShape that carries the attachment and holds
        // the picture as its child.
        if (imageData != null) {
            DrawingShape itemShape = new DrawingShape();
            itemShape.setImage(imageData);
            itemShape.addChild(shape);
            shape = itemShape;
        }

        PageContext wrapper = wrapWithGroup(item, attachSection(item, shape));

        ContainerShape container = wrapInGroup(wrapper);
        ShapeGroupNode shapeGroup = new ShapeGroupNode(item, container, shape);
        container.setOwner(shapeGroup);
        canvas.addElement((RenderContext2) container);
        // Strike lines from renderStrikeLine for deferred pictures are handed to the group here
        // and the field is cleared, so they are not attached to the next picture.
        if (renderBody) {
            finishItem(item, false);

            if (deferredShapes != null) {
                shapeGroup.addShapes(deferredShapes);
                deferredShapes = null;
            }
        }

        // Ends the link tag opened above and resumes the tag that was open before.
        if (hyperlink != null) {
            taggedContent.endTag();
            taggedContent.resumeTag();
        }
    }

    /**
     * Node type 18 is wrapped in a container built with 262144 when the owner's image data is
     * isolated, or with 64 otherwise. Type 17 always uses 64, and other types are returned
     * unwrapped.
     */
    private static PageContext attachSection(PictureRenderer item, PageContext root) {
        PageContext wrapper;
        switch (item.getShapeNode().getNodeType()) {
            case 18:
                wrapper = item.getOwnerShape().getImageData().isIsolated()
                        ? new ContainerShape(262144)
                        : new ContainerShape(64);
                wrapper.addChild(root);
                break;

            case 17:
                wrapper = new ContainerShape(64);
                wrapper.addChild(root);
                break;

            default:
                wrapper = root;
                break;
        }

        return wrapper;
    }

    /**
     * Adds a text label at the node position only when the node reports itself visible for this
     * host.
     */
    final void renderLink(HyperlinkNode term) throws Exception {
        flushItems();

        if (term.isVisibleIn(canvas.getHost())) {
            TextLabel line = new TextLabel(canvas.transformPoint(term.getPosition()), term.getLabel());
            canvas.addElement(line);
        }
    }

    /**
     * Adds an interactive form field element: type 0 is text input, type 1 is a check box and type
     * 2 is a drop-down list; any other type throws.
     */
    final void renderFormField(AbstractClockSource field) throws Exception {
        renderHighlight(field);

        long xy = field.getPosition();
        String name = field.getName();

        // The style is pushed only long enough to resolve the font colour against it.
        canvas.pushStyle(field.getFormat().getStyle());
        DrColor2 fontColor = canvas.resolveColor(((Argument) field.sourceNode)
                .getProperties().getColor());
        canvas.popStyle();

        DrColor2 shading = field.getFormat().getShading();
        NamedItem result;

        switch (field.getFieldType()) {
            case 0: {
                long fieldSize = field.getSize();
                // The field rectangle's top is the position's y minus the field height, so the
                // field rises above the baseline.
                BoundsRect fieldBounds = new BoundsRect(
                        GeometryMath.toPoint(Float.intBitsToFloat((int) xy),
                                GeometryMath.getY(xy) - FloatBits.getHeight(fieldSize)),
                        fieldSize);

                // A non-empty text format selects the formatted text field; otherwise a plain
                // input field using the item font is created.
                if (StringUtils.isNotEmpty(field.getTextFormat())) {
                    result = new PlainTextField(name, fieldBounds, field.getTextFormat(),
                                                field.getValue(), fontColor, field.getMaxLength());
                } else {
                    result = new TextInputField(name, fieldBounds, field.getFont(),
                                                FloatBits.getHeight(fieldSize), field.getInputType(),
                                                field.getValue(), fontColor, field.getMaxLength());
                }

                break;
            }

            case 1: {
                // The check box is a square whose side equals the field height.
                float size = FloatBits.getHeight(field.getSize());
                BoundsRect checkBounds = new BoundsRect(Float.intBitsToFloat((int) xy),
                        GeometryMath.getY(xy) - size, size, size);
                result = new CheckBoxField(checkBounds, name, fontColor, shading,
                                                 GeometryMath.toPoint(field.getLeft(), field.getTop()));
                ((CheckBoxField) result).setChecked(field.isChecked());
                break;
            }

            case 2: {
                int selected = field.getSelectedIndex();
                ArrayList<String> items = field.getItems();

                // An empty item list gets a single blank entry, and an out-of-range selection
                // falls back to index 0. Example: selected 5 with 3 items becomes 0.
                if (items.size() <= 0) {
                    ListUtil.add(items, " ");
                }
                if (selected < 0 || selected >= items.size()) {
                    selected = 0;
                }

                result = new ArchiveEntry(
                    new BoundsRect(xy, ListUtil.toSize(0L)), name, items,
                    selected, fontColor, shading, field.getFont(),
                    GeometryMath.toPoint(field.getLeft(), field.getTop()),
                    field.getNode().getLocale()
                );
                break;
            }

            default:
                throw new IllegalStateException("Unknown form field type.");
        }

        // Every field type gets the enabled flag before it is added.
        result.setEnabled(field.isEnabled());
        canvas.addElement(result);
    }

    /**
     * Draws a check box span as a square outline inset 1.1 on each side, with two diagonals when
     * checked. Example: width 10 gives a 7.8 square.
     */
    final void renderBorderedBox(CheckBoxSpan term) throws Exception {
        flushItems();

        tagItem(term);
        // Pushes the span style; the finishItem(false) call at the end pops it.
        renderItem(term, true);

        float size = term.getWidth();
        // The box top is the node's bottom edge (top plus descent, in thousandths) minus the box
        // size.
        long xy = canvas.transformPoint(GeometryMath.toPoint(term.getLeft(),
                    (term.getNode().getTop() + term.getNode().getDescent()) / 1000.0F - size));
        float x = Float.intBitsToFloat((int) xy);

        BoundsRect bounds = new BoundsRect(x + 1.1f, GeometryMath.getY(xy) + 1.1f,
                                           term.getWidth() - 2.2f, term.getWidth() - 2.2f);

        canvas.pushStyle(term.getFormat().getStyle());

        // The style is pushed again only to resolve the box colour against it.
        CheckBoxNode term2 = (CheckBoxNode) term.sourceNode;
        DrColor2 color = canvas.resolveColor(term2.getProperties().getColor());
        canvas.popStyle();

        DecorationRenderer box = DecorationRenderer.createRectangle(bounds, new Content2(color, 0.7f));
        canvas.addElement(box);

        if (term.isChecked()) {
            Content2 brush = new Content2(color, 0.5f);
            DecorationRenderer check = DecorationRenderer
                   .createLine(bounds.getTopLeft(), GeometryMath.toPoint(bounds.getRight(), bounds.getBottom()));
            check.setPen(brush);
            canvas.addElement(check);

            check = DecorationRenderer
                    .createLine(GeometryMath.toPoint(bounds.getRight(), bounds.getTop()),
                             GeometryMath.toPoint(bounds.getX(), bounds.getBottom()));
            check.setPen(brush);
            canvas.addElement(check);
        }

        finishItem(term, false);
    }

    /**
     * Draws the glyphs of a text span, with fill and stroke chosen by the outline setting.
     * Embossed text is shifted by -0.8 and engraved text by +0.8, against the two copies drawn by
     * renderOutline.
     */
    private void renderText(TextSpan2 item) throws Exception {
        TextFont itemFont = item.getFormat();
        DrColor2 shadowColor = canvas.resolveTextColor(item.getFormat().getColorValue(),
                                              item.getNode().getProperties().getHighlightColor());

        DrColor2 strokeColor = resolveStrokeColor(item, shadowColor);
        DrColor2 fillColor = resolveFillColor(item, shadowColor);

        long xy = canvas.transformPoint(item.getPosition());

        float offset = 0.0f;
        if (itemFont.isEmbossed()) {
            offset = -0.8f;
        } else if (itemFont.isEngraved()) {
            offset = 0.8f;
        }

        xy = GeometryMath.toPoint(Float.intBitsToFloat((int) xy) + offset, GeometryMath.getY(xy) + offset);
        Matrix3 transform = null;

        // Scale is a percentage, raised to at least 1. For any value other than 100, a horizontal
        // scale matrix is built. Example: 150 gives factor 1.5.
        int scale = Math.max(1, itemFont.getScale());
        if (scale != 100) {
            transform = new Matrix3();
            float num = scale / 100.0F;

            transform.translate(-Float.intBitsToFloat((int) xy) * num, 0.0F, 0);
            transform.scale(num, 1.0F, 0);
            transform.translate(Float.intBitsToFloat((int) xy) / num, 0.0F, 0);
        }

        // Composite spans draw each child separately at its own x, moved by the same shift as the
        // parent.
        if (item.isComposite(canvas.getHost().isSymbolSubstitution())) {
            renderChildren(item, xy, transform, fillColor, strokeColor);
        } else {
            renderGlyphs(item, xy, transform, fillColor, strokeColor);
        }
    }

    /**
     * Draws each child of a composite span. The parent's emboss/engrave shift (canvas x minus
     * layout x) is added to each child's own x, and the parent's y is kept.
     */
    private void renderChildren(TextSpan2 item, long xy,
            Matrix3 matrix, DrColor2 fillColor, DrColor2 strokeColor) throws Exception {
        float offset = Float.intBitsToFloat((int) xy)
                        - Float.intBitsToFloat((int) item.getPosition());

        ArrayList<TextSpan2> children = item.getChildren();
        // Children are reversed in place when both the output and the span are right-to-left.
        if (rightToLeft && item.isRightToLeft()) {
            Collections.reverse(children);
        }

        for (TextSpan2 child : children) {
            long item2 = GeometryMath.toPoint(Float.intBitsToFloat((int) child.getPosition()) + offset,
                                            GeometryMath.getY(xy));

            renderGlyphs(child, item2, matrix, fillColor, strokeColor);
        }
    }

    /**
     * Checks that the shaped glyph states account for exactly the UTF-16 length of the text.
     * Example: three states of one char each, one of them a supplementary code point, total 4,
     * which fits a 4-unit string. It returns false as soon as the running total exceeds the
     * length.
     */
    private static boolean fitsGlyphs(DefaultState[] states, String text) {
        int length = text.length();
        int totalLength = 0;

        for (DefaultState state : states) {
            totalLength += state.getCharCount();

            // Code points outside the basic plane take one extra UTF-16 unit.
            if (state.getCodePoints()[0] >= 0x10000) {
                state.getCharCount();
                totalLength++;
            }

            if (length < totalLength) {
                return false;
            }
        }

        if (length == totalLength) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws one span's glyphs. It may shape the text, reverse it for right-to-left spans in a
     * left-to-right output, remap symbol font code points, and clip the result to the span's
     * visible range.
     */
    private void renderGlyphs(TextSpan2 item, long xy,
            Matrix3 matrix, DrColor2 fillColor, DrColor2 strokeColor) throws Exception {
        if (!item.isRenderable()) {
            return;
        }

        DefaultState[] states = null;
        String text = item.getText();

        // True only when the span is right-to-left inside a left-to-right output; that is the case
        // where text and glyphs are reversed here.
        boolean rtlDirection = !rightToLeft && item.isRightToLeft();
        // Shaping is skipped when the text holds the substitution marker, because normalizeText
        // replaces that marker afterwards.
        if (canvas.getHost().useGlyphShaping() && item.getNode().hasShaping() && !hasSpecialChar(item.getText())) {
            states = item.getNode().getShaper().shape(item.getNode());

            // When the glyphs do not match the string length, the text is rebuilt from the glyphs
            // so text and glyphs stay aligned.
            if (!fitsGlyphs(states, text)) {
                text = DefaultState.toText(states);
            }
            if (states.length > 1 && rtlDirection) {
                // Reverses a copy, so the array returned by the shaper keeps its order.
                DefaultState[] reversed = new DefaultState[states.length];
                System.arraycopy(states, 0, reversed, 0, states.length);
                ArrayReverser.reverse(reversed, 0, reversed.length);
                states = reversed;
            }
        }

        text = normalizeText(text);
        if (text.length() > 1 && rtlDirection) {
            text = StringUtils.reverse(text);
        }

        // Without shaped glyphs, glyphs are built from the symbol font and kept only when some
        // code point was remapped. With shaped glyphs, replaceGlyphs changes them in place.
        if (item.getNode().usesSymbolFont()) {
            DefaultState[] copy = states == null ? item.getNode().getProperties().getSymbolFont().toGlyphs(text, 0.0F) : states;
            boolean replaced = replaceGlyphs(copy, item.getNode().getProperties().getSymbolFont().getFamilyName());

            if ((states == null) && replaced) {
                states = copy;
            }
        }

        // Shadow or emboss/engrave copies are added before the main shape, so the main text is
        // added last.
        renderTextByStyle(item, xy, text, matrix, states);

        TextShape shape = createTextShape(item, fillColor, strokeColor, xy, 0.0F,
                                          text, matrix, item.getNode().getEffect(), states);

        shape.setHyperlink(hyperlinkOf(item));
        ShapeBase2 rect = ShapeBoundsCalculator.calculate(item.getNode(), shape.getX(),
                                            Float.intBitsToFloat((int) shape.getSize()));

        // A positive length from the bounds calculator clips the shape horizontally to that range,
        // at full shape height.
        if (rect.getLength() > 0.0F) {
            shape.setClip(PathFactory
                   .fromRect(new BoundsRect(rect.getStart(), shape.getTop(), rect.getLength(),
                                           FloatBits.getHeight(shape.getSize()))));
        }

        if (item.isSelected()) {
            shape.select();
        }
    }

    /**
     * Replaces each code point that the symbol map resolves to a non-zero value, changing the
     * arrays in place, and reports whether anything changed.
     */
    private static boolean replaceGlyphs(DefaultState[] states, String info) {
        boolean replaced = false;

        for (DefaultState state : states) {
            for (int index = 0; index < state.getCodePoints().length; index++) {
                int glyph2 = SymbolCharMap.map(state.getCodePoints()[index], info);

                if (glyph2 != 0) {
                    state.getCodePoints()[index] = glyph2;
                    replaced = true;
                }
            }
        }

        return replaced;
    }

    /**
     * Adds a single-space text shape at the item position, so tagged output gets a character where
     * nothing visible is drawn.
     */
    private void renderPlaceholder(TextSpan2 item) throws Exception {
        TextShape shape = new TextShape(item.getFont(), Node3.getDefault(),
                                            canvas.transformPoint(item.getPosition()), " ", 0.0F);

        shape.setHyperlink(hyperlinkOf(item));
        canvas.addElement(shape);
    }

    /**
     * Plain text fills with the resolved text colour. Outlined text is hollow (EMPTY) unless it
     * also has a shadow; then it fills with the paragraph shading colour, or white when there is
     * no shading.
     */
    private static DrColor2 resolveFillColor(TextSpan2 item, DrColor2 shadowColor) {
        TextFont font = item.getFormat();
        DrColor2 fillColor = DrColor2.EMPTY;

        if (font.isOutline()) {
            if (font.hasShadow()) {
                fillColor = readTextColor(item);
                if (fillColor.isEmpty()) {
                    fillColor = DrColor2.WHITE;
                }
            }
        } else {
            fillColor = shadowColor;
        }

        return fillColor;
    }

    /**
     * Only outlined text gets a stroke, in the resolved text colour; otherwise the stroke is
     * EMPTY.
     */
    private static DrColor2 resolveStrokeColor(TextSpan2 item, DrColor2 shadowColor) {
        DrColor2 lineColor = DrColor2.EMPTY;

        if (item.getFormat().isOutline()) {
            lineColor = shadowColor;
        }

        return lineColor;
    }

    /**
     * Adds a shadow copy shifted down and right by 4.2% of the font size, in a single colour and
     * without effects. Example: size 12 gives an offset of 0.504.
     */
    private void renderShadow(TextSpan2 item, long xy,
            String text, Matrix3 matrix, DefaultState[] states) throws Exception {
        DrColor2 dotColor = pickBorderColor(item);

        float size = item.getFont().getSize() * 0.042f;
        createTextShape(item, dotColor, dotColor, xy, size, text, matrix, null, states);
    }

    /**
     * Adds two copies shifted by +0.8 and -0.8: a dimmed one and a contrast-adjusted one. Engraved
     * text swaps the two colours, so light and shadow are reversed.
     */
    private void renderOutline(TextSpan2 item, long xy,
            String text, Matrix3 matrix, DefaultState[] states) throws Exception {
        DrColor2 sourceColor = readTextColor(item);

        if (sourceColor.isEmpty()) {
            sourceColor = DrColor2.WHITE;
        }

        DrColor2 leftColor = dimColor(sourceColor);
        DrColor2 rightColor = adjustContrast(sourceColor);

        if (item.getFormat().isEngraved()) {
            DrColor2 tempColor = rightColor;
            rightColor = leftColor;
            leftColor = tempColor;
        }

        createTextShape(item, leftColor, resolveStrokeColor(item, leftColor), xy,
                     0.8f, text, matrix, null, states);
        createTextShape(item, rightColor, resolveStrokeColor(item, rightColor), xy,
                     -0.8f, text, matrix, null, states);
    }

    /**
     * True only when substitution is on and the text contains the marker.
     */
    private boolean hasSpecialChar(String info) {
        return canvas.getHost().isSymbolSubstitution() && info.contains(BarcodeSymbology.MARKER);
    }

    /**
     * Creates a text shape, applies the transform and optional effect, adds the result to the
     * canvas and returns the TextShape inside it. Super- and subscript use the formatted font size
     * as height instead of the span height.
     */
    private TextShape createTextShape(TextSpan2 item, DrColor2 fillColor,
            DrColor2 strokeColor, long xy, float offset, String text, Matrix3 matrix,
            TextEffect effect, DefaultState[] states) throws Exception {
        float height = item.getFormat().isSuperscript() || item.getFormat().isSubscript()
                ? item.getFormat().getFontSize(true)
                : item.getHeight();

        TextShape shape = new TextShape(item.getFont(), fillColor, strokeColor,
                                            GeometryMath.toPoint(Float.intBitsToFloat((int) xy) + offset,
                                                                 GeometryMath.getY(xy) + offset),
                                            text, FloatBits.toSize(item.getTextWidth(), height),
                                            (float) item.getSpacing(), item.getNode().getLocale(), states);
        if (matrix != null) {
            // The matrix is frozen after assignment, because the same matrix can be shared by
            // several shapes of one span.
            shape.setTransform(matrix);
            shape.getTransform().freeze();
        }

        RenderContext2 result = shape;
        if (effect != null) {
            // An effect may return a container instead of a TextShape. In that case the last
            // nested TextShape is found, so callers can still set links and clips. Widths are
            // computed only when the effect asks for them.
            shape = ArchiveUtil.safeCast(result = effect.apply(shape,
                effect.needsWidths() ? measureLeadingWidth(item.getNode()) : Float.NaN,
                effect.needsWidths() ? measureTotalWidth(item.getNode()) : Float.NaN), TextShape.class);

            if (shape == null) {
                shape = findTextShape((PageContext) result);
            }
        }

        canvas.addElement(result);
        return shape;
    }

    /**
     * Sums the widths of the chain of same-property markers before this node and converts
     * thousandths to units. Example: two markers of 3000 each give 6.0.
     */
    private static float measureLeadingWidth(Argument charNode) throws Exception {
        int num = 0;
        Argument currentNode = charNode;

        while ((currentNode = findPreviousMarker(currentNode)) != null) {
            num += currentNode.getWidth();
        }

        return num / 1000.0F;
    }

    /**
     * Same as the leading width, but also counts this node and the chain after it, giving the
     * width of the whole run of markers.
     */
    private static float measureTotalWidth(Argument charNode) throws Exception {
        int num = charNode.getWidth();

        Argument currentNode = charNode;
        while ((currentNode = findPreviousMarker(currentNode)) != null) {
            num += currentNode.getWidth();
        }

        currentNode = charNode;
        while ((currentNode = findNextMarker(currentNode)) != null) {
            num += currentNode.getWidth();
        }

        return num / 1000.0F;
    }

    /**
     * Skips non-marker siblings to reach the nearest previous marker. It returns null when that
     * marker's properties differ from the start node's, which ends the chain in the measuring
     * loops.
     */
    private static Argument findPreviousMarker(Argument charNode) throws Exception {
        Argument currentNode = charNode;
        while ((currentNode = (Argument) currentNode.getPreviousSibling()) != null) {
            if (CharClasses.isMarker(currentNode.getKind())) {
                if (!currentNode.getProperties().isSameAs(charNode.getProperties())) {
                    return null;
                }

                return currentNode;
            }
        }

        return null;
    }

    private static Argument findNextMarker(Argument charNode) throws Exception {
        Argument currentNode = charNode;
        while ((currentNode = (Argument) currentNode.getNextSibling()) != null) {
            if (CharClasses.isMarker(currentNode.getKind())) {
                if (!currentNode.getProperties().isSameAs(charNode.getProperties())) {
                    return null;
                }

                return currentNode;
            }
        }

        return null;
    }

    /**
     * Keeps alpha and scales each channel to 60%. Example: (200, 100, 50) becomes (120, 60, 30).
     */
    static DrColor2 dimColor(DrColor2 srcColor) {
        return DrColor2
                .fromArgb(srcColor.getAlpha(),
                         (int) (srcColor.getRed() * 0.6f),
                         (int) (srcColor.getGreen() * 0.6f),
                         (int) (srcColor.getBlue() * 0.6f));
    }

    /**
     * Empty and grey colours map to black. Other colours get their lightness scaled by 0.8 when it
     * is above 0.5, and by 1.2 otherwise. Example: lightness 0.6 becomes 0.48.
     */
    static DrColor2 adjustContrast(DrColor2 srcColor) {
        DrColor2 dstColor = DrColor2.BLACK;

        if (!srcColor.isEmpty() && (
                srcColor.getRed() != srcColor.getGreen()
                || srcColor.getGreen() != srcColor.getBlue())) {
            HslColor hsl = new HslColor(srcColor);
            float factor = hsl.getLightness() > 0.5 ? 0.8f : 1.2f;

            hsl.setLightness(hsl.getLightness() * factor);
            dstColor = hsl.toColor();
        }

        return dstColor;
    }

    /**
     * Returns the paragraph shading colour, or EMPTY when the span's parent is not a paragraph
     * layout context.
     */
    static DrColor2 readTextColor(TextSpan2 item) {
        if (!(item.sourceNode.getParent() instanceof LayoutContext)) {
            return DrColor2.EMPTY;
        }

        LayoutContext para = (LayoutContext) item.sourceNode.getParent();
        ParagraphProps format = (ParagraphProps) para.getFormatting();

        return format.getShading().getColor();
    }

    /**
     * Picks the shadow colour against the paragraph shading. It returns black when the shading
     * equals the text colour, white when any shading channel is below 56, and light grey
     * otherwise. Example: shading (40, 200, 200) gives white.
     */
    static DrColor2 pickBorderColor(TextSpan2 item) {
        DrColor2 varColor = readTextColor(item);

        if (!varColor.isEmpty()) {
            if (varColor.toArgb() == item.getFormat().getColor().getRGB()) {
                return DrColor2.BLACK;
            }
            if ((varColor.getRed() < 56) || (varColor.getGreen() < 56) || (varColor.getBlue() < 56)) {
                return DrColor2.WHITE;
            }
        }

        return DrColor2.fromArgb(255, 192, 192, 192);
    }

    static float scaleByFactor(float value) {
        return value * 0.042f;
    }

    /**
     * With substitution off, the text is returned as is. Text that consists of exactly the marker
     * becomes one bullet; otherwise each marker is replaced by a bullet.
     */
    private String normalizeText(String text) {
        if (!canvas.getHost().isSymbolSubstitution()) {
            return text;
        }

        if (StringUtil.matches(text, BarcodeSymbology.MARKER, MatchOptions.ORDINAL)) {
            return Symbols.bullet;
        }

        return text.replace(BarcodeSymbology.MARKER, Symbols.bullet);
    }

    /**
     * Centres a single label in the span's advance, using the width from the low 32 bits of the
     * measured size. Example: slot 10 and label width 6 put it at x plus 2.
     */
    private void renderCenteredLabel(TextSpan2 item, String text, ClipPath font) throws Exception {
        long size = font.measure(text);
        float x = Float.intBitsToFloat((int) item.getPosition());
        float textWidth = item.getTextWidth();
        long xy = GeometryMath.toPoint(
            x + (textWidth - Float.intBitsToFloat((int) size)) / 2.0F,
            GeometryMath.getY(item.getPosition())
        );

        TextShape shape = new TextShape(font, DrColor2.BLACK,
                                            DrColor2.EMPTY,
                                            canvas.transformPoint(xy), text, size, 0.0F);
        shape.setHyperlink(hyperlinkOf(item));
        canvas.addElement(shape);
    }

    /**
     * Null when the span has no link key or while renderItems has a link group open; the rectangle
     * is in canvas space.
     */
    private HyperlinkInfo hyperlinkOf(TextSpan2 item) throws Exception {
        if (item.getLinkKey() == null || !linkingEnabled) {
            return null;
        }

        return new HyperlinkInfo(canvas.transformRect(item.getBounds()), item.getLinkKey(),
                item.getLinkOffsetY(), item.getLinkTarget());
    }

    /**
     * Builds attachment data for node type 18 with OLE kind 1 and a data source. It returns null
     * when the host disables embedding or the object writes no bytes.
     */
    private ImageData createEmbeddedImage(PictureRenderer item) throws Exception {
        if (!canvas.getHost().embedAttachments()) {
            return null;
        }
        if (item.getShapeNode().getNodeType() != 18) {
            return null;
        }

        ShapeNode5 imageNode = (ShapeNode5) item.getShapeNode();
        if (!imageNode.hasOleData() || imageNode.getOleKind() != 1) {
            return null;
        }
        if (imageNode.getOleObject().getDataSource() == null) {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2();
        byte[] bytes;

        // The buffer is closed even when writing or converting fails.
        try {
            imageNode.getOleObject().getDataSource().writeTo(stream, imageNode);
            bytes = ArchiveUtil.toByteArray(stream);
        } finally {
            stream.close();
        }

        if (bytes.length == 0) {
            return null;
        }

        // The file type comes from the object's file format when it is present, and otherwise from
        // its program identifier.
        String fileType = imageNode.getOleObject().getFileFormat() != null
                ? imageNode.getOleObject().getFileFormat().getExtension()
                : StringUtil2.toExtension(imageNode.getOleObject().getProgId());

        return new ImageData(canvas.transformRect(item.getBounds()), bytes,
                getAttachmentName(imageNode.getOleObject()), fileType);
    }

    /**
     * The name is taken from the first of these that is non-empty: the display name, the file
     * name, the source path, or the literal "Attachment". When that name has no extension and the
     * object has one, the object's extension is applied to it.
     */
    private static String getAttachmentName(EmbeddedObjectWrapper object) throws Exception {
        if (object.getFileInfo() != null && StringUtils.isNotEmpty(object.getFileInfo().getDisplayName())) {
            return object.getFileInfo().getDisplayName();
        }

        String fileName = object.getFileName();
        if (!StringUtils.isNotEmpty(fileName)) {
            fileName = object.getSourcePath();
        }
        if (!StringUtils.isNotEmpty(fileName)) {
            fileName = "Attachment";
        }
        if (!FileNameUtil.hasExtension(fileName) && StringUtils.isNotEmpty(object.getExtension())) {
            return FileNameUtil.changeExtension(fileName, object.getExtension());
        }

        return fileName;
    }

    /**
     * Draws a paragraph or cell end mark. A symbol-font span uses a fixed serif font at the same
     * size and style so the mark stays readable. When hidden, shadows are skipped but the label is
     * still added with its hidden flag.
     */
    private void renderLine(TextSpan2 item, String text, boolean hidden) throws Exception {
        ClipPath font = FontUtil.isSymbolFont(item.getFormat().getName())
            ? fontFactory.getFont("Times New Roman", (float) item.getFormat().getSize(), item.getFormat().getStyleFlags())
            : item.getFont();

        if (!hidden) {
            renderTextByStyle(item, canvas.transformPoint(item.getPosition()), text, null, null);
        }

        DrColor2 color = canvas.resolveColor(item.getFormat().getColorValue());
        DrColor2 strokeColor = resolveStrokeColor(item, color);

        renderLabel(item, text, font, resolveFillColor(item, color),
                strokeColor, item.getNode().getEffect(), hidden);
    }

    /**
     * Adds the decorative copies before the main glyphs. It adds nothing when run effects are
     * active, a shadow only for plain text with a shadow, and the emboss/engrave pair otherwise.
     */
    private void renderTextByStyle(TextSpan2 item, long xy,
            String text, Matrix3 matrix, DefaultState[] states) throws Exception {
        if (item.getNode().getProperties().getEffects().isActive()) {
            return;
        }
        if (!item.getFormat().isEmbossed() && !item.getFormat().isEngraved()) {
            if (item.getFormat().hasShadow()) {
                renderShadow(item, xy, text, matrix, states);
            }
            return;
        }

        renderOutline(item, xy, text, matrix, states);
    }

    /**
     * Break labels use a fixed 8-point font in black, with no stroke and no effect.
     */
    private void renderSmallLabel(TextSpan2 item, String text, boolean skipRender) throws Exception {
        ClipPath font = fontFactory.getFont("Arial", 8.0F, 0);
        renderLabel(item, text, font, DrColor2.BLACK, DrColor2.EMPTY, null, skipRender);
    }

    /**
     * Uses one of two glyphs from a fixed 12-point symbol font, chosen by the caller's flag.
     */
    private void renderItemBody(TextSpan2 item, boolean useBullet, boolean skipRender) throws Exception {
        ClipPath font = fontFactory.getFont("Wingdings 3", 12.0F, 0);
        renderLabel(item, useBullet ? "\uf02a" : "\uf038", font, DrColor2.BLACK, DrColor2.EMPTY, null, skipRender);
    }

    /**
     * Adds a label at the item position with its measured size. The effect wraps the shape only
     * when the label is visible.
     */
    private void renderLabel(TextSpan2 item, String text, ClipPath font, DrColor2 color,
            DrColor2 strokeColor, TextEffect effect, boolean hidden) throws Exception {
        long size = font.measure(text);
        TextShape shape = new TextShape(font, color, strokeColor,
                canvas.transformPoint(item.getPosition()), text, size, 0.0F, false, null, hidden);

        canvas.addElement(effect != null && !hidden ? effect.wrap(shape) : shape);
    }

    /**
     * Fills a tab with repeated leader characters. Leader types without a character (0 or unknown)
     * draw nothing.
     */
    private void renderListMarker(BulletNode item) throws Exception {
        char symbol = bulletCharFor(item.getLeaderType());
        if (symbol == '\0') {
            return;
        }

        int num1 = item.getNode().getWidth();
        int charSize = item.getFont().getCharWidth(symbol);
        int charsPerInterval = item.getNode().fitCount(charSize, 1);

        Argument node = item.getNode();
        if (charsPerInterval == 0) {
            item.getNode().ensureMeasured();

            node = SpanBuilder.create(12803, null, 0, null);

            ParagraphFormatter format = ParagraphFormatter.copyOf(item.getNode().getProperties());
            int indent = (int) (item.getNode().getCharHeight(charSize) * -0.75f);

            format.setVerticalOffset(indent);
            format.setUnderline(false);
            node.setRunProperties(ParagraphFormatter.build(format));
            node.setParent(item.getNode().getParagraph());
            node.layout();

            charsPerInterval = node.fitCount(charSize, 1);
        }

        // Divides the tab width by the per-repeat count, and the remainder (in thousandths) shifts
        // the string right. Example: width 10000 and count 3000 give 3 repeats and an offset of
        // 1.0.
        int intervals = num1 / charsPerInterval;
        int num3 = num1 % charsPerInterval;

        float offset = num3 / 1000.0F;

        // Fill the tab with repeated leader characters.
        LabelNode label = new LabelNode(node, StringUtil.repeat(symbol, intervals));
        label.setPosition(GeometryMath.toPoint(Float.intBitsToFloat((int) item.getPosition()) + offset,
                GeometryMath.getY(item.getPosition())));
        renderText(label);
    }

    /**
     * Leader types 3 and 4 both map to an underscore; unknown types return the NUL character,
     * which makes the caller stop.
     */
    private static char bulletCharFor(int numFormat) {
        switch (numFormat) {
            case 1:
                return '.';
            case 2:
                return '-';
            case 3:
                return '_';
            case 4:
                return '_';
            case 5:
                return '∙';
            default:
                return '\0';
        }
    }

    /**
     * Background pass for a span: a footnote label, then shading, then highlight. When applyStyle
     * is true, the style stays pushed until the matching finishItem(false) pops it.
     */
    private void renderItem(TextSpan2 item, boolean applyStyle) throws Exception {
        renderFieldCode(item);

        if (applyStyle) {
            canvas.pushStyle(item.getFormat().getStyle());
        }

        renderShading(item);
        renderHighlight(item);
    }

    /**
     * With footnote labels enabled, adds a text label holding the text of the counterpart run: the
     * mark for a reference inside a footnote container, or the first reference for a footnote
     * mark.
     */
    private void renderFieldCode(TextSpan2 item) throws Exception {
        Argument charNode = item.getNode();
        if (charNode.getContainer() == null) {
            return;
        }
        if (!charNode.getOptions().showFootnoteLabels()) {
            return;
        }

        boolean isFootnote = charNode instanceof NoteReferenceRun
                                && charNode.getContainer() instanceof OperandBinder;

        // Only note references inside a footnote container, or footnote marks, go past this point.
        if (!isFootnote && !(charNode instanceof FootnoteMark)) {
            return;
        }

        TextSource2 noteRun;

        if (isFootnote) {
            noteRun = ArchiveUtil.safeCast((Object) ArchiveUtil.safeCast(((FootnoteNode) charNode
                    .getParent().getOwner()).getContent(), FootnoteMark.class), TextSource2.class);
        } else {
            ShapeNode2 shape = ((LayoutContext) charNode.getStoryNode().getParent().getOwner().getContainerNode())
                        .getFirstParagraph();

            noteRun = ArchiveUtil.safeCast(shape
                    .findFirst(true, true), NoteReferenceRun.class);
        }

        if (noteRun == null) {
            return;
        }

        String info = noteRun.getText();
        // The label uses the span's x and y 0.
        long xy = GeometryMath.toPoint(Float.intBitsToFloat((int) item.getPosition()), 0.0F);

        TextLabel line = new TextLabel(canvas.transformPoint(xy), info);
        canvas.addElement(line);
    }

    /**
     * Decoration pass for a span: strike lines, border tracking, then border segments. It always
     * pops one style, which is either pushed here or left pushed by renderItem(true).
     */
    private void finishItem(TextSpan2 item, boolean applyStyle) throws Exception {
        if (applyStyle) {
            canvas.pushStyle(item.getFormat().getStyle());
        }

        if (item.hasStrikeLines()) {
            renderStrikeLines(item);
        }

        decorator.trackSpan(item);
        renderUnderline(item);
        canvas.popStyle();

        // Debug overlay of span bounds; picture spans are left out.
        if (!canvas.getHost().getSpanBoundsColor().isEmpty() && !(item instanceof PictureRenderer)) {
            canvas.drawRect(canvas.transformRect(item.getBounds()), canvas.getHost().getSpanBoundsColor());
        }
    }

    /**
     * Kind 25604 uses the style's own shading flag, and other kinds let the canvas decide. Check
     * box spans never get shading.
     */
    private void renderShading(TextSpan2 item) throws Exception {
        boolean shaded = item.getNode().getKind() == 25604
                ? item.getFormat().getStyle().hasShading()
                : canvas.isShaded(item.getFormat().getStyle());

        if (shaded && !(item instanceof CheckBoxSpan)) {
            ShadingRenderer.draw(canvas.transformRect(item.getBackgroundBounds()), item.getFormat().getStyle(), canvas);
        }
    }

    /**
     * Fills the background rectangle with the shading colour, clipped when the span has a clip;
     * EMPTY shading draws nothing.
     */
    private void renderHighlight(TextSpan2 item) throws Exception {
        if (item.getFormat().getShading().isEmpty()) {
            return;
        }

        DecorationRenderer fill = DecorationRenderer.createFill(canvas.transformRect(item.getBackgroundBounds()));
        if (item.hasClip()) {
            fill.setClip(PathFactory.fromRect(item.getClip()));
        }

        fill.setFill(new SolidFill(item.getFormat().getShading()));
        canvas.addElement(fill);
    }

    /**
     * Single strikethrough rises from the baseline by half the ascent for inline pictures, or by
     * 23% of the font size otherwise (size 12 gives 2.76). Double strikethrough uses 18% and 28%
     * (2.16 and 3.36 for size 12).
     */
    private void renderStrikeLines(TextSpan2 item) throws Exception {
        if (item.getFormat().isStrikethrough()) {
            float offset = GeometryMath.getY(item.getPosition());
            float volume;

            PictureRenderer boxNode = ArchiveUtil.safeCast(item, PictureRenderer.class);
            if (boxNode != null && boxNode.isInline()) {
                int symbolValue = boxNode.getNode().getAscent() / 2;
                volume = symbolValue / 1000.0F;
            } else {
                volume = item.getFormat().getFontSize(true) * 0.23f;
            }

            renderStrikeLine(item, offset - volume);
        } else if (item.getFormat().isDoubleStrikethrough()) {
            for (int index = 0; index < 2; index++) {
                float lineOffset = item.getFormat().getFontSize(true) * underlineOffsets[index];
                renderStrikeLine(item, GeometryMath.getY(item.getPosition()) - lineOffset);
            }
        }
    }

    /**
     * The pen width is 5% of the font size (0.6 for size 12). The line spans the item's advance
     * and passes through the run effect when effects are active.
     */
    private void renderStrikeLine(TextSpan2 item, float yOffset) throws Exception {
        long xy1 = GeometryMath.toPoint(Float.intBitsToFloat((int) item.getPosition()), yOffset);
        long xy2 = GeometryMath.toPoint(Float.intBitsToFloat((int) item.getPosition()) + item.getAdvance(), yOffset);

        float lineWidth = item.getFormat().getFontSize(true) * 0.05f;

        DecorationRenderer line = DecorationRenderer.createLine(canvas.transformPoint(xy1),
                                                                canvas.transformPoint(xy2));

        line.setPen(new Content2(canvas.resolveColor(item.getFormat().getColorValue()), lineWidth));
        RenderContext2 result = line;

        if (item.getNode().getProperties().getEffects().isActive()) {
            result = item.getNode().getEffect().applyToLine(line);
        }

        PictureRenderer boxNode = ArchiveUtil.safeCast(item, PictureRenderer.class);
        // Lines of deferred, transformed pictures are held back so renderImage can attach them to
        // the picture's group instead of the canvas.
        if (boxNode != null && boxNode.hasTransform() && boxNode.isDeferred()) {
            if (deferredShapes == null) {
                deferredShapes = new ArrayList<RenderContext2>();
            }

            ListUtil.add(deferredShapes, result);
            return;
        }

        canvas.addElement(result);
    }

    /**
     * Adds a border segment for the span. Side edges appear only on the spans that start and end
     * the border, and the path is drawn when the end span arrives.
     */
    private void renderUnderline(TextSpan2 item) throws Exception {
        BorderInfo line = item.getFormat().getBorder();
        if (!line.isVisible() || currentParagraph == null) {
            return;
        }
        if (!item.getNode().hasBorder()) {
            return;
        }

        // An inactive highlighter is reset, so segments from a finished border do not carry into
        // the next one.
        if (!highlighter.isActive()) {
            highlighter.reset();
        }

        BoundsRect markBox = item.getBounds();
        // The box is clamped to a top of at least 0 and a height no larger than the paragraph
        // height, so borders stay inside the paragraph.
        BoundsRect box = new BoundsRect(
            markBox.getLeft(),
            Math.max(0.0F, markBox.getY()),
            markBox.getWidth(),
            Math.min(currentParagraph.getHeight(), markBox.getHeight())
        );

        highlighter.addSegment(
            canvas.transformRect(box),
            item.getNode().isBorderStart() ? line : BorderInfo.NONE,
            item.getNode().isBorderEnd() ? line : BorderInfo.NONE,
            line, line
        );

        if (item.getNode().isBorderEnd()) {
            highlighter.flush(canvas);
        }
    }

    /**
     * Wraps the shape in a new container built with 33554432.
     */
    private static ContainerShape wrapInGroup(RenderContext2 shape) {
        ContainerShape link = new ContainerShape(33554432);
        link.addChild(shape);
        return link;
    }

    /**
     * Puts the shape in a container provided by the figure tag, and closes the figure after the
     * shape is added.
     */
    private PageContext wrapWithGroup(PictureRenderer item, RenderContext2 shape)
            throws Exception {
        ResourceProvider group = taggedContent.beginFigure(item);
        PageContext link = group.createContainer();

        link.addChild(shape);
        taggedContent.endFigure(shape, group);

        return link;
    }
}
