/*
 * Models the root xfa element, with template and form as its allowed children. Besides the element
 * tree it holds a FontMapper context, a dictionary of properties, an events schema node and a
 * LayoutModel owner, each set or read through its accessors. The constructor that takes a
 * FormElement builds a template and moves the form's child nodes under it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import java.util.Iterator;

class XfaElement extends ElementContainer
{
	private FontMapper context;
	
     FontMapper getContext() {
		return context;
	}

	void setContext(FontMapper context) {
		this.context = context;
	}

	/**
	 * Created in both constructors, so the getter never returns null.
	 */
	private Dictionary3<String, ContentElement2> properties3; 
     public Dictionary3<String, ContentElement2> getProperties3() {
		return properties3;
	}

	private SchemaNode events; 
	public SchemaNode getEvents() {
		return events;
	}

     /**
      * Starts as null until setOwner is called.
      */
     private LayoutModel owner = null;

    public XfaElement()
    {
    	properties3 = new Dictionary3< String, ContentElement2 >();
    	events = new SchemaNode();
    }


    public XfaElement(FormElement element)
    {
    	properties3 = new Dictionary3< String, ContentElement2 >();
    	events = new SchemaNode();

    	// The template becomes the first node, and its parent is set to this element.
    	XfaTemplate xfaTemplate = new XfaTemplate();
        getNodes().add(xfaTemplate);
        xfaTemplate.setParent((ProcessContext) this);
        Iterator iterator = element.getNodes().getItems().iterator();
        while (iterator.hasNext())
        {
            // Each child of the form is added to the template and reparented to it. The form's own
            // node list is not cleared here.
            ProcessContext child = (ProcessContext) iterator.next();
            xfaTemplate.getNodes().add(child);
            child.setParent(xfaTemplate);
        }
    }


    public LayoutModel getOwner()
    {
        return owner;
    }

    public void setOwner(LayoutModel value)
    {
        owner = value;
    }

	@Override
	public ContentElement2 newElement() {
		return new XfaElement();
	}


	@Override
	public String getElementName() {
		return "xfa";
	}


	@Override
	public String[] getChildNames() {
		return new String[] { "template", "form" };
	}


	@Override
	public Object deepClone() {
		return null;
	}


	@Override
	public boolean isLocked() {
		// Always true for the root element.
		return true;
	}
}
