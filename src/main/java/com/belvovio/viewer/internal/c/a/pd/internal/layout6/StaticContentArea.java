package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.areatree.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BlockFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ElementProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;

/**
 Layout area for static content and for footnote and float separators.
 */
public class StaticContentArea extends ContainerBox {
    private Region footnoteArea;
    private Element2 floatSeparatorArea;
    private BlockFormat blockProperties;
    /**
     * Stays 0 until layout stores the start position; read back through getIndent.
     */
    private int height = 0;
    /**
     * Stays -1 until layout stores the end position, so getNextLevel returns -1 before the first
     * layout.
     */
    private int verticalPosition = -1;

    /**
     Creates a new instance of the class for the specified node properties,
     layout context and block formatting properties.

     @param properties Node properties.
     @param context Layout context.
     @param blockProperties Block formatting properties.
     */
    public StaticContentArea(NodeProperties properties, LayoutContext context,
                             BlockFormat blockProperties) {
        super(context);
        setProperties(properties);
        this.blockProperties = blockProperties;

        // Only this constructor sets blockProperties and footnoteArea; the float separator
        // constructor leaves both null.
        footnoteArea = getRegionTree().findRegion(this.blockProperties.getRegionName());
    }

    /**
     Creates a new instance of the class for the specified node properties,
     layout context and element representing the float separator.

     @param properties Node properties.
     @param context Layout context.
     @param floatSeparator Separator.
     */
    public StaticContentArea(NodeProperties properties, LayoutContext context,
                             Element2 floatSeparator) {
        super(context);
        setProperties(properties);
        // Only the separator roles read floatSeparatorArea; footnoteArea and blockProperties stay
        // null here.
        floatSeparatorArea = floatSeparator;
    }

    /**
     Not supported for static content.

     @param layoutState Layout state.
     @param lengthLimit Length limit.

     @exception InvalidOperationException2 Always.
     */
    @Override
    public GenericList<LayoutItem> collectLines(LayoutState layoutState,
                                                int lengthLimit) {
        // Lines of static content are gathered by ContentPass.createItems, never through this
        // method.
        throw new InvalidOperationException2();
    }

    /**
     Lays out the items of the enumerator, flushes the content and releases the region.

     @param <T> Dynamic type of the enumerator.
     @param enumerator Enumerator of layout nodes.
     @param layoutState Layout state.
     */
    @Override
    public <T> void applyProperty(ElementEnumerator<T> enumerator,
                                  LayoutState layoutState) {
        LayoutHelper.layoutItems(this, enumerator, layoutState);
        // Content is flushed while the region is still held.
        flushContent();
        // From here on the footnote-role paths of addChild, getChild and layout find footnoteArea
        // null.
        footnoteArea = null;
    }

    /**
     Adds a child element to the footnote area or the float separator depending on the role
     of this static content area.

     @param element Child element.
     */
    @Override
    public void addChild(BorderRef element) {
        // The same role test appears in getChild and layout; all three must agree, or children are
        // added to one area and read from the other. The element must be an Element2 or the cast
        // throws.
        if (StringHelper.isEqual(getIndent2().getRole(), "xsl-footnote-separator")
                || StringHelper.isEqual(getIndent2().getRole(), "xsl-before-float-separator"))
            floatSeparatorArea.addChild((Element2) element);
        else
            footnoteArea.addChild((Element2) element);
    }

    /**
     Returns the float separator or the footnote area depending on the role
     of this static content area.

     @param layoutState Unused.
     @return The float separator or the footnote area.
     */
    @Override
    public BorderRef getChild(BorderRef layoutState) {
        // The argument is not read.
        if (StringHelper.isEqual(getIndent2().getRole(), "xsl-footnote-separator")
                || StringHelper.isEqual(getIndent2().getRole(), "xsl-before-float-separator"))
            return floatSeparatorArea;

        return footnoteArea;
    }

    /**
     Starts the layout of the static content.

     @param layoutState Layout state.
     */
    public void layout(LayoutState layoutState) {
        int position = 0;
        int endPosition = 0;
        int offset = 9;
        boolean needPaint = false;

        if (StringHelper.isEqual(getIndent2().getRole(), "xsl-footnote-separator")
                || StringHelper.isEqual(getIndent2().getRole(), "xsl-before-float-separator")) {
            position = floatSeparatorArea.getStartPosition();
            endPosition = floatSeparatorArea.getEndPosition();

            // An end position of 0 turns on painting, and painting also suppresses the overflow
            // report below.
            if (endPosition == 0)
                needPaint = true;

            offset = 13;
        } else {
            position = footnoteArea.getStartPosition();
            endPosition = footnoteArea.getEndPosition();
            offset = blockProperties.getLevelValue();
        }

        // Both values are stored before the pass runs, so getIndent and getNextLevel return them
        // during layout.
        setIndentValue(position);
        setIndent(endPosition);

        // The pass uses the start position as the available width of its context and returns the
        // offset from getMode.
        ContentPass pass = new ContentPass(this, position, offset);
        pass.layout(endPosition, needPaint, layoutState);

        if (pass.hasOverflow() && needPaint == false && blockProperties != null) {
            String pageName = getProperties().getPageSequence().getPageLayout().getPageName();
            OverflowReporter reporter = SystemArray.createReporter(getIndent2().getPage().getBounds());

            // Break code 42 gives sides false and float true, 57 gives both true, and any other
            // code gives sides true and float false.
            boolean calculateSides = blockProperties.getBreakCode() != 42;
            boolean calculateForFloat = (blockProperties.getBreakCode() == 57)
                    || (blockProperties.getBreakCode() == 42);

            reporter.regionOverflow(this, blockProperties.getOffset(), pageName,
                    pass.getOverflowLength(), calculateForFloat, calculateSides, getIndent2().isDebug());
        }
    }

