/*
 * Groups a list of path segments with one weight value as a page element. clone and copy each
 * build a new container with the same weight and per-segment duplicates; they differ only in
 * whether each segment is cloned or copied. Neither carries the inherited position, size or
 * visibility, which stay at their defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclContainer extends PclElement {
    private float weight;
    /**
     * setSegments stores the caller's list itself, so later changes to that list show here.
     */
    List<PclPathSegment> segments;

    public PclContainer() {
        this.segments = new ArrayList<PclPathSegment>();
    }

    @Override
    public Object clone() {
        PclContainer container = new PclContainer();
        container.weight = this.weight;
        for (PclPathSegment segment : this.segments) {
            container.segments.add((PclPathSegment) segment.clone());
        }

        return container;
    }

    @Override
    public Object copy() {
        PclContainer container = new PclContainer();
        container.weight = this.weight;
        for (PclPathSegment segment : this.segments) {
            container.segments.add((PclPathSegment) segment.copy());
        }

        return container;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public List<PclPathSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<PclPathSegment> segments) {
        this.segments = segments;
    }
}
