/*
 * Turns vertex streams into shaded pixels for point lists, line lists and strips, and triangle
 * lists and strips, with positions kept in Color2 values whose red, green, blue and alpha act as
 * x, y, z and w. For each primitive, every vertex first runs through the shader program's vertex
 * stage. The result is then clipped in homogeneous space against six planes by ClipCodes. After
 * that, projectVertex divides it by w and maps it through the rasterizer's transform. Last, it is
 * walked pixel by pixel: points directly, lines with an integer stepping iterator, and triangles
 * by splitting into flat halves and scanning rows. Attributes travel multiplied by 1/w, with 1/w
 * kept in the position's alpha, and are divided back after interpolation. Every pixel goes through
 * plotPixel, which runs the bounds and depth tests on the shared Rasterizer2 before the fragment
 * stage and the write.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;

/**
 * Only static helpers and nested static classes live here; the type parameters on the outer class
 * are not used by any of them, and each method carries its own.
 */
public final class Rasterizer<TVIn, TFIn extends FragmentSource> {

    /**
     * Results come back through the one-element arrays outFragment and outPosition, which the
     * callers then read back from slot 0.
     */
    private static <TFIn extends FragmentSource<TFIn>> void projectVertex(Rasterizer2 rasterizer, TFIn vertex, TFIn[] outFragment, Color2[] outPosition) {
        // w is the reciprocal of the clip-space w stored in alpha; scaling the fragment by it
        // divides every attribute by clip w, so later linear interpolation in screen space can be
        // undone per pixel.
        float w = 1.0f / vertex.getOutputState().alpha;
        outFragment[0] = (TFIn) vertex.scale(w);
        Color2 outPos = outFragment[0].getOutputState().copy();
        // The rasterizer's transform is applied to the already-divided position, and the result
        // lands in the caller's Color2 at outPosition[0].
        Color2.transform(rasterizer.transform.copy(), outPos.copy()).copyTo(outPosition[0]);
        // Alpha is overwritten with 1/w after the transform, so later interpolation of alpha
        // interpolates 1/w, and dividing by it restores the original attribute scale.
        outPosition[0].alpha = w;
    }

    /**
     * Runs the shader program's vertex stage on the vertex at index; each primitive calls it once
     * per vertex it uses, so a vertex shared by two strip primitives is processed twice.
     */
    private static <TFIn extends FragmentSource<TFIn>, TVIn> TFIn fetchVertex(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices, int index) {
        return shaderProgram.processVertex(vertices.vertexAt(index));
    }

    /**
     * Bounds are tested before depth, and && short-circuits, so depthTest is never asked about a
     * pixel outside the target; the fragment stage also runs only for pixels that pass both tests.
     */
    private static <TVIn, TFIn extends FragmentSource<TFIn>> void plotPixel(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, int pixelX, int pixelY, float depth, FragmentSource fragment) {
        if (rasterizer.inBounds(pixelX, pixelY) && rasterizer.depthTest(pixelX, pixelY, depth)) {
            rasterizer.putPixel(pixelX, pixelY, ((ShaderProgram) shaderProgram).processFragment(fragment).copy().copy());
        }
    }

    public static class PointRasterizer {
        public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawPoints(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices) {
            for (int i = 0; i < vertices.size(); i++) {
                drawPointAt(rasterizer, shaderProgram, vertices, i);
            }
        }

        /**
         * A point survives only if its clip position is inside all six planes; otherwise it is
         * dropped whole, because a point cannot be partly clipped.
         */
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawPointAt(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices, int index) {
            TFIn[] vert = null;
            Color2 pt = new Color2();
            FragmentSource fragment = fetchVertex(rasterizer, shaderProgram, vertices, index);
            // Tests the plane bits 1, 2, 4, 8, 16 and 32 in turn, returning at the first plane the
            // point lies outside.
            for (int i = 0; i < 6; i++) {
                if (ClipCodes.isOutside(rasterizer, 1 << i, fragment.getOutputState().copy())) {
                    return;
                }
            }
            FragmentSource[] outFragment = new FragmentSource[1];
            Color2[] outColor = new Color2[]{pt};
            // After projection pt holds the screen position with 1/w in alpha, and fragment holds
            // the attributes divided by clip w.
            projectVertex(rasterizer, fragment, outFragment, outColor);
            fragment = outFragment[0];
            outColor[0].copyTo(pt);
            // Multiplying by 1/pt.alpha, which is clip w, undoes the division made in
            // projectVertex, so a point's attributes reach the fragment stage at their original
            // scale.
            fragment = (FragmentSource) fragment.scale(1.0f / pt.alpha);
            // Screen x and y come from red and green through TypeHelper.toInt, and depth from
            // blue.
            plotPixel(rasterizer, shaderProgram, TypeHelper.toInt(pt.red), TypeHelper.toInt(pt.green), pt.blue, fragment);
        }
    }

    /**
     * Holds the list and strip entry points, the shared clip-then-scan pipeline they feed, and the
     * per-triangle state used while scanning.
     */
    public static class TriangleRasterizer {
        public static class TriangleList {
            private static <TVSIn> void checkListVertices(VertexSource<TVSIn> vertices) {
                // A count that is not a multiple of three, such as 7, is rejected before anything
                // is drawn; an empty source passes and draws nothing.
                if ((vertices.size() % 3) != 0) {
                    throw new ArgumentException2(Strings.format("triangle list topology cannot be used to render {0} vertices. It has to be able to be divided by 3", new Object[]{Integer.valueOf(vertices.size())}));
                }
            }

