/*
 * Gives every subclass that does not override getVersion one shared static VersionTriple built
 * from 0, 1, 0, so callers all receive the same instance.
 */
package com.belvovio.viewer.internal.layout7;

abstract class DefaultVersionedBase extends BaseContainer {
    private static VersionTriple defaultVersion = new VersionTriple(0, 1, 0);

    DefaultVersionedBase() {
    }

    @Override // com.belvovio.viewer.internal.layout7.BaseContainer
    VersionTriple getVersion() {
        return defaultVersion;
    }
}
