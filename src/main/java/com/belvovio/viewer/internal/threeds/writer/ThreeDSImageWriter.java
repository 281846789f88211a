/*
 * Turns a ThreeDSImage into a tree of nested chunks on the output sink. Every private write method
 * follows one pattern: it opens a fresh ByteStream with its own ThreeDSChunkWriter and writes the
 * body, often by calling deeper write methods on that child writer. It then passes the finished
 * stream to the parent writer's writeChunk, which adds the id and length, and disposes the writer
 * and stream in finally blocks. The tree runs from writeFile through writeEditor to materials
 * (name, colors, percentages, shading) and meshes (name, vertices, coordinate system, faces, face
 * material groups). Only writeImage's writer is bound directly to the sink.
 */
package com.belvovio.viewer.internal.threeds.writer;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSCoordinateSystem;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.cad.core.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Writes a 3DS image as a 3D Studio file.
 */
public class ThreeDSImageWriter {

    /**
     * Held as given to the constructor; each writeImage call wraps it in a new writer.
     */
    private OutputSink output;

    /**
     * Outermost level: the whole editor chunk is built in its own stream and then wrapped as the
     * single chunk written to the sink's writer.
     */
    private void writeFile(ThreeDSChunkWriter writer, ThreeDSImage image) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                writeEditor(chunkWr, image);
                // chunkWr is passed along so writeChunk can flush it before it reads the stream's
                // length and bytes.
                writer.writeChunk(19789, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeEditor(ThreeDSChunkWriter writer, ThreeDSImage image) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                // Materials come first, then the ambient light color, then the meshes, and they
                // appear in that order inside the editor chunk. An empty list writes no material
                // chunks.
                Iterator materials = image.getMaterialList().iterator();
                try {
                    while (materials.hasNext()) {
                        writeMaterial(chunkWr, (ThreeDSMaterial) materials.next());
                    }
                } finally {
                    // The iterator is disposed in finally when it implements Disposable, so the
                    // cleanup also runs if a write throws partway through. The same guard follows
                    // every loop in this class.
                    if (TypeHelper.isInstanceOf(materials, Disposable.class)) {
                        ((Disposable) materials).dispose();
                    }
                }
                // The scene's ambient light is written as one color chunk between the materials
                // and the meshes.
                writeColorChunk(chunkWr, image.getAmbientLight().copy(), 8448);
                Iterator meshes = image.getMeshList().iterator();
                try {
                    while (meshes.hasNext()) {
                        writeMesh(chunkWr, (ThreeDSMesh) meshes.next());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(meshes, Disposable.class)) {
                        ((Disposable) meshes).dispose();
                    }
                }
                // Only here, after all materials and meshes are complete, does the parent receive
                // bytes, so the editor length covers everything written above.
                writer.writeChunk(15677, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Each material becomes one chunk holding, in fixed order, its name, three color subchunks,
     * five percentage subchunks and one shading subchunk.
     */
    private void writeMaterial(ThreeDSChunkWriter writer, ThreeDSMaterial material) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                writeMaterialName(chunkWr, material);
                writeColorChunk(chunkWr, material.getAmbientColor().copy(), 40976);
                writeColorChunk(chunkWr, material.getDiffuseColor().copy(), 40992);
                writeColorChunk(chunkWr, material.getSpecularColor().copy(), 41008);
                writePercentChunk(chunkWr, material.getShininessPercent(), 41024);
                writePercentChunk(chunkWr, material.getShininess2Percent(), 41025);
                writePercentChunk(chunkWr, material.getTransparencyPercent(), 41040);
                writePercentChunk(chunkWr, material.getTransparencyFallofPercent(), 41042);
                writePercentChunk(chunkWr, material.getReflectionBlurPercent(), 41043);
                writeShading(chunkWr, material.getShading());
                writer.writeChunk(45055, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeMaterialName(ThreeDSChunkWriter writer, ThreeDSMaterial material) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                // The name has no length prefix. Its end is marked by the zero byte, and the
                // enclosing chunk's length counts it.
                chunkWr.writeString6(material.getName());
                writer.writeChunk(40960, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Two levels of chunk: the float color goes into an id-16 subchunk, and that subchunk becomes
     * the body of the chunk with the given id. A color therefore takes 12 body bytes, 18 with the
     * inner header and 24 in all.
     */
    private void writeColorChunk(ThreeDSChunkWriter writer, Vector3F color, int chunkId) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                writeColorFloat(chunkWr, color.copy());
                writer.writeChunk(chunkId, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Same wrapping as writeColorChunk: the percentage becomes a 2-byte id-48 subchunk of 8 bytes,
     * so the outer chunk is 14 bytes in total.
     */
    private void writePercentChunk(ThreeDSChunkWriter writer, int percent, int chunkId) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                writeIntPercent(chunkWr, percent);
                writer.writeChunk(chunkId, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeColorFloat(ThreeDSChunkWriter writer, Vector3F color) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                chunkWr.writeVector(color.copy());
                // Three floats make a 12-byte body, so this chunk's length field is 18.
                writer.writeChunk(16, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeIntPercent(ThreeDSChunkWriter writer, int percent) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                chunkWr.writeUnsignedShort(percent);
                writer.writeChunk(48, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeShading(ThreeDSChunkWriter writer, int shading) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                // Shading is written directly as a single 16-bit body with no inner subchunk,
                // unlike the colors and percentages.
                chunkWr.writeUnsignedShort(shading);
                writer.writeChunk(41216, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The mesh chunk's body is the zero-terminated name followed directly by one nested
     * triangle-mesh chunk. The name gets no header of its own.
     */
    private void writeMesh(ThreeDSChunkWriter writer, ThreeDSMesh mesh) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                chunkWr.writeString6(mesh.getName());
                writeTriMesh(chunkWr, mesh);
                writer.writeChunk(16384, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The subchunks follow in fixed order: vertex list, local coordinate system, face list, then
     * one chunk per face material group. With no groups, only the first three are written.
     */
    private void writeTriMesh(ThreeDSChunkWriter writer, ThreeDSMesh mesh) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                writeVertices(chunkWr, mesh.getVertexList());
                writeCoordinateSystem(chunkWr, mesh.getLocalCoordinateSystem().Clone());
                writeFaces(chunkWr, mesh.getFaceList());
                Iterator materialGroups = mesh.getMaterialGroupList().iterator();
                try {
                    while (materialGroups.hasNext()) {
                        writeFaceMaterialGroup(chunkWr, (ThreeDSFaceMaterialGroup) materialGroups.next());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(materialGroups, Disposable.class)) {
                        ((Disposable) materialGroups).dispose();
                    }
                }
                writer.writeChunk(16640, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeVertices(ThreeDSChunkWriter writer, ItemList<Vector3F> vertices) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                // The count is a 16-bit value, so a list of more than 65535 vertices is rejected.
                // The body is 2 bytes plus 12 per vertex: 3 vertices give 38 bytes, or 44 with
                // the header.
                if (vertices.size() > 0xffff) {
                    // Every level writes to its parent only once its body is complete, so this
                    // throw leaves the sink untouched. No writeChunk above it runs before the
                    // exception leaves writeImage.
                    throw new IllegalArgumentException("Too many vertices in mesh: " + vertices.size());
                }
                chunkWr.writeUnsignedShort(vertices.size() & 0xffff);

                Iterator iterator = vertices.iterator();
                try {
                    while (iterator.hasNext()) {
                        chunkWr.writeVector(((Vector3F) iterator.next()).copy());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                writer.writeChunk(16656, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The three axes and the center are written as four vectors, giving 48 body bytes and 54 with
     * the header.
     */
    private void writeCoordinateSystem(ThreeDSChunkWriter writer, ThreeDSCoordinateSystem value) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                chunkWr.writeVector(value.getAxisX().copy());
                chunkWr.writeVector(value.getAxisY().copy());
                chunkWr.writeVector(value.getAxisZ().copy());
                chunkWr.writeVector(value.getCenter().copy());
                writer.writeChunk(16736, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private void writeFaces(ThreeDSChunkWriter writer, ItemList<ThreeDSFace> faces) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                // The face count is a 16-bit value too, so more than 65535 faces are rejected. The
                // body is 2 bytes plus 8 per face.
                if (faces.size() > 0xffff) {
                    // As with vertices, this happens before any chunk reaches the sink, so a
                    // rejected mesh writes nothing.
                    throw new IllegalArgumentException("Too many faces in mesh: " + faces.size());
                }
                chunkWr.writeUnsignedShort(faces.size() & 0xffff);

                Iterator iterator = faces.iterator();
                try {
                    while (iterator.hasNext()) {
                        // Each face becomes its three vertex indices and its face info, all as
                        // 16-bit values.
                        chunkWr.writeFace(((ThreeDSFace) iterator.next()).Clone());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                writer.writeChunk(16672, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The group body is the zero-terminated name, a 16-bit count and one 16-bit face index per
     * entry. Example: three indices add 2 + 3 × 2 = 8 bytes after the name.
     */
    private void writeFaceMaterialGroup(ThreeDSChunkWriter writer, ThreeDSFaceMaterialGroup materialGroup) {
        ByteStream stream = new ByteStream();
        try {
            ThreeDSChunkWriter chunkWr = new ThreeDSChunkWriter(stream);
            try {
                chunkWr.writeString6(materialGroup.getName());
                chunkWr.writeUnsignedShort(materialGroup.getFaceIndexList().size() & 0xffff);

                Iterator iterator = materialGroup.getFaceIndexList().iterator();
                try {
                    while (iterator.hasNext()) {
                        // TypeHelper.unbox converts each list element to an int before it is
                        // written as a 16-bit value.
                        chunkWr.writeUnsignedShort(TypeHelper.unbox(iterator.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                writer.writeChunk(16688, stream, chunkWr);
            } finally {
                chunkWr.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Create an instance of ThreeDSImageWriter and associates an output stream.
     *
     * @param output The output stream.
     */
    public ThreeDSImageWriter(OutputSink output) {
        // Only stored here; nothing is written until writeImage is called.
        this.output = output;
    }

    /**
     * Write 3D Studio file into the output stream.
     *
     * @param image The three ds file.
     */
    public final void writeImage(ThreeDSImage image) {
        ThreeDSChunkWriter writer = new ThreeDSChunkWriter(output);
        try {
            writeFile(writer, image);
            // Flushing before dispose pushes any bytes still buffered in the writer to the sink.
            writer.flush();
        } finally {
            writer.dispose();
        }
    }
}