            public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawTriangleList(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices) {
                checkListVertices(vertices);
                // Each group of three consecutive vertices, i, i+1 and i+2, forms one independent
                // triangle.
                for (int i = 0; i < vertices.size(); i += 3) {
                    drawTriangleAt(rasterizer, shaderProgram, vertices, i, i + 1, i + 2);
                }
            }
        }

        public static class TriangleStrip {
            private static <TVSIn> void checkStripVertices(VertexSource<TVSIn> vertices) {
                // Fewer than three vertices throws; with n vertices the loop below draws n - 2
                // triangles.
                if (vertices.size() < 3) {
                    throw new ArgumentException2("triangle strip topology cannot be used to render less than 3 vertices");
                }
            }

            public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawTriangleStrip(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices) {
                checkStripVertices(vertices);
                // Each triangle uses the window of three consecutive vertices starting at i, so
                // neighbouring triangles share two vertices.
                for (int i = 0; i < vertices.size() - 2; i++) {
                    drawTriangleAt(rasterizer, shaderProgram, vertices, i, i + 1, i + 2);
                }
            }
        }

        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawTriangleAt(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices, int index0, int index1, int index2) {
            FragmentSource[] verts = new FragmentSource[]{fetchVertex(rasterizer, shaderProgram, vertices, index0), fetchVertex(rasterizer, shaderProgram, vertices, index1), fetchVertex(rasterizer, shaderProgram, vertices, index2)};
            // Clipping starts at plane index 5, bit 32, and counts down to 0; each vertex is
            // wrapped in its own one-element array so clipTriangle can replace it in place.
            drawClippedTriangle(rasterizer, shaderProgram, new FragmentSource[]{verts[0]}, new FragmentSource[]{verts[1]}, new FragmentSource[]{verts[2]}, 5);
        }

        // Clips the triangle against the frustum planes from frustrumPlane down to 0, then draws the remaining pieces.
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawClippedTriangle(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, FragmentSource[] v0, FragmentSource[] v1, FragmentSource[] v2, int frustrumPlane) {
            // Below plane 0 every plane has been handled, so what remains is inside the whole
            // volume and is projected and scanned. Each level can at most double the pieces, so
            // one input triangle yields at most 2^6 = 64 drawn triangles.
            if (frustrumPlane < 0) {
                drawTriangle(rasterizer, shaderProgram, v0, v1, v2);
                return;
            }
            FragmentSource[] temp = new FragmentSource[]{null};
            // clipTriangle may replace v0, v1 or v2 in place and may put a new vertex in temp[0],
            // so the arrays are read only after this call.
            int clipResult = ClipCodes.clipTriangle(rasterizer, 1 << frustrumPlane, v0, v1, v2, temp);
            FragmentSource t = temp[0];
            // A result of 0 means all three vertices are outside this plane; nothing is drawn and
            // the recursion stops here.
            if (clipResult != 0) {
                // All vertices inside, or a single inside vertex whose neighbours were pulled onto
                // the plane: the possibly changed triangle continues to the next plane.
                if (clipResult == 3) {
                    drawClippedTriangle(rasterizer, shaderProgram, v0, v1, v2, frustrumPlane - 1);
                    return;
                }
                // The first half of a quad is passed through fresh arrays, because its recursive
                // clipping may overwrite them; v0, v1 and v2 must keep this level's vertices for
                // the second half.
                FragmentSource[] tmp0 = new FragmentSource[]{v0[0]};
                FragmentSource[] tmp1 = new FragmentSource[]{v1[0]};
                FragmentSource[] tmp2 = new FragmentSource[]{v2[0]};
                drawClippedTriangle(rasterizer, shaderProgram, tmp0, tmp1, tmp2, frustrumPlane - 1);
                // For code 4 the second half is (v0, v2, extra), which together with (v0, v1, v2)
                // covers the quad built by clipTriangle.
                if (clipResult == 4) {
                    temp[0] = t;
                    drawClippedTriangle(rasterizer, shaderProgram, v0, v2, temp, frustrumPlane - 1);
                    t = temp[0];
                    return;
                }
                Logger2.checkMessage(clipResult == -4, "Reverse triangle should come with code -4.");
                temp[0] = t;
                // For code -4 the second half is (v1, extra, v2), matching the case where v1 was
                // the vertex outside the plane.
                drawClippedTriangle(rasterizer, shaderProgram, v1, temp, v2, frustrumPlane - 1);
                t = temp[0];
            }
        }

        /**
         * Each vertex is projected into a fresh TriangleState, which then carries the three screen
         * positions and the three w-divided attribute sets used by the scanning steps.
         */
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawTriangle(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, FragmentSource[] v0, FragmentSource[] v1, FragmentSource[] v2) {
            TriangleState state = new TriangleState();
            FragmentSource[] outFragment = new FragmentSource[]{state.attrA};
            Color2[] outPosition = new Color2[]{state.posA};
            projectVertex(rasterizer, v0[0], outFragment, outPosition);
            state.attrA = outFragment[0];
            outPosition[0].copyTo(state.posA);
            outFragment = new FragmentSource[]{state.attrB};
            outPosition = new Color2[]{state.posB};
            projectVertex(rasterizer, v1[0], outFragment, outPosition);
            state.attrB = outFragment[0];
            outPosition[0].copyTo(state.posB);
            outFragment = new FragmentSource[]{state.attrC};
            outPosition = new Color2[]{state.posC};
            projectVertex(rasterizer, v2[0], outFragment, outPosition);
            state.attrC = outFragment[0];
            outPosition[0].copyTo(state.posC);
            // Scanning goes ahead only when isFrontFacing returns false for the projected
            // positions; otherwise the triangle is skipped.
            if (!rasterizer.isFrontFacing(state.posA.copy(), state.posB.copy(), state.posC.copy())) {
                TriangleState[] tris = new TriangleState[]{state};
                drawSortedTriangle(rasterizer, shaderProgram, tris);
                TriangleState state2 = tris[0];
            }
        }

