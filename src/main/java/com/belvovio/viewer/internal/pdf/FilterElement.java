/*
 * Filter element whose revocation-info, version, use and usehref attributes all start empty. It
 * creates new instances of itself and lists nine allowed child names, including certificates,
 * digest method, encodings, handler, lock document, permissions, reasons and time stamp.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FilterElement extends ElementContainer {
	public FilterElement() {

		ElementAttributeFactory.createStringAttribute(this, "addRevocationInfo", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "version", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);

	}

	@Override
	ContentElement2 newElement() {
		return new FilterElement();
	}

	static String tagName() {
		return "filter";
	}

	@Override
	String getElementName() {
		return tagName();
	}

	@Override
	String[] getChildNames() {
		return new String[] { AppearanceFilterElement.getName61(), CertificatesElement.getName70(),
				DigestMethod.digestMethodName(), Encodings.getName80(), HandlerElement.tagName(),
				DocumentLockAttributes.lockDocumentName(), PermissionsElement.getNodeName(), Reasons.elementName(),
				TimeStampElement.getElementName7() };
	}

}
