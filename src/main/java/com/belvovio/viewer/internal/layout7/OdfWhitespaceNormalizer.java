/*
 * Normalizes whitespace in an ODF text fragment. wrapParagraph turns CR, LF and tab into spaces,
 * collapses runs of spaces, and wraps the fragment in a p element that declares the text, draw,
 * xlink and svg namespaces so it parses as XML. collapseSpaces walks the parsed tree, splits a
 * leading or trailing space off each type 4 node into its own single-space node, and records those
 * nodes, the space elements and the type 6 nodes in the shared nodes list in document order.
 * removeEdgeSpaces then prunes type 6 nodes using that list, and the tree is serialized back to
 * XML.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

final class OdfWhitespaceNormalizer
{
	private ArrayList<Node> nodes;

	private OdfWhitespaceNormalizer()
	{
	}

	public static String normalize(String data)
		throws Exception
	{
		// Empty input skips parsing and returns just the wrapper element with no content.
		if (data.length() == 0)
		{
			return wrapParagraph(data);
		}

		// A fresh instance per call keeps the nodes list from carrying entries over between
		// inputs.
		OdfWhitespaceNormalizer wrapper = new OdfWhitespaceNormalizer();
		return wrapper.normalizeDocument(data);
	}

	private String normalizeDocument(String data)
		throws Exception
	{
		nodes = new ArrayList<Node>();
		Document document = XmlReaderFactory.parse(
			wrapParagraph(data), true);
		// The walk starts at the wrapper's children, so the wrapper element itself is never
		// changed.
		collapseSpaces(document.getFirstChild().getChildNodes());
		// Must run after collapseSpaces, because it reads the nodes list that collapseSpaces
		// fills.
		removeEdgeSpaces();
		return XmlReaderFactory.toXml(document);
	}

	private void removeEdgeSpaces()
	{
		trimBoundary(true);
		trimBoundary(false);
		// Starting at 1 compares each entry with the one before it. For entries A, B and C, all of
		// type 6, B and C are removed from the tree and A stays, while the list still holds all
		// three.
		for (int index = 1; index < nodes.size(); index++)
		{
			Node current = nodes.get(index);
			Node previous = nodes.get(index - 1);

			if (XmlReaderFactory.isNodeType(current, 6)
				&& XmlReaderFactory.isNodeType(previous, 6))
			{
				current.getParentNode().removeChild(current);
			}
		}
	}

	private void collapseSpaces(NodeList children)
	{
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (XmlReaderFactory.isNodeType(child, 4))
			{
				// A leading space moves into its own node placed before the child, so " ab " ends
				// up as " ", "ab", " ". A child holding only " " keeps an empty string, and a new
				// space node is put before it.
				if (StringUtil.startsWith(
					child.getTextContent(), " ",
					MatchOptions.ORDINAL))
				{
					Text text = child.getOwnerDocument().createTextNode(
						" ");
					child.setTextContent(
						StringUtil.trimStart(child.getTextContent(), ' '));
					child.getParentNode().insertBefore(text, child);
					// The insert shifts the child to i + 1 in the live NodeList; stepping i keeps
					// the loop from visiting the child a second time.
					i++;
					ListUtil.add(nodes, text);
				}
				ListUtil.add(nodes, child);
				if (StringUtil.endsWith(child.getTextContent(), " ",
					MatchOptions.ORDINAL))
				{
					Text text = child.getOwnerDocument().createTextNode(
						" ");
					child.setTextContent(
						StringUtil.trimEnd(child.getTextContent(), ' '));
					child.getParentNode().insertBefore(text,
						child.getNextSibling());
					// The node inserted after the child would be visited next; this step skips it.
					i++;
					ListUtil.add(nodes, text);
				}
			}
			if (XmlReaderFactory.isNodeType(child, 1))
			{
				if (isSpaceElement(child.getNodeName()))
				{
					ListUtil.add(nodes, child);
				}

				// Drawing, 3D, SVG and annotation elements are not descended into, so whitespace
				// inside them is left as it is.
				if (child.hasChildNodes()
					&& isSpaceRelevant(
						child.getNodeName()))
				{
					collapseSpaces(child.getChildNodes());
				}
			}
			if (XmlReaderFactory.isNodeType(child, 6))
			{
				ListUtil.add(nodes, child);
			}
		}
	}

	/**
	 * Removes type 6 nodes from one end of the list and from the tree, stopping at the first entry
	 * of another type or when the list is empty.
	 */
	private void trimBoundary(boolean start)
	{
		int edge = start ? 0 : nodes.size() - 1;
		while (nodes.size() > 0
			&& XmlReaderFactory.isNodeType(
				nodes.get(edge), 6))
		{
			nodes.get(edge).getParentNode().removeChild(nodes.get(edge));
			nodes.remove(edge);
			if (!start)
			{
				// From the end, the index moves back with each removal. From the start, index 0
				// stays valid because remove shifts the rest of the list down.
				edge--;
			}
		}
	}

	private static String wrapParagraph(String content)
	{
		// "a\r\n\tb" becomes "a   b" here, and then "a b" after the collapse below.
		String normalized = StringUtil.replace(content, '\r', ' ');
		normalized = StringUtil.replace(normalized, '\n', ' ');
		normalized = StringUtil.replace(normalized, '\t', ' ');
		// The regex is only needed when there is a space; each run of two or more spaces becomes
		// one.
		if (normalized.contains(" "))
		{
			Regex2 regex = new Regex2(" {2,}", 0);
			normalized = regex.replace(normalized, " ");
		}
		StringBuilder builder = new StringBuilder();
		// These declarations let prefixed ODF names such as text:s parse inside the fragment.
		ArchiveUtil.append(builder, "<p ");
		ArchiveUtil.append(builder,
			"xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" ");
		ArchiveUtil.append(builder,
			"xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" ");
		ArchiveUtil.append(builder, "xmlns:xlink=\"");
		ArchiveUtil.append(builder, "http://www.w3.org/1999/xlink");
		ArchiveUtil.append(builder, "\" ");
		ArchiveUtil.append(builder,
			"xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" ");
		ArchiveUtil.append(builder, ">");
		ArchiveUtil.append(builder, normalized);
		ArchiveUtil.append(builder, "</p>");
		return builder.toString();
	}

	private static boolean isSpaceRelevant(String name)
	{

		return !StringUtil.startsWith(name, "draw", MatchOptions.ORDINAL)
			&& !StringUtil.startsWith(name, "dr3d",
				MatchOptions.ORDINAL)
			&& !StringUtil.startsWith(name, "svg",
				MatchOptions.ORDINAL)
			&& !StringUtil.startsWith(name,
				"office:annotation", MatchOptions.ORDINAL);
	}

	/**
	 * ODF line breaks, spaces and tabs are recorded in the nodes list as whitespace positions.
	 */
	private static boolean isSpaceElement(String name)
	{

		return "text:line-break".equals(name)
			|| "text:s".equals(name)
			|| "text:tab".equals(name);
	}
}
