/*
 * Walks the layout tree as a NodeVisitor and writes each node as an XML element through an
 * ElementTreeWriter, using the node's qualified name for both the start and end tags. Entering the
 * root element starts the document with the current culture, and leaving it ends the document.
 * Every other enter opens an element and the matching leave closes it, so elements nest in visit
 * order. Elements open in three ways: plain elements; tracked elements, whose returned context is
 * stored on the node, for page numbers, citations and links; and object elements for inline
 * objects, which carry an alt-text extension attribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.accessibility.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.extensions.ExtensionNamespace;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.AbstractInlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.CharacterNode;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FootnoteBody;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InstreamForeignObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.LastPageCitation;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ListBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageCitation;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Wrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.output.ElementTreeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.output.ParentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableBody;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableFooter;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.AttributeList;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.Flow;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.RootElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.StaticContent;

public class XmlElementWriter extends NodeVisitor
{
	/**
	 * Receives every start, end and document event; this visitor holds no other state.
	 */
	private ElementTreeWriter xmlWriter;

	public XmlElementWriter(ElementTreeWriter xmlWriter)
	{
		this.xmlWriter = xmlWriter;
	}

	/**
	 * No setup or teardown is needed because the document is opened and closed by the root
	 * element's enter and leave.
	 */
	@Override
	public void begin()
	{
	}

	@Override
	public void finish()
	{
	}
	
	// ----------------------------------------------------------------
	// generic methods
	// ----------------------------------------------------------------

	@Override
	public void enter(RootElement element)
	{
		// The culture current at the time of visiting is passed to the writer's document start.
		CultureInfo2 ci = CultureInfo2.getCurrentCulture();
		
		xmlWriter.startDocument(ci);
	}

	@Override
	public void leave(RootElement element)
	{
		xmlWriter.endDocument();
	}
	
	/**
	 * Page numbers open through the tracked path, whose context is kept on the node; leave still
	 * closes the element by name.
	 */
	@Override
	public void enter(PageNumber element)
	{
		leave((CssValue) element);
	}

	@Override
	public void leave(PageNumber element)
	{
		endElement(element);
	}

	@Override
	public void enter(PageCitation element)
	{
		leave((CssValue) element);
	}

	@Override
	public void leave(PageCitation element)
	{
		endElement(element);
	}

	@Override
	public void enter(LastPageCitation element)
	{
		leave((CssValue) element);
	}

	@Override
	public void leave(LastPageCitation element)
	{
		endElement(element);
	}

	@Override
	public void enter(StaticContent element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(StaticContent element)
	{
		endElement(element);
	}

	@Override
	public void enter(Block element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(Block element)
	{
		endElement(element);
	}

	@Override
	public void enter(BlockContainer element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(BlockContainer element)
	{
		endElement(element);
	}

	@Override
	public void enter(InlineObject element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(InlineObject element)
	{
		endElement(element);
	}

	@Override
	public void enter(LayoutSource element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(LayoutSource element)
	{
		endElement(element);
	}

	@Override
	public void enter(TableHeader element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(TableHeader element)
	{
		endElement(element);
	}

	@Override
	public void enter(TableFooter element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(TableFooter element)
	{
		endElement(element);
	}

	@Override
	public void enter(TableBody element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(TableBody element)
	{
		endElement(element);
	}

	@Override
	public void enter(TableRow element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(TableRow element)
	{
		endElement(element);
	}

	/**
	 * A table cell gets a number-columns-spanned attribute only when it spans more than one
	 * column: a span of 3 writes "3", and a span of 1 adds nothing.
	 */
	@Override
	public void enter(TableCell element)
	{
		AttributeList atts = new AttributeList();
		
		int columnSpan = element.getColumnSpan();
		
		if (columnSpan > 1)
		{
			addAttribute(atts, "number-columns-spanned", IntParser.toString(columnSpan));
		}
		
		openElement(element, atts);
	}

	@Override
	public void leave(TableCell element)
	{
		endElement(element);
	}

	@Override
	public void enter(ListBlock element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(ListBlock element)
	{
		endElement(element);
	}

	@Override
	public void enter(ListItem element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(ListItem element)
	{
		endElement(element);
	}

	@Override
	public void enter(Flow element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(Flow element)
	{
		endElement(element);
	}

	@Override
	public void enter(BasicLink element)
	{
		leave((CssValue) element);
	}

	@Override
	public void leave(BasicLink element)
	{
		endElement(element);
	}

	/**
	 * The element is opened and closed within enter, so it is written empty.
	 */
	@Override
	public void enter(ExternalGraphic element)
	{
		enter((AbstractInlineObject) element);
		
		endElement(element);
	}

	@Override
	public void enter(InstreamForeignObject element)
	{
		enter((AbstractInlineObject) element);
	}

	@Override
	public void leave(InstreamForeignObject element)
	{
		endElement(element);
	}

	@Override
	public void enter(Footnote element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(Footnote element)
	{
		endElement(element);
	}

	@Override
	public void enter(FootnoteBody element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(FootnoteBody element)
	{
		endElement(element);
	}

	@Override
	public void enter(Wrapper element)
	{
		enter((CssValue) element);
	}

	@Override
	public void leave(Wrapper element)
	{
		endElement(element);
	}

	// ----------------------------------------------------------------
	// specialized methods
	// ----------------------------------------------------------------

	@Override
	public void enter(CharacterNode element)
	{
		leave(element);
		endElement(element); // written as an empty element
	}

	@Override
	public void enter(TextNode element)
	{
		leave(element);
		endElement(element); // written as an empty element
	}

	// ----------------------------------------------------------------
	// helper methods
	// ----------------------------------------------------------------

	private void enter(CssValue node)
	{
		openElement(node, new AttributeList());
	}

	/**
	 * Opens a tracked element: the writer returns a context for it, which is stored on the node
	 * through setContext. The role attribute is added only for nodes that are SystemArray
	 * instances.
	 */
	private void leave(CssValue node)
	{
		AttributeList atts = new AttributeList();
		String qName = node.getQualifiedName();

		if (TypeHelper.isInstanceOf(node, SystemArray.class))
		{
			addRoleAttribute((SystemArray) node, atts);
		}

		node.setContext(xmlWriter.startTrackedElement(qName, atts));
	}

	/**
	 * Opens an object element with the role and an alt-text attribute in the extension namespace,
	 * whose value comes from getMarker. The node is cast to SystemArray without a check, so every
	 * node reaching here must be one, or a ClassCastException is thrown.
	 */
	private void enter(AbstractInlineObject node)
	{
		AttributeList atts = new AttributeList();
		String qName = node.getQualifiedName();
		
		addRoleAttribute((SystemArray) node, atts);

		addNamespacedAttribute(
				atts,
				"http://xmlgraphics.apache.org/fop/extensions",
				"alt-text",
				ExtensionNamespace.PREFIX,
				node.getMarker());

		node.setContext(xmlWriter.startObjectElement(qName, atts));
	}

	/**
	 * Shared by the plain enter path and table cells; attributes built by the caller, such as the
	 * column span, are kept, and the role is added to them.
	 */
	private ParentContext openElement(CssValue node, AttributeList atts)
	{
		String qName = node.getQualifiedName();
		
		if (TypeHelper.isInstanceOf(node, SystemArray.class))
		{
			addRoleAttribute((SystemArray) node, atts);
		}

		return xmlWriter.startElement(qName, atts);
	}

	/**
	 * Adds a non-namespaced CDATA attribute whose local and qualified names are the same.
	 */
	private void addAttribute(
			AttributeList atts,
			String localName,
			String value)
	{
		atts.add(
			StringHelper.EMPTY,
			localName,
			localName,
			"CDATA",
			value);
	}

	/**
	 * The qualified name is the prefix, a colon and the local name; for instance, prefix p with
	 * alt-text gives p:alt-text.
	 */
	private void addNamespacedAttribute(
			AttributeList atts,
			String namespaceUri,
			String localName,
			String prefix,
			String value)
	{
		atts.add(
			namespaceUri,
			localName,
			StringHelper.concat(new String[] { prefix, ":", localName }),
			"CDATA",
			value);
	}

	/**
	 * A null role writes no attribute, so nodes without an accessibility role carry none.
	 */
	private void addRoleAttribute(SystemArray node, AttributeList atts)
	{
		String role = node.getAccessibility().getRole();
		
		if (role != null)
		{
			addAttribute(atts, "role", role);
		}
	}

	/**
	 * End tags are matched by qualified name only, so each call must follow the open of the same
	 * node in nesting order.
	 */
	private void endElement(CssValue node)
	{
		String qName = node.getQualifiedName();
		
		xmlWriter.endElement(qName);
	}
}