        // Sorts the vertices by y and splits the triangle into flat-top and flat-bottom halves.
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawSortedTriangle(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, TriangleState[] state) {
            // Only these local copies are reordered; posA, posB and posC in the state keep their
            // order, because barycentric weights are later computed against them and must line up
            // with attrA, attrB and attrC.
            Color2 v0 = state[0].posA.copy();
            Color2 v1 = state[0].posB.copy();
            Color2 v2 = state[0].posC.copy();
            // Three compare-and-swap steps sort by green, that is y, ascending. With y values 5, 2
            // and 8, the first swap gives 2, 5, 8 and the next two change nothing.
            if (v1.green < v0.green) {
                Color2 temp = v1.copy();
                v1 = v0.copy();
                v0 = temp.copy();
            }
            if (v2.green < v1.green) {
                Color2 temp2 = v2.copy();
                v2 = v1.copy();
                v1 = temp2.copy();
            }
            if (v1.green < v0.green) {
                Color2 temp3 = v1.copy();
                v1 = v0.copy();
                v0 = temp3.copy();
            }
            // A y difference under 1e-4 counts as a shared row. The two top vertices are put in x
            // order so that the left edge starts at v0 and the right edge at v1.
            if (MathOps.abs(v0.green - v1.green) < 1.0E-4f) {
                if (v1.red < v0.red) {
                    Color2 temp4 = v1.copy();
                    v1 = v0.copy();
                    v0 = temp4.copy();
                }
                // Top-flat case: v0 and v1 share the smaller y, and v2 is the apex below them.
                drawTopFlatTriangle(rasterizer, shaderProgram, state, v0.copy(), v1.copy(), v2.copy());
            } else if (MathOps.abs(v1.green - v2.green) < 1.0E-4f) {
                if (v2.red < v1.red) {
                    Color2 temp5 = v2.copy();
                    v2 = v1.copy();
                    v1 = temp5.copy();
                }
                // Bottom-flat case: v1 and v2 share the larger y in x order, and v0 is the apex
                // above them.
                drawBottomFlatTriangle(rasterizer, shaderProgram, state, v1.copy(), v2.copy(), v0.copy());
            } else {
                // alphaSplit is the fraction along the long edge v0 to v2 at the height of v1.
                // With y values 0, 3 and 12 it is 3/12 = 0.25, so vi sits on that edge level with
                // v1.
                float alphaSplit = (v1.green - v0.green) / (v2.green - v0.green);
                Color2 vi = v0.lerp(v2.copy(), alphaSplit).copy();
                // Whichever of v1 and vi has the smaller x goes first as the left edge start, so
                // both halves scan left to right.
                if (v1.red < vi.red) {
                    drawBottomFlatTriangle(rasterizer, shaderProgram, state, v1.copy(), vi.copy(), v0.copy());
                    drawTopFlatTriangle(rasterizer, shaderProgram, state, v1.copy(), vi.copy(), v2.copy());
                } else {
                    drawBottomFlatTriangle(rasterizer, shaderProgram, state, vi.copy(), v1.copy(), v0.copy());
                    drawTopFlatTriangle(rasterizer, shaderProgram, state, vi.copy(), v1.copy(), v2.copy());
                }
            }
        }

        /**
         * dv0 and dv1 are the per-unit-y steps along the left and right edges from the flat pair
         * down to the apex; their green component is therefore exactly 1.
         */
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawTopFlatTriangle(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, TriangleState[] state, Color2 v0, Color2 v1, Color2 v2) {
            float deltaY = v2.green - v0.green;
            Color2 dv0 = Color2.divide(Color2.subtract(v2, v0), deltaY).copy();
            Color2 dv1 = Color2.divide(Color2.subtract(v2, v1), deltaY).copy();
            scanSpan(rasterizer, shaderProgram, state, v0.copy(), v1.copy(), dv0.copy(), dv1.copy(), deltaY);
        }

        /**
         * Here both edges start at the apex v2 and open toward the flat pair, which is why v2 is
         * passed as both starting points to scanSpan.
         */
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawBottomFlatTriangle(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, TriangleState[] state, Color2 v0, Color2 v1, Color2 v2) {
            float deltaY = v0.green - v2.green;
            Color2 dv0 = Color2.divide(Color2.subtract(v0, v2), deltaY).copy();
            Color2 dv1 = Color2.divide(Color2.subtract(v1, v2), deltaY).copy();
            scanSpan(rasterizer, shaderProgram, state, v2.copy(), v2.copy(), dv0.copy(), dv1.copy(), deltaY);
        }

