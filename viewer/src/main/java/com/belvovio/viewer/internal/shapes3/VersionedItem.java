/*
 * Marker-derived interface for items that report a long version number.
 */
package com.belvovio.viewer.internal.shapes3;

interface VersionedItem extends Marker {

    long getVersion();
}
