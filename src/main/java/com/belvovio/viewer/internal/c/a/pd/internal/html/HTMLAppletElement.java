/*
 * Exposes an applet element's attributes as string and int properties, each getter reading a
 * lower-case attribute key and each setter writing that same key back. The DOMNameAttribute
 * annotations on the class and on each getter and setter give the names under which the element
 * and its properties are published, so a getter and setter sharing one name form a single
 * property. No state is kept in fields; every value lives in the attribute set inherited from
 * HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAppletElement")
public class HTMLAppletElement extends HTMLElement {

	/**
	 * Passes the qualified name and owning document straight to HTMLElement with no further setup.
	 */
	public HTMLAppletElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	@DOMNameAttribute(name = "align")
	public String getAlign() {
		return getAttributeOrDefault("align", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "align")
	public void setAlign(String value) {
		setAttribute("align", value);
	}

	@DOMNameAttribute(name = "alt")
	public String getAlt() {
		return getAttributeOrDefault("alt", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "alt")
	public void setAlt(String value) {
		setAttribute("alt", value);
	}

	@DOMNameAttribute(name = "archive")
	public String getArchive() {
		return getAttributeOrDefault("archive", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "archive")
	public void setArchive(String value) {
		setAttribute("archive", value);
	}

	@DOMNameAttribute(name = "code")
	public String getCode() {
		return getAttributeOrDefault("code", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "code")
	public void setCode(String value) {
		setAttribute("code", value);
	}

	/**
	 * The published name is camel-case codeBase while the stored key is lower-case codebase; the
	 * getter and setter both use the lower-case key, so they stay in step.
	 */
	@DOMNameAttribute(name = "codeBase")
	public String getCodeBase() {
		return getAttributeOrDefault("codebase", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "codeBase")
	public void setCodeBase(String value) {
		setAttribute("codebase", value);
	}

	@DOMNameAttribute(name = "height")
	public String getHeight() {
		return getAttributeOrDefault("height", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "height")
	public void setHeight(String value) {
		setAttribute("height", value);
	}

	/**
	 * hspace and vspace use the int overloads with 0 as the default argument, whereas height and
	 * width stay strings, so a value such as "50%" passes through unparsed.
	 */
	@DOMNameAttribute(name = "hspace")
	public int getHspace() {
		return getAttributeOrDefault("hspace", 0);
	}

	@DOMNameAttribute(name = "hspace")
	public void setHspace(int value) {
		setAttribute("hspace", value);
	}

	@DOMNameAttribute(name = "name")
	public String getName() {
		return getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "name")
	public void setName(String value) {
		setAttribute("name", value);
	}

	@DOMNameAttribute(name = "object")
	public String getObject() {
		return getAttributeOrDefault("object", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "object")
	public void setObject(String value) {
		setAttribute("object", value);
	}

	@DOMNameAttribute(name = "vspace")
	public int getVspace() {
		return getAttributeOrDefault("vspace", 0);
	}

	@DOMNameAttribute(name = "vspace")
	public void setVspace(int value) {
		setAttribute("vspace", value);
	}

	@DOMNameAttribute(name = "width")
	public String getWidth() {
		return getAttributeOrDefault("width", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "width")
	public void setWidth(String value) {
		setAttribute("width", value);
	}

}
