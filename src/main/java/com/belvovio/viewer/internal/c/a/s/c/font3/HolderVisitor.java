/*
 * Callback that applies some source object to a CoverageHolder target.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface HolderVisitor {
    void apply(Object source, CoverageHolder target);
}
