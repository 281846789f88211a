/*
 * Collects the tracked revisions of a document, or of one node's subtree, into three lists and
 * lets callers count, index, iterate and reject them. rebuild scans the nodes gathered by
 * DataFormat, plus those under group shapes, and then the document's style sheet, turning each
 * revision store entry into a PositionBase. Only the inline and table lists are exposed through
 * getCount, getRevision and the iterator, while removedRevisions joins in only during rejectAll.
 * Public reads call refreshIfStale, which rebuilds when the document's change count differs from
 * the cached one. A separate version counter changes with each list change, and RevisionEnumerator
 * captures it so that it refuses to continue after a modification.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ItemEnumerator;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BinaryReader implements Iterable<PositionBase>
{
	/**
	 * Incremented by rebuild, clear, rejectAll and every list change that passes a true flag;
	 * enumerators compare it with the value they captured.
	 */
	private int version;
	/**
	 * Document change count seen at the last rebuild; a mismatch makes refreshIfStale rebuild.
	 */
	private int cachedDocumentRevision;
	private DocumentModel document;
	/**
	 * Null when the reader covers the whole document; otherwise the node whose subtree is scanned.
	 */
	private Element4 sourceNode;
	private ArrayList<PositionBase> inlineRevisions = new ArrayList<PositionBase>();
	/**
	 * Filled from stores flagged by hasSessionOnly; never counted, indexed or enumerated, and only
	 * included by getAllRevisions.
	 */
	private ArrayList<PositionBase> removedRevisions = new ArrayList<PositionBase>();
	private ArrayList<PositionBase> tableRevisions = new ArrayList<PositionBase>();
	private ColorValue nodeCache = new ColorValue();
	/**
	 * Built lazily by getGroups and dropped by clear.
	 */
	private RevisionGroupCollection groups;

	/**
	 * A node of type 1 is taken to be the document itself, which leaves sourceNode null so rebuild
	 * scans the whole document; any other node limits the scan to that node and uses its owning
	 * document.
	 */
	BinaryReader(Element4 node)
	{
		if (node.getNodeType() != 1)
		{
			this.document = node.getDocument();
			this.sourceNode = node;
		}
		else
		{
			this.document = (DocumentModel)node;
		}
		this.rebuild();
	}

	/**
	 * Reverts the inline, table and removed revisions inside a ScopedHandle on the document, then
	 * cleans the document, links the markers collected by the MarkerElement and empties the lists.
	 * The version is bumped in the outer finally even when a step throws, so any enumerator
	 * already open fails on its next call.
	 */
	public void rejectAll() throws Exception
    {
        try {
            final ScopedHandle scope = new ScopedHandle(this.document);

            try {
                final ArrayList<PositionBase> revisions = this.getAllRevisions();
                final MarkerElement markerElement = new MarkerElement(revisions, true);
                for (final PositionBase revision : revisions) {
                    revision.revert(false, markerElement);
                }
                DocumentCleaner.clean(this.document, markerElement);
                NodeHelper.linkMarkers(markerElement, this.document);
                this.clear();
            }
            finally {
                // Disposed even when reverting or cleaning throws.
                scope.dispose();
            }
        }
        finally {
            ++this.version;
        }
    }

    public int getCount() {
        this.refreshIfStale();
        // Removed revisions are left out of the count.
        return this.inlineRevisions.size() + this.tableRevisions.size();
    }

	/**
	 * Indexes inline revisions first and then table revisions: with 3 inline and 2 table entries,
	 * index 4 maps to tableIndex 1. An index at or past the total throws IllegalArgumentException,
	 * while a negative index reaches ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public PositionBase getRevision(final int index) {
        this.refreshIfStale();
        if (index < this.inlineRevisions.size()) {
            return this.inlineRevisions.get(index);
        }
        final int tableIndex = index - this.inlineRevisions.size();
        if (tableIndex < this.tableRevisions.size()) {
            return this.tableRevisions.get(tableIndex);
        }
        throw new IllegalArgumentException(
                "Specified argument was out of the range of valid values.\r\nParameter name: index");
	}

	/**
	 * Type 3 is the type addTableRevision creates, so those entries live in tableRevisions; every
	 * other type is removed from inlineRevisions, and removedRevisions is not touched.
	 */
	final void removeRevision(PositionBase revision) {
		if (revision.getType() != 3) {
			this.inlineRevisions.remove(revision);
		} else {
			this.tableRevisions.remove(revision);
		}
		++this.version;
	}

	private void clear() {
		this.inlineRevisions.clear();
		this.tableRevisions.clear();
		this.removedRevisions.clear();
		this.groups = null;
		++this.version;
	}

    /**
     * Removes only the first table revision whose parent style index equals the style's index; the
     * version changes only when such a revision is found.
     */
    final void removeTableRevision(final GroupChild prop) {
		PositionBase remove = null;
		for (final PositionBase revision : this.tableRevisions) {
			final PositionBase candidate = revision;
			if (candidate.getParentStyle().getStyleIndex() != prop.getStyleIndex()) {
				continue;
			}
			remove = candidate;
			break;
		}
		if (remove != null) {
			this.tableRevisions.remove(remove);
			++this.version;
		}
	}

    /**
     * A style can contribute up to two table revisions, one for its character properties and one
     * for its paragraph properties, and each one bumps the version.
     */
    final void addTableInsertion(final GroupChild prop) {
        if (prop.getCharacterProps().hasSession()) {
            this.addTableRevision(this.tableRevisions, prop.getCharacterProps().getSession(), prop, true);
        }
        if (prop.getParagraphProps().hasSession()) {
            this.addTableRevision(this.tableRevisions, prop.getParagraphProps().getSession(), prop, true);
        }
    }

    final int getVersion() {
        return this.version;
    }

	@Override
    public Iterator<PositionBase> iterator() {
		return new RevisionEnumerator(this);
	}

	/**
	 * Created on the first call and reused until clear resets it.
	 */
	public RevisionGroupCollection getGroups() {
		if (this.groups == null) {
			this.groups = new RevisionGroupCollection(this.document);
		}
		return this.groups;
	}

	/**
	 * The change count is recorded before refilling, so refreshIfStale does nothing until the
	 * document changes again.
	 */
	private void rebuild() {
        this.inlineRevisions.clear();
        this.tableRevisions.clear();
        this.removedRevisions.clear();
        this.cachedDocumentRevision = this.getDocumentRevision();
        this.nodeCache.setNode(this.sourceNode);
        ArrayList<Element4> list;
		CompositeNode root;
        if (this.sourceNode == null) {
            root = this.document;
            // With no source node, the whole document is listed.
            final DataFormat<Element4> nodeList = new DataFormat<Element4>(root, this.nodeCache, true);
            list = nodeList.toList();
        }
        else {
            list = new ArrayList<Element4>();
            // A source node that is not composite has no descendants to list, so only the node
            // itself is added below.
            root = ArchiveUtil.castIfInstance(this.sourceNode, CompositeNode.class);
            if (root != null) {
                final DataFormat<Element4> nodes = new DataFormat<Element4>(root, this.nodeCache, true);
                list = nodes.toList();
            }
            // The source node is appended after its descendants, so it is scanned even when it is
            // a leaf.
            ListUtil.append(list, this.sourceNode);
        }
        if (root != null) {
            // Nodes nested inside group shapes are collected as well.
            final Iterator groupShapes = root.createNodeList(18, true).iterator();
            while (groupShapes.hasNext()) {
                final Graphic groupShape = (Graphic) groupShapes.next();
                // Group shapes without a parent shape add nothing.
                if (groupShape.getParentShape() == null) {
                    continue;
                }
                final DataFormat<Element4> shapes = new DataFormat<Element4>(groupShape.getParentShape(), this.nodeCache, true);
                ListUtil.append(list, (Iterable<Element4>)shapes.toArrayList());
            }
        }
        // Each node may hold revisions in up to three places: its revision store, a Cell's
        // paragraph properties and a Buffer2's shadow content.
        for (final Element4 node : list) {
            final CachedObjectStore store = NodeHelper.getRevisionStore(node);
            if (store != null) {
                this.addNodeRevisions(store, node);
            }
            final Cell cell = ArchiveUtil.castIfInstance(node, Cell.class);
            if (cell != null) {
                this.addNodeRevisions(cell.getParagraphProperties(), cell);
            }
            final Buffer2 rec = ArchiveUtil.castIfInstance(node, Buffer2.class);
            if (rec != null) {
                this.addNodeRevisions(rec.getShadowContent(), rec);
            }
		}
        // Style sheet entries supply table revisions for reset props and removed revisions for
        // deletable props.
        for (final GroupChild prop : this.document.getStyleSheet()) {
            if (prop.hasResetProps()) {
                this.addTableInsertion(prop);
            }
            if (prop.hasDeletableProps()) {
                this.addTableDeletion(prop);
            }
        }
        ++this.version;
	}

	/**
	 * Returns 0 when there is no document.
	 */
	private int getDocumentRevision() {
		if (this.document != null) {
			return this.document.getChangeCount();
		}
		return 0;
	}

	/**
	 * Called by each public read and by the enumerator's constructor before the lists are touched.
	 */
	private void refreshIfStale() {
        if (this.cachedDocumentRevision != this.getDocumentRevision()) {
            this.rebuild();
        }
    }

    /**
     * Only properties flagged by hasSessionOnly add entries, and those go to removedRevisions
     * without bumping the version.
     */
    private void addTableDeletion(final GroupChild center) {
        if (center.getCharacterProps().hasSessionOnly()) {
            this.addTableRevision(this.removedRevisions, center.getCharacterProps().getSession(), center, false);
        }
        if (center.getParagraphProps().hasSessionOnly()) {
            this.addTableRevision(this.removedRevisions, center.getParagraphProps().getSession(), center, false);
        }
    }

	/**
	 * Maps each present store entry to a revision type: the secondary entry to 0, the primary to
	 * 1, the session and a PageBreakBox section break to 2, and each of the two ik entries to 4.
	 * When hasSessionOnly is set, the same session is also added to removedRevisions.
	 */
	private void addNodeRevisions(final CachedObjectStore store, final Element4 node) {
		if (store.hasSecondaryIc()) {
			this.addRevision(this.inlineRevisions, 0, store.getSecondaryIc(), node, true);
		}
		if (store.hasPrimaryIc()) {
			this.addRevision(this.inlineRevisions, 1, store.getPrimaryIc(), node, true);
		}
		if (store.hasSession()) {
			this.addRevision(this.inlineRevisions, 2, store.getSession(), node, true);
		}
        if (store.hasFirstIk()) {
            this.addRevision(this.inlineRevisions, 4, store.getFirstIk(), node, true);
        }
        if (store.hasSecondIk()) {
            this.addRevision(this.inlineRevisions, 4, store.getSecondIk(), node, true);
		}
        if (store.hasSessionOnly()) {
            this.addRevision(this.removedRevisions, 2, store.getSession(), node, false);
        }
        final PageBreakBox paragraphProps = ArchiveUtil.castIfInstance(store, PageBreakBox.class);
        if (paragraphProps != null && paragraphProps.hasSectionBreak()) {
            this.addRevision(this.inlineRevisions, 2, paragraphProps.getSectionBreak(), node, true);
        }
    }

    /**
     * The last argument decides whether the version is bumped; additions to the removed list pass
     * false.
     */
    private void addRevision(final ArrayList<PositionBase> list, final int type, final NamedTypedValue session, final Element4 node, final boolean b) {
        list.add(new PositionBase(type, session, node, this));
        this.bumpVersion(b);
    }

    private void addTableRevision(final ArrayList<PositionBase> list, final NamedTypedValue session, final GroupChild center, final boolean b) {
        list.add(new PositionBase(3, session, center, this));
        this.bumpVersion(b);
    }

	private void bumpVersion(final boolean b) {
		if (b) {
			++this.version;
		}
	}

	/**
	 * The order is inline, then table, then removed; the for loop runs through this reader's
	 * enumerator, which refreshes stale lists first.
	 */
	private ArrayList<PositionBase> getAllRevisions() {
		final ArrayList<PositionBase> result = new ArrayList<PositionBase>();
		for (final PositionBase revision : this) {
			ListUtil.append(result, revision);
		}
		ListUtil.append(result, this.removedRevisions);
		return result;
	}

    /**
     * Reads a reader's inline list by index and then its table list through an ItemEnumerator.
     * hasNext does the advancing and stores the element that next returns, so callers must call
     * hasNext exactly once before each next.
     */
    static final class RevisionEnumerator implements Iterator
    {
        private ArrayList<PositionBase> inlineList;
        private BinaryReader owner;
        private ItemEnumerator<PositionBase> tableEnumerator;
        private int index;
        private int expectedVersion;
        private PositionBase current;

       /**
        * Refreshes the reader first, so the captured list references and version belong to the
        * current rebuild.
        */
       RevisionEnumerator(final BinaryReader pos) {
            pos.refreshIfStale();
            this.owner = pos;
            this.expectedVersion = pos.getVersion();
            // The reader's live lists are held, not copied; any change made through the reader
            // bumps the version and makes later calls throw.
            this.inlineList = pos.inlineRevisions;
            this.tableEnumerator = new ItemEnumerator<PositionBase>(pos.tableRevisions.iterator());
            this.reset();
        }

        /**
         * Throws when the owner's version differs from the captured one.
         */
        private PositionBase getCurrentChecked() {
            if (this.expectedVersion != this.owner.getVersion()) {
                throw new IllegalStateException(
                        "RevisionCollection was modified by Accept/Reject operation; enumeration operation may not execute.");
            }
            return this.current;
        }

        // Advances to the next revision: inline ones first, then table ones.
        @Override
        public final boolean hasNext() {
            if (this.expectedVersion != this.owner.getVersion()) {
                throw new IllegalStateException(
                        "RevisionCollection was modified by Accept/Reject operation; enumeration operation may not execute.");
            }
            boolean result;
            if (this.index < this.inlineList.size()) {
                this.current = this.inlineList.get(this.index);
                ++this.index;
                result = true;
            }
            else if (this.tableEnumerator.moveNext()) {
                this.current = this.tableEnumerator.getCurrent();
                result = true;
            }
            else {
                this.current = null;
                result = false;
            }
            return result;
        }

        /**
         * Captures the version again, so only changes made after construction are detected.
         */
        private void reset() {
            this.index = 0;
            this.current = null;
            this.expectedVersion = this.owner.getVersion();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return this.getCurrentChecked();
        }
    }
}
