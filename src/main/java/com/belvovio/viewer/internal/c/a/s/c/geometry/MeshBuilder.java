/*
 * Turns a GraphicsPath into a list of Mesh2 objects for an extruded 3D shape. tessellate flattens
 * the path into contours once, then may add flat caps, walls, or both. Caps are triangulated
 * copies of each outline at a front depth and a back depth. Walls are quads that join consecutive
 * contour points between those same two depths. addMesh gives every mesh a running index as it is
 * stored, and computeBounds and mapUvs then work over everything stored so far. The offset field
 * is written by the cap step and read by the wall step, so walls use whatever start-bevel height
 * the last cap step left there, which is 0 until one runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.css2.Misc;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Builds 3D meshes (caps and walls) from the contours of a GraphicsPath.
 */
public class MeshBuilder implements Enumerable<Mesh2>
{
    /**
     * Meshes in the order addMesh received them; computeBounds, mapUvs and the iterator methods
     * all walk this list.
     */
    private ItemList<Mesh2> meshes = new ItemList<Mesh2>();
    /**
     * Next index handed out by addMesh; being a short, it wraps to negative after 32767 meshes.
     */
    private short nextMeshIndex;
    /**
     * Height of the start bevel, subtracted from every z that caps and walls produce; distinct
     * from the offset parameter, which is the distance between the front and back depths.
     */
    private float offset;

    public MeshBuilder()
    {
    }

    /**
     * Builds the meshes right away, with the same arguments and effects as calling tessellate on
     * an empty builder.
     */
    public MeshBuilder(GraphicsPath path, float depth, float offset, int wallType, int wallJoin,
        EdgePair edgePair, boolean generateMaxUV, boolean reverse, Nullable<Vector2F> normalize)
    {
        this.tessellate(path, depth, offset, wallType, wallJoin, edgePair, generateMaxUV, reverse, normalize);
    }

    public final void addMesh(Mesh2 mesh)
    {
        if (mesh == null)
        {
            throw new ArgumentNullException3("mesh");
        }

        // The index is assigned before the mesh is stored, so indices follow insertion order
        // starting from 0.
        mesh.setIndex(this.nextMeshIndex++);
        this.meshes.addItem(mesh);
    }

    /**
     * reverse and normalize only affect how the path is flattened into contours. wallType is also
     * passed to the wall step, where its cap bit decides whether mirrored walls are added. For
     * example, wallType 6 produces both caps and walls, while wallType 4 produces only walls, each
     * with a mirrored copy.
     */
    public final void tessellate(GraphicsPath graphicsPath, float depth, float offset, int wallType, int joinMode,
        EdgePair edgePair, boolean generateMaxUV, boolean reverse, Nullable<Vector2F> normalize)
    {
        if (graphicsPath == null)
        {
            throw new ArgumentNullException3("graphicsPath");
        }

        // One contour set feeds both steps, so caps and walls share the same outline points and
        // bounds.
        ContourBuilder contourBuilder = PathFlattener.contoursOf(graphicsPath, reverse, normalize);

        // wallType bit 2 requests caps, bit 4 requests walls
        if ((wallType & 2) != 0)
        {
            // Runs before the wall step because it resets and sets the offset field that the walls
            // read for their z values.
            this.addCapMeshes(contourBuilder, depth, offset, joinMode, edgePair);
        }

        if ((wallType & 4) != 0)
        {
            this.addWallMeshes(contourBuilder, depth, offset, wallType, joinMode, generateMaxUV);
        }
    }

