/*
 * Parses a matrix chunk from the stream with MatrixChunkReader and keeps only its matrix on a
 * MatrixNode built from node[0], which then replaces node[0]; it always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.MatrixNode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.readers.MatrixChunkReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ReadBlockHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        MatrixNode matrixNode = new MatrixNode(node[0]);
        // How many bytes are consumed depends on MatrixChunkReader, and the rest of the parsed
        // chunk is dropped once its matrix is taken.
        matrixNode.setMatrix(MatrixChunkReader.read(new BinaryReader(stream)).getMatrix());
        node[0] = matrixNode;
        return true;
    }
}