        /**
         * Walks the rows from the start of the two edges for deltaY units of y and fills each
         * row's span between the left and right edge. It interpolates all four components along
         * the way.
         */
        private static <TVIn, TFIn extends FragmentSource<TFIn>> void scanSpan(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, TriangleState[] state, Color2 v0, Color2 v1, Color2 dv0, Color2 dv1, float deltaY) {
            // Rows are chosen by rounding the start and end y half to even, and the loop excludes
            // yEnd. A shared edge row is then filled by only one of the two touching halves.
            int yStart = TypeHelper.toInt(MathOps.roundHalfEven(v0.green));
            int yEnd = TypeHelper.toInt(MathOps.roundHalfEven(v0.green + deltaY));
            // Moves each edge start to the centre of the first row. With green 2.3 and yStart 2,
            // the step factor is 0.5 + 2 - 2.3 = 0.2, which brings y to 2.5. This works because
            // dv0.green is 1.
            Color2.add(v0, Color2.multiply(dv0, 0.5f + (((float) yStart) - v0.green))).copyTo(v0);
            Color2.add(v1, Color2.multiply(dv1, 0.5f + (((float) yStart) - v1.green))).copyTo(v1);
            for (int y = yStart; y < yEnd; y++) {
                // Each row's edge points are taken from the row-centre start plus a whole multiple
                // of the edge step, so rounding errors do not build up from row to row.
                Color2 stepV0 = Color2.add(v0, Color2.multiply(dv0, y - yStart)).copy();
                Color2 stepV1 = Color2.add(v1, Color2.multiply(dv1, y - yStart)).copy();
                // The span covers pixels from the rounded left x up to, but not including, the
                // rounded right x.
                int xStart = TypeHelper.toInt(MathOps.roundHalfEven(stepV0.red));
                int xEnd = TypeHelper.toInt(MathOps.roundHalfEven(stepV1.red));
                float deltaX = stepV1.red - stepV0.red;
                // spdv is the change of every component per unit of x along this row. spv moves by
                // one such step per pixel, so its blue gives depth and its alpha gives 1/w.
                Color2 spdv = Color2.divide(Color2.subtract(stepV1, stepV0), deltaX).copy();
                Color2 spv = stepV0.copy();
                for (int x = xStart; x < xEnd; x++) {
                    float z = spv.blue;
                    // Weights are found against the triangle's three projected positions in the
                    // state, not the sorted copies, so they match attrA, attrB and attrC in order.
                    Vector3 barycentric = computeBarycentric(state[0].posA.toVector().copy(), state[0].posB.toVector().copy(), state[0].posC.toVector().copy(), spv.toVector().copy()).copy();
                    FragmentSource interpolatedAttr = (FragmentSource) state[0].attrA.interpolate(state[0].attrB, state[0].attrC, barycentric.copy());
                    // The interpolated attributes were divided by clip w. Dividing by spv.alpha,
                    // the interpolated 1/w, gives perspective-correct values before the fragment
                    // stage.
                    FragmentSource scaledAttr = (FragmentSource) interpolatedAttr.scale(1.0f / spv.alpha);
                    plotPixel(rasterizer, shaderProgram, x, y, z, scaledAttr);
                    Color2.add(spv, spdv).copyTo(spv);
                }
            }
        }

        /**
         * Returns (u, v, w) weights for v0, v1 and v2 from dot products of the edge vectors, with
         * u = 1 - v - w. If p equals v1, then d20 = d00 and d21 = d01, which gives v = 1, w = 0
         * and u = 0.
         */
        private static Vector3 computeBarycentric(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 p) {
            Vector3 f0 = Vector3.subtract(v1, v0).copy();
            Vector3 f1 = Vector3.subtract(v2, v0).copy();
            Vector3 f2 = Vector3.subtract(p, v0).copy();
            float d00 = Vector3.dot(f0.copy(), f0.copy());
            float d01 = Vector3.dot(f0.copy(), f1.copy());
            float d11 = Vector3.dot(f1.copy(), f1.copy());
            float d20 = Vector3.dot(f2.copy(), f0.copy());
            float d21 = Vector3.dot(f2.copy(), f1.copy());
            // The determinant d00*d11 - d01*d01 is zero when the three corners are collinear; the
            // reciprocal then is infinite and the weights come out infinite or NaN.
            float denom = 1.0f / ((d00 * d11) - (d01 * d01));
            float v = ((d11 * d20) - (d01 * d21)) * denom;
            float w = ((d00 * d21) - (d01 * d20)) * denom;
            float u = (1.0f - v) - w;
            return new Vector3(u, v, w);
        }

        /**
         * Per-triangle data for scanning: the projected screen positions with 1/w in alpha, and
         * the attribute sets already divided by clip w.
         */
        private static class TriangleState extends TypedBase implements Cloneable {
            public Color2 posA;
            public Color2 posB;
            public Color2 posC;
            public FragmentSource attrA;
            public FragmentSource attrB;
            public FragmentSource attrC;

            public TriangleState() {
                this.posA = new Color2();
                this.posB = new Color2();
                this.posC = new Color2();
            }

            /**
             * Attribute references are assigned directly, so source and target share them.
             * Positions go through Color2.copyTo into the target's own position objects made by
             * the constructor.
             */
            public void copyTo(TriangleState target) {
                target.attrA = this.attrA;
                target.attrB = this.attrB;
                target.attrC = this.attrC;
                this.posA.copyTo(target.posA);
                this.posB.copyTo(target.posB);
                this.posC.copyTo(target.posC);
            }

            public TriangleState copy() {
                TriangleState result = new TriangleState();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            /**
             * Compares all six fields pairwise through DelegateUtils.areEqual; equals below calls
             * this only after the identity and type checks.
             */
            private boolean equalsState(TriangleState other) {
                return DelegateUtils.areEqual(other.attrA, this.attrA) && DelegateUtils.areEqual(other.attrB, this.attrB) && DelegateUtils.areEqual(other.attrC, this.attrC) && DelegateUtils.areEqual(other.posA, this.posA) && DelegateUtils.areEqual(other.posB, this.posB) && DelegateUtils.areEqual(other.posC, this.posC);
            }

            @Override
            public boolean equals(Object rhs) {
                if (this == rhs) {
                    return true;
                }
                if (!(rhs instanceof TriangleState)) {
                    return false;
                }
                return equalsState((TriangleState) rhs);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object target) {
                copyTo((TriangleState) target);
            }
        }
    }

