package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.Iterator;

/**
 * Represents a page versions collection.
 */
public class PageVersions implements IGenericList
{

	/**
	 * Each page here holds in its own versions list the pages placed before it. The parent's
	 * versions list mirrors this whole list.
	 */
	private final IGenericList<Page2> pages;
	private Page2 parent;

	/**
	 * Initializes a new instance of the PageVersions class.
	 * 
	 * @param page
	 *          The page.
	 */
	public PageVersions(Page2 page)
	{
		this.pages = new List<Page2>();
		// Existing versions are detached and added again one by one, so each goes through
		// validation and index bookkeeping.
		IGenericList<Page2> root_Versions = ((Page2) page).getVersions();

		((Page2) page).setVersions(new List<Page2>());

		// Must come before addRange, because insertPage reads the parent.
		this.setParent(page);

		if (root_Versions != null)
		{
			this.addRange(root_Versions);
		}
	}

	/**
	 * Gets the parent.
	 * 
	 * @return The parent.
	 */
	public Page2 getParent()
	{
		return this.parent;
	}

	/**
	 * Sets the parent.
	 * 
	 * @param value
	 *          The parent.
	 */
	private void setParent(Page2 value)
	{
		this.parent = value;
	}

	/**
	 * Gets the number of elements contained in the IGenericList{ T}.
	 */
	@Override
	public int size()
	{
		return this.pages.size();
	}

	/**
	 * Gets the page at the specified index.
	 */
	public Page2 getPageAt(int index)
	{
		return this.pages.get_Item(index);
	}

	/**
	 * Returns an enumerator that iterates through the collection.
	 */
	@Override
	public IGenericEnumerator<Page2> iterator()
	{
		return this.pages.iterator();
	}

	/**
	 * Determines whether the IList{ T} contains a specific value.
	 */
	public boolean containsPage(Page2 page)
	{
		return this.pages.containsItem(page);
	}

	/**
	 * Adds an item to the IList{ T}.
	 */
	public void addPage(Page2 page)
	{
		this.insertPage(this.pages.size(), page);
	}

	/**
	 * Adds a range of items to the IGenericList{ T}.
	 */
	public void addRange(IGenericEnumerable<Page2> items)
	{
		Iterator<Page2> document = items.iterator();
		while (document.hasNext())
		{
			this.addPage(document.next());
		}
	}

	/**
	 * Inserts an item to the IList{ T} at the specified index.
	 */
	public void insertPage(int index, Page2 page)
	{
		// For example, inserting X at 1 into [A, B, C] gives X the list [A]. B's list [A] becomes
		// [A, X], and C's list [A, B] becomes [A, X, B].
		this.validatePage(page, index);

		this.pages.insertItem(index, page);

		for (int i = index + 1; i < this.pages.size(); i++)
		{
			(this.pages.get_Item(i)).getVersions().insertItem(index, (Page2) page);
		}

		this.getParent().getVersions().insertItem(index, (Page2) page);
	}

	/**
	 * Removes the IList{ T} item at the specified index.
	 */
	@Override
	public void removeAt(int index)
	{
		this.pages.removeAt(index);

		// This mirrors insertPage: every page after the removed one drops the entry at the same
		// index.
		for (int i = index; i < this.pages.size(); i++)
		{
			this.pages.get_Item(i).getVersions().removeAt(index);
		}

		this.getParent().getVersions().removeAt(index);
	}

	/**
	 * Removes all items from the ICollection{ T}.
	 */
	@Override
	public void clear()
	{
		this.pages.clear();

		this.getParent().getVersions().clear();
	}

	/**
	 * Validates the page.
	 * 
	 * @param pageVersion
	 *          The page version.
	 * @param index
	 *          The index.
	 */
	private void validatePage(Page2 pageVersion, int index)
	{

		// All checks run before any list is changed, so a rejected page leaves the collection as
		// it was.
		if (pageVersion == null)
		{
			throw new ArgumentNullException("pageVersion", "The argument cannot be a null reference.");
		}

		if (pageVersion.getDocument() == null)
		{
			pageVersion.setDocument(this.getParent().getDocument());
		}

		if (pageVersion.getDocument() != this.getParent().getDocument())
		{
			throw new ArgumentException("The page belongs to the other document.");
		}

		// Every version shares the parent's node id.
		pageVersion.setNodeId(this.getParent().getNodeId());

		IGenericList<Page2> versions = new List<Page2>();

		for (int i = 0; i < index; i++)
		{
			versions.addItem(this.pages.get_Item(i));
		}
		pageVersion.setVersions(versions);
	}

	/**
	 * The untyped overrides cast to Page2, so any other object throws ClassCastException.
	 */
	@Override
	public Object get_Item(int index)
	{
		return getPageAt(index);
	}

	@Override
	public void insertItem(int index, Object item)
	{
		insertPage(index, (Page2) item);
	}

	@Override
	public boolean containsItem(Object item)
	{
		return containsPage((Page2) item);
	}

	@Override
	public void addItem(Object item)
	{
		addPage((Page2) item);
	}

}
