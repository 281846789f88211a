/*
 * Keeps TextRunCollection items in insertion order. findById searches their runs in that order,
 * and getShapesByType filters by type; both scan the whole list each time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextRunCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ShapeCollection {
  private final ItemList<TextRunCollection> items = new ItemList<>();
  
  public final void add(TextRunCollection shape) {
    this.items.addItem(shape);
  }
  
  @Deprecated
public final void addAtIndex(int index, TextRunCollection shape) {
    shape.setIndex(index);
    add(shape);
  }
  
  public final TextRun findById(int id) {
    // Returns the first run with a matching id and skips collections whose runs are null. Returns
    // null if nothing matches.
    for (TextRunCollection shape : this.items) {
        if (shape.getRuns() == null) {
            continue;
        }
        for (TextRun run : shape.getRuns()) {
            if (run.getId() == id) {
                return run;
            }
        }
    }
    
    return null;
  }
  
  @Deprecated
  public final TextRunCollection[] getShapesByType(int type) {
    // Collects matches into a new list, so no match yields an empty array, not null.
    ItemList<TextRunCollection> list = new ItemList<>();
    for (TextRunCollection item : this.items) {
      if (item.getType() == type) {
        list.addItem(item);
      }
    }
    return list.toArray(new TextRunCollection[0]);
  }
}