    /**
     * Holds the line list and strip entry points and the shared clip, project and step pipeline in
     * drawLineAt.
     */
    public static class LineRasterizer {
        public static class LineList {
            private static <TVSIn> void checkLineListVertices(VertexSource<TVSIn> vertices) {
                // An odd count, such as 5, is rejected; an empty source passes and draws no lines.
                if ((vertices.size() % 2) != 0) {
                    throw new ArgumentException2("line list topology cannot be used to render odd count of vertices");
                }
            }

            public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawLineList(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices) {
                checkLineListVertices(vertices);
                // Vertices pair up as 0-1, 2-3 and so on, each pair forming one separate segment.
                for (int i = 0; i < vertices.size(); i += 2) {
                    drawLineAt(rasterizer, shaderProgram, vertices, i, i + 1);
                }
            }
        }

        public static class LineStrip {
            private static <TVSIn> void checkLineStripVertices(VertexSource<TVSIn> vertices) {
                if (vertices.size() < 2) {
                    throw new ArgumentException2("line strip topology cannot be used to render less than 2 vertices");
                }
            }

            public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawLineStrip(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices) {
                checkLineStripVertices(vertices);
                // With n vertices the strip draws n - 1 segments, each joining vertex i to vertex
                // i+1.
                for (int i = 0; i < vertices.size() - 1; i++) {
                    drawLineAt(rasterizer, shaderProgram, vertices, i, i + 1);
                }
            }
        }

        private static <TVIn, TFIn extends FragmentSource<TFIn>> void drawLineAt(Rasterizer2 rasterizer, ShaderProgram<TVIn, TFIn> shaderProgram, VertexSource<TVIn> vertices, int index0, int index1) {
            FragmentSource v0 = fetchVertex(rasterizer, shaderProgram, vertices, index0);
            FragmentSource v1 = fetchVertex(rasterizer, shaderProgram, vertices, index1);
            // The segment is clipped against the plane bits 1 through 32 in order. Each pass may
            // move one endpoint onto the plane, and the moved endpoint is read back before the
            // next plane is tested.
            for (int i = 0; i < 6; i++) {
                FragmentSource[] verts = new FragmentSource[]{v0};
                FragmentSource[] verts2 = new FragmentSource[]{v1};
                boolean lineCulled = !ClipCodes.clipLineSegment(rasterizer, 1 << i, verts, verts2);
                v0 = verts[0];
                v1 = verts2[0];
                if (lineCulled) {
                    return;
                }
            }
            FragmentSource proj0 = null;
            FragmentSource proj1 = null;
            Color2 pt0 = new Color2();
            Color2 pt1 = new Color2();
            FragmentSource[] outFragment = new FragmentSource[]{proj0};
            Color2[] outColor = new Color2[]{pt0};
            // Both endpoints are projected before stepping, so pt0 and pt1 are screen positions
            // with 1/w in alpha, and proj0 and proj1 are attributes divided by clip w.
            projectVertex(rasterizer, v0, outFragment, outColor);
            proj0 = outFragment[0];
            outColor[0].copyTo(pt0);
            FragmentSource[] outFragment2 = new FragmentSource[]{proj1};
            Color2[] outColor2 = new Color2[]{pt1};
            projectVertex(rasterizer, v1, outFragment2, outColor2);
            proj1 = outFragment2[0];
            outColor2[0].copyTo(pt1);
            // The stepper fixes the pixel count from the integer endpoints, and its iterator walks
            // exactly that many pixels.
            LineStepper stepper = new LineStepper(pt0.copy(), pt1.copy());
            LineStepper.LineIterator iterator = stepper.createIterator();
            // Samples sit at the centres of stepCount equal parts of the segment. For 6 steps,
            // distance runs 1/12, 3/12 up to 11/12.
            float stepDistance = 1.0f / ((float) stepper.stepCount);
            float distance = stepDistance * 0.5f;
            while (true) {
                PixelCoord currentPixel = iterator.currentPixel();
                // Position and attributes are interpolated by the same distance, so depth, 1/w and
                // attributes stay in step with the pixel being plotted.
                Color2 position = pt0.lerp(pt1.copy(), distance).copy();
                FragmentSource fragment = (FragmentSource) proj0.lerp(proj1, distance);
                // Dividing by the interpolated 1/w in alpha gives perspective-correct attributes,
                // as in the triangle scan.
                FragmentSource interpolatedFragment = (FragmentSource) fragment.scale(1.0f / position.alpha);
                plotPixel(rasterizer, shaderProgram, currentPixel.pixelX, currentPixel.pixelY, position.blue, interpolatedFragment);
                distance += stepDistance;
                // The loop plots first and then advances, so the first pixel is always drawn. A
                // zero-length line, where advance at once returns false, plots exactly one pixel.
                if (!iterator.advance()) {
                    return;
                }
            }
        }

        /**
         * Records a segment's screen endpoints and its pixel count, and hands out a fresh iterator
         * over that segment.
         */
        private static class LineStepper extends TypedBase implements Cloneable {
            private Color2 start = new Color2();
            private Color2 end = new Color2();
            public int stepCount = 0;

