/*
 * Parses a MIME string into a DocumentNode tree. parse reads the top header, rejects content types
 * it does not support and places the top node under a synthetic root of kind 3. parseChildren then
 * recurses, cutting each eligible part into children at its boundary matches. One SortedIntList of
 * part start offsets is passed through the whole recursion, so each offset becomes at most one
 * node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.SortedIntList;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.MatchCollection;

final class MimeParser
{
	/**
	 * Accepts an empty string, a multipart subtype made of lowercase letters, digits and hyphens,
	 * or text or image with an optional subtype that has no slash; "multipart/mixed" and
	 * "image/png" match, but "application/pdf" does not.
	 */
	private static Regex2 contentTypePattern = new Regex2(
		"^(?:multipart/[a-z0-9-]+|(?:text|image)(?:/[^/]*)?)?$",
		0);

	static DocumentNode parse(String str) throws Exception
	{
		MimePartInfo topInfo = MimeHeaderParser.parseHeader(str, 0, str.length(), true);
		// The check runs only when a content type is present, so a header without one passes.
		if (StringUtils.hasText(topInfo.getContentType()))
		{
			if (!contentTypePattern.isMatch(topInfo.getContentType()))
			{
				throw new UnsupportedOperationException(
					StringUtil.format("Specified content type is not supported: {0}.", topInfo.getContentType()));
			}
		}
		// parseChildren reads the parent's reader, so the top node needs this root as its parent
		// before it can be parsed.
		MimePartInfo rootInfo = new MimePartInfo(0);
		rootInfo.setKind(3);
		DocumentNode rootNode = new DocumentNode(str, null, rootInfo, 0, str.length());
		DocumentNode topNode = new DocumentNode(str, rootNode, topInfo, 0, str.length());
		rootNode.getChildren().add(topNode);
		topNode.setCharset(topInfo.getReference());
		// Readers of kind 0 are never split into children.
		if (topNode.getReader().getKind() != 0)
		{
			parseChildren(str, topNode, new SortedIntList());
		}
		return topNode;
	}

	private static void parseChildren(String src, DocumentNode node, SortedIntList nodeSet) throws Exception
	{
		// A node is split only when its parent reader is a header, body or appendix, or when the
		// parent is a footer and the node itself is a body.
		if (node.getParent().getReader().isHeader() || node.getParent().getReader().isBody() ||
			node.getParent().getReader().isAppendix() ||
			(node.getParent().getReader().isFooter() && node.getReader().isBody()))
		{
			Regex2 regex = boundaryPattern(node.getReader().getCharset());
			// The search starts at the node's start offset and runs to the end of the source, not
			// to the end of the node.
			MatchCollection result = regex.matches(src, node.getStartIndex());
			for (int i = 0; i < result.getCount(); i++)
			{
				RegexMatch match = result.get(i);
				if (match.isSuccess())
				{
					// A closing boundary ends the part list.
					if (match.getGroups().get(2).isSuccess())
					{
						break;
					}
					int partStart = match.getIndex() + match.getLength();
					// A part runs from the end of its boundary line to the next match, or to the
					// end of the source after the last match. For example, matches at 10 (length
					// 12) and 80 give a part that starts at 22 with length 58.
					int partEnd = (i < (result.getCount() - 1))? result.get(i + 1).getIndex() : src.length();
					MimePartInfo partInfo = MimeHeaderParser.parseHeader(src, partStart, partEnd - partStart, false);
					// A negative result is the bitwise complement of the insertion point, so the
					// offset is inserted in sorted order. A non-negative result means an earlier
					// match already made a node at this offset, and it is skipped.
					int searchIndex = nodeSet.binarySearch(partStart);
					if (searchIndex < 0)
					{
						nodeSet.insert(~searchIndex, partStart);
						DocumentNode child = new DocumentNode(src, node, partInfo, partStart, partEnd - partStart);
						node.getChildren().add(child);
						if (partInfo.isVisible() && child.getReader().getKind() != 0)
						{
							// Only visible parts whose reader kind is non-zero are split further.
							parseChildren(src, child, nodeSet);
						}
					}
				}
			}
		}
	}

	private static Regex2 boundaryPattern(String boundary)
	{
		// Matches leading carriage returns, then "--" and the escaped boundary in group 1, an
		// optional closing "--" in group 2, and an optional line break. Escaping makes regex
		// characters in the boundary match literally.
		String pattern = StringUtil.format("^\r*(--{0})(--)?(?:\r?\n)?", Regex2.escape(boundary));
		return new Regex2(pattern, 8);
	}
}
