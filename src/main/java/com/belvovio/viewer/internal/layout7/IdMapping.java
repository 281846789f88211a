/*
 * Tracks paragraph ids and comment-item ids while content is read, then pushes the gathered data
 * onto the comment ancestors of the bound cells. Ids are announced first through register,
 * setParagraph or allocateParaId. A taken para id or durable id is replaced with a freshly drawn
 * random one. After that, bind attaches a cell only to ids that were already announced, so it must
 * run after those calls. applyParagraphs and applyItems come last and write onto the ancestor of
 * type 19 of each bound cell, cast to Comment2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.IntKeyMap;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.UniqueIdSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class IdMapping
{
    /**
     * These are the para ids already handed out; allocateParaId and nextParaId add to this list,
     * so no value is reused.
     */
    private NodeArrayList<Integer> paraIds;
    /**
     * These are the durable ids already taken; register and nextDurableId add to this list.
     */
    private NodeArrayList<Integer> durableIds;
    private IntKeyMap<ColorIndex> paragraphs;
    /**
     * Maps each item id to its CommentIds; put in register replaces any earlier entry for the same
     * id.
     */
    private HashMap<Integer, CommentIds> itemsById;
    /**
     * Holds the cells bound to known ids, which the two apply methods look up by key.
     */
    private IntKeyMap<Cell> elements;
    
    IdMapping()
    {
        this.durableIds = new NodeArrayList<Integer>();
        this.paraIds = new NodeArrayList<Integer>();
        this.paragraphs = new IntKeyMap<ColorIndex>();
        this.itemsById = new HashMap<Integer, CommentIds>();
        this.elements = new IntKeyMap<Cell>();
    }
    
    /**
     * For each paragraph entry with a bound cell, this copies the auto flag onto the cell's
     * comment as its resolved state. When the paragraph's index is also a bound id, the comment's
     * index is set to the revision of that other cell's comment.
     */
    final void applyParagraphs()
    {
        final IntKeyMap.Enumerator enumerator = this.paragraphs.getEnumerator();
        while (enumerator.moveNext())
        {
            final int key = enumerator.getKey();
            final ColorIndex paragraph = (ColorIndex)enumerator.getValue();
    
            final Cell e1;
            if ((e1 = this.elements.get(key)) != null)
            {
                final Comment2 t = (Comment2)e1.getAncestorByType(19);
                
                t.setResolved(paragraph.isAuto);
    
                final Cell e2;
                if ((e2 = this.elements.get(paragraph.index)) != null)
                {
                    final Comment2 t2 = (Comment2)e2.getAncestorByType(19);

                    t.setIndex(t2.getRevision());
                }
            }
        }
    }
    
    /**
     * For each item with a bound cell, this copies the para id, durable id and done flag onto the
     * cell's comment; items without a cell are skipped.
     */
    final void applyItems()
    {
        final Iterator enumerator = this.itemsById.entrySet().iterator();
        while (enumerator.hasNext())
        {
            final Map.Entry<Integer, CommentIds> entry = (Map.Entry<Integer, CommentIds>)enumerator.next();

            final int key = entry.getKey();
            final CommentIds value = entry.getValue();

            final Cell cell;
            if ((cell = this.elements.get(key)) != null)
            {
                final Comment2 t = (Comment2)cell.getAncestorByType(19);
                
                t.setLevel(value.getParaId());
                t.setSourceStatus(value.getDurableId());

                t.setDone(value.isDone());
            }
        }
    }
    
    /**
     * Scans every registered item in turn and returns the first one whose para id matches, or null
     * when none does.
     */
    final CommentIds findItem(final int id)
    {
        final Iterator enumerator = this.itemsById.values().iterator();
        while (enumerator.hasNext())
        {
            final CommentIds ids = (CommentIds)enumerator.next();
            if (ids.getParaId() == id)
            {
                return ids;
            }
        }
        return null;
    }
    
    /**
     * A durable id that is already taken is kept only when this id was registered before;
     * otherwise a fresh one is drawn. For example, register(5, 100) followed by register(6, 100)
     * gives item 6 a new durable id, while calling register(5, 100) again keeps 100.
     */
    final void register(final int id, final int durableId)
    {
        int value = durableId;
        if (this.durableIds.contains(value))
        {
            if (!this.itemsById.containsKey(id))
            {
                value = this.nextDurableId();
            }
        }
        else
        {
            this.durableIds.add(value);
        }
        this.itemsById.put(id, new CommentIds(id, value));
    }
    
    /**
     * Integer.MIN_VALUE and ids unknown to both the paragraph map and the item map are ignored, so
     * binding before the id is announced leaves that cell unused.
     */
    final void bind(final int id, final Cell cell)
    {
        if (id == Integer.MIN_VALUE || (!this.paragraphs.containsKey(id) && !this.itemsById.containsKey(id)))
        {
            return;
        }
        this.elements.add(id, cell);
    }
    
    final void setParagraph(final int id, final int index, final boolean isAuto)
    {
        this.paragraphs.set(id, new ColorIndex(index, isAuto));
    }
    
    /**
     * Returns the requested id, reserving it, when it is unused; otherwise it returns a newly
     * drawn id that the caller must use in its place. If the requested id had paragraph data, the
     * new id also gets an empty paragraph entry (index 0, not auto) and an item with a fresh
     * durable id.
     */
    final int allocateParaId(final int paragraphId)
    {
        int value = paragraphId;
        if (this.paraIds.contains(value))
        {
            value = this.nextParaId();
            if (this.paragraphs.containsKey(paragraphId))
            {
                this.paragraphs.add(value, new ColorIndex(0, false));
                final int durableId = this.nextDurableId();
                ArchiveUtil.putEntry(this.itemsById, value, new CommentIds(value, durableId));
            }
        }
        else
        {
            this.paraIds.add(value);
        }
        return value;
    }
    
    private int nextParaId()
    {
        return allocateId(this.paraIds, "ParaId");
    }
    
    private int nextDurableId()
    {
        return allocateId(this.durableIds, "DurableId");
    }
    
    /**
     * Masking with Integer.MAX_VALUE clears the sign bit, so a hash of -5 becomes 2147483643 and
     * every result falls in 1 to Integer.MAX_VALUE. The chosen id is added to the list before it
     * is returned, so the next draw cannot return it again.
     */
    private static int allocateId(final NodeArrayList<Integer> list, final String prefix)
    {
        int nextId;
        // Draw new ids until one is non-zero and not yet taken
        while ((nextId = UniqueIdSource.create(prefix).hashCode() & Integer.MAX_VALUE) == 0 || list.contains(nextId))
        {
        }
        list.add(nextId);
        return nextId;
    }
}
