/*
 * Ordered list of Element6 entries matched by key identity, the way an element stack behaves.
 * Lookups first purge deleted entries. Removals work from the end, down to a keyed element or
 * through everything after a matching props object. Most queries scan block-level entries up to
 * the first terminal one, which marks a boundary.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementList8 implements Iterable<Element6> {
  private ArrayList<Element6> items = new ArrayList();

  @Override
  public final Iterator<Element6> iterator() {
    return items.iterator();
  }

  /**
   * Returns null for null input; otherwise returns a new list without null, deleted or filtered
   * elements.
   */
  static Iterable<Element6> copyValid(Iterable<Element6> elements) {
    if (elements == null) {
      return null;
    }

    ArrayList<Element6> result = new ArrayList();
    for (Element6 element : elements) {
      boolean isValidElement =
          (element != null) && (!element.isDeleted()) && (!element.isFiltered());
      if (isValidElement) {
        ListUtil.append(result, element);
      }
    }

    return result;
  }

  /**
   * Compares keys with ==, not equals. Deleted entries are dropped before the scan.
   */
  final Element6 findByKey(Object key) {
    if (key == null) {
      return null;
    }

    removeClosed();

    for (Element6 element : items) {
      if (key == element.getKey()) {
        return element;
      }
    }

    return null;
  }

  final int size() {
    return items.size();
  }

  /**
   * A new key is appended. For a key already present the list is left unchanged, and the existing
   * element absorbs the new element's segment only when both have one.
   */
  final void addElement(Element6 element) throws Exception {
    if (element == null) {
      return;
    }

    Element6 newElement = element;
    Element6 sameKeyElement = findByKey(element.getKey());
    if (sameKeyElement == null) {
      sameKeyElement = newElement;
      ListUtil.append(items, newElement);
    }

    Object[] args = new Object[] {newElement, sameKeyElement == newElement ? "" : " again"};
    if ((sameKeyElement != newElement) && (newElement.hasSegment())) {
      if (sameKeyElement.hasSegment()) {
        sameKeyElement.getSegment().merge(newElement.getSegment());
      }
    }
  }

  /**
   * hadRemoved stays true once set. For entries A, B, C where B shares the template's props
   * object, B and C are closed and A is not.
   */
  final void removeByType(Element6 template) {
    if (template == null) {
      return;
    }

    boolean hadRemoved = false;
    for (Element6 element : items) {
      hadRemoved |= element.getProps() == template.getProps();
      if (hadRemoved) {
        element.close();
      }
    }
  }

  /**
   * Walks back from the end and removes each entry, up to and including the one with the key.
   * Unlocked entries with segments are visited first, and terminal ones get state 3. For entries
   * A, B, C with key B, C and then B are removed and A stays.
   */
  final boolean removeThrough(Object key, ElementVisitor visitor) throws Exception {
    Element6 target = findByKey(key);
    boolean shouldContinue = target != null;

    if (!shouldContinue) {
      return false;
    }

    for (int i = items.size() - 1; i >= 0; i--) {
      boolean terminal;
      Element6 element = get(i);
      if ((!element.isLocked()) && (element.hasSegment())) {
        visitor.visit(element, true, true);
      }

      element.close();
      terminal = element.isTerminal();
      if (terminal) {
        element.getProps().setState(3);
      }

      Object[] args = new Object[] {element};
      items.remove(i);
      shouldContinue = element.getKey() != key;
      if (!shouldContinue) {
        break;
      }
    }

    return true;
  }

  /**
   * Removes only the first entry whose key is identical.
   */
  final void removeByKey(Object key) {
    int index = 0;
    for (Element6 element : items) {
      if (key == element.getKey()) {
        Object[] args = new Object[] {element};
        items.remove(index);
        break;
      }

      index++;
    }
  }

  private void removeClosed() {
    for (int i = items.size() - 1; i >= 0; i--) {
      Element6 element = get(i);
      if (element.isDeleted()) {
        Object[] args = new Object[] {element};
        items.remove(i);
      }
    }
  }

  final Element6 get(int index) {
    return items.get(index);
  }

  /**
   * Keeps only block-level entries that are not terminal and returns how many were removed.
   */
  final int removeInvalid() {
    int removedCount = 0;
    for (int i = items.size() - 1; i >= 0; i--) {
      Element6 element = get(i);
      if ((element.getProps().isBlockLevel()) && (!element.isTerminal())) {
        continue;
      }
      items.remove(i);
      removedCount++;
    }

    return removedCount;
  }

  /**
   * True when a block-level, non-terminal entry appears before any terminal block-level entry.
   */
  final boolean hasFinalElement() {
    return indexOfFilter(null) != -1;
  }

  /**
   * A terminal block-level entry ends the search with -1. A null filter matches any block-level
   * entry; otherwise attribute 1024 must be the same object as the filter.
   */
  final int indexOfFilter(ElementFilter filter) {
    int index = 0;
    for (; index < items.size(); index++) {
      Element6 element = get(index);
      if (element.getProps().isBlockLevel()) {
        if (element.isTerminal()) {
          index = -1;
          break;
        }

        boolean matchesFilter = (filter == null)
            || (element.getProps().getAttribute(1024) == filter);
        if (matchesFilter) {
          break;
        }
      }
    }

    if (index >= items.size()) {
      index = -1;
    }

    return index;
  }

  /**
   * Returns the index of the first block-level terminal entry, or -1.
   */
  final int indexOfOpen() {
    int index = 0;
    for (; index < items.size(); index++) {
      Element6 element = get(index);
      if ((element.getProps().isBlockLevel()) && (element.isTerminal())) {
        break;
      }
    }

    if (index >= items.size()) {
      index = -1;
    }

    return index;
  }

  /**
   * Compares entries position by position up to this list's first terminal entry. The other list's
   * matching entry must exist, be neither deleted nor terminal, have a segment and have an
   * identical cursor. Past that point the other list must hold no further non-terminal entry.
   */
  final boolean matchesAll(ElementList8 other) throws Exception {
    int index = 0;
    for (; index < items.size(); index++) {
      Element6 element = get(index);
      if (element.isTerminal()) {
        break;
      }

      boolean shouldReturn = index >= other.items.size();
      if (shouldReturn) {
        return false;
      }

      Element6 otherElement = other.get(index);
      shouldReturn = otherElement.isDeleted();
      if (shouldReturn) {
        return false;
      }

      shouldReturn = otherElement.isTerminal();
      if (shouldReturn) {
        return false;
      }

      if (element.hasSegment()) {
        otherElement.hasSegment();
      }

      shouldReturn = !otherElement.hasSegment();
      if (shouldReturn) {
        return false;
      }

      shouldReturn = !element.getCursor(false).isSameAs(otherElement.getCursor(false));
      if (shouldReturn) {
        return false;
      }
    }

    boolean hasMore = index < other.items.size();
    hasMore = (hasMore) && (!other.get(index).isTerminal());
    return hasMore == false;
  }

  /**
   * Appends the other list's terminal, undeleted entries in order.
   */
  final void addTerminal(ElementList8 other) {
    for (Element6 element : other) {
      boolean shouldAdd = (!element.isDeleted()) && (element.isTerminal());
      if (shouldAdd) {
        ListUtil.append(items, element);
      }
    }
  }

  /**
   * Does nothing unless the filter is grouped. It skips deleted entries, stops at the first
   * terminal one and appends entries whose attribute-1024 filter has the same id.
   */
  final void addFiltered(ElementList8 other, ElementFilter filter) {
    if ((filter == null) || (!filter.isGrouped())) {
      return;
    }

    for (Element6 element : other) {
      boolean shouldBreak = element.isDeleted();
      if (shouldBreak) {
        continue;
      }

      shouldBreak = element.isTerminal();
      if (shouldBreak) {
        break;
      }

      ElementFilter filterValue =
          (ElementFilter) element.getProps().getAttribute(1024);
      shouldBreak = filterValue.getId() == filter.getId();
      if (shouldBreak) {
        ListUtil.append(items, element);
      }
    }
  }

  final void clearAll() {
    items.clear();
  }
}
