package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.dotnet.system.core.text.Utf8Encoding;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.BaseRecord;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.NumericField;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.SlideRef;
import com.belvovio.viewer.internal.xml3.XmlAttributeCollection;

import java.util.Arrays;

/**
 * Writes a document, or only flagged nodes of it, to a UTF-8 string or into a hash, through an
 * Encryptor and a namespace filter.
 */
public class EncryptedXml {
	private Encryptor encryptor;
	private ExclusiveNamespaceFilter encryptionContext;

	/**
	 * Reads the document from a stream; all of its nodes are included.
	 *
	 * @param inputStream             the stream to read the document from
	 * @param inclusiveNamespacePrefixes the prefixes passed to the namespace filter
	 * @param context 				  the context used to read the document
	 */
	public EncryptedXml(AsyncStream inputStream, boolean lastWriteWins, String inclusiveNamespacePrefixes,
						BaseRecord context, String baseUri) {
		if (inputStream == null) {
			throw new ArgumentNullException3("inputStream");
		} else {
			// The first Encryptor flag is true for whole-document input. The node-list constructor
			// passes false and then flags the selected nodes.
			this.encryptor = new Encryptor(true, lastWriteWins);
			this.encryptor.setContext(context);

			this.encryptor.setInput(XmlHelper.createStreamSource(inputStream, context, baseUri));
			this.encryptionContext = new ExclusiveNamespaceFilter(inclusiveNamespacePrefixes);
		}
	}

	/**
	 * Uses a whole document; all of its nodes are included.
	 *
	 * @param document                the document to process
	 * @param inclusiveNamespacePrefixes the prefixes passed to the namespace filter
	 * @param context 				  the context used for the document
	 */
	public EncryptedXml(NodeBase document, boolean lastWriteWins, String inclusiveNamespacePrefixes, BaseRecord context) {
		if (document == null)
			throw new ArgumentNullException3("document");

		encryptor = new Encryptor(true, lastWriteWins);
		encryptor.setContext(context);

		encryptor.setInput(new NumericField(document));
		encryptionContext = new ExclusiveNamespaceFilter(inclusiveNamespacePrefixes);
	}

	/**
	 * Uses only the given nodes of their owner document.
	 *
	 * @param nodeList                the node(s) to include
	 * @param inclusiveNamespacePrefixes the prefixes passed to the namespace filter
	 * @param context 				  the context used for the document
	 */
	public EncryptedXml(NodeList2 nodeList, boolean lastWriteWins, String inclusiveNamespacePrefixes, BaseRecord context) {
		if (nodeList == null)
			throw new ArgumentNullException3("nodeList");

		NodeBase document = XmlHelper.getDocumentOf(nodeList);
		if (document == null) {
			// A list whose owner document cannot be found is rejected as a bad argument, not a
			// null one.
			throw new ArgumentException2("nodeList");
		} else {
			encryptor = new Encryptor(false, lastWriteWins);
			encryptor.setContext(context);

			encryptor.setInput(new NumericField(document));
			encryptionContext = new ExclusiveNamespaceFilter(inclusiveNamespacePrefixes);

			// The encryptor serves as the copy whose nodes get flagged. The caller's document and
			// nodes are only read.
			markNodesForEncryption(nodeList, document, encryptor);
		}
	}

	/**
	 * Writes the document to a string and returns it as UTF-8 bytes.
	 *
	 * @return a binary representation of the document.
	 */
	public final byte[] toBytes() {
		MutableString buffer = new MutableString();
		encryptor.encrypt(buffer, 0, encryptionContext);

		// The bytes are UTF-8 without a byte order mark, so they match what visitNode feeds into
		// the hash.
		return new Utf8Encoding(false).getBytes(buffer.toString());
	}

	/**
	 * Feeds the document into the given hash algorithm and returns the resulting hash.
	 *
	 * @return a copy of the computed hash.
	 */
	public final byte[] toBytesFromStream(KeyedHashBase keyedHash) {
		encryptor.encrypt(keyedHash, 0, encryptionContext);
		// An empty block is fed in after all nodes were written, before the hash is read.
		keyedHash.hashCore(new byte[0], 0, 0);

		// The hash is copied before clear() resets the algorithm, so the returned bytes stay
		// valid.
		byte[] result = Arrays.copyOf(keyedHash.getHash(), keyedHash.getHash().length);
		keyedHash.clear();

		return result;
	}

	/**
	 * Walks the source document and its copy side by side and flags every copied
	 * node or attribute whose source appears in the node list.
	 *
	 * @param nodeList  the nodes to flag
	 * @param xmlDoc    the document of the node collection
	 * @param outputDoc the copy whose nodes are flagged
	 */
	private static void markNodesForEncryption(NodeList2 nodeList, NodeBase xmlDoc, NodeBase outputDoc) {
		// This is a breadth-first walk. Both queues grow in the same order, so position i in one
		// holds the counterpart of position i in the other. This holds only while both trees have
		// the same child structure.
		AbstractTextWalker inputQueue = new AbstractTextWalker();
		AbstractTextWalker outputQueue = new AbstractTextWalker();

		inputQueue.addItem(xmlDoc);
		outputQueue.addItem(outputDoc);

		int index = 0;
		// A do-while is enough because the root is always queued, giving at least one pass.
		do {
			SlideRef inputNode = inputQueue.getItemAt(index);
			SlideRef outputNode = outputQueue.getItemAt(index);

			NodeList2 inputChildNodes = inputNode.getChildNodes();
			NodeList2 outputChildNodes = outputNode.getChildNodes();

			for (int i = 0; i < inputChildNodes.getCount(); i++) {
				inputQueue.addItem(inputChildNodes.item(i));
				outputQueue.addItem(outputChildNodes.item(i));

				if (XmlHelper.isInNodeList(inputChildNodes.item(i), nodeList)) {
					markForEncryption(outputChildNodes.item(i));
				}

				// Attributes are not child nodes, so they are checked separately. The j-th
				// attribute of the copy is taken as the counterpart of the j-th source attribute.
				XmlAttributeCollection attributes = inputChildNodes.item(i).getAttributes();
				if (attributes != null) {
					for (int j = 0; j < attributes.size(); j++) {
						if (XmlHelper.isInNodeList(attributes.getItemAt(j), nodeList)) {
							markForEncryption(outputChildNodes.item(i).getAttributes().getAttributeAt(j));
						}
					}
				}
			}
			index++;
		} while (index < inputQueue.getCount());
	}

	/**
	 * Flags a node if it supports flagging.
	 *
	 * @param node the node to flag
	 */
	private static void markForEncryption(SlideRef node) {
		// Nodes that do not implement NodeVisitor are left unflagged without error.
		if (TypeUtil.isInstance(node, NodeVisitor.class)) {
			((NodeVisitor) node).setFlagEnabled(true);
		}
	}
}
