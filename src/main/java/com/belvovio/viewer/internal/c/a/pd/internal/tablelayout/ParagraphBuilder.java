/*
 * Turns one page's extracted text blocks, images and table regions into a Page2 of sections,
 * headings and table sections. build() runs the steps in a fixed order. It first wraps the page's
 * table lines in TableBuilders, then gathers images, text blocks and list markers. Items inside
 * table regions are dropped, except blocks, which are dropped only when they overlap a table
 * region. Only then does it assemble the output, because assembly reads all of that shared state.
 * During assembly each text block takes the pending image fragments near it out of the shared
 * pendingItems list. The block then becomes a Section of text, link and image nodes, or a Heading
 * for LineBlock blocks. Tables and fragments no block claimed are written at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.SourcePage;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.FragmentComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.FieldCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.ImageExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextRunIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.FontAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Heading;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.LinkNode;
import com.belvovio.viewer.internal.c.a.pd.internal.docmodel.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.StyledNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

/**
 Assembles a paragraph-level layout from classified text runs and images within a page.
 */
public class ParagraphBuilder {
    /**
     * Minimum number of characters of context taken from the end of a line when deciding whether
     * the next line starts a new visual line.
     */
    private static final int CONTEXT_LENGTH_TAIL = 25;
    /**
     * Minimum number of characters of context taken from the start of the following line for the
     * same decision.
     */
    private static final int CONTEXT_LENGTH_HEAD = 10;

    private SourcePage page;
    private String pageTitle;
    /**
     * Image fragments not yet placed, kept in comparer order. classifyItems and flushPending
     * remove entries, so a fragment is written at most once.
     */
    private EventTargetList<TextFragment> pendingItems;
    private GenericList<LayoutBlock> resultBlocks;
    /**
     * Link fields outside table regions. buildParagraph and joinLinesIfNeeded match runs against
     * them to create LinkNode runs.
     */
    private GenericList<SubjectBlock> listMarkers;
    /**
     * Orders fragments by their bounds. collectPending and groupIntoRows both sort with it, and
     * classifyItems relies on that order when it stops early.
     */
    private FragmentComparer<TextFragment> comparer;
    private ImageExtractor blockClassifier;
    private FieldCollector lineClassifier;
    private TextExtractor blockSource;
    private final TextRunIndex regionSource;
    /**
     * One builder per table line on the page. Each one is written either before the first block
     * whose midline test it passes, or at the very end.
     */
    private final GenericList<TableBuilder> lineItems;

    /**
     * Only stores collaborators and creates empty working lists. No extraction happens until
     * build() is called.
     */
    public ParagraphBuilder(SourcePage page,
                            String pageTitle,
                            ImageExtractor blockClassifier,
                            FieldCollector lineClassifier,
                            TextExtractor blockSource,
                            TextRunIndex regionSource) {
        this.page = page;
        this.pageTitle = pageTitle;
        pendingItems = new EventTargetList<TextFragment>();
        resultBlocks = new GenericList<LayoutBlock>();
        listMarkers = new GenericList<SubjectBlock>();
        comparer = FragmentComparer.of(new BoundsComparator());
        this.blockClassifier = blockClassifier;
        this.lineClassifier = lineClassifier;
        this.blockSource = blockSource;
        this.regionSource = regionSource;
        lineItems = new GenericList<TableBuilder>();
    }

    /// Builds the structured layout for the current page.
    public final Page2 build() {
        // The order matters: listMarkers must be filled before assembleResult, because building
        // paragraphs looks runs up in it.
        buildLineItems();
        collectPending();
        collectBlocks();
        collectListMarkers();
        return assembleResult();
    }

    /**
     * Wraps every table line of this page in a TableBuilder bound to the page's document. It
     * returns the raw lines as well.
     */
    private GenericList<TextRunIndex.LineEntry> buildLineItems() {
        GenericList<TextRunIndex.LineEntry> textLines = regionSource.getLines(page.getPageNumber());
        for (TextRunIndex.LineEntry textLine : textLines) {
            lineItems.addItem(new TableBuilder(textLine, page.getDocument()));
        }
        return textLines;
    }

