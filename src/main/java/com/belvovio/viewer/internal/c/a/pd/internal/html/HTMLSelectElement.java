package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.OptionsCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

/**
 * The "select" element is a derived html element, which must
 * be used to create combo box and list box controls.
 * 
 * 
 * @see HTMLOptionElement
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLSelectElement")
public class HTMLSelectElement extends HTMLElement
{
	/**
	 * Creates a HTMLSelectElement tag within the specified document.
	 * 
	 * @param name
	 *            Qualified name of the "select" tag.
	 * @param doc
	 *            Document to which the element will belong.
	 */
	public HTMLSelectElement(QualifiedElementName name, Document2 doc)
	{
		super(name, doc);
	}

	/**
	 * Returns the type of the select element: in the case of a multiple select
	 * box, it returns "select-multiple", otherwise it returns "select-one".
	 */
	@DOMNameAttribute(name = "type")
	public String getType()
	{
		// Derived only from whether the multiple attribute is present, so it changes as soon as
		// that attribute is toggled.
		return getMultiple() ? "select-multiple" : "select-one";
	}

	/**
	 * Stays -1 while nothing is selected. Only setSelectedIndex and setValue write it; it is not
	 * recomputed from the options' own selected flags.
	 */
	private int selectedIndex = -1;

	/**
	 * Retrieves or sets an index specifying the currently selected option in
	 * the list. The index is -1 if no option is selected.
	 */
	@DOMNameAttribute(name = "selectedIndex")
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@DOMNameAttribute(name = "selectedIndex")
	public void setSelectedIndex(int value)
	{
		// Out-of-range values become -1 instead of throwing. With 3 options, 3 and -5 both give -1
		// and 2 is kept. With no options the upper bound is -1, so every value gives -1.
		if ((value < 0) || (value > (getLength() - 1)))
		{
			selectedIndex = -1;
		}
		else
		{
			selectedIndex = value;
		}
	}

	/**
	 * Retrieves or sets the value of the selected option within
	 * this "select" element.
	 */
	@DOMNameAttribute(name = "value")
	public String getValue()
	{
		Enumerator<Element> enumerator = getOptions().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				HTMLOptionElement option = (HTMLOptionElement) enumerator.next();
				if (option.getSelected())
				{
					return option.getTextContent();
				}
			}
		}
		finally
		{
			if (enumerator != null)
			{
				enumerator.dispose();
			}
		}

		return StringHelper.EMPTY;
	}

	@DOMNameAttribute(name = "value")
	public void setValue(String value)
	{
		Enumerator<Element> enumerator = getOptions().iterator();
		try
		{
			// Every option is cleared first, so a value that matches no option leaves the list
			// with nothing selected.
			while (enumerator.hasNext())
				((HTMLOptionElement) enumerator.next()).setSelected(false);

			// Rewinds the same enumerator so the search pass starts again at the first option.
			enumerator.reset();

			int index = 0;
			// Stays -1 when no option text equals the value, so selectedIndex then reports no
			// selection.
			int found = -1;

			while (enumerator.hasNext())
			{
				// Matching uses the option's text content, not a value attribute.
				Element option = enumerator.next();
				if (StringHelper.equals(option.getTextContent(), value))
				{
					found = index;

					((HTMLOptionElement) option).setSelected(true);
					break;
				}

				++index;
			}

			// Assigned even when nothing matched, which overwrites any earlier index with -1.
			selectedIndex = found;
		}
		finally
		{
			if (enumerator != null)
			{
				enumerator.dispose();
			}
		}
	}

	/**
	 * Returns the length of this "select" list, i.e. the total number of
	 * options this list contains.
	 */
	@DOMNameAttribute(name = "length")
	public int getLength()
	{
		return getOptions().getLength();
	}

	@DOMNameAttribute(name = "length")
	public void setLength(int value)
	{
		// An unchanged length returns before any child is touched.
		if (value == getOptions().getLength())
		{
			return;
		}

		// A negative length is clamped to zero.
		if (value < 0)
		{
			value = 0;
		}

		int difference;

		if (value < getOptions().getLength())
		{
			difference = value;
			Enumerator<Element> enumerator = getOptions().iterator();
			// Options to drop are gathered into a separate list and removed afterwards, so
			// children are not detached while the options collection is still being walked.
			GenericList<Element> list = new GenericList<Element>();

			while (enumerator.hasNext())
			{
				if (difference == 0)
				{
					list.addItem(enumerator.next());
				}
				else
				{
					--difference;
				}
			}

			Iterator<Element> iterator = list.iterator();
			try
			{
				while (iterator.hasNext())
				{
					this.removeChild(iterator.next());
				}
			}
			finally
			{
				// The list iterator is disposed only when it implements Disposable.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		else
		{
			// Growing appends (new length - current length) options at the end. For example, going
			// from 2 to 5 options appends 3.
			difference = value - getOptions().getLength();

			for (; difference != 0; --difference)
			{
				// New options are created through the owner document, so they belong to the same
				// document as this element.
				appendChild(getOwnerDocument().createElement("OPTION"));
			}
		}
	}

	private HTMLFormElement form;

	/**
	 * Returns the form element which is this select/options list is a member
	 * of.
	 */
	@DOMNameAttribute(name = "form")
	@DOMNullableAttribute
	public HTMLFormElement getForm()
	{
		// The first non-null ancestor form is cached and never looked up again. A null result is
		// searched for again on every call.
		if (form == null)
		{			
			form = this.getParentOfType(HTMLFormElement.class);
		}
		
		return form;
	}

	/**
	 * View only, collection of the "option" child elements, which are provides
	 * methods and properties for selecting from the list options
	 */
	@DOMNameAttribute(name = "options")
	public IHTMLOptionsCollection getOptions()
	{
		// Each call builds a new OptionsCollection over the OPTION children. Hold one instance
		// when reading several properties in a row.
		return new OptionsCollection(this, "OPTION");
	}

	/**
	 * Retrieves or sets the disabled state of this "select" element.
	 */
	@DOMNameAttribute(name = "disabled")
	public boolean getDisabled()
	{
		// Boolean attribute: its presence means true whatever its value. The setter adds or
		// removes it.
		return this.hasAttribute("disabled");
	}

	@DOMNameAttribute(name = "disabled")
	public void setDisabled(boolean value)
	{
		this.toggleAttribute("disabled", value);
	}

	/**
	 * Returns a value which indicates whether this "select" within mode, in
	 * which multiple choices can be chosen or not. By default, it is false.
	 */
	@DOMNameAttribute(name = "multiple")
	public boolean getMultiple()
	{
		return this.hasAttribute("multiple");
	}

	@DOMNameAttribute(name = "multiple")
	public void setMultiple(boolean value)
	{
		this.toggleAttribute("multiple", value);
	}

	/**
	 * Retrieves or sets the name of this "select" element.
	 */
	@DOMNameAttribute(name = "name")
	public String getName()
	{
		return this.getAttributeOrDefault("name", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "name")
	public void setName(String value)
	{
		this.setAttribute("name", value);
	}

	/**
	 * Retrieves or sets the size attribute of this "select" element.
	 */
	@DOMNameAttribute(name = "size")
	public int getSize()
	{
		// A missing size attribute reads as 0.
		return this.getAttributeOrDefault("size", 0);
	}

	@DOMNameAttribute(name = "size")
	public void setSize(int value)
	{
		this.setAttribute("size", value);
	}

	/**
	 * Retrieves or sets the tab index of this "select" element.
	 */
	@DOMNameAttribute(name = "tabIndex")
	public int getTabIndex()
	{
		// The DOM name is tabIndex, but the stored HTML attribute is lowercase tabindex.
		return this.getAttributeOrDefault("tabindex", 0);
	}

	@DOMNameAttribute(name = "tabIndex")
	public void setTabIndex(int value)
	{
		this.setAttribute("tabindex", value);
	}
	
	@DOMNameAttribute(name = "add")
	public void add(HTMLElement element, HTMLElement before)
	{
	}
	
	@DOMNameAttribute(name = "remove")
	public void remove(int index)
	{
	}
	
	@DOMNameAttribute(name = "blur")
	public void blur()
	{
	}
	
	@DOMNameAttribute(name = "focus")
	public void focus()
	{
	}
}
