/*
 * Holds a contour as a closed doubly linked list of Vertex from head. count counts distinct
 * positions: vertices sharing one owners list mark one position, so removeVertex lowers count only
 * when the last sharer leaves.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.triangulation;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class Ring {
    Vertex head;
    int count = 0;


    /**
     * Follows next from head back to head, so the ring must be closed; null head gives an empty
     * list.
     */
    final ChunkIterable<Vertex> getVertices() {
        ItemList<Vertex> vertices = new ItemList<Vertex>();
        if (head == null) {
            return vertices;
        }

        Vertex vertex = head;
        do {
            vertices.add(vertex);
            vertex = vertex.next;
        } while (vertex != head);

        return vertices;
    }

    /**
     * If v was head, head moves to v.prev so the ring stays reachable.
     */
    final void removeVertex(Vertex v) {
        v.prev.next = v.next;
        v.next.prev = v.prev;

        ItemList<Vertex> owners = v.getOwners();
        owners.removeAt(owners.indexOf(v));

        if (owners.size() == 0) {
            count--;
        }

        if (v == head) {
            head = v.prev;
        }
    }

    /**
     * Matches by equals, not identity; owners[0] gets the first match's owners list, or null.
     */
    final boolean findVertex(Vector3 pt, ItemList<Vertex>[] owners) {
        Iterator iterator = getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vertex = (Vertex) iterator.next();
                if (vertex.getPoint().equals(pt)) {
                    owners[0] = vertex.getOwners();
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        owners[0] = null;
        return false;
    }
}
