/*
 * Reads a namespace attribute and accepts it only when its prefix is one of a fixed set. The
 * prefix must also be bound to the exact namespace URI recorded for it in a static map. That map
 * is filled once, when the class is initialized, with nine prefixes grouped as AML, Word and VML
 * namespaces. readChildValue maps the attribute's value to a StyleIdentifier code for the child
 * parser.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.HashMap;

final class KnownNamespaceAttribute extends OoxmlAttributeReader
{
	private static HashMap<String, String> namespaceMap;

	KnownNamespaceAttribute(Document3 mainParser, ShapeVisitor parentParser, int type)
	throws Exception
	{
		// The base reader always receives 13 as its type.
		super(mainParser, parentParser, 13);
	}

	/// <summary>
	/// Finds the child parser type <see cref="StyleIdentifier" /> for the namespace attribute.
	/// </summary>
	@Override
	protected final int readChildValue()
	{
		// The attribute's raw value is converted to the StyleIdentifier code that picks the child
		// parser.
		return StyleIdentifier.fromValue(this.getValue());
	}

	/// <summary>
	/// Finds it belongs to the known namespace.
	/// </summary>
	@Override
	final boolean isSupported()
	{
		String namespaceURI;
		// Both conditions must hold: the prefix must be in the map, and its recorded URI must
		// equal this attribute's namespace URI. For example, prefix w bound to any other URI
		// returns false.
		if ((namespaceURI = ArchiveUtil.getValue(namespaceMap, this.getPrefix())) != null
				&& StringUtil.areEqual(namespaceURI, this.getNamespaceURI()))
		return true;

		return false;
	}

	static
	{
		// The map is filled in this static block, before any instance can call isSupported, and it
		// is not changed afterwards.
		KnownNamespaceAttribute.namespaceMap = new HashMap<String, String>();

		// AML.
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "aml", "http://schemas.microsoft.com/aml/2001/core");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");

		// Word.
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "w", "http://schemas.microsoft.com/office/word/2003/wordml");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "wsp", "http://schemas.microsoft.com/office/word/2003/wordml/sp2");

		// VML.
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "o", "urn:schemas-microsoft-com:office:office");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "v", "urn:schemas-microsoft-com:vml");
		ArchiveUtil.putValue(KnownNamespaceAttribute.namespaceMap, "w10", "urn:schemas-microsoft-com:office:word");
	}
}
