/*
 * Hashable key for a named schema component, built from a name, the owner's scheme and, only when
 * that scheme's namespace is empty, the owner itself as scope. equals compares names by string
 * value, schemes with equals and scopes by reference, and a null scope adds 0 to the hash.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

public class ComponentKey {
    public String name;
    public UriScheme type;
    public TypeRef scope;
    private int hash;

    public ComponentKey(String name, TypeRef owner) {
        this.name = name;
        type = owner.getScheme();
        if (type.getNamespace().length() == 0) {
            scope = owner;
        }
    }

    @Override
    public int hashCode() {
        // The sum is cached on the first call and recomputed on every call while it is 0; the
        // fields are public, so they must not change once the key sits in a hash table.
        if (hash == 0) {
            hash = name.hashCode() + type.hashCode() + (scope == null ? 0 :
                    scope.hashCode());
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        ComponentKey other = (TypeUtil.cast(obj, ComponentKey.class));
        if (other != null) {
            return StringUtil.equals(name, other.name) &&
                    type.equals(other.type) &&
                    ObjectUtils
                            .referenceEquals(scope, other.scope);
        }
        return false;
    }
}
