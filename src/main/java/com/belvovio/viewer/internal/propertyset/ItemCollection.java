package com.belvovio.viewer.internal.propertyset;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Collection of property items in property set.
 */
public class ItemCollection {
	
	private final GenericList<PropertyItem> items;
	
	/**
	 * Initializes a new instance of the ItemCollection class.
	 */
	public ItemCollection() {
		this.items = new GenericList<PropertyItem> ();
	}
	
	
		/**
		 * Gets the item at a specified index.
		 * @param index The zero-based index of the item to get.
		 * @return The item at the specified index.
		 */
		public PropertyItem getItem(int index) {
			return items.get_Item(index);
		}
		public void setItem(int index, PropertyItem value) {
			items.set_Item(index, value);
		}

	
	/**
	 * Gets the number of items in the collection.
	 * @return The count of the number of items.
	 */
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Add another item into the collection.
	 * @param item Item to add.
	 */
	public void addItem(PropertyItem item) {
		items.addItem(item);
	}
	
	/**
	 * Find item by its ID.
	 * @param id ID of item to find.
	 * @return Item associated with given ID.
	 */
	public PropertyItem findById(int id) {
		// Linear scan that returns the first item whose id matches. With duplicate ids, later
		// items are never found. Returns null when nothing matches or the collection is empty.
		for (int i = 0; i < items.size(); i++) {
			if (this.getItem(i).id == id) {
				return this.getItem(i);
			}
		}
		return null;
	}
	
	/**
	 * Find item by its name.
	 * @param name Name of item to find.
	 * @return Item associated with given name.
	 */
	public PropertyItem findByName(String name) {
		for (int i = 0; i < items.size(); i++) {
			// Names are compared with StringHelper.equals. The first match wins, and null is
			// returned when none match.
			if (StringHelper.equals(this.getItem(i).name, name)) {
				return this.getItem(i);
			}
		}
		return null;
	}
	
	/**
	 * Checks whether the collection has at least one enabled item.
	 * @return true if there is at least one enabled item.
	 */
	public boolean hasEnabledItem() {
		// Stops at the first enabled item. Returns false for an empty collection.
		for (int i = 0; i < items.size(); i++) {
			if (this.getItem(i).isEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts all enabled items in collection.
	 * @return Number of enabled items.
	 */
	public int countEnabledItems() {
		int result = 0;
		for (int i = 0; i < items.size(); i++) {
			if (this.getItem(i).isEnabled()) {
				result++;
			}
		}
		return result;
	}
}
