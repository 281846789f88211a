/*
 * A text node that contributes to output only while its flag is set. When it is set, it either
 * appends its text, passed through XmlHelper.encodeText, to a string buffer, or feeds that same
 * text as UTF-8 bytes into a keyed hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.dotnet.system.core.text.Utf8Encoding;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.XmlText;

public class EncryptableTextNode extends XmlText implements NodeVisitor {

	/**
	 * Starts from the constructor argument; while false, both visit methods do nothing until
	 * setFlagEnabled(true) is called.
	 */
	private boolean encrypted;

	public EncryptableTextNode(String data, NodeBase document, boolean lastWriteWins) {
		super(data, document);
		this.encrypted = lastWriteWins;
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	@Override
	public final void setFlagEnabled(boolean value) {
		this.encrypted = value;
	}

	@Override
	public final void visitElement(MutableString writer, int depth, NamespaceFilter filterList) {
		if (this.isEncrypted()) {
			writer.appendString(XmlHelper.encodeText(this.getValue()));
		}
	}

	@Override
	public final void visitNode(KeyedHashBase algorithm, int depth, NamespaceFilter filterList) {
		if (this.isEncrypted()) {
			// Hashes exactly the text that visitElement writes, so the digest matches the written
			// form; the block is transformed in place into its own buffer.
			byte[] buffer = (new Utf8Encoding(false)).getBytes(XmlHelper.encodeText(this.getValue()));
			algorithm.transformBlock(buffer, 0, buffer.length, buffer, 0);
		}
	}

}