    /**
     * Returns a new Page2 each call. Blocks are visited in resultBlocks order, so tables and image
     * rows are interleaved with text in extraction order.
     */
    private Page2 assembleResult() {
        Page2 result = new Page2();
        // For each block, classifyItems removes the fragments it claims from pendingItems, so
        // later blocks never see them. Tables whose bottom lies above the block's midline are
        // emitted before the block. Fragments and tables left over are written after all blocks,
        // by flushPending and then addRemainingFragments.
        for (LayoutBlock b : resultBlocks) {
            ClassifiedGroups groups = classifyItems(b);
            addMatchingFragments(result, b);
            if (TypeHelper.isInstanceOf(b, LineBlock.class)) {
                buildListParagraph(groups, result, b);
            } else {
                buildParagraph(groups, result, b);
            }
        }
        flushPending(result);
        addRemainingFragments(result);

        return result;
    }

    /**
     * Result of classifyItems for one block. firstColumn and secondColumn hold fragments placed at
     * the block's edges. unassigned holds fragments anchored to a specific run. groups holds rows
     * of loose fragments near the block, which are written as their own sections.
     */
    private static class ClassifiedGroups {
        public GenericList<GenericList<TextFragment>> groups;
        public GenericList<TextFragment> firstColumn;
        public GenericList<TextFragment> secondColumn;
        public GenericList<TextFragment> unassigned;

        public ClassifiedGroups() {
            groups = new GenericList<GenericList<TextFragment>>();
            firstColumn = new GenericList<TextFragment>();
            secondColumn = new GenericList<TextFragment>();
            unassigned = new GenericList<TextFragment>();
        }
    }

    /**
     * Writes every table not yet built, each in its own Section, after all blocks and leftover
     * fragments.
     */
    private void addRemainingFragments(Page2 output) {
        for (TableBuilder table : lineItems) {
            if (!table.isBuilt()) {
                addLine(table, output);
            }
        }
    }

    /**
     * Writes the tables that are not yet built and whose bottom y is greater than the block's
     * vertical midline, just before the block's own content.
     */
    private void addMatchingFragments(Page2 output, LayoutBlock layoutBlock) {
        for (TableBuilder table : lineItems) {
            if (!table.isBuilt() && isUpperHalf(layoutBlock, table)) {
                addLine(table, output);
            }
        }
    }

    /**
     * Every table gets a fresh Section wrapper, so tables never share a section with text.
     */
    private void addLine(TableBuilder table, Page2 output) {
        Table tbl = table.build();
        Section sec = new Section();
        sec.addChild(tbl);
        output.addBlock(sec);
    }

    /**
     * Appends one ImageNode per fragment. The source comes from getText, the height from
     * getStartIndex and the alignment from getLength. The idx argument, 1 or 2 at the call sites,
     * is stored as the width.
     */
    private void addItems(IGenericList<TextFragment> items, BlockContainer textBlock, int idx) {
        for (TextFragment image : items) {
            ImageNode img = new ImageNode();
            img.setSource(image.getText());
            img.setWidth(idx);
            img.setHeight(image.getStartIndex());
            img.setAlignment(image.getLength());
            textBlock.getItems().addItem(img);
        }
    }

    /**
     * Each row group becomes its own Section, added to output before the block that owns it is
     * written.
     */
    private void addGroupedItems(Page2 output, GenericList<GenericList<TextFragment>> groups) {
        for (GenericList<TextFragment> gr : groups) {
            Section sec = new Section();
            output.addBlock(sec);
            for (TextFragment image : gr) {
                ImageNode img = new ImageNode();
                img.setSource(image.getText());
                img.setHeight(image.getStartIndex());
                img.setAlignment(image.getLength());
                sec.addChild(img);
            }
        }
    }

