/*
 * Models a THEAD, TBODY or TFOOT section: its alignment attributes and its own TR rows. insertRow
 * and deleteRow index into this section's row list, in contrast to the table-wide list that the
 * table element uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.SingleTagNameFilter;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableSectionElement")
public class HTMLTableSectionElement extends HTMLElement {
  public HTMLTableSectionElement(QualifiedElementName e, Document2 doc) {
    super(e, doc);
  }

  @DOMNameAttribute(name = "align")
  public String getAlign() {
    return getAttributeOrDefault("align", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "align")
  public void setAlign(String value) {
    setAttribute("align", value);
  }

  @DOMNameAttribute(name = "ch")
  public String getCh() {
    return getAttributeOrDefault("char", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "ch")
  public void setCh(String value) {
    setAttribute("char", value);
  }

  @DOMNameAttribute(name = "chOff")
  public String getChOff() {
    return getAttributeOrDefault("charoff", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "chOff")
  public void setChOff(String value) {
    setAttribute("charoff", value);
  }

  @DOMNameAttribute(name = "vAlign")
  public String getVAlign() {
    return getAttributeOrDefault("valign", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "vAlign")
  public void setVAlign(String value) {
    setAttribute("valign", value);
  }

  @DOMNameAttribute(name = "rows")
  public HTMLCollection getRows() {
    // A new filtered list is built on each call, so row counts reflect the section's children at
    // the time of the call.
    return new ElementList(this, new SingleTagNameFilter("TR"));
  }

  @DOMNameAttribute(name = "insertRow")
  public HTMLElement insertRow(int index) {
    HTMLCollection collection = getRows();
    // Accepts -1 through the row count. With 2 rows, 0..2 and -1 are valid.
    if ((index < -1) || (index > collection.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    HTMLElement createdRow = TypeHelper.cast(getOwnerDocument().createElement("TR"), HTMLElement.class);
    // An index that names an existing row inserts before it; -1 or an index equal to the count
    // appends at the end.
    if ((index != -1) && (index != collection.getLength())) {
      return TypeHelper.cast(insertBefore(createdRow, TypeHelper.cast(collection.get_Item(index), Node.class)), HTMLElement.class);
    }
    return TypeHelper.cast(appendChild(createdRow), HTMLElement.class);
  }

  @DOMNameAttribute(name = "deleteRow")
  public void deleteRow(int index) {
    HTMLCollection collection = getRows();
    // With 0 rows, -1 passes because -1 >= 0 is false, while 0 throws.
    if ((index < -1) || (index >= collection.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    // This leaves -1 on an empty section as a no-op instead of a lookup at index -1.
    if ((index == -1) && (collection.getLength() == 0)) {
      return;
    }
    HTMLElement row = TypeHelper.cast((index != -1) ? collection.get_Item(index) : collection.get_Item(collection.getLength() - 1), HTMLElement.class);
    row.getParentElement().removeChild(row);
  }
}
