/*
 * Builds a lookup, once at construction, from the document's revision groups to synthetic Comment2
 * items holding copied cells. For each group that the options mode selects, createItem builds an
 * item. The item is mapped back to its group and appended to a list keyed by a parent node derived
 * from the group's first node. Later calls only read these maps: getItem and applyItem look up a
 * group by item, getNodesForParent looks up items by a cursor's root, and applyRow sets a run's
 * pending flag. Document changes made after construction are not reflected.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class ListLevelMapper {
   private Document2 document;
   private MapperOptions options;
   private HashMap<Node2, ArrayList<Node2>> nodeListsByParent = new HashMap();
   private HashMap<Comment2, RevisionGroup> itemsByNode = new HashMap();

   ListLevelMapper(Document2 document, MapperOptions options) {
      this.document = document;
      this.options = options;
      this.buildMaps();
   }

   final RevisionGroup getItem(Comment2 item) {
      item.getNodeType();
      return (RevisionGroup)ArchiveUtil.get(this.itemsByNode, item);
   }

   final ArrayList<Node2> getNodesForParent(NodeCursor2 cursor) {
      // Returns null for a null cursor or one at its end. Otherwise it returns the items whose
      // group's parent node is the cursor's root.
      return cursor != null && !cursor.isAtEnd()?(ArrayList)ArchiveUtil.get(this.nodeListsByParent, cursor.getRoot()):null;
   }

   /**
    * Only kind 4 acts. A cell with an earlier non-composite node is always pending. Otherwise the
    * enclosing type-19 item's group decides: without a table range, the run is pending only if its
    * last visible node is a cell (type 8). Every other case clears the flag.
    */
   final void applyRow(SectionBreakRun run, int kind, Cell cell) {
      switch(kind) {
      case 4:
         if(cell.getPreviousNonComposite() != null) {
            run.setPending(true);
            return;
         }

         Comment2 item = (Comment2)cell.getAncestorByType(19);
         RevisionGroup group;
         if((group = (RevisionGroup)ArchiveUtil.get(this.itemsByNode, item)) != null && group.getTableRange() == null) {
            ArrayList nodes = group.getVisibleNodes();
            run.setPending(nodes.size() > 0 && ((Node2)nodes.get(nodes.size() - 1)).getNodeType() == 8);
            return;
         }

         run.isPending();
         run.setPending(false);
      }

   }

   final void applyItem(SpanComment span, Comment2 item) {
      RevisionGroup group;
      if((group = this.getItem(item)) != null) {
         span.setSealed(true);
         applyListFlags(group, span);
      }

   }

   private void buildMaps() {
      for(int i = 0; i < this.document.getPageCollection().getGroups().getCount(); ++i) {
         RevisionGroup group = this.document.getPageCollection().getGroups().get(i);
         Comment2 item;
         if((item = this.createItem(group)) != null) {
            this.itemsByNode.put(item, group);
            Node2 parent = findParentNode(group);
            ArrayList list;
            // The first item for a parent creates its list, and later items are appended. Each
            // list therefore keeps the order of the groups in the collection.
            if(!this.nodeListsByParent.containsKey(parent)) {
               ListUtil.add(list = new ArrayList(), item);
               this.nodeListsByParent.put(parent, list);
            } else {
               list = (ArrayList)this.nodeListsByParent.get(parent);
               ListUtil.add(list, item);
            }
         }
      }

   }

   /**
    * Mode 0 maps nothing, and mode 1 maps only groups with a table range. Mode 2 also maps groups
    * with a column range, or a row range of kind 1. For example, in mode 2 a group with only a
    * kind-0 row range is not mapped.
    */
   private boolean shouldMap(RevisionGroup group) {
      switch(this.options.getMode()) {
      case 0:
         return false;
      case 1:
         return group.getTableRange() != null;
      case 2:
         return group.getTableRange() != null || group.getColumnRange() != null || group.getRowRange() != null && group.getRowRange().getKind() == 1;
      default:
         return false;
      }
   }

   /**
    * A row range, or a column range whose mode is not 1, copies the visible nodes. Column mode 1
    * gives one empty cell. A table-range-only group gives one cell holding its text as an
    * ImageElement.
    */
   private Comment2 createItem(RevisionGroup group) {
      if(!this.shouldMap(group)) {
         return null;
      } else {
         Comment2 item = new Comment2(this.document);
         if(group.getRowRange() != null) {
            this.collectNodes(group, item);
         } else if(group.getColumnRange() != null) {
            if(group.getColumnRange().getMode() != 1) {
               this.collectNodes(group, item);
            } else {
               item.appendChild(new Cell(this.document));
            }
         } else {
            group.getTableRange();
            item.appendChild(new Cell(this.document));
            item.getFirstCell().appendChild(new ImageElement(this.document, group.getText()));
         }

         return item;
      }
   }

   /**
    * Level-6 content goes to current or, once current is null, to pending, and each type-8 cell
    * clone then takes the pending content. For example, with no initial last cell, [run A, cell P,
    * run B] yields P holding A, then a new trailing cell holding B.
    */
   private void collectNodes(RevisionGroup group, Comment2 item) {
      Cell current = item.getLastCell();
      Cell pending = new Cell(this.document);
      Iterator iterator = (group.getVisibleNodes()).iterator();

      while(iterator.hasNext()) {
         Node2 node;
         if((node = (Node2)iterator.next()).getRevisionLevel() == 6) {
            if(current == null) {
               current = pending;
            }

            Node2 source = node;
            if(node.getNodeType() == 18 && !((ShapeNode5)node).isPlainShape()) {
               source = new ImageElement(node.getDocument(), ShredMapper.getReplacementText());
            }

            Node2 clone = source.deepClone(true);
            // Every level-6 node is cast to Formattable here, so a node of another kind would
            // throw ClassCastException.
            removeUnusedProperties(((Formattable)clone).getFormatting());
            current.appendChild(clone);
         } else if(node.getNodeType() == 8) {
            Cell original = (Cell)node;
            Cell cellClone = (Cell)original.deepClone(false);
            removeUnusedProperties(cellClone.getParagraphProperties());
            item.appendChild(cellClone);

            while(pending.hasChildNodes()) {
               cellClone.appendChild(pending.getFirstChild());
            }

            current = null;
         } else if(node.getNodeType() != 28) {
         }
      }

      if(pending.hasChildNodes()) {
         item.appendChild(new Cell(this.document));

         while(pending.hasChildNodes()) {
            item.getLastCell().appendChild(pending.getFirstChild());
         }
      }

   }

   private static void removeUnusedProperties(CachedObjectStore store) {
      store.remove(12);
      store.remove(10010);
      store.remove(14);
      store.remove(15);
      store.remove(13);
   }

   /**
    * The node returned here is the key for nodeListsByParent. A document maps to its first
    * column's first body child, and a column maps to its own first body child. A type-8 cell with
    * a table style maps to its last drawing when it has one. Any other node is returned as is.
    */
   private static Node2 findParentNode(RevisionGroup group) {
      Node2 node;
      switch((node = group.getFirstNode()).getNodeType()) {
      case 1:
         Document2 doc = (Document2)node;
         ColumnNode2 firstColumn;
         node = (firstColumn = doc.getFirstColumn()).getBody().getFirstChild();
         break;
      case 2:
         ColumnNode2 column;
         node = (column = (ColumnNode2)node).getBody().getFirstChild();
         break;
      case 8:
         if(group.hasTableStyle()) {
            Cell cell = (Cell)node;
            Cell cellCopy = cell;
            Cell cellAlias = cell;
            ImageElement drawing;
            if((drawing = cell.findLastDrawing(false)) != null) {
               node = drawing;
            }
         }
      }

      return node;
   }

   /**
    * Only groups with a table range set the flag: first-node types 1 and 2 always set it, and type
    * 8 sets it unless the group has a table style. Other types leave the span unchanged.
    */
   private static void applyListFlags(RevisionGroup group, SpanComment span) {
      if(group.getTableRange() != null) {
         boolean flagged;
         SpanComment target;
         switch(group.getFirstNode().getNodeType()) {
         case 1:
         case 2:
            target = span;
            flagged = true;
            break;
         case 8:
            target = span;
            flagged = !group.hasTableStyle();
            break;
         default:
            return;
         }

         target.setFlagged(flagged);
      }

   }
}
