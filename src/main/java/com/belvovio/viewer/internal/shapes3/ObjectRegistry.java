/*
 * Collects the shapes of one page into lookup tables. There are string-keyed and id-keyed sorted
 * dictionaries, each with a list that takes items whose key is already in use, plus a map from
 * FormulaEvaluator to ConnectorNonVisualProps. The render options and the relationship owner part
 * are kept alongside, and getPageRoot reads relationships from the owner part. addNamed and
 * addNumbered store anything only while options.isIncludeHidden() is false.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorNonVisualProps;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.UInt32;

class ObjectRegistry {
    public final SlideRenderContext getOptions() {
        return options;
    }

    private SlideRenderContext options;

    public final RelationshipOwnerPart getPageSource() {
        return pageSource;
    }

    private RelationshipOwnerPart pageSource;

    public final RelationshipCollection getPageRoot() {
        // Depths 0 to 2 call pageSource directly and so need it to be non-null. Only depth 3
        // tolerates a null source, returning null, and any other depth throws
        // ArgumentOutOfRangeException2.
        switch (options.getDepth()) {
            case 0:
                return pageSource.getRelationships();
            case 1:
                return pageSource.getRelationships();
            case 2:
                return pageSource.getRelationships();
            case 3:
                return pageSource == null ? null : pageSource.getRelationships();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    public final SortedDictionary2<String, ObjectItem> getNamedObjects() {
        return namedObjects;
    }

    private final SortedDictionary2<String, ObjectItem> namedObjects;

    public final ItemList<ObjectItem> getUnnamedObjects() {
        return unnamedObjects;
    }

    private final ItemList<ObjectItem> unnamedObjects;

    /**
     * Returns false when the item went to the unnamed list, which happens when the name is already
     * present or is "0". When isIncludeHidden() is true, nothing is stored at all, yet the result
     * is true.
     */
    public final boolean addNamed(
            String name,
            ObjectItem item
    ) {
        if (!options.isIncludeHidden()) {
            if (getNamedObjects().containsKey(name) || "0".equals(name)) {
                getUnnamedObjects().addItem(item);
                return false;
            } else {
                getNamedObjects().addItem(
                        name,
                        item
                );
            }
        }
        return true;
    }

    /**
     * The key is the shape id formatted as unsigned text. Unlike addNamed, this replaces an
     * existing entry with the same key. The item must be a Shape5, or the cast fails.
     */
    public final void setNamedItem(ShapeElement item) {
        final String key = UInt32.formatUnsigned(((Shape5) item).getShapeIdCode2());
        if (getNamedObjects().containsKey(key)) {
            getNamedObjects().set_Item(key, item);
        } else {
            getNamedObjects().addItem(
                    key,
                    item
            );
        }
    }

    public final SortedDictionary2<Long, ShapeIndexInfo> getNumberedObjects() {
        return numberedObjects;
    }

    private final SortedDictionary2<Long, ShapeIndexInfo> numberedObjects;

    public final ItemList<ShapeIndexInfo> getUnnumberedObjects() {
        return unnumberedObjects;
    }

    private final ItemList<ShapeIndexInfo> unnumberedObjects;

    /**
     * A repeated shapeId returns false either way: with allowRepeatingKeys the item goes to the
     * unnumbered list, and without it the item is dropped. As with addNamed, isIncludeHidden()
     * being true stores nothing and returns true.
     */
    public final boolean addNumbered(
            long shapeId,
            ShapeIndexInfo item,
            boolean allowRepeatingKeys
    ) {
        if (!options.isIncludeHidden()) {
            if (getNumberedObjects().containsKey(shapeId)) {
                if (allowRepeatingKeys) {
                    getUnnumberedObjects().addItem(item);
                    return false;
                } else {
                    return false;
                }
            } else {
                getNumberedObjects().addItem(
                        shapeId,
                        item
                );
            }
        }
        return true;
    }

    /**
     * Defaults to keeping duplicates in the unnumbered list.
     */
    public final boolean addNumbered(
            long shapeId,
            ShapeIndexInfo item
    ) {
        return addNumbered(
                shapeId,
                item,
                true
        );
    }

    public final Dictionary2<FormulaEvaluator, ConnectorNonVisualProps> getResourceMap() {
        return resourceMap;
    }

    private final Dictionary2<FormulaEvaluator, ConnectorNonVisualProps> resourceMap;

    public ObjectRegistry(
            SlideRenderContext sourceOptions,
            RelationshipOwnerPart source
    ) {
        options = sourceOptions;
        pageSource = source;
        // Names sort and match case-sensitively under the culture comparer, so "Box" and "box" are
        // separate keys. Numbered keys use the natural Long order.
        namedObjects = new SortedDictionary2<>(StringComparer.getCultureCaseSensitive());
        unnamedObjects = new ItemList<>();
        resourceMap = new Dictionary2<>();
        numberedObjects = new SortedDictionary2<>();
        unnumberedObjects = new ItemList<>();
    }

    /**
     * A null value is ignored and the current source is kept; the constructor, by contrast, stores
     * whatever it is given.
     */
    final void setPageSource(RelationshipOwnerPart value) {
        if (value != null) {
            pageSource = value;
        }
    }
}