    /**
     * Returns through one-element arrays, using slot 0 of min and max. It starts at positive and
     * negative infinity so the first point sets both bounds; with no meshes, or meshes without
     * indices, the infinities stay. Only vertices referenced by indices count, and repeated
     * indices do no harm.
     */
    public final void computeBounds(Matrix4x4 matrix, Vector3F[] min, Vector3F[] max)
    {
        min[0] = new Vector3F(Float.POSITIVE_INFINITY);
        max[0] = new Vector3F(Float.NEGATIVE_INFINITY);

        Iterator iterator = this.meshes.entries();
        try
        {
            while (iterator.hasNext())
            {
                Mesh2 mesh = (Mesh2) iterator.next();
                Vector3F[] positions = mesh.getPositions();

                for (final int index : mesh.getIndices())
                {
                    // Each point is transformed on a copy, so the mesh's own positions are not
                    // modified.
                    Vector3F value = matrix.transformPoint(positions[index].copy()).copy();
                    min[0].setX(MathUtils.minFloat(min[0].getX(), value.getX()));
                    min[0].setY(MathUtils.minFloat(min[0].getY(), value.getY()));
                    min[0].setZ(MathUtils.minFloat(min[0].getZ(), value.getZ()));
                    max[0].setX(MathUtils.maxFloat(max[0].getX(), value.getX()));
                    max[0].setY(MathUtils.maxFloat(max[0].getY(), value.getY()));
                    max[0].setZ(MathUtils.maxFloat(max[0].getZ(), value.getZ()));
                }
            }
        }
        finally
        {
            // Iterators that are Disposable are released even if the loop throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps each indexed vertex linearly from the builder's untransformed bounds into the given UV
     * rectangle, with y flipped. For example, with x bounds 0..10, a vertex at x 5 and a U range
     * of 0..1, the vertex gets U 0.5. With y bounds 0..4 and a vertex at y 1, yPct is (4-1)/4 =
     * 0.75. A zero extent on either axis makes the divisor zero, and float division then gives NaN
     * or infinity rather than an exception.
     */
    public final void mapUvs(Vector2F min, Vector2F max)
    {
        Vector3F pointA0 = new Vector3F();
        Vector3F pointA1 = new Vector3F();
        Vector3F[] minBounds = {pointA0};
        Vector3F[] maxBounds = {pointA1};
        // computeBounds replaces the array slots with new vectors, so the results are copied back
        // into pointA0 and pointA1 afterwards.
        computeBounds(Matrix4x4.identity().copy(), minBounds, maxBounds);
        minBounds[0].copyTo(pointA0);
        maxBounds[0].copyTo(pointA1);

        Iterator iterator = this.meshes.entries();
        try
        {
            while (iterator.hasNext())
            {
                Mesh2 mesh = (Mesh2) iterator.next();
                for (final int index : mesh.getIndices())
                {
                    float xPct = (mesh.getPositions()[index].getX() - pointA0.getX()) / (pointA1.getX() - pointA0.getX());
                    float yPct = (pointA1.getY() - mesh.getPositions()[index].getY()) / (pointA1.getY() - pointA0.getY());

                    float xRange = max.getX() - min.getX();
                    float yRange = max.getY() - min.getY();

                    float xValue = min.getX() + (xRange * xPct);
                    float yValue = min.getY() + (yRange * yPct);
                    // A vertex referenced by several triangles is written once per reference, each
                    // time with the same value.
                    mesh.getUvs()[index] = new Vector2F(xValue, yValue);
                }
            }
        }
        finally
        {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final EntryCollection<Mesh2> meshIterator()
    {
        return meshes.entries();
    }

    /**
     * Add cap type meshes, including bevel types
     */
    private void addCapMeshes(ContourBuilder contourBuilder, float depth, float offset, int joinMode,
        EdgePair edgePair)
    {
        // Each flag becomes true when that edge emitted its own meshes; the flat cap on that side
        // is then skipped.
        boolean bevelStart = false;
        boolean bevelEnd = false;
				// Reset on every call so a start height from an earlier call does not shift this
				// one.
				this.offset = 0;
        if ((edgePair != null) && !edgePair.isEmpty())
        {
            if (edgePair.getStart() != null)
            {
								// Front depth becomes depth minus the start height. For example,
								// with depth 10 and start height 1, the front cap lies at z 9.
								this.offset = edgePair.getStart().getHeight();
                bevelStart = edgePair.getStart().emitMeshes(contourBuilder, depth - this.offset, true, joinMode, this);
            }

            if (edgePair.getEnd() != null)
            {
                // The back side sits offset further in. Continuing the example with offset 2, the
                // end bevel is emitted at 10-2-1 = 7.
                bevelEnd = edgePair.getEnd().emitMeshes(contourBuilder, depth - offset - this.offset, false, joinMode, this);
            }
        }

        // Both sides are bevelled, so no flat cap is needed.
        if (bevelStart && bevelEnd)
        {
            return;
        }

        Vector3F normalFront = new Vector3F(0, 0, 1.0f);
        Vector3F normalBack = new Vector3F(0, 0, -1.0f);
        // The outline bounds give the UV scale shared by every cap vertex.
        Vector2F minPoint = contourBuilder.getMin().copy();
        Vector2F maxPoint = contourBuilder.getMax().copy();
        Vector2F size = Vector2F.subtract(maxPoint, minPoint).copy();

        Iterator iterator = contourBuilder.getOutlines().entries();
        try
        {
            while (iterator.hasNext())
            {
                Contour contour = (Contour) iterator.next();
                SegmentList segments = null;
                try
                {
                    // A contour whose triangulation throws is skipped; the other contours still
                    // get caps.
                    TriangulationMesh mesh = new TriangulationMesh(contour.getPoints());
                    segments = (new TriangleMeshBuilder(mesh)).triangulate();
                }
                catch (RuntimeException ex)
                {
                    Misc.ignoreException(ex);
                }

                if (segments == null)
                {
                    continue;
                }

                for (int i = 0; i < segments.getCount(); i++)
                {
                    PlainTexture plainTexture = segments.segmentAt(i);
                    Vector2F[] uvs = (Vector2F[]) SystemArray.toJavaArray(SystemArray.createArray(
                        TypeUtil.typeHandle(Vector2F.class), plainTexture.getVertices().getCount()));

                    for (int j = 0; j < plainTexture.getVertices().getCount(); j++)
                    {
                        Vertex vertex = plainTexture.getVertices().vertexAt(j);
                        // U is the offset from the minimum x, and V is measured down from the
                        // maximum y. A flat axis yields 0. For example, with min (0,0), max (4,2)
                        // and vertex (1,0.5), U is 0.25 and V is (2-0.5)/2 = 0.75.
                        uvs[j].setX(size.getX() > 0 ? ((float) vertex.getX() - minPoint.getX()) / size.getX() : 0);
                        uvs[j].setY(size.getY() > 0 ? (maxPoint.getY() - (float) vertex.getY()) / size.getY() : 0);
                    }

                    if (!bevelStart)
                    {
                        Vector3F[] positions =
                            (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                                TypeUtil.typeHandle(Vector3F.class), plainTexture.getVertices().getCount()));
                        Vector3F[] normals =
                            (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                                TypeUtil.typeHandle(Vector3F.class), plainTexture.getVertices().getCount()));
                        for (int j = 0; j < plainTexture.getVertices().getCount(); j++)
                        {
                            Vertex vertex = plainTexture.getVertices().vertexAt(j);
                            // The front cap lies at depth minus the start height and faces +z.
                            positions[j] = new Vector3F((float) vertex.getX(), (float) vertex.getY(), depth - this.offset);
                            normalFront.copyTo(normals[j]);
                        }

                        int[] indices = new int[plainTexture.getTriangles().getCount() * 3];
                        for (int j = 0, k = 0; j < plainTexture.getTriangles().getCount(); j++, k += 3)
                        {
                            // indexOf turns each triangle's vertex reference into a position in
                            // the vertex list, which matches the positions array built above.
                            int indexA = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[0]);
                            int indexB = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[1]);
                            int indexC = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[2]);
                            // The winding is stored as C,B,A here, while the back cap keeps A,B,C,
                            // so the two caps wind oppositely to match their opposite normals.
                            indices[k + 0] = indexC;
                            indices[k + 1] = indexB;
                            indices[k + 2] = indexA;
                        }

                        // The constructor argument equals the wallType bit for caps; walls use 4,
                        // which equals their bit.
                        Mesh2 mesh = new Mesh2(2);
                        mesh.setPositions(positions);
                        mesh.setIndices(indices);
                        mesh.setNormals(normals);
                        // The front and back caps of one triangulated piece are given the same uvs
                        // array.
                        mesh.setUvs(uvs);
                        this.addMesh(mesh);
                    }

                    if (!bevelEnd)
                    {
                        Vector3F[] positions =
                            (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                                TypeUtil.typeHandle(Vector3F.class), plainTexture.getVertices().getCount()));
                        Vector3F[] normals =
                            (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                                TypeUtil.typeHandle(Vector3F.class), plainTexture.getVertices().getCount()));
                        for (int j = 0; j < plainTexture.getVertices().getCount(); j++)
                        {
                            Vertex vertex = plainTexture.getVertices().vertexAt(j);
                            // The back cap sits offset further along z and faces -z.
                            positions[j] = new Vector3F((float) vertex.getX(), (float) vertex.getY(), depth - offset - this.offset);
                            normalBack.copyTo(normals[j]);
                        }

                        int[] indices = new int[plainTexture.getTriangles().getCount() * 3];
                        for (int j = 0, k = 0; j < plainTexture.getTriangles().getCount(); j++, k += 3)
                        {
                            int indexA = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[0]);
                            int indexB = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[1]);
                            int indexC = plainTexture.getVertices().indexOf(
                                plainTexture.getTriangles().triangleAt(j).getIndices()[2]);
                            indices[k + 0] = indexA;
                            indices[k + 1] = indexB;
                            indices[k + 2] = indexC;
                        }

