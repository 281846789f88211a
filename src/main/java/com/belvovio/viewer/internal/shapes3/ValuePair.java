/*
 * Pairs two bounding boxes, each freshly created with every new pair.
 */
package com.belvovio.viewer.internal.shapes3;

class ValuePair {
    public BoundingBox primaryPair = new BoundingBox();
    public BoundingBox secondaryPair = new BoundingBox();
}