    /**
     * Writes the row groups first, then one Section for the block: first-column images, the text,
     * then second-column images. Text runs with the same format and the same link state are merged
     * into one node.
     */
    private void buildParagraph(ClassifiedGroups groups, Page2 output, LayoutBlock layoutBlock) {
        // Copy of the run-anchored fragments, so takeMatchingItem can remove them as they are
        // placed without touching groups.
        EventTargetList<TextFragment> unprocessed = new EventTargetList<TextFragment>();
        for (TextFragment f : groups.unassigned) {
            unprocessed.add(f);
        }
        Section sec = new Section();

        addGroupedItems(output, groups.groups);
        addItems(groups.firstColumn, sec, 1);

        TextBuilder currentText = new TextBuilder();
        FontAttributes currentAttributes = null;
        StyledNode currentNode = null;
        // currentText, currentAttributes and currentNode carry the open node across runs and
        // across lines. A node is closed only on a format or link change, an image, a line break
        // or the end of the block.
        for (int i = 0; i < layoutBlock.getLines().size(); i++) {
            GenericList<Paragraph> line = layoutBlock.getLines().get_Item(i);
            for (int j = 0; j < line.size(); j++) {
                TextFragment img = null;
                Paragraph run = line.get_Item(j);
                Ref<TextFragment> refImg = new Ref<TextFragment>(img);
                // Every fragment bound to this exact run object is taken, in list order. Any open
                // text node is closed so the image sits between text nodes instead of splitting
                // one node's text.
                while (takeMatchingItem(unprocessed, run, refImg)) {
                    img = refImg.get();
                    ImageNode imgNode = new ImageNode();
                    imgNode.setSource(img.getText());
                    imgNode.setHeight(img.getStartIndex());
                    imgNode.setAlignment(img.getLength());
                    sec.addChild(imgNode);
                    if (!ObjectHelper.referenceEquals(null, currentNode)) {
                        currentNode.setText(currentText.toString());
                        currentNode = null;
                        currentAttributes = null;
                        currentText = new TextBuilder();
                    }
                }

                // A run counts as a marker when TextUtils.findMatchingCell finds a listMarkers
                // entry for it. marker then supplies the URL for a LinkNode.
                boolean isMarker = false;
                SubjectBlock marker = null;
                SubjectBlock[] refMarker = {marker};
                if (TextUtils.findMatchingCell(run, listMarkers, refMarker)) {
                    marker = refMarker[0];
                    isMarker = true;
                } else {
                    marker = refMarker[0];
                }
                // No open node: start one of the right kind with this run's font attributes.
                if (ObjectHelper.referenceEquals(null, currentNode)) {
                    if (isMarker) {
                        currentNode = new LinkNode(marker.getUrl());
                    } else {
                        currentNode = new TextNode();
                    }
                    sec.addChild(currentNode);
                    currentAttributes = FontAttributes.fromFont(run.getState());
                    currentNode.setFormat(currentAttributes);
                    currentText.append(run.getText());
                    TextUtils.appendSpaceBetween(line, j, currentText);
                } else {
                    LinkNode currentLink = TypeHelper.cast(currentNode, LinkNode.class);
                    // The run joins the open node only if its font matches. A TextNode also needs
                    // a non-marker run, and a LinkNode needs a marker with the same URL. Anything
                    // else starts a new node.
                    if (TextUtils.matchesFormat(currentAttributes, run.getState())
                            && ((TypeHelper.isInstanceOf(currentNode, TextNode.class) && !isMarker) || (
                            TypeHelper.isInstanceOf(currentNode, LinkNode.class) && isMarker
                                    && StringHelper.equals(currentLink.getUrl(), marker.getUrl())))) {
                        currentText.append(run.getText());
                        TextUtils.appendSpaceBetween(line, j, currentText);
                    } else {
                        // Close the open node with the text gathered so far, then start the next
                        // node with this run.
                        currentNode.setText(currentText.toString());
                        currentText = new TextBuilder();
                        currentText.append(run.getText());
                        TextUtils.appendSpaceBetween(line, j, currentText);
                        if (isMarker) {
                            currentNode = new LinkNode(marker.getUrl());
                        } else {
                            currentNode = new TextNode();
                        }
                        sec.addChild(currentNode);
                        currentAttributes = FontAttributes.fromFont(run.getState());
                        currentNode.setFormat(currentAttributes);
                    }
                }
            }

            // When joinLinesIfNeeded has written a line break, the open node is closed. The next
            // line's text then starts a new node even if its format is unchanged.
            if (joinLinesIfNeeded(layoutBlock.getLines(), i, currentText)) {
                if (!ObjectHelper.referenceEquals(null, currentNode)) {
                    currentNode.setText(currentText.toString());
                    currentNode = null;
                    currentAttributes = null;
                    currentText = new TextBuilder();
                }
            }
        }

        // The last open node still has its text pending, because nodes are only closed when the
        // next one starts.
        if (!ObjectHelper.referenceEquals(null, currentNode)) {
            currentNode.setText(currentText.toString());
        }
        // Second-column images are appended after all text, mirroring first-column images, which
        // come before it.
        addItems(groups.secondColumn, sec, 2);
        output.addBlock(sec);
    }

