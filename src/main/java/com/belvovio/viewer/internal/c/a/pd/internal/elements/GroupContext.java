/*
 * Base for elements that own an ordered list of child ObjectContext items. add and insert wire
 * each child to this group and to this group's document, record it in lastContainer when it is
 * itself a group, store it, and only then call its onAttached hook. releaseManagedResources undoes
 * this for every child before the group detaches itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public abstract class GroupContext extends ObjectContext
{
	/**
	 * Gives a java.util.List view made by ItemList.toJava, while getChildItems hands out the
	 * backing ItemList itself.
	 */
	public final java.util.List<ObjectContext> getChildren()
	{
		return com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.toJava(this.children);
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<ObjectContext> getChildItems()
	{
		return this.children;
	}

	private final ItemList<ObjectContext> children = new ItemList<ObjectContext>();

	private boolean visible;

	public final boolean isVisible()
	{
		return visible;
	}

	public final void setVisible(boolean value)
	{
		visible = value;
	}

	/**
	 * Records the most recent child that was a group, added through either add or addFirst. Adding
	 * a non-group child does not change it, and it is cleared only on release.
	 */
	private GroupContext lastContainer;

	public final GroupContext getLastContainer()
	{
		return lastContainer;
	}

	public final void setLastContainer(GroupContext value)
	{
		lastContainer = value;
	}

	private boolean locked;

	public final boolean isLocked()
	{
		return locked;
	}

	public final void setLocked(boolean value)
	{
		locked = value;
	}

	public final void add(ObjectContext element)
	{
		// Parent and document are set before the child is stored and before onAttached runs. Hooks
		// such as List2.onAttached walk the parent chain, so they need this order. The document is
		// copied once, at this moment. If this group's document changes later, children already
		// added keep the old value.
		element.setParent( this );
		element.setDocument( getDocument() );
		if (element instanceof GroupContext)
		{
			this.lastContainer = (GroupContext)element;
		}
		this.children.addItem( element );
		// Runs after the child is in the list, so the hook can already see it among its parent's
		// children.
		element.onAttached();
	}

	public final void addFirst(ObjectContext element)
	{
		// On an empty list the index is -1 and the call goes to add. Otherwise the child is
		// inserted at position 0, ahead of every existing child. Either path performs the same
		// wiring.
		int index = !this.children.isEmpty() ? 0 : -1;
		if (index > -1)
		{
			insert( index, element );
		}
		else
		{
			add( element );
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// Each slot is closed, detached from parent and document, and then nulled. Null slots are
		// skipped but still set to null. The list is cleared only after the loop, so indexes stay
		// valid while it runs.
		int i = 0;
		for (int k = this.children.size(); i < k; i++)
		{
			ObjectContext child = this.children.get_Item( i );
			if (child != null)
			{
				child.close();
				child.setParent( null );
				child.setDocument( null );
			}
			this.children.set_Item( i, null );
		}
		// After the children are released, the group drops its own links, and only then does the
		// base class release run.
		this.lastContainer = null;

		setDocument( null );
		setParent( null );

		this.children.clear();
		super.releaseManagedResources();
	}

	/**
	 * Mirrors add step for step, but places the child at the given index through insertItem
	 * instead of appending it.
	 */
	private void insert(int index, ObjectContext element)
	{
		element.setParent( this );
		element.setDocument( getDocument() );
		if (element instanceof GroupContext)
		{
			this.lastContainer = (GroupContext)element;
		}
		this.children.insertItem( index, element );
		element.onAttached();
	}
}
