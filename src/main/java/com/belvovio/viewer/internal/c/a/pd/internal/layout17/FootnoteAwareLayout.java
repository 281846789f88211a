/*
 * Breaks a document's content into lines page by page, adding hooks to LineBreaker2 that lay out
 * floats attached to broken lines, build separator areas from named regions and start new pages
 * according to break codes. A BlockBreaker from the context's box factory does the line breaking.
 * createBreakers and createRestrictedBreakers take line lists from it, lay out the before- and
 * after-floats, and build the separators whose heights go into classBefore and classAfter.
 * computeBreakPosition and onBreakAdded share the firstPage and pageStarted flags, so no break
 * code is applied on the first page and each page is started on lineLayout once. keepTogether is
 * set by break codes 5 and 95 and passed to every startPage call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentBody;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.FrameState;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.Region;

/**
 * Every page, region and transform-state lookup goes through the one DocumentLayout given at
 * construction.
 */
public class FootnoteAwareLayout extends LineBreaker2 {
    /**
     * Line listener given to the optimal line breakers. For each reported line it converts the
     * children of item 58 of that page's content, starting at the reported offset.
     */
    private static class LayoutCallback implements OptimalLineBreaker.LineListener {
        private FootnoteAwareLayout layout;

        public LayoutCallback(FootnoteAwareLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onLine(int breakCount, int offsetIndex, ConverterPolicy flowBreaker) {
            PageState pageState = layout.lineLayout.lookupState(false, breakCount, LineWidths.DEFAULT_MODE);
            FoNode cls = (FoNode) pageState.getContent().getItem(58);
            LineConverter converter = LineConverterFactory.create(cls.getStyle().getLanguage());
            // Forced expansion is requested when either dimension equals 57; width 57 with height
            // 120 still gives true.
            boolean needForceExpand = cls.getWidth() == 57 || cls.getHeight() == 57;
            converter.convert(this, cls.getChildren(), pageState.getLine().getPosition(), offsetIndex, needForceExpand, true,
                              cls.getAlignment());
        }
    }

    private DocumentLayout context;
    /**
     * Stays true until computeBreakPosition or onBreakAdded first runs, so the first page opens
     * without a break code applied.
     */
    private boolean firstPage = true;
    /**
     * Set when a page was already started on lineLayout, so that onBreakAdded skips starting it
     * again; onBreakAdded clears it.
     */
    private boolean pageStarted;
    /**
     * Set only for break flags 5 with break code 48. It sends every layoutBreak through
     * handleBreakCodeLayout and selects DecoyBlock there.
     */
    private boolean suppressBreaks;
    private LineWidths lineLayout;
    private ContentSequence footnoteArea = null;
    private ContentSequence floatSeparatorArea = null;
    /**
     * Set true by break code 5 and false by 95, then passed to each startPage call.
     */
    private boolean keepTogether;
    private BlockBreaker breaker = null;
    /**
     * A renderer that is not null means its separator was built, and emitElement then rebuilds it.
     */
    private StaticContentArea footnoteRenderer = null;
    private StaticContentArea floatSeparatorRenderer = null;

    public FootnoteAwareLayout(DocumentLayout context) {
        this.context = context;
        lineLayout = context.getLineWidths();
        // The breaker kind comes from the formatting settings; this one breaker serves the
        // object's whole lifetime.
        breaker = context.getBoxFactory()
                         .createBreaker(context, context.getFormatting().getBreakerKind());
    }

    @Override
    protected void resetLineState(LayoutContext layoutTag) {
        // A reset line resumes at the layout state's start offset.
        layoutTag.setLineEnd(context.getTransformState().getLayoutState().getStartOffset());
    }

    @Override
    protected Box getFirstClass() {
        return context;
    }

    @Override
    protected LineWidths getFloatInfo() {
        return context.getLineWidths();
    }

    public void layoutFrom(int pos, LayoutContext tag) {
        layoutFrom(pos, false, tag);
    }

    @Override
    protected OptimalLineBreaker.LineListener getBlockInfo() {
        return new LayoutCallback(this);
    }

    /**
     * Non-zero break flags replace the incoming code, and suppressBreaks is recomputed on every
     * call. For example, flags 5 with break code 48 return 5 and set it, flags 5 with code 12
     * return 5 and leave it false, and flags 0 return breakCode unchanged.
     */
    @Override
    protected int adjustPosition(LayoutContext layoutTag, int breakCode) {
        suppressBreaks = false;
        if (layoutTag.getBreakFlags() != 0) {
            breakCode = layoutTag.getBreakFlags();
            suppressBreaks = layoutTag.getBreakFlags() == 5 && layoutTag.getBreakCode() == 48;
        }
        return breakCode;
    }

