/*
 * Base for element loaders. Each kind names the element it handles and builds nodes from it, and
 * findKind picks a kind by comparing an element name with each registered name in turn.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

abstract class NodeKind {
    /**
     * The registry is searched in array order, so if two kinds share a name the earlier entry
     * wins, and a kind missing from this array can never be chosen.
     */
    private static NodeKind[] KINDS = new NodeKind[]{new PresentationsKind(), new NodesKind(), new PresentationKind(), new ViewsKind(), new ViewKind(), new PlainNodeKind(), new ModelViewNodeKind(), new ModelSceneKind(), new CameraKind(), new DisplayModeKind(), new InstanceAttributesKind(), new InstanceVisibilityKind()};

    abstract String kindName();

    abstract ChunkIterable<SceneNode> createNodes(Element2 element);

    NodeKind() {
    }

    // Finds the kind registered under the given element name; the match is handed back in kind[0].
    static boolean findKind(String typeName, NodeKind[] kind) {
        // The slot is cleared first so that a failed lookup leaves null in it, even when the array
        // is reused.
        kind[0] = null;
        for (NodeKind knownKind : KINDS) {
            if (Strings.areEqual(knownKind.kindName(), typeName)) {
                kind[0] = knownKind;
                return true;
            }
        }
        return false;
    }

}