            public LineStepper() {
                this.stepCount = 0;
            }

            /**
             * stepCount is the larger of the two integer deltas plus one. For endpoints (0,0) and
             * (5,2), dx is 5 and dy is 2, so it is 6.
             */
            public LineStepper(Color2 start, Color2 end) {
                start.copyTo(this.start);
                end.copyTo(this.end);
                int x0 = TypeHelper.toInt(start.red);
                int y0 = TypeHelper.toInt(start.green);
                int x1 = TypeHelper.toInt(end.red);
                int y1 = TypeHelper.toInt(end.green);
                int dx = MathOps.abs(x1 - x0);
                int dy = MathOps.abs(y1 - y0);
                // After the swap dx holds the larger delta, the axis along which one pixel is
                // placed per step.
                if (dx < dy) {
                    int[] dxRef = new int[]{dx};
                    int[] dyRef = new int[]{dy};
                    swapInts(dxRef, dyRef);
                    dx = dxRef[0];
                    dy = dyRef[0];
                }
                this.stepCount = dx + 1;
            }

            public final LineIterator createIterator() {
                return new LineIterator(this.start.copy(), this.end.copy());
            }

            /**
             * Swaps the contents of two one-element arrays, which lets the two ints change places
             * through the arrays.
             */
            private static void swapInts(int[] int1, int[] int2) {
                int temp = int1[0];
                int1[0] = int2[0];
                int2[0] = temp;
            }

            public void copyTo(LineStepper target) {
                this.start.copyTo(target.start);
                this.end.copyTo(target.end);
                target.stepCount = this.stepCount;
            }

            public LineStepper copy() {
                LineStepper result = new LineStepper();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean equalsState(LineStepper other) {
                return DelegateUtils.areEqual(other.start, this.start) && DelegateUtils.areEqual(other.end, this.end) && other.stepCount == this.stepCount;
            }

            @Override
            public boolean equals(Object rhs) {
                if (this == rhs) {
                    return true;
                }
                if (!(rhs instanceof LineStepper)) {
                    return false;
                }
                return equalsState((LineStepper) rhs);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object target) {
                copyTo((LineStepper) target);
            }

            // Bresenham-style walk over the pixels between two points.
            public static class LineIterator extends TypedBase implements Cloneable {
                /**
                 * signX and signY give the diagonal step, while signErr and signMinor give the
                 * step along the major axis only. errorAcc decides between the two moves, and
                 * counter limits the walk to majorDelta moves.
                 */
                private int signX;
                private int signY;
                private int signErr;
                private int signMinor;
                private int majorDelta;
                private int minorDelta;
                private int errorAcc;
                private int counter;
                private int pixelX;
                private int pixelY;

                LineIterator(Color2 start, Color2 end) {
                    int x0 = TypeHelper.toInt(start.red);
                    int y0 = TypeHelper.toInt(start.green);
                    int x1 = TypeHelper.toInt(end.red);
                    int y1 = TypeHelper.toInt(end.green);
                    int dx = x1 - x0;
                    int dy = y1 - y0;
                    this.signX = 0;
                    this.signY = 0;
                    this.signErr = 0;
                    this.signMinor = 0;
                    // signX and signY are each -1, 0 or 1, the direction of travel on each axis.
                    if (dx < 0) {
                        this.signX = -1;
                    } else if (dx > 0) {
                        this.signX = 1;
                    }
                    if (dy < 0) {
                        this.signY = -1;
                    } else if (dy > 0) {
                        this.signY = 1;
                    }
                    // signErr starts as the x direction for an x-major line; the y-major branch
                    // below clears it and sets signMinor to the y direction instead.
                    if (dx < 0) {
                        this.signErr = -1;
                    } else if (dx > 0) {
                        this.signErr = 1;
                    }
                    this.majorDelta = MathOps.abs(dx);
                    this.minorDelta = MathOps.abs(dy);
                    // When y changes more than x, the deltas are swapped, so majorDelta is always
                    // the larger one and the straight step moves along y.
                    if (this.majorDelta < this.minorDelta) {
                        int[] majorDeltaRef = new int[]{this.majorDelta};
                        int[] minorDeltaRef = new int[]{this.minorDelta};
                        LineStepper.swapInts(majorDeltaRef, minorDeltaRef);
                        this.majorDelta = majorDeltaRef[0];
                        this.minorDelta = minorDeltaRef[0];
                        if (dy < 0) {
                            this.signMinor = -1;
                        } else if (dy > 0) {
                            this.signMinor = 1;
                        }
                        this.signErr = 0;
                    }
                    // Starting the error at half the major delta centres the diagonal steps along
                    // the line rather than bunching them at one end.
                    this.errorAcc = this.majorDelta >> 1;
                    // counter starts at 0, so the first advance brings it to 1.
                    this.counter = 0;
                    this.pixelX = x0;
                    this.pixelY = y0;
                }

                public LineIterator() {
                }

                /**
                 * Moves to the next pixel and reports whether it is still on the segment. For
                 * (0,0) to (5,2), the error starts at 2, and the pixels visited are (1,0), (2,1),
                 * (3,1), (4,2) and (5,2).
                 */
                public final boolean advance() {
                    this.errorAcc += this.minorDelta;
                    // While the accumulated minor delta stays below the major delta, only the
                    // major coordinate moves.
                    if (this.errorAcc < this.majorDelta) {
                        this.pixelX += this.signErr;
                        this.pixelY += this.signMinor;
                    } else {
                        // Once the error reaches the major delta, one major delta is taken off and
                        // both coordinates move, which gives a diagonal step.
                        this.errorAcc -= this.majorDelta;
                        this.pixelX += this.signX;
                        this.pixelY += this.signY;
                    }
                    this.counter++;
                    // Returns true for moves 1 to majorDelta and false after that. Together with
                    // the start pixel this yields majorDelta + 1 pixels, matching stepCount.
                    return this.counter <= this.majorDelta;
                }

                /**
                 * Returns a new PixelCoord each call, so callers may keep it without seeing later
                 * moves.
                 */
                public final PixelCoord currentPixel() {
                    return new PixelCoord(this.pixelX, this.pixelY);
                }

                public void copyTo(LineIterator target) {
                    target.signX = this.signX;
                    target.signY = this.signY;
                    target.signErr = this.signErr;
                    target.signMinor = this.signMinor;
                    target.majorDelta = this.majorDelta;
                    target.minorDelta = this.minorDelta;
                    target.errorAcc = this.errorAcc;
                    target.counter = this.counter;
                    target.pixelX = this.pixelX;
                    target.pixelY = this.pixelY;
                }

                public LineIterator copy() {
                    LineIterator result = new LineIterator();
                    copyTo(result);
                    return result;
                }

                @Override
                public Object clone() {
                    return copy();
                }

                private boolean equalsState(LineIterator other) {
                    return other.signX == this.signX && other.signY == this.signY && other.signErr == this.signErr && other.signMinor == this.signMinor && other.majorDelta == this.majorDelta && other.minorDelta == this.minorDelta && other.errorAcc == this.errorAcc && other.counter == this.counter && other.pixelX == this.pixelX && other.pixelY == this.pixelY;
                }

                @Override
                public boolean equals(Object rhs) {
                    if (this == rhs) {
                        return true;
                    }
                    if (!(rhs instanceof LineIterator)) {
                        return false;
                    }
                    return equalsState((LineIterator) rhs);
                }

                @Override
                public int hashCode() {
                    return super.hashCode();
                }

                @Override
                public Object Clone() {
                    return copy();
                }

                @Override
                public void CloneTo(Object target) {
                    copyTo((LineIterator) target);
                }
            }
        }
    }

