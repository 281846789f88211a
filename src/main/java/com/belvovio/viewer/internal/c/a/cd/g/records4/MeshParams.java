/*
 * Bundles mesh settings on a StyleElement: float vertex and normal arrays, a scale, three byte
 * codes and a run of int sizes and positions. Every setter stores its value as given, and nothing
 * here checks that count, stride, offset, length, index or limit agree with the arrays. Only
 * count, vertices, kind, width and offset can be read back from this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class MeshParams extends StyleElement {
    private int count;
    private float[] vertices;
    private float[] normals;
    private float scale;
    private byte mode;
    private byte style;
    private byte kind;
    private int width;
    private int height;
    private int depth;
    private int stride;
    private int offset;
    private int length;
    private int index;
    private int limit;

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final float[] getVertices() {
        return vertices;
    }

    /**
     * Stores the caller's array itself, so the vertex data stays shared with whoever built it.
     */
    public final void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public final void setNormals(float[] normals) {
        this.normals = normals;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setStyle(byte style) {
        this.style = style;
    }

    public final byte getKind() {
        return kind;
    }

    /**
     * The kind code is a raw byte, so values above 127 read back negative through getKind; (byte)
     * 200 comes back as -56.
     */
    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final void setStride(int stride) {
        this.stride = stride;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }
}
