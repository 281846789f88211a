/*
 * Maps single indices, combines index pairs and remaps index arrays in place.
 */
package com.belvovio.viewer.internal.shapes;

interface IndexMap2
{
    int lookupIndex(final int index);
    
    int combineIndex(final int first, final int second);
    
    void remapIndices(final int[] indices);
}
