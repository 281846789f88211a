/*
 * Models a table row: its position among the table's rows and within its section, its TH and TD
 * cells, and its alignment attributes. insertCell and deleteCell follow the same index rules as
 * the table's row methods, with -1 standing for the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableRowElement")
public class HTMLTableRowElement extends HTMLElement {
  public HTMLTableRowElement(QualifiedElementName e, Document2 doc) {
    super(e, doc);
  }

  @DOMNameAttribute(name = "rowIndex")
  public int getRowIndex() {
    // Looks up the table through getParentOfType. A row with no table ancestor reports -1.
    HTMLTableElement element = (HTMLTableElement) getParentOfType(HTMLTableElement.class);
    if (element != null) {
      // The position is measured in the table-wide row list, so rows in the THEAD, TBODY and TFOOT
      // are all counted.
      return getRowIndexInScopeOfCollection(element.getRows());
    }
    return -1;
  }

  @DOMNameAttribute(name = "sectionRowIndex")
  public int getSectionRowIndex() {
    // The same lookup scoped to the section, so the index restarts at 0 in each THEAD, TBODY or
    // TFOOT.
    HTMLTableSectionElement element = (HTMLTableSectionElement) getParentOfType(HTMLTableSectionElement.class);
    if (element != null) {
      return getRowIndexInScopeOfCollection(element.getRows());
    }
    return -1;
  }

  @DOMNameAttribute(name = "cells")
  public HTMLCollection getCells() {
    // The filter accepts both header and data cells, so indexes passed to insertCell and
    // deleteCell count TH and TD together.
    return new ElementList(this, new TagNameFilter("TH", "TD"));
  }

  @DOMNameAttribute(name = "align")
  public String getAlign() {
    return getAttributeOrDefault("align", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "align")
  public void setAlign(String value) {
    setAttribute("align", value);
  }

  @DOMNameAttribute(name = "bgColor")
  public String getBgColor() {
    return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "bgColor")
  public void setBgColor(String value) {
    setAttribute("bgcolor", value);
  }

  /**
   * The DOM name ch reads and writes the attribute named char, and chOff maps to charoff below.
   */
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

  @DOMNameAttribute(name = "insertCell")
  public HTMLElement insertCell(int index) {
    HTMLCollection collection = getCells();
    // Accepts -1 through the cell count; anything else throws an index-size error.
    if ((index < -1) || (index > collection.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    HTMLElement element = TypeHelper.cast(getOwnerDocument().createElement("TD"), HTMLElement.class);
    // Only an index that names an existing cell inserts before it. With 4 cells, indexes 4 and -1
    // both append, and 2 places the new TD before the third cell.
    if ((index != -1) && (index != collection.getLength())) {
      return TypeHelper.cast(insertBefore(element, collection.get_Item(index)), HTMLElement.class);
    }
    return TypeHelper.cast(appendChild(element), HTMLElement.class);
  }

  @DOMNameAttribute(name = "deleteCell")
  public void deleteCell(int index) {
    HTMLCollection collection = getCells();
    // Removes the last cell for -1. With 4 cells, valid indexes are -1 to 3.
    if ((index < -1) || (index >= collection.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    // Only -1 on a row with no cells reaches this check, since every other index on an empty row
    // has already thrown.
    if (collection.getLength() == 0) {
      return;
    }
    HTMLElement row = TypeHelper.cast((index != -1) ? collection.get_Item(index) : collection.get_Item(collection.getLength() - 1), HTMLElement.class);
    row.getParentElement().removeChild(row);
  }
}
