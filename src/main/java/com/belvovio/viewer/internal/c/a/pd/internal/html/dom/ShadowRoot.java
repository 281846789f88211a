package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Document fragment bound to a host element. Mode and host are set once in the constructor, since
 * both setters are private.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "ShadowRoot")
public class ShadowRoot extends DocumentFragment
{
	/**
	 * The mode is kept as a plain int and is not checked against any range here.
	 */
	private int mode;
	private Element host;


	/**
	 * Initializes a new instance of the <see cref="ShadowRoot"/> class.
	 *
	 * @param ownerDocument The owner document.
	 * @param mode          The mode.
	 * @param host          The host.
	 */
	public ShadowRoot(Document ownerDocument, int mode, Element host)
	{
		super(ownerDocument);
		setMode(mode);
		setHost(host);
	}


	/**
	 * Gets the mode of the shadow root.
	 */
	@DOMNameAttribute(name = "mode")
	public int getMode()
	{
		return mode;
	}


	@DOMNameAttribute(name = "mode")
	private void setMode(int value)
	{
		mode = value;
	}


	/**
	 * Gets the host element.
	 */
	@DOMNameAttribute(name = "host")
	public Element getHost()
	{
		return host;
	}


	@DOMNameAttribute(name = "host")
	private void setHost(Element value)
	{
		host = value;
	}
}
