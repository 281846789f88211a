/*
 * Fills an encrypted-data object from an existing element. It reads the Id, Type, MimeType and
 * Encoding attributes in the XML Encryption namespace, then the optional EncryptionMethod and
 * KeyInfo children. It then reads the required CipherData child and any EncryptionProperty
 * entries, and records the source element as cached.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.SlideRef;

import java.util.Iterator;

public final class EncryptedDataLoader extends EncryptedType {

	public void load(Node2 value) {
		if (value == null)
			throw new ArgumentNullException3("value");

		// The enc and ds prefixes are bound here only so the selections below can name XML
		// Encryption and XML Signature elements.
		NamespaceManager namespaceManager = new NamespaceManager(value.getDocument().getNameTable());
		namespaceManager.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
		namespaceManager.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");

		setId(XmlHelper.getAttributeValue(value, "Id", "http://www.w3.org/2001/04/xmlenc#"));
		setType(XmlHelper.getAttributeValue(value, "Type", "http://www.w3.org/2001/04/xmlenc#"));
		setMimeType(XmlHelper.getAttributeValue(value, "MimeType", "http://www.w3.org/2001/04/xmlenc#"));
		setEncoding(XmlHelper.getAttributeValue(value, "Encoding", "http://www.w3.org/2001/04/xmlenc#"));

		SlideRef encryptionMethodNode = value.selectSingleNode("enc:EncryptionMethod", namespaceManager);
		// A fresh EncryptionMethod is set even when the child is absent, so nothing from an
		// earlier load is left behind.
		setEncryptionMethod(new EncryptionMethod());
		if (encryptionMethodNode != null)
			getEncryptionMethod().readXml(TypeUtil.cast(encryptionMethodNode, Node2.class));

		// KeyInfo is likewise replaced before the optional child is read into it.
		setKeyInfo(new KeyInfo());
		SlideRef keyInfoNode = value.selectSingleNode("ds:KeyInfo", namespaceManager);
		if (keyInfoNode != null)
			getKeyInfo().load(TypeUtil.cast(keyInfoNode, Node2.class));

		SlideRef cipherDataNode = value.selectSingleNode("enc:CipherData", namespaceManager);
		// Without CipherData the load stops here, after the attributes, method and key info have
		// already been replaced.
		if (cipherDataNode == null)
			throw new InvalidOperationException("Cipher data is not specified.");

		setCipherData(new CipherData());
		getCipherData().load(TypeUtil.cast(cipherDataNode, Node2.class));

		SlideRef encryptionPropertiesNode = value.selectSingleNode("enc:EncryptionProperties", namespaceManager);
		if (encryptionPropertiesNode != null) {
			// Only EncryptionProperty children of EncryptionProperties are read. They are appended
			// to the existing collection, which this method does not clear, so loading twice into
			// one object accumulates entries.
			NodeList2 encryptionPropertyNodes = encryptionPropertiesNode.selectNodes("enc:EncryptionProperty", namespaceManager);
			if (encryptionPropertyNodes != null) {
				Iterator iterator = encryptionPropertyNodes.iterator();
				try {
					while (iterator.hasNext()) {
						SlideRef encryptionPropertyNode = (SlideRef) iterator.next();

						EncryptionProperty encryptionProperty = new EncryptionProperty();
						encryptionProperty.load(TypeUtil.cast(encryptionPropertyNode, Node2.class));

						getEncryptionProperties().add(encryptionProperty);
					}
				} finally {
					// Runs in finally, so the iterator is disposed even when a property fails to
					// load, provided it implements Disposable.
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}
		}

		// Set last because each setter called above resets cachedElement to null; hasXmlElement
		// reports true only after a complete load.
		cachedElement = value;
	}
}