    /**
     * An integer pixel position, as returned by the line iterator for each plotted pixel.
     */
    private static class PixelCoord extends TypedBase implements Cloneable {
        public int pixelX;
        public int pixelY;

        public PixelCoord() {
        }

        public PixelCoord(int x, int y) {
            this.pixelX = x;
            this.pixelY = y;
        }

        public void copyTo(PixelCoord target) {
            target.pixelX = this.pixelX;
            target.pixelY = this.pixelY;
        }

        public PixelCoord copy() {
            PixelCoord result = new PixelCoord();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsState(PixelCoord other) {
            return other.pixelX == this.pixelX && other.pixelY == this.pixelY;
        }

        @Override
        public boolean equals(Object rhs) {
            if (this == rhs) {
                return true;
            }
            if (!(rhs instanceof PixelCoord)) {
                return false;
            }
            return equalsState((PixelCoord) rhs);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PixelCoord) target);
        }
    }

    // Plane bits: 1 and 2 test x, 4 and 8 test y, 16 and 32 test z against w.
    private static class ClipCodes {
        /**
         * Each plane value must be a single bit or 0. Any other value, such as 3, falls through to
         * the throw, so callers test planes one at a time.
         */
        public static <TVIn, TFIn> boolean isOutside(Rasterizer2 rasterizer, int plane, Color2 position) {
            switch (plane) {
                case 0: {
                    return false;
                }
                case 1: {
                    return position.red < (-position.alpha);
                }
                case 2: {
                    return position.red > position.alpha;
                }
                case 4: {
                    return position.green < (-position.alpha);
                }
                case 8: {
                    return position.green > position.alpha;
                }
                case 16: {
                    // With rasterizer.enabled set, the near plane is z < 0 rather than z < -w, so
                    // the depth range accepted is 0 to w instead of -w to w.
                    if (rasterizer.enabled) {
                        return position.blue < 0.0f;
                    }
                    return position.blue < (-position.alpha);
                }
                case 32: {
                    return position.blue > position.alpha;
                }
            }
            throw new NotImplementedException2();
        }

        /**
         * Returns the fraction t from from to to where the interpolated position meets the plane.
         * For plane 2 with from x 0.5, w 1 and to x 3, w 1, t = -0.5 / -2.5 = 0.2, which lands on
         * x = 1 = w.
         */
        private static <TVIn, TFIn> float clipRatio(Rasterizer2 rasterizer, int plane, Color2 from, Color2 to) {
            switch (plane) {
                case 0: {
                    return Float.NaN;
                }
                case 1: {
                    // Solving from.x + t(to.x - from.x) = -(from.w + t(to.w - from.w)) gives this
                    // form. Because callers pass one inside and one outside point, the signed
                    // distances differ in sign and the denominator is nonzero.
                    return (from.red + from.alpha) / (((from.red - to.red) + from.alpha) - to.alpha);
                }
                case 2: {
                    return (from.red - from.alpha) / (((from.red - to.red) - from.alpha) + to.alpha);
                }
                case 4: {
                    return (from.green + from.alpha) / (((from.green - to.green) + from.alpha) - to.alpha);
                }
                case 8: {
                    return (from.green - from.alpha) / (((from.green - to.green) - from.alpha) + to.alpha);
                }
                case 16: {
                    if (rasterizer.enabled) {
                        // Under the 0-to-w depth range, the near plane is z = 0, so t depends only
                        // on the z values.
                        return from.blue / (from.blue - to.blue);
                    }
                    return (from.blue + from.alpha) / (((from.blue - to.blue) + from.alpha) - to.alpha);
                }
                case 32: {
                    return (from.blue - from.alpha) / (((from.blue - to.blue) - from.alpha) + to.alpha);
                }
            }
            throw new NotImplementedException2();
        }