    /**
     * Adds a separator between line i and line i+1 to currentText. It returns true only when a
     * line break (two spaces and a newline) was appended. The last line always returns false.
     */
    private boolean joinLinesIfNeeded(GenericList<GenericList<Paragraph>> lines, int i, TextBuilder currentText) {
        if ((i + 1) >= lines.size())
            return false;
        GenericList<Paragraph> nextLine = lines.get_Item(i + 1);
        GenericList<Paragraph> line = lines.get_Item(i);
        String lastChars = line.get_Item(line.size() - 1).getText();
        String firstChars = nextLine.get_Item(0).getText();
        // A single space is added only when neither side already has one and the line does not end
        // in a hyphen. For example, "inter-" followed by "national" gets no space.
        if (!StringHelper.startsWith(nextLine.get_Item(0).getText(), " ") && !StringHelper
                .endsWith(lastChars, " ") && !StringHelper.endsWith(lastChars, "-")) {
            currentText.append(" ");
        }

        // Both boundary runs must match markers with equal URLs for the early return below.
        // Otherwise the text-pattern test decides.
        SubjectBlock marker = null;
        SubjectBlock nexMarker = null;
        SubjectBlock[] refMarker = {marker};
        if (TextUtils
                .findMatchingCell(line.get_Item(line.size() - 1), listMarkers, refMarker)) {
            marker = refMarker[0];
            SubjectBlock[] refNexMarker = {nexMarker};
            if (TextUtils
                    .findMatchingCell(nextLine.get_Item(0), listMarkers, refNexMarker)) {
                nexMarker = refNexMarker[0];
                // Runs of the same link are not split into separate lines.
                if (StringHelper.equals(marker.getUrl(), nexMarker.getUrl())) {
                    return false;
                }
            } else {
                nexMarker = refNexMarker[0];
            }
        } else {
            marker = refMarker[0];
        }
        // A short last run gives too little context, so the tail of the whole line is used
        // instead. For example, a last run of "end." (4 characters) is replaced by
        // TextUtils.tailText(line, 25).
        if (lastChars.length() < CONTEXT_LENGTH_TAIL) {
            lastChars = TextUtils.tailText(line, CONTEXT_LENGTH_TAIL);
        }
        if (firstChars.length() < CONTEXT_LENGTH_HEAD) {
            firstChars = TextUtils.headText(nextLine, CONTEXT_LENGTH_HEAD);
        }
        // A break is written when isContinuation accepts the context. Otherwise the lines run on
        // in the same node.
        if (isContinuation(lastChars, firstChars)) {
            currentText.append('\u0020').append('\u0020'); //two spaces.
            currentText.append('\n');
            return true;
        }
        return false;
    }

    /**
     * Returns true if any of four text patterns holds at the boundary. Each test runs only while
     * result is still false, so the first match wins.
     */
    private static boolean isContinuation(String lastChars, String firstChars) {
        boolean result = false;
        // A sentence end followed by uppercase letters. For example, "the end." followed by "The
        // next" matches.
        if (!result && Regex2.isMatch(lastChars, "\\s*\\.\\s*$", 0)
                && Regex2.isMatch(firstChars, "^\\s*\\p{Lu}+", 0)) {
            result = true;
        }
        // A colon or semicolon followed by a dash, asterisk or digits. For example, "items:"
        // followed by "- first" matches.
        if (!result && Regex2.isMatch(lastChars, "\\s*[:;]\\s*$", 0) && Regex2.isMatch(firstChars, "^\\s*[-*0-9]+\\s*", 0)) {
            result = true;
        }
        // The next line starts with section-style numbering followed by whitespace, such as "2.
        // Scope" or "3.1 Terms", whatever the previous line ends with.
        if (!result && Regex2.isMatch(firstChars, "^\\s*[0-9]+(?:\\.\\d+)*\\.?\\s+", 0)) {
            result = true;
        }
        // A dot leader of three or more dots ending in a number, such as "Intro . . . . 12". It
        // matches when followed by uppercase letters or numbering.
        if (!result && Regex2.isMatch(lastChars, "(?:\\.\\s{0,4}){3,}\\s*\\d+\\s*$", 0) && (
                Regex2.isMatch(firstChars, "^\\s*\\p{Lu}+", 0) || Regex2
                        .isMatch(firstChars, "^\\s*[0-9]+(?:\\.\\d+)*\\.?\\s+", 0))) {
            result = true;
        }
        return result;
    }

