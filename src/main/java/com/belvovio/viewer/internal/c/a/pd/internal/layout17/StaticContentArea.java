/*
 * Places static content into one of two target areas and measures how much height it takes. An
 * area built with section properties feeds a content block made for the section's region. An area
 * built for a footnote or before-float separator feeds the given separator sequence, and the
 * owning node's name picks which target each routing method uses. layoutStaticContent reads width
 * and height from the chosen target, stores them on the box, and runs a nested line-breaking pass
 * that gathers breakers from each child and sums the height used. When that pass records height
 * outside a separator, the result goes to a layout tracer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.SectionProps;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LayoutMarker;

/**
 * Static area box used for placing of static content.
 */
public class StaticContentArea extends LayoutBox {
    /**
     * Target for non-separator content; set only by the section-properties constructor and cleared
     * once layoutElement finishes.
     */
    private ContentBlock mainArea;
    /**
     * Target for separator content; set only by the separator constructor, so a separator node
     * name must go with that constructor.
     */
    private ContentSequence separatorArea;
    /**
     * Width taken from the target area in layoutStaticContent and returned as the available width.
     */
    private int extent = 0;
    private SectionProps sectionProps;

    /**
     * Holds the target area's height once layoutStaticContent runs, and -1 before that;
     * getPriority returns it.
     */
    private int position6;

    public StaticContentArea(ParentFrame frame, XslNode node, SectionProps sectionProps) {
        super(node);
        initFrame(frame);
        this.position6 = -1;
        this.sectionProps = sectionProps;
        // The block is keyed by the section's region id, so non-separator content routed by
        // attachToFrame lands in that region's block.
        mainArea = getLayoutFactory().createContentBlock(sectionProps.getRegionId());
    }

    public StaticContentArea(ParentFrame frame, XslNode node, ContentSequence separatorArea) {
        super(node);
        this.extent = 0;
        this.position6 = -1;
        initFrame(frame);
        this.separatorArea = separatorArea;
    }

