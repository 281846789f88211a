/*
 * Splits a document's tracked revisions into EscherGroupContainer groups. The constructor runs
 * fixed passes in this order: ranges of kind 1 and then 0, start/end node ranges, property-based
 * runs for ids 21, 8 and 2, and then table field starts. The groups list therefore follows pass
 * order, not document order. Each scanning pass starts at the document's first leaf and steps with
 * nextNode; each collector takes in a run of nodes and returns the node where the outer loop
 * resumes. isSameRow, isSameTable and isBoundary decide where a run ends.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class RevisionGroupCollection implements Iterable<EscherGroupContainer>
{
	/**
	 * Property ids whose presence must match on both sides in isSameTable.
	 */
	private static int[] cellPropertyIds;
	/**
	 * Property ids passed to matchesOn in isSameTable.
	 */
	private static int[] rowCompareIds;
	private ArrayList<EscherGroupContainer> groups;

	 static
	{
		RevisionGroupCollection.cellPropertyIds = new int[] { 810, 815, 820, 825, 830, 835, 840 };
		RevisionGroupCollection.rowCompareIds = new int[] { 30, 40, 810, 815, 820, 825, 830, 835, 840, 1580 };
	}

  	RevisionGroupCollection(final DocumentModel document) {
		this.groups = new ArrayList<EscherGroupContainer>();
		this.collectByType(document, 1);
		this.collectByType(document, 0);
		this.collectNodeRanges(document);
		this.collectByProperty(document, 21);
		this.collectByProperty(document, 8);
		this.collectByProperty(document, 2);
		this.collectTables(document);
	}

	@Override
    public Iterator<EscherGroupContainer> iterator() {
		return this.groups.iterator();
	}

    /**
     * Nodes that are not IndentPair, or that have no range of the requested kind, are stepped
     * over. A match starts a run in collectInsertions, which returns the first node it did not
     * take in.
     */
    private void collectByType(final DocumentModel document, final int kind) {
        for (Element4 cur = firstLeaf(document); cur != null; ) {
            final IndentPair pair = ArchiveUtil.castIfInstance(cur, IndentPair.class);
            if (pair != null) {
                final CloneableEntry caret = findRange(pair, kind);
                if (caret != null) {
                    cur = collectInsertions(cur, caret);
                }
                else {
                    cur = nextNode(cur);
                }
            }
            else {
                cur = nextNode(cur);
            }
        }
    }

	/**
	 * Each node of type 13 or 15 opens a range handled by collectRange, which returns the node
	 * where scanning continues.
	 */
	private void collectNodeRanges(final DocumentModel document) {
		for (Element4 cur = firstLeaf(document); cur != null;) {
			if (cur.getNodeType() != 13
                    && cur.getNodeType() != 15) {
				cur = nextNode(cur);
				continue;
			}
			cur = collectRange((AbstractStyledElement)cur);
		}
	}

    /**
     * A node whose property store for the id carries a session starts a run, and collectRowRange
     * returns the node after that run.
     */
    private void collectByProperty(final DocumentModel document, final int id) {
        for (Element4 n = firstLeaf(document); n != null; ) {
            final CachedObjectStore rec = getRowProperty(n, id);
            if (rec != null && rec.hasSession()) {
                n = this.collectRowRange(n, rec.getSession(), id);
            }
            else {
                n = nextNode(n);
            }
        }
    }

    /**
     * Each node of type 5 is cast to FieldBegin; those with a table range become one-node groups,
     * which getText labels Table.
     */
    private void collectTables(final DocumentModel document) {
        final Iterator fieldStarts = document.createNodeList(5, true).iterator();
        while (fieldStarts.hasNext()) {
            final FieldBegin fs = (FieldBegin) fieldStarts.next();
            final Revision table = findTableRange(fs);
            if (table != null) {
                final ArrayList nodes = new ArrayList();
                ListUtil.append(nodes, (Object) fs);
                final EscherGroupContainer group = new EscherGroupContainer(nodes, table);
                ListUtil.append(this.groups, group);
            }
        }
    }

	/**
	 * Checks the shapes in order. A shape's own session wins when it has rev properties; otherwise
	 * the first tab whose store has a session is used. Returns null when nothing qualifies.
	 */
	private static Revision findTableRange(final FieldBegin fs) {
		final Iterator shapes = fs.getShapes().iterator();
		while (shapes.hasNext()) {
			final ShapeWrapper sh = (ShapeWrapper) shapes.next();
			if (sh.getProperties().getSession() != null
                    && sh.getProperties().getSession().getRevProperties().getCount() > 0) {
				return sh.getProperties().getSession();
			}
			final Iterator tabs = sh.getTabs().iterator();
			while (tabs.hasNext()) {
				final CellNode tb = (CellNode) tabs.next();
				if (tb.getStore().getSession() != null) {
					return tb.getStore().getSession();
				}
			}
		}
		return null;
	}

	/**
	 * Picks where the id's property store lives: id 21 reads Formattable properties or a Cell's
	 * paragraph properties, id 8 a Cell's attributes, and id 2 a ColumnNode2 store. Any other id
	 * throws IllegalStateException.
	 */
	private static CachedObjectStore getRowProperty(final Element4 n, final int id) {
		switch (id) {
            case 21: {
                final Formattable formattable = ArchiveUtil.castIfInstance(n, Formattable.class);
                if (formattable != null) {
                    return formattable.getProperties();
                }
                if (n.getNodeType() == 8) {
                    return ((Cell) n).getParagraphProperties();
                }
                return null;
            }
            case 8: {
                if (n.getNodeType() == 8) {
                    return ((Cell) n).getAttributes();
                }
                return null;
            }
            case 2: {
                if (n.getNodeType() == 2) {
                    return ((ColumnNode2) n).getStore();
                }
                return null;
            }
            default:
                throw new IllegalStateException();
		}
	}

    /**
     * Extends the run while each IndentPair node's range matches the start caret by index and
     * style name, with the caret's index passed to findRange as the kind. Nodes that are not
     * IndentPair are passed over and not added. After a type-6 node, the next matching node sets
     * flag if it is Formattable; while flag holds, nodes join even without a matching range, until
     * the next type-6 node clears it. Outside that state, the first IndentPair that does not match
     * ends the run and is returned for the caller to examine.
     */
    private Element4 collectInsertions(Element4 cur, final CloneableEntry startCaret) {
        final ArrayList<Element4> nodes = new ArrayList<Element4>();
        boolean rowEnd = false;
        boolean flag = false;
        while (cur != null) {
            final IndentPair pair = ArchiveUtil.castIfInstance(cur, IndentPair.class);
            if (pair != null) {
                final CloneableEntry caret = findRange(pair, startCaret.getIndex());
                final boolean sameRow = caret != null && isSameRow(caret, startCaret);
                if (sameRow || flag) {
                    if (cur.getNodeType() == 6) {
                        rowEnd = true;
                        flag = false;
                    }
                    else if (rowEnd) {
                        rowEnd = false;
                        flag = (cur instanceof Formattable);
                    }
                    ListUtil.append(nodes, cur);
                    cur = nextNode(cur);
                }
                else {
                    break;
                }
            }
            else {
                cur = nextNode(cur);
            }
        }
        // The group is added even when the scan ran to the end and cur is null.
        final EscherGroupContainer group = new EscherGroupContainer(nodes, startCaret);
        ListUtil.append(this.groups, group);
        return cur;
    }

    /**
     * Adds each node whose property session matches base by isSameTable, and passes over nodes
     * that have no property. The run stops before a node with no session or a different table, or
     * right after a row boundary; in that case it returns the node after the boundary.
     */
    private Element4 collectRowRange(Element4 n, final Revision base, final int id) {
        final ArrayList<Element4> nodes = new ArrayList<Element4>();
        while (n != null) {
            CachedObjectStore rec = getRowProperty(n, id);
            if (rec != null) {
                if (!rec.hasSession() || !isSameTable(base, rec.getSession())) {
                    break;
                }
                ListUtil.append(nodes, n);
            }
            final Element4 next = nextNode(n);
            if (isBoundary(n, next)) {
                n = next;
                break;
            }
            n = next;
        }
        Revision rel = base;
        // For cell runs whose base has property 1120, the group's range is rebuilt from the first
        // collected cell's merged attributes.
        if (id == 8 && base.getRevProperties().hasProperty(1120)) {
            rel = new Revision(mergeTableProperties((Cell) nodes.get(0)), base.getStyleName(), base.getKind());
        }
        final EscherGroupContainer group = new EscherGroupContainer(nodes, rel);
        ListUtil.append(this.groups, group);
        return n;
    }

    // True when the next node lies in a different row than the current one.
    private static boolean isBoundary(final Element4 node, final Element4 next) {
        if (node == null || next == null) {
            return false;
        }
        // The current row is the node itself when it is of type 6, and otherwise its nearest
        // type-6 ancestor.
        Element4 parent = (node.getNodeType() == 6) ? node : node.getAncestorByType(6);
        if (parent == null) {
            return false;
        }
        if (next.getNodeType() == 6) {
            return false;
        }
        final CompositeNode nr = next.getAncestorByType(6);
        if (nr != null && !ArchiveUtil.isSameOwner(parent, nr)) {
            return true;
        }
        return false;
    }

    /**
     * Scans forward for the end node of the matching type whose start index equals the start
     * node's index. On the way it collects managed nodes: a Span that has a start or an end or is
     * a Cell, or an IndentPair with either range. For example, a type 13 start gives kind 1, ends
     * at type 14 and records Numbers kind 0; a type 15 start ends at type 16 and records kind 1.
     * If no end is found or no node is managed, no group is made and scanning resumes after the
     * start node.
     */
    private Element4 collectRange(final AbstractStyledElement sh) {
        final ArrayList<Element4> nodes = new ArrayList<Element4>();
        final int kind = (sh.getNodeType() == 13) ? 1 : 0;
        final int endType = (kind != 0) ? 14 : 16;
        Element4 cur = nextNode(sh);
        while (cur != null) {
            if (cur.getNodeType() == endType && ((ShapeNode6) cur).getStartIndex() == sh.getIndex()) {
                break;
            }
            boolean managed = false;
            if (cur instanceof Span) {
                final Span span = ArchiveUtil.castIfInstance(cur, Span.class);
                managed = (span.getStart() != null || span.getEnd() != null || cur instanceof Cell);
            }
            if (!managed) {
                if (cur instanceof IndentPair) {
                    final IndentPair indentPair = ArchiveUtil.castIfInstance(cur, IndentPair.class);
                    managed = (indentPair.getEndRange() != null || indentPair.getFirstRange() != null);
                }
            }
            if (managed) {
                ListUtil.append(nodes, cur);
            }
            cur = nextNode(cur);
        }
        if (cur != null && nodes.size() > 0) {
            final Numbers caretRef = new Numbers((kind != 0) ? 0 : 1, sh.getLabel(), sh.getOwner());
            final EscherGroupContainer rg = new EscherGroupContainer(nodes, caretRef, sh.getName());
            ListUtil.append(this.groups, rg);
            return nextNode(cur);
        }
        return nextNode(sh);
    }

    /**
     * Kind 1 reads the end range and any other value reads the first range; a CellNode without one
     * looks in its nested pair recursively.
     */
    private static CloneableEntry findRange(final IndentPair p, final int kind) {
        CloneableEntry caret = (kind == 1) ? p.getEndRange() : p.getFirstRange();
        if (caret == null && p instanceof CellNode) {
            caret = findRange(((CellNode) p).getNestedPair(), kind);
        }
        return caret;
    }

    /**
     * Merges cloned attribute sets 0 with 128 and 18 with 146, then merges the first result into
     * the second. When margins are present, a zero left margin drops property 1160 and a zero
     * right margin drops 1170.
     */
    private static PageBreakBox mergeTableProperties(final Cell cellNode) {
        final PageBreakBox formatting = cellNode.cloneAttributes(0);
        formatting.mergeFrom(cellNode.cloneAttributes(128));
        final PageBreakBox sty = cellNode.cloneAttributes(18);
        sty.mergeFrom(cellNode.cloneAttributes(146));
        sty.mergeFrom(formatting);
        if (sty.hasMargins()) {
            if (sty.getLeftMargin() == 0) {
                sty.remove(1160);
            }
            if (sty.getRightMargin() == 0) {
                sty.remove(1170);
            }
        }
        return sty;
    }

    /**
     * Requires equal style names, a match on rowCompareIds, and the same presence of each
     * cellPropertyIds entry on both sides.
     */
    private static boolean isSameTable(final Revision lhs, final Revision rhs) {
        if (!StringUtils.equal(lhs.getStyleName(), rhs.getStyleName())) {
            return false;
        }
        if (!lhs.getRevProperties().matchesOn(rhs.getRevProperties(), RevisionGroupCollection.rowCompareIds)) {
            return false;
        }
        for (final int id : RevisionGroupCollection.cellPropertyIds) {
            if (lhs.getRevProperties().hasProperty(id) != rhs.getRevProperties().hasProperty(id)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSameRow(final CloneableEntry caretRef, final CloneableEntry caret) {
        return caretRef.getIndex() == caret.getIndex()
                && StringUtils.equal(caretRef.getStyleName(), caret.getStyleName());
    }

	/**
	 * Steps to the nearest previous sibling that isSkippable does not exclude, and descends to its
	 * first leaf when that sibling is composite. With no such sibling it returns the parent, and a
	 * null parent ends the scan.
	 */
	private static Element4 nextNode(final Element4 cur) {
		Element4 prev = cur.getPreviousSibling();
		while (prev != null && isSkippable(prev)) {
			prev = prev.getPreviousSibling();
		}
		if (prev == null) {
			return cur.getParentNode();
		}
		if (prev.isComposite()) {
			return firstLeaf(prev);
		}
		return prev;
	}

	/**
	 * Node types 34, 9, 10, 33 and 19 are passed over when stepping between siblings.
	 */
	private static boolean isSkippable(final Element4 n) {
		final int type = n.getNodeType();
		switch (type) {
	        case 34:
	        case 9:
	        case 10:
	        case 33:
	        case 19: {
	            return true;
	        }
	        default: {
	            return false;
	        }
		}
	}

	/**
	 * Follows first children down until it reaches a node that is not composite or a composite
	 * with no children.
	 */
	private static Element4 firstLeaf(Element4 n) {
		while (n.isComposite() && ((CompositeNode)n).hasChildNodes()) {
			n = ((CompositeNode)n).getFirstChild();
		}
		return n;
	}

	/**
	 * The index follows the order in which groups were added; ArrayList.get throws for an index
	 * out of range.
	 */
	public final EscherGroupContainer getGroup(final int index) {
		return this.groups.get(index);
	}

	public final int getGroupCount() {
		return this.groups.size();
	}
}
