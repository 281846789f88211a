package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The HTMLAnchorElement interface represents a hyperlink element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAnchorElement")
public class HTMLAnchorElement extends HTMLElement {
	//region Constructor

	/**
	 * Creates HTML anchor element.
	 * @param name
	 * @param doc
	 */
	public HTMLAnchorElement(QualifiedElementName name, Document2 doc) {
		// No extra setup happens here; the qualified name and owner document go straight to
		// HTMLElement.
		super(name, doc);

	}

	//endregion
	//region Attributes

	/**
	 * 
	 *  Returns/Sets the element's accessKey attribute, containing a single character indicating the keystroke that will
	 * move keyboard focus to the anchor.
	 * 
	 * @return The access key.
	 */
	@DOMNameAttribute(name = "accessKey")
	public String getAccessKey() {
		// The DOM name is camelCase "accessKey", but the stored attribute key is lowercase
		// "accesskey". Getter and setter must use the same lowercase key, or a value set through
		// one is not seen by the other. An absent attribute reads as the empty string, not null.
		return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's accessKey attribute, containing a single character indicating the keystroke that will
	 * move keyboard focus to the anchor.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "accessKey")
	public void setAccessKey(String value) {
		// Uses the same lowercase key as getAccessKey, so a value set here is read back unchanged.
		setAttribute("accesskey", value);
	}

