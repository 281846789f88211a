/*
 * Parses a chunked binary 3DS stream into a ThreeDSImage holding materials, meshes and ambient
 * light. isValid checks only the first chunk header, while readImage walks every chunk header in
 * sequence. In that walk, container chunks listed in a level table are pushed onto a parent-id
 * stack and entered. Data chunks go to small handlers that read their payload only when the stack
 * top is the expected container, and unknown or misplaced chunks are skipped. The current material
 * and mesh are carried between handlers through one-element arrays, so later data chunks attach to
 * the most recently created material or mesh.
 */
package com.belvovio.viewer.internal.c.a.cd.g.threeds;

import com.belvovio.viewer.internal.codepages.RenderState;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.viewer.internal.c.a.cd.g.ii.ChunkHeader;
import com.belvovio.viewer.internal.c.a.cd.g.ii.ChunkIds;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds only the source stream. Each call to isValid or readImage creates its own chunk reader
 * over it, so the two methods share no parse state.
 */
public class ThreeDSReader {

    private final OutputSink stream;

    public ThreeDSReader(OutputSink source) {
        this.stream = source;
    }

    /**
     * Returns true only when the first header carries id 19789 and its length, read as unsigned 32
     * bits, equals the whole stream length; nothing past that header is read. Example: a
     * 1,000-byte stream whose first header has id 19789 and length 1000 passes, while the same
     * header with length 999 fails.
     */
    public final boolean isValid() {
        ChunkReader chunkReader = new ChunkReader(stream);
        try {
            ChunkHeader header = new ChunkHeader();
            // The reader fills its result through a one-element array, and copyTo brings that
            // result back into the local header before the fields are compared.
            ChunkHeader[] headers = new ChunkHeader[]{header};
            chunkReader.readChunkHeader(headers);
            headers[0].copyTo(header);
            // the first chunk must be the root chunk and span the whole stream
            return header.chunkType == 19789 && (header.chunkLength & 0xffffffffL) == (stream.getLength());
        } finally {
            if (chunkReader != null) {
                // Runs in finally, so dispose is reached even when reading the header throws.
                chunkReader.dispose();
            }
        }
    }

