/*
 * Converts a COLLADA mesh by handing each child primitive element to its own converter, and merges
 * the children's bounding boxes. Both methods first register the mesh's vertices and every source
 * in the document under their ids, so that lookups made while converting children can find them;
 * this has to happen before the child loop. Children are built by calling each ColladaElement item
 * with a(element) and b(element), then dispatched through the converter returned by czu().
 */
package com.belvovio.viewer.internal.c.a.cd.g.dP;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Mesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.cad.geometry.a;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.c.a.cd.g.collada.i;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.L;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;

// Converter for Mesh
public class z extends k {
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.gl.l element, L resultCollection,
            com.belvovio.viewer.internal.c.a.cd.g.dO.b driver, Collada document) {
        if ((document == null) || (document.getItems() == null) || (element == null) || !c.b(resultCollection, I.class)) {
            return;
        }
        Mesh meshElement = c.a(element.czz(), Mesh.class);
        if (meshElement == null ||
                meshElement.getItems() == null) {
            return;
        }

        // Registration changes the shared document and is repeated in the bounds method, so both
        // methods see the same entries whichever runs first.
        if (meshElement.getVertices() != null) {
            document.a(meshElement.getVertices().getId(), meshElement.getVertices());
        }
        if (meshElement.getSource() != null) {
            for (Source source : meshElement.getSource()) {
                document.a(source.getId(), source);
            }
        }

        // Items that are not elements, children that build nothing and children without a
        // converter are skipped rather than aborting the mesh.
        for (Object item : meshElement.getItems()) {
            ColladaElement childNode = c.a(item, ColladaElement.class);
            if (childNode == null) {
                continue;
            }
            com.belvovio.viewer.internal.c.a.cd.g.gl.l childBrep = childNode.a(a(element), b(element));
            if (childBrep == null) {
                continue;
            }
            k conv = childBrep.czu();
            if (conv == null) {
                continue;
            }
            // Child converters append straight into the same resultCollection; the mesh adds no
            // path of its own.
            conv.a(childBrep, resultCollection, driver, document);
        }
    }

    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.g.gl.l element, Collada document, l[] min, l[] max) {
        // Outputs are cleared first so a false return leaves both as null.
        min[0] = null;
        max[0] = null;
        if ((document == null) || (document.getItems() == null) || (element == null)) {
            return false;
        }
        Mesh meshElement = c.a(element.czz(), Mesh.class);
        if (meshElement == null ||
                meshElement.getItems() == null) {
            return false;
        }

        if (meshElement.getVertices() != null) {
            document.a(meshElement.getVertices().getId(), meshElement.getVertices());
        }
        if (meshElement.getSource() != null) {
            for (Source source : meshElement.getSource()) {
                document.a(source.getId(), source);
            }
        }

        for (Object item : meshElement.getItems()) {
            ColladaElement childNode = c.a(item, ColladaElement.class);
            if (childNode == null) {
                continue;
            }
            com.belvovio.viewer.internal.c.a.cd.g.gl.l childBrep = childNode.a(a(element), b(element));
            if (childBrep == null) {
                continue;
            }
            k conv = childBrep.czu();
            if (conv == null) {
                continue;
            }

            l[] bbMin = {null}, bbMax = {null};
            boolean success = conv.a(childBrep, document, bbMin, bbMax);
            l minElement = bbMin[0], maxElement = bbMax[0];

            // A failed child is skipped, so one bad primitive does not void the box for the rest
            // of the mesh.
            if (!success) {
                continue;
            }

            // The first successful child sets the bounds directly, with nothing to merge yet.
            if (min[0] == null && max[0] == null) {
                min[0] = minElement;
                max[0] = maxElement;
            } else {
                // merge the child's bounds into the bounds collected so far
                a[] minAndMax = {null}, minAndMax2 = {null};
                // Feeding the four corners through i.a yields the combined box; for example, x
                // ranges 0..2 and 1..5 merge to 0..5.
                i.a(new a[]{ new a(min[0]), new a(max[0]), new a(minElement),
                        new a(maxElement) }, minAndMax, minAndMax2);
                min[0] = new l(minAndMax[0].getX(), minAndMax[0].getY(), minAndMax[0].getZ());
                max[0] = new l(minAndMax2[0].getX(), minAndMax2[0].getY(), minAndMax2[0].getZ());
            }
        }
        // True only when some child supplied both bounds; a mesh with no usable children returns
        // false with both outputs null.
        return (min[0] != null && max[0] != null);
    }
}
