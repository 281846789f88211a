/*
 * Converts a COLLADA linestrips element into drawable paths and computes its bounding box. Both
 * methods use the same checks: the document, its items and the element must be present, and the
 * linestrips entry needs primitives, inputs and a positive count equal to a value derived from the
 * primitive array length. Each primitive's index text is parsed into ints, and one index per
 * vertex is picked using the stride and VERTEX offset taken from the inputs. That index is
 * resolved against the document through i.a and transformed by the element's matrix when one
 * exists.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dP;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Linestrips;
import com.belvovio.viewer.internal.cad.geometry.a;
import com.belvovio.viewer.internal.cad.geometry.b;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.c.a.cd.g.collada.i;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.L;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.path.m;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;

import java.util.Iterator;

// Converter for Linestrips
public class y extends k {
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.gl.l element, L resultCollection,
            com.belvovio.viewer.internal.c.a.cd.g.dO.b driver, Collada document) {
        if ((document == null) || (document.getItems() == null) || (element == null) || !c.b(resultCollection, I.class)) {
            return;
        }
        Linestrips linestripsElement = c.a(element.czz(), Linestrips.class);
        if (linestripsElement == null ||
                linestripsElement.getPrimitives() == null ||
                linestripsElement.getCount() <= 0 ||
                linestripsElement.getInput() == null ||
                linestripsElement.getCount() != c.h(Integer.valueOf(linestripsElement.getPrimitives().length), 9)) {
            return;
        }
        // The material colour is resolved once and shared by every strip; a null colour selects
        // the uncoloured drawable further down.
        com.belvovio.viewer.internal.c.a.cd.g.cU.b strokeColor = a(driver, element, linestripsElement.getMaterial(), document);
        b matrix = a(element);
        // stride is the number of indices per vertex; offset locates the VERTEX input within it
        long stride = 1, offset = 0;
        String sourceName = F.a_4;
        // Each input's offset plus one is folded into stride through ad.c. If no input matches
        // VERTEX, offset stays 0 and sourceName keeps F.a_4; if several match, the last one wins.
        for (InputLocalOffset input : linestripsElement.getInput()) {
            stride = ad.c(stride, input.getOffset() + 1);
            if (F.d(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                sourceName = input.getSource();
            }
        }
        for (long linestrip = 0; linestrip < linestripsElement.getCount(); linestrip++) {
            // Each strip gets its own path, so one linestrip becomes one entry in
            // resultCollection.
            com.belvovio.viewer.internal.c.a.cd.g.lX.j linestripsPath = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
            if (strokeColor != null) {
                // When a colour exists it is attached to the path together with 0.0F, before any
                // geometry is added.
                linestripsPath.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.k(strokeColor, 0.0F));
            }

            int[] p = com.belvovio.viewer.internal.c.a.cd.g.gj.m.b(linestripsElement.getPrimitives()[((int) linestrip)].getText());
            if (p.length == 0) {
                // An empty strip ends the whole conversion, not just this strip; paths already
                // added for earlier strips stay in resultCollection.
                return;
            }
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<l> linestripVertices = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            // Reads one index per stride-sized group, shifted by offset. For example, if the bound
            // works out to 3 with stride 2 and offset 1, the indices read are p[1], p[3] and p[5].
            for (long vertex = 0; vertex < c.h(Integer.valueOf(p.length), 9) / stride; vertex++) {
                l vertexCoordinates = i.a(p[((int) (vertex * stride + offset))], sourceName, document);
                if (vertexCoordinates == null) {
                    // An unresolvable index abandons this strip and all later ones; the current
                    // path is never added to the result.
                    return;
                }
                if (matrix != null) {
                    // The point is wrapped in an a, transformed in place by b(matrix), and copied
                    // back into a new l.
                    a vector = new a(vertexCoordinates);
                    vector.b(matrix);
                    vertexCoordinates = new l(vector.getX(), vector.getY(), vector.getZ());
                }
                linestripVertices.addItem(vertexCoordinates);
            }
            m linestripDrawable;
            if (strokeColor == null) {
                linestripDrawable = new m(linestripVertices);
            } else {
                linestripDrawable = new m(linestripVertices.toArray(new l[0]), strokeColor);
            }
            com.belvovio.viewer.internal.c.a.cd.g.lX.k pathFigure = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
            // Nesting order: the figure goes inside the path, the drawable inside the figure, then
            // the path is appended to the result.
            linestripsPath.r(pathFigure);
            pathFigure.r(linestripDrawable);
            resultCollection.r(linestripsPath);
        }
    }

    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.g.gl.l element, Collada document, l[] minVertex, l[] maxVertex) {
        // Outputs are cleared first so every false return leaves both as null.
        minVertex[0] = null;
        maxVertex[0] = null;

        if ((document == null) || (document.getItems() == null) || (element == null)) {
            return false;
        }

        Linestrips linestrips = c.a(element.czz(), Linestrips.class);
        if (linestrips == null ||
                linestrips.getPrimitives() == null ||
                linestrips.getCount() <= 0 ||
                linestrips.getInput() == null ||
                linestrips.getCount() != c.h(Integer.valueOf(linestrips.getPrimitives().length), 9)) {
            return false;
        }

        b matrix = a(element);
        long stride = 1, offset = 0;
        String sourceName = F.a_4;
        for (InputLocalOffset input : linestrips.getInput()) {
            stride = ad.c(stride, input.getOffset() + 1);
            if (F.d(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                sourceName = input.getSource();
            }
        }

        // Points from all strips are pooled into one list, so the box covers every strip together.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<a> points = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        for (long linestrip = 0; linestrip < linestrips.getCount(); linestrip++) {
            int[] p = com.belvovio.viewer.internal.c.a.cd.g.gj.m.b(linestrips.getPrimitives()[((int) linestrip)].getText());
            if (p.length == 0) {
                // Unlike conversion, an empty strip or an unresolved index fails the whole bounds
                // query.
                return false;
            }
            for (long vertex = 0; vertex < c.h(Integer.valueOf(p.length), 9) / stride; vertex++) {
                l vertexCoordinates = i.a(p[((int) (vertex * stride + offset))], sourceName, document);
                if (vertexCoordinates == null) {
                    return false;
                }
                points.addItem(new a(vertexCoordinates));
            }
        }

        if (matrix != null) {
            // The transform is applied after collection, in place on each pooled point, before the
            // extremes are taken.
            Iterator iterator = points.iterator();
            try {
                while (iterator.hasNext()) {
                    ((a) iterator.next()).b(matrix);
                }
            } finally {
                // the iterator may hold resources that must be released
                if (c.a(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }

        a[] minAndMax = {null}, minAndMax2 = {null};
        // i.a writes the extreme corners into the one-element arrays; a null in either means there
        // is no box and the method returns false.
        i.a(points.toArray(new a[0]), minAndMax, minAndMax2);

        a minVec = minAndMax[0];
        a maxVec = minAndMax2[0];
        if (minVec == null || maxVec == null) {
            return false;
        }
        minVertex[0] = new l(minVec.getX(), minVec.getY(), minVec.getZ());
        maxVertex[0] = new l(maxVec.getX(), maxVec.getY(), maxVec.getZ());
        return true;
    }
}
