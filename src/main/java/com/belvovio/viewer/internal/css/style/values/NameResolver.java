/*
 * Resolves a name within a category to a ChildrenSource.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface NameResolver {
    ChildrenSource resolve(String name, String category);
}
