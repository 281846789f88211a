package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.IStyleSheetHolder;

/**
 * Represents the "style" element, which can be used to define
 * custom styles or insert a style sheet into html document
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLStyleElement")
public class HTMLStyleElement extends HTMLElement implements ILinkStyle, IStyleSheetHolder
{
	/**
	 * Creates an HTMLStyle element within the context of the specified document.
	 * 
	 * @param name
	 *            Qualified name of the style element.
	 * @param doc
	 *            Document to which new element will belong.
	 */
	public HTMLStyleElement(QualifiedElementName name, Document2 doc)
	{
		super(name, doc);

		// The disabled state lives in a field, not in a disabled attribute, and each new element
		// starts enabled.
		this.setDisabled(false);
	}

	private boolean auto_Disabled;

	/**
	 * Returns a value which indicates whether this style element is disabled
	 * within the local document.
	 * 
	 * Style elements are enabled by default.
	 */
	@DOMNameAttribute(name = "disabled")
	public boolean getDisabled()
	{
		return this.auto_Disabled;
	}
	
	/**
	 * Indicates whether the linked style sheet or style are enabled.
	 */
	
	@DOMNameAttribute(name = "disabled")
	public void setDisabled(boolean value)
	{
		this.auto_Disabled = value;
	}

	/**
	 * Returns the name of files of intended destination medias.
	 * This attribute may be used only in naming
	 * elements, e.g. style, link and etc
	 */
	@DOMNameAttribute(name = "media")
	public String getMedia()
	{
		// A missing media attribute reads as an empty string, not null.
		return this.getAttributeOrDefault("media", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "media")
	public void setMedia(String value)
	{
		this.setAttribute("media", value);
	}

	/**
	 * Returns a content of the type of this style sheet text, i.e.
	 * the MIME-type for it.
	 */
	@DOMNameAttribute(name = "type")
	public String getType()
	{
		// A missing type reads as empty. The value is stored as given, without any MIME-type
		// check.
		return this.getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "type")
	public void setType(String value)
	{
		this.setAttribute("type", value);
	}

	/**
	 * Retrieves a reference to the style sheet object of this element.
	 */
	@Override
	public IStyleSheet getSheet()
	{
		// getSheet and getStyleSheet return the same field. Both stay null until setStyleSheet is
		// called.
		return styleSheet;
	}

	private StyleSheet styleSheet;
	
	@Override
	public StyleSheet getStyleSheet()
	{
		return this.styleSheet;
	}
	
	@Override
	public void setStyleSheet(StyleSheet value)
	{
		// Replacing the sheet changes what both getters return. No attribute or text content of
		// the element is touched.
		this.styleSheet = value;
	}
}
