package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.engine.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

/**
 * Builds a tree of LayoutBox3 boxes that follows the paragraph nesting, with text elements as
 * leaves. currentPage is always the top of pageStack.
 */
final class PageLayoutVisitor extends NodeVisitor3 {
    /// <summary>
    /// Shared helper passed to every created layout element.
    /// </summary>
    private PenDataLoader renderer;
    /// <summary>
    /// The current page container.
    /// </summary>
    private LayoutBox3 currentPage;
    /// <summary>
    /// Keeps track of the open page containers.
    /// </summary>
    private NodeStack<LayoutBox3> pageStack = new NodeStack();

    /// <summary>
    /// Creates page layout boxes and leaf nodes for all element and text nodes.
    /// </summary>
    /// <returns>The method returns the first page container created.</returns>
    final LayoutBox3 layoutPage(Paragraph frontier) throws Exception {
        this.renderer = new PenDataLoader(frontier.getDocument());
        // The frontier itself is the root node only when it has a non-paragraph parent. Otherwise
        // the root box wraps a new Paragraph of the same document.
        this.currentPage = NodeHelper.createBox(frontier.hasNonParagraphParent() ? frontier : new Paragraph(frontier.getDocument(), new DefaultNodeRule()), null, this.renderer);
        // The root stays at the bottom of the stack, so each pop in visitParagraphEnd still leaves
        // a box for peek.
        this.pageStack.push(this.currentPage);
        // NaN when there is no column ancestor.
        this.currentPage.setLineHeight(PageLayoutVisitor.resolveColumnWidth(frontier));
        frontier.accept(this);
        this.currentPage.layout();
        // An empty layout gets a square at the origin of half the run size, e.g. size 24 gives a
        // 12 by 12 box.
        if (this.currentPage.getBoundingRect().isEmpty()) {
            int defaultSize = frontier.getRunProperties().getSize();
            float size = (float) ((double) defaultSize / 2.0);
            this.currentPage.setBounds(new BoundsRect(0.0f, 0.0f, size, size));
        }
        ///<summary>
        /// Extend the box upward to the required height.
        ///</summary>
        if (this.currentPage.getBoundingRect().getHeight() < this.currentPage.getMaxLineSpacing()) {
            BoundsRect oldBounds = this.currentPage.getBoundingRect();
            // For example, height 10 and spacing 14 give an offset of 4. The top moves up by 4,
            // the height becomes 14, and the transform gets a matching translation of 4.
            float offset = this.currentPage.getMaxLineSpacing() - oldBounds.getHeight();
            this.currentPage.setAnchorX(this.currentPage.getAnchorX() + offset);
            this.currentPage.setBounds(new BoundsRect(oldBounds.getX(), oldBounds.getY() - offset, oldBounds.getWidth(), this.currentPage.getMaxLineSpacing()));
            // The matrix is created on demand so the translation has something to apply to.
            if (this.currentPage.getTransform().getMatrix() == null) {
                this.currentPage.getTransform().setMatrix(new Matrix3());
            }
            this.currentPage.getTransform().getMatrix().translate(0.0f, offset, 0);
        }
        this.currentPage.unwrapTransform();
        return this.currentPage;
    }

    /**
     * Width of the ancestor at level 2. That ancestor must be a ColumnNode2, or the cast throws
     * ClassCastException.
     */
    private static float resolveColumnWidth(Paragraph frontier) {
        ColumnNode2 columnNode;
        if ((columnNode = (ColumnNode2) frontier.getAncestor(2)) == null) {
            return Float.NaN;
        }
        return columnNode.getProperties().getWidth();
    }

    /// <summary>
    /// Adds a new page layout node as a new layout branch.
    /// </summary>
    @Override
    public final int visitParagraphStart(Paragraph node) throws Exception {
        // The new box is a child of the current one and stays current until its paragraph ends.
        this.currentPage = NodeHelper.createBox(node, this.currentPage, this.renderer);
        this.pageStack.push(this.currentPage);
        return 0;
    }

    /// <summary>
    /// Finishes a page layout node.
    /// </summary>
    @Override
    public final int visitParagraphEnd(Paragraph node) {
        this.pageStack.pop();
        this.currentPage = this.pageStack.peek();
        return 0;
    }

