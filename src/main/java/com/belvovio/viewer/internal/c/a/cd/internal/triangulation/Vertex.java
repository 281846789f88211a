package com.belvovio.viewer.internal.c.a.cd.internal.triangulation;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * This is a node of a circular doubly linked Ring. Vertices that stand for the same point share
 * one owners list, which is how bridging copies of a point are tracked.
 */
class Vertex {
    /**
     * Gets the point.
     *
     * @return The point.
     */
    private Vector3 point;

    final Vector3 getPoint() {
        return point;
    }

    /**
     * Sets the point.
     */
    private void setPoint(Vector3 value) {
        point = value;
    }

    /**
     * Gets the next.
     *
     * @return The next.
     */
    Vertex next;

    /**
     * Gets the prev.
     *
     * @return The prev.
     */
    Vertex prev;

    /**
     * Gets the ring.
     *
     * @return The ring.
     */
    private Ring ring;

    final Ring getRing() {
        return ring;
    }

    /**
     * Sets the ring.
     */
    final void setRing(Ring value) {
        ring = value;
    }

    /**
     * Gets the owners.
     *
     * @return The owners.
     */
    private ItemList<Vertex> owners;

    final ItemList<Vertex> getOwners() {
        return owners;
    }

    /**
     * Sets the owners.
     */
    final void setOwners(ItemList<Vertex> value) {
        owners = value;
    }

    /**
     * Initializes a new instance of the {@link Vertex} class.
     *
     * @param point  The point.
     * @param owners The owners.
     * @param ring   The ring.
     */
    Vertex(Vector3 point, ItemList<Vertex> owners, Ring ring) {
        setPoint(point);
        setRing(ring);
        setOwners(owners);
        // The vertex registers itself, so passing an existing owners list makes it another copy of
        // that point. Ring.removeVertex lowers the ring count only when this list empties.
        getOwners().addItem(this);
    }
}