                        Mesh2 mesh = new Mesh2(2);
                        mesh.setPositions(positions);
                        mesh.setIndices(indices);
                        mesh.setNormals(normals);
                        mesh.setUvs(uvs);
                        this.addMesh(mesh);
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Add walls that join the front and back caps
     */
    private void addWallMeshes(ContourBuilder contourBuilder, float depth, float offset, int wallType, int joinMode,
        boolean generateMaxUV)
    {
        Vector2F minPoint = contourBuilder.getMin().copy();
        Vector2F maxPoint = contourBuilder.getMax().copy();
        Vector2F size = Vector2F.subtract(maxPoint, minPoint).copy();

        // Walls iterate meshIterator() while caps iterate getOutlines(), so the two steps can
        // cover different contour collections.
        Iterator iterator = contourBuilder.meshIterator();
        try
        {
            while (iterator.hasNext())
            {
                Contour contour = (Contour) iterator.next();
                // A contour with fewer than two points has no edge to extrude.
                if (contour.getPointCount() < 2)
                {
                    continue;
                }

                // Each edge gets four unshared vertices, so it can keep its own flat normal. The
                // front pairs fill the first half of the array and the back pairs fill the second
                // half, starting at vertexOffset. For example, 5 points give 4 edges and 16
                // vertices; edge j uses 2j and 2j+1 at the front and 2j+8 and 2j+9 at the back.
                int edgeCount = contour.getPointCount() - 1;
                int vertexCount = edgeCount * 4;
                int vertexOffset = edgeCount * 2;
                Vector3F[] positions =
                    (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                        TypeUtil.typeHandle(Vector3F.class), vertexCount));

                for (int j = 0; j < edgeCount; j++)
                {
                    positions[(j * 2)] = new Vector3F(
                        contour.pointAt(j).getX(),
                        contour.pointAt(j).getY(),
                        depth - this.offset);
                    positions[(j * 2) + 1] = new Vector3F(
                        contour.pointAt(j + 1).getX(),
                        contour.pointAt(j + 1).getY(),
                        depth - this.offset);
                    positions[(j * 2) + vertexOffset] = new Vector3F(
                        contour.pointAt(j).getX(),
                        contour.pointAt(j).getY(),
                        depth - offset - this.offset);
                    positions[(j * 2) + vertexOffset + 1] = new Vector3F(
                        contour.pointAt(j + 1).getX(),
                        contour.pointAt(j + 1).getY(),
                        depth - offset - this.offset);
                }

                Vector3F[] normals =
                    (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                        TypeUtil.typeHandle(Vector3F.class), vertexCount));

                for (int j = 0; j < edgeCount; j++)
                {
                    float xDist = contour.pointAt(j + 1).getX() - contour.pointAt(j).getX();
                    float yDist = contour.pointAt(j + 1).getY() - contour.pointAt(j).getY();
                    // (dy, -dx) is perpendicular to the edge in the xy plane; an edge running
                    // toward +x gets the normal (0,-1,0). All four vertices of the edge share it.
                    Vector3F vertPerpVec = (new Vector3F(yDist, -xDist, 0.0f)).normalized().copy();
                    vertPerpVec.copyTo(normals[(j * 2) + vertexOffset + 1]);
                    vertPerpVec.copyTo(normals[(j * 2) + vertexOffset]);
                    vertPerpVec.copyTo(normals[(j * 2) + 1]);
                    vertPerpVec.copyTo(normals[(j * 2)]);
                }

                Vector2F[] uvs =
                    (Vector2F[]) SystemArray.toJavaArray(SystemArray.createArray(
                        TypeUtil.typeHandle(Vector2F.class), vertexCount));
                for (int j = 0; j < vertexCount; j++)
                {
                    // Wall UVs use the same xy projection as the caps, so front and back vertices
                    // of an edge receive identical UVs.
                    uvs[j].setX(size.getX() > 0 ? (positions[j].getX() - minPoint.getX()) / size.getX() : 0);
                    uvs[j].setY(size.getY() > 0 ? (maxPoint.getY() - positions[j].getY()) / size.getY() : 0);
                }

                // Corner smoothing rewrites the normals array in place before the mesh is built,
                // and before the mirrored copy negates it.
                this.addCornerJoins(contour, normals, joinMode);

                // Each edge forms two triangles, (A, B, A+1) and (B+1, A+1, B). For example, edge
                // 0 with vertexOffset 8 gives 0,8,1 and 9,1,8.
                int[] indices = new int[(edgeCount * 3) * 2];
                int index = 0;
                for (int j = 0; j < edgeCount; j++)
                {
                    int A = (j * 2);
                    int B = (j * 2) + vertexOffset;
                    indices[index++] = A + 0;
                    indices[index++] = B + 0;
                    indices[index++] = A + 1;
                    indices[index++] = B + 1;
                    indices[index++] = A + 1;
                    indices[index++] = B + 0;
                }

                {
                    Mesh2 mesh = new Mesh2(4);
                    mesh.setPositions(positions);
                    mesh.setIndices(indices);
                    mesh.setNormals(normals);
                    mesh.setUvs(uvs);
                    this.addMesh(mesh);
                }

                // A second, inward-facing wall is added when the contour is open, when caps were
                // not requested, or when generateMaxUV is set. In those cases the back of the wall
                // may be visible.
                if (!contour.isClosed() || ((wallType & 2) == 0) || generateMaxUV)
                {
                    Vector3F[] mirrorNormals =
                        (Vector3F[]) SystemArray.toJavaArray(SystemArray.createArray(
                            TypeUtil.typeHandle(Vector3F.class), normals.length));
                    // Negated normals pair with the reversed winding below, so the copy faces the
                    // opposite way while sharing the same positions and uvs arrays.
                    for (int j = 0; j < mirrorNormals.length; j++)
                    {
                        Vector3F.negate(normals[j]).copyTo(mirrorNormals[j]);
                    }

                    int[] mirrorIndices = new int[indices.length];
                    for (int j = 0; j < mirrorIndices.length; j += 3)
                    {
                        // Swapping the first and third index of each triangle reverses its
                        // winding.
                        mirrorIndices[j] = indices[j + 2];
                        mirrorIndices[j + 1] = indices[j + 1];
                        mirrorIndices[j + 2] = indices[j];
                    }

                    {
                        Mesh2 mesh = new Mesh2(4);
                        mesh.setPositions(positions);
                        mesh.setIndices(mirrorIndices);
                        mesh.setNormals(mirrorNormals);
                        mesh.setUvs(uvs);
                        this.addMesh(mesh);
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Averages the wall normals at joined corners according to the join mode
     * (0: corner points only, 1: flat angles only, 2: every corner; -1: none).
     */
    private void addCornerJoins(Contour contour, Vector3F[] normals, int joinMode)
    {
        // The corner at point j joins the end vertex of edge j-1 (2j-1) with the start vertex of
        // edge j (2j). Both front and back copies receive the averaged, normalized normal. For a
        // closed contour, the wrap corner joins index 0 with vertexOffset-1. For example, with 4
        // edges, the wrap corner reads normals 0 and 7 and writes 0, 7, 8 and 15.
        if (joinMode == -1)
        {
            return;
        }

        int segmentCount = contour.getPointCount() - 1;
        int vertexOffset = segmentCount * 2;

        switch (joinMode)
        {
            case 0:
            {
                // Both branches test pairs of adjacent points for kind 2. The reversed branch
                // walks backwards and checks point j with j-1; the other branch checks point j
                // with j+1.
                if (contour.isReversed())
                {
                    for (int j = segmentCount - 1; j > 0; j--)
                    {
                        if ((contour.pointAt(j).getKind() == 2) &&
                            (contour.pointAt(j - 1).getKind() == 2))
                        {
                            Vector3F normal = (Vector3F.add(
                                normals[(j * 2) - 1],
                                normals[(j * 2)])).normalized().copy();
                            normal.copyTo(normals[(j * 2) + vertexOffset]);
                            normal.copyTo(normals[(j * 2) - 1 + vertexOffset]);
                            normal.copyTo(normals[(j * 2)]);
                            normal.copyTo(normals[(j * 2) - 1]);
                        }
                    }

                    if (contour.isClosed() &&
                        (contour.pointAt(0).getKind() == 2) &&
                        (contour.pointAt(segmentCount - 1).getKind() == 2))
                    {
                        Vector3F normal = (Vector3F.add(normals[0], normals[vertexOffset - 1])).normalized().copy();
                        normal.copyTo(normals[vertexOffset - 1 + vertexOffset]);
                        normal.copyTo(normals[vertexOffset]);
                        normal.copyTo(normals[vertexOffset - 1]);
                        normal.copyTo(normals[0]);
                    }
                }
                else
                {
                    for (int j = 1; j < segmentCount; j++)
                    {
                        if ((contour.pointAt(j).getKind() == 2) &&
                            (contour.pointAt(j + 1).getKind() == 2))
                        {
                            Vector3F normal = (Vector3F.add(normals[(
                                j * 2) - 1], normals[(j * 2)])).normalized().copy();
                            normal.copyTo(normals[(j * 2) + vertexOffset]);
                            normal.copyTo(normals[(j * 2) - 1 + vertexOffset]);
                            normal.copyTo(normals[(j * 2)]);
                            normal.copyTo(normals[(j * 2) - 1]);
                        }
                    }

                    if (contour.isClosed() &&
                        (contour.pointAt(segmentCount).getKind() == 2) &&
                        (contour.pointAt(1).getKind() == 2))
                    {
                        Vector3F normal = (Vector3F.add(normals[0], normals[vertexOffset - 1])).normalized().copy();
                        normal.copyTo(normals[vertexOffset - 1 + vertexOffset]);
                        normal.copyTo(normals[vertexOffset]);
                        normal.copyTo(normals[vertexOffset - 1]);
                        normal.copyTo(normals[0]);
                    }
                }

                break;
            }
            case 1:
            {
                for (int i = 1; i < segmentCount; i++)
                {
                    // 0.7071068 is cos 45°, so only corners where the two edge normals differ by
                    // under 45 degrees are smoothed. A right angle has a dot of 0 and stays sharp;
                    // a 30-degree turn has a dot of about 0.866 and is averaged.
                    if (Vector3F.dot(normals[(i * 2) - 1].copy(), normals[(i * 2)].copy()) > 0.7071068F)
                    {
                        Vector3F normal = (Vector3F.add(
                            normals[(i * 2) - 1],
                            normals[(i * 2)])).normalized().copy();
                        normal.copyTo(normals[(i * 2) + vertexOffset]);
                        normal.copyTo(normals[(i * 2) - 1 + vertexOffset]);
                        normal.copyTo(normals[(i * 2)]);
                        normal.copyTo(normals[(i * 2) - 1]);
                    }
                }

                if (contour.isClosed() &&
                    Vector3F.dot(normals[0].copy(), normals[vertexOffset - 1].copy()) > 0.7071068F)
                {
                    Vector3F normal = (Vector3F.add(normals[0], normals[vertexOffset - 1])).normalized().copy();
                    normal.copyTo(normals[vertexOffset - 1 + vertexOffset]);
                    normal.copyTo(normals[vertexOffset]);
                    normal.copyTo(normals[vertexOffset - 1]);
                    normal.copyTo(normals[0]);
                }

                break;
            }
            case 2:
            {
                // Every interior corner is averaged regardless of angle.
                for (int i = 1; i < segmentCount; i++)
                {
                    Vector3F normal = Vector3F.add(
                        normals[(i * 2) - 1],
                        normals[(i * 2)]).normalized().copy();
                    normal.copyTo(normals[(i * 2) + vertexOffset]);
                    normal.copyTo(normals[(i * 2) - 1 + vertexOffset]);
                    normal.copyTo(normals[(i * 2)]);
                    normal.copyTo(normals[(i * 2) - 1]);
                }

                if (contour.isClosed())
                {
                    Vector3F normal = Vector3F.add(normals[0], normals[vertexOffset - 1]).normalized().copy();
                    normal.copyTo(normals[vertexOffset - 1 + vertexOffset]);
                    normal.copyTo(normals[vertexOffset]);
                    normal.copyTo(normals[vertexOffset - 1]);
                    normal.copyTo(normals[0]);
                }

                break;
            }
            // Join modes other than -1, 0, 1 and 2 leave the flat edge normals unchanged.
            default:
                break;
        }
    }

    /**
     * getMeshes and iterator both delegate to meshIterator, so every view walks the same mesh
     * list.
     */
    @Override
    public ItemCollection getMeshes()
    {
        return meshIterator();
    }

    @Override
    public Iterator iterator()
    {
        return meshIterator();
    }
}
