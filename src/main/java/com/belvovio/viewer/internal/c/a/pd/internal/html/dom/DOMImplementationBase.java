/*
 * Supplies the shared factory behaviour for DOM implementations tied to one browsing context.
 * Document types take the context's active document, while elements and attributes are built
 * directly from a qualified name and owner document. Every event listener request, whether from
 * source code or a script value, yields a listener that does nothing. Building whole documents is
 * left to subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.html.services.DOMImplementationService;

/**
 * Represents the basic implementation class of IDOMImplementation.
 */
public abstract class DOMImplementationBase extends DOMObject implements IDOMImplementation, DOMImplementationService
{
	/**
	 * Fixed at construction; it supplies the active document for new document types and is handed
	 * to subclasses through getContext.
	 */
	private final BrowsingContext context;

	/*
	 * Initializes a new instance of the DOMImplementationBase class.
	 */
	public DOMImplementationBase(BrowsingContext context)
	{
		this.context = context;
	}


	protected BrowsingContext getContext()
	{
		return this.context;
	}


	@Override
	public boolean hasFeature()
	{
		// Support is reported for every call, since no feature argument is taken or checked.
		return true;
	}


	@Override
	public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId)
	{
		// The document is read from the context at call time, so the result follows whichever
		// document is active then.
		return new DocumentType(qualifiedName, publicId, systemId, null, this.context.getActiveDocument());
	}


	@Override
	public abstract Document createDocument(String namespaceUri, String qualifiedName, DocumentType doctype);

	@Override
	public abstract Document createHTMLDocument(String title);

	@Override
	public Element createElement(QualifiedElementName name, Document doc)
	{
		return new Element(name, doc);
	}


	@Override
	public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr createAttribute(QualifiedElementName name, Document doc)
	{
		return new Attr(name, doc);
	}


	@Override
	public IEventListener createEventListener(EventTarget target, String code)
	{
		// The code string is ignored, and each call returns a new listener instance.
		return new NoOpEventListener();
	}


	@Override
	public IEventListener createEventListenerFromValue(EventTarget target, PropertyValue listener)
	{
		return new NoOpEventListener();
	}

	/*
	 * An event listener that ignores every event.
	 */

	private static class NoOpEventListener implements IEventListener
	{
		@Override
		public void handleEvent(Event evt)
		{
			// Events are ignored.
		}
	}
}
