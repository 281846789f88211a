/*
 * Models a table element whose caption, THEAD, TFOOT, TBODY and TR children are found by searching
 * the element itself, since no child list is stored. Each section, row or body lookup builds a new
 * ElementList rooted at this table and filtered by one tag name. The create and delete methods add
 * or remove those parts at fixed places: the THEAD after the caption, the caption first, the TFOOT
 * last. insertRow and deleteRow work through the table-wide row list, but they change the section
 * that holds the row. Presentational attributes are read and written as plain strings under their
 * lowercase attribute names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.SingleTagNameFilter;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableElement")
public class HTMLTableElement extends HTMLElement {
  public HTMLTableElement(QualifiedElementName e, Document2 doc) {
    super(e, doc);
  }

  @DOMNameAttribute(name = "caption")
  public HTMLTableCaptionElement getCaption() {
    return getChildOfType(HTMLTableCaptionElement.class);
  }

  @DOMNameAttribute(name = "tHead")
  @DOMNullableAttribute
  public HTMLTableSectionElement getTHead() {
    return getTableSection("THEAD");
  }

  @DOMNameAttribute(name = "tFoot")
  @DOMNullableAttribute
  public HTMLTableSectionElement getTFoot() {
    return getTableSection("TFOOT");
  }

  /**
   * Returns the first element that the THEAD or TFOOT tag filter finds below this table, or null
   * if there is none; a second section with the same tag is never returned.
   */
  private HTMLTableSectionElement getTableSection(String sectionName) {
    ElementList nodeList = new ElementList(this, new SingleTagNameFilter(sectionName));
    if (nodeList.getLength() > 0) {
      return TypeHelper.cast(nodeList.get_Item(0), HTMLTableSectionElement.class);
    }
    return null;
  }

  @DOMNameAttribute(name = "rows")
  public HTMLCollection getRows() {
    return new ElementList(this, new SingleTagNameFilter("TR"));
  }

  @DOMNameAttribute(name = "tBodies")
  public HTMLCollection getTBodies() {
    return new ElementList(this, new SingleTagNameFilter("TBODY"));
  }

  private HTMLTableSectionElement body;

  /**
   * Returns the last TBODY in document order. Once one is found it is kept in the field, and later
   * calls skip the search.
   */
  public HTMLTableSectionElement getBody() {
    if (this.body == null) {
      HTMLCollection bodies = getTBodies();
      // With no TBODY the field stays null, so the next call searches again.
      if (bodies.getLength() != 0)
        this.body = TypeHelper.cast(bodies.get_Item(bodies.getLength() - 1), HTMLTableSectionElement.class);
    }
    return this.body;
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

  @DOMNameAttribute(name = "border")
  public String getBorder() {
    return getAttributeOrDefault("border", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "border")
  public void setBorder(String value) {
    setAttribute("border", value);
  }

  @DOMNameAttribute(name = "cellPadding")
  public String getCellPadding() {
    return getAttributeOrDefault("cellpadding", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "cellPadding")
  public void setCellPadding(String value) {
    setAttribute("cellpadding", value);
  }

  @DOMNameAttribute(name = "cellSpacing")
  public String getCellSpacing() {
    return getAttributeOrDefault("cellspacing", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "cellSpacing")
  public void setCellSpacing(String value) {
    setAttribute("cellspacing", value);
  }

  @DOMNameAttribute(name = "frame")
  public String getFrame() {
    return getAttributeOrDefault("frame", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "frame")
  public void setFrame(String value) {
    setAttribute("frame", value);
  }

  @DOMNameAttribute(name = "rules")
  public String getRules() {
    // Unlike the other attributes here, a missing rules attribute reads as "none" rather than an
    // empty string.
    return getAttributeOrDefault("rules", "none");
  }

  @DOMNameAttribute(name = "rules")
  public void setRules(String value) {
    setAttribute("rules", value);
  }

  @DOMNameAttribute(name = "summary")
  public String getSummary() {
    return getAttributeOrDefault("summary", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "summary")
  public void setSummary(String value) {
    setAttribute("summary", value);
  }

  @DOMNameAttribute(name = "width")
  public String getWidth() {
    return getAttributeOrDefault("width", StringHelper.EMPTY);
  }

  @DOMNameAttribute(name = "width")
  public void setWidth(String value) {
    setAttribute("width", value);
  }

  /**
   * Returns the existing THEAD when there is one. Otherwise it creates one from the owner document
   * and inserts it right after the caption, or as the first element child when there is no
   * caption.
   */
  @DOMNameAttribute(name = "createTHead")
  public Element createTHead() {
    HTMLElement result = TypeHelper.cast(getTHead(), HTMLElement.class);
    if (result != null)
      return result;

    Element createdTHead = getOwnerDocument().createElement("THEAD");
    result = TypeHelper.cast(createdTHead, HTMLElement.class);

    HTMLElement caption = TypeHelper.cast(getCaption(), HTMLElement.class);
    if (caption != null) {
      // Inserting before the caption's next sibling places the THEAD directly after the caption,
      // even when the caption is the last child.
      return TypeHelper.cast(insertBefore(result, caption.getNextSibling()), HTMLElement.class);
    } else {
      return TypeHelper.cast(insertBefore(result, TypeHelper.cast(getFirstElementChild(), Element.class)), HTMLElement.class);
    }
  }

  @DOMNameAttribute(name = "deleteTHead")
  public void deleteTHead() {
    HTMLElement element = TypeHelper.cast(getTHead(), HTMLElement.class);
    removeSectionElement(element);
  }

  /**
   * Appends a new TFOOT as the last child only when none exists, then searches again so the
   * returned element is whichever TFOOT the lookup finds first.
   */
  @DOMNameAttribute(name = "createTFoot")
  public Element createTFoot() {
    if (getTFoot() == null) {
      appendChild(getOwnerDocument().createElement("TFOOT"));
    }
    return getTFoot();
  }

  @DOMNameAttribute(name = "deleteTFoot")
  public void deleteTFoot() {
    HTMLElement element = TypeHelper.cast(getTFoot(), HTMLElement.class);
    removeSectionElement(element);
  }

  /**
   * Puts a new caption before the first element child, so it becomes the table's first element,
   * then returns the caption that the child lookup finds.
   */
  @DOMNameAttribute(name = "createCaption")
  public Element createCaption() {
    if (getCaption() == null) {
      insertBefore(getOwnerDocument().createElement("CAPTION"), getFirstElementChild());
    }
    return getCaption();
  }

  @DOMNameAttribute(name = "deleteCaption")
  public void deleteCaption() {
    HTMLElement element = TypeHelper.cast(getCaption(), HTMLElement.class);
    removeSectionElement(element);
  }

  /**
   * A null element means the part is absent, so the delete methods do nothing in that case.
   */
  private void removeSectionElement(HTMLElement el) {
    if (el != null)
      removeChild(el);
  }

  @DOMNameAttribute(name = "insertRow")
  public Node insertRow(int index) {
    HTMLCollection rows = getRows();
    // Valid indexes run from -1 to the row count. With 3 rows, 0..3 are accepted and 4 throws;
    // both 3 and -1 mean append.
    if ((index < -1) || (index > rows.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    // The row at the index is the one the new row goes before. It stays null for -1 and for an
    // index equal to the count.
    HTMLElement row = ((rows.getLength() > index) && (index != -1)) ? TypeHelper.cast(rows.get_Item(index), HTMLElement.class) : (HTMLElement) null;
    // The section that holds the target row is where the new row goes, so the row lands in the
    // same THEAD, TBODY or TFOOT.
    HTMLTableSectionElement rowSection = (row != null) ? (HTMLTableSectionElement) row.getParentOfType(HTMLTableSectionElement.class) : (HTMLTableSectionElement) null;
    HTMLElement section = null;
    HTMLCollection bodies = getTBodies();
    // With no TBODY and no section holding a row at the index, the new body goes after the THEAD,
    // or else after the CAPTION, or else first. The new row is then appended to it.
    if ((bodies.getLength() == 0) && (rowSection == null)) {
      // No TBODY yet: create one after the THEAD (or CAPTION), else as the first child
      HTMLElement parentSection = TypeHelper.cast(getTHead(), HTMLElement.class);
      if (parentSection == null) {
        parentSection = TypeHelper.cast(getCaption(), HTMLElement.class);
      }
      section = TypeHelper.cast(getOwnerDocument().createElement("TBODY"), HTMLElement.class);
      if (parentSection != null) {
        section = TypeHelper.cast(insertBefore(section, parentSection.getNextSibling()), HTMLElement.class);
      } else {
        section = TypeHelper.cast(insertBefore(section, TypeHelper.cast(getFirstElementChild(), Element.class)), HTMLElement.class);
      }
    } else {
      // When a section holds the target row it is used. When none does, the row is appended to the
      // last TBODY, even if a THEAD or TFOOT comes after it.
      section = rowSection;
      if (section == null) {
        section = TypeHelper.cast(bodies.get_Item(bodies.getLength() - 1), HTMLElement.class);
      }
    }
    Element createdRow = getOwnerDocument().createElement("TR");
    // Inserts before the target row only when that row's own section was chosen. Example: index 1
    // in a 3-row TBODY puts the new row second.
    if ((section != null) && ((rowSection == section) && (index != -1))) {
      return TypeHelper.cast(section.insertBefore(TypeHelper.cast(createdRow, Element.class), row), HTMLElement.class);
    }

    // Covers -1, an index equal to the count, and a freshly created TBODY. Each of these appends
    // the row at the end of the chosen section.
    if (section != null) {
      return TypeHelper.cast(section.appendChild(TypeHelper.cast(createdRow, Element.class)), HTMLElement.class);
    }
    return null;
  }

  @DOMNameAttribute(name = "deleteRow")
  public void deleteRow(int index) {
    HTMLCollection rows = getRows();
    // The upper bound is the count minus one. On an empty table, -1 passes this check and 0
    // throws.
    if ((index < -1) || (index >= rows.getLength())) {
      throw DomExceptions.indexSizeError();
    }
    // Handles only -1 on an empty table, which does nothing.
    if (rows.getLength() == 0) {
      return;
    }
    HTMLElement row = TypeHelper.cast((index != -1) ? rows.get_Item(index) : rows.get_Item(rows.getLength() - 1), HTMLElement.class);
    // The row is removed from its own parent, which may be a section, not from the table.
    row.getParentElement().removeChild(row);
  }
}
