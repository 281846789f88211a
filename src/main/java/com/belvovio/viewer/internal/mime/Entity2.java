/*
 * Base for objects that pair an identity string with their own DateTime container, attached as a
 * child of a parent DateTime. equals and matches compare containers through DateTime.isEqual,
 * hashCode uses only the identity, and toString renders the container with the identity.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.TypeSupport.TypeHelper;
import com.belvovio.viewer.internal.array.DateTime;

abstract class Entity2 {
    private final String identity;
    private DateTime container = new DateTime();

    public final DateTime getContainer() {
        return this.container;
    }

    /**
     * The new container is registered under the given DateTime before the identity is stored, so
     * the parent argument is needed at construction.
     */
    protected Entity2(DateTime dateTime, String str) {
        dateTime.addChild(this.container);
        this.identity = str;
    }

    /**
     * Two nulls count as equal, exactly one null does not, and otherwise the containers decide.
     */
    public static boolean sameValue(Entity2 entity2, Entity2 entity22) {
        if (entity2 == null && entity22 == null) {
            return true;
        }
        if (entity2 == null || entity22 == null) {
            return false;
        }
        return DateTime.isEqual(entity2.container, entity22.container);
    }

    @Override
    public boolean equals(Object obj) {
        return matches((Entity2) TypeHelper.cast(obj, Entity2.class));
    }

    @Override
    public int hashCode() {
        return this.identity.hashCode();
    }

    public boolean matches(Entity2 entity2) {
        if (entity2 == null) {
            return false;
        }
        return DateTime.isEqual(entity2.container, this.container);
    }

    @Override
    public String toString() {
        return this.container.toString(this.identity);
    }
}