    /**
     * A LineBlock becomes a Heading built from its weight and row index. Its label text node sits
     * between the first-column images and the second-column images.
     */
    private void buildListParagraph(ClassifiedGroups groups, Page2 output, LayoutBlock block) {
        addGroupedItems(output, groups.groups);
        LineBlock layoutLine = (LineBlock) block;
        Heading lh = new Heading(layoutLine.getWeight(), layoutLine.getRowIndex());
        TextNode node = new TextNode();
        node.setText(layoutLine.getLabel());
        // The label format comes from the block's column index, with bit 0 of the font style then
        // cleared.
        node.setFormat(FontAttributes.ofStyle(layoutLine.getColumnIndex()));
        node.getFormat().setFontStyle(node.getFormat().getFontStyle() & ~1);
        addItems(groups.firstColumn, lh, 1);
        lh.addChild(node);
        // Every fragment in groups.unassigned has placement 4 from classifyItems, so columnOf
        // computes 2 or 3. A 2 goes to the front of the heading's items, ahead of everything, and
        // a 3 goes to the end.
        for (TextFragment fragment : groups.unassigned) {
            int colIdx = columnOf(layoutLine, fragment);
            ImageNode imageNode = new ImageNode();
            imageNode.setSource(fragment.getText());
            imageNode.setHeight(fragment.getStartIndex());
            imageNode.setAlignment(fragment.getLength());

            if (colIdx == 2) {
                lh.getItems().insertItem(0, imageNode);
            } else if (colIdx == 3) {
                lh.getItems().addItem(imageNode);
            }
        }
        addItems(groups.secondColumn, lh, 2);
        output.addBlock(lh);
    }

    /**
     * Fragments that no block claimed are grouped into rows, one Section per row. The list is then
     * cleared, so nothing is written twice.
     */
    private void flushPending(Page2 output) {
        if (pendingItems.size() > 0) {
            GenericList<GenericList<TextFragment>> groups = new GenericList<GenericList<TextFragment>>();
            // groupIntoRows sorts the list it gets, so it is handed a new list built from
            // pendingItems.
            groupIntoRows(new GenericList<TextFragment>(pendingItems), groups);
            Section sec = null;
            for (GenericList<TextFragment> gr : groups) {
                sec = new Section();
                for (TextFragment image : gr) {
                    ImageNode img = new ImageNode();
                    img.setSource(image.getText());
                    img.setHeight(image.getStartIndex());
                    img.setAlignment(image.getLength());
                    sec.getItems().addItem(img);
                }
                output.addBlock(sec);
            }
            pendingItems.clear();
        }
    }

    /**
     * Keeps only the fields whose bounds regionSource does not match as a table rect on this page.
     */
    private void collectListMarkers() {
        for (SubjectBlock a : lineClassifier.collectFields(page)) {
            if (!regionSource.matchesRect(a.getBounds(), page.getPageNumber())) {
                listMarkers.addItem(a);
            }
        }
    }

    /**
     * Sorts image fragments with comparer before filtering, so pendingItems keeps the order
     * classifyItems depends on. Fragments inside table rects are skipped.
     */
    private void collectPending() {
        GenericList<TextFragment> tmp = blockClassifier.extractImages(page);
        tmp.sort(comparer);
        for (TextFragment s : tmp) {
            if (!regionSource.matchesRect(s.getBounds(), page.getPageNumber())) {
                pendingItems.add(s);
            }
        }
    }

    /**
     * Drops text blocks whose polygon overlaps a table region on this page, with tolerance 0.005.
     */
    private void collectBlocks() {
        for (LayoutBlock b : blockSource.extractTexts(page)) {
            if (!regionSource
                    .overlapsPolygon(b.getPolygon(), page.getPageNumber(), 0.005)) {
                resultBlocks.addItem(b);
            }
        }
    }

