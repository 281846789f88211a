/*
 * Gives nodes of types 19, 33 and 34 a mapped ID taken from the document's sequence. Every node
 * with the same source ID seen by this instance gets the same mapped ID, and a linked source ID is
 * resolved only when that ID has already been mapped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

/**
 * Assigns sequential IDs to nodes, reusing the ID already given to the same source ID.
 */
final class IndexRemapper2
{
    private HashMap<Integer, Integer> idMap;

    final void assignSequenceIds(Node2 target)
    {
        // Nodes of any other type are left untouched.
        if (target.getNodeType() != 19 && target.getNodeType() != 33 && target.getNodeType() != 34)
        {
            return;
        }

        NodeIdentifiable targetObject = (NodeIdentifiable) target;

        if (idMap == null)
        {
            idMap = new HashMap<Integer, Integer>();
        }

        int value;
        com.belvovio.viewer.internal.c.a.w.b.Cursor cursor_targetValue = new com.belvovio.viewer.internal.c.a.w.b.Cursor(0);
        // The first time a source ID is seen, it draws the next document sequence number and
        // records it; for example, two nodes with source ID 5 both get whatever number the first
        // one drew.
        if (!ArchiveUtil.tryGetValue(idMap, targetObject.getSourceId(), cursor_targetValue))
        {
            value = target.getDocument().nextSequence();
            ArchiveUtil.addEntry(idMap, targetObject.getSourceId(), value);
        }
        else
        {
            value = cursor_targetValue.getValue();
        }

        targetObject.setMappedId(value);

        com.belvovio.viewer.internal.c.a.w.b.Cursor cursor_bookmarkGroup = new com.belvovio.viewer.internal.c.a.w.b.Cursor(0);
        // A linked ID is filled in only if its source ID was mapped earlier, so a link to a node
        // that is processed later stays unset.
        if (ArchiveUtil.tryGetValue(idMap, targetObject.getLinkedSourceId(), cursor_bookmarkGroup))
        {
            targetObject.setMappedLinkedId(cursor_bookmarkGroup.getValue());
        }
    }
}