	/**
	 * Returns/Sets the element's charset attribute, containing the character encoding for the linked resource.
	 * 
	 * @return The charset.
	 */
	@DOMNameAttribute(name = "charset")
	public String getCharset() {
		// Like every string getter in this class, an absent attribute reads as the empty string.
		// Callers therefore cannot tell "unset" from "set to empty" through this method.
		return getAttributeOrDefault("charset", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's charset attribute, containing the character encoding for the linked resource.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "charset")
	public void setCharset(String value) {
		setAttribute("charset", value);
	}

	/**
	 * Returns/Sets the element's coords attribute, containing a set of values specifying the coordinates
	 * of the hot spot region.
	 * 
	 * @return The coords.
	 */
	@DOMNameAttribute(name = "coords")
	public String getCoords() {
		// The value comes back as raw text and is not parsed into numbers. For example,
		// "0,0,10,10" is returned exactly as stored.
		return getAttributeOrDefault("coords", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's coords attribute, containing a set of values specifying the coordinates
	 * of the hot spot region.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "coords")
	public void setCoords(String value) {
		setAttribute("coords", value);
	}

	/**
	 * Returns/Sets the element's href attribute, containing the URL of a linked resource
	 * (for example, a web page) as a URI (which is often an web address).
	 * 
	 * @return The href.
	 */
	@DOMNameAttribute(name = "href")
	public String getHref() {
		// The href is returned as stored; this getter does not resolve it against any base URL.
		return getAttributeOrDefault("href", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's href attribute, containing the URL of a linked resource
	 * (for example, a web page) as a URI (which is often an web address).
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "href")
	public void setHref(String value) {
		setAttribute("href", value);
	}

	/**
	 * Returns/Sets the element's hreflang attribute, containing a hint indicating the language of the linked resource.
	 * 
	 * @return The hreflang.
	 */
	@DOMNameAttribute(name = "hreflang")
	public String getHreflang() {
		return getAttributeOrDefault("hreflang", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's hreflang attribute, containing a hint indicating the language of the linked resource.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "hreflang")
	public void setHreflang(String value) {
		setAttribute("hreflang", value);
	}

	/**
	 * Returns/Sets the element's name attribute, containing the anchor's name.
	 * 
	 * @return The name.
	 */
	@DOMNameAttribute(name = "name")
	public String getName() {
		return getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's name attribute, containing the anchor's name.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "name")
	public void setName(String value) {
		setAttribute("name", value);
	}

	/**
	 * Returns/Sets the element's rel attribute, containing an indicator of the relationship between
	 * the resource represented by the element and the destination.
	 * 
	 * @return The rel.
	 */
	@DOMNameAttribute(name = "rel")
	public String getRel() {
		// rel is returned as one raw string; space-separated tokens are not split apart here.
		return getAttributeOrDefault("rel", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's rel attribute, containing an indicator of the relationship between
	 * the resource represented by the element and the destination.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "rel")
	public void setRel(String value) {
		setAttribute("rel", value);
	}

	/**
	 * Returns/Sets the element's rev attribute, containing an indicator of the relationship between
	 * the resource represented by destination and the element.
	 * 
	 * @return The rev.
	 */
	@DOMNameAttribute(name = "rev")
	public String getRev() {
		return getAttributeOrDefault("rev", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's rev attribute, containing an indicator of the relationship between
	 * the resource represented by destination and the element.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "rev")
	public void setRev(String value) {
		setAttribute("rev", value);
	}

	/**
	 * An attribute indicating the shape of the hot spot on the screen.
	 * 
	 * @return The shape.
	 */
	@DOMNameAttribute(name = "shape")
	public String getShape() {
		return getAttributeOrDefault("shape", StringHelper.EMPTY);
	}

	/**
	 * Sets an attribute indicating the shape of the hot spot on the screen.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "shape")
	public void setShape(String value) {
		setAttribute("shape", value);
	}

	/**
	 * Returns/Sets the element's tabindex attribute, containing an integer representing the position of the anchor
	 * in the tabbing order for the page (see HTMLElement.tabIndex for details).
	 * 
	 * @return The tabindex attribute
	 * <p>The possible values are following:</p>
	 * <list type="bullet">
	 * <item>-1 - out of tab order</item>
	 * <item>0 - natural tab order of element</item>
	 * <item>2; 3; 4; ... - explicit tab order of element</item>
	 * </list>
	 */
	@DOMNameAttribute(name = "tabIndex")
	public int getTabIndex() {
		// An absent tabindex reads as 0, the same as an explicit tabindex="0", so this getter
		// alone cannot tell the two apart.
		return getAttributeOrDefault("tabindex", 0);
	}

	/**
	 * Sets the element's tabindex attribute, containing an integer representing the position of the anchor
	 * in the tabbing order for the page (see HTMLElement.tabIndex for details).
	 * 
	 * @param value The value.
	 * <p>The possible values are following:</p>
	 * <list type="bullet">
	 * <item>-1 - out of tab order</item>
	 * <item>0 - natural tab order of element</item>
	 * <item>2; 3; 4; ... - explicit tab order of element</item>
	 * </list>
	 */
	@DOMNameAttribute(name = "tabIndex")
	public void setTabIndex(int value) {
		// Stored under the lowercase key "tabindex" even though the DOM name is "tabIndex";
		// getTabIndex reads the same key.
		setAttribute("tabindex", value);
	}

	/**
	 * Returns/Sets the element's target attribute, containing a name or keyword indicating where to display 
	 * the linked resource.
	 * 
	 * @return The target.
	 */
	@DOMNameAttribute(name = "target")
	public String getTarget() {
		return getAttributeOrDefault("target", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's target attribute, containing a name or keyword indicating where to display 
	 * the linked resource.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "target")
	public void setTarget(String value) {
		setAttribute("target", value);
	}

	/**
	 * Returns/Sets the element's type attribute, containing the MIME type of the linked resource.
	 * 
	 * @return The type.
	 */
	@DOMNameAttribute(name = "type")
	public String getType() {
		// The MIME type is returned as raw text and is not validated here.
		return getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	/**
	 * Sets the element's type attribute, containing the MIME type of the linked resource.
	 * 
	 * @param value The value.
	 */
	@DOMNameAttribute(name = "type")
	public void setType(String value) {
		setAttribute("type", value);
	}
	//endregion

	//region Methods
	/**
	 * Removes focus from this element - possibly irrelevant for the current implementation
	 */
	@DOMNameAttribute(name = "blur")
	public void blur() {
	}

	/**
	 * Gives focus to this element - possibly irrelevant for the current implementation
	 */
	@DOMNameAttribute(name = "focus")
	public void focus() {
	}
	//endregion

}
