/*
 * Tracks invisible block attributes (visible flag 0) and pairs them with attribute definitions,
 * per insert object. loadBlockAttribs gathers invisible attributes from each insert's children and
 * block entities, then matches each definition against them, falling back to the drawing-level
 * entity attributes. It stores the resulting attribute-to-definition map under the renderer's top
 * insert or a shared default key, and keeps unclaimed attributes in invisibleAttribs.
 * getMatchingAttribs reads a stored map, while takeMatchingAttribs also removes what it returns,
 * so each attribute is handed out once.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

import java.util.Iterator;

public class BlockAttributes {
    /**
     * Keyed by insert object; each value maps an attribute to the definition it matched.
     */
    private Dictionary2<CadInsertObject, Dictionary2<CadAttrib, CadAttDef>> attributeMap = new Dictionary2<CadInsertObject, Dictionary2<CadAttrib, CadAttDef>>();
    /**
     * Private instance used as the map key whenever a parent or top insert is null.
     */
    private final CadInsertObject defaultInsert = new CadInsertObject();
    private ItemList<CadAttrib> invisibleAttribs;
    /**
     * Invisible attributes of the drawing's top-level entities, filled on the first collectAttribs
     * call and then reused as the fallback match source.
     */
    private ItemList<CadAttrib> entityAttribs;

    public final ItemList<CadAttrib> getEntityAttribs() {
        return entityAttribs;
    }

    private void setEntityAttribs(ItemList<CadAttrib> value) {
        entityAttribs = value;
    }

    /**
     * Returns the attributes under parent whose matched definition has the same id as attDef, and
     * removes them from that stored map, so a second identical call returns an empty list. A null
     * parent means the default key, and a parent with no stored map yields an empty list.
     */
    public final ItemList<CadAttrib> takeMatchingAttribs(CadAttDef attDef, CadInsertObject parent) {
        ItemList<CadAttrib> entities = new ItemList<CadAttrib>();

        if (parent == null) {
            parent = defaultInsert;
        }

        Dictionary2<CadAttrib, CadAttDef>[] dictTemp = new Dictionary2[1];
        if (attributeMap.tryGetValue(parent, dictTemp)) {
            Dictionary2<CadAttrib, CadAttDef> localMap = dictTemp[0];

            Iterator<KeyValuePair2<CadAttrib, CadAttDef>> iterator = localMap.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<CadAttrib, CadAttDef> item = iterator.next();
                    if (Strings.areEqual(item.getValue().getId(), attDef.getId())) {
                        entities.addItem(item.getKey());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }


            // Removal runs as a second pass over the results so the map is not changed while it is
            // being iterated.
            Iterator<CadAttrib> removeIterator = entities.iterator();
            try {
                while (removeIterator.hasNext()) {
                    CadAttrib ca = removeIterator.next();
                    localMap.removeItemByKey(ca);
                }
            } finally {
                if (TypeHelper.isInstanceOf(removeIterator, Disposable.class)) {
                    ((Disposable) removeIterator).dispose();
                }
            }

        }

        return entities;
    }

    /**
     * Same lookup as takeMatchingAttribs, but the stored map is left unchanged.
     */
    public final ItemList<CadAttrib> getMatchingAttribs(CadAttDef attDef, CadInsertObject parent) {
        ItemList<CadAttrib> entities = new ItemList<CadAttrib>();

        if (parent == null) {
            parent = defaultInsert;
        }

        Dictionary2<CadAttrib, CadAttDef>[] dictTemp = new Dictionary2[1];
        if (attributeMap.tryGetValue(parent, dictTemp)) {
            Dictionary2<CadAttrib, CadAttDef> localMap = dictTemp[0];

            Iterator<KeyValuePair2<CadAttrib, CadAttDef>> iterator = localMap.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<CadAttrib, CadAttDef> item = iterator.next();
                    if (Strings.areEqual(item.getValue().getId(), attDef.getId())) {
                        entities.addItem(item.getKey());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }

        return entities;
    }

    public final boolean containsAttrib(CadAttrib ca) {
        // invisibleAttribs is null until loadBlockAttribs or removeFor has run, so calling this or
        // hasInvisibleAttribs earlier throws NullPointerException.
        return invisibleAttribs.containsItem(ca);
    }

    public final boolean hasInvisibleAttribs() {
        return invisibleAttribs.size() > 0;
    }

    public final void loadBlockAttribs(CadEntityBase[] entities, CadLayoutRenderer layoutImage) {
        Dictionary2<CadAttrib, CadAttDef> localMap = new Dictionary2<CadAttrib, CadAttDef>();
        // collectAttribs must run before matching because on the first call it also fills
        // entityAttribs, which the fallback below reads.
        ItemList<CadAttrib> collectedAttribs = collectAttribs(layoutImage);
        ItemList<CadAttDef> attDefs = getAttDefs(entities);

        Iterator<CadAttDef> defIterator = attDefs.iterator();
        try {
            while (defIterator.hasNext()) {
                CadAttDef attDef = defIterator.next();

                // Each definition is matched against the insert attributes first, and the
                // drawing-level attributes are tried only when that finds nothing. Matches
                // accumulate in localMap, and matchAttrib skips attributes already in it, so an
                // attribute claimed by an earlier definition is not reassigned.
                if (!matchAttrib(collectedAttribs, localMap, attDef) && !matchAttrib(getEntityAttribs(), localMap, attDef))
                    continue;

            }
        } finally {
            if (TypeHelper.isInstanceOf(defIterator, Disposable.class)) {
                ((Disposable) defIterator).dispose();
            }
        }

        // Rebuilt on each load from the collected attributes that no definition claimed; for
        // example, three collected with two matched leaves one here.
        this.invisibleAttribs = new ItemList<CadAttrib>();

        Iterator<CadAttrib> attribIterator = collectedAttribs.iterator();
        try {
            while (attribIterator.hasNext()) {
                CadAttrib ca = attribIterator.next();
                if (!localMap.containsKey(ca)) {
                    this.invisibleAttribs.addItem(ca);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(attribIterator, Disposable.class)) {
                ((Disposable) attribIterator).dispose();
            }
        }


        // Without a top insert, the old default entry is dropped so the freshly built map replaces
        // it below. For a real insert key, an existing map is kept and the new one is discarded.
        if (layoutImage.getTopInsertObject() == null && attributeMap.containsKey(defaultInsert)) {
            attributeMap.removeItemByKey(defaultInsert);
        }

        CadInsertObject insertKey = layoutImage.getTopInsertObject();
        if (insertKey == null) {
            insertKey = defaultInsert;
        }

        if (!attributeMap.containsKey(insertKey)) {
            attributeMap.addItem(insertKey, localMap);
        }
    }

    // Matches attributes to the definition by tag (optionally with a numeric "_N" suffix),
    // and if none matched, by the part of the default text before "-".
    private static boolean matchAttrib(ItemList<CadAttrib> collectedAttribs,
                                       Dictionary2<CadAttrib, CadAttDef> currentMap,
                                       CadAttDef attDef) {
        boolean matchFound = false;

        Iterator<CadAttrib> iterator = collectedAttribs.iterator();
        try {
            while (iterator.hasNext()) {
                CadAttrib ca = iterator.next();
                // Skipping already-mapped attributes keeps each attribute paired with only one
                // definition.
                if (currentMap.containsKey(ca)) {
                    continue;
                }

                String tagName = ca.getDefinitionTagString();
                String[] nameParts = Strings.split(tagName, new String[]{"_"}, 1);
                boolean isNumbered = false;
                String cleanTagName = Strings.EMPTY;

                // Only a tag that splits into more than one part can be numbered. For example,
                // NAME_2 ends in 2, which parses as an int, and removing _2 leaves NAME as the
                // clean tag.
                if (nameParts.length > 1) {
                    int[] orderNumber = {0};
                    isNumbered = IntFormatter.tryParse(nameParts[nameParts.length - 1], orderNumber);
                    cleanTagName = Strings.replace(tagName, Strings.concat(new String[]{"_", nameParts[nameParts.length - 1]}), "");
                }

                // A numbered tag matches by its clean name, which must not be empty. Any tag,
                // numbered or not, also matches when it equals the id exactly.
                if ((Strings.areEqual(attDef.getId(), cleanTagName) && isNumbered && !Strings.isNullOrEmpty(cleanTagName))
                        || Strings.areEqual(attDef.getId(), tagName)) {
                    currentMap.addItem(ca, attDef);
                    matchFound = true;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }


        // The default-text pass runs only when no tag matched in the first pass.
        if (!matchFound) {
            iterator = collectedAttribs.iterator();
            try {
                while (iterator.hasNext()) {
                    CadAttrib ca = iterator.next();

                    if (currentMap.containsKey(ca))
                        continue;

                    String defaultText2 = ca.getDefaultText();
                    String cleanTagName2 = Strings.EMPTY;

                    // The text before the hyphen is compared, so a default text of PUMP-01 gives
                    // PUMP. Text without a hyphen is compared whole, and an empty result never
                    // matches.
                    if (Strings.contains(defaultText2, "-")) {
                        String[] nameParts2 = Strings.split(defaultText2, new String[]{"-"}, 1);

                        if (nameParts2.length > 0) {
                            cleanTagName2 = nameParts2[0];
                        }
                    } else {
                        cleanTagName2 = defaultText2;
                    }

                    if (!Strings.isNullOrEmpty(cleanTagName2) && Strings.areEqual(cleanTagName2, attDef.getId())) {
                        currentMap.addItem(ca, attDef);
                        matchFound = true;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }

        // True when at least one attribute was added to currentMap in either pass.
        return matchFound;
    }

    public final void removeFor(CadInsertObject parent) {
        attributeMap.removeItemByKey(parent);
        // After this, invisibleAttribs is an empty list, so hasInvisibleAttribs returns false
        // until the next load.
        invisibleAttribs = new ItemList<CadAttrib>();
    }

    private ItemList<CadAttrib> collectAttribs(CadLayoutRenderer layoutImage) {
        CadInsertObject[] sorted = layoutImage.getInsertObjects();

        ItemList<CadAttrib> collectedAttribs = new ItemList<CadAttrib>();

        for (CadInsertObject io : sorted) {
            // For each insert, attributes come both from its own children and from the block
            // definition found by the insert's name.
            collectedAttribs.addRange(getInvisibleAttribs(io.getChildList().toArray(new CadEntityBase[0])));
            collectedAttribs.addRange(getInvisibleAttribs(layoutImage.getCadImage().getBlocks().get_Item(io.getName()).getEntities()));
        }

        // Computed only once per instance; later loads reuse the first result even for a different
        // layout.
        if (getEntityAttribs() == null) {
            setEntityAttribs(getInvisibleAttribs(layoutImage.getCadImage().getEntities()));
        }

        return collectedAttribs;
    }

    private static ItemList<CadAttrib> getInvisibleAttribs(CadEntityBase[] entities) {
        ItemList<CadAttrib> invisibleAttribs = new ItemList<CadAttrib>();

        for (CadEntityBase entity : entities) {
            CadAttrib attrib = TypeHelper.asType(entity, CadAttrib.class);
            if (attrib != null) {
                // Only attributes whose visible flag is 0 are kept; other entity types and visible
                // attributes are ignored.
                if (attrib.getVisible() == 0) {
                    invisibleAttribs.addItem(attrib);
                }
            }
        }

        return invisibleAttribs;
    }

    private static ItemList<CadAttDef> getAttDefs(CadEntityBase[] entities) {
        ItemList<CadAttDef> attDefs = new ItemList<CadAttDef>();

        for (CadEntityBase entity : entities) {
            CadAttDef attDef = TypeHelper.asType(entity, CadAttDef.class);
            if (attDef != null) {
                attDefs.addItem(attDef);
            }
        }

        return attDefs;
    }

    /**
     * Stops at the first definition found; an empty array returns false.
     */
    public static boolean hasAttDefs(CadEntityBase[] entities) {
        for (CadEntityBase entity : entities) {
            if ((CadAttDef) TypeHelper.asType(entity, CadAttDef.class) != null) {
                return true;
            }
        }

        return false;
    }
}