    /**
     * Returns a new ThreeDSImage built from one forward pass over the stream. The parent stack,
     * the current material and the current mesh together decide where each data chunk's payload
     * lands.
     */
    public final ThreeDSImage readImage() {
        ThreeDSImage result = new ThreeDSImage();
        ThreeDSMaterial tempMaterial = null;
        ThreeDSMesh tempMesh = null;
        long startPosition = 0;
        long endPosition = 0;
        ChunkHeader chunkHeader = new ChunkHeader();
        // Ids of the containers enclosing the current chunk, with the outermost at the bottom.
        // Each container's level from the table below is its position in this stack.
        Stack2<Integer> parentIds = new Stack2<>();
        // Every value of ChunkIds, converted through long to int. A header whose id is not in this
        // set is skipped whole, without inspecting its payload.
        HashSet<Integer> directChildIds = new HashSet<>();
        Iterator enumBaseIterator = EnumBase.getValues(TypeHelper.getType(ChunkIds.class)).iterator();
        try {
            while (enumBaseIterator.hasNext()) {
                Object current = enumBaseIterator.next();
                directChildIds.add((int) TypeHelper.convert(current, Long.class).longValue());
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, whether the set was filled
            // or filling it threw.
            if (TypeHelper.isInstance(enumBaseIterator, Disposable.class)) {
                ((Disposable) enumBaseIterator).dispose();
            }
        }
        // chunk id -> nesting level at which the chunk is pushed onto the parent stack
        Dictionary2<Integer, Integer> pushChunkOnly = new Dictionary2<>();
        // The level is the stack size that pushChunk trims to before pushing, so a chunk at level
        // 2 ends up with exactly two entries below it on the stack.
        pushChunkOnly.addItem(19789, 0);
        pushChunkOnly.addItem(15677, 1);
        pushChunkOnly.addItem(45055, 2);
        pushChunkOnly.addItem(8448, 2);
        pushChunkOnly.addItem(16640, 2);
        pushChunkOnly.addItem(41472, 3);
        pushChunkOnly.addItem(40976, 3);
        pushChunkOnly.addItem(40992, 3);
        pushChunkOnly.addItem(41008, 3);
        pushChunkOnly.addItem(41024, 3);
        pushChunkOnly.addItem(41025, 3);
        pushChunkOnly.addItem(41040, 3);
        pushChunkOnly.addItem(41042, 3);
        pushChunkOnly.addItem(45056, 1);
        pushChunkOnly.addItem(41043, 3);
        pushChunkOnly.addItem(45058, 2);
        // Chunks are read through a buffered wrapper over the source, and the loop condition below
        // checks the position of this base stream.
        BufferedStream workStream = new BufferedStream(stream);
        ChunkReader reader = new ChunkReader(workStream);
        try {
            // endPosition stays 0 until the root chunk is met, so before that the loop runs
            // unbounded; afterwards it stops once the base stream reaches the root's length.
            // Example: a root of length 5000 ends the pass when the position reaches 5000, and any
            // bytes after that are not read.
            while (endPosition <= 0L || reader.getBaseStream().getPosition() < endPosition) {
                ChunkHeader[] headers = new ChunkHeader[]{chunkHeader};
                long[] positions = new long[]{startPosition};
                // Reads the next header and records where it started. The header and start
                // position come back through one-element arrays and are copied into the loop
                // variables.
                reader.readChunkHeaderWithPosition(headers, positions);
                headers[0].copyTo(chunkHeader);
                startPosition = positions[0];
            	// Unknown ids are handed to skipChunkRemainder, and the loop moves straight on to
            	// the next header read.
            	if (!directChildIds.contains(chunkHeader.chunkType)) {
                    reader.skipChunkRemainder(chunkHeader.copy());
                    continue;
                }
                // A container chunk is not skipped, so the next header read is its first child.
                // This is how the pass descends into nested chunks without recursion.
                if (pushChunkOnly.containsKey(chunkHeader.chunkType)) {
                    if (chunkHeader.chunkType == 19789) {
                        // The unsigned mask keeps a length above 2^31 - 1 from turning negative. A
                        // negative value would leave endPosition at or below 0 and keep the loop
                        // unbounded.
                        endPosition = chunkHeader.chunkLength & 0xffffffffL;
                    }
                    // The masked level is the stack depth to trim to; see pushChunk for a traced
                    // example.
                    pushChunk(parentIds, chunkHeader.chunkType, pushChunkOnly.get_Item(chunkHeader.chunkType) & 0xffff);
                    continue;
                }
                // A handler clears its flag when the stack top is not the container it expects,
                // and the default branch clears it directly; in both cases the chunk's remainder
                // is skipped below. When a handler succeeds it has read its payload, and the loop
                // goes directly to the next header.
                boolean continueLoop = true;
                switch(chunkHeader.chunkType) {
                    case 16:
                        boolean[] result2 = new boolean[]{true};
                        // The color reader is wrapped in a supplier so setColor reads the payload
                        // only when the parent matches. Cases 16 and 17 differ only in which color
                        // reader they call.
                        setColor(new Functions.Function0<RenderState>() {

                            public RenderState readColor() {
                                return reader.readRgbColor();
                            }

                            @Override
                            public RenderState get() {
                                return this.readColor();
                            }
                        }, parentIds, result, tempMaterial, result2);
                        continueLoop = result2[0];
                        break;
                    case 17:
                        boolean[] result4 = new boolean[]{true};
                        setColor(new Functions.Function0<RenderState>() {

                            public RenderState readColor() {
                                return reader.readRgb24Color();
                            }

                            @Override
                            public RenderState get() {
                                return this.readColor();
                            }
                        }, parentIds, result, tempMaterial, result4);
                        continueLoop = result4[0];
                        break;
                    case 48:
                        boolean[] result3 = new boolean[]{true};
                        setPercent(reader, parentIds, tempMaterial, result3);
                        continueLoop = result3[0];
                        break;
                    case 16656:
                        // Mesh and material handlers take the current object in a one-element
                        // array, and the result is copied back. A handler that creates a new
                        // object therefore makes it current for the chunks that follow.
                        ThreeDSMesh[] meshes5 = new ThreeDSMesh[]{tempMesh};
                        boolean[] result5 = new boolean[]{true};
                        readVertices(reader, parentIds, meshes5, result5);
                        tempMesh = meshes5[0];
                        continueLoop = result5[0];
                        break;
                    case 16672:
                        ThreeDSMesh[] meshes6 = new ThreeDSMesh[]{tempMesh};
                        boolean[] result6 = new boolean[]{true};
                        readFaces(reader, parentIds, meshes6, result6);
                        tempMesh = meshes6[0];
                        continueLoop = result6[0];
                        break;
                    case 16384:
                        // Case 16384 has no success flag: readMesh accepts it under any parent,
                        // and continueLoop stays true.
                        ThreeDSMesh[] meshes8 = new ThreeDSMesh[]{tempMesh};
                        readMesh(reader, result, meshes8);
                        tempMesh = meshes8[0];
                        break;
                    case 16736:
                        ThreeDSMesh[] meshes9 = new ThreeDSMesh[]{tempMesh};
                        boolean[] result9 = new boolean[]{true};
                        readCoordinateSystem(reader, parentIds, meshes9, result9);
                        tempMesh = meshes9[0];
                        continueLoop = result9[0];
                        break;
                    case 16704:
                        ThreeDSMesh[] meshes10 = new ThreeDSMesh[]{tempMesh};
                        boolean[] result10 = new boolean[]{true};
                        readTextureCoords(reader, parentIds, meshes10, result10);
                        tempMesh = meshes10[0];
                        continueLoop = result10[0];
                        break;
                    case 16688:
                        ThreeDSMesh[] meshes11 = new ThreeDSMesh[]{tempMesh};
                        boolean[] result11 = new boolean[]{true};
                        readMeshFlags(reader, parentIds, meshes11, result11);
                        tempMesh = meshes11[0];
                        continueLoop = result11[0];
                        break;
                    // A new material is created only under container 45055. While 41472 is on top
                    // of the stack, the texture, scale, offset and tiling handlers below write
                    // into that material's Texture.
                    case 40960:
                        ThreeDSMaterial[] materials12 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result12 = new boolean[]{true};
                        readMaterial(reader, parentIds, result, materials12, result12);
                        tempMaterial = materials12[0];
                        continueLoop = result12[0];
                        break;
                    case 41216:
                        boolean[] result7 = new boolean[]{true};
                        setShading(reader, parentIds, tempMaterial, result7);
                        continueLoop = result7[0];
                        break;
                    case 41728:
                        ThreeDSMaterial[] materials13 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result13 = new boolean[]{true};
                        readTextureFileName(reader, parentIds, materials13, result13);
                        tempMaterial = materials13[0];
                        continueLoop = result13[0];
                        break;
                    case 41812:
                        ThreeDSMaterial[] materials14 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result14 = new boolean[]{true};
                        readUScale(reader, parentIds, materials14, result14);
                        tempMaterial = materials14[0];
                        continueLoop = result14[0];
                        break;
                    case 41814:
                        ThreeDSMaterial[] materials15 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result15 = new boolean[]{true};
                        readVScale(reader, parentIds, materials15, result15);
                        tempMaterial = materials15[0];
                        continueLoop = result15[0];
                        break;
                    case 41816:
                        ThreeDSMaterial[] materials16 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result16 = new boolean[]{true};
                        readUOffset(reader, parentIds, materials16, result16);
                        tempMaterial = materials16[0];
                        continueLoop = result16[0];
                        break;
                    case 41818:
                        ThreeDSMaterial[] materials17 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result17 = new boolean[]{true};
                        readVOffset(reader, parentIds, materials17, result17);
                        tempMaterial = materials17[0];
                        continueLoop = result17[0];
                        break;
                    case 41809:
                        ThreeDSMaterial[] materials18 = new ThreeDSMaterial[]{tempMaterial};
                        boolean[] result18 = new boolean[]{true};
                        readTiling(reader, parentIds, materials18, result18);
                        tempMaterial = materials18[0];
                        continueLoop = result18[0];
                        break;
                    // Ids that are in ChunkIds but have neither a container level nor a handler
                    // fall here and are skipped.
                    default:
                        continueLoop = false;
                        break;
                }
                if (!continueLoop) {
                    reader.skipChunkRemainder(chunkHeader.copy());
                }
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        // updateImage runs after the reader is disposed, once the loop has consumed every chunk up
        // to the root's end.
        result.updateImage();
        return result;
    }

    /**
     * When the parent is 8448, routes the color to the image's ambient light. For 40976, 40992 and
     * 41008 it goes to the current material's ambient, diffuse or specular color. Any other parent
     * clears success without calling the receiver, leaving the payload for the caller to skip.
     */
    private void setColor(Functions.Function0<RenderState> receiver, Stack2<Integer> ids, ThreeDSImage image, ThreeDSMaterial material, boolean[] success) {
        switch(ids.peek()) {
            case 8448:
                image.setAmbientLight(receiver.get());
                break;
            case 40976:
                material.setAmbientColor(receiver.get());
                break;
            case 40992:
                material.setDiffuseColor(receiver.get());
                break;
            case 41008:
                material.setSpecularColor(receiver.get());
                break;
            default:
                success[0] = false;
                break;
        }
    }

    /**
     * Reads one unsigned short into the material property chosen by the parent container. Only the
     * matching branch reads, so a mismatched parent leaves the payload unread for the caller to
     * skip.
     */
    private void setPercent(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial material, boolean[] success) {
        switch(ids.peek()) {
            case 41024:
                material.setShininessPercent(reader.readUnsignedShort());
                break;
            case 41025:
                material.setShininess2Percent(reader.readUnsignedShort());
                break;
            case 41040:
                material.setTransparencyPercent(reader.readUnsignedShort());
                break;
            case 41042:
                material.setTransparencyFallofPercent(reader.readUnsignedShort());
                break;
            case 41043:
                material.setReflectionBlurPercent(reader.readUnsignedShort());
                break;
            case 41472:
                material.Texture.setPercent(reader.readUnsignedShort());
                break;
            default:
                success[0] = false;
                break;
        }
    }

    /**
     * Shading is accepted only directly under 41043: the stack top must equal it, not merely
     * contain it further down.
     */
    private void setShading(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial material, boolean[] success) {
        if (ids.peek() == 41043) {
            material.setShading(reader.readUnsignedShort());
        } else {
            success[0] = false;
        }
    }

    /**
     * Reads the material name and appends the new material to the image's list, making it the
     * current material through the array.
     */
    private void readMaterial(ChunkReader reader, Stack2<Integer> ids, ThreeDSImage image, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 45055) {
            material[0] = new ThreeDSMaterial(reader.readString());
            image.getMaterialList().addItem(material[0]);
        } else {
            success[0] = false;
        }
    }

    /**
     * The texture handlers read nothing unless 41472 is on top of the stack. They write into
     * whichever material readMaterial created last.
     */
    private void readTextureFileName(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setFileName(reader.readString());
        } else {
            success[0] = false;
        }
    }

    /**
     * Scale and offset values are read as floats.
     */
    private void readUScale(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setUScale(reader.readFloat());
        } else {
            success[0] = false;
        }
    }

