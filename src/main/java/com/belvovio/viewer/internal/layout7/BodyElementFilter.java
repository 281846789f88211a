/*
 * Removes body content as it is visited and defers some removals to finish. Paragraphs with no
 * node found by findNode(9, 0, true) or findNode(10, 0, true) are removed at once. Paragraphs with
 * such a node are queued in cells. Fields are detached at once unless isKept returns true; kept
 * fields are tracked and then detached in finish. The visit methods return true when the node was
 * removed immediately.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

class BodyElementFilter implements PageSize2 {
  private ArrayList<Paragraph2> cells = new ArrayList<Paragraph2>();

  private ArrayList<Field2> fields = new ArrayList<Field2>();

  @Override
  public final boolean acceptCell(Paragraph2 paragraph) {
    // A paragraph with a marker is kept in the tree for now, so the visit can continue through it;
    // finish removes it later.
    if (hasMarker(paragraph)) {
      this.cells.add(paragraph);
      return false;
    }
    paragraph.remove();
    return true;
  }

  @Override
  public final boolean visitField(FieldRef fieldRef) throws Exception {
    return handleField(fieldRef);
  }

  @Override
  public final void finish() throws Exception {
    for (Field2 field : this.fields)
      NodeHelper.detach(field);
    for (Paragraph2 paragraph : this.cells) {
      // A queued paragraph may already have been detached, for example with an enclosing node, so
      // only paragraphs that still have a parent are removed.
      if (paragraph.getParentNode() != null)
        paragraph.remove();
    }
  }

  /**
   * The base isKept always returns false, so by default every field is detached here. A subclass
   * can override isKept so that fields are held back until finish.
   */
  protected boolean handleField(FieldRef fieldRef) throws Exception {
    if (isKept(fieldRef)) {
      track(fieldRef.getField());
      return false;
    }
    NodeHelper.detach(fieldRef.getField());
    return true;
  }

  protected boolean hasMarker(Paragraph2 paragraph) {
    if (paragraph.findNode(9, 0, true) != null)
      return true;
    if (paragraph.findNode(10, 0, true) != null)
      return true;
    return false;
  }

  protected boolean isKept(FieldRef fieldRef) {
    return false;
  }

  protected final void track(Field2 field) {
    this.fields.add(field);
  }
}
