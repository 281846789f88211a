/*
 * Immutable holder for a relationship URI; the URI is stored as given, without a null check or
 * validation.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public final class RelationshipType {

    private final String uri;

    public RelationshipType(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
