package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.List;
import java.util.Map;

import static com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils.checkNotNull;

/**
 * Provides interface related to layout setup and actions of state stack.
 */
final class LayoutContext
{
    private DocumentStyle style;
    private LayoutBox contextPosition;
    private Offsets lastSnapshot;
    /**
     * Not assigned by the constructor. It must be set before addNodeWithChildren, applyIndent,
     * updateCurrentX, moveToNextLine or popIndent run.
     */
    public PageContext lineBuilder;
    /**
     * The pending offsets wait here until flushPendingX or flushPendingY adds them to the
     * position.
     */
    private float pendingHorizontal = 0;
    private float pendingVertical = 0;
    private FlagState listState;
    private VerticalComposer composer;
    private FloatStack indents = new FloatStack();
    private float savedX;
    private float savedY;
    private float savedHeight;

    /**
     * Initializes a new instance of {@link LayoutContext} class with a specified style and bounding box.
     *
     * @param style           A style of Latex format associated with design setup.
     * @param contentPosition Layout context used in recursive processing of document elements.
     */
    LayoutContext(DocumentStyle style, LayoutBox contentPosition)
    {
        checkNotNull(style, "style");
        checkNotNull(contentPosition, "contextPosition");
        this.style = style;
        this.contextPosition = contentPosition;
        // Puts x at left indent plus paragraph indent and y at 0, clears the row and sets the box
        // indent to 0. Nothing in this step reads listState, so that field can be assigned
        // afterwards.
        moveTo(style.getLeftIndent() + style.getParIndent(), 0);
        this.listState = new FlagState();
    }

    /**
     * Appends specified node and child nodes to the current line.
     *
     * @param node        The node which should be added to the current line or last parent.
     * @param childGroups A child nodes groups for specified node <paramref name="node"/>.
     */
    void addNodeWithChildren(Node node, Map<Node, List<Node>> childGroups)
    {
        this.contextPosition.addNode(node);
        // The node always goes into the box. Only the nodes the line builder returns reach the row
        // or the map.
        List<Node> builtNodes = this.lineBuilder.processNode(node, ContextListener.ContextEvent.ReactOnNodeAdding);
        if (builtNodes.size() == 0)
            return;

        this.contextPosition.getRow().getNodes().addAll(builtNodes);
        // The map is keyed by the node passed in, not by the nodes built from it.
        if (childGroups != null)
            childGroups.put(node, builtNodes);
    }

    /**
     * Appends the node or elements group to the current line.
     *
     * @param node        The node which should be added to the current line.
     */
    void addNode(Node node)
    {
        addNodeWithChildren(node, null);
    }

    /**
     * Adds the specified nodes to the row.
     *
     * @param nodes The nodes which should be added to the current line.
     */
    void addNodes(List<Node> nodes)
    {
        // Unlike addNode, this skips the line builder and its listeners.
        this.contextPosition.addRowContent(nodes);
    }

    /**
     * Inspects the specified row for content extending upwards.
     *
     * @param pageRow The row to inspect.
     */
    void processPageRow(PageRow pageRow)
    {
        checkNotNull(pageRow, "pageRow");
        int changes = 0;
        float marginOffset = Float.NaN;
        if (!pageRow.isEmpty() && pageRow.measureWidth(LatexTextUtils.MetricDirection.Up) > 0)
        {
            changes = 1;
        }
    }

    /**
     * Group of elements composed according to specific rules.
     *
     * @param components Components of group.
     * @param type       Type of group.
     */
    void composeNodes(List<Node> components, boolean type)
    {
        // setComposer must be called before composeNodes, getComposerState or setComposerState.
        if (this.composer == null)
            throw new IllegalStateException("Composer should be set first");

        this.composer.composeLine(components, type);
    }

    /**
     * Removes the specified node.
     *
     * @param node The node to be removed.
     */
    void removeNode(Node node)
    {
        this.contextPosition.prependNode(node);
    }

    /**
     * Retrieves current state of composing layout.
     *
     * @return The current state of composing layout.
     */
    Typesetter.Alignment getComposerState()
    {
        if (this.composer == null)
            throw new IllegalStateException("Composer should be set first");

        return this.composer.getGroups();
    }

    /**
     * Modifies internal state of current layout.
     *
     * @param state The state for layout composer.
     */
    void setComposerState(Typesetter.Alignment state)
    {
        if (this.composer == null)
            throw new IllegalStateException("Composer should be set first");

        this.composer.setGroups(state);
    }

