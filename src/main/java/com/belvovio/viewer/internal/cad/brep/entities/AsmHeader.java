/*
 * Header entity whose name is assembled from several text parts. setNames adds the current name to
 * the part list and then rebuilds the name by joining all parts in order. toChunks returns a new
 * list of those parts with " #" added to the last one.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.Tag;

public class AsmHeader extends Entity2 {
  private ItemList<String> names = new ItemList();

  @Override
  @Tag(
          text = "Name"
  )
  public String getTypeName() {
    return "asmheader";
  }

  public final void setNames(ItemList<String> value) {
    names = value;
    // Changes the caller's list. Because the old name is added last, it ends up last in the join:
    // with parts "a" and "b" and name "c", the new name is "abc".
    names.addItem(name);
    name = Strings.EMPTY;
    // rebuild the name by joining all collected parts
    names.forEach(new ActionDelegate<String>() {
      @Override
      public void invoke(String obj) {
        AsmHeader.this.name = Strings.concat(AsmHeader.this.name, obj);
      }
    });
  }

  @Override
  public ItemList<String> toChunks() {
    ItemList<String> chunks = new ItemList();
    chunks.addRange(names);
    // Only the copy gets the suffix, so names and the joined name stay unchanged.
    chunks.set_Item(chunks.size() - 1, (String)chunks.get_Item(chunks.size() - 1) + " #");
    return chunks;
  }
}
