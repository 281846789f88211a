/*
 * Builds a tree of rule sets from styled text runs. A RuleTokenizer walks either a content range
 * or a node tree and picks runs whose style fits the mail-merge field format. It splits each run's
 * selector text on unescaped colons and descends one child RuleSet per segment, creating children
 * by name on demand. The deepest child reached receives a BookmarkRange rule that records the
 * run's position span and any matched sequence field, attribute or element. PropertyLookup is a
 * separate pre-pass over the same input that indexes named nodes, and include fields are followed
 * into their documents from the top-level walk only.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.OrderedStringMap;
import com.belvovio.viewer.internal.layout7.internal.OrdinalComparer;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;

final class RuleSet {
    private ArrayList<BookmarkRange> rules;
    private OrderedStringMap<String, RuleSet> childrenByName;
    private ContentRange2 selectorSource;
    private boolean rootReached;

    static RuleSet createFromRange(MailMergeFieldFormat fieldFormat, FontRenderer context, ContentRange2 range) throws Exception {
        RuleSet result = new RuleSet();

        // The tokenizer's PropertyLookup is built from the same range, using the session pattern
        // as its target name.
        RuleTokenizer tokenizer = new RuleTokenizer(fieldFormat, result, true, range, context);
        tokenizer.run(range);

        return result;
    }

    static RuleSet createFromNodes(MailMergeFieldFormat fieldFormat, FontRenderer context, DocumentModel root) {
        RuleSet result = new RuleSet();

        RuleTokenizer tokenizer = new RuleTokenizer(fieldFormat, result, true, root, context);
        // Same as the range form, except that the tokenizer visits the node tree and builds its
        // lookup from root.
        tokenizer.visit(root);

        return result;
    }

    private RuleSet() {
        // The root RuleSet has a null selector source, and its children carry the ranges.
        this(null, null);
    }

    private RuleSet(TextStyle2 currentStyle, ContentRange2 selectorSource) {
        this.selectorSource = selectorSource;
    }

    private void addRule(RtfTextRun run, TextStyle2 style, SequenceField2 matchedNode, PropertyLookup lookup, FontRenderer context) throws Exception {
        // The list is created on first use, so hasRules stays false until a rule is added.
        if (!hasRules()) {
            rules = new ArrayList<BookmarkRange>();
        }

        BookmarkRange rule = buildRule(run, style, matchedNode, lookup, context);
        ListUtil.add(rules, rule);

        // Once any added rule's style has a hyperlink, rootReached stays true; later rules without
        // a hyperlink do not clear it.
        if (style.hasHyperlink()) {
            boolean rootReached = true;

            this.rootReached = rootReached;
        }
    }

    private static BookmarkRange buildRule(RtfTextRun run, TextStyle2 style, SequenceField2 matchedNode, PropertyLookup lookup, FontRenderer context) throws Exception {
        run.isLinkValid(style);
        SequenceField2 matchedAttribute = null;
        SequenceField2 matchedElement = null;
        int linkEnd;
        int linkStart;
        NodeListItem xref;
        // With a resolved link, the rule spans the link's start and end positions, and the
        // attribute and element are found by the link's name when a lookup exists.
        if ((xref = run.resolveLink(style)) != null) {
            linkStart = FontStyle2.getPosition(xref);
            linkEnd = FontStyle2.getPosition(xref.getEnd());

            if (lookup != null) {
                matchedAttribute = lookup.getAttribute(xref.getName92());
                matchedElement = lookup.getElement(xref.getName92());
            }
        } else {
            FontStyle2 len;
            // Without a link, the start is the position of the page layout's font style for the
            // run's owner, or 0 when there is none. The end is -1, and the tokenizer's current
            // sequence field becomes the attribute.
            linkStart = (len = run.getOwner().getDocument().getPageLayout().findFontStyle(run.getOwner())) != null ? FontStyle2.getPosition(len) : 0;
            linkEnd = -1;
            matchedAttribute = matchedNode;
        }

        return new BookmarkRange(linkStart, linkEnd, matchedAttribute, matchedElement, style, run, context);
    }

    /**
     * Creates a child only when none exists under that name. A repeated selector name reuses the
     * same child, which keeps the style and selector source from its creation.
     */
    private RuleSet getOrCreateChild(String name, TextStyle2 currentStyle, ContentRange2 selectorSource) {
        RuleSet child = null;
        if (hasChildren()) {
            child = ArchiveUtil.getValue(childrenByName, name);
        } else {
            // The map is created on first use and keyed with the culture-then-ordinal comparer.
            childrenByName = new OrderedStringMap<String, RuleSet>(CultureStringComparer.DEFAULT);
        }

        if (child == null) {
            child = new RuleSet(currentStyle, selectorSource);

            childrenByName.put(name, child);
        }

        return child;
    }

    final String getChildName(int index) {
        // Unlike getChildCount, these two do not check hasChildren, so calling them before any
        // child exists throws NullPointerException.
        return (String) childrenByName.keys().get(index);
    }

    final RuleSet getChildAt(int index) {
        return (RuleSet) childrenByName.values().get(index);
    }

    final int getChildCount() {
        return hasChildren() ? childrenByName.getCount() : 0;
    }

    final boolean hasChildren() {
        return childrenByName != null;
    }

    final ContentRange2 getSelectorSource() {
        return selectorSource;
    }

    final ArrayList<BookmarkRange> getRules() {
        return rules;
    }

    final boolean hasRules() {
        return rules != null;
    }

    final boolean isRootReached() {
        return rootReached;
    }

    static final class CultureStringComparer implements Comparator {
        /**
         * Orders strings by current-culture comparison first and falls back to ordinal order only
         * when the culture calls two unequal strings equal. Such strings still get a fixed order
         * and stay distinct keys.
         */
        private static int compareStrings(String a, String b) {
            if (ArchiveUtil.stringsEqual(a, b)) return 0;

            int byCulture = StringUtil.compareWithCulture(a, b, MatchOptions.CURRENT_CULTURE);
            if (byCulture != 0)
                return byCulture;

            OrdinalComparer oc = OrdinalComparer.INSTANCE;
            return OrdinalComparer.compareOrdinal(a, b);
        }

        private CultureStringComparer() {
        }

        @Override
        public final int compare(Object l, Object r) {
            return compareStrings((String) l, (String) r);
        }

        static CultureStringComparer DEFAULT = new CultureStringComparer();
    }

    /**
     * Visitor that stores, under the name of each named node and SmartArt node it meets, the
     * sequence field most recently seen whose name equals targetName ignoring case. The stored
     * value is that sequence field, not the node itself, and nodes met before any match get null.
     */
    static final class PropertyLookup extends StyleVisitor {
        private String targetName;
        private Shading3<SequenceField2> elementsByName;
        private Shading3<SequenceField2> attributesByName;
        private SequenceField2 matchedNode;

        private PropertyLookup(String targetName) {
            this.elementsByName = new Shading3<SequenceField2>(false);
            this.attributesByName = new Shading3<SequenceField2>(false);

            this.targetName = targetName;
        }

        static PropertyLookup createFromNode(Node2 root, String targetName) {
            // A null target name gives a null lookup with no walk. buildRule then skips the
            // attribute and element lookups.
            if (targetName == null) return null;

            PropertyLookup collector = new PropertyLookup(targetName);
            collector.visit(root);

            return collector;
        }

        static PropertyLookup createFromWindow(ContentRange2 window, String targetName) throws Exception {
            if (targetName == null) return null;

            PropertyLookup result = new PropertyLookup(targetName);
            result.run(window);

            return result;
        }

        @Override
        public final int visitNamedNode(NamedNode node) throws Exception {
            attributesByName.set(node.getName(), matchedNode);

            return super.visitNamedNode(node);
        }

        @Override
        public final int visitSmartArtNode(SmartArtNode node) throws Exception {
            elementsByName.set(node.getName(), matchedNode);

            return super.visitSmartArtNode(node);
        }

        @Override
        protected final void process() {
            SequenceField2 fieldNode = null;
            // Only case 12 is handled, and results of other lengths are ignored. A sequence field
            // with a different name leaves the previous match in place.
            switch (getLength()) {
                case 12:
                    fieldNode = (SequenceField2) getResult();

                    if (!StringUtil.equalsIgnoreCase(fieldNode.getSequenceName(), targetName)) return;
                    matchedNode = fieldNode;
                    break;
            }
        }

        final SequenceField2 getAttribute(String name) {
            return attributesByName.get(name);
        }

        final SequenceField2 getElement(String name) {
            return elementsByName.get(name);
        }
    }

    /**
     * Walks content and acts on three result lengths. Case 11 follows include fields, case 12
     * tracks the latest sequence field named by the session pattern, and case 4 turns qualifying
     * text runs into rules on the shared parentRule tree.
     */
    static final class RuleTokenizer extends StyleVisitor {
        private MailMergeFieldFormat session;
        private RuleSet parentRule;
        private RuleSet currentRule;
        private boolean topLevel;
        private PropertyLookup ruleEntry;
        private FontRenderer context;
        private SequenceField2 matchedNode;
        private int depth;

        RuleTokenizer(MailMergeFieldFormat session, RuleSet parentRule, boolean topLevel, Node2 root, FontRenderer context) {
            // The lookup uses the session pattern as its target, so it is null when the pattern is
            // null.
            this(session, parentRule, topLevel, PropertyLookup.createFromNode(root, session.getPattern()), context);
        }

        RuleTokenizer(MailMergeFieldFormat session, RuleSet parentRule, boolean topLevel, ContentRange2 window, FontRenderer context) throws Exception {
            this(session, parentRule, true, PropertyLookup.createFromWindow(window, session.getPattern()), context);
        }

        private RuleTokenizer(MailMergeFieldFormat session, RuleSet parentRule, boolean topLevel, PropertyLookup ruleEntry, FontRenderer context) {
            this.session = session;
            this.parentRule = parentRule;
            this.ruleEntry = ruleEntry;

            this.topLevel = topLevel;
            this.context = context;

            this.session.hasPattern2();
        }

        @Override
        protected final void process() throws Exception {
            RtfTextRun run = null;
            IncludeTextField fre = null;
            switch (getLength()) {
                case 11:
                    fre = (IncludeTextField) getResult();

                    processAtRule(fre);
                    // Include fields return at once, so they never reach run processing.
                    return;
                case 12:
                    SequenceField2 fieldNode = (SequenceField2) getResult();

                    matchNode(fieldNode);
                    break;
                case 4:
                    run = (RtfTextRun) getResult();

                    processRule(run);
                    break;
            }
        }

        private void processRule(RtfTextRun run) throws Exception {
            TextStyle2 entry = new TextStyle2(run);
            if (!matchesRule(run, entry))
                return;

            applyRule(run, entry);
        }

        private void matchNode(SequenceField2 fieldNode) {
            // Without a pattern, no sequence field is recorded. Otherwise matchedNode keeps the
            // last field whose name equals the pattern ignoring case, and it is handed to every
            // rule built afterwards in this walk.
            if (!this.session.hasPattern2()) return;
            if (!StringUtil.equalsIgnoreCase(this.session.getPattern(), fieldNode.getSequenceName()))
                return;

            matchedNode = fieldNode;
        }

        private boolean matchesRule(RtfTextRun run, TextStyle2 entry) {
            // A run qualifies only if its style's font family id equals the session's number style
            // and its link is valid.
            if (session.getNumberStyle() != entry.getFontFamilyId())
                return false;

            if (!run.isLinkValid(entry))
                return false;

            // With a bullet range, the first non-digit character of the text is normalized and
            // must lie between the range's first and second characters, both bounds inclusive.
            if (this.session.hasBulletRange()) {
                int bulletAt = StringUtils.findFirstNonDigit(entry.getText());

                char bullet = ListUtil.normalizeBullet(entry.getText().charAt(bulletAt));

                if (bullet < this.session.getBulletRange().charAt(0)) return false;
                if (bullet > this.session.getBulletRange().charAt(1)) return false;
            }

            return true;
        }

        private void applyRule(RtfTextRun run, TextStyle2 entry) throws Exception {
            // Each run restarts at the root with depth 1, so selectors from different runs are
            // independent paths from the same root.
            currentRule = parentRule;
            depth = 1;

            // Text without a colon becomes a single child named by the whole text. Otherwise the
            // CssParser feeds a PseudoSplitter that descends one level per colon-separated
            // segment.
            if (entry.getText().indexOf(':') == -1) {
                descend(entry.getText(), entry, entry.getFont());
            } else {
                PseudoSplitter writer = new PseudoSplitter(this, entry);
                CssParser parser = new CssParser(entry.getFont(), writer);

                parser.parse();
                writer.finish();
            }

            if (currentRule != parentRule) {
                // The check compares against the root, so the rule is added to the deepest child
                // reached and never to the root itself.
                currentRule.addRule(run, entry, this.matchedNode, this.ruleEntry, this.context);
            }
        }

        private void descend(String name, TextStyle2 currentStyle, ContentRange2 selectorSource) {
            // Depth starts at 1 and rises with each segment, so at most seven levels are created.
            // For a:b:c:d:e:f:g:h, segments a to g become levels, h is dropped, and the rule
            // attaches at g.
            if (depth > 7) return;

            currentRule = currentRule.getOrCreateChild(name, currentStyle, selectorSource);

            depth++;
        }

        private void processAtRule(IncludeTextField at) throws Exception {
            // Nested tokenizers are built with topLevel false, so includes are followed only one
            // level deep.
            if (!topLevel) return;

            Document2 document = LayoutUtil.openDocument(at);
            if (document == null) return;

            // The included document gets its own FontRenderer only when the session has a pattern;
            // otherwise its rules carry a null context.
            FontRenderer childContext = this.session.hasPattern2() ? new FontRenderer(document) : null;

            // The nested walk adds to the same parentRule tree, so included rules merge with the
            // outer document's rules by selector name.
            RuleTokenizer scanner = new RuleTokenizer(session, parentRule, false, document, childContext);
            scanner.visit(document);
        }

        /**
         * Writer driven by CssParser that collects selector characters into a buffer. At each
         * unescaped colon it emits the buffer as a child name, with a selector range from the
         * segment's start cursor to the colon's position. finish emits the remaining text up to
         * the end of the font range.
         */
        static final class PseudoSplitter extends SpaceNormalizingWriter {
            private StringBuilder buffer = new StringBuilder();
            private Node2 lastNode;
            private NodeCursor2 pendingSpan;
            private RuleTokenizer owner;
            private TextStyle2 input;

            PseudoSplitter(RuleTokenizer owner, TextStyle2 input) {
                super(input.getFont());

                this.owner = owner;
                this.input = input;
            }

            @Override
            protected final boolean canReplace(Node2 linkNode, Node2 newNode) {
                boolean backtrack;
                // Remembers the last accepted node of type 21 while no formatter is active; colon
                // cursors are placed inside that node.
                if ((backtrack = super.canReplace(linkNode, newNode)) && !isFormatterActive() && linkNode.getNodeType() == 21)
                    lastNode = linkNode;

                return backtrack;
            }

            @Override
            protected final StringBuilder appendChar(StringBuilder builder, char ch, int bold) {
                // While a formatter is active, characters are dropped and never reach the buffer.
                if (isFormatterActive())
                    return null;

                if (ch == ':' && !isEscaped()) {
                    NodeCursor2 start = currentSpan();

                    int startAt = bold;
                    // The position is shifted by the start node's offset when lastNode is the root
                    // of the font range's start node. Example: with offset 5 and bold 3, the colon
                    // cursor is at 8 and the next segment starts at 9.
                    if (lastNode == this.input.getFont().getStartNode().getRoot())
                        startAt += this.input.getFont().getStartNode().getOffset();

                    pendingSpan = new NodeCursor2(lastNode, startAt + 1);
                    emitRule(start, new NodeCursor2(lastNode, startAt));
                } else {
                    buffer.append(ch);
                }

                return null;
            }

            @Override
            protected final SprmList appendRun(SprmList sprm, RunElement run, int offset) {
                return super.appendRun(sprm, run, offset);
            }

            private NodeCursor2 currentSpan() {
                // The first segment starts at a copy of the font range's start node, and each
                // later segment starts just after the previous colon.
                return pendingSpan != null ? pendingSpan : input.getFont().getStartNode().copy();
            }

            private void emitRule(NodeCursor2 start, NodeCursor2 end) {
                String name = buffer.toString();
                // Clearing the buffer before descending makes each segment's name hold only its
                // own characters.
                buffer.setLength(0);

                ContentRange2 selectorSource = new ContentRange2(start, end);
                owner.descend(name, input, selectorSource);
            }

            /**
             * Must be called after parse, since the text after the last colon is emitted only
             * here, ending at a copy of the font range's end node.
             */
            final void finish() {
                emitRule(currentSpan(), input.getFont().getEndNode().copy());
            }
        }
    }
}
