package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;

/**
 * Represents a relationship between a source and a target.
 * <p>
 * The relationship specifies the dependency between the source and the target.
 */
public class Relationship {
    /**
     * All fields are set once in the constructor, so a Relationship cannot change after it is
     * created.
     */
    private final String relationshipId;
    private final String relationshipType;
    private final String targetUri;
    private final boolean external;

    /**
     * Initializes a new instance of the {@link Relationship} class.
     *
     * @param id       The ID of the target.
     * @param type     The type of relationship between the source and target.
     * @param target   The target of the relationship.
     * @param external Specifies whether the target is inside or outside the source.
     */
    public Relationship(String id, String type, String target, boolean external) {
        // The ID, type and target must be non-null, but an empty string is accepted. The external
        // flag has no default and must be given.
        ByteConverter2.requireNonNull(id, "id");
        ByteConverter2.requireNonNull(type, "type");
        ByteConverter2.requireNonNull(target, "target");

        this.relationshipId = id;
        // The target is kept as given. Whether it is resolved depends on the caller:
        // addRelationship resolves internal targets, parseRelationships does not.
        this.targetUri = target;
        this.relationshipType = type;
        this.external = external;
    }

    /**
     * Gets the ID of the target.
     */
    public String getRelationshipId() {
        return this.relationshipId;
    }

    /**
     * Gets the type of relationship between the source and target.
     */
    public String getRelationshipType() {
        return this.relationshipType;
    }

    /**
     * Gets the target of the relationship.
     */
    public String getTargetUri() {
        return this.targetUri;
    }

    /**
     * Gets whether the target is inside or outside the source.
     */
    public boolean isExternal() {
        return this.external;
    }
}
