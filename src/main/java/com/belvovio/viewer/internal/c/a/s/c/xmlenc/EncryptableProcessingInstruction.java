package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.dotnet.system.core.text.Utf8Encoding;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.EffectFormat;
import com.belvovio.viewer.internal.xml3.NodeBase;

/**
 * Represents a processing instruction that is written only when flagged.
 */
public class EncryptableProcessingInstruction extends EffectFormat implements NodeVisitor {

	/**
	 * Indicates if the node is written
	 */
	private boolean encrypted;

	/**
	 * Constructor.
	 *
	 * @param target The target of the processing instruction.
	 * @param data The text data of the processing instruction.
	 * @param document xml document
	 * @param lastWriteWins initial value of the flag
	 */
	public EncryptableProcessingInstruction(String target, String data, NodeBase document, boolean lastWriteWins) {
		super(target, data, document);
		// The flag starts at the caller's value, so the instruction can be written without being
		// flagged later.
		encrypted = lastWriteWins;
	}

	/**
	 * Gets if the node is flagged.
	 *
	 * @return true if the node is flagged; otherwise, false.
	 */
	public final boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Sets if the node is flagged.
	 *
	 * @param value true if the node is flagged; otherwise, false.
	 */
	@Override
	public final void setFlagEnabled(boolean value) {
		encrypted = value;
	}

	@Override
	public final void visitElement(MutableString sb, int nodeType, NamespaceFilter namespaceList) {
		// An unflagged instruction writes nothing, not even its newlines.
		if (!isEncrypted()) return;

		// nodeType 2 puts a newline before the instruction and nodeType 0 puts one after. For
		// example, name "a" and value "b" with nodeType 0 give "<?a b?>\n".
		if (nodeType == 2) {
			sb.appendChar('\n');
		}

		sb.appendString("<?");
		sb.appendString(getName());
		// With a null or empty value, no space is written: "<?a?>".
		if (getValue() != null && getValue().length() > 0) {
			sb.appendString(StringUtil.concat(" ", getValue()));
		}

		sb.appendString("?>");

		if (nodeType == 0) {
			sb.appendChar('\n');
		}
	}

	@Override
	public final void visitNode(KeyedHashBase algorithm, int nodeType, NamespaceFilter namespaceList) {
		if (!isEncrypted()) return;

		// This mirrors visitElement piece by piece in UTF-8. A change to one must go into the
		// other, or the hash will no longer match the written string.
		Utf8Encoding encoding = new Utf8Encoding(false);

		if (nodeType == 2) {
			byte[] b = encoding.getBytes("\n");
			algorithm.transformBlock(b, 0, b.length, b, 0);
		}

		byte[] b = encoding.getBytes("<?");
		algorithm.transformBlock(b, 0, b.length, b, 0);

		b = encoding.getBytes(getName());
		algorithm.transformBlock(b, 0, b.length, b, 0);

		if (getValue() != null && getValue().length() > 0) {
			b = encoding.getBytes(StringUtil.concat(" ", getValue()));
			algorithm.transformBlock(b, 0, b.length, b, 0);
		}

		b = encoding.getBytes("?>");
		algorithm.transformBlock(b, 0, b.length, b, 0);

		if (nodeType == 0) {
			b = encoding.getBytes("\n");
			algorithm.transformBlock(b, 0, b.length, b, 0);
		}
	}

}
