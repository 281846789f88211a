/*
 * Builds, for every position of a line set, the lines that touch it and the positions at the other
 * end of those lines. The constructor sizes the table from the maximum position count, marks every
 * slot unused and scans all current lines. updateConnectivity later scans only lines added since
 * the last scan, using the stored copy of the description to know where it stopped. getNeighbors
 * hands out the two lists kept for one position.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dPositionConnectivity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LineConnectivity {
    /**
     * One slot per position, indexed by position number; LineCount holds the unused marker until a
     * line touches the slot.
     */
    private U3dPositionConnectivity[] connectivity;
    /**
     * Copy of the description at the last scan; its NumLines tells updateConnectivity where to
     * resume.
     */
    private U3dAuthorLineSetDescription lineSetDesc;
    private long numPositions;
    private U3dAuthorLineSet lineSet;

    public LineConnectivity(U3dAuthorLineSet u3dLineSet) {
        numPositions = u3dLineSet.getMaxLineSetDesc().NumPositions;
        lineSet = u3dLineSet;
        lineSetDesc = lineSet.getLineSetDesc().copy();
        // The loop below writes into every slot, so the created array must hold one object per
        // position.
        connectivity = (U3dPositionConnectivity[]) ArrayUtils2.asArray(ArrayUtils2.createArray(TypeHelper
                .getArrayType(U3dPositionConnectivity.class), ((int) numPositions)));

        // 0xFFFFFFFF marks a position that no line uses yet
        for (int i = 0; i < (numPositions & 0xFFFFFFFFL); i++) {
            connectivity[i].LineCount = 0xFFFFFFFFL;
        }

        buildConnectivity();
    }

    private void buildConnectivity() {
        long vertexA = 0xFFFFFFFFL;
        long vertexB = 0xFFFFFFFFL;

        LineVertices vertices = new LineVertices();
        // Both sides are masked, so line counts compare as unsigned 32-bit values.
        for (long i = 0; (i & 0xFFFFFFFFL) < (lineSet.getLineSetDesc().NumLines & 0xFFFFFFFFL); i++) {
            vertexA = 0xFFFFFFFFL;
            vertexB = 0xFFFFFFFFL;
            LineVertices[] tempVar = {vertices};
            lineSet.getPositionLine(i, tempVar);
            tempVar[0].copyTo(vertices);
            vertexA = vertices.vertexA;
            vertexB = vertices.vertexB;

            // Endpoint indices must be below the position count or the array access throws; the
            // marker is reset to 0 on first use so the increment below starts from zero.
            if (connectivity[(int) vertexA].LineCount == 0xFFFFFFFFL) {
                connectivity[(int) vertexA].LineCount = 0L;
            }
            if (connectivity[(int) vertexB].LineCount == 0xFFFFFFFFL) {
                connectivity[(int) vertexB].LineCount = 0L;
            }

            connectivity[(int) vertexA].LineCount += 1L;
            connectivity[(int) vertexB].LineCount += 1L;

            connectivity[(int) vertexA].getLineIndices().addItem(i);
            connectivity[(int) vertexB].getLineIndices().addItem(i);

            connectivity[(int) vertexA].getEndPosIndices().addItem(vertexB);
            connectivity[(int) vertexB].getEndPosIndices().addItem(vertexA);
        }
    }

    /**
     * Writes the two lists of position x into slot 0 of the out arrays; x must be below the
     * position count.
     */
    public final void getNeighbors(long x, ItemList<Long>[] outNeighborlineIndices, ItemList<Long>[] outNeighborVertices) {
        outNeighborlineIndices[0] = connectivity[(int) x].getLineIndices();
        outNeighborVertices[0] = connectivity[(int) x].getEndPosIndices();
    }

    public final void updateConnectivity() {

        U3dAuthorLineSetDescription lineSetDescLocal = lineSet.getLineSetDesc();
        long vertexA = 0xFFFFFFFFL;
        long vertexB = 0xFFFFFFFFL;

        LineVertices vertices = new LineVertices();
        for (long i = lineSetDesc.NumLines; (i & 0xFFFFFFFFL) < (lineSetDescLocal.NumLines & 0xFFFFFFFFL); i++) {
            vertexA = 0xFFFFFFFFL;
            vertexB = 0xFFFFFFFFL;
            LineVertices[] tempVar = {vertices};
            lineSet.getPositionLine(i, tempVar);
            tempVar[0].copyTo(vertices);
            vertexA = vertices.vertexA;
            vertexB = vertices.vertexB;

            if (connectivity[(int) vertexA].LineCount == 0xFFFFFFFFL) {
                connectivity[(int) vertexA].LineCount = 0L;
            }
            if (connectivity[(int) vertexB].LineCount == 0xFFFFFFFFL) {
                connectivity[(int) vertexB].LineCount = 0L;
            }

            connectivity[(int) vertexA].LineCount += 1L;
            connectivity[(int) vertexB].LineCount += 1L;

            connectivity[(int) vertexA].getLineIndices().addItem(i);
            connectivity[(int) vertexB].getLineIndices().addItem(i);

            connectivity[(int) vertexA].getEndPosIndices().addItem(vertexB);
            connectivity[(int) vertexB].getEndPosIndices().addItem(vertexA);
        }

        // The stored description is replaced only after the loop, so the next call resumes after
        // the lines just scanned.
        lineSetDesc = lineSetDescLocal.copy();
    }
}