    /*=================================================================*/
    /*=============== Properties related to row process  ==============*/
    /*=================================================================*/

    float getContextWidth()
    {
        // The context width is stored as the box indent.
        return this.contextPosition.getIndent();
    }

    /**
     * @return Context line row.
     */
    PageRow getPageRow()
    {
        return this.contextPosition.getRow();
    }

    /*=================================================================*/
    /*==================== Properties related to position ============*/
    /*=================================================================*/
    PointF getCurrentPosition()
    {
        return this.contextPosition.getPosition();
    }

    /**
     * Sets current position of text flow.
     */
    final void setCurrentPosition(PointF pos)
    {
        this.contextPosition.setPosition(pos);
    }

    /**
     * @return Layout bounding box position
     */
    PointF getPreviousPosition()
    {
        return this.contextPosition.getExtent();
    }

    void setPreviousPosition(PointF previousPosition)
    {
        this.contextPosition.setExtent(previousPosition);
    }

    /**
     * Stretches current context line to specified position's Y-coordinate of the text render position and also
     * set up of left offset and resets line.
     *
     * @param left The left offset for text render position.
     */
    private void moveTo(float left, float baseLineDepth)
    {
        // With true, the box indent is set to baseLineDepth even if that makes it larger.
        updateContextWidth(baseLineDepth, true);
        this.getCurrentPosition().x = left;
        this.getCurrentPosition().y = baseLineDepth;
        this.getPageRow().clear();
        // clear() hides the row, so it has to be made visible again after the clear.
        this.getPageRow().setVisible(true);
        // Saved x, y and height all take baseLineDepth, not the new x.
        this.setSavedX(baseLineDepth);
        this.setSavedY(baseLineDepth);
        this.setSavedHeight(baseLineDepth);
    }

    /**
     * States whether the current row is empty at the start position or holds only a single empty formula element.
     */
    boolean isPageRowFull()
    {
        // && binds tighter than ||. This is true for an empty row at the line start, or for a row
        // holding exactly one EmptyFormulaElement.
        return this.getPageRow().isEmpty() && FloatHelper.approxEquals(this.getCurrentPosition().x, this.style.getLeftIndent() + this.style.getParIndent()) || this.hasSingleImage(this.getPageRow());
    }

    private boolean hasSingleImage(PageRow pageRow)
    {
        List<Node> builtNodes = pageRow.getNodes();
        if (builtNodes.size() != 1)
        {
            return false;
        }
        if (builtNodes.get(0) instanceof EmptyFormulaElement)
        {
            return true;
        }
        return false;
    }

    /**
     * Modifies the indent of the current latex content.
     *
     * @param newIndent The new indent for text render position.
     */
    void applyIndent(int newIndent)
    {
        // restoring the previous indents, then saving them for a future restore
        restoreIndentState();
        saveIndentState();
        // x starts from the bare left indent before the level offset is added.
        this.updateCurrentX(false);
        // newIndent must be a valid index of levelOffsets. The value scales with font size: a
        // level offset of 2 with a 10-point font gives 20.
        float offset = Typesetter.levelOffsets[newIndent] * style.getTextFont().getSize();
        float delta = offset;
        // Description lists that have a canvas move x by the previous level's offset, so newIndent
        // must be at least 1 here.
        if (lineBuilder.getCanvas() != null && lineBuilder.getGraphicsState() == ListMarker.ListType.DESCRIPTION)
            delta = Typesetter.levelOffsets[newIndent - 1] * style.getTextFont().getSize();

        // With offset 30, delta 20 and left indent 0, this gives x 20, left indent 10, paragraph
        // indent -10, width reduced by 10 and extra space 30. With no canvas, delta equals offset,
        // so only x and extra space change.
        if (lineBuilder.getCanvas() == null || lineBuilder.getGraphicsState() == ListMarker.ListType.DESCRIPTION)
        {
            this.style.setExtraSpace(this.style.getLeftIndent() + offset);
            this.getCurrentPosition().x += delta;
            this.style.setParIndent(delta - offset);
            this.style.setLeftIndent(this.style.getLeftIndent() + offset - delta);
            this.style.setHSize(this.style.getHSize() - (offset - delta));
        }
        else
        {
            // The whole block moves right by the offset, and the paragraph indent is dropped.
            this.getCurrentPosition().x += offset;
            this.style.setParIndent(0);
            this.style.setLeftIndent(this.style.getLeftIndent() + offset);
            this.style.setHSize(this.style.getHSize() - offset);
        }
    }