    @Override
    protected int computeNextPosition(LayoutContext layoutTag, int pos) {
        // Goes through computeBreakPosition without a position map, box or list, so page-start
        // handling still runs.
        return computeBreakPosition(layoutTag, pos, null, null, null);
    }

    @Override
    protected int computeBreakPosition(LayoutContext layoutTag, int breakCode, LayoutElement positionMap, Box cls,
                                       GenericList<FlowItem> breakList) {
        // Every call but the first applies the pending code first; setting pageStarted then stops
        // the following onBreakAdded from starting this page a second time.
        if (!firstPage) {
            handleBreakCode(breakCode);
        }
        firstPage = false;
        pageStarted = true;
        lineLayout.startPage(context.getCurrentPage(), context.getTransformState().getLayoutState().getPageNumber(),
            keepTogether);
        return super.computeBreakPosition(layoutTag, breakCode, positionMap, cls, breakList);
    }

    // Lays out the floats attached to the given flow items; bAfter[0] reports whether after-floats were found.
    private boolean layoutFootnotes(GenericList<FlowItem> breakList, LayoutContext styleList,
                                                                        boolean[] bAfter) {
        // Starts false, so a null or empty list reports no floats on either side.
        boolean bBefore = false;
        bAfter[0] = false;
        if (breakList != null) {
            for (BoxList itor = new ListEnumerator<FlowItem>(breakList);
                 itor.hasNext();) {
                FlowItem spi = (FlowItem) itor.next();
                FlowContent bi = spi.getGlyphIndexInfo();
                FloatMarker fm = TypeHelper.cast(bi, FloatMarker.class);
                // Only items whose glyph info is a FloatMarker are used; the cast result is read
                // only after this check.
                if (TypeHelper.<FloatMarker> isInstance(bi, FloatMarker.class)) {
                    if (fm.hasBeforeFloats()) {
                        bBefore = true;
                        // Each side gets its own copy of the context with a fresh line end built
                        // from label 58, so before-floats do not move the line end used for
                        // after-floats.
                        LayoutContext st2 = new LayoutContext(styleList);
                        st2.setState(styleList.getState());
                        st2.setLineEnd(
                            context.getTransformState().createLabel(58).build());

                        GenericList bfloats = fm.getBeforeFloats();
                        for (BoxList it2 = new ListEnumerator<BeforeFloat>(bfloats);
                             it2.hasNext();) {
                            BeforeFloat ftb = (BeforeFloat) it2.next();
                            // Each float is attached to the shared breaker and prepared before
                            // layout. Before-float results go back to the marker through add,
                            // after-float results through append.
                            ftb.attach(breaker);
                            ftb.prepare();
                            fm.add(ftb.layout(st2, breakMode));
                        }

                    }
                    // This is checked independently of before-floats, so one marker can set both
                    // flags.
                    if (fm.hasAfterFloats()) {
                        bAfter[0] = true;
                        LayoutContext st3 = new LayoutContext(styleList);
                        st3.setState(styleList.getState());
                        st3.setLineEnd(
                            context.getTransformState().createLabel(58).build());

                        GenericList afloats = fm.getAfterFloats();
                        for (BoxList it3 = new ListEnumerator<AfterFloat>(afloats);
                             it3.hasNext();) {
                            AfterFloat fta = (AfterFloat) it3.next();
                            fta.attach(breaker);
                            fta.prepare();
                            fm.append(fta.layout(st3, breakMode));
                        }
                    }
                }
            }
        }
        return bBefore;
    }

    /**
     * Runs only when the formatting defines the region. It then lays out a one-label sequence with
     * no context and stores its converted height in classBefore; when the region is missing, the
     * earlier area and classBefore are kept.
     */
    private void createFootnoteSeparator() {
        Region mr = context.getFormatting().findRegion("xsl-footnote-separator");
        if (mr != null) {
            footnoteArea = new ContentSequence();

            footnoteArea.append(
                context.getTransformState()
                       .createLabel(58)
                       .build());
            footnoteRenderer = context.getBoxFactory().createStaticArea(context, mr, footnoteArea);
            footnoteRenderer.layoutStaticContent((LayoutContext) null);
            classBefore = LengthConverter.convert(footnoteArea.getHeight());
        }
    }

