/*
 * Stores a mesh as parallel per-vertex arrays (positions, normals, UVs) plus a flat index array in
 * which each consecutive group of three indices forms one triangle. Iterating creates a
 * TriangleIterator, which first calls ensureCapacity so that normals and UVs exist and are at
 * least as long as positions, then walks the index array three entries at a time. Each step writes
 * the three referenced vertices into one Triangle instance held by the iterator, so every call
 * overwrites what the previous one returned. Positions and triangles must both be set before
 * iterating.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.engine.platform.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.core.engine.platform.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.platform.graphics.runtime.TypeUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/// <summary>
/// Mesh defined as collection of triangles and their properties
/// </summary>
public class Mesh2 implements Enumerable<MeshPrimitives.Triangle> {
    /**
     * Indices in triangles point into this array, and ensureCapacity sizes normals and uvs from
     * its length.
     */
    private Vector3F[] positions;
    private Vector3F[] normals;
    private Vector2F[] uvs;
    /**
     * Entries 0 to 2 form the first triangle, 3 to 5 the second, and so on; a trailing group of
     * one or two indices is never visited.
     */
    private int[] triangles;

    private int id;
    private short flags;

    /// <summary>
    /// Initializes a new instance of the <see cref="Mesh2" /> class.
    /// </summary>
    /// <param name="id">The ID.</param>
    public Mesh2(int id) {
        this.id = id;
    }

    /// <summary>
    /// Mesh's vertices
    /// </summary>
    /// <value>The positions.</value>
    public final Vector3F[] getPositions() {
        return positions;
    }

    /// <summary>
    /// Mesh's vertices
    /// </summary>
    /// <param name="value">The value.</param>
    /// <exception cref="ArgumentNullException">value</exception>
    public final void setPositions(Vector3F[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        positions = value;
    }

    /// <summary>
    /// Mesh's normals
    /// </summary>
    /// <value>The normals.</value>
    public final void setNormals(Vector3F[] value) {
        normals = value;
    }

    /// <summary>
    /// Mesh's UV coordinates
    /// </summary>
    /// <value>The uvs.</value>
    public final Vector2F[] getUvs() {
        return uvs;
    }

    public final void setUvs(Vector2F[] value) {
        uvs = value;
    }

    /// <summary>
    /// Mesh's triangles
    /// </summary>
    /// <value>The triangles.</value>
    public final int[] getTriangles() {
        return triangles;
    }

    /// <summary>
    /// Mesh's triangles
    /// </summary>
    /// <param name="value">The value.</param>
    /// <exception cref="ArgumentNullException">Triangles</exception>
    public final void setTriangles(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("Triangles");
        }

        triangles = value;
    }

    public final int getId() {
        return id;
    }

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short flags) {
        this.flags = flags;
    }

    /**
     * Creates normals or uvs at the length of positions when they are null, and grows them when
     * shorter, so readTriangle can use any position index in all three arrays; longer arrays are
     * left as they are. Returns this so the iterator constructor can assign it in one step.
     */
    private Mesh2 ensureCapacity() {
        if (normals == null) {
            normals = (Vector3F[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtils.typeOf(Vector3F.class),
                    positions.length));
        }

        if (normals.length < positions.length) {
            int length = normals.length;
            Vector3F[][] val = {
                    normals
            };
            // The array is passed inside a one-element holder so the resize call can hand back a
            // new array, which is read out of the holder on the next line.
            SystemArray.resize(val, positions.length);
            normals = val[0];
        }

        if (uvs == null) {
            uvs = (Vector2F[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtils.typeOf(Vector2F.class),
                    positions.length));
        }

        if (uvs.length < positions.length) {
            int length = uvs.length;
            Vector2F[][] val = {
                    uvs
            };
            SystemArray.resize(val, positions.length);
            uvs = val[0];
        }

        return this;
    }

    @Override
    public final EntryCollection<MeshPrimitives.Triangle> getTypedEnumerator() {
        return new TriangleIterator(this);
    }

    @Override
    public Enumerator getEnumerator() {
        return getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getTypedEnumerator();
    }

    private static class TriangleIterator implements EntryCollection {
        private Mesh2 mesh;
        /**
         * Starting at -3 makes the first hasNext call land on index 0.
         */
        private int index = -3;

        private MeshPrimitives.Triangle triangle = new MeshPrimitives.Triangle();

        public TriangleIterator(Mesh2 mesh) {
            if (mesh == null) {
                throw new ArgumentNullException("mesh");
            }

            this.mesh = mesh.ensureCapacity();
        }

        @Override
        public final boolean hasNext() {
            // hasNext itself advances the cursor, so calling it twice skips a triangle. With 7
            // indices the cursor visits 0 and 3 (both below 5), then 6 fails, dropping the last
            // index.
            index += 3;
            return index < mesh.getTriangles().length - 2;
        }

        @Override
        public final void reset() {
            index = -3;
        }

        /**
         * Reads the three indices at the cursor and writes position, normal and uv of each into
         * the shared triangle; next before the first hasNext would read index -3 and fail.
         */
        public final MeshPrimitives.Triangle readTriangle() {
            int posIdx = mesh.getTriangles()[index];
            mesh.positions[posIdx].copyTo(triangle.first.position);
            mesh.normals[posIdx].copyTo(triangle.first.normal);
            mesh.getUvs()[posIdx].copyTo(triangle.first.uv);

            posIdx = mesh.getTriangles()[index + 1];
            mesh.positions[posIdx].copyTo(triangle.second.position);
            mesh.normals[posIdx].copyTo(triangle.second.normal);
            mesh.getUvs()[posIdx].copyTo(triangle.second.uv);

            posIdx = mesh.getTriangles()[index + 2];
            mesh.positions[posIdx].copyTo(triangle.third.position);
            mesh.normals[posIdx].copyTo(triangle.third.normal);
            mesh.getUvs()[posIdx].copyTo(triangle.third.uv);

            return triangle;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            // Triangles are derived from the mesh arrays, so there is nothing to remove from.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return readTriangle();
        }
    }
}
