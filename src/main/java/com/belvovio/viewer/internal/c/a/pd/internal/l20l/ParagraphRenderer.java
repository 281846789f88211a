/*
 * Lays out a paragraph box. layoutContent runs the base layout and then fits the lines within the
 * start and end indents. layoutInto builds a frame Element2 through createBorderRef, adds any
 * leading spacing and lays out the child nodes that are not owned by this renderer. It then writes
 * the appearance and the two side spacings into the frame, flushes the content and resets its
 * per-pass state. The missing-side flags set through markLeftMissing and markTopMissing are read
 * only when the frame is built, so they must be set before createBorderRef runs. The reversed flag
 * captured by layoutContent decides how createBorderRef sizes the frame.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l20l;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.InlineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BorderRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.Side;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/*
 * Renderer of paragraph.
 */
public class ParagraphRenderer extends ContainerBox implements BorderRenderer
{
    /**
     * Built by createBorderRef and cleared at the end of layoutInto, so each pass gets a new
     * frame.
     */
    private Element2 frame;

    /**
     * Only ever set to true by markLeftMissing and markTopMissing; createEmptyBox clears them at
     * the start of layoutContent and the end of layoutInto.
     */
    private boolean leftMissing, rightMissing, bottomMissing, topMissing;

    /**
     * The left spacing
     */
    private Spacing leftValue;

    /**
     * The right spacing
     */
    private Spacing rightValue;

    /**
     * Used as the frame height instead of the remaining width when the last layoutContent saw a
     * reversed state.
     */
    public int indent3;

    /**
     * Captured in layoutContent and read later by createBorderRef when it sizes the frame.
     */
    private boolean reversed;

    /**
     * Initializes the new instance of the class
     *
     * @param context Paragraph layout context
     */
    public ParagraphRenderer(FoContext context)
    {
        super(context);
    }

    protected FoContext getIndent2()
    {
        return (FoContext) context;
    }

    @Override
    public void initialize()
    {
        // Both margins are built from the border info's side borders with this renderer passed in,
        // so initialize must run before any margin is read.
        this.leftMargin = getIndent2().getBorderInfo().leftBorder.createBorder(this);
        this.rightMargin = getIndent2().getBorderInfo().rightBorder.createBorder(this);
    }

