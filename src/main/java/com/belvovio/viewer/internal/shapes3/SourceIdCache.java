/*
 * Gives each distinct element key a 1-based id and calls the ResourceResolver only the first time
 * a key is seen. The id and its resolved value are stored so that later calls with the same key
 * return them without resolving again. Results come back through the one-element resolvedId array.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class SourceIdCache {
    private final Dictionary2<Object, Integer> objectIdMap;
    private final ItemList<Integer> idList;

    public SourceIdCache()
    {
        objectIdMap = new Dictionary2<>();
        idList = new ItemList<>();
    }
    public final int getOrAddId(ResourceResolver resourceResolver, Object elementId, byte[] binaryData, String binaryName, String contentType, String partName, int[] resolvedId)
    {
        // A one-element array used as an out parameter for tryGetValue.
        Integer[] index = { 0 };
        boolean contains = objectIdMap.tryGetValue(elementId, index);
        int foundId = index[0];
        if (contains)
        {
            // Ids start at 1, so the resolved value for id n sits at list index n-1.
            resolvedId[0] = idList.get_Item(foundId - 1 /* transform from id to index */);
            return foundId;
        }

        // The new id is size+1, and the resolved value is added right after, so it lands at index
        // id-1; for example the first key gets id 1 and its value is stored at index 0.
        resolvedId[0] = resourceResolver.resolve(idList.size() + 1, binaryData, binaryName, contentType, partName);
        idList.addItem(resolvedId[0]);
        objectIdMap.set_Item(elementId, idList.size());
        return idList.size();
    }
}
