/*
 * Collects shapes, then links textbox shapes into chains and gives them ids. addShape records each
 * shape and groups those with a nonzero row index by that index. resolveLinks then walks the
 * shapes in the order they were added. It renumbers attribute 4124 and style ids through a lazily
 * created UniqueIdGenerator, collapses any group whose key matches a shape's original 4124 value,
 * and records chain starts and kind-8 group roots by group id. rebuildChains then warns about
 * leftover groups, follows row indexes through the group roots to number chain members, and has
 * assignChainIds write the 4124/138 ids along each chain.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class TextboxChainResolver {

  /**
   * The return value is always 0; the shape is grouped before it is added to the list.
   */
  final int addShape(Graphic shape) {
    registerLinkedShape(shape);
    ListUtil.add(shapes, (Object) shape);
    return 0;
  }

  final void resolveLinks() {
    PrCache groupRoots = new PrCache<>();
    PrCache chainStarts = new PrCache<>();
    for (Graphic shape : shapes) {
      Graphic current = shape;
      // A shape without attribute 4124 gets link id 0, which never matches a group, because
      // registerLinkedShape skips row index 0.
      int linkId = current.getAttributesMap().containsKey(4124)
          ? ((Integer) current.getAttributesMap().get(4124)).intValue() : 0;
      if (current.isTopLevel()) {
        // Top-level shapes get a fresh unique id in 4124; when the first call gives 0, the
        // generator is asked again with 0.
        int uniqueId = getConverter().nextUniqueId(linkId);
        current.getAttributesMap().set(4124,
            uniqueId == 0 ? getConverter().nextUniqueId(uniqueId) : uniqueId);
      }
      if (current.getContent().getFormat() != null && current.getContent().getFormat().getStyleRef() != null) {
        StyleRef styleRef = current.getContent().getFormat().getStyleRef();
        // Top-level shapes reuse the 4124 id just set as their style id; other shapes map their
        // existing style id and ask again if that gives 0.
        int styleId = current.isTopLevel()
            ? (Integer) current.getAttributesMap().get(4124)
            : getConverter().nextUniqueId(styleRef.getStyleId());
        if (!current.isTopLevel() && styleId == 0) {
          styleId = getConverter().nextUniqueId(styleId);
        }
        styleRef.setStyleId(styleId);
      }
      // linkId was read before renumbering, so groups are matched on the shape's original 4124
      // value.
      collapseChain(linkId, current.getGroupId());
      // A chain start has a level, a positive row index, and both levelX and levelY equal to 0.
      if (current.hasLevel() && current.getRowIndex() > 0
          && current.getLevelX() == 0 && current.getLevelY() == 0) {
        chainStarts.set(current.getGroupId(), current);
      }
      if (current.getContent().getKind() == 8) {
        groupRoots.set(current.getGroupId(), current);
      }
    }
    rebuildChains(groupRoots, chainStarts);
  }

  /**
   * Stores the allocateIds result in 4124 and a fresh nextId in 138 on the shape and on its parent
   * shape, if there is one. A positive levelX is first replaced with a new tag; the ids along the
   * chain are then handed out by assignLinkedIds.
   */
  static void assignChainPosition(Graphic shape, IntegerList<Graphic> group, DocumentModel document) {
    if (shape.getLevelX() > 0) {
      shape.setLevelX(document.nextTag());
    }
    int position = document.allocateIds(document.nextIdAlias(), group.getCount());
    int id = document.nextId();
    shape.getAttributesMap().put(4124, position);
    shape.getAttributesMap().put(138, id);
    if (shape.getParentShape() != null) {
      shape.getParentShape().getAttributesMap().put(4124, position);
      shape.getParentShape().getAttributesMap().put(138, id);
    }
    assignLinkedIds(shape, group, document);
  }

  static void assignChainIds(PrCache<Graphic> groupRoots, HashMap<Integer, IntegerList<Graphic>> groupsByLevel) {
    for (Graphic shape : groupRoots.getValues()) {
      IntegerList group;
      // The group is looked up by levelX before assignChainPosition can change it; starts whose
      // levelX has no group are skipped.
      if ((group = ArchiveUtil.getOrNull((Map) groupsByLevel, (Object) Integer.valueOf(shape.getLevelX()))) != null) {
        assignChainPosition(shape, group, shape.getDocument());
      }
    }
  }

  /**
   * Example: a start with 138=10 and three members gives member0 4124=10 and 138=n1, member1
   * 4124=n1 and 138=n2, and member2 4124=n2 with no new 138. Each member also takes the start's
   * levelX as its levelY, and each id is copied onto the member's parent shape.
   */
  private static void assignLinkedIds(Graphic shape, IntegerList<Graphic> group, DocumentModel document) {
    int levelX = shape.getLevelX();
    int intValue = (Integer) shape.getAttributesMap().get(138);
    for (int index = 0; index < group.getCount(); index++) {
      PictureBullet member;
      (member = (PictureBullet) group.getByIndex(index)).setLevelY(levelX);
      member.getAttributesMap().put(4124, intValue);
      Graphic parent;
      if ((parent = member.getParentShape()) != null) {
        parent.getAttributesMap().put(4124, intValue);
      }
      if (index < group.getCount() - 1) {
        intValue = document.nextId();
        member.getAttributesMap().put(138, intValue);
        if (parent != null) {
          parent.getAttributesMap().put(138, intValue);
        }
      }
    }
  }

  /**
   * Row index 0 means no link; other shapes are grouped under their row index in the order they
   * were added.
   */
  private void registerLinkedShape(Graphic shape) {
    if (shape.getRowIndex() == 0) {
      return;
    }
    int rowIndex = shape.getRowIndex();
    if (!chainsByLinkId.containsKey(rowIndex)) {
      chainsByLinkId.put(rowIndex, new ArrayList<Graphic>());
    }
    ListUtil.add(chainsByLinkId.get(Integer.valueOf(rowIndex)), (Object) shape);
  }

  /**
   * The group's first shape takes the given group id as its row index, and every other shape in
   * the group loses 138 with a warning. The group is then removed, so it is handled only once.
   */
  private void collapseChain(int linkId, int groupId) {
    if (!chainsByLinkId.containsKey(linkId)) {
      return;
    }
    ArrayList list;
    Graphic head;
    (head = (Graphic) (list = (ArrayList) chainsByLinkId.get(linkId)).get(0)).setRowIndex(groupId);
    for (int index = 1; index < list.size(); index++) {
      removeInvalidLink((Graphic) list.get(index));
    }
    ArchiveUtil.remove(chainsByLinkId, Integer.valueOf(linkId));
  }

  private void rebuildChains(PrCache<Graphic> groupRoots, PrCache<Graphic> chainStarts) {
    // Every group still here was not collapsed during resolveLinks, so each of its shapes loses
    // 138 with a warning before the map is cleared.
    Iterator iterator = chainsByLinkId.values().iterator();
    while (iterator.hasNext()) {
      ArrayList chain;
      Graphic current;
      for (Iterator chainIterator = (chain = (ArrayList) iterator.next()).iterator(); chainIterator.hasNext(); removeInvalidLink(current)) {
        current = (Graphic) chainIterator.next();
      }
    }
    chainsByLinkId.clear();
    HashMap groupsByLevel = new HashMap<>();
    for (Graphic shape : chainStarts.getValues()) {
      int level = 1;
      Graphic next;
      // A tag is taken only when the start has a successor. The loop then follows row indexes
      // through groupRoots, giving each successor levelY equal to the tag and levelZ 1, 2, 3 and
      // so on, and stores it in its group under that levelZ.
      int levelX = (next = findNextInChain(shape, groupRoots)) != null ? shape.getDocument().nextTag() : 0;
      for (; next != null; next = findNextInChain(next, groupRoots)) {
        shape.setLevelX(levelX);
        next.setLevelY(levelX);
        next.setLevelZ(level++);
        if (!groupsByLevel.containsKey(shape.getLevelX())) {
          groupsByLevel.put(shape.getLevelX(), new IntegerList<>());
        }
        IntegerList group;
        (group = (IntegerList) groupsByLevel.get(shape.getLevelX())).set(next.getLevelZ(), next);
      }
    }
    assignChainIds(chainStarts, groupsByLevel);
  }

  private static Graphic findNextInChain(Graphic shape, PrCache<Graphic> groupRoots) {
    // A row index of 0 or less ends the chain; otherwise the next shape is looked up in groupRoots
    // by that row index.
    if (shape.getRowIndex() > 0) {
      return groupRoots.get(shape.getRowIndex());
    }
    return null;
  }

  private UniqueIdGenerator getConverter() {
    // Created on first use, then shared by every later call on this resolver.
    if (converter == null) {
      converter = new UniqueIdGenerator();
    }
    return converter;
  }

  private static void removeInvalidLink(Graphic shape) {
    shape.removeAt(138);
    NodeHelper.warn(
        shape.getDocument().getDocumentProperties(),
        65536,
        17,
        "Invalid textbox link for shape {0}, removed.",
        new Object[]{Integer.valueOf(shape.getGroupId())});
  }

  private ArrayList<Graphic> shapes = new ArrayList<>();

  /**
   * Groups of shapes keyed by nonzero row index; addShape fills it, and collapseChain and
   * rebuildChains empty it.
   */
  private HashMap<Integer, ArrayList<Graphic>> chainsByLinkId = new HashMap<>();

  private UniqueIdGenerator converter;
}