        // Returns false when the whole segment lies outside the plane.
        public static <TVIn, TFIn extends FragmentSource> boolean clipLineSegment(Rasterizer2 rasterizer, int plane, TFIn[] start, TFIn[] end) {
            // One inside and one outside endpoint means the segment crosses the plane. The outside
            // endpoint is replaced by the crossing point, and t is always measured from start
            // toward end.
            boolean inside0 = !isOutside(rasterizer, plane, start[0].getOutputState().copy());
            boolean inside1 = isOutside(rasterizer, plane, end[0].getOutputState().copy()) ? false : true;
            if (inside0 && inside1) {
                return true;
            }
            if ((inside0) || (inside1)) {
                if (inside0) {
                    end[0] = (TFIn) start[0].lerp(end[0], clipRatio(rasterizer, plane, start[0].getOutputState().copy(), end[0].getOutputState().copy()));
                } else {
                    // Here start is outside, so start is moved to the crossing while end stays as
                    // it is.
                    start[0] = (TFIn) start[0].lerp(end[0], clipRatio(rasterizer, plane, start[0].getOutputState().copy(), end[0].getOutputState().copy()));
                }
                return true;
            }
            // Both endpoints lie beyond the same plane, so no part of the segment can be inside
            // it.
            return false;
        }

        // Returns 0 when the triangle is clipped away, 3 when one triangle remains,
        // and 4 or -4 when a quad remains whose extra vertex is stored in extra[0].
        public static <TVIn, TFIn extends FragmentSource> int clipTriangle(Rasterizer2 rasterizer, int plane, TFIn[] v0, TFIn[] v1, TFIn[] v2, TFIn[] extra) {
            // Each vertex is tested against the one plane given, and the count of inside vertices
            // chooses among four outcomes.
            boolean inside0 = !isOutside(rasterizer, plane, v0[0].getOutputState().copy());
            boolean inside1 = !isOutside(rasterizer, plane, v1[0].getOutputState().copy());
            boolean inside2 = !isOutside(rasterizer, plane, v2[0].getOutputState().copy());
            int visible = 0;
            if (inside0) {
                visible = visible + 1;
            }
            if (inside1) {
                visible = visible + 1;
            }
            if (inside2) {
                visible = visible + 1;
            }
            if (visible == 3) {
                extra[0] = null;
                return 3;
            }
            if (visible == 0) {
                extra[0] = null;
                return 0;
            }
            if (visible == 1) {
                // With one vertex inside, the two outside vertices are moved along their edges
                // from the inside vertex onto the plane. Slot order is kept, so winding does not
                // change and the result is still one triangle.
                if (inside0) {
                    v1[0] = (TFIn) v0[0].lerp(v1[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v1[0].getOutputState().copy()));
                    v2[0] = (TFIn) v0[0].lerp(v2[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                    extra[0] = null;
                    return 3;
                }
                if (inside1) {
                    v0[0] = (TFIn) v1[0].lerp(v0[0], clipRatio(rasterizer, plane, v1[0].getOutputState().copy(), v0[0].getOutputState().copy()));
                    v2[0] = (TFIn) v1[0].lerp(v2[0], clipRatio(rasterizer, plane, v1[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                    extra[0] = null;
                    return 3;
                }
                if (inside2) {
                    v0[0] = (TFIn) v2[0].lerp(v0[0], clipRatio(rasterizer, plane, v2[0].getOutputState().copy(), v0[0].getOutputState().copy()));
                    v1[0] = (TFIn) v2[0].lerp(v1[0], clipRatio(rasterizer, plane, v2[0].getOutputState().copy(), v1[0].getOutputState().copy()));
                    extra[0] = null;
                    return 3;
                }
            }
            // Here visible is 2, so exactly one of the three branches below matches.
            if (!inside0) {
                // extra is computed from the old v0 before v0 is overwritten; the quad is then
                // drawn by the caller as (v0', v1, v2) and (v0', v2, extra).
                extra[0] = (TFIn) v0[0].lerp(v2[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                v0[0] = (TFIn) v0[0].lerp(v1[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v1[0].getOutputState().copy()));
                return 4;
            }
            if (!inside1) {
                // v1 is the vertex outside. extra goes on edge v1-v2 and v1 is replaced on edge
                // v0-v1, and code -4 tells the caller to draw the second half as (v1', extra, v2).
                extra[0] = (TFIn) v1[0].lerp(v2[0], clipRatio(rasterizer, plane, v1[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                v1[0] = (TFIn) v0[0].lerp(v1[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v1[0].getOutputState().copy()));
                return -4;
            }
            if (!inside2) {
                // v2 is the vertex outside. extra goes on edge v0-v2 and v2 moves onto edge v1-v2,
                // and the caller's second half (v0, v2', extra) closes the quad.
                extra[0] = (TFIn) v0[0].lerp(v2[0], clipRatio(rasterizer, plane, v0[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                v2[0] = (TFIn) v1[0].lerp(v2[0], clipRatio(rasterizer, plane, v1[0].getOutputState().copy(), v2[0].getOutputState().copy()));
                return 4;
            }
            throw new NotSupportedException2("Invalid logic path.");
        }
    }
}
