/*
 * Contract for supplying an array of tag ids to iterate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagids;

public interface TagIdSource {

    int[] getTagIds();

}
