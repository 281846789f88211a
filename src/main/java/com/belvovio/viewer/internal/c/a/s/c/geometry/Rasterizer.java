/*
 * Software triangle rasterizer that draws into an RGBA byte buffer of width × height pixels. draw
 * brackets all shaders with begin and end and routes each mesh to one shader. drawMesh transforms
 * each face, drops faces with a negative third clip component or the culled winding, and fills the
 * rest scanline by scanline. Along the way it interpolates clip position, normal, uv and tint and
 * calls shade per pixel. Pixels are resolved either by a depth buffer or, with useIdBuffer, by a
 * per-pixel mesh id with alpha blending between meshes.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.engine.shared.common.helpers.Conversions;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public final class Rasterizer {
    private DataLoader loader;
    private Vector2 size = new Vector2();
    /**
     * Four bytes per pixel, row-major, read in blending as red, green, blue, alpha.
     */
    private byte[] pixels;
    /**
     * Allocated only when useIdBuffer is false; holds the smallest depth written per pixel.
     */
    private float[] depths;
    /**
     * Allocated only when useIdBuffer is true; holds the id of the mesh that last wrote each
     * pixel, or -1 for none.
     */
    private short[] ids;

    public final byte[] getPixels() {
        return pixels;
    }

    public final Vector2 getSize() {
        return size;
    }

    /**
     * Fragments whose shaded alpha is below this value (1/128) are discarded without touching any
     * buffer.
     */
    private float epsilon = 0.0078125F;
    private boolean useIdBuffer;

    public Rasterizer(int width, int height, boolean useIdBuffer) {
        size.setX(width);
        size.setY(height);
        this.useIdBuffer = useIdBuffer;
        int count = size.getX() * size.getY();
        pixels = new byte[count * 4];
        if (!this.useIdBuffer) {
            depths = new float[count];
            for (int a = 0; a < count; a += 1) {
                // Float.MAX_VALUE lets the first fragment at any pixel pass the depth test.
                depths[a] = Float.MAX_VALUE;
            }
        } else {
            ids = new short[count];
            for (int a = 0; a < count; a += 1) {
                ids[a] = -1;
            }
        }
        // fill unpacks 0xFF000000 to red, green and blue 0 and alpha 255, which is opaque black.
        fill(0xFF000000L);
    }

    /**
     * Bits 0-7 are red, 8-15 green, 16-23 blue and 24-31 alpha, so 0x80FF0000 makes every pixel 0,
     * 0, 255, 128. The depth and id buffers are left untouched.
     */
    public final void fill(long a) {
        byte r = (byte) (a & 0xFF);
        byte g = (byte) ((a >> 8) & 0xFF);
        byte b = (byte) ((a >> 16) & 0xFF);
        byte ALPHA = (byte) ((a >> 24) & 0xFF);
        int p = 0;
        int q = size.getX() * size.getY();
        while (q-- > 0) {
            pixels[p++] = r;
            pixels[p++] = g;
            pixels[p++] = b;
            pixels[p++] = ALPHA;
        }
    }

    /**
     * Each mesh is drawn by the first non-null shader in argument order whose mask shares a bit
     * with the mesh flags, and by no other. A mesh matching no shader is not drawn. begin runs on
     * every shader before any mesh, and end runs after all meshes.
     */
    public final void draw(MeshBuilder meshes, Shader... shaders) {
        for (Shader s : shaders) {
            if (s != null) {
                s.begin();
            }
        }
        Iterator iterator = meshes.meshIterator();
        try {
            while (iterator.hasNext()) {
                Mesh2 m = (Mesh2) iterator.next();
                for (Shader s : shaders) {
                    if (s != null && (s.getMask() & m.getFlags()) != 0) {
                        drawMesh(m, s);
                        break;
                    }
                }
            }
        } finally {
            // The mesh iterator is disposed even when drawing throws.
            if (Conversions.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        for (Shader s : shaders) {
            if (s != null) {
                s.end();
            }
        }
        // The loader receives this rasterizer only after every shader's end has run.
        if (this.getLoader() != null) {
            this.getLoader().load(this);
        }
    }

    private void drawMesh(Mesh2 mesh, Shader shader) {
        Connectivity connectivity = shader.getConnectivity();
        // Perspective-correct uv interpolation is on when the x value of the connectivity's third
        // component is nonzero.
        boolean perspective = connectivity.getThird().getX() != 0.0f;
        Vector3F a0 = new Vector3F();
        Vector3F a1 = new Vector3F();
        Vector3F a2 = new Vector3F();
        Vector3F a3 = new Vector3F();
        Vector3F a4 = new Vector3F();
        // These hold (u/z, v/z, 1/z) at the vertices and span ends; they stay zero when
        // perspective is off.
        Vector3F b = new Vector3F(0.0F);
        b.copyTo(a4);
        b.copyTo(a3);
        b.copyTo(a2);
        b.copyTo(a1);
        b.copyTo(a0);
        Iterator iterator = mesh.faces();
        try {
            while (iterator.hasNext()) {
                Shader.Face f = (Shader.Face) iterator.next();
                Shader.Output o0 = shader.transform(f.vertexA.getInput()).getOutput();
                Shader.Output o1 = shader.transform(f.vertexB.getInput()).getOutput();
                Shader.Output o2 = shader.transform(f.vertexC.getInput()).getOutput();
                // A face is skipped whole when any vertex has a negative third clip component;
                // faces are not clipped.
                if (o0.clip.getValueC() < 0 || o1.clip.getValueC() < 0 || o2.clip.getValueC() < 0) {
                    continue;
                }
                // Dividing by the fourth component gives normalized coordinates, which
                // GeometryUtils.toScreen maps to integer pixels.
                Vector2 v0 = GeometryUtils.toScreen(Vector4.divide(o0.clip, o0.clip.getValueD()).copy(), size.getX(), size.getY()).copy();
                Vector2 v1 = GeometryUtils.toScreen(Vector4.divide(o1.clip, o1.clip.getValueD()).copy(), size.getX(), size.getY()).copy();
                Vector2 v2 = GeometryUtils.toScreen(Vector4.divide(o2.clip, o2.clip.getValueD()).copy(), size.getX(), size.getY()).copy();
                // Skip faces culled by their winding order.
                boolean facing = true;
                // The sum is the shoelace form of the signed screen area of v0, v1, v2, and its
                // sign gives the winding. getDepth 2 drops faces with a positive sum, getDepth 1
                // drops those with a negative sum, and other values keep both windings. Zero-area
                // faces are kept in both modes.
                if (connectivity.getDepth() == 2) {
                    facing = !((v1.getX() - v0.getX()) * (v1.getY() + v0.getY()) +
                            (float) (v2.getX() - v1.getX()) * (v2.getY() + v1.getY()) +
                            (float) (v0.getX() - v2.getX()) * (v0.getY() + v2.getY())
                            > 0.0f);
                } else if (connectivity.getDepth() == 1) {
                    facing = !((v1.getX() - v0.getX()) * (v1.getY() + v0.getY()) +
                            (float) (v2.getX() - v1.getX()) * (v2.getY() + v1.getY()) +
                            (float) (v0.getX() - v2.getX()) * (v0.getY() + v2.getY())
                            < 0.0f);
                }
                if (!facing) {
                    continue;
                }
                // The mip level comes from the smallest ratio of screen edge length to uv edge
                // length; a 64-pixel edge spanning 0.5 in uv gives 128. An edge with no uv extent
                // yields Float.MAX_VALUE, so it drops out of the minimum.
                float uvOffset = Vector2F.subtract(o1.uv, o0.uv).getLength();
                float uvSpan = Vector2F.subtract(o2.uv, o1.uv).getLength();
                float uvDiagonal = Vector2F.subtract(o0.uv, o2.uv).getLength();
                float s0 = uvOffset != 0 ? (Vector2.subtract(v1, v0).length() / uvOffset) : Float.MAX_VALUE;
                float s1 = uvSpan != 0 ? (Vector2.subtract(v2, v1).length() / uvSpan) : Float.MAX_VALUE;
                float s2 = uvDiagonal != 0 ? (Vector2.subtract(v0, v2).length() / uvDiagonal) : Float.MAX_VALUE;
                float scale = GeometryUtils.minOfAll(s0, s1, s2);
                shader.getMipmap().selectLevel(scale);
                // The scanline code needs v0.y <= v1.y <= v2.y. Each of these three steps compares
                // two y values and exchanges both the screen positions and their shader outputs.
                if (v1.getY() < v0.getY()) {
                    Vector2[] v1Obj = {v1};
                    Vector2[] v0Obj = {v0};
                    GeometryUtils.swap(v1Obj, v0Obj);
                    v1Obj[0].copyTo(v1);
                    v0Obj[0].copyTo(v0);
                    Shader.Output[] o1Obj = {o1};
                    Shader.Output[] o0Obj = {o0};
                    GeometryUtils.swap(o1Obj, o0Obj);
                    o1Obj[0].copyTo(o1);
                    o0Obj[0].copyTo(o0);
                }
                if (v2.getY() < v0.getY()) {
                    Vector2[] v2Obj = {v2};
                    Vector2[] v0Obj = {v0};
                    GeometryUtils.swap(v2Obj, v0Obj);
                    v2Obj[0].copyTo(v2);
                    v0Obj[0].copyTo(v0);
                    Shader.Output[] o2Obj = {o2};
                    Shader.Output[] o0Obj = {o0};
                    GeometryUtils.swap(o2Obj, o0Obj);
                    o2Obj[0].copyTo(o2);
                    o0Obj[0].copyTo(o0);
                }
                if (v2.getY() < v1.getY()) {
                    Vector2[] v2Obj = {v2};
                    Vector2[] v1Obj = {v1};
                    GeometryUtils.swap(v2Obj, v1Obj);
                    v2Obj[0].copyTo(v2);
                    v1Obj[0].copyTo(v1);
                    Shader.Output[] o2Obj = {o2};
                    Shader.Output[] o1Obj = {o1};
                    GeometryUtils.swap(o2Obj, o1Obj);
                    o2Obj[0].copyTo(o2);
                    o1Obj[0].copyTo(o1);
                }
                if (perspective) {
                    // u/z, v/z and 1/z vary linearly on screen, so they are interpolated in place
                    // of u and v and divided back per pixel; z here is the third clip component.
                    a0 = new Vector3F(o0.uv.getX() / o0.clip.getValueC(), o0.uv.getY() / o0.clip.getValueC(), 1f / o0.clip.getValueC());
                    a1 = new Vector3F(o1.uv.getX() / o1.clip.getValueC(), o1.uv.getY() / o1.clip.getValueC(), 1f / o1.clip.getValueC());
                    a2 = new Vector3F(o2.uv.getX() / o2.clip.getValueC(), o2.uv.getY() / o2.clip.getValueC(), 1f / o2.clip.getValueC());
                }
                // v0 to v2 is the long edge crossing every row. The short edge is v0 to v1 above
                // v1 and v1 to v2 below it.
                int longEdge = v2.getY() - v0.getY();
                for (int y = v0.getY(); y <= v2.getY(); y += 1) {
                    if (y < 0 || y >= size.getY()) {
                        continue;
                    }
                    // If v0 and v1 share a row, there is no upper part and the lower short edge is
                    // used from the start. Example: with v0.y = 10, v1.y = 20 and v2.y = 30, row
                    // 15 is in the top half, with longWeight 5 / 20 = 0.25 and shortWeight 5 / 10
                    // = 0.5.
                    boolean topHalf = y <= v1.getY() && v1.getY() != v0.getY();
                    int shortEdge = topHalf ?
                            (v1.getY() - v0.getY()) :
                            (v2.getY() - v1.getY());
                    float longWeight = (float) ((y - v0.getY())) / (longEdge);
                    float shortWeight = (float) ((y - (topHalf ? v0.getY() : v1.getY()))) / (shortEdge);
                    float i0 = v0.getX() + ((v2.getX() - v0.getX()) * longWeight);
                    float i1 = topHalf ?
                            (v0.getX() + ((v1.getX() - v0.getX()) * shortWeight)) :
                            (v1.getX() + ((v2.getX() - v1.getX()) * shortWeight));
                    // Each attribute is interpolated at both span ends: index 0 on the long edge,
                    // index 1 on the short edge.
                    Vector4 p0 = Vector4.add(o0.clip, Vector4.multiply(Vector4.subtract(o2.clip, o0.clip), longWeight)).copy();
                    Vector4 p1 = topHalf ?
                            (Vector4.add(o0.clip, Vector4.multiply(Vector4.subtract(o1.clip, o0.clip), shortWeight))).copy() :
                            (Vector4.add(o1.clip, Vector4.multiply(Vector4.subtract(o2.clip, o1.clip), shortWeight))).copy();
                    Vector3F n0 = Vector3F.add(o0.normal, Vector3F.multiply(Vector3F.subtract(o2.normal, o0.normal), longWeight)).copy();
                    Vector3F n1 = topHalf ?
                            (Vector3F.add(o0.normal, Vector3F.multiply(Vector3F.subtract(o1.normal, o0.normal), shortWeight))).copy() :
                            (Vector3F.add(o1.normal, Vector3F.multiply(Vector3F.subtract(o2.normal, o1.normal), shortWeight))).copy();
                    Vector2F t0 = Vector2F.add(o0.uv, Vector2F.multiply(Vector2F.subtract(o2.uv, o0.uv), longWeight)).copy();
                    Vector2F t1 = topHalf ?
                            (Vector2F.add(o0.uv, Vector2F.multiply(Vector2F.subtract(o1.uv, o0.uv), shortWeight))).copy() :
                            (Vector2F.add(o1.uv, Vector2F.multiply(Vector2F.subtract(o2.uv, o1.uv), shortWeight))).copy();
                    Vector3F c0 = Vector3F.add(o0.tint, Vector3F.multiply(Vector3F.subtract(o2.tint, o0.tint), longWeight)).copy();
                    Vector3F c1 = topHalf ?
                            (Vector3F.add(o0.tint, Vector3F.multiply(Vector3F.subtract(o1.tint, o0.tint), shortWeight))).copy() :
                            (Vector3F.add(o1.tint, Vector3F.multiply(Vector3F.subtract(o2.tint, o1.tint), shortWeight))).copy();
                    Vector3F v2Obj;
                    if (perspective) {
                        Vector3F.add(a0, Vector3F.multiply(Vector3F.subtract(a2, a0), longWeight)).copyTo(a3);
                        v2Obj = topHalf ?
                                Vector3F.add(a0, Vector3F.multiply(Vector3F.subtract(a1, a0), shortWeight)) :
                                Vector3F.add(a1, Vector3F.multiply(Vector3F.subtract(a2, a1), shortWeight));
                        v2Obj.copyTo(a4);
                    }
                    // All span-end values are exchanged together, so the loop below runs from the
                    // smaller x to the larger.
                    if (i0 > i1) {
                        Float[] i0Obj = {i0};
                        Float[] i1Obj = {i1};
                        GeometryUtils.swap(i0Obj, i1Obj);
                        i0 = i0Obj[0];
                        i1 = i1Obj[0];
                        Vector4[] p0Obj = {p0};
                        Vector4[] p1Obj = {p1};
                        GeometryUtils.swap(p0Obj, p1Obj);
                        p0Obj[0].copyTo(p0);
                        p1Obj[0].copyTo(p1);
                        Vector3F[] n0Obj = {n0};
                        Vector3F[] n1Obj = {n1};
                        GeometryUtils.swap(n0Obj, n1Obj);
                        n0Obj[0].copyTo(n0);
                        n1Obj[0].copyTo(n1);
                        Vector2F[] t0Obj = {t0};
                        Vector2F[] t1Obj = {t1};
                        GeometryUtils.swap(t0Obj, t1Obj);
                        t0Obj[0].copyTo(t0);
                        t1Obj[0].copyTo(t1);
                        Vector3F[] c0Obj = {c0};
                        Vector3F[] c1Obj = {c1};
                        GeometryUtils.swap(c0Obj, c1Obj);
                        c0Obj[0].copyTo(c0);
                        c1Obj[0].copyTo(c1);
                        Vector3F[] v0Objs = {a3};
                        Vector3F[] v1Objs = {a4};
                        GeometryUtils.swap(v0Objs, v1Objs);
                        v0Objs[0].copyTo(a3);
                        v1Objs[0].copyTo(a4);
                    }
                    int startX = Conversions.roundToInt(i0, 13);
                    int endX = Conversions.roundToInt(i1, 13);
                    for (int x = startX; x <= endX; x += 1) {
                        if (x < 0 || x >= size.getX()) {
                            continue;
                        }
                        // amount is measured against the unrounded ends: i0 = 2.4 and i1 = 6.4 at
                        // x = 4 give 0.4. A single-pixel span takes the i1 end values.
                        float amount = startX == endX ?
                                1 :
                                ((x - i0) / (i1 - i0));
                        Vector4 p = Vector4.add(p0, Vector4.multiply(Vector4.subtract(p1, p0), amount)).copy();
                        Vector3F n = Vector3F.add(n0, Vector3F.multiply(Vector3F.subtract(n1, n0), amount)).copy();
                        Vector2F t = Vector2F.add(t0, Vector2F.multiply(Vector2F.subtract(t1, t0), amount)).copy();
                        Vector3F c = Vector3F.add(c0, Vector3F.multiply(Vector3F.subtract(c1, c0), amount)).copy();
                        if (perspective) {
                            Vector3F d = Vector3F.add(a3, Vector3F.multiply(Vector3F.subtract(a4, a3), amount)).copy();
                            // Dividing the interpolated (u/z, v/z, 1/z) by its third part restores
                            // a perspective-correct uv, which replaces the linear one.
                            t.setX(d.getX() / (d.getZ()));
                            t.setY(d.getY() / (d.getZ()));
                        }
                        // Row-major pixel index; that pixel's bytes start at four times this
                        // value.
                        int offset = x + (y * size.getX());
                        float depth = p.getValueC();
                        // With depths, a fragment passes only when its depth is smaller than the
                        // stored one; a NaN depth also passes, since the test is negated. In id
                        // mode every fragment reaches the shader, and the id rules below decide.
                        if (useIdBuffer || !(depth >= depths[offset])) {
                            int pos = offset * 4;
                            Shader.Output fragment = new Shader.Output();
                            p.copyTo(fragment.clip);
                            n.copyTo(fragment.normal);
                            t.copyTo(fragment.uv);
                            c.copyTo(fragment.tint);
                            Vector4 color = shader.shade(fragment.getOutput()).copy();
                            // Near-transparent fragments write nothing, so they neither update the
                            // depth nor claim the id.
                            if (color.getValueD() < epsilon) {
                                continue;
                            }
                            if (!useIdBuffer) {
                                GeometryUtils.writeColorBytes(color.copy(), pixels, pos);
                                depths[offset] = depth;
                            } else {
                                // The first mesh to reach a pixel writes it unblended and claims
                                // it. Later fragments of the same mesh there are ignored, while
                                // another mesh blends over the pixel and takes its id.
                                short id = ids[offset];
                                if (id == -1) {
                                    GeometryUtils.writeColorBytes(color.copy(), pixels, pos);
                                    ids[offset] = mesh.getId();
                                } else {
                                    if (id != mesh.getId()) {
                                        // Source-over blend onto the stored bytes, scaled to 0..1:
                                        // each channel becomes src × alpha + dst × (1 − alpha),
                                        // and alpha becomes alpha + dstA × (1 − alpha). For
                                        // example, alpha 0.5 with source red 1.0 over stored red
                                        // 0.2 gives 0.6.
                                        float colorR = (pixels[pos] & 0xFF) / 255f;
                                        float colorG = (pixels[pos + 1] & 0xFF) / 255f;
                                        float colorB = (pixels[pos + 2] & 0xFF) / 255f;
                                        float colorA = (pixels[pos + 3] & 0xFF) / 255f;
                                        float alpha = color.getValueD();
                                        color.setValueA((color.getValueA() * alpha) + (colorR * (1 - alpha)));
                                        color.setValueB((color.getValueB() * alpha) + (colorG * (1 - alpha)));
                                        color.setValueC((color.getValueC() * alpha) + (colorB * (1 - alpha)));
                                        color.setValueD(alpha + (colorA * (1 - alpha)));
                                        GeometryUtils.writeColorBytes(color.copy(), pixels, pos);
                                        ids[offset] = mesh.getId();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (Conversions.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final DataLoader getLoader() {
        return loader;
    }

    /**
     * The loader set here is called with this rasterizer at the end of each draw.
     */
    public final void setLoader(DataLoader value) {
        loader = value;
    }
}
