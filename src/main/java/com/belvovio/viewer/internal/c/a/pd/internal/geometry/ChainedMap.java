/*
 * Resolver backed by a local map that falls back to a parent provider's resolver for keys it does
 * not hold.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import java.util.HashMap;
import java.util.Map;

public class ChainedMap implements Resolver {
    private ResolverProvider parent;
    private Map<Object, Object> map;

    public ChainedMap() {
        this.map = new HashMap<Object, Object>();
    }

    /**
     * A key present locally wins even when mapped to null; otherwise the parent's resolver
     * answers, and null is returned for a null key or when no parent or resolver exists.
     */
    public Object lookup(Object key) {
        if (key == null) {
            return null;
        }

        Object value = null;
        if (this.map.containsKey(key)) {
            value = this.map.get(key);
        } else if (this.getParent() != null) {
            Resolver resolver = this.getParent().getResolver();
            if (resolver != null) {
                return resolver.lookup(key);
            }
        }

        return value;
    }

    /**
     * Null keys are ignored; a repeated key replaces the earlier value.
     */
    public void put(Object key, Object value) {
        if (key == null) {
            return;
        }

        this.map.put(key, value);
    }

    public ResolverProvider getParent() {
        return parent;
    }

    public void setParent(ResolverProvider resolverProvider) {
        parent = resolverProvider;
    }
}