    /// <summary>
    /// Adds text layout nodes for the element's text while no depth is open.
    /// </summary>
    @Override
    public final int visitImageElement(ImageElement node) {
        // Nothing is added while a depth level is open, that is, between visitStartNode and the
        // matching separator or disabled toggle.
        if (!this.hasDepth()) {
            if (StringUtil.areEqual(node.getText(), BarcodeSymbology.SPACE_MARKER)) {
                // A space marker becomes an empty TextElement4. It goes in the parent box when the
                // node belongs to its parent and such a box exists.
                if (node.belongsToParent() && this.currentPage.getParent() != null) {
                    this.currentPage.getParent().addChild(new TextElement4(this.renderer));
                } else {
                    this.currentPage.addChild(new TextElement4(this.renderer));
                }
            } else {
                ArrayList<TextElement2> list = this.splitText(node.getText(), NodeHelper.resolveFormat(node, 1));
                for (TextElement2 item : list) {
                    this.currentPage.addChild(item);
                }
            }
        }
        return 0;
    }

    /// <summary>
    /// Adds a new text layout node for a picture bullet.
    /// </summary>
    @Override
    public final int visitPictureBullet(PictureBullet node) {
        // Requires the current box to have a parent, or this throws.
        this.currentPage.addChild(new TextElement3(this.renderer, this.currentPage.getParent().getStyle(), node));
        return 0;
    }

    /// <summary>
    /// Splits the string into mathematical and text elements.
    /// </summary>
    /// <param name="text">The text to split.</param>
    /// <param name="format">The formatting attributes to add to the text part.</param>
    private ArrayList<TextElement2> splitText(String text, AttributeMap format) {
        // Groups consecutive characters into text elements (flag false) or math elements (flag
        // true), and each '&' becomes its own element. With X a plain character and M a math
        // character, "XXMM&X" gives "XX", "MM", "&", "X". Empty text gives an empty list.
        ArrayList<TextElement2> list = new ArrayList();
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char t = text.charAt(i);
            if (t == '&') {
                // At most one buffer is non-empty at a time, so flushing both keeps the original
                // order.
                sb1 = this.flushBuffer(format, false, sb1, list);
                sb2 = this.flushBuffer(format, true, sb2, list);
                ListUtil.addItem(list, new TextElement2(this.renderer, "&", format));
            } else if (UnicodeMathMaps.isMathSymbol(t)) {
                sb1 = this.flushBuffer(format, false, sb1, list);
                sb2.append(t);
            } else {
                sb2 = this.flushBuffer(format, true, sb2, list);
                sb1.append(t);
            }
        }
        this.flushBuffer(format, false, sb1, list);
        this.flushBuffer(format, true, sb2, list);
        return list;
    }

    /**
     * Adds an element only for a non-empty buffer. It always returns a fresh builder, which the
     * caller must use in place of the old one.
     */
    private StringBuilder flushBuffer(AttributeMap format, boolean math, StringBuilder buffer, ArrayList<TextElement2> list) {
        if (buffer.length() > 0) {
            TextElement2 element = new TextElement2(this.renderer, buffer.toString(), format);
            element.setFlag(math);
            list.add(element);
        }
        return new StringBuilder();
    }

    /// <summary>
    /// Processes the field's range when the field has no separator, then opens a depth level.
    /// </summary>
    @Override
    public final int visitStartNode(StartNode node) throws Exception {
        Field2 field = node.getField();
        ContentRange2 selection = field.getSelection();
        // A field without a separator has its range processed here.
        if (!field.hasSeparatorNode() && selection != null && !selection.isEmpty() && !selection.isDisabled()) {
            selection.accept(this, new FieldNodeProcessor(selection, false), 1);
        }
        // The depth is opened for every field, so its text is suppressed until a separator or a
        // disabled toggle closes it.
        this.incrementDepth();
        return 0;
    }

    /// <summary>
    /// Closes a depth level.
    /// </summary>
    @Override
    public final int visitFieldSeparator(FieldSeparatorNode node) {
        this.decrementDepth();
        return 0;
    }

    /// <summary>
    /// Closes a depth level unless the node is enabled.
    /// </summary>
    @Override
    public final int visitToggleNode(ToggleNode node) {
        // An enabled toggle leaves the depth open.
        if (!node.getEnabled()) {
            this.decrementDepth();
        }
        return 0;
    }
}
