/*
 * Groups an index, version, size and CSS declaration as plain mutable fields with no behavior.
 */
package com.belvovio.viewer.internal.layout7;

final class SlotHolder
{
    int index;

    VersionTriple version;

    int size;

    CssDeclaration declaration;
}