    /**
     Layout context of the region.
     */
    LayoutContext getIndent2() {
        // The context passed to the constructor must be a LayoutContext, or this cast throws.
        return (LayoutContext) context;
    }

    @Override
    public int getIndent() {
        return this.height;
    }

    @Override
    protected void setIndentValue(int value) {
        this.height = value;
    }

    @Override
    public int getNextLevel() {
        return this.verticalPosition;
    }

    private void setIndent(int value) {
        this.verticalPosition = value;
    }

    @Override
    public PathNode getLeftMode() {
        return PathNode.NONE;
    }

    @Override
    public PathNode getTopMode() {
        return PathNode.NONE;
    }

    @Override
    public PathNode getRightMode() {
        return PathNode.NONE;
    }

    private static class ContentPass extends LayoutEngine {
        private StaticContentArea owner;
        private int height;
        private int availableWidth;
        private int overflowLength = 0;

        public ContentPass(StaticContentArea owner, int height,
                           int availableWidth) {
            this.owner = owner;
            this.height = height;
            this.availableWidth = availableWidth;
        }

        @Override
        protected void dumpBreakers(GenericList<LayoutItem> breakers) {
            String name = owner.getIndent2().getRole();
            String contentRole = ((ElementProperties) (owner.getParent().getElement())).getName();

            // The element name is appended only when it is non-empty, for example
            // "xsl-footnote-separator" and "x" give "xsl-footnote-separator-x".
            if (contentRole != null && contentRole.length() > 0)
                name = StringHelper.concat(name, StringHelper.join(new String[]{"-", contentRole}));

            LayoutLabels.addLabel(breakers, "static-content", name);
        }

        @Override
        protected boolean canSplit() {
            return false;
        }

        public boolean hasOverflow() {
            // Both onLine and placeBreaker write this value, so one reported line with a nonzero
            // end is enough to count as overflow.
            return overflowLength != 0;
        }

        public int getOverflowLength() {
            return overflowLength;
        }

        @Override
        protected LineBreaker.LineListener getColumnSettings() {
            return new LineBreakListener(this);
        }

        @Override
        protected LayoutNode getEndNode() {
            return null;
        }

        @Override
        protected LayoutNode getStartNode() {
            return owner;
        }

        @Override
        protected void placeBreaker(LineBreaker _lineBreaker, int lineCount,
                                    LineItem from, LineItem to) {
            // With more than one line, the part past the first result counts as overflow.
            if (lineCount > 1) {
                // The result is measured against the first break result. For example, a vertical
                // position of 500 and a measured end of 320 add 180. The value accumulates over
                // calls.
                BreakResult item = (BreakResult) _lineBreaker.getResults().get_Item(0);
                int end = ElementLists.measureSegment(to, to.skipCount,
                        item.getRatio());
                overflowLength += _lineBreaker.verticalPosition - end;
            }

            // The results are cleared and then placed again with a count of 1, so only one line is
            // ever placed.
            _lineBreaker.clearResults();
            placeBreakers(_lineBreaker, 1, from, to);
        }

        @Override
        protected boolean hasMore() {
            return !owner.isComplete();
        }

        @Override
        protected void layoutItem(LineBreaker lineBreaker, BreakResult item) {
        }

        @Override
        protected <T> void layoutInto(ElementEnumerator<T> enumerator,
                                      LayoutState layoutState) {
            LayoutHelper.layoutItems(owner, enumerator, layoutState);
        }

        @Override
        protected LayoutState createContext(LayoutState parent) {
            LayoutState ls = super.createContext(parent);
            ls.setAvailableWidth(height);
            return ls;
        }

        @Override
        protected int getMode() {
            return availableWidth;
        }

        @Override
        protected GenericList<LayoutItem> createItems(LayoutState layoutState,
                                                      int length) {
            GenericList<LayoutItem> items = new GenericList<LayoutItem>();
            LayoutNode child;

            while ((child = owner.nextChild()) != null) {
                // Each child gets a fresh state that copies the vertical position, width and start
                // height, so children do not affect each other's state.
                LayoutState childState = new LayoutState(0, layoutState);
                childState.setVerticalPosition(layoutState.getVerticalPosition());
                childState.setAvailableWidth(layoutState.getAvailableWidth());
                childState.setStartHeight(layoutState.getStartHeight());
                GenericList<LayoutItem> childItems = null;
                // Lines of a marker are still collected, which advances it, but they are never
                // added to the items.
                boolean isMarker = (child instanceof LineMarker);

                if (child.isComplete() == false)
                    childItems = child.collectLines(childState, length);

                if (childItems != null && !isMarker)
                    owner.appendItems(childItems, items);
            }

            // Items are sorted only once every child is drained.
            ItemSorter.sort(items);
            owner.setSkipped(true);
            return items;
        }

        private static class LineBreakListener implements LineBreaker.LineListener {
            private ContentPass owner;

            LineBreakListener(ContentPass owner) {
                this.owner = owner;
            }

            // Remembers the end of the first reported line.
            public void onLine(int start, int end, BorderStyle grid) {
                // Only the first nonzero line end is kept; later lines leave it unchanged.
                if (owner.overflowLength == 0)
                    owner.overflowLength = end;
            }
        }
    }
}