    /**
     * Does nothing unless after-floats were found and the region exists; in that case the
     * converted height goes into classAfter.
     */
    private void createFloatSeparator(boolean needsSeparator) {
        if (needsSeparator) {
            Region mr = context.getFormatting().findRegion("xsl-before-float-separator");
            if (mr != null) {
                floatSeparatorArea = new ContentSequence();

                floatSeparatorArea.append(
                    context.getTransformState()
                           .createLabel(58)
                           .build());
                floatSeparatorRenderer =
                    context.getBoxFactory().createStaticArea(context, mr, floatSeparatorArea);
                floatSeparatorRenderer.layoutStaticContent((LayoutContext) null);
                classAfter = LengthConverter.convert(floatSeparatorArea.getHeight());
            }
        }
    }

    @Override
    protected GenericList<FlowItem> createBreakers(LayoutContext styleList, int bi) {
        GenericList breakList = null;
        // Polls until the breaker returns a list or reports done, so the result can be null, which
        // layoutFootnotes treats as no floats.
        while (!breaker.isDone() && breakList == null) {
            breakList = breaker.breakLines(styleList, bi);
        }
        boolean[] bAfter = {false};
        boolean bBefore = layoutFootnotes(breakList, styleList, bAfter);
        if (bBefore) {
            createFootnoteSeparator();
        }
        createFloatSeparator(bAfter[0]);
        return breakList;
    }

    @Override
    protected GenericList<FlowItem> createRestrictedBreakers(LayoutContext styleList, int bi,
                                                             LayoutElement positionMap, Box fi) {
        GenericList breakList = null;
        // Unlike createBreakers, breakLinesFrom runs at least once even when the breaker is
        // already done.
        do {
            breakList = breaker.breakLinesFrom(styleList, bi, positionMap, fi);
        } while (!breaker.isDone() && breakList == null);
        boolean[] bAfter = {false};
        boolean bBefore = layoutFootnotes(breakList, styleList, bAfter);
        if (bBefore) {
            createFootnoteSeparator();
        }
        createFloatSeparator(bAfter[0]);
        return breakList;
    }

    @Override
    protected int getBreakClass() {
        return context.getPageState().getContent().getItem(58).getIndex();
    }

    @Override
    protected boolean hasMoreLines() {
        return !breaker.isDone();
    }

    /**
     * Rebuilds each separator built earlier, this time laying out its static content with the
     * given context instead of null, before the breaker lays out the elements.
     */
    @Override
    protected <T> void emitElement(ElementIterator<T> rle, LayoutContext tag) {
        if (footnoteRenderer != null) {
            Region mr = context.getFormatting().findRegion("xsl-footnote-separator");
            footnoteArea = new ContentSequence();
            footnoteArea.append(
                context.getTransformState()
                       .createLabel(58)
                       .build());
            footnoteRenderer = context.getBoxFactory().createStaticArea(context, mr, footnoteArea);
            footnoteRenderer.layoutStaticContent(tag);
        }
        if (floatSeparatorRenderer != null) {
            Region mr = context.getFormatting().findRegion("xsl-before-float-separator");
            floatSeparatorArea = new ContentSequence();
            floatSeparatorArea.append(
                context.getTransformState()
                       .createLabel(58)
                       .build());
            floatSeparatorRenderer =
                context.getBoxFactory().createStaticArea(context, mr, floatSeparatorArea);
            floatSeparatorRenderer.layoutStaticContent(tag);
        }
        breaker.layoutElements(rle, tag);
    }

    /**
     * Suppressed breaks always use handleBreakCodeLayout. Otherwise unlimited layout runs while
     * lines remain or footnote splitting is off, so only the last batch with splitting on reaches
     * handleBreakCodeLayout.
     */
    @Override
    protected void layoutBreak(OptimalLineBreaker spi, int reformTag, LineBreaker2.BreakList callback,
                               LineBreaker2.BreakList glyphInfo) {
        if (suppressBreaks) {
            handleBreakCodeLayout(spi, reformTag, callback, glyphInfo);
        } else {
            boolean isFootnoteSplit = context.getFormatting().isFootnoteSplit();
            if (hasMoreLines() || !isFootnoteSplit) {
                layoutBreakNoLimit(spi, reformTag, callback, glyphInfo);
            } else {
                handleBreakCodeLayout(spi, reformTag, callback, glyphInfo);
            }
        }
    }