    /**
     * Walks pendingItems in order and sorts each fragment against the block's polygon by the
     * relation code from GeometryUtils.classifyAgainstRect. Every claimed fragment gets a
     * placement and is removed from pendingItems. Unclaimed ones stay for later blocks or for
     * flushPending.
     */
    private ClassifiedGroups classifyItems(LayoutBlock layoutBlock) {
        // Fraction of the average line height allowed as tolerance in the top-line check for
        // relations 7 and 9.
        double tol = 0.1;
        ClassifiedGroups groups = new ClassifiedGroups();
        // Local unassigned collects placement-1 fragments, which are later grouped into rows.
        // groups.unassigned holds only run-anchored placement-4 fragments.
        ListNode<TextFragment> node = pendingItems.getFirst();
        GenericList<TextFragment> unassigned = null;
        while (node != null) {
            // The next node is captured before a possible remove, so the walk can continue after
            // removing the current node.
            ListNode<TextFragment> nextImage = node.getNext();
            TextFragment image = node.getValue();
            int relation = GeometryUtils
                    .classifyAgainstRect(image.getBounds(), layoutBlock.getPolygon());
            // Relation 4 ends the walk. Because pendingItems is sorted, this fragment and every
            // later one stay pending for the following blocks.
            if (relation == 4) {
                break;
            }
            switch (relation) {
                // A fragment taller than the block is claimed as a loose row item only if its
                // centre is below the block's midline. Otherwise it stays pending. A shorter
                // fragment becomes a second-column image with placement 3.
                case 6:
                    if (exceedsRowSpacing(layoutBlock, image)) {
                        if (isBelowMidline(layoutBlock, image)) {
                            image.setPlacement(1);
                            if (unassigned == null) {
                                unassigned = new GenericList<TextFragment>();
                            }
                            unassigned.addItem(image);
                            pendingItems.remove(node);
                        }
                    } else {
                        groups.secondColumn.addItem(image);
                        image.setPlacement(3);
                        pendingItems.remove(node);
                    }
                    break;
                // Same as relation 6, but a fragment no taller than the block goes to the first
                // column with placement 2.
                case 5:
                    if (exceedsRowSpacing(layoutBlock, image)) {
                        if (isBelowMidline(layoutBlock, image)) {
                            image.setPlacement(1);
                            if (unassigned == null) {
                                unassigned = new GenericList<TextFragment>();
                            }
                            unassigned.addItem(image);
                            pendingItems.remove(node);
                        }
                    } else {
                        image.setPlacement(2);
                        groups.firstColumn.addItem(image);
                        pendingItems.remove(node);
                    }
                    break;
                // Only fragments whose top is near the block's top edge are claimed. Relation 9
                // puts them in the second column and relation 7 in the first.
                case 7:
                case 9: {
                    DoublePoint p1 = null;
                    DoublePoint p2 = null;
                    DoublePoint[] refP1 = {p1};
                    DoublePoint[] refP2 = {p2};
                    GeometryUtils.findMinMaxY(layoutBlock.getPolygon(), refP1, refP2);
                    p1 = refP1[0];
                    p2 = refP2[0];
                    // For a block spanning y 100 to 160 with 3 lines, spacing is 0.1 × 60 / 3 = 2.
                    // The image top must then lie strictly between 98 and 102.
                    double spacing =
                            tol * (p2.getY() - p1.getY()) / (layoutBlock.getLines().size());
                    if (image.getBounds().getTop() < p1.getY() + spacing && image
                            .getBounds().getTop() > p1.getY() - spacing) {
                        //assign to the top line.
                        image.setPlacement(relation == 9 ? 3 : 2);
                        if (image.getPlacement() == 3) {
                            groups.secondColumn.addItem(image);
                        } else {
                            groups.firstColumn.addItem(image);
                        }
                        pendingItems.remove(node);
                    }
                    break;
                }
                // A fragment no taller than about a line is anchored to its nearest run and later
                // emitted inline. Otherwise it is claimed as a loose item only if its centre is
                // below the midline.
                case 0:
                case 1:
                    Paragraph paragraph = null;
                    Ref<Paragraph> refParagraph = new Ref<Paragraph>(paragraph);
                    // On success the fragment gets placement 4 and a reference to the run.
                    // takeMatchingItem later finds it by that reference.
                    if (findNearestFragment(layoutBlock, image, refParagraph)) {
                        paragraph = refParagraph.get();
                        image.setPlacement(4);
                        image.setRun(paragraph);
                        groups.unassigned.addItem(image);
                        pendingItems.remove(node);
                    } else {
                        if (isBelowMidline(layoutBlock, image)) {
                            image.setPlacement(1);
                            if (unassigned == null) {
                                unassigned = new GenericList<TextFragment>();
                            }
                            unassigned.addItem(image);
                            pendingItems.remove(node);
                        }
                    }
                    break;
                // Relation 3 is always claimed as a loose row item, whatever its size or position.
                case 3:
                    image.setPlacement(1);
                    if (unassigned == null) {
                        unassigned = new GenericList<TextFragment>();
                    }
                    unassigned.addItem(image);
                    pendingItems.remove(node);
                    break;
                default:
                    break;
            }
            node = nextImage;
        }

        // Loose fragments from this block are split into rows that addGroupedItems writes before
        // the block.
        if (unassigned != null) {
            groupIntoRows(unassigned, groups.groups);
        }

        return groups;
    }

