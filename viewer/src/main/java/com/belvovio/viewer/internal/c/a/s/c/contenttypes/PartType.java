package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/// <summary>
/// Base type of package parts.
/// </summary>
public abstract class PartType {
    ///
    /// <summary>Content type of the part</summary>
    ///
    public abstract String getContentType();

    ///
    /// <summary>Relationship type of the part</summary>
    ///
    public abstract RelationshipType getRelationshipType();

    /// <summary>
    /// Whether the part is required.
    /// </summary>
    public boolean isRequired() {
        return true;
    }

    @Override
    public String toString() {
        return getContentType();
    }
}