    /**
     * Lays out the results before the page start without limit, then breaks the rest again on a
     * new breaker. If that run passes the note area's top, the range from the page start is laid
     * out and a new page begins.
     */
    private void handleBreakCodeLayout(OptimalLineBreaker spi, int breakTag, LineBreaker2.BreakList callback,
                                       LineBreaker2.BreakList glyphInfo) {
        int offsetIndex = 0;
        // A count of zero means nothing is laid out early, and re-breaking starts at offset 0.
        int breakCount = lineLayout.findPageStart(breakTag);
        if (breakCount > 0) {
            layoutBreakNoLimit(spi, breakCount, callback, glyphInfo);
            // Re-breaking starts after the last laid-out result; if result breakCount-1 has index
            // 6, it starts at 7, and then code 104 is applied.
            int pos = ((LineBreaker2.SegmentSpec) spi.getResults().get_Item(breakCount - 1)).getIndex();
            offsetIndex = pos + 1;
            if (offsetIndex > 0) {
                handleBreakCode(104);
            }
        }
        pageStarted = true;
        int pageNumber = context.getCurrentPage();
        lineLayout.startPage(pageNumber, context.getTransformState().getLayoutState().getPageNumber(), keepTogether);
        glyphInfo.startIndex = offsetIndex;
        OptimalLineBreaker breaker;
        if (suppressBreaks) {
            breaker = new DecoyBlock(getFirstClass(), getFloatInfo(), getBlockInfo(),
                                     breakMode,  73,  classBefore,  classAfter,
                                     isSplittable(),
                                     context.getTransformState().getNoteState().getBorder());
        } else {
            // The border width is read before moveToPage and then copied onto this page's frame.
            FrameState border = lineLayout.getState(false, pageNumber).getLine().getFrame();

            moveToPage(pageNumber);
            lineLayout.getState(false, pageNumber)
                      .getLine()
                      .getFrame()
                      .getBorders()
                      .setWidth(border.getBorders().getWidth());
            // Keeps the previous breaker's leading and trailing flows and uses the separator
            // heights as its before and after space.
            breaker = new OptimalLineBreaker(getFirstClass(), getFloatInfo(), getBlockInfo(),
                                             spi.getLeadingFlows(), spi.getTrailingFlows(), classBefore,
                                             classAfter, isSplittable(), false, false);
        }
        int limit = breaker.layoutBreak(glyphInfo, offsetIndex, 1.0,
                                        true, LineBreaker.cache);

        // Fits when the limit is at most the top of the note bounds: 480 against 500 fits, 520
        // does not.
        boolean fitOnPage = limit <= context.getTransformState().getNoteState().getArea().getBounds().getTop();
        if (!suppressBreaks) {
            if (!fitOnPage) {
                // Past the bottom, the range from the page start to breakTag is laid out, and a
                // newly created page becomes the line state; the re-broken run is not used.
                layoutBreakRange(spi, breakCount, breakTag - breakCount, callback, glyphInfo);
                moveToPage(pageNumber + 1);
                context.setLineState(context.createPage(true));
                return;
            }
            context.setLineState(lineLayout.getState(false, pageNumber));
        }
        layoutBreakNoLimit(breaker, limit, callback, glyphInfo);
    }

    private void moveToPage(int page) {
        int pageNr = context.getPageIndex(page);
        lineLayout.setPosition(pageNr);
    }

    /**
     * Throws when there is no current page. Unless a page was already started, it applies the code
     * (except before the first page) and starts one, then clears both flags.
     */
    @Override
    protected void onBreakAdded(LineBreaker2.BreakList breaks, int breakCode) {
        if (context.getPageState() == null) {
            throw new InvalidOperationException2("curPage must not be null");
        }
        if (!pageStarted) {
            if (!firstPage) {
                handleBreakCode(breakCode);
            }
            lineLayout.startPage(context.getCurrentPage(),
                context.getTransformState().getLayoutState().getPageNumber(), keepTogether);
        }
        pageStarted = false;
        firstPage = false;
    }

    @Override
    protected void onOverflow() {
        context.getTransformState().getCursor().reset();
    }

