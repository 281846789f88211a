/*
 * Empty abstract base with only a public no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class PackageMarker {

    public PackageMarker() {
    }

}
