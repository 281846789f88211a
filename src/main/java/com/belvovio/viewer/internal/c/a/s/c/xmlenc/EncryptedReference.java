package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.SlideRef;

/**
 * Holds the URI, the transforms and the local element name of a reference. Every setter drops the
 * element cached by load.
 */
public abstract class EncryptedReference {

	private String uri;
	private String referenceType;
	private Transforms transforms;

	public Node2 xmlElement = null;

	protected EncryptedReference() {
		// The default URI is non-null because setUri rejects null.
		this(StringUtil.DEFAULT_FONT, new Transforms());
	}

	/**
	 * Constructor.
	 *
	 * @param uri The value of the URI attribute; must not be null.
	 * @param transforms The transforms of the reference.
	 */
	protected EncryptedReference(String uri, Transforms transforms) {
		this.setTransforms(transforms);
		this.setUri(uri);
		xmlElement = null;
	}

	/**
	 * Gets the URI.
	 *
	 * @return The URI.
	 */
	public final String getUri() {
		return uri;
	}

	/**
	 * Sets the URI.
	 *
	 * @param value The URI; must not be null.
	 */
	public final void setUri(String value) {
		// Null is rejected, but an empty URI is accepted; toXmlElement then writes no URI
		// attribute.
		if (value == null) {
			throw new ArgumentNullException3("A Uri attribute is required for a CipherReference element.");
		}

		this.uri = value;
		xmlElement = null;
	}

	/**
	 * Gets the transforms, creating an empty set on first use.
	 *
	 * @return The transforms of the reference.
	 */
	public final Transforms getTransforms() {
		// Because of this lazy creation, the getter never returns null, even after
		// setTransforms(null).
		if (transforms == null) {
			transforms = new Transforms();
		}

		return transforms;
	}

	/**
	 * Sets the transforms.
	 *
	 * @param value The transforms of the reference.
	 */
	public final void setTransforms(Transforms value) {
		transforms = value;
		xmlElement = null;
	}

	/**
	 * Gets the local name of the reference element.
	 *
	 * @return The reference type.
	 */
	protected final String getReferenceType() {
		return referenceType;
	}

	/**
	 * Sets the local name of the reference element.
	 *
	 * @param value The reference type.
	 */
	protected final void setReferenceType(String value) {
		referenceType = value;
		xmlElement = null;
	}

	/**
	 * Gets whether an element loaded by {@code load} is still cached.
	 *
	 * @return true if an element is cached; otherwise, false.
	 */
	public final boolean hasXmlElement() {
		return xmlElement != null;
	}

	public final Node2 toXmlElement(NodeBase document) {
		// The reference type becomes the local name of the written element. Subclasses such as
		// DataReference set it in their constructor.
		if (getReferenceType() == null) {
			throw new InvalidOperationException("The Reference type must be set in an EncryptedReference object.");
		}

		Node2 element = document.createElement(getReferenceType(), "http://www.w3.org/2001/04/xmlenc#");
		if (!StringUtil.isEmpty(uri))
			element.setAttribute("URI", uri);

		// An empty transform set writes no Transforms child. The child is written in the xmldsig
		// namespace, while the element itself is in xmlenc.
		if (getTransforms().getCount() > 0) {
			element.appendChild(getTransforms().toXml(document, "http://www.w3.org/2000/09/xmldsig#"));
		}

		return element;
	}

	public void load(Node2 value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}

		// The local name comes from the loaded element, so it overrides whatever type the subclass
		// set.
		setReferenceType(value.getLocalName());

		String uriValue = XmlHelper.getAttributeValue(value, "URI", "http://www.w3.org/2001/04/xmlenc#");
		// When the URI is missing, the reference type has already been changed before this throws.
		if (uriValue == null) {
			throw new ArgumentNullException3("A Uri attribute is required for a CipherReference element.");
		}

		setUri(uriValue);

		NamespaceManager namespaceManager = new NamespaceManager(value.getDocument().getNameTable());
		namespaceManager.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");

		SlideRef transformsNode = value.selectSingleNode("ds:Transforms", namespaceManager);
		if (transformsNode != null) {
			// Transforms are loaded into the existing object rather than a new one.
			getTransforms().load(TypeUtil.cast(transformsNode, Node2.class));
		}

		// This is set last because setUri and setReferenceType above clear the cache.
		xmlElement = value;
	}
}
