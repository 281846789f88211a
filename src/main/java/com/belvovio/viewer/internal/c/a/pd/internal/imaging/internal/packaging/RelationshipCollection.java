package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.PathResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ReadOnly;

/**
 * Represents a collection of {@link Relationship} objects.
 */
public class RelationshipCollection implements ElementMap {
    /*
     * Internal implementation of the relationship collection.
     */
    private final String baseUri;
    /**
     * Each relationship is indexed twice, by ID for lookup and by target for de-duplication, and
     * insertRelationship keeps both maps in step.
     */
    private final FontRegistry relationshipsById;
    private final FontRegistry relationshipsByTarget;
    /**
     * Generated IDs run "rId1", "rId2", and so on. Only addRelationship advances the counter.
     */
    private int nextId = 1;

    /**
     * Initializes a new instance of the {@link RelationshipCollection} class.
     *
     * @param parentPartUri The base part URI of the parent part.
     */
    public RelationshipCollection(String parentPartUri) {
        this.relationshipsById = new FontRegistry(true);
        this.relationshipsByTarget = new FontRegistry(false);
        this.baseUri = parentPartUri;
    }

    /**
     * Adds an entry to the relationship collection.
     *
     * @param relationshipType The type of relationship.
     * @param targetUri        The target name.
     * @param isExternal       Specifies whether the target is outside or inside the package.
     * @return The ID of the added relationship.
     */
    public String addRelationship(String relationshipType, String targetUri, boolean isExternal) {
        if (isExternal) {
            if (PathResolver.isAbsolutePath(targetUri)) {
                targetUri = PathResolver.toUriString(StringUtils.concatAll(new String[]{"file:///", targetUri}));
            }
        } else {
            // Internal targets are made fully qualified against the parent part's URI before the
            // duplicate check.
            targetUri = PartUriResolver.resolve(this.baseUri, targetUri);
        }

        // Adding a target that is already present returns the existing ID and adds nothing, even
        // if the type differs. No ID number is used up in that case.
        final Relationship sameTarget = (Relationship) this.relationshipsByTarget.get(targetUri);
        if (sameTarget != null) {
            return sameTarget.getRelationshipId();
        }

        while (this.relationshipsById.get(StringUtils.format("rId{0}", new Object[]{this.nextId})) != null) {
            this.nextId++;
        }
        final String relationshipId = StringUtils.format("rId{0}", new Object[]{this.nextId});
        this.nextId++;

        insertRelationship(relationshipId, relationshipType, targetUri, isExternal);
        return relationshipId;
    }

    /**
     * Inserts a relationship into the {@link RelationshipCollection} with the provided arguments.
     *
     * @param relationshipId   The ID of the relationship.
     * @param relationshipType The type of relationship.
     * @param targetUri        The URI pointing to the target.
     * @param isExternal       Specifies whether the target is outside or inside the package.
     */
    public void insertRelationship(String relationshipId, String relationshipType, String targetUri, boolean isExternal) {
        // Unlike addRelationship, this neither resolves the target nor checks for duplicates; the
        // caller supplies the ID.
        final Relationship relation = new Relationship(relationshipId, relationshipType, targetUri, isExternal);
        this.relationshipsById.add(relationshipId, relation);
        this.relationshipsByTarget.add(targetUri, relation);
    }

    /**
     * Gets a relationship specified by an ID.
     *
     * @param relationshipId The ID of the relationship.
     * @return The relationship for the ID, or null if the relationship cannot be found in the collection.
     */
    public Relationship getById(String relationshipId) {
        return (Relationship) this.relationshipsById.get(relationshipId);
    }

    /**
     * Returns the first relationship with the provided type.
     *
     * @param type The type of the relationship.
     * @return The first occurrence of the specified relationship,
     * or null if the collection contains no relationship with the specified type.
     */
    public Relationship getByType(String type) {
        // Matching is done on the type string, and only the first relationship found in the ID map
        // is returned.
        for (Object relationship : (Iterable<?>) this.relationshipsById.values()) {
            final Relationship candidate = (Relationship) relationship;
            if (StringUtils.equals(candidate.getRelationshipType(), type)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @ReadOnly
    public GenericIterator iterator() {
        return this.relationshipsById.values().iterator();
    }

    /**
     * Number of relationships in the {@link RelationshipCollection}.
     */
    public int size() {
        return this.relationshipsById.size();
    }

    /**
     * Gets the base URI.
     */
    public String getBaseUri() {
        return this.baseUri;
    }
}