    /**
     * This box is laid out only through layoutStaticContent and layoutElement, so a direct request
     * for breakers throws.
     */
    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext layoutContext, int i) {
        throw new InvalidOperationException2();
    }

    @Override
    public <T> void layoutElement(ElementIterator<T> iterator, LayoutContext layoutContext) {
        BoxLayoutHelper.layoutItems(this, iterator, layoutContext);
        // The box is completed before mainArea is dropped; after this, attachToFrame or selectArea
        // for a non-separator node has no target.
        completeLayout();
        mainArea = null;
    }

    /**
     * Routes by the owning node name: the two separator names send the item to separatorArea,
     * every other name to mainArea; the casts require a ContentSequence.
     */
    @Override
    public void attachToFrame(ContentItem seq) {
        if (StringHelper.equals(getInnerWidth().getName(), "xsl-footnote-separator")
                || StringHelper.equals(getInnerWidth().getName(), "xsl-before-float-separator")) {
            separatorArea.attachToFrame((ContentSequence) seq);
        } else {
            mainArea.addContent((ContentSequence) seq);
        }
    }

    /**
     * Uses the same name test as attachToFrame, so it returns the area that method writes to.
     */
    @Override
    public ContentItem selectArea(ContentItem segment) {
        if (StringHelper.equals(getInnerWidth().getName(), "xsl-footnote-separator")
                || StringHelper.equals(getInnerWidth().getName(), "xsl-before-float-separator")) {
            return separatorArea;
        } else {
            return mainArea;
        }
    }

    /**
     * Lays out the contents of this static area.
     * @param layoutContext layout context.
     */
    public void layoutStaticContent(LayoutContext layoutContext) {
        int frameWidth = 0;
        int frameHeight = 0;
        // The initial 9 is always replaced by one of the two branches below.
        int barrierId = 9;
        boolean separator = false;

        if (StringHelper.equals(getInnerWidth().getName(), "xsl-footnote-separator")
                || StringHelper.equals(getInnerWidth().getName(), "xsl-before-float-separator")) {
            frameWidth = separatorArea.getWidth();
            frameHeight = separatorArea.getHeight();
            // A separator whose area has zero height is laid out in separator mode, which also
            // skips tracing below.
            separator = frameHeight == 0;
            barrierId = 13;
        } else {
            frameWidth = mainArea.getWidth();
            frameHeight = mainArea.getHeight();
            // Non-separator areas take their break class from the section's flow level, while
            // separators use the fixed class 13.
            barrierId = sectionProps.getFlowLevel();
        }
        // Width and height are stored before the pass starts, so getAvailableWidth and getPriority
        // report the target's size during layout.
        setAvailableWidth(frameWidth);
        setInnerWidth(frameHeight);

        // The pass gets the width for its line states and the barrier id as its break class.
        StaticContentLayoutPass pass = new StaticContentLayoutPass(this, frameWidth, barrierId);
        pass.layoutContent(frameHeight, separator, layoutContext);
        // Tracing needs recorded height, non-separator mode and section properties; separator
        // areas have no section properties, so they are never traced.
        if (pass.hasContent() && !separator && sectionProps != null) {
            String defaultFontName = getDocument().getSettings().getFontName();
            LayoutTracer tracer = Trace.create(getInnerWidth().getRoot().getFontFamily());
            // True when either the role or the kind equals 57.
            boolean falseValue = sectionProps.getRole() == 57
                    || sectionProps.getKind() == 57;
            tracer.layoutContent(this, sectionProps.getFlowId(), defaultFontName, pass.getHeightUsed(), falseValue, true, getInnerWidth().getFlags());
        }
    }

    /**
     * Returns the owner box cast to XslNode; its name drives every separator check in this class.
     */
    public XslNode getInnerWidth() {
        return (XslNode) this.ownerBox;
    }

    @Override
    public int getAvailableWidth() {
        return this.extent;
    }

    @Override
    public void setAvailableWidth(int extent) {
        this.extent = extent;
    }

    @Override
    public int getPriority() {
        return this.position6;
    }

    /**
     * Private, so only layoutStaticContent changes the value getPriority reports.
     */
    private void setInnerWidth(int innerWidth) {
        this.position6 = innerWidth;
    }

    @Override
    public SizeMode getWidthMode() {
        return SizeMode.AUTO;
    }

    @Override
    public SizeMode getBottomMode() {
        return SizeMode.AUTO;
    }

    @Override
    public SizeMode getHeightMode() {
        return SizeMode.AUTO;
    }

    /**
     * Implements layout process by line breaking.
     */
    private static class StaticContentLayoutPass extends LineBreaker2 {
        /**
         * Parent static area.
         */
        private StaticContentArea owner;
        /**
         * Break class returned by getBreakClass.
         */
        private int level;
        /**
         * Height used so far: RegionCallback sets it from a line while it is still zero, and
         * layoutBreak adds to it; zero means no content was recorded.
         */
        private int usedHeight = 0;
        /**
         * Width of area.
         */
        private int pageNumber;

        /**
         * Despite its name, pageNumber stores the area width, which createLineState copies into
         * each line state.
         */
        public StaticContentLayoutPass(StaticContentArea staticContentArea, int width, int barrierId) {
            this.owner = staticContentArea;
            this.pageNumber = width;
            this.level = barrierId;
        }

        @Override
        protected void traceBreakers(GenericList<FlowItem> breakers) {
            String areaName = owner.getInnerWidth().getName();
            String id = ((XslBlock) owner.getLayoutTree().getRoot()).getId();
            // Example: area name "region-a" with root block id "r1" gives the trace label
            // "region-a-r1"; a null or empty id leaves the name as is.
            if (id != null && id.length() > 0) {
                areaName = StringHelper.concat(areaName, StringHelper.concat(new String[]{"-", id}));
            }
            BreakerTrace.trace(breakers, "static-content", areaName);
        }

        /**
         * Static content is never split across breaks.
         */
        @Override
        protected boolean isSplittable() {
            return false;
        }

        /**
         * Checks that any content was layouted in this area.
         *
         * @return <c>true</c> if content layouted; otherwise <c>false</c>.
         */
        public boolean hasContent() {
            return (this.usedHeight != 0);
        }

        /**
         * Gets height used by area.
         *
         * @return used height.
         */
        public int getHeightUsed() {
            return this.usedHeight;
        }

        /**
         * Each call returns a new listener bound to this pass, so the first-line height lands in
         * this pass's usedHeight.
         */
        @Override
        protected OptimalLineBreaker.LineListener getBlockInfo() {
            return new RegionCallback(this);
        }

        @Override
        protected Box getFirstClass() {
            return this.owner;
        }

        @Override
        protected LayoutContext createLineState(LayoutContext layoutContext) {
            LayoutContext layoutContext1 = super.createLineState(layoutContext);

            // Pass the area width on to the line state.
            layoutContext1.setPageNumber(this.pageNumber);

            return layoutContext1;
        }

        /**
         * Pulls children from the owner with nextChild until it returns null, passing
         * segmentStructure unchanged to each child.
         */
        @Override
        protected GenericList<FlowItem> createBreakers(LayoutContext layoutContext, int segmentStructure) {
            Box kid = null;
            LayoutContext context;
            GenericList<FlowItem> kidBreakers = null;
            GenericList<FlowItem> result = new GenericList<FlowItem>();

            // Starting layout for whole the area then.
            while ((kid = owner.nextChild()) != null) {
                // Each child gets its own context derived from the caller's, carrying over style,
                // page number (the area width here) and border.
                context = new LayoutContext(0, layoutContext);
                context.setStyle(layoutContext.getStyle());
                context.setPageNumber(layoutContext.getPageNumber());
                context.setBorder(layoutContext.getBorder());
                kidBreakers = null;
                // Marker children are still laid out when non-empty; only their breakers are
                // dropped below.
                boolean hiddenMarker = TypeHelper.isInstance(kid, LayoutMarker.class);
                // Empty children produce no breakers and add nothing.
                if (!kid.isEmpty()) {
                    kidBreakers = kid.layoutContent(context, segmentStructure);
                }

                // Adding entire kid breakers to area.
                // Breakers of hidden marker kids are not added.
                if (kidBreakers != null && !hiddenMarker) {
                    owner.copyFragments(kidBreakers, result);
                }
            }

            // Filter the collected breakers.
            BreakerFilter.filter(result);

            // Mark the area as flowing.
            this.owner.setFlowing(true);
            return result;
        }

        @Override
        protected int getBreakClass() {
            return this.level;
        }

        /**
         * Lines remain while the owner still has children.
         */
        @Override
        protected boolean hasMoreLines() {
            // Indicates that kids exists.
            return (!this.owner.isEmpty());
        }

        /**
         * Emitted elements go straight into the owner box.
         */
        @Override
        protected <T> void emitElement(ElementIterator<T> iterator, LayoutContext layoutContext) {
            BoxLayoutHelper.layoutItems(owner, iterator, layoutContext);
        }

        @Override
        protected void layoutSegment(OptimalLineBreaker optimalLineBreaker, SegmentSpec segmentSpec) {
            // Nothing to do.
        }

        /**
         * Adds this break's height to usedHeight, then repeats the break with a limit of one.
         */
        @Override
        protected void layoutBreak(OptimalLineBreaker optimalLineBreaker, int width,
                                   BreakList nodesWithBreaks, BreakList thrownBack) {
            // Height counts only when width exceeds 1: lineWidth minus the first result's computed
            // stretch. Example: lineWidth 500 and stretch 20 add 480.
            if (width > 1) {
                // Accumulate the height used by the first result.
                SegmentSpec segment = (SegmentSpec) optimalLineBreaker.getResults().get_Item(0);
                int stretchSize = FragmentUtils.computeStretch(thrownBack, thrownBack.minSize, segment.getStretch());
                this.usedHeight += optimalLineBreaker.lineWidth - stretchSize;
            }

            // Lay out the break again with a limit of one.
            optimalLineBreaker.clearResults();
            // Results are cleared first, so the repeat with a limit of one starts with no earlier
            // segments.
            this.layoutBreakNoLimit(optimalLineBreaker, 1, nodesWithBreaks, thrownBack);
        }

        @Override
        protected Box getLastClass() {
            return null;
        }

        /**
         * Line listener that records a reported line width as the used height while none is
         * recorded yet.
         */
        private static class RegionCallback implements OptimalLineBreaker.LineListener {
            private StaticContentLayoutPass owner;

            public RegionCallback(StaticContentLayoutPass owner) {
                this.owner = owner;
            }

            @Override
            public void onLine(int size, int lineWidth, ConverterPolicy policy) {
                // Only a line reported while usedHeight is zero counts; later lines leave it
                // alone, and further height comes from layoutBreak.
                if (this.owner.usedHeight == 0) {
                    this.owner.usedHeight = lineWidth;
                }
            }
        }
    }
}
