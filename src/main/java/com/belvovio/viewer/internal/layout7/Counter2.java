/*
 * Merges one named mail merge region: the nodes between a start field and an end field are
 * detached as a template, then cloned once for each record of an OptionReader. Each set of clones
 * is run through a TextWriter2, and this object serves as both its handler (resolveNode, applyTo,
 * visitIndex) and its value provider (getValue, getSource). Nested regions found by the tracker in
 * each record's copies are run recursively with this region as their outer, sharing its copy
 * listener and its reader chain. After the last record, held-back partial paragraph content is put
 * back, empty tables are dropped, and the region is tidied or removed.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.api.words.ref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

class Counter2 implements NodeHandler, FieldValueProvider
{
    /**
     * True when the two regions are compatible and share at least one endpoint node in any
     * pairing. Only a's options decide whole paragraph mode.
     */
    static boolean sameBounds(Counter2 a, Counter2 b)
    {
        return compatible(a, b) && sameEndpoints(a, b);
    }
    private static boolean compatible(Counter2 a, Counter2 b)
    {
        // Outside whole paragraph mode, both regions must be bounded by Paragraph4 nodes at both
        // ends.
        return a.options.isWholeParagraphMode() || bothShapes(a) && bothShapes(b);
    }
    private static boolean bothShapes(Counter2 r)
    {
        return r.regionStart instanceof Paragraph4 && r.regionEnd instanceof Paragraph4;
    }
    private static boolean sameEndpoints(Counter2 a, Counter2 b)
    {
        return (
            (a.regionStart == b.regionStart) || (a.regionStart == b.regionEnd) ||
            (a.regionEnd == b.regionStart) || (a.regionEnd == b.regionEnd)
            );
    }
    private String name;
    private Counter2 outer;
    private boolean strict;

    /**
     * First and last clone inserted across all records; firstCopy is set once, while lastCopy
     * moves with every clone. flushPending puts held-back content into these, and
     * NodeReplaceListener keeps them pointing at live nodes.
     */
    private Node2 firstCopy;
    private Node2 lastCopy;
    /**
     * Parent of regionStart, captured in prepareRegion before the template is detached; getParent
     * falls back to it when current is null.
     */
    private CompositeNode container;
    /**
     * Insertion point for clones: the sibling reached after the detached run, or a placeholder
     * paragraph that prepareRegion adds and removeTrailing removes.
     */
    private Node2 current;
    private boolean appendedParagraph;

    /**
     * Per-record snapshot of current and its neighbour, taken by appendCopies, so removeInner can
     * delete just that record's copies.
     */
    private Node2 anchor;
    private Node2 anchorPrev;


    private CopyContext copyContext;
    private CopyContext cloneContext;

    /**
     * Template nodes detached by prepareRegion; every record clones each of them.
     */
    private ArrayList<Node2> removed = new ArrayList<Node2>();
    /**
     * Children split off the region's boundary paragraphs so they are not cloned; flushPending
     * reinserts them into firstCopy and lastCopy.
     */
    private ArrayList<Node2> leadingNodes = new ArrayList<Node2>();
    private ArrayList<Node2> trailingNodes = new ArrayList<Node2>();

    private ExportContext options;
    private OptionReader reader;
    private OptionReader[] outerReaders;
    private boolean allowNested;
    /**
     * Zero-based record index, -1 before the first record.
     */
    private int index;
    private boolean finished;
    /**
     * Count of records dropped by a skip condition; field type 75 subtracts it.
     */
    private int skipped;


    private MailMergeRegionTracker tracker;


    /**
     * Nested regions whose start field was seen as an image-only field; processNested does not
     * execute these.
     */
    private NodeArrayList<Counter2> handledRegions;
    /**
     * Maps a field name prefix to the reader it resolved to; it is cleared for every record.
     */
    private Shading3<CacheEntry> cache;
    private ContentFilter filter;
    private boolean hasSkipCondition;
    private OptionReader currentReader;
    private String currentKey;
    /**
     * Whether the last resolveValue read a value; loadImage, loadPicture and lookupIndex report
     * it.
     */
    private boolean matched;
    private MailMergeCursor cursor;
    private ArrayList<Paragraph4> shapes = new ArrayList<Paragraph4>();
    /**
     * Options come from the start field's document before initBounds runs. The fields are stored
     * afterwards, so prepareRegion can recompute the bounds later.
     */
    Counter2(String regionName,
             Field2 start, Field2 end, boolean isStrict)
    {
        this.strict = isStrict;
        this.name = regionName;

        this.options = start.getTableFormat().getOwnerDocument().getExportContext();

        this.initBounds(start, end);

        this.startField = start;
        this.endField = end;
    }
    private Node2 regionStart;
    private Node2 regionEnd;

    private Node2 leadingEnd;
    private Node2 trailingStart;
    private Field2 startField;
    private Field2 endField;
    /**
     * Returns the number of records processed: the index starts at -1, so three successful
     * moveNext calls leave 2 and return 3, and an empty reader returns 0. Both copy contexts are
     * combined with the outer region's copyContext, so the outer region's replace listener also
     * sees replacements made while cloning nested content.
     */
    final int execute(OptionReader root, OptionReader[] outerList, boolean nested)
            throws Exception
    {
        this.reader = root;
        this.outerReaders = outerList;
        this.allowNested = nested;
        this.index = (-1);
        this.finished = false;

        // A top-level region has no outer, so it combines with null.
        CopyContext parentCopy = this.outer != null ? this.outer.copyContext : null;
        this.copyContext = CompositeVisitor.combine(parentCopy, new NodeReplaceListener(this));
        this.cloneContext = CompositeVisitor.combine(parentCopy, this.options.getCopyContext());

        this.processRecords();

        // Lookup state refers to this run's readers and is dropped once all records are done.
        this.cache = null;
        this.currentReader = null;
        return this.index + 1;
    }
    final String getName()
    {
        return this.name;
    }
    /**
     * Fields that are detached leave the bounds unchanged. Both fields' outermost parents must be
     * of node type 8, or the method throws.
     */
    private void initBounds(Field2 start, Field2 end)
    {
        if (start.isDetached() || end.isDetached())
        {
            return;
        }

        if (start.getTableFormat().getOutermostParent().getNodeType() == 8
                && end.getTableFormat().getOutermostParent().getNodeType() == 8)
        {

            Paragraph2 startPara = (Paragraph2) start.getParagraphFormat().getOutermostParent();
            Paragraph2 endPara = (Paragraph2) end.getTableFormat().getOutermostParent();
            if (startPara.getOutermostParent() == endPara.getOutermostParent())
            {

                boolean startHasField = hasFieldNode(start.getParagraphFormat());
                boolean endHasField = hasFieldNode(end.getTableFormat());
                // The start part's parent directly follows the end part's parent, so neither
                // paragraph is widened.
                if (!startHasField && !endHasField && start.getParagraphFormat().getParentNode().getPreviousSibling() == end.getTableFormat().getParentNode())
                {
                    startHasField = true;
                    endHasField = true;
                }
                // expand is false only in whole paragraph mode with containing paragraphs kept. In
                // that case the region is exactly startPara..endPara. Otherwise a paragraph with
                // no field nodes beside the field part is widened to its sibling.
                boolean expand = !((!this.options.isRemoveContainingParagraphs()) && this.options.isWholeParagraphMode());
                Node2 first = expand && !startHasField ? startPara.getPreviousSibling() : startPara;
                this.regionStart = first;
                Node2 last = expand && !endHasField ? endPara.getNextSibling() : endPara;
                this.regionEnd = last;
                this.leadingEnd = null;
                this.trailingStart = null;
                // In partial mode, the part of a boundary paragraph beyond the field is held back:
                // leadingEnd marks where the start paragraph's held-back content ends, and
                // trailingStart marks where the end paragraph's begins.
                if (!this.options.isWholeParagraphMode())
                {
                    if (startPara == this.regionStart)
                    {
                        this.leadingEnd = start.getTableFormat().getNextSibling();
                    }
                    if (endPara == this.regionEnd)
                    {
                        this.trailingStart = end.getParagraphFormat().getPreviousSibling();
                    }
                    // Both fields are in one paragraph, so the region becomes the siblings around
                    // the field parts and nothing is split off.
                    if (startPara == endPara)
                    {
                        this.regionStart = start.getParagraphFormat().getPreviousSibling();
                        this.regionEnd = end.getTableFormat().getNextSibling();
                        this.leadingEnd = null;
                        this.trailingStart = null;
                    }
                }
                return;
            }


            // Fields in different type 7 parents under one common ancestor make the whole table
            // from startPara's cell the region, with start equal to end.
            if (startPara.getOutermostParent().getNodeType() == 7
                    && endPara.getOutermostParent().getNodeType() == 7
                    && startPara.getOutermostParent().getOutermostParent() == endPara.getOutermostParent().getOutermostParent())
            {

                CellNode cell = startPara.getTableNode();


                Paragraph4 table = cell.getParentTable();
                this.regionStart = table;
                this.regionEnd = table;

                return;
            }
            Object[] args = new Object[1];
            args[0] = this.name;

            throw new IllegalStateException(
                    StringUtil.format("Mail merge region '{0}' is badly formed. TableStart and TableEnd should be in the same section, same table row or same table cell.",
                            args));
        }


        throw new IllegalStateException("Mail merge region start and end should be inside paragraphs.");
    }
    /**
     * Walks the adjacent nodes from v, including tables when v is of type 24, and stops at the
     * first field node.
     */
    private static boolean hasFieldNode(FieldPart v)
    {
        v.getNodeType();
        v.getNodeType();

        boolean inclTables = v.getNodeType()==24;
        Node2 child=v.getAdjacent(inclTables);
        while (child!=null)
        {
            if (NodeHelper.isFieldNode(child))
                return true;
            child=child.getAdjacent(inclTables);
        }
        return false;
    }
    /**
     * Runs on the first record only. It recomputes the bounds from the fields so they match the
     * tree as it is at that moment, then detaches the run from regionStart through regionEnd into
     * removed.
     */
    private void prepareRegion() throws Exception
    {
        if (this.startField != null)
        {
            this.initBounds(this.startField, this.endField);
        }

        this.regionStart.getParentNode();
        this.regionEnd.getParentNode();

        // The field parts are cleaned up before the container is read, because cleanup may remove
        // a containing paragraph.
        this.cleanupFields(true);

        this.container = this.regionStart.getParentNode();
        if (this.container == null)
        {
            return;
        }

        this.current = this.regionStart;
        while (true)
        {
            Node2 node = this.current;
            if (node == null)
            {
                // Reaching the end of the siblings before regionEnd means the bounds no longer lie
                // in one run.
                throw new IllegalStateException("Unexpected end of children nodes reached.");
            }


            this.current = node.getPreviousSibling();

            Node2 stripUntil = node == this.regionStart ? this.leadingEnd : null;

            Node2 stripFrom = node == this.regionEnd ? this.trailingStart : null;

            // For the start node, collects children from its first child through leadingEnd
            // inclusive and detaches them, so they are left out of the template.
            if (stripUntil != null)
            {
                for (Node2 c = ((CompositeNode) node).getFirstChild(); c != null; c = c.getPreviousSibling())
                {
                    ListUtil.add(this.leadingNodes, c);

                    if (c == stripUntil)
                    {
                        break;
                    }
                }

                for (Node2 c : this.leadingNodes)
                {
                    c.remove();
                }
            }

            // For the end node, collects trailingStart and every node after it in the same walk
            // direction.
            if (stripFrom != null)
            {

                for (Node2 c = stripFrom; c != null; c = c.getPreviousSibling())
                {
                    ListUtil.add(this.trailingNodes, c);
                }

                for (Node2 c : this.trailingNodes)
                {
                    c.remove();
                }
            }

            node.remove();
            ListUtil.add(this.removed, node);

            if (node == this.regionEnd)
            {
                break;
            }
        }

        // When the container is of type 3 and nothing followed the region, a fresh paragraph is
        // inserted before the container's last child to serve as the insertion point.
        this.appendedParagraph = (this.container.getNodeType() == 3 && this.current == null);
        if (this.appendedParagraph)
        {
            this.current = new Paragraph2(this.container.getOwnerDocument());

            this.container.insertBefore(this.current, this.container.getLastChild());
        }
    }
    /**
     * Runs after all records are cloned. Leading nodes go into the first copy and trailing nodes
     * are appended to the last copy in list order. The lists are filled only by prepareRegion, so
     * with zero records both are empty.
     */
    private void flushPending()
    {
        if (this.leadingNodes.size() > 0)
        {

            CompositeNode target = (CompositeNode) this.firstCopy;

            Node2 previous = null;

            for (Node2 node : this.leadingNodes)
            {
                // insertBefore's return value becomes the reference for the next node, starting
                // from null.
                previous = target.insertBefore(node, previous);
            }
        }

        if (this.trailingNodes.size() > 0)
        {
            CompositeNode target = (CompositeNode) this.lastCopy;

            for (Node2 node : this.trailingNodes)
            {
                target.addLast(node);
            }
        }
    }
    /**
     * The start field is cleaned through its table format part and the end field through its
     * paragraph format part.
     */
    private void cleanupFields(boolean fromStart) throws Exception
    {
        if (this.startField != null)
        {
            this.cleanupField(this.startField, this.startField.getTableFormat(), fromStart);

            this.cleanupField(this.endField, this.endField.getParagraphFormat(), fromStart);
        }
    }
    private void cleanupField(Field2 field, FieldPart v, boolean fromStart)
            throws Exception
    {

        // A part without a grandparent is not in the tree, so there is nothing to clean.
        if (v.getParentNode().getParentNode() == null)
        {
            return;
        }

        // Parsed as removeContaining || (!fromStart && !wholeParagraph). The containing paragraph
        // is a candidate for removal in those cases only; otherwise only the field node is
        // handled.
        Paragraph2 c = (this.options.isRemoveContainingParagraphs()) || (!fromStart) && (!this.options.isWholeParagraphMode())
                ? ArchiveUtil.getAncestor(v.getParentNode(), Paragraph2.class)
                : null;

        field.createNode();


        if (c != null && shouldRemove(c))
        {
            c.remove();
        }
    }
    /**
     * A paragraph that still has content of that kind is kept. In a nested region it is also kept
     * when it is the outer region's first or last copy and the matching held-back list has a
     * field, because the outer region's flushPending inserts that list into this paragraph.
     */
    private boolean shouldRemove(Paragraph2 c)
    {

        if (c.hasNodeOfKind())
        {
            return false;
        }

        if (this.options.isWholeParagraphMode())
        {
            return true;
        }

        if (this.outer == null)
        {
            return true;
        }

        if ((this.outer.firstCopy == c)
                && (containsField(this.outer.leadingNodes)))
        {
            return false;
        }

        if ((this.outer.lastCopy == c)
                && (containsField(this.outer.trailingNodes)))
        {
            return false;
        }

        return true;
    }
    private static boolean containsField(Iterable<Node2> list)
    {

        for (Node2 node : list)
        {
            if (NodeHelper.isFieldNode(node))
            {
                return true;
            }
        }

        return false;
    }
    /**
     * Removes a region that gets no data. A leaf start means nothing to remove. Paragraph or table
     * regions lose whole sibling nodes; otherwise only the range between the start field's
     * paragraph part and the end field's table part goes. The field parts are then cleaned up with
     * fromStart false.
     */
    final void finishRegion() throws Exception
    {
        this.regionStart.getParentNode();
        this.regionEnd.getParentNode();

        if (this.regionStart.isLeaf())
        {
            return;
        }

        if ((this.options.isWholeParagraphMode())
                || ((this.regionStart instanceof Paragraph4)))
        {
            removeBetween();
        }
        else
        {
            ToggleNode a1 = this.startField.getParagraphFormat();
            FieldPart a2 = this.endField.getTableFormat();

            RangeRemover.removeRange(a1, false, a2, false, 0);
        }

        this.cleanupFields(false);
    }
    private void removeBetween()
    {

        // The cell is found from regionEnd's parent before any removal.
        CellNode cell = ArchiveUtil.getAncestor(this.regionEnd.getParentNode(), CellNode.class);

        Node2 c = this.regionStart;
        while (true)
        {
            // The neighbour is read before the node is detached, because removing it breaks the
            // sibling link.
            Node2 next = c.getPreviousSibling();


            c.remove();


            // keep at least one paragraph in a cell that was emptied
            if ((cell != null) && (cell.createNodeList(0, false).getCount() == 0)
                    && (c.getNodeType() == 8))
            {
                Paragraph2 x = (Paragraph2) c;
                cell.addLast(
                        new Paragraph2(cell.getDocument(), (RunProperties) x.getAttributes().deepClone(), (ParagraphProperties) x.getParagraphProperties().deepClone()));
            }


            if (c == this.regionEnd)
            {
                break;
            }

            if (next == null)
            {
                throw new IllegalStateException("Unexpected end of children nodes reached.");
            }
            c = next;
        }
    }
    /**
     * The template is detached lazily on the first record. A reader with no records leaves it in
     * place, and finishRegion deletes it only if unused regions are to be removed. This object is
     * registered with the writer only while records are processed.
     */
    private void processRecords() throws Exception
    {
        boolean layoutInline = false;


        this.filter = new ContentFilter(this);


        TextWriter2 writer = new TextWriter2(this.options.getContext(), this.options.getFieldSettings(), this.filter);

        writer.begin();
        writer.getHandlers().add(this);

        writer.getProviders().register(this);
        while (this.reader.moveNext())
        {
            if (!layoutInline)
            {
                prepareRegion();
                layoutInline = true;
            }
            this.index++;

            resetState();
            ArrayList<Node2> copies = appendCopies();

            processBlock(copies, writer);
        }

        // Held-back content is restored only after every record's copies exist, so firstCopy and
        // lastCopy are final.
        flushPending();

        writer.getHandlers().remove(this);

        writer.getProviders().unregister(this);
        writer.end();

        removeEmptyParagraphs();
        // The placeholder paragraph exists only when the template was detached.
        if (layoutInline)
        {
            removeTrailing();
        }
        else if (this.options.isRemoveUnusedRegions())
        {
            finishRegion();
        }

        this.options.getContext().refresh();
        this.filter = null;
    }
    boolean isFinished()
    {
        return false;
    }
    /**
     * The tracker and handledRegions are recreated for each record, since nested regions are
     * discovered inside this record's copies.
     */
    private void processBlock(ArrayList<Node2> nodes, TextWriter2 writer)
            throws Exception
    {
        this.tracker = new MailMergeRegionTracker();
        this.handledRegions = new NodeArrayList<Counter2>();

        this.hasSkipCondition = false;
        writer.process(nodes);
        // A skip field fired while processing this record, so its copies are released and deleted,
        // and the record counts as skipped.
        if (this.hasSkipCondition)
        {
            writer.release(nodes);
            removeInner();
            this.skipped++;
        }
        else
        {
            collectShapes(nodes);
        }

        // Writer state and any FontRenderer are reset so nothing carries over to the next record.
        writer.getState().clear();

        FontRenderer nb = (FontRenderer) writer.getProviders().find(FontRenderer.class);
        if (nb != null)
        {
            nb.resetRenderer();
        }
    }
    /**
     * Only for table regions when empty tables are to be removed: the first copied node of each
     * record is kept for the empty check.
     */
    private void collectShapes(ArrayList<Node2> nodes)
    {
        Paragraph4 fr;
        if ((this.options.isRemoveEmptyTables())
                && ((this.regionStart instanceof Paragraph4)))
        {

            if (nodes.size() == 1)
            {
                fr = (Paragraph4) nodes.get(0);
            }
            else
            {
                fr = (Paragraph4) nodes.get(0);
            }
            ListUtil.add(this.shapes, fr);
        }
    }
    /**
     * Removes every collected table in which no paragraph of any cell has content of the checked
     * kind. A table with no cells counts as empty.
     */
    private void removeEmptyParagraphs()
    {
        if ((this.options.isRemoveEmptyTables())
                && ((this.regionStart instanceof Paragraph4)))
        {
            for (Paragraph4 c : this.shapes)
            {
                if (tabsValid(c))
                {
                    c.remove();
                }
            }
        }
    }
    private static boolean tabsValid(Paragraph4 table)
    {
        Iterator iterator = table.getTabs().iterator();
        while (iterator.hasNext())
        {
            if (!stylesValid((CellNode) iterator.next()))
            {
                return false;
            }
        }
        return true;
    }
    private static boolean stylesValid(CellNode s)
    {
        Iterator iterator = s.getStyles().iterator();
        while (iterator.hasNext())
        {
            if (((Paragraph2) iterator.next()).hasNodeOfKind())
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Deletes one record's copies, walking from the node after anchorPrev (or the parent's first
     * child) through `to` inclusive. The step uses getPreviousSibling and stops at `to` or on
     * null. With an anchor, from equal to anchor means nothing was inserted before it.
     */
    private void removeInner()
    {
        Node2 from;
        Node2 to;
        if (this.anchor != null)
        {
            from = this.anchorPrev != null ? this.anchorPrev.getPreviousSibling() : this.anchor.getParentNode().getFirstChild();
            to = this.anchor.getNextSibling();

            if (from == this.anchor)
            {
                return;
            }
        }
        else
        {
            from = this.anchorPrev != null ? this.anchorPrev.getPreviousSibling() : getParent().getFirstChild();
            to = getParent().getLastChild();
        }

        Node2 c = from;
        while (c != null)
        {
            Node2 last = c;
            // The successor is read before the removal for the same reason as in removeBetween.
            c = c == to ? null : c.getPreviousSibling();
            last.remove();

        }
    }
    /**
     * Called for every new record so that prefixes resolved against the previous record's child
     * readers are not reused.
     */
    private void resetState()
    {
        if (this.cursor != null)
        {
            this.cursor.resetCache();
        }

        if (this.cache != null)
        {
            this.cache.clear();
        }
    }
    /**
     * Runs when the writer reports level 1, and not after the records have run out. The reader
     * chain puts this region's reader first and then the outer readers. For example, outer readers
     * [A] and this reader B become [B, A], so a leading Parent segment in a nested field reaches B
     * first.
     */
    private void processNested() throws Exception
    {
        if (this.finished)
        {
            return;
        }
        if (!this.allowNested)
        {
            return;
        }
        this.tracker.validate();

        OptionReader[] readers = new OptionReader[1 + this.outerReaders.length];
        System.arraycopy(this.outerReaders, 0, readers, 1, this.outerReaders.length);
        readers[0] = this.reader;

        for (Counter2 region : this.tracker.getRegions())
        {
            Counter2 sub = region;
            // Setting outer lets the nested region's filter, shouldRemove and copy contexts refer
            // to this region.
            sub.outer = this;

            if (this.handledRegions.contains(sub))
            {
                if (this.options.isRemoveUnusedRegions())
                {
                    sub.finishRegion();
                }
            }
            else
            {
                OptionReader r = this.reader;
                // A nested region with no matching child data is removed only when unused regions
                // are to be removed.
                OptionReader child = r.withOption(sub.name, false);

                if (child != null)
                {
                    sub.execute(child, readers, true);
                }
                else if (this.options.isRemoveUnusedRegions())
                {
                    sub.finishRegion();
                }
            }
        }
    }
    /**
     * Returns null for excluded fields or fields without a source. For a complete source it also
     * needs a non-null value and a match. resolveValue changes currentReader, currentKey and
     * matched as a side effect.
     */
    private Field2 resolveField(Field2 field)
            throws Exception
    {
        this.tracker.hasOpenRegion();
        if (NodePredicate.isExcluded(field))
        {
            return null;
        }
        ContentSource2 source = ImageField.findField(field);
        if (source == null)
        {
            return null;
        }
        ImageField i = ImageField.create(source);
        if (source.isComplete())
        {
            if (resolveValue(i) == null)
            {
                return null;
            }
            if (!this.matched)
            {
                return null;
            }
        }
        return i;
    }
    /**
     * Skipped fields are detached fields, fields inside a nested region that is still open (that
     * region processes them), and type 59 fields that are image-only or plain text.
     */
    private boolean isSkipped(Field2 field)
    {
        if (field.isDetached())
        {
            return true;
        }
        if (this.tracker.hasOpenRegion())
        {
            return true;
        }
        if ((field.getType() == 59)
                && ((((ImageField) field).isImageOnly()) || (((ImageField) field).isPlainText())))
        {
            return true;
        }
        return false;
    }
    /**
     * currentReader and currentKey must come from resolveValue before the result is built. The
     * return value tells the caller whether data was found.
     */
    final boolean loadImage(ImageField i, ValueHolder<FieldResult> out)
            throws Exception
    {
        Object value = resolveValue(i);

        out.set(new FieldResult(this.options.getContext(), this.currentReader.readText(), currentIndex(), i, this.currentKey, i.getValueText(), value));
        this.options.notifyFieldMerging(out.get());
        return this.matched;
    }
    final boolean loadPicture(ImageField i, ValueHolder<PictureLink> out)
            throws Exception
    {
        Object value = resolveValue(i);

        out.set(new PictureLink(this.options.getContext(), this.currentReader.readText(), currentIndex(), i, this.currentKey, i.getValueText(), value, i.getWidth(), i.getHeight()));
        this.options.notifyFieldMerging(out.get());
        return this.matched;
    }
    // Walks the field name segment by segment, switching to the matching nested or parent reader.
    private Object resolveValue(ImageField i)
            throws Exception
    {
        // The walk starts at this region's reader. Each cache miss resolves one more prefix:
        // leading Parent segments take outerReaders[0], [1] and so on in turn, and other segments
        // call withOption on the current source and move the child to its first row. After the
        // first non-Parent segment, Parent is treated as an ordinary option name. A null entry
        // stops the walk, leaving currentKey as the unresolved remainder.
        OptionReader source = this.reader;
        this.currentReader = source;

        String text = this.options.mapFieldName(i.getValueText());
        if (text == null)
        {
            return null;
        }
        int position = -1;
        boolean exhausted = false;
        boolean leadingParents = true;
        int parentIndex = 0;
        while (true)
        {
            this.currentReader = source;
            this.currentKey = NodeHelper.substringAfter(text, position);
            if (exhausted)
            {
                break;
            }
            int separator = NodeHelper.nextSeparator(text, position);
            if (separator == (-1))
            {
                break;
            }
            String prefix = NodeHelper.substringBefore(text, separator);

            CacheEntry entry = null;
            if ((this.cache == null)
                    || (!this.cache.containsKey(prefix)))
            {
                String option = NodeHelper.substringAfter(prefix, position);
                if ((!leadingParents) || (!StringUtils.equals(option, "Parent")))
                {
                    leadingParents = false;
                    OptionReader child = source.withOption(option, true);
                    if (child != null)
                    {
                        // A child with no first row is marked exhausted. The loop then runs once
                        // more to set currentReader and currentKey, and matched ends up false.
                        boolean empty = !child.moveNext();

                        entry = new CacheEntry(child, empty, false);
                    }
                } else {

                    if (parentIndex < this.outerReaders.length)
                    {
                        OptionReader parent = this.outerReaders[(parentIndex++)];

                        entry = new CacheEntry(parent, false, true);
                    }
                }
                if (this.cache == null)
                {
                    this.cache = new Shading3<CacheEntry>(false);
                }
                // Misses are cached as null too, so repeated lookups skip withOption.
                this.cache.set(prefix, entry);
            }
            else
            {
                entry = this.cache.get(prefix);
                if (entry != null) {
                    // Cache hits still advance parentIndex or end the Parent run, so later
                    // uncached segments use the right outer reader.
                    if (entry.isFromParent()) {
                        parentIndex++;
                    } else {
                        leadingParents = false;
                    }
                }
            }
            if (entry == null) {
                break;
            }

            source = entry.getReader();


            exhausted = entry.isExhausted();
            position = separator;
        }



        com.belvovio.viewer.internal.core.api.words.ref.ValueHolder holder = new com.belvovio.viewer.internal.core.api.words.ref.ValueHolder(null);
        this.matched = ((!exhausted) && (this.currentReader.tryRead(this.currentKey, holder)));
        Object value;
        value = holder.get();
        return value;
    }
    /**
     * Returns -1 when the reader has no more rows. The cursor is created on first use and reused
     * across records.
     */
    final int lookupIndex()
            throws Exception
    {
        if (!this.reader.hasMore())
        {
            return -1;
        }

        if (this.cursor == null)
        {
            this.cursor = new MailMergeCursor(this.options, this.reader);
        }

        return this.cursor.getFieldIndex(this.currentReader, this.currentKey, this.matched);
    }
    /**
     * Runs for next-record fields within one set of copies. Running out of data sets finished,
     * which makes getValue and getSource return null and stops processNested.
     */
    private void advanceRecord()
            throws Exception
    {
        if (this.reader.moveNext())
        {
            this.index++;

            resetState();
        }
        else
        {
            this.finished = true;
        }
    }

    /**
     * Every template node is deep-cloned with cloneContext into getParent(): after current when
     * there is one, otherwise before the parent's last child.
     */
    private ArrayList<Node2> appendCopies()
    {
        this.anchor = this.current;
        if (this.current != null)
        {
            this.anchorPrev = this.current.getNextSibling();
        }
        else if (getParent() != null)
        {
            this.anchorPrev = getParent().getLastChild();
        }
        else
        {
            this.anchorPrev = null;
        }

        ArrayList<Node2> resultNodes = new ArrayList<Node2>();

        for (Node2 node : this.removed)
        {
            Node2 c = node.cloneNode(true, this.cloneContext);

            if (this.current != null)
            {
                getParent().insertAfter(c, this.current);
            }
            else
            {
                getParent().insertBefore(c, getParent().getLastChild());
            }

            resultNodes.add(c);

            if (this.firstCopy == null)
            {
                this.firstCopy = c;
            }


            this.lastCopy = c;
        }
        return resultNodes;
    }
    /**
     * Removes the placeholder paragraph added by prepareRegion and lays out its parent, which is
     * cast to Section.
     */
    private void removeTrailing()
    {
        if (this.appendedParagraph)
        {
            CompositeNode parent = getParent();

            this.current.remove();


            ((Section) parent).layout();
        }
    }
    /**
     * Values read from a nested or parent reader report 1 instead of this region's index.
     */
    private int currentIndex()
    {
        return this.currentReader == this.reader ? this.index : 1;
    }
    private CompositeNode getParent()
    {
        return this.current != null ? this.current.getParentNode() : this.container;
    }
    @Override
    public final void visitIndex(int level)
            throws Exception
    {
        if (level != 1)
        {
            return;
        }

        processNested();
    }
    /**
     * Phase 1 when the tracker takes the field as an opening, phase 2 when the field is skipped,
     * phase 0 otherwise. The resolved image field replaces the original when there is one.
     */
    @Override
    public final ResolvedRef resolveNode(Field2 field, boolean open)
            throws Exception
    {
        if ((this.tracker.handleField(field, open))
                && (open))
        {
            return wrap(field, 1);
        }

        if (isSkipped(field))
        {
            return wrap(field, 2);
        }

        Field2 resolved = resolveField(field);
        if (resolved != null)
        {
            return wrap(resolved, 0);
        }
        return wrap(field, 0);
    }
    /**
     * Only phase 3 with nesting allowed walks the field tree to mark handled nested regions.
     */
    @Override
    public final void applyTo(FieldTreeNode node, int phase)
    {
        if (!this.allowNested)
        {
            return;
        }
        if (phase != 3)
        {
            return;
        }
        walk(node);
    }
    private void walk(FieldTreeNode node)
    {
        // Stops once every tracked region is marked handled.
        if (this.tracker.getRegions().size() == this.handledRegions.getCount())
        {
            return;
        }

        registerShape(node);
        Iterator iterator = node.iterator();
        while (iterator.hasNext())
        {
            walk((FieldTreeNode) iterator.next());
        }
    }
    /**
     * An image-only type 59 field that is a tracked region's start field marks that region
     * handled.
     */
    private void registerShape(FieldTreeNode node)
    {
        Field2 field = node.getField();
        if (field.getType() != 59)
        {
            return;
        }
        if (!((ImageField) field).isImageOnly())
        {
            return;
        }

        for (Counter2 region : this.tracker.getRegions())
        {
            Counter2 sub = region;

            if (region.startField == field)
            {
                this.handledRegions.add(sub);
                return;
            }
        }
    }
    /**
     * pre is 1 for inline types. post needs a block type and is never set for skipped fields.
     * isBlockType may call resolveField and change lookup state.
     */
    private ResolvedRef wrap(Field2 field, int phase)
            throws Exception
    {
        int pre = isInlineType(field) ? 1 : 0;
        boolean post = (phase != 2) && (isBlockType(field));

        return new ResolvedRef(field, phase, post, pre);
    }
    private boolean isInlineType(Field2 field)
    {
        // Requires cleanup flag bit 0x10. The listed types are excluded, and any other type
        // qualifies if it has a non-zero kind that is not excluded.
        if ((this.options.getCleanupFlags() & 0x10) == 0)
        {
            return false;
        }
        switch (field.getType())
        {
            case 65:
            case 88:
            case 6301:
            case 6302:
            case 56:
            case 23:
            case 32:
            case 31:
            case 72:
            case 36:
            case 68:
            case 63:
            case 34:

                return false;
        }
        return (NodePredicate.getKind(field.getType()) != 0) && (!NodePredicate.isExcludedKind(field.getType()));
    }
    private boolean isBlockType(Field2 field)
            throws Exception
    {
        // With field tracking on, the listed types always count. Any other field counts when it
        // resolves to a value.
        if (!this.options.isTrackingFields())
        {
            return false;
        }
        switch (field.getType())
        {
            case 41:
            case 42:
            case 43:
            case 44:
            case 68:
            case 59:
            case 94:
            case 93:
            case 75:


                return true;
        }
        return resolveField(field) != null;
    }
    /**
     * Type 41 always advances. Types 42 and 43 act only on a non-error true result. Type 44 gives
     * the one-based record number, and type 75 subtracts skipped records: index 4 with one skip
     * gives 4.
     */
    @Override
    public final LayoutResult getValue(Field2 field)
            throws Exception
    {
        if (this.finished)
        {
            return null;
        }

        LayoutResult v;
        switch (field.getType())
        {
            case 41:
                advanceRecord();

                return ParagraphContext.EMPTY;
            case 42:
                NextRecordIfField f1 = (NextRecordIfField) field;
                v = f1.evaluateIf();
                if ((!v.isError()) && (v.toBoolean()))
                {
                    advanceRecord();
                }
                return v;
            case 43:
                SkipIfField f2 = (SkipIfField) field;
                v = f2.buildSkipCondition();
                if ((!v.isError()) && (v.toBoolean()))
                {
                    this.hasSkipCondition = true;
                }
                return v;
            case 44:
                return new IntegerValue(this.index + 1);
            case 75:
                return new IntegerValue(this.index - this.skipped + 1);
        }
        return null;
    }
    /**
     * Type 59 fields get this region (for loadImage and loadPicture), types 93 and 94 get the raw
     * reader, and all other types get null.
     */
    @Override
    public final Object getSource(Field2 field)
    {
        if (this.finished)
        {
            return null;
        }
        if (field.getType() == 59)
        {
            return this;
        }
        switch (field.getType())
        {
            case 94:
            case 93:
                return this.reader;
        }
        return null;
    }

    /**
     * When a node is replaced, updates firstCopy, lastCopy and entries in both held-back lists, so
     * flushPending inserts into live nodes. Nested regions combine this listener into their copy
     * context.
     */
    static final class NodeReplaceListener implements CopyContext
    {
        private Counter2 owner;
        public NodeReplaceListener(Counter2 region)
        {
            this.owner = region;
        }
        @Override
        public final void onNodeReplaced(Node2 from, Node2 to)
        {
            if (this.owner.firstCopy == from)
            {
                this.owner.firstCopy = to;
            }
            if (this.owner.lastCopy == from)
            {
                this.owner.lastCopy = to;
            }


            for (int i = 0; i < this.owner.leadingNodes.size(); i++)
            {
                if (this.owner.leadingNodes.get(i) == from)
                {
                    this.owner.leadingNodes.set(i, to);
                }
            }

            for (int i = 0; i < this.owner.trailingNodes.size(); i++)
            {
                if (this.owner.trailingNodes.get(i) == from)
                {
                    this.owner.trailingNodes.set(i, to);
                }
            }
        }
    }

    static final class ContentFilter extends BodyElementFilter
    {
        private Counter2 owner;

        ContentFilter(Counter2 region)
        {
            this.owner = region;
        }

        @Override
        protected final boolean acceptNode(FieldTreeNode node) throws Exception
        {
            // A strict region hands each field node to its outer region's filter and rejects it,
            // so strict regions need an outer.
            if (this.owner.strict)
            {
                this.owner.outer.filter.addField(node.getField());
                return false;
            }

            return super.acceptNode(node);
        }

        @Override
        protected final boolean isProtected(Paragraph2 x)
        {
            // The paragraph holding the insertion point is always protected.
            return (this.owner.getParent() == x) || (super.isProtected(x));
        }

        @Override
        protected final boolean isBoundary(FieldTreeNode node)
        {
            return (hasMarker(node)) || (super.isBoundary(node));
        }

        /**
         * True when the node or any descendant is of type 12.
         */
        private static boolean hasMarker(FieldTreeNode node)
        {
            if (node.getField().getType() == 12)
            {
                return true;
            }

            Iterator iterator = node.iterator();
            while (iterator.hasNext())
            {
                if (hasMarker((FieldTreeNode) iterator.next()))
                {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * A resolved prefix: its reader, whether that reader had no first row, and whether it came
     * from the outer reader chain.
     */
    static final class CacheEntry
    {
        private OptionReader reader;
        private boolean exhausted;
        private boolean fromParent;

        CacheEntry(OptionReader reader, boolean exhausted, boolean fromParent)
        {
            this.reader = reader;
            this.exhausted = exhausted;
            this.fromParent = fromParent;
        }

        final OptionReader getReader()
        {
            return this.reader;
        }

        final boolean isExhausted()
        {
            return this.exhausted;
        }

        final boolean isFromParent()
        {
            return this.fromParent;
        }
    }
}
