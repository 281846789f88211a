/*
 * Empty marker interface; implementing types carry it only as a tag.
 */
package com.belvovio.viewer.internal.layout6;

interface ProcessingMarker {

}