    /**
     * Returns true when the table's bottom y is greater than the block's vertical midline. For a
     * block spanning y 100 to 160, the midline is 130.
     */
    private boolean isUpperHalf(LayoutBlock b, TableBuilder table) {
        double topLeftOffset = table.getTableRect().getBottom();
        DoublePoint topLeft = null;
        DoublePoint bottomRight = null;
        DoublePoint[] refTopLeft = {topLeft};
        DoublePoint[] refBottomRight = {bottomRight};
        GeometryUtils.findMinMaxY(b.getPolygon(), refTopLeft, refBottomRight);
        topLeft = refTopLeft[0];
        bottomRight = refBottomRight[0];
        double top = topLeft.getY() + (bottomRight.getY() - topLeft.getY()) / 2;
        return topLeftOffset > top;
    }

    /**
     * Compares the fragment's vertical centre with the block's midline. For a block at y 100 to
     * 160 (midline 130), a fragment at 125 to 145 (centre 135) gives true.
     */
    private boolean isBelowMidline(LayoutBlock layoutBlock, TextFragment image) {
        DoublePoint topLeft = null;
        DoublePoint bottomRight = null;
        DoublePoint[] refTopLeft = {topLeft};
        DoublePoint[] refBottomRight = {bottomRight};
        GeometryUtils.findMinMaxY(layoutBlock.getPolygon(), refTopLeft, refBottomRight);
        topLeft = refTopLeft[0];
        bottomRight = refBottomRight[0];
        double top = topLeft.getY() + (bottomRight.getY() - topLeft.getY()) / 2;
        double imageTop = image.getBounds().getTop() + (image.getBounds().getBottom() - image
                .getBounds().getTop()) / 2;
        return imageTop > top;
    }

    /**
     * True when the fragment is taller than the whole block, measured from the polygon's min and
     * max y. For example, a 70-high image against a block at y 100 to 160 (height 60) gives true.
     */
    private boolean exceedsRowSpacing(LayoutBlock layoutBlock, TextFragment image) {
        DoublePoint topLeft = null;
        DoublePoint bottomRight = null;
        DoublePoint[] refTopLeft = {topLeft};
        DoublePoint[] refBottomRight = {bottomRight};
        GeometryUtils.findMinMaxY(layoutBlock.getPolygon(), refTopLeft, refBottomRight);
        topLeft = refTopLeft[0];
        bottomRight = refBottomRight[0];
        double childHeight = bottomRight.getY() - topLeft.getY();
        double imageHeight = image.getBounds().getBottom() - image.getBounds().getTop();
        return imageHeight > childHeight;
    }

    /**
     * Sorts items in place, then splits them into groups by comparing each item only with the one
     * before it, not with the whole group. Output lists are appended to the given output.
     */
    private void groupIntoRows(GenericList<TextFragment> items,
                               GenericList<GenericList<TextFragment>> output) {
        items.sort(comparer);
        GenericList<TextFragment> currentGroup = null;
        TextFragment prev = null;
        for (TextFragment item : items) {
            if (prev == null) {
                currentGroup = new GenericList<TextFragment>();
                currentGroup.addItem(item);
                prev = item;
                output.addItem(currentGroup);
                continue;
            }

            // Relations 5 and 8 put the item at the front of the current group, and 6 and 10 at
            // the end. Any other relation starts a new group.
            int relation = GeometryUtils.classifyAgainstRect(item.getBounds(), prev
                    .getBounds().getCorners());

            switch (relation) {
                case 5:
                case 8:
                    currentGroup.insertItem(0, item);
                    break;
                case 6:
                case 10:
                    currentGroup.addItem(item);
                    break;
                default:
                    currentGroup = new GenericList<TextFragment>();
                    currentGroup.addItem(item);
                    output.addItem(currentGroup);
            }
            prev = item;
        }
    }

