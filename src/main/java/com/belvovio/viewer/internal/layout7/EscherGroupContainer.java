/*
 * Holds one group of related nodes together with a range object for the revision that joins them.
 * Each constructor builds the range as a new object of its argument's type, and that runtime type
 * decides which one of getRowRange, getColumnRange or getTableRange returns non-null. getText
 * chooses between a fixed label, a FormatDescriber description of the table range, and the joined
 * text of the visible nodes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

public class EscherGroupContainer
{
	private String tag;
	private NamedTypedValue range;
	private ArrayList<Element4> nodes;
	private ArrayList<Element4> visibleNodes;
	/**
	 * Property ids checked by hasTableStyle; any one of them present is enough.
	 */
	private static int[] tableStyleIds;

	 static
	{
		EscherGroupContainer.tableStyleIds = new int[] { 230, 270, 235, 240 };
	}

	EscherGroupContainer(final ArrayList<Element4> nodes, final CloneableEntry caretRef)
	{
		this.range = new CloneableEntry(caretRef.getIndex(), caretRef.getStyleName(), caretRef.getKind());
		this.nodes = nodes;
	}

	EscherGroupContainer(final ArrayList<Element4> nodes, final Revision revision)
	{
		this.range = new Revision((CachedObjectStore) revision.getRevProperties().getStore(), revision.getStyleName(), revision.getKind());
		this.nodes = nodes;
	}

	/**
	 * Only this constructor sets the tag; groups made by the other two return null from getTag.
	 */
	EscherGroupContainer(final ArrayList<Element4> nodes, final Numbers caretRef, final String tag)
	{
        this.range = new Numbers(caretRef.getNodeIndex(), caretRef.getStyleName(), caretRef.getKind());
		this.nodes = nodes;
		this.tag = tag;
	}

	/**
	 * A lone node of type 5 always reads Table, even when a table range is present.
	 */
	public String getText() {
		if (this.nodes.size() == 1 && this.nodes.get(0).getNodeType() == 5) {
			return "Table";
		}
		if (this.getTableRange() != null) {
			return FormatDescriber.describe(this.getTableRange(), this.getFirstNode().getDocument());
		}
		return this.buildText();
	}

	final Element4 getFirstNode() {
		return this.nodes.get(0);
	}

	/**
	 * Computed once and cached. Nodes of type 28 are skipped, and the first Cell that is a direct
	 * child of a table ends the list; that Cell is kept only when it is the group's first node.
	 */
	final ArrayList<Element4> getVisibleNodes() {
		if (this.visibleNodes == null) {
			this.visibleNodes = new ArrayList<Element4>();
			for (final Element4 node : this.nodes) {
				final Element4 current = node;
				if (current.getNodeType() == 8) {
					final Cell cell = (Cell)current;
					if (cell.isDirectChildOfTable()) {
						if (this.nodes.get(0) == current) {
							ListUtil.append(this.visibleNodes, current);
						}
						break;
					}
				}
				if (current.getNodeType() == 28) {
					continue;
				}
				ListUtil.append(this.visibleNodes, current);
			}
		}
		return this.visibleNodes;
	}

	private String buildText() {
		final StringBuilder sb = new StringBuilder();
		for (final Element4 node : this.getVisibleNodes()) {
			// Composite nodes contribute their trailing text and other nodes their own text.
			ArchiveUtil.appendText(sb, node.isComposite() ? ((CompositeNode)node).getTrailingText() : node.getText());
		}
		return sb.toString();
	}

	final CloneableEntry getRowRange() {
        return ArchiveUtil.castIfInstance(this.range, CloneableEntry.class);
	}

	final Numbers getColumnRange() {
    	return ArchiveUtil.castIfInstance(this.range, Numbers.class);
	}

    final Revision getTableRange() {
		return ArchiveUtil.castIfInstance(this.range, Revision.class);
	}

	final String getTag() {
		return this.tag;
	}

	final boolean hasTableStyle() {
		return this.getTableRange() != null && this.getTableRange().getRevProperties().hasAnyOf(EscherGroupContainer.tableStyleIds);
	}
}
