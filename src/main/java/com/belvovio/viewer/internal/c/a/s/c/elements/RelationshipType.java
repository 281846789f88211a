/*
 * Converts between relationship names and integer codes using one StringIndex. parseRelationship
 * returns 0 for names absent from the index, and formatRelationship looks codes up with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RelationshipType {
    private static final StringIndex relationshipNames = new StringIndex(1, new String[] {
        "parOf", "presOf", "presParOf", "unknownRelationship" });

    public static int parseRelationship(String name) {
        return relationshipNames.contains(name) ? relationshipNames.indexOf(name) : 0;
    }

    public static String formatRelationship(int value) {
        return relationshipNames.nameAt(value);
    }
}
