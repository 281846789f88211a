/*
 * Tracks, per property name, which cells or shape entries depend on which referenced cells, and
 * notifies those entries when the referenced cells are written or ended. Each property name maps
 * to a list of bindings, and each binding pairs an owner reference with parameter references
 * resolved against that owner. writeWithHandler adds, replaces or removes a binding. writeElement
 * marks dependents changed when a written range matches a parameter, and writeEnd marks them
 * stale. The owner's attribute table supplies the entry to notify.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ShapeTriggerRegistry implements ContentWriter2
{
	private ShapeProperties3 owner;
	/**
	 * Maps each property name to its bindings; a name is added only when a binding with parameters
	 * is registered, and the shown code never removes a name's list, even after it is emptied.
	 */
	private Dictionary2<String, IList2<PropertyBinding>> entries;

	public ShapeTriggerRegistry(ShapeProperties3 owner)
	{
		this.owner = owner;
		this.entries = new Dictionary2<String, IList2<PropertyBinding>>();
	}

	@Override
	public final void writeWithHandler(String propertyName, ResolvedReference reference, IList2<CellReference> parameters)
	{
		ItemList tempVar = null;
		// Each parameter is resolved against the owning reference before it is stored; a null
		// parameter list leaves tempVar null.
		if (parameters != null)
		{
			tempVar = new ItemList();
			Iterator enumerator = parameters.getEnumerator();
			try
			{
				while (enumerator.hasNext())
				{
					CellReference current = (CellReference)enumerator.next();
					CellReference rr = current.resolve(reference);
					tempVar.addItem(rr);
				}
			} finally {
				// Enumerators are disposed in finally blocks when they implement Disposable, even
				// if resolving or notifying throws.
				if (TypeUtil.isAssignable(enumerator, Disposable.class))
					((Disposable) enumerator).dispose();
			}
		}

		// An existing binding whose owner intersects reference is replaced, or removed when there
		// are no parameters. A new binding is created only when a parameter list was given, even
		// an empty one, so a null list for an unknown owner does nothing.
		PropertyBinding existingEntry = findEntry(propertyName, reference);
		if (existingEntry != null)
		{
			updateEntry(propertyName, existingEntry, tempVar);
		}
		else if (tempVar != null)
		{
			final PropertyBinding newEntry = new PropertyBinding(reference, tempVar);
			if (this.entries.containsKey(propertyName))
			{
				this.entries.get_Item(propertyName).addItem(newEntry);
			}
			else
			{
				IList2<PropertyBinding> list = new ItemList();
				list.addItem(newEntry);
				this.entries.addItem(propertyName, list);
			}
		}
	}

	@Override
	public final void writeElement(String propertyName, ResolvedReference elementRange)
	{
		if (!this.entries.containsKey(propertyName))
			return;

		IList2<PropertyBinding> propertyEntries = this.entries.get_Item(propertyName);
		// Bindings whose owner overlaps the written range are skipped, so a write into the owner's
		// own range triggers nothing.
		for (int i = 0; i < propertyEntries.size(); i++)
		{
			PropertyBinding prop = propertyEntries.get_Item(i);
			if (!prop.getOwner().intersects(elementRange))
			{
				// The entry to notify is looked up in the owner's attribute for this property, by
				// the owner's column and row.
				EntryItem entryItem = this.owner.getAttribute(propertyName).getEntry(prop.getOwner().getColumn().getColumnIndex(),
						prop.getOwner().getRow().getRowIndex());


				Iterator parametersEnumerator = prop.getValue().getEnumerator();
				try
				{
					while (parametersEnumerator.hasNext())
					{
						CellReference pr = (CellReference)parametersEnumerator.next();
						ResolvedReference rr;
						// Resolved parameters must match column, row and sheet name exactly, while
						// other parameter kinds decide through refersTo; several matching
						// parameters activate the same entry more than once.
						if (TypeUtil.isInstance(pr, ResolvedReference.class))
						{
							rr = (ResolvedReference)pr;
							if ((rr.getColumn().getColumnIndex() == elementRange.getColumn().getColumnIndex()) &&
									(rr.getRow().getRowIndex() == elementRange.getRow().getRowIndex()) &&
									(StringUtil.equals(rr.getSheetName(), elementRange.getSheetName())))
							{
								activate(entryItem);
							}
						}
						else
						{
							if (pr.refersTo(elementRange))
								activate(entryItem);
						}
					}
				} finally {
					if (TypeUtil.isAssignable(parametersEnumerator, Disposable.class))
						((Disposable) parametersEnumerator).dispose();
				}
			}
		}
	}

	@Override
	public final void writeEnd(String propertyName, final ResolvedReference elementRange)
	{
		// Both asserts require a non-empty name and a valid range before any lookup.
		Diagnostics.assertTrue(!StringUtil.isEmpty(propertyName));
		Diagnostics.assertTrue((elementRange != null) && elementRange.isValid());
		if (!this.entries.containsKey(propertyName))
			return;

		Iterator propertyEnumerator= this.entries.get_Item(propertyName).getEnumerator();
		try
		{
			while (propertyEnumerator.hasNext())
			{
				PropertyBinding prop = (PropertyBinding)propertyEnumerator.next();
				if (!prop.getOwner().intersects(elementRange))
				{
					EntryItem entryItem = this.owner.getAttribute(propertyName).getEntry(prop.getOwner().getColumn().getColumnIndex(),
							prop.getOwner().getRow().getRowIndex());

					Iterator parameterEnumerator = prop.getValue().getEnumerator();
					try
					{
						while(parameterEnumerator.hasNext())
						{
							CellReference pr = (CellReference)parameterEnumerator.next();
							ResolvedReference rr;
							// only resolved references are checked here
							if (TypeUtil.isInstance(pr, ResolvedReference.class))
							{
								rr = (ResolvedReference)pr;
								// An exact column, row and sheet match marks the entry stale and
								// moves to the next parameter; otherwise refersTo can still mark
								// it stale.
								if ((rr.getColumn().getColumnIndex() == elementRange.getColumn().getColumnIndex()) &&
										(rr.getRow().getRowIndex() == elementRange.getRow().getRowIndex()) &&
										(StringUtil.equals(rr.getSheetName(), elementRange.getSheetName())))
								{
									deactivate(entryItem);
									continue;
								}
								if (pr.refersTo(elementRange))
								{
									deactivate(entryItem);
								}
							}
						}
					} finally {
						if (TypeUtil.isAssignable(parameterEnumerator, Disposable.class))
							((Disposable) parameterEnumerator).dispose();
					}
				}
			}

		} finally {
			if (TypeUtil.isAssignable(propertyEnumerator, Disposable.class))
				((Disposable) propertyEnumerator).dispose();
		}
	}

	private PropertyBinding findEntry(String propertyName, ResolvedReference reference)
	{
		if (!this.entries.containsKey(propertyName))
			return null;

		Iterator propertyEnumerator = this.entries.get_Item(propertyName).getEnumerator();
		try
		{
			while (propertyEnumerator.hasNext())
			{
				PropertyBinding prop = (PropertyBinding)propertyEnumerator.next();
				// The first binding whose owner intersects reference is returned, so when owners
				// overlap, later bindings are never found.
				if (prop.getOwner().intersects(reference))
					return prop;
			}
		} finally {
			if (TypeUtil.isAssignable(propertyEnumerator, Disposable.class))
				((Disposable) propertyEnumerator).dispose();
		}

		return null;
	}

	private void updateEntry(String propertyName, PropertyBinding prop, IList2<CellReference> parameters)
	{
		// A null or empty parameter list removes the binding but leaves its property-name list in
		// the map.
		if ((parameters == null) || (parameters.size() == 0))
			this.entries.get_Item(propertyName).removeItem(prop);
		else
			prop.setValue(parameters);
	}

	private void activate(EntryItem entry)
	{
		// Both checks run independently, so an entry of both types gets both notifications, and
		// other entry types are ignored.
		if (TypeUtil.isInstance(entry, WorksheetCell.class))
			((WorksheetCell)entry).notifyChanged();

		if (TypeUtil.isInstance(entry, ShapeDelegate.class))
			((ShapeDelegate)entry).getDelegate().notifyChanged();
	}

	private void deactivate(EntryItem entry)
	{
		// Mirrors activate, but marks entries stale instead of changed.
		if (TypeUtil.isInstance(entry, WorksheetCell.class))
			((WorksheetCell)entry).markStale();

		if (TypeUtil.isInstance(entry, ShapeDelegate.class))
			((ShapeDelegate)entry).getDelegate().markStale();
	}
}