    @Override
    protected void layoutSegment(OptimalLineBreaker spi, LineBreaker2.SegmentSpec info) {
        // Each end-flow row is emitted whole; after the rows, the float separator area goes onto
        // the note trailer.
        if (info.tag <= info.spacing) {
            for (int i = info.tag; i <= info.spacing; i++) {
                GenericList flows = spi.getEndFlows(i);
                int start = 0;
                int length = flows.size() - 1;
                // length is an inclusive last index, so the iterator covers length + 1 items.
                BreakerFilter.applyRange(flows, start, length, -1);
                LayoutContext tag = new LayoutContext(0, null);
                FlowEmitter.emit(null, new FlowIterator<>(flows, start,
                    length + 1), tag);
            }
            context.getTransformState().getNoteState().getTrailer().append(floatSeparatorArea);
        }
        // The first start row begins at tabStop and the last ends at alignment. For example, order
        // 2, lineHeight 4, tabStop 3 and alignment 1 emit row 2 from 3, row 3 whole, and row 4 up
        // to index 1.
        if (info.order < info.lineHeight || info.tabStop <= info.alignment) {
            for (int i = info.order; i <= info.lineHeight; i++) {
                GenericList flows = spi.getStartFlows(i);
                int start = (i == info.order) ? info.tabStop : 0;
                int length = (i == info.lineHeight) ? info.alignment : flows.size() - 1;
                BreakerFilter.applyRange(flows, start, length, -1);
                LayoutContext tag = new LayoutContext(0, null);
                FlowEmitter.emit(null, new FlowIterator<>(flows, start,
                    length + 1), tag);
            }
            // Footnotes sit above the trailer and, when present, the footnote separator.
            ContentBody footnote = context.getTransformState().getNoteState().getBody();
            // For example, 700 - 120 - 30 = 550, and a separator 10 high lowers this to 540.
            int footTop = context.getTransformState().getNoteState().getHeight() -
                          footnote.getHeight() -
                          context.getTransformState().getNoteState().getTrailer().getHeight();
            if (footnoteArea != null) {
                footTop -= footnoteArea.getHeight();
            }
            footnote.setOffset(footTop);
            footnote.setFootnotes(footnoteArea);
        }
        // Runs for every segment, even one that emitted no flows.
        context.getTransformState().getLayoutState().flushPending();
    }

    @Override
    protected Box getLastClass() {
        return breaker;
    }

    @Override
    protected void traceBreakers(GenericList<FlowItem> breakList) {
        Trace.trace(breakList, "breaker", context.getOptions().getBreakerName());
    }

    private void handleBreakCode(int breakCode) {
        PageState pg = context.getPageState();
        // Code 5 forces the line and sets keepTogether, and 95 undoes both. Codes -1, 9, 28 and
        // 104 go on to the line-status check, and any other code may create pages before and
        // after.
        switch (breakCode) {
            case 5: {
                pg.getLine().setForced(true);
                keepTogether = true;
                return;
            }
            case 95: {
                pg.getLine().setForced(false);
                keepTogether = false;
                return;
            }
            case -1:
            case 9:
            case 28:
            case 104:
                break;
            default:
                // Both checks run, so one code can create two pages; on an even page with the
                // context disabled, 44 creates one before and one after.
                if (needsBreakBefore(breakCode)) {
                    context.createPage(true);
                }
                if (needsBreakAfter(breakCode)) {
                    context.createPage(false);
                }
                return;
        }
        LineState line = pg.getLine();
        // When item 58 has more than one child and the status count is 1, a new page starts with
        // its line forced; otherwise a closed status opens a page and an open one is closed.
        if (((FoNode) pg.getContent().getItem(58)).getChildCount() > 1 &&
            line.getStatus().getCount() == 1) {
            context.createPage(false).getLine().setForced(true);
        } else {
            if (!line.getStatus().isOpen()) {
                context.createPage(false);
            } else {
                line.getStatus().close();
            }
        }
    }

    // Break codes 44 and 100 are matched against the parity of the current page.
    private boolean needsBreakBefore(int breakCode) {
        // Applies only while the line context is disabled; page 3 breaks before for 100, page 4
        // for 44.
        if (breakCode != 104 && !context.getPageState().getLine().getContext().isEnabled()) {
            if (context.getCurrentPage() % 2 == 0) {
                return breakCode == 44;
            }
            return breakCode == 100;
        }
        return false;
    }

    private boolean needsBreakAfter(int breakCode) {
        // With the context disabled, every code breaks after. When it is enabled, 104 never does,
        // even pages need 100 and odd pages need 44, the opposite of needsBreakBefore.
        if (context.getPageState().getLine().getContext().isEnabled()) {
            if (breakCode == 104) {
                return false;
            }
            if (context.getCurrentPage() % 2 == 0) {
                return breakCode == 100;
            }
            return breakCode == 44;
        }
        return true;
    }
}
