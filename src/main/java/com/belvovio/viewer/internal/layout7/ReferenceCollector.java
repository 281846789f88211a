/*
 * Walks a Section's body fields as a visitor and gathers ElementContext results chosen by the
 * flags of a PropertyReader. collect and collectFromDocument each build a collector, hand every
 * body field's content to it until accept returns false, and return its results. The traversal
 * calls process for list levels, include-text fields and sequence fields, and visitCell for cells.
 * It also calls scope hooks that keep a nesting depth, which decides between level-only and
 * bounded results. In bold mode a target bookmark gates the work: process waits until the
 * bookmark's start has been seen, and cell matching ties pages to that start. Include-text fields
 * open the referenced document and run a nested collector over it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ValueFactory;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class ReferenceCollector extends TextSegment {
    private Section root;
    private PropertyReader options;
    /**
     * Set only when options.isBold(); while it is null, isTargetNode and isTargetEnd return false.
     */
    private Bookmark target;
    /**
     * Starts true when the options are not bold; otherwise it becomes true once checkTargetMatch
     * sees the target's start, and it is never reset.
     */
    private boolean matched;
    /**
     * Nesting depth kept by enterScope, exitScope and exitIfClosing; it never drops below zero.
     */
    private int depth4;
    /**
     * Cell of the most recent addResult call that passed the visible-ancestor check; an immediate
     * repeat for the same cell is dropped.
     */
    private Cell lastCell;
    private ListNumberResolver resolver;
    private ArrayList<ElementContext> results;
    /**
     * Filled lazily by getNameKey. normalizeName turns a missing name into an empty string, so
     * after the first call this is non-null and is not recomputed.
     */
    private String nameKey;
    private String altNameKey;
    /**
     * Matches one whitespace or Unicode separator character.
     */
    private static String whitespacePattern = "[\\s\\p{Z}]";
    private static Regex2 whitespaceReplacer = new Regex2(whitespacePattern, 0);

    private ReferenceCollector(Section section, PropertyReader options) throws Exception {
        root = section;
        this.options = options;

        if (this.options.isBold()) {
            target = this.options.getColor();
        } else {
            matched = true;
        }

        resolver = new ListNumberResolver(this.options);
        results = new ArrayList<>();
    }

    /**
     * Runs a fresh collector over the section without resetting it first, unlike
     * collectFromDocument.
     */
    static ArrayList<ElementContext> collect(Section section, PropertyReader options) throws Exception {
        ReferenceCollector collector;
        (collector = new ReferenceCollector(section, options)).visitAllForms();
        return collector.results;
    }

    /**
     * The options are a MarkableState whose marked flag is the negation of includeDisabledFields,
     * and the section is reset before the walk.
     */
    static ArrayList<ElementContext> collectFromDocument(Section section, boolean includeDisabledFields) throws Exception {
        MarkableState state;
        (state = new MarkableState()).setMarked(!includeDisabledFields);
        ReferenceCollector collector = new ReferenceCollector(section, state);

        section.reset();
        collector.visitAllForms();
        return collector.results;
    }

    private void visitAllForms() throws Exception {
        for (ColumnNode2 bodyNode : root.getBodyFields()) {
            // A false return from accept stops the walk over the remaining body fields.
            if (!bodyNode.getContent().accept(this)) {
                break;
            }
        }
    }

    @Override
    protected final void process() throws Exception {
        // Skip if bold-targeting mode and target not yet reached
        if (options.isBold() && !matched) {
            return;
        }

        // getLength() selects the handler: 9 for list levels, 11 for include-text fields, 12 for
        // sequence fields; any other value is ignored.
        switch (getLength()) {
            case 9:
                addIfLevelMatches((ListLevel2) getResult());
                break;
            case 11:
                addSubqueryResults((IncludeTextField) getResult());
                break;
            case 12:
                addRangeResult((SequenceField2) getResult());
                break;

        }
    }

    // Collects list levels that match the options
    private void addIfLevelMatches(ListLevel2 listLevel) throws Exception {
        if (!options.isItalic() && !options.isUnderline()) {
            return;
        }

        // Check border range for list level
        if (!options.getBorder().isInRange(listLevel.getLevel())) {
            return;
        }

        // A negative getFontSize() accepts any level; otherwise the value must equal
        // LayoutUtil.getCharClass of the level's font text.
        if (options.getFontSize() < 0) {
            results.add(listLevel);
        } else {
            if (options.getFontSize() == LayoutUtil.getCharClass(listLevel.getFontText())) {
                results.add(listLevel);
            }
        }
    }

    // Collects start/end range result
    private void addRangeResult(SequenceField2 field) throws Exception {
        if (!options.isStrikeThrough()) {
            return;
        }

        // Check if field matches filter criteria
        if (!isRangeRelevant(field)) {
            return;
        }

        // The result cell is the node properties of the field's table format, and the range always
        // ends at the cell's last child.
        Cell cell = field.getTableFormat().getNodeProperties();
        Node2 start;

        // With no language option the range starts at the cell's first child; otherwise it starts
        // at the value node before the field. A null start yields UserIndexElement.EMPTY instead
        // of a range.
        start = StringUtil.isNullOrEmpty(options.getLanguage()) ? cell.getFirstChild() : findValueNode(field);

        Node2 end = cell.getLastChild();

        addResult(cell, start != null ? new UserIndexElement(1, start, end) : UserIndexElement.EMPTY);
    }

    // Finds the value node of the field, adjusting for a single leading character run
    private static Node2 findValueNode(Field2 field) {
        Node2 node;
        Run run;

        // A non-Run result, including null, is returned unchanged.
        if ((run = ArchiveUtil.asType(node = findFirstValueNode(field), Run.class)) == null) {
            return node;
        }

        // A leading separator character is split off with splitLeft(1); when that yields null, the
        // run's previous sibling is returned instead.
        if (!StringUtils.isSeparatorChar(run.getText().charAt(0))) {
            return run;
        } else {
            if (run.splitLeft(1) != null) {
                return run;
            }
        }

        return run.getPreviousSibling();
    }

    private static Node2 findFirstValueNode(Field2 field) {
        Node2 node;

        // Walks backwards from the field's paragraph format, skipping non-content nodes and
        // type-21 runs with empty text. It returns the first other node, or null when none is
        // left.
        for (node = field.getParagraphFormat().getPreviousSibling(); node != null; node = node.getPreviousSibling()) {
            if (!NodeHelper.isNonContentNode(node.getNodeType())) {
                if (node.getNodeType() != 21) {
                    return node;
                }

                if (((Run) node).getText().length() != 0) {
                    return node;
                }
            }
        }
        return null;
    }

    // Collects field results
    private void addSubqueryResults(IncludeTextField includeField) throws Exception {
        if(!options.isEnabled()) {
            return;
        }

        Section document;
        // A referenced document that cannot be opened adds nothing.
        if ((document = LayoutUtil.openDocument(includeField)) == null) {
            return;
        }

        // Get results
        ArrayList<ElementContext> nestedResults;
        // The nested collector reads the options through a ForwardingSource. The document is reset
        // and wrapped only when the nested walk found something.
        if ((nestedResults = ReferenceCollector.collect(document, new ForwardingSource(options))).size() == 0) {
            return;
        }

        document.reset();
        // One ContextFactory is shared by every NestedFieldScope created for this document.
        ContextFactory factory = new ContextFactory(document);
        for (ElementContext context : nestedResults) {
            results.add(new NestedFieldScope(context, document, factory));
        }
    }

    private boolean isRangeRelevant(SequenceField2 field) throws Exception {
        // Hyperlink and chapter sequence fields never match. Other sequence fields match when
        // their name equals the normalized font name or, failing that, the normalized language.
        if(!field.isHyperlink() && !field.isChapter()) {
            if (StringUtils.textEquals(field.getSequenceName(), getNameKey())) {
                return true;
            } else if (StringUtils.textEquals(field.getSequenceName(), getAltNameKey())) {
                return true;
            }
        }

        return false;
    }

    private String getNameKey() throws Exception {
        if (nameKey != null) {
            return nameKey;
        }

        nameKey = normalizeName(options.getFontName());
        return nameKey;
    }

    private String getAltNameKey() throws Exception {
        if(altNameKey != null) {
            return altNameKey;
        }

        altNameKey = normalizeName(options.getLanguage());
        return altNameKey;
    }

    private static String normalizeName(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return "";
        }

        // Whitespace and separator characters become underscores; for example, "My Seq" gives the
        // key "My_Seq".
        return whitespaceReplacer.replace(name, "_");
    }

    // Called for named nodes
    @Override
    public final int checkTargetMatch(NamedNode node) {
        // Once the target start has been passed, matched stays true; the return value is always 0.
        matched = matched || isTargetNode(node);
        return 0;
    }

    // Determines whether node is start of the target bookmark
    private boolean isTargetNode(Node2 node) {
        if(target != null && node == target.getStart()) {
            return true;
        }

        return false;
    }

    // Returns 2 at the end of the target bookmark
    @Override
    public final int matchesStart(SmartArtNode node) throws Exception {
        if (isTargetEnd(node)) {
            return 2;
        }

        return 0;
    }

    // Skips field codes
    @Override
    public final int enterScope(StartNode start) throws Exception {
        // Each field start raises the depth. The separator lowers it, or the closing end node does
        // for fields without a separator.
        incrementDepth2();
        return super.enterScope(start);
    }

    // Begin of field content
    @Override
    public final int exitScope(FieldSeparatorNode separator) throws Exception {
        decrementDepth2();
        return super.exitScope(separator);
    }

    // Leaves the scope when the end node closes it
    @Override
    public final int exitIfClosing(ToggleNode end) throws Exception {
        boolean closesScope;

        // Kind 1 closes only when the field has no separator node, because exitScope already
        // lowered the depth there: start gives 1, separator gives 0, and a kind-1 end leaves 0.
        // Kind 2 never closes, and an unknown kind throws.
        switch (NodePredicate.getEndKind(end.getKind())) {
            case 0:
                closesScope = true;
                break;
            case 1:
                closesScope = !end.getField().hasSeparatorNode();
                break;
            case 2:
                closesScope = false;
                break;
            default:
                throw new IllegalArgumentException();
        }

        if(closesScope) {
            decrementDepth2();
        }

        return super.exitIfClosing(end);
    }

    private void incrementDepth2() {
        depth4++;
    }

    private void decrementDepth2() {
        // Clamped at zero, so unmatched closing events cannot make the depth negative.
        if(depth4 > 0) {
            depth4--;
        }
    }

    private boolean isInScope() {
        if(depth4 > 0) {
            return true;
        }

        return false;
    }

    // Determines whether node is end of the target bookmark
    private boolean isTargetEnd(Node2 node) throws Exception {
        if(target != null && node == target.getEnd()) {
            return true;
        }

        return false;
    }

    // Called for cells
    @Override
    public final int visitCell(Cell cell) throws Exception {
        processCell(cell);
        return 0;
    }

    // Process a cell node
    private void processCell(Cell cell) throws Exception {
        boolean found;

        // Skip empty terminal cells
        if (isEmptyCell(cell)) {
            return;
        }

        // Check if cell is in scope
        if (isInScope() && !cell.hasListLevel()) {
            return;
        }

        // With italic set, a cell goes on only when all-caps or hidden is also set.
        if (options.isItalic() && !options.isAllCaps()
            && !options.isHidden()) {
            return;
        }

        // The matchers run in order and stop at the first success: tryRefMatch, then
        // tryIndexMatch, then addFallback.
        if (!(found = tryRefMatch(cell))) {
            found = tryIndexMatch(cell);
        }

        if (!found) {
            addFallback(cell);
        }
    }

    private static boolean isEmptyCell(Cell cell) {
        // A cell counts as empty only when its tail paragraph is empty and its shading format has
        // a count of zero.
        if (cell.isEmptyTailParagraph() && cell.getShadingFormat().getCount() == 0) {
            return true;
        }

        return false;
    }

    // Add result to buffer
    private void addResult(Cell cell, UserIndexElement element) {
        // Skip cells inside an ancestor of type 5 when requested
        if (options.isVisible() && cell.getAncestorByType(5) != null) {
            return;
        }

        // Don't re-add
        if (lastCell == cell) {
            return;
        }

        // Only the latest cell is remembered. Several matching runs whose getNodeProperties() is
        // the same cell therefore add only the first, unless another cell is added in between.
        lastCell = cell;

        // Create result depending on case
        if (isInScope()) {
            addSimpleResult(cell, element.getLevel());
        } else {
            addBoundedResult(cell, element);
        }
    }

    private void addSimpleResult(Cell cell, int level) {
        results.add(new CellLevelResult(cell, level));
    }

    private void addBoundedResult(Cell cell, UserIndexElement element) {
        Node2 start;
        Node2 end;
        ContentRange2 range;
        boolean startSeen;
        boolean boundarySeen;
        boolean split;

        // A missing start or end is filled from the cell's first or last content node unless the
        // element is open. For an open element the value stays null and the loop below is skipped.
        start = element.getStart() == null && !element.isOpen() ? cell.getFirstContentNode() : element.getStart();
        end = element.getEnd() == null && !element.isOpen() ? cell.getLastContentNode() : element.getEnd();
        startSeen = false;
        boundarySeen = false;
        split = false;

        if (start != null && end != null) {
            for (Node2 node : range = new ContentRange2(start, end)) {
                Node2 current;

                if ((current = node) == start) {
                    startSeen = true;
                }

                if (current == options.getParagraphFormat())
                    boundarySeen = true;

               // Reaching the table-format node after the start emits a range from start to that
               // node's next sibling. Reaching end after the paragraph-format node emits a range
               // from that node's previous sibling to end. Both can fire in one pass, giving two
               // results.
               if (current == options.getTableFormat() && current != start && startSeen) {
                    addResultRange(cell, element.getLevel(), start, options.getTableFormat().getNextSibling());
                    split = true;
                } else {
                    if (current == end && current != options.getParagraphFormat() && boundarySeen) {
                        addResultRange(cell, element.getLevel(), options.getParagraphFormat().getPreviousSibling(), end);
                        split = true;
                    }
                }
            }
        }

        // With neither boundary hit, the element's whole range is added unchanged.
        if (!split) {
            addDefaultResult(cell, element);
        }
    }

    private void addDefaultResult(Cell cell, UserIndexElement element) {
        results.add(new TextSpanBounds(cell, element));
    }

    private void addResultRange(Cell cell, int level, Node2 start, Node2 end) {
        addDefaultResult(cell, new UserIndexElement(level, start, end));
    }

    private boolean tryAddTarget(Cell cell, int page) {
        UserIndexElement element = null;

        // An invalid page adds nothing. Once matched is set, the element carries only the page.
        // Before that, it starts at the target's start with no end, provided that start is
        // reachable from the cell.
        if (PageRange.isValidPage(page)) {
            if (matched) {
                element = new UserIndexElement(page);
            } else {
                boolean reachable;

                if (reachable = target != null && isReachable(cell, target.getStart())) {
                    element = new UserIndexElement(page, target.getStart(), null);
                }
            }
        }

        boolean added;
        if (added = element != null) {
            addResult(cell, element);
        }

        // Reports that an element was built, even if addResult then dropped it as a repeat or
        // under the visible-ancestor rule.
        return added;
    }

    /**
     * Checks that the bookmark start lies inside the cell and is followed
     * only by allowed nodes up to the cell.
     */
    private static boolean isReachable(Cell cell, NamedNode bookmarkStart) {
        if (!bookmarkStart.isAncestorOf(cell)) {
            return false;
        }

        // Climbs from the bookmark start up to the cell. At each level, the later siblings may
        // only be non-Formattable nodes up to a run whose text equals Defaults.FILLER_TEXT, which
        // ends the check for that level; any other Formattable sibling returns false.
        for (Node2 node = bookmarkStart; node != cell; node = node.getParentNode()) {
            while (node.getNextSibling() != null) {
                if(!((node = node.getNextSibling()) instanceof Formattable)) {
                    continue;
                }

                Run run;
                if ((run = ArchiveUtil.asType(node, Run.class)) != null &&
                    StringUtil.areEqual(run.getText(), Defaults.FILLER_TEXT)) {
                    break;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Tries the page given by the options' style, then scans the cell text.
     */
    private boolean tryRefMatch(Cell cell) throws Exception {
        if(!options.isHidden()) {
            return false;
        }

        boolean added;
        // The page comes from applying the options to the cell's style at index 1. If that adds no
        // target, the cell text is scanned over PageRange.DEFAULT.
        if (added = tryAddTarget(cell, options.applyTo(cell, cell.getStyleAt(1)))) {
            return true;
        }

        return scanCell(cell, PageRange.DEFAULT);
    }

    private boolean tryIndexMatch(Cell cell) throws Exception {
        boolean found;

        found = false;

        // Runs when embossed, unless hidden is set without all-caps. The cell's number type must
        // fall in the shading range, and it then serves as the page.
        if(options.isEmbossed() && (!options.isHidden() ||
            options.isAllCaps())) {
            int numberType;

            if (options.getShading().isInRange(numberType = ListNumberResolver.readNumberType(cell))) {
                found = tryAddTarget(cell, numberType);
            }
        }

        return found;
    }

    private void addFallback(Cell cell) throws Exception {
        if (options.isStrikeThrough() && !options.isAllCaps()) {
            return;
        }

        if(options.isHidden() && !options.isAllCaps()) {
            return;
        }

        // When isUnindexed holds, the resolver's number for the cell is tried first. Otherwise, or
        // if that builds nothing, the cell is scanned over the shading range.
        if (isUnindexed(cell)) {
            boolean added;

            if (added = tryAddTarget(cell, resolver.findNumber(cell))) {
                return;
            }
        }

        scanCell(cell, options.getShading());
    }

    private boolean isUnindexed(Cell cell) throws Exception {
        // Returns true when embossed is off, or when the number type is anything but -1.
        if (!options.isEmbossed()) {
            return true;
        }

        if (ListNumberResolver.readNumberType(cell) != -1) {
            return true;
        }

        return false;
    }

    /**
     * Scans the runs of the cell for page numbers in the given range.
     */
    private boolean scanCell(Cell cell, PageRange pages) throws Exception {
        TextScanner scanner;
        ContentRange2 range;
        boolean skipping;
        boolean afterTarget;
        boolean found;

        scanner = new TextScanner(this, pages);
        skipping = false;
        // Because afterTarget starts from matched, runs before the target are scanned only after a
        // reachable target start inside this cell.
        afterTarget = matched;
        found = false;

        for (Node2 node : range = new ContentRange2(cell, cell)) {
            int nodeType;

            // Nodes from a type-22 start of kind 13 through the next type-24 end of kind 13 are
            // skipped.
            if ((nodeType = node.getNodeType()) == 22) {
                if (((StartNode) node).getKind() == 13)
                    skipping = true;
            } else {
                if (nodeType == 24) {
                    if (((ToggleNode) node).getKind() == 13)
                        skipping = false;
                }
            }

            if (skipping) {
                continue;
            }

            // Runs are scanned only after the target start
            if (nodeType == 21) {
                if (afterTarget && tryAddTokenMatch(scanner, (Run) node, cell)) {
                    found = true;
                }

                continue;
            }

            // Start of the target bookmark
            if (nodeType == 9) {
                // A type-9 node that is the target start and is reachable from the cell enables
                // run scanning; a type-10 node at the target end stops the scan.
                afterTarget = afterTarget || isTargetNode(node) && isReachable(cell, (NamedNode) node);
            } else {
                if (nodeType == 10) {
                    if (isTargetEnd(node))
                        break;
                }
            }
        }

        return found;
    }

    /**
     * Adds a result for the page number scanned from the run, extended over
     * following runs with the same number.
     */
    private boolean tryAddTokenMatch(TextScanner scanner, Run run, Cell cell) throws Exception {
        int page;
        boolean valid;

        // A valid scanned page yields a range from this run to the last following run with the
        // same number, added with the run's node properties as the cell.
        if (valid = PageRange.isValidPage(page = scanner.scanText(run, cell))) {
            Node2 end;
            UserIndexElement element;

            end = findMatchingNode(run, page, cell);
            element = new UserIndexElement(page, run, end);
            addResult(run.getNodeProperties(), element);
        }

        return valid;
    }

    private Node2 findMatchingNode(Run run, int page, Cell cell) throws Exception {
        Run last;

        if(run == null) {
            return null;
        }

        last = run;

        // Runs that resolve to the same page extend the match; a run with another page, or a
        // type-34 node, stops it, and other nodes are passed over. For example, after a page-7
        // run, runs resolving to 7 and then 8 end the range at the 7.
        for (Node2 node : new ContentRange2(run, false, cell, true)) {
            int nodeType;

            if ((nodeType = node.getNodeType()) == 21) {
                Run next = (Run) node;

                boolean same;
                if (same = page == resolver.findNumberFor(next, cell)) {
                    last = next;
                    continue;
                }

                break;
            }

            if (nodeType == 34) {
                break;
            }
        }

        return last;
    }

    final ListNumberResolver getResolver() {
        return resolver;
    }

    /**
     * Each createValue call builds a new ReferenceResolver with its own FieldMapBuilder over the
     * same section.
     */
    static final class ContextFactory extends ValueFactory {
        private Section root;

        ContextFactory(Section section) {
            root = section;
        }

        private ReferenceResolver newVisitor() {
            return new ReferenceResolver(root, new FieldMapBuilder(root));
        }

        @Override
        protected final Object createValue() {
            return newVisitor();
        }
    }
}
