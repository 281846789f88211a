/*
 * Reads and writes a triangle mesh record: a name, a header of counts, flat lists of positions,
 * normals, diffuse and specular colors and texture coordinates, then per-face index triples.
 * transfer fills a new state.baseMesh from an ArithmeticDecoder, and write2 emits the same layout
 * from state.baseMesh through a RangeEncoder, so the two must keep the same field order and the
 * same range arguments. Both depend on shared state that MeshDescriptionBlock fills first:
 * state.normalsEnabled and state.meshDescription with its material list. Each face's material
 * decides which optional index groups are coded for its corners.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.core.engine.threed.Vector3;
import com.belvovio.viewer.internal.core.engine.threed.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dBaseMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dFace;
import com.belvovio.viewer.internal.core.engine.threed.serialization.system.Disposable;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

import java.util.Iterator;

public class MeshBlock extends Element2 {
    public MeshBlock(BlockContext blockContext) {
        super(blockContext);
        super.setOffset(0xFFFFFF3BL);
    }

    /**
     * Writes straight into state.baseMesh, so it needs a mesh to exist already, such as the one
     * transfer creates.
     */
    @Override
    public void setLabel(String value) {
        state.baseMesh.Name = value;
    }

    @Override
    protected void transfer(ArithmeticDecoder reader) {
        {
            // Each transfer replaces state.baseMesh with a new mesh, so anything read earlier into
            // that shared field is dropped.
            state.baseMesh = new U3dBaseMesh("");
            // Reader calls take one-element arrays as out-parameters: the call fills slot 0, and
            // the value is taken from that slot right after it.
            String[] dummyName0 = new String[1];
            dummyName0[0] = state.baseMesh.Name;
            reader.readString(dummyName0);
            state.baseMesh.Name = dummyName0[0];
            // Header integers come in a fixed order: two face counts, then positions, normals,
            // diffuse colors, specular colors and texture coordinates; write2 emits them in the
            // same order.
            long[] dummyNumFaces1 = {0};
            reader.readInt(dummyNumFaces1);
            long NumFaces = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            // The face loop below runs on this second count; write2 puts 0 in the first slot and
            // the real face count here.
            long NumFacesBis = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            long NumPositions = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            long NumNormals = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            long NumDiffuseColors = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            long NumSpecularColors = dummyNumFaces1[0];
            dummyNumFaces1[0] = 0l;
            reader.readInt(dummyNumFaces1);
            long NumTexCoords = dummyNumFaces1[0];
            // Read once from the shared state that MeshDescriptionBlock sets. When true, no normal
            // index is coded for any face corner.
            boolean normalsEnabled = state.normalsEnabled;

            // Three floats per position. A count of zero reads nothing, and each count is compared
            // as a long against the int index.
            for (int idx = 0; idx < NumPositions; ++idx) {
                float[] dummyX3 = new float[1];
                dummyX3[0] = (float) 0.0f;
                reader.readFloat(dummyX3);
                float x = dummyX3[0];
                dummyX3[0] = (float) 0.0f;
                reader.readFloat(dummyX3);
                float y = dummyX3[0];
                dummyX3[0] = (float) 0.0f;
                reader.readFloat(dummyX3);
                float z = dummyX3[0];
                state.baseMesh.getPositions().add(new Vector3(x, y, z));
            }

            for (int idx = 0; idx < NumNormals; ++idx) {
                float[] dummyX4 = new float[1];
                dummyX4[0] = (float) 0.0f;
                reader.readFloat(dummyX4);
                float x = dummyX4[0];
                dummyX4[0] = (float) 0.0f;
                reader.readFloat(dummyX4);
                float y = dummyX4[0];
                dummyX4[0] = (float) 0.0f;
                reader.readFloat(dummyX4);
                float z = dummyX4[0];
                state.baseMesh.getNormals().add(new Vector3(x, y, z));
            }

            // Four floats per color, kept in r, g, b, a order to match write2's getR, getG, getB,
            // getA.
            for (int idx = 0; idx < NumDiffuseColors; ++idx) {
                float[] dummyX5 = new float[1];
                dummyX5[0] = (float) 0.0f;
                reader.readFloat(dummyX5);
                float r = dummyX5[0];
                dummyX5[0] = (float) 0.0f;
                reader.readFloat(dummyX5);
                float g = dummyX5[0];
                dummyX5[0] = (float) 0.0f;
                reader.readFloat(dummyX5);
                float b = dummyX5[0];
                dummyX5[0] = (float) 0.0f;
                reader.readFloat(dummyX5);
                float a = dummyX5[0];
                state.baseMesh.getDiffuseColors().add(new Vector4(r, g, b, a));
            }

            for (int idx = 0; idx < NumSpecularColors; ++idx) {
                float[] dummyX6 = new float[1];
                dummyX6[0] = (float) 0.0f;
                reader.readFloat(dummyX6);
                float r = dummyX6[0];
                dummyX6[0] = (float) 0.0f;
                reader.readFloat(dummyX6);
                float g = dummyX6[0];
                dummyX6[0] = (float) 0.0f;
                reader.readFloat(dummyX6);
                float b = dummyX6[0];
                dummyX6[0] = (float) 0.0f;
                reader.readFloat(dummyX6);
                float a = dummyX6[0];
                state.baseMesh.getSpecularColors().add(new Vector4(r, g, b, a));
            }

            // Four floats per texture coordinate, stored in the order x, y, w, uw; write2 sends
            // them back as X, Y, Z, W.
            for (int idx = 0; idx < NumTexCoords; ++idx) {
                float[] dummyX7 = new float[1];
                dummyX7[0] = (float) 0.0f;
                reader.readFloat(dummyX7);
                float x = dummyX7[0];
                dummyX7[0] = (float) 0.0f;
                reader.readFloat(dummyX7);
                float y = dummyX7[0];
                dummyX7[0] = (float) 0.0f;
                reader.readFloat(dummyX7);
                float w = dummyX7[0];
                dummyX7[0] = (float) 0.0f;
                reader.readFloat(dummyX7);
                float uw = dummyX7[0];
                state.baseMesh.getTexCoords().add(new Vector4(x, y, w, uw));
            }

            // Each face codes its three corners A, B and C in turn, and each corner uses the same
            // group order: position, optional normal, optional diffuse, optional specular, then
            // one index per texture layer.
            for (int idx = 0; idx < NumFacesBis; ++idx) {
                U3dFace currentFace = new U3dFace();
                long[] dummy004 = {currentFace.shadingID};
                // The range argument 1 here must match the encodeSymbolValue(1, ...) call in
                // write2.
                reader.decodeInt(1l, dummy004);
                currentFace.shadingID = dummy004[0];
                U3dAuthorMaterial material = new U3dAuthorMaterial();
                // Both sides are masked to unsigned 32 bits. An ID at or past NumMaterials keeps
                // the fresh U3dAuthorMaterial; with NumMaterials 3 and shadingID 5 the lookup is
                // skipped.
                if ((currentFace.shadingID & 4294967295L) < (state.meshDescription.NumMaterials & 4294967295L)) {
                    material = state.meshDescription.getMaterials().get_Item((int) currentFace.shadingID);
                }

                long[] dummy005 = {currentFace.Positions.A};
                // Index range is 0x400 plus the list size from the header: with 8 positions the
                // call passes 1032. write2 computes the same sum from the list it writes, so both
                // must stay equal or the stream goes out of step.
                reader.decodeInt(0x400 + NumPositions, dummy005);
                currentFace.Positions.A = dummy005[0];
                // The normal index is present only when normals are not enabled in the shared
                // state.
                if (!normalsEnabled) {
                    long[] dummy006 = {currentFace.Normals.A};
                    reader.decodeInt(0x400 + NumNormals, dummy006);
                    currentFace.Normals.A = dummy006[0];
                }

                // The chosen material alone decides whether the diffuse and specular indices are
                // in the stream for this corner.
                if (material.hasDiffuseColors()) {
                    long[] dummy007 = {currentFace.DiffuseColors.A};
                    reader.decodeInt(0x400 + NumDiffuseColors, dummy007);
                    currentFace.DiffuseColors.A = dummy007[0];
                }

                if (material.hasSpecularColors()) {
                    long[] dummy008 = {currentFace.SpecularColors.A};
                    reader.decodeInt(0x400 + NumSpecularColors, dummy008);
                    currentFace.SpecularColors.A = dummy008[0];
                }

                // One index is consumed per texture layer of the material. Each pass overwrites
                // TexCoords.A, so only the last layer's value stays in the face, but every symbol
                // is still read.
                for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                    long[] dummy009 = {currentFace.TexCoords.A};
                    reader.decodeInt(0x400 + NumTexCoords, dummy009);
                    currentFace.TexCoords.A = dummy009[0];
                }

                // Corner B repeats corner A's group order exactly. Reordering any step here or in
                // write2 breaks decoding of every later face.
                long[] dummyB005 = {currentFace.Positions.B};
                reader.decodeInt(0x400 + NumPositions, dummyB005);
                currentFace.Positions.B = dummyB005[0];
                if (!normalsEnabled) {
                    long[] dummyB006 = {currentFace.Normals.B};
                    reader.decodeInt(0x400 + NumNormals, dummyB006);
                    currentFace.Normals.B = dummyB006[0];
                }

                if (material.hasDiffuseColors()) {
                    long[] dummyB007 = {currentFace.DiffuseColors.B};
                    reader.decodeInt(0x400 + NumDiffuseColors, dummyB007);
                    currentFace.DiffuseColors.B = dummyB007[0];
                }

                if (material.hasSpecularColors()) {
                    long[] dummyB008 = {currentFace.SpecularColors.B};
                    reader.decodeInt(0x400 + NumSpecularColors, dummyB008);
                    currentFace.SpecularColors.B = dummyB008[0];
                }

                for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                    long[] dummyB009 = {currentFace.TexCoords.B};
                    reader.decodeInt(0x400 + NumTexCoords, dummyB009);
                    currentFace.TexCoords.B = dummyB009[0];
                }

                // Corner C follows the same order as A and B.
                long[] dummyC005 = {currentFace.Positions.C};
                reader.decodeInt(0x400 + NumPositions, dummyC005);
                currentFace.Positions.C = dummyC005[0];
                if (!normalsEnabled) {
                    long[] dummyC006 = {currentFace.Normals.C};
                    reader.decodeInt(0x400 + NumNormals, dummyC006);
                    currentFace.Normals.C = dummyC006[0];
                }

                if (material.hasDiffuseColors()) {
                    long[] dummyC007 = {currentFace.DiffuseColors.C};
                    reader.decodeInt(0x400 + NumDiffuseColors, dummyC007);
                    currentFace.DiffuseColors.C = dummyC007[0];
                }

                if (material.hasSpecularColors()) {
                    long[] dummyC008 = {currentFace.SpecularColors.C};
                    reader.decodeInt(0x400 + NumSpecularColors, dummyC008);
                    currentFace.SpecularColors.C = dummyC008[0];
                }

                for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                    long[] dummyC009 = {currentFace.TexCoords.C};
                    reader.decodeInt(0x400 + NumTexCoords, dummyC009);
                    currentFace.TexCoords.C = dummyC009[0];
                }

                // The face is added only after all three corners are decoded.
                state.baseMesh.getFaces().addItem(currentFace.Clone());
            }
        }
    }

    @Override
    protected void write2(RangeEncoder writer) {
        // Header layout mirrors transfer: name, a 0 in the first face slot, then the counts taken
        // from the live lists.
        writer.encodeString(state.baseMesh.Name);
        writer.encodeInt(0l);
        writer.encodeInt(state.baseMesh.getFaces().size());
        writer.encodeInt(state.baseMesh.getPositions().size());
        writer.encodeInt(state.baseMesh.getNormals().size());
        writer.encodeInt(state.baseMesh.getDiffuseColors().size());
        writer.encodeInt(state.baseMesh.getSpecularColors().size());
        writer.encodeInt(state.baseMesh.getTexCoords().size());
        // Same shared flag as in transfer, so both sides skip the normal index together.
        boolean normalsEnabled = state.normalsEnabled;

        Iterator<Vector3> position = state.baseMesh.getPositions().iterator();
        // The finally disposes the iterator if it implements Disposable, even when encoding throws
        // part way.
        try {
            while (position.hasNext()) {
                Vector3 vector = position.next();
                writer.encodeFloat(vector.X);
                writer.encodeFloat(vector.Y);
                writer.encodeFloat(vector.Z);
            }
        } finally {
            if (TypeHelper.isInstanceOf(position, Disposable.class))
                ((Disposable) position).dispose();
        }

        // Normals go out as three floats each, right after all positions, matching the reader's
        // order.
        Iterator<Vector3> normal = state.baseMesh.getNormals().iterator();
        try {
            while (normal.hasNext()) {
                Vector3 vector = normal.next();
                writer.encodeFloat(vector.X);
                writer.encodeFloat(vector.Y);
                writer.encodeFloat(vector.Z);
            }
        } finally {
            if (TypeHelper.isInstanceOf(normal, Disposable.class))
                ((Disposable) normal).dispose();
        }

        // Colors are written through the r, g, b, a accessors, the order transfer reads them into
        // Vector4.
        Iterator<Vector4> diffuse = state.baseMesh.getDiffuseColors().iterator();
        try {
            while (diffuse.hasNext()) {
                Vector4 vector = diffuse.next();
                writer.encodeFloat(vector.getR());
                writer.encodeFloat(vector.getG());
                writer.encodeFloat(vector.getB());
                writer.encodeFloat(vector.getA());
            }
        } finally {
            if (TypeHelper.isInstanceOf(diffuse, Disposable.class))
                ((Disposable) diffuse).dispose();
        }

        Iterator<Vector4> specular = state.baseMesh.getSpecularColors().iterator();
        try {
            while (specular.hasNext()) {
                Vector4 vector = specular.next();
                writer.encodeFloat(vector.getR());
                writer.encodeFloat(vector.getG());
                writer.encodeFloat(vector.getB());
                writer.encodeFloat(vector.getA());
            }
        } finally {
            if (TypeHelper.isInstanceOf(specular, Disposable.class))
                ((Disposable) specular).dispose();
        }

        // Texture coordinates use the X, Y, Z, W fields; transfer rebuilds them as x, y, w, uw.
        Iterator<Vector4> texCoord = state.baseMesh.getTexCoords().iterator();
        try {
            while (texCoord.hasNext()) {
                Vector4 vector = texCoord.next();
                writer.encodeFloat(vector.X);
                writer.encodeFloat(vector.Y);
                writer.encodeFloat(vector.Z);
                writer.encodeFloat(vector.W);
            }
        } finally {
            if (TypeHelper.isInstanceOf(texCoord, Disposable.class))
                ((Disposable) texCoord).dispose();
        }

        // Faces are written by index after every attribute list, as transfer expects.
        for (int faceIdx = 0; faceIdx < state.baseMesh.getFaces().size(); ++faceIdx) {
            U3dFace currentFace = state.baseMesh.getFaces().get_Item(faceIdx).Clone();
            long shadingId = 0;
            // Range 1 matches the decodeInt(1, ...) call that reads the shading ID.
            writer.encodeSymbolValue(1l, shadingId);
            U3dAuthorMaterial material = new U3dAuthorMaterial();
            // The material picked here decides which optional index groups follow; the unsigned
            // comparison keeps any index at or past NumMaterials on the fresh U3dAuthorMaterial.
            if ((shadingId & 4294967295L) < (state.meshDescription.NumMaterials & 4294967295L)) {
                material = state.meshDescription.getMaterials().get_Item((int) shadingId);
            }

            // The range is 0x400 plus the live list size, which equals the count written in the
            // header a moment ago, so the reader passes the same value.
            writer.encodeSymbolValue(0x400 + state.baseMesh.getPositions().size(), currentFace.Positions.A);
            if (!normalsEnabled) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getNormals().size(), currentFace.Normals.A);
            }

            if (material.hasDiffuseColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getDiffuseColors().size(), currentFace.DiffuseColors.A);
            }

            if (material.hasSpecularColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getSpecularColors().size(), currentFace.SpecularColors.A);
            }

            // The same A index is written once per texture layer, so the reader consumes one
            // symbol per layer.
            for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getTexCoords().size(), currentFace.TexCoords.A);
            }

            // Corner B uses corner A's group order.
            writer.encodeSymbolValue(0x400 + state.baseMesh.getPositions().size(), currentFace.Positions.B);
            if (!normalsEnabled) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getNormals().size(), currentFace.Normals.B);
            }

            if (material.hasDiffuseColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getDiffuseColors().size(), currentFace.DiffuseColors.B);
            }

            if (material.hasSpecularColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getSpecularColors().size(), currentFace.SpecularColors.B);
            }

            for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getTexCoords().size(), currentFace.TexCoords.B);
            }

            // Corner C closes the face with the same group order.
            writer.encodeSymbolValue(0x400 + state.baseMesh.getPositions().size(), currentFace.Positions.C);
            if (!normalsEnabled) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getNormals().size(), currentFace.Normals.C);
            }

            if (material.hasDiffuseColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getDiffuseColors().size(), currentFace.DiffuseColors.C);
            }

            if (material.hasSpecularColors()) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getSpecularColors().size(), currentFace.SpecularColors.C);
            }

            for (long texLayerIdx = 0; texLayerIdx < (material.getNumTextureLayers() & 4294967295L); ++texLayerIdx) {
                writer.encodeSymbolValue(0x400 + state.baseMesh.getTexCoords().size(), currentFace.TexCoords.C);
            }
        }
    }
}