    /**
     * Preserves current settings for future restore.
     */
    void saveIndentState()
    {
        // The field names do not match what they hold: width keeps the left indent, left keeps
        // hSize and top keeps the paragraph indent. restoreIndentState reads them back the same
        // way.
        this.lastSnapshot = new Offsets();
        this.lastSnapshot.setWidth(this.style.getLeftIndent());
        this.lastSnapshot.setLeft(this.style.getHSize());
        this.lastSnapshot.setTop(this.style.getParIndent());
    }

    /**
     * Sets last stored settings offsets.
     */
    void restoreIndentState()
    {
        // Before any save there is nothing to restore, so the style is left as it is.
        if (this.lastSnapshot == null)
            return;

        this.style.setLeftIndent(this.lastSnapshot.getWidth());
        this.style.setHSize(this.lastSnapshot.getLeft());
        this.style.setParIndent(this.lastSnapshot.getTop());
    }

    /**
     * Initializes position blocks, left indent for the text render position is specified for latex style.
     */
    void resetPosition()
    {
        moveTo(this.style.getLeftIndent() + this.style.getParIndent(), 0);
    }

    /**
     * Moves the horizontal position of latex text render to the left side of text.
     *
     * @param addParIndent States whether the paragraph indent should be added to the first row indentation.
     */
    void updateCurrentX(boolean addParIndent)
    {
        this.getCurrentPosition().x = addParIndent ? this.style.getLeftIndent() + this.style.getParIndent() : this.style.getLeftIndent();
        // On the first line of a description item, x comes from the extra space that applyIndent
        // stored.
        if (addParIndent && this.lineBuilder.isEmpty() && this.lineBuilder.getCanvas() != null && lineBuilder.getGraphicsState() == ListMarker.ListType.DESCRIPTION)
            this.getCurrentPosition().x = this.style.getExtraSpace();
    }


    /**
     * Adds pending offset to the current position.
     */
    void flushPendingX()
    {
        // Clearing after adding means a second flush adds nothing more.
        this.getCurrentPosition().x += pendingHorizontal;
        pendingHorizontal = 0;
    }

    /**
     * Adds pending offset to the current vertical position.
     */
    void flushPendingY()
    {
        this.getCurrentPosition().y += pendingVertical;
        pendingVertical = 0;
    }

    /**
     * Adds pending offset to specified position.
     *
     * @param shift    The pending offset.
     * @param vertical The AXIS of offset.
     */
    void setPending(float shift, boolean vertical)
    {
        if (vertical)
        {
            // A new shift replaces any pending one rather than adding to it. On an empty row it is
            // applied at once.
            pendingVertical = shift;
            if (this.getPageRow().isEmpty())
                this.flushPendingY();
        }
        else
        {
            pendingHorizontal = shift;
            // If the row is hidden, the horizontal shift is applied at once.
            if (!this.getPageRow().isVisible())
                this.flushPendingX();
        }
    }

    /*=================================================================*/
    /*========== Checking and performing line break for context =======*/
    /*=================================================================*/

    /**
     * Performs checking whether the right side of this page content could contain more content and new line break
     * is needed or not.
     */
    void checkLineWrap()
    {
        PointF position = this.getCurrentPosition();
        //in case when position is approx equal current style centre,
        //just set position to the style centre
        if (Math.abs(position.x - this.style.getLeftIndent() - this.style.getParIndent()) <= 0.002)
            position.x = this.style.getLeftIndent() + this.style.getParIndent();

        // A position at the line start never wraps.
        if (FloatHelper.approxEquals(position.x, this.style.getLeftIndent() + this.style.getParIndent()))
            return;

        //in case when position is approx equal style.LeftIndent
        //just set to position style.LeftIndent
        if (Math.abs(position.x - this.style.getLeftIndent()) <= 0.002)
            position.x = this.style.getLeftIndent();

        // The paragraph indent is added on every call. With left indent 0, paragraph indent 15,
        // hSize 100 and x 90, x becomes 105, which is past 100, so x goes back to 15.
        position.x += this.style.getParIndent();
        if (position.x > this.style.getLeftIndent() + this.style.getHSize())
            updateCurrentX(true);
    }

    /**
     * Adds new line adjacent to previous one according to explicit line break.
     */
    void adjustOnPageBreak()
    {
        PointF position = this.getCurrentPosition();
        // Acts only at the line start or at the style's indent origin; any other position is left
        // unchanged.
        if (!FloatHelper.approxEquals(position.x, this.style.getLeftIndent() + this.style.getParIndent()))
        {
            if (!this.style.isAtIndentOrigin(position))
                return;
        }

        //a new line position is specified by a small extra offset from the left indent
        position.x = this.style.getLeftIndent() + 1 * 0.001f;

        //the current line is no longer marked as visible
        this.getPageRow().setVisible(false);
    }

