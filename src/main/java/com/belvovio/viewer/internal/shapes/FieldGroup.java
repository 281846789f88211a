package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * Field group container class.
 */
class FieldGroup
{
  String name;

  FieldGroup parent = null;
  /**
   * Both lists are untyped; findItem and getDefaultItem read items as StyleState2.
   */
  ArrayList children = new ArrayList();
  ArrayList items = new ArrayList();

  boolean closed = false;
  boolean optional = false;
  boolean isDefault = false;

  CellRange3 binding = null;
  int count = 0;  // >0 when is a repeated (non-scalar) field group

  /**
   * Gets whether the group has a binding item
   *
   * @return true when has a binding
   */
  boolean hasBinding()
  {
    return binding != null;
  }

  /**
   * Gets whether the group is repeater
   *
   * @return true when the group is repeated for several items
   */
  boolean isRepeated()
  {
    return count > 0;
  }

  /**
   * Finds an item by name.
   *
   * @param name The itemName.
   * @return item.
   */
  StyleState2 findItem(String name)
  {
    // The search is linear, so with duplicate names the first matching item wins, and no match
    // gives null.
    for (StyleState2 item : (ArrayList<StyleState2>) items)
    {
      if (item.text.equals(name)) return item;
    }
    return null;
  }

  /**
   * Gets the items that is marked as default.
   *
   * @return The default item
   */
  StyleState2 getDefaultItem()
  {
    // Returns the first flagged item, or null when none is flagged.
    for (StyleState2 item : (ArrayList<StyleState2>) items)
    {
      if (item.flagged) return item;
    }
    return null;
  }
}