    private void readVScale(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setVScale(reader.readFloat());
        } else {
            success[0] = false;
        }
    }

    private void readUOffset(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setUOffset(reader.readFloat());
        } else {
            success[0] = false;
        }
    }

    private void readVOffset(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setVOffset(reader.readFloat());
        } else {
            success[0] = false;
        }
    }

    /**
     * Tiling is the only texture setting read as an unsigned short rather than a float.
     */
    private void readTiling(ChunkReader reader, Stack2<Integer> ids, ThreeDSMaterial[] material, boolean[] success) {
        if (ids.peek() == 41472) {
            material[0].Texture.setTiling(reader.readUnsignedShort());
        } else {
            success[0] = false;
        }
    }

    /**
     * Unlike the other handlers, this one ignores the parent stack, so every chunk 16384 creates
     * and appends a new mesh. That mesh becomes the target of the vertex, face, UV,
     * coordinate-system and flag handlers that follow.
     */
    private void readMesh(ChunkReader reader, ThreeDSImage image, ThreeDSMesh[] mesh) {
        mesh[0] = new ThreeDSMesh(reader.readString());
        image.getMeshList().addItem(mesh[0]);
    }

    /**
     * The mesh handlers accept their chunk only directly under 16640. They fill the lists owned by
     * the current mesh rather than replacing them.
     */
    private void readVertices(ChunkReader reader, Stack2<Integer> ids, ThreeDSMesh[] mesh, boolean[] success) {
        if (ids.peek() == 16640) {
            reader.readVector3List(mesh[0].getVertexList());
        } else {
            success[0] = false;
        }
    }

    /**
     * Stores a Clone of the coordinate system that was read, not the returned object itself.
     */
    private void readCoordinateSystem(ChunkReader reader, Stack2<Integer> ids, ThreeDSMesh[] mesh, boolean[] success) {
        if (ids.peek() == 16640) {
            mesh[0].setLocalCoordinateSystem(reader.readCoordinateSystem().Clone()
            );
        } else {
            success[0] = false;
        }
    }

    private void readTextureCoords(ChunkReader reader, Stack2<Integer> ids, ThreeDSMesh[] mesh, boolean[] success) {
        if (ids.peek() == 16640) {
            reader.readUvList(mesh[0].getUvList());
        } else {
            success[0] = false;
        }
    }

    private void readFaces(ChunkReader reader, Stack2<Integer> ids, ThreeDSMesh[] mesh, boolean[] success) {
        if (ids.peek() == 16640) {
            reader.readFaceList(mesh[0].getFaceList());
        } else {
            success[0] = false;
        }
    }

    private void readMeshFlags(ChunkReader reader, Stack2<Integer> ids, ThreeDSMesh[] mesh, boolean[] success) {
        if (ids.peek() == 16640) {
            reader.readFaceMaterialGroupList(mesh[0].getFaceMaterialGroupList());
        } else {
            success[0] = false;
        }
    }

    /**
     * Pops until the stack holds exactly level entries, then pushes the new id. Example: with
     * stack [19789, 15677, 16640] and chunk 45055 at level 2, size 3 is at least 3, so one entry
     * is popped; pushing then gives [19789, 15677, 45055]. A level larger than the current size
     * pops nothing.
     */
    private void pushChunk(Stack2<Integer> parentIds, int currentId, int level) {
        while (parentIds.size() >= level + 1) {
            parentIds.pop();
        }
        parentIds.push(currentId);
    }
}
