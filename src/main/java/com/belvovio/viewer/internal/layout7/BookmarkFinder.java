package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Visits nodes looking for the start and end of the specified bookmark.
 */
final class BookmarkFinder extends NodeVisitor3 {
	private String bookmarkName;
	private NamedNode openNode;
	private boolean findStart;
	private NamedNode startNode;
	private SmartArtNode endNode;
	private int depth;

	/**
	 * Initializes a new instance of the {@see BookmarkFinder} class.
	 * 
	 * @param bookmarkName The bookmark name.
	 * @param findStart <c>true</c> if search start node.
	 */
	private BookmarkFinder(String bookmarkName, boolean findStart) {
		this.bookmarkName = bookmarkName;
		this.findStart = findStart;
		this.openNode = null;
	}

	/**
	 * Gets the start node for the bookmark.
	 * 
	 * @param rootNode The root node.
	 * @param bookmarkName The bookmark name.
	 * 
	 * @return The found node or null reference.
	 */
	static NamedNode findBookmarkStart(Node2 rootNode, String bookmarkName) throws Exception {
		BookmarkFinder finder = new BookmarkFinder(bookmarkName, true);
		rootNode.accept(finder);
		return finder.startNode;
	}

	/**
	 * Gets the end node for the bookmark.
	 * 
	 * @param rootNode The root node.
	 * @param bookmarkName The bookmark name.
	 * @param openNode Start named node.
	 */
	private static SmartArtNode findBookmarkEnd(Node2 rootNode, String bookmarkName, NamedNode openNode) throws Exception {
		// Only the end search checks the root for null.
		if (rootNode == null) {
			throw new NullPointerException("Value cannot be null.\r\nParameter name: node");
		}

		BookmarkFinder finder = new BookmarkFinder(bookmarkName, false);
		finder.openNode = openNode;
		rootNode.accept(finder);
		return finder.endNode;
	}

	/**
	 * Gets the end node for the bookmark.
	 * 
	 * @param rootNode The root node.
	 * @param bookmarkName The bookmark name.
	 * @param openNode Start named node.
	 */
	static SmartArtNode getBookmarkEnd(Node2 rootNode, String bookmarkName, NamedNode openNode) throws Exception {
		SmartArtNode endNode;
		// endNode is set on any end with a matching name, so a non-null result does not prove that
		// the starts and ends balanced.
		if ((endNode = BookmarkFinder.findBookmarkEnd(rootNode, bookmarkName, openNode)) == null) {
			throw new IllegalStateException(StringUtil.format("Cannot find bookmark '{0}' in the document.", bookmarkName));
		}

		return endNode;
	}

	/**
	 * Called when a <see cref="NamedNode"/> is encountered in the document.
	 * 
	 * @param node The current node.
	 */
	@Override
	public final int onStartNode(NamedNode node) {
		if (findStart && StringUtils.matchesName(this.bookmarkName, node.getName())) {
			this.startNode = node;
			// 2 is returned once the start is found. Without a match, 0 is returned.
			return 2;
		}

		if (!this.findStart) {
			if (StringUtils.matchesName(this.bookmarkName, node.getName()) && openNode != null) {
				// Starts with the bookmark's name are counted up to and including the open node.
				// After the open node is reached, openNode is null and later starts are no longer
				// counted.
				this.depth += 1;
			}

			if (ArchiveUtil.matchesNode(this.openNode, node)) {
				this.openNode = null;
			}
		}

		return 0;
	}

	/**
	 * Called then a {@see SmartArtNode} is encountered in the document.
	 * 
	 * @param node The current node.
	 * 
	 * @return The result.
	 */
	@Override
	public final int onEndNode(SmartArtNode node) {
		if (!findStart && StringUtils.matchesName(bookmarkName, node.getName())) {
			endNode = node;
			depth -= 1;

			if (openNode != null) {
				return 0;
			}

			// Example: start A, end A, then start B as the open node. Depth goes 1, 0, 1, and B's
			// end brings it to 0, so 2 is returned.
			if (depth > 0) {
				return 0;
			} else {
				return 2;
			}
		}

		return 0;
	}
}