    /**
     * Resets the missing-side flags and the pending side spacings
     */
    private void createEmptyBox()
    {
        this.leftMissing = this.rightMissing = this.bottomMissing = this.topMissing = false;
        this.leftValue = this.rightValue = null;
    }

    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState state, int availableHeight)
    {
        // Clearing first stops flags and spacings from an earlier pass reaching this layout.
        createEmptyBox();
        GenericList<LayoutItem> items = super.layoutContent(state, availableHeight);

        this.reversed = state.isReversed();

        // A zero indent skips the adjustment; for example, a start indent of 0 and an end indent
        // of 10 only call fitsWithinReverse with 10.
        int indent = getIndent2().getIndentSpec().getValue();
        if (indent != 0)
            ElementLists.fitsWithin(items, indent);

        indent = getIndent2().getRightSpec().getValue();
        if (indent != 0)
            ElementLists.fitsWithinReverse(items, indent);

        return items;
    }


    @Override
    public <T> void layoutInto(ElementEnumerator<T> items, LayoutState state)
    {
        createBorderRef(null);

        // Only a positive leading adds spacing; zero or a negative value adds none.
        if (state.getLeading() > 0)
        {
            addSpacing(0.0, com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing.of(state.getLeading()));
        }

        prepareLayout();

        LayoutState sub = new LayoutState(0, state);
        LayoutNode first = null, last = null;
        LayoutStyle startCtx = null, cLast = null;

        GenericList list = new GenericList<>();

        while (items.hasNext())
        {
            LayoutStyle ctx = items.current();

            if (ctx.getOrder() >= 0)
            {
                if (startCtx == null)
                    startCtx = ctx;

                cLast = ctx;
            }
            // Contexts without a node are skipped, as are nodes owned by this renderer, so the
            // renderer never lays itself out again.
            if (ctx instanceof ChildContext && ctx.getNode() != null
                && ctx.getNode().getOwner() != this)
            {
                list.addItem(ctx.getNode());
                last = ctx.getNode().getOwner();
                if (first == null)
                    first = last;

            }

        }
        markRange(true, startOf(startCtx), endOf(cLast));

        ElementEnumerator<LayoutNode> e = new ElementEnumerator<LayoutNode>(
            new ListCursor<LayoutNode>(list));

        LayoutNode c;

        while ((c = e.nextNode()) != null)
        {
            // sub is reused, so the parent's flags are applied first and both boundary flags are
            // rewritten for every node.
            sub.setFlags(state.getFlags());
            sub.setFlag(32, c == first);
            sub.setFlag(128, c == last);
            sub.setFlags(state.getMode());

            c.layoutInto(e, sub);
        }

        markRange(false, startOf(startCtx), endOf(cLast));
        // Written after the child layout and the range unmarking, and before flushContent, using
        // the side spacings stored through setSideValue.
        LayoutWriter.writeAppearanceStream(frame, getIndent2().getSpacingInfo(), this);
        LayoutWriter.writeBoundaryPair(frame, state.getFlags(), leftValue, rightValue);

        flushContent();

        // Dropping the frame and resetting the flags makes the next pass start from an empty box.
        this.frame = null;
        createEmptyBox();

        setLastStyle(cLast);
    }

    @Override
    public BorderRef createBorderRef(BorderRef pendingContent)
    {
        if (this.frame == null)
        {
            this.frame = new Element2();

            this.layoutOwner.attach(this.frame);

            LayoutWriter.writeDocumentInfo(this.frame, getIndent2().getDocumentInfo());
            LayoutWriter.writeSubObjectsUnless(this.frame, getIndent2().getSpacingInfo(),
                this.leftMissing, this.rightMissing,
                false, false, this);
            LayoutWriter.writeDigitPlacements(this.frame, getIndent2().getSpacingInfo(),
                this.topMissing, this.bottomMissing,
                false, false, this);
            LayoutWriter.writeInsetsFromBox(this.frame, getIndent2().getSpacingInfo(),
                getIndent2().getBorderInfo(), this);
            LayoutWriter.writeReserved(this.frame, getIndent2().getTextSpec(), getIndent2()
                .getTextWidth());

            // Example: when not reversed, an availableWidth of 500 and a total width of 120 give a
            // height of 380; when reversed, indent3 is used no matter the width.
            int height = this.reversed ? this.indent3 : this.availableWidth - getTotalWidth();

            this.frame.setHeight(height);
            attach(this.frame);
        }

        // Pending content is written into the frame only when the caller passes no content of its
        // own; a non-null argument skips this, even for a frame that already exists.
        if (getPendingContent() != null && pendingContent == null)
            writeLayout(this.frame, getPendingContent(), getPosition());

        return this.frame;
    }

    @Override
    public void setBorder(BorderRef content)
    {
        if (this.frame != null)
        {
            // Content that is not an Element2 is wrapped in a new group and added; it must be an
            // InlineElement, or the cast throws.
            Element2 e = TypeHelper.cast(content, Element2.class);
            if (e == null)
            {
                final ElementGroup group = new ElementGroup();
                group.addItem((InlineElement) content);
                group.updateMetrics();
                this.frame.addGroup(group);
            }
            else
            {
                if (e.getEntries() != null)
                {
                    Iterator iterator = e.getEntries().iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            // Each group entry is deepened by the measured spacing before the
                            // frame's content is replaced; entries that are not groups are left
                            // unchanged.
                            ElementGroup group = TypeHelper.cast((BorderRef) iterator.next(), ElementGroup.class);
                            if (group != null)
                                group.setDepth(group.getDepth()
                                    + getIndent2().getSpacingInfo().measure(false, this));
                        }
                    }
                    finally
                    {
                        // Runs even when the loop throws, and releases the iterator only if it
                        // supports disposal.
                        if (TypeHelper.isInstance(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }
                this.frame.replaceContent(e);
            }
        }
    }


    @Override
    public DeclarationValue getMarginLeft()
    {
        return getIndent2().getLeftValue();
    }


    @Override
    public DeclarationValue getMarginRight()
    {
        return getIndent2().getRightValue();
    }


    @Override
    public DeclarationValue getMarginTop()
    {
        return getIndent2().getTopValue();
    }

    /**
     * Stores the spacing of the given side
     * @param side the side
     * @param pending the pending
     */
    public void setSideValue(Side side, Spacing pending)
    {

        // Side.START selects the left spacing; any other side, null included, overwrites the right
        // spacing.
        if (Side.START == side) 
        {
            leftValue = pending;
        } 
        else 
        {
            rightValue = pending;
        }
    }

    /**
     * Marks the left or right spacing as missing when no spacing is pending
     * @param side the side
     * @param pending the pending spacing
     */
    public void markLeftMissing(Side side, Spacing pending)
    {
        // A non-null pending spacing leaves both flags unchanged.
        if (pending == null)
        {
            if (Side.START == side) 
            {
                leftMissing = true;
            } 
            else 
            {
                rightMissing = true;
            }
        }
    }

    /**
     * Marks the top or bottom spacing as missing when no spacing is pending
     * @param side the side
     * @param pending the pending spacing
     */
    public void markTopMissing(Side side, Spacing pending)
    {
        if (pending == null)
        {
            // Here START stands for the top side; any other side marks the bottom as missing.
            if (Side.START == side) 
            {
                topMissing = true;
            } 
            else 
            {
                bottomMissing = true;
            }
        }
    }
}
