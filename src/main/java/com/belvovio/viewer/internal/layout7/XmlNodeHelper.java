/*
 * Does three separate jobs. The constructor decodes paragraph properties from a fixed binary
 * layout. writeThemeData serializes the document theme through an OPC package into a hex-encoded
 * themedata destination. selectNode runs XPath over the document's own node tree by showing it as
 * DOM nodes through NodeAdapter and NodeListAdapter. The adapters share one map from Node2 to
 * wrapper, so within one query a node is wrapped only once.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ExceptionHelper;
import com.belvovio.viewer.internal.layout7.internal.OpcPackage;
import com.belvovio.viewer.internal.layout7.internal.XPathFactoryHolder;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.NodeWrapper;
import com.belvovio.viewer.internal.layout7.internal.PackageUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlNodeHelper
{
	/**
	 * Filled only by the binary constructor and read directly as package-private fields.
	 */
	int lineSpacing;
	int lineSpacingRule;
	boolean keepNext;
	boolean keepLines;
	int rightIndent;
	int leftIndent;
	byte topBorder;
	byte rightBorder;
	byte leftBorder;

	static Node2 selectNode(Node2 node, String xpath)
	{
		// A null expression or a query with no match returns null.
		if (xpath == null)
		{
			return null;
		}
		try
		{
			// The expression is converted first and then compiled anew on every call.
			xpath = XmlReaderFactory.convertExpression(xpath);
			XPath xPath = XPathFactoryHolder.getFactory().newXPath();
			XPathExpression exp = xPath.compile(xpath);

			// The engine returns one of the adapter nodes it walked, so the cast holds and the
			// adapter is unwrapped back to a Node2.
			NodeWrapper namedNode = (NodeWrapper)exp.evaluate(new NodeAdapter(node), XPathConstants.NODE);
			return (namedNode != null)? (Node2)namedNode.get() : null;
		}
		catch (XPathExpressionException ex)
		{
			// Expression errors go to ExceptionHelper first and are then rethrown unchecked.
			ExceptionHelper.handle(ex);
			throw new IllegalStateException(ex);
		}
	}

	private static NodeWrapper wrapNode(Node2 n, Map<Node2, NodeWrapper> cache)
	{
		if (n == null)
			return null;

		// On a cache miss, the new NodeAdapter adds itself to the cache in its constructor.
		if (cache.containsKey(n))
			return cache.get(n);
		else
			return new NodeAdapter(n, cache);
	}

	XmlNodeHelper(BinaryReader binaryReader) throws Exception
	{
		// Fields are read in a fixed order: six bytes and then five ints. The fifth and sixth
		// bytes and the second int are discarded, so any change shifts every field after it.
		leftBorder = binaryReader.readByte();
		rightBorder = binaryReader.readByte();
		topBorder = binaryReader.readByte();
		byte b = binaryReader.readByte();
		// Only bits 0x4 and 0x8 of the fourth byte are kept; a byte of 0x0C sets both.
		keepNext = (b & 0xFF & 0x4) != 0;
		keepLines = (b & 0xFF & 0x8) != 0;
		binaryReader.readByte();
		binaryReader.readByte();
		leftIndent = binaryReader.readInt();
		binaryReader.readInt();
		rightIndent = binaryReader.readInt();
		lineSpacing = binaryReader.readInt();
		lineSpacingRule = binaryReader.readInt();
	}

	static void writeThemeData(WriterContext context) throws Exception
	{
		// Nothing is written unless the context has the font table property and the model returns
		// a theme.
		if (!context.hasFontTableProperty())
		{
			return;
		}
		Theme theme = context.getDocumentModel().getParagraphs();
		if (theme == null)
		{
			return;
		}
		RtfBuilder writer = context.getWriter();
		// Serializing comes before the destination is opened, so a failure here leaves the writer
		// unchanged.
		byte[] thmx = serializeToBytes(context.getDocumentModel());
		writer.openDestination("\\*\\themedata");
		writer.beginHex();
		// Breaks the hex output into lines of limited width.
		for (int i = 0, column = 10; i < thmx.length; i++)
		{
			writer.writeHexByte(thmx[i]);
			// The column starts at 10, so the first break comes after 119 bytes and each later one
			// after 129; a 300-byte theme breaks after bytes 119 and 248.
			if (++column == 129)
			{
				writer.writeLineBreak();
				column = 0;
			}
		}
		// Closes the themedata group and then ends the line.
		writer.closeGroup();
		writer.writeLineBreak();
	}

	private static byte[] serializeToBytes(Document2 doc) throws Exception
	{
		// Writes the theme into a fresh package, prepares it through both helpers and saves it to
		// a memory buffer, whose bytes are returned.
		OoxmlDocumentWriter docWriter = new OoxmlDocumentWriter();
		docWriter.setDocument(new PageContext(doc, null, "", new ShapeFill()));
		ThemePartWriter opcWriter = new ThemePartWriter(docWriter, null);
		ThemePartWriter.write(doc.getParagraphs(), opcWriter, false);
		ArchiveUtil.prepareArchive((OpcPackage)opcWriter.getPackage(), true);
		PackageUtil.preparePackage((OpcPackage)opcWriter.getPackage(), true);
		ByteBuffer2 stream = new ByteBuffer2();
		opcWriter.getPackage().save(stream);
		return stream.toArray();
	}

	/**
	 * Shows a DataFormat collection as a DOM NodeList. A null collection is rejected, and each
	 * item is wrapped only when it is accessed, through the shared cache.
	 */
	static final class NodeListAdapter implements NodeList
	{
		private final DataFormat nodes;
		private final Map<Node2, NodeWrapper> cache;

		public NodeListAdapter(DataFormat c, Map<Node2, NodeWrapper> cache)
		{
			if (c == null)
				throw new IllegalArgumentException("Collection cannot be null");
			nodes = c;
			this.cache = cache;
		}

		@Override
		public final Node item(int index)
		{
			// Wrapping on access means children are adapted only when the XPath engine visits
			// them.
			return wrapNode(nodes.nodeAt(index), cache);
		}

		@Override
		public final int getLength()
		{
			return nodes.getCount();
		}
	}

	/**
	 * A DOM view of one Node2. The node name is the Java simple class name, composite nodes expose
	 * children and document nodes expose a base URI. Navigation methods wrap their targets through
	 * the shared cache.
	 */
	static final class NodeAdapter extends NodeWrapper
	{
		private final String nodeName;
		private final boolean isElement;
		private final CompositeNode compositeNode;
		private final String baseUri;
		private final Node2 node;
		private final Map<Node2, NodeWrapper> cache;
		private boolean hasChildren;
		private NodeListAdapter childNodes;

		public NodeAdapter(Node2 node)
		{
			// Each root adapter created this way starts a new, empty cache.
			this(node, new HashMap<Node2, NodeWrapper>());
		}

		public NodeAdapter(Node2 node, Map<Node2, NodeWrapper> cache)
		{
			if (node == null)
				throw new IllegalArgumentException("Node");
			if (cache == null)
				throw new IllegalArgumentException("Cache");
			this.node = node;
			this.cache = cache;
			// XPath name tests therefore match these simple class names.
			this.nodeName = this.node.getClass().getSimpleName();
			this.isElement = node instanceof CompositeNode;
			this.compositeNode = isElement? (CompositeNode)node : null;
			this.baseUri = this.node instanceof Document2? ((Document2)this.node).getBaseUri() : null;
			// Child state is captured once here; a non-composite node keeps false and a null child
			// list.
			if (isElement)
			{
				this.hasChildren = compositeNode.hasChildNodes();
				this.childNodes = new NodeListAdapter(compositeNode.getChildNodes(), cache);
			}
			// Registering the adapter lets later lookups of the same node return this instance
			// instead of building a new one.
			this.cache.put(node, this);
		}

		@Override
		public final Object get()
		{
			return node;
		}

		@Override
		public final Element getDocumentElement()
		{
			return wrap(node);
		}

		@Override
		public final String getTagName()
		{
			return nodeName;
		}

		@Override
		public final String getNodeName()
		{
			return nodeName;
		}

		@Override
		public final String getNodeValue() throws DOMException
		{
			return node.getText();
		}

		@Override
		public final short getNodeType()
		{
			// Node types 1 and 31 report as DOCUMENT_NODE, and every other type reports as
			// ELEMENT_NODE.
			switch (node.getNodeType())
			{
				case 1:
				// falls through
				case 31:
				return Node.DOCUMENT_NODE;
			}
			return Node.ELEMENT_NODE;
		}

		@Override
		public final Node getParentNode()
		{
			return wrap(node.getParentNode());
		}

		@Override
		public final NodeList getChildNodes()
		{
			return childNodes;
		}

		@Override
		public final Node getFirstChild()
		{
			return isElement? wrap(compositeNode.getFirstChild()) : null;
		}

		@Override
		public final Node getLastChild()
		{
			return isElement? wrap(compositeNode.getLastChild()) : null;
		}

		@Override
		public final Node getPreviousSibling()
		{
			return wrap(node.getPreviousSibling());
		}

		@Override
		public final Node getNextSibling()
		{
			return wrap(node.getNextSibling());
		}

		@Override
		public final Document getOwnerDocument()
		{
			return wrap(node.getDocument());
		}

		@Override
		public final boolean hasChildNodes()
		{
			return hasChildren;
		}

		@Override
		public final Node cloneNode(boolean deep)
		{
			// Returns this same adapter whether deep is true or false.
			return this;
		}

		@Override
		public final String getLocalName()
		{
			return nodeName;
		}

		@Override
		public final String getBaseURI()
		{
			return baseUri;
		}

		@Override
		public final String getTextContent() throws DOMException
		{
			return node.getText();
		}

		@Override
		public final boolean isSameNode(Node other)
		{
			// Wrappers compare by the Node2 they hold, so two adapters over one node count as the
			// same node; other Node objects compare by reference.
			if (other instanceof NodeWrapper)
				return node == ((NodeWrapper)other).get();
			return this == other;
		}

		@Override
		public final boolean isEqualNode(Node arg)
		{
			return isSameNode(arg);
		}

		private NodeWrapper wrap(Node2 node)
		{
			return wrapNode(node, cache);
		}
	}
}
