/*
 * Holds a flat list of drawing entities and can regroup it. linkItems moves each attribute entity
 * under the block head whose normalized name equals the attribute's normalized owner name.
 * deepClone builds a new list that holds the same entity objects.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.core.imaging.internal.blocks.BlockHead;
import com.belvovio.viewer.internal.cad.core.imaging.internal.entities.Attribute;
import com.belvovio.viewer.internal.cad.core.imaging.internal.entities.Entity;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class ElementList extends com.belvovio.viewer.internal.collections.dictionary.ObjectList<Entity>
        implements DeepCloneable {
    /**
     * Each entity is passed to addItem one at a time in iteration order. The entities themselves
     * are not cloned here, so the copy and this list hold the same entity objects.
     */
    @Override
    public final Object deepClone() {
        ElementList elementList = new ElementList();
        for (Entity item : this) {
            elementList.addItem(item);
        }

        return elementList;
    }

    public final void linkItems() {
        // Attributes are taken out of the list and attached to the block head named as their owner.
        com.belvovio.viewer.internal.collections.dictionary.ObjectList<Entity> attribs = findAll(new Filter<Entity>() {
            @Override
            public boolean matches(Entity i) {
                return TypeHelper.isInstanceOf(i, Attribute.class);
            }
        });
        removeAll(new Filter<Entity>() {
            @Override
            public boolean matches(Entity i) {
                return TypeHelper.isInstanceOf(i, Attribute.class);
            }
        });
        com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, BlockHead> blockHeads =
                new com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, BlockHead>();

        // Block-head names are normalized the same way as owner names below, so a match depends on
        // normalizeKey rather than on the raw strings.
        for (Entity item : this) {
            if (TypeHelper.isInstanceOf(item, BlockHead.class)) {
                blockHeads.addItem(StringHelper.normalizeKey(item.getName()), (BlockHead) item);
            }
        }

        Iterator<Entity> iterator = attribs.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute attrib = (Attribute) iterator.next();
                // This one-slot array serves as the out parameter of tryGetValue.
                BlockHead[] blockHeadHolder = {null};
                // The null check short-circuits before normalizeKey is reached. An attribute with
                // no owner name, or with no matching block head, is attached nowhere, and since it
                // was removed above it is no longer in this list either.
                boolean found = (attrib.getOwnerName() != null) && blockHeads.tryGetValue(
                        StringHelper.normalizeKey(attrib.getOwnerName()), blockHeadHolder);
                BlockHead blockHead = blockHeadHolder[0];
                if (found) {
                    blockHead.getItems().addItem(attrib);
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
