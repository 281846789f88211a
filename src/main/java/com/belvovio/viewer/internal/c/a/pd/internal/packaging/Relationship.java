package com.belvovio.viewer.internal.c.a.pd.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;

/**
 * Relationships record a relationship from a source part to a target part
 */

public class Relationship {

    private final String relationshipId;
    private final String relationshipType;
    private final String targetUri;
    private final boolean external;

    /**
     * Id, type and target must all be non-null and non-empty, and are checked before any field is
     * set. All fields are final, so an instance never changes.
     */
    public Relationship(String id, String type, String target, boolean isexternal) {
        Utils.requireNotNullOrEmpty(id, "id");
        Utils.requireNotNullOrEmpty(type, "type");
        Utils.requireNotNullOrEmpty(target, "target");
        relationshipId = id;
        targetUri = target;
        relationshipType = type;
        external = isexternal;
    }

    /**
     * Relationships have a unique id
     */
    public String getId() {
        return relationshipId;
    }

    /**
     * Returns the type of the relationship
     */
    public String getType() {
        return relationshipType;
    }

    /**
     * Get the target part for this relationship
     */
    public String getTarget() {
        // Targets read from .rels parts can be relative; getRelatedPart resolves them against the
        // source part name.
        return targetUri;
    }

    /**
     * If the relationship is external
     */
    public boolean isExternal() {
        return external;
    }
}