    /**
     * Sets up state of context for latex text as new line of latex text.
     *
     * @return Text render position.
     */
    PointF moveToNextLine()
    {
        this.updateCurrentX(true);
        return this.getCurrentPosition();
    }

    /*=================================================================*/
    /*===================== Read/Write Context properties =============*/
    /*=================================================================*/
    LayoutBox getContextPosition()
    {
        return this.contextPosition;
    }

    void setContextPosition(LayoutBox LayoutContext)
    {
        this.contextPosition = LayoutContext;
    }

    /**
     * Updates width of the current box created for latex content.
     *
     * @param newWidth        The new width of box.
     * @param extendToNewSize The value represents whether the width of current box can
     *                        be decreased or it can be only increased.
     */
    void updateContextWidth(float newWidth, boolean extendToNewSize)
    {
        // With false, the indent can only shrink.
        if (extendToNewSize || newWidth < this.contextPosition.getIndent())
            this.contextPosition.setIndent(newWidth);
    }

    /**
     * Gets the state of break flag.
     *
     * @return The state of break flag.
     */
    boolean isBreakPending()
    {
        // The four flag properties map onto FlagState as follows: break pending to enabled, keep
        // together to visible, open flag to active.
        return this.listState.getEnabled();
    }

    /**
     * Sets the state of break flag.
     *
     * @param breakPending The state of break flag.
     */
    void setBreakPending(boolean breakPending)
    {
        this.listState.setEnabled(breakPending);
    }

    /**
     * Gets the state of keep together flag.
     *
     * @return The state of keep together flag.
     */
    boolean isKeepTogether()
    {
        return this.listState.getVisible();
    }

    /**
     * Sets the state of keep together flag.
     *
     * @param keepTogether The state of keep together flag.
     */
    void setKeepTogether(boolean keepTogether)
    {
        this.listState.setVisible(keepTogether);
    }

    /**
     * Set of flags indicates current context state.
     *
     * @return The state of flag changes.
     */
    boolean isOpenFlag()
    {
        return this.listState.getActive();
    }

    void setOpenFlag(boolean openFlag)
    {
        this.listState.setActive(openFlag);
    }

    /**
     * Gets the flag state.
     *
     * @return The state of flag changes.
     */
    FlagState getFlags()
    {
        return this.listState;
    }

    /**
     * Resets the default flag state.
     */
    void resetFlags()
    {
        this.listState.reset();
    }

    /**
     * Gets value indicates state of line context.
     *
     * @return If text render position is at the beginning of row.
     */
    boolean isAtLineStart()
    {
        return FloatHelper.approxEquals(this.getCurrentPosition().x, this.style.getLeftIndent() + this.style.getParIndent());
    }

    float getSavedX()
    {
        return savedX;
    }

    void setSavedX(float savedX)
    {
        this.savedX = savedX;
    }

    float getSavedY()
    {
        return savedY;
    }

    void setSavedY(float savedY)
    {
        this.savedY = savedY;
    }

    float getSavedHeight()
    {
        return savedHeight;
    }

    void setSavedHeight(float savedHeight)
    {
        this.savedHeight = savedHeight;
    }

    VerticalComposer getComposer()
    {
        return this.composer;
    }

    void setComposer(VerticalComposer composer)
    {
        this.composer = composer;
    }

    FloatStack getIndents()
    {
        return indents;
    }

    float popIndent()
    {
        // Reads the top value without removing it. An empty stack gives Float.MIN_VALUE, and
        // neither that nor 0 changes the line builder.
        float indentOffset = this.indents.peek();
        if (!FloatHelper.approxEquals(indentOffset, Float.MIN_VALUE) && !FloatHelper.approxEquals(indentOffset, 0))
            this.lineBuilder.adjustIndent(-indentOffset);

        return indentOffset;
    }

    /**
     * Snapshot of style offsets saved for a later restore.
     */
    static class Offsets
    {
        private float left;
        private float top;
        private float width;

        float getLeft()
        {
            return left;
        }

        void setLeft(float left)
        {
            this.left = left;
        }

        float getTop()
        {
            return top;
        }

        void setTop(float top)
        {
            this.top = top;
        }

        float getWidth()
        {
            return width;
        }

        void setWidth(float width)
        {
            this.width = width;
        }
    }
}