    /**
     * Removes and returns, through output, the first pending fragment whose run is this exact run
     * object. Returns false, with output null, when there is none. Callers loop to take all of
     * them.
     */
    private boolean takeMatchingItem(EventTargetList<TextFragment> pending, Paragraph run,
                                     Ref<TextFragment> output) {
        output.set(null);
        if (pending.size() == 0) {
            return false;
        }

        ListNode<TextFragment> node = pending.getFirst();
        while (node != null) {
            ListNode<TextFragment> nextNode = node.getNext();
            // Matching is by identity, so only fragments anchored by findNearestFragment to this
            // very run match.
            if (ObjectHelper.referenceEquals(node.getValue().getRun(), run)) {
                output.set(node.getValue());
                pending.remove(node);
                return true;
            }
            node = nextNode;
        }

        return false;
    }

    /**
     * Only placement-4 fragments are placed by position. For others the stored placement is
     * returned as the column.
     */
    private int columnOf(LineBlock line, TextFragment image) {
        if (image.getPlacement() == 4) {
            //Compare the image's left edge with the horizontal bounds of the line.
            DoublePoint topLeft = null;
            DoublePoint bottomRight = null;
            DoublePoint[] refTopLeft = {topLeft};
            DoublePoint[] refBottomRight = {bottomRight};
            GeometryUtils.findMinMaxX(line.getPolygon(), refTopLeft, refBottomRight);
            topLeft = refTopLeft[0];
            bottomRight = refBottomRight[0];
            // With a line spanning x 50 to 250 and an image left edge at 240, leftDiff is 190 and
            // rightDiff is 10, so 2 is returned.
            double leftDiff = MathHelper.abs(image.getBounds().getLeft() - topLeft.getX());
            double rightDiff = MathHelper.abs(image.getBounds().getLeft() - bottomRight.getX());
            if (leftDiff > rightDiff) {
                return 2;
            } else {
                return 3;
            }
        } else
            return image.getPlacement();
    }

    /**
     * Finds the run whose left-edge midpoint is nearest the fragment's right-edge midpoint. It
     * fails for a block of zero height, for a fragment too tall for one line, or when the block
     * has no runs.
     */
    private boolean findNearestFragment(LayoutBlock line, TextFragment image,
                                        Ref<Paragraph> nearest) {
        double exceed = 1.3;
        nearest.set(null);
        double height = GeometryUtils.getHeight(line.getPolygon());
        if (height <= 0) {
            return false;
        }
        // Average line height. A block 60 high with 3 lines gives a stride of 20, so fragments
        // taller than 26 are rejected.
        double stride = height / line.getLines().size();
        //Check if the image height exceeds the reference line-height.
        // say, 30% more than the line height.
        if (image.getBounds().getHeight() > exceed * stride) {
            return false;
        }

        DoublePoint target = new DoublePoint(image.getBounds().getRight(), image
                .getBounds().getTop() + (image.getBounds().getBottom() - image.getBounds()
                .getTop()) / 2);
        DoublePoint currentPoint = new DoublePoint(0, 0);
        double minDist = Double.MAX_VALUE;
        Paragraph result = null;
        for (GenericList<Paragraph> paragraphs : line.getLines()) {
            for (Paragraph paragraph : paragraphs) {
                currentPoint.setX(paragraph.getBounds().getLeft());
                currentPoint.setY(paragraph.getBounds().getTop() + (paragraph.getBounds()
                        .getBottom() - paragraph.getBounds().getTop()) / 2);
                double dist = DoublePoint.distance(target, currentPoint);
                // Strict less-than keeps the first run found when two runs are equally distant.
                if (dist < minDist) {
                    result = paragraph;
                    minDist = dist;
                }
            }
        }

        if (ObjectHelper.referenceEquals(null, result)) {
            return false;
        }

        nearest.set(result);
        return true;
    }

    /**
     * Mutable holder used as an out-parameter for the fragment and run lookups.
     */
    private class Ref<T> {
        private T value;

        public Ref(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

}
