/*
 * Shades fills for drawn items as a RenderCallback, using a frame's paragraph style and two font
 * specs. The constructor captures spacing, hanging and flag values, and init must then pick the
 * base node and the primary and secondary hues before render runs. render copies the base node on
 * each call and, by item type, sets content color, passes the target through, or shades. Flat
 * colors come from computeColor, which sums lighting terms over the two font vectors. Image nodes
 * may be resolved once per bounds, warped onto a four-point path, or offset by a transform.
 * currentBounds and resolved persist across calls, so resolution repeats only when the bounds
 * change.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsHelper;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.ColorHue;
import com.belvovio.viewer.internal.layout7.internal.ColorNode;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Gradient;
import com.belvovio.viewer.internal.layout7.internal.ImageData;
import com.belvovio.viewer.internal.layout7.internal.ImageNode;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.layout7.internal.PackedPoints;
import com.belvovio.viewer.internal.layout7.internal.PathGeometry;
import com.belvovio.viewer.internal.layout7.internal.Segment2;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FontSpec;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.Transform3;

import java.util.HashMap;

final class ShadowRenderer implements RenderCallback {
    /**
     * Caches one direction vector per font spec so matrixFor builds each vector only once.
     */
    private HashMap<FontSpec, Matrix2> matrixCache;
    /**
     * Holds the first two font specs passed in; computeColor iterates over both.
     */
    private FontSpec[] fonts;
    /**
     * Sets the lightness floor in computeColor and weights alphaTerm.
     */
    private float lineSpacing;
    /**
     * Scales the highlight that angleFactor returns.
     */
    private float firstLine;
    /**
     * Square of the frame's hanging value, computed once; it multiplies both alphaTerm and
     * blurTerm.
     */
    private float hangingSq;
    /**
     * When false, gradient nodes receive the context items in applyShadow.
     */
    private boolean wordWrap;
    /**
     * Selects multiplicative rather than additive highlighting in computeColor.
     */
    private boolean pageBreakBefore;
    private FrameProperties frame;
    private ColorHue primaryHue;
    private ColorHue secondaryHue;
    private Node3 baseNode;
    private boolean hasNode;
    /**
     * Last bounds seen by render; starting from DEFAULT, the first call with different bounds
     * clears resolved.
     */
    private BoundsRect currentBounds = BoundsRect.DEFAULT;
    /**
     * Set once an image node has been resolved for currentBounds; cleared whenever the bounds
     * change.
     */
    private boolean resolved;
    /**
     * When true, image nodes skip resolution and always go to buildShadow.
     */
    private boolean allowResolve;
    private int mode;

    ShadowRenderer(FontSpec[] fontSpec, FrameProperties paragraphStyle, boolean doResolve, int resolveMode) {
        matrixCache = new HashMap<>();
        fonts = new FontSpec[2];
        // fontSpec needs at least two entries, or arraycopy throws; any further entries are
        // ignored.
        System.arraycopy(fontSpec, 0, fonts, 0, 2);
        lineSpacing = paragraphStyle.getLineSpacing();
        firstLine = paragraphStyle.getFirstLine();
        // For example, hanging 0.5 gives 0.25.
        hangingSq = (float) Math.pow((double) paragraphStyle.getHanging(), 2.0D);
        wordWrap = paragraphStyle.isWordWrap();
        pageBreakBefore = paragraphStyle.isPageBreakBefore();
        frame = paragraphStyle;
        allowResolve = doResolve;
        mode = resolveMode;
    }

    @Override
    public final void init(Node3 resources) {
        // When both colors are EMPTY, tab stops fall back to DEFAULT_VALUE, so afterwards at most
        // one of them is EMPTY; this changes the frame itself.
        if (DrColor2.sameArgb(frame.getTabStops(), DrColor2.EMPTY) && DrColor2.sameArgb(frame.getParagraphStyle(), DrColor2.EMPTY)) {
            frame.setTabStops(DrColor2.DEFAULT_VALUE);
        }

        // This first hue only supplies the fallback node color and is replaced below.
        secondaryHue = new ColorHue(!DrColor2.sameArgb(frame.getTabStops(), DrColor2.EMPTY) ? frame.getTabStops() : frame.getParagraphStyle());
        baseNode = resources != null ? resources : new ColorNode(secondaryHue.toColor());
        // A ColorNode resource overrides the paragraph color as the primary hue.
        primaryHue = new ColorHue(resources instanceof ColorNode ? ((ColorNode) resources).getColor() : frame.getParagraphStyle());
        // The secondary hue equals the primary hue when tab stops are EMPTY.
        secondaryHue = (DrColor2.sameArgb(frame.getTabStops(), DrColor2.EMPTY) ? primaryHue : new ColorHue(frame.getTabStops()));
        // Lets render tell a supplied resource from the fallback color node.
        hasNode = resources != null;
    }

    @Override
    public final void setContent(Content2 resources) {
    }

    @Override
    public final DecorationRenderer render(DecorationRenderer ctx, MatrixItem group, Transform3 scale, BoundsRect path) throws Exception {
        Matrix2 mat = group.getMatrix();
        int type = group.getType();
        // Each call works on a copy of baseNode; init must have set baseNode first, or this throws
        // NullPointerException.
        Node3 node = baseNode.copy();
        if (!BoundsRect.sameBounds(currentBounds, path)) {
            currentBounds = path;
            resolved = false;
        }

        // Types 5 and 6 only get content: the computed color when the node is an opaque color node
        // (code 0, alpha 255), transparent otherwise.
        if (type != 5 && type != 6) {
            // An image-type item whose target has code 0 keeps that target when tab stops are
            // DEFAULT_VALUE.
            if (group.getTarget() != null && group.getTarget().getCode() == 0 && ArchiveUtil.isImageType(type) && DrColor2.sameArgb(frame.getTabStops(), DrColor2.DEFAULT_VALUE)) {
                ctx.setNode(group.getTarget());
            } else if (!hasNode && ArchiveUtil.isImageType(type)) {
                ctx.setNode(group.getTarget() != null ? group.getTarget() : new ColorNode(new DrColor2(0)));
                ctx.setContent(group.getContent());
            } else {
                ctx.setNode(shadeNode(ctx, mat, type, scale, node));
            }
        } else {
            ctx.setContent(node.getCode() == 0 && ((ColorNode) node).getColor().getAlpha() == 255 ? new Content2(this.computeColor(mat, type)) : new Content2(DrColor2.TRANSPARENT));
        }

        return ctx;
    }

    private Node3 shadeNode(DecorationRenderer ctx, Matrix2 mat, int type, Transform3 scale, Node3 baseNode) throws Exception {
        // Returns a flat computed color unless the type is 1 or 2 and the node is not an opaque
        // color node; only that case reaches applyShadow. For example, type 3 always gets a color,
        // while type 1 with an image node is shaded.
        return type != 1 && type != 2 || baseNode.getCode() == 0 && ((ColorNode) baseNode).getColor().getAlpha() == 255 ? new ColorNode(this.computeColor(mat, type)) : this.applyShadow(ctx, scale, type, baseNode);
    }

    private Node3 applyShadow(DecorationRenderer ctx, Transform3 scale, int type, Node3 baseNode) throws Exception {
        if (baseNode.getCode() == 5 && !wordWrap) {
            ((Gradient) baseNode).setSource(ctx.getItems());
        }

        if (baseNode.getCode() == 2 && !((ImageNode) baseNode).isProcessed()) {
            // Resolution happens at most once per bounds and only when allowResolve is false. The
            // resolved transform is stored on the renderer's base node, so later per-call copies
            // carry it.
            if (!allowResolve && !resolved) {
                resolved = true;
                ImageNode resolved = (ImageNode) NodeHelper.resolveNode(baseNode, currentBounds, mode);
                ((ImageNode) this.baseNode).setMatrix(resolved.getTransform());
                return resolved;
            } else {
                return this.buildShadow(ctx, scale, type, baseNode);
            }
        } else {
            // Other node codes, and images already processed, pass through unchanged.
            return baseNode;
        }
    }

    private Node3 buildShadow(DecorationRenderer ctx, Transform3 scale, int type, Node3 baseNode) throws Exception {
        ImageNode copy = (ImageNode) baseNode;
        // Replaces the matrix with a copy of its transform so that the offsets applied below act
        // on that copy.
        copy.setMatrix(copy.getTransform().copy());
        PathGeometry path;
        // The path warp applies only for alignment 1 with exactly one item list holding exactly
        // one PathGeometry entry; every other case falls back to offsetShadow.
        if (frame.getAlignment() == 1 && ctx.getItems().getCount() == 1) {
            ListData list = (ListData) ctx.getItems().getLists().get(0);
            path = list.getCount() == 1 ? ArchiveUtil.asType(list.getEntries().get(0), PathGeometry.class) : null;
            if (path != null) {
                BoundsRect pathBounds = BoundsHelper.compute(path);
                PackedPoints shadowpath = new PackedPoints();

                for (int i = 0; i < path.getPoints().getCount(); ++i) {
                    // Each point is made relative to the path bounds' origin and divided by 12700
                    // before applyPathShadow uses it.
                    shadowpath.add(GeometryMath.pack((float) ((Float.intBitsToFloat((int) path.getPoints().get(i)) - pathBounds.getX()) / 12700.0), (float) ((GeometryMath.unpackY(path.getPoints().get(i)) - pathBounds.getY()) / 12700.0)));
                }

                this.applyPathShadow(copy, shadowpath);
                // The transform is then rebuilt from scratch: a translation to the bounds origin,
                // then a 1.01 scale placed between opposite half-size translations.
                copy.setMatrix(new Matrix3());
                copy.getTransform().translate(pathBounds.getX(), pathBounds.getY(), 1);
                copy.getTransform().translate(-pathBounds.getWidth() / 2.0F, -pathBounds.getHeight() / 2.0F, 1);
                copy.getTransform().scale(1.01F, 1.01F, 1);
                copy.getTransform().translate(pathBounds.getWidth() / 2.0F, pathBounds.getHeight() / 2.0F, 1);
                return copy;
            } else {
                return this.offsetShadow(copy, scale, type);
            }
        } else {
            return this.offsetShadow(copy, scale, type);
        }
    }

    private Node3 offsetShadow(ImageNode shedYTarget, Transform3 shadowRect, int shapeAlign) {
        // Type 1 uses positionX as the depth offset and any other type uses -positionX -
        // positionY; positions 3 and 2 give 3 for type 1 and -5 otherwise.
        float shadedY = shapeAlign == 1 ? frame.getPositionX() : -frame.getPositionX() - frame.getPositionY();
        Transform3 t = new Transform3();
        // The z translation is combined with the given transform, and only the six 2D affine parts
        // of the result are multiplied into the image's transform.
        t.translate(0.0D, 0.0D, shadedY);
        t.concat(shadowRect);
        shadowRect = t;
        shedYTarget.getTransform().multiply(new Matrix3((float) shadowRect.getScaleX(), (float) shadowRect.getShearY(), (float) shadowRect.getShearX(), (float) shadowRect.getScaleY(), (float) shadowRect.getTranslateX(), (float) shadowRect.getTranslateY()), 1);
        return shedYTarget;
    }

    private DrColor2 computeColor(Matrix2 normal, int type) {
        // Types 1 and 2 use the primary hue; all other types use the secondary hue.
        ColorHue b = type != 1 && type != 2 ? secondaryHue : primaryHue;
        // Lightness floor; for example, lineSpacing 0.2 and lightness 100 give 20.
        float base = lineSpacing * b.getLightness();
        float c = 0.0F;
        float shine = 0.0F;

        float s;
        for (int i = 0; i < fonts.length; ++i) {
            Matrix2 n = this.matrixFor(fonts[i]);
            s = normal.dot(n);
            // Underlined fonts add alphaTerm and a highlight from angleFactor; the other fonts add
            // blurTerm and no highlight.
            if (fonts[i].isUnderline()) {
                c += this.alphaTerm(s, b.getLightness(), fonts[i].getSize());
                shine += this.angleFactor(n, normal);
            } else {
                c += this.blurTerm(s, b.getLightness(), fonts[i].getSize());
            }
        }

        // Total lightness is clamped between the floor and 255, then rebuilt into a color with the
        // same alpha, hue and saturation.
        c = DoubleComparer.clamp(base + c, base, 255.0F);
        ColorHue b1 = new ColorHue(b.getAlpha(), b.getHue(), b.getSaturation(), c);
        DrColor2 c1 = b1.toColor();
        int r = c1.getRed();
        int g = c1.getGreen();
        int bVal = c1.getBlue();
        // Highlighting either scales each channel by 1 + 1.2 * shine or adds shine * 255. With
        // shine 0.1 and red 100 these give 112 and 125, each clamped to 0..255.
        if (pageBreakBefore) {
            shine *= 1.2F;
            shine += 1.0F;
            r = (int) DoubleComparer.clamp((float) r * shine, 0.0F, 255.0F);
            g = (int) DoubleComparer.clamp((float) g * shine, 0.0F, 255.0F);
            bVal = (int) DoubleComparer.clamp((float) bVal * shine, 0.0F, 255.0F);
        } else {
            r = (int) DoubleComparer.clamp((float) r + shine * 255.0F, 0.0F, 255.0F);
            g = (int) DoubleComparer.clamp((float) g + shine * 255.0F, 0.0F, 255.0F);
            bVal = (int) DoubleComparer.clamp((float) bVal + shine * 255.0F, 0.0F, 255.0F);
        }

        // Alpha comes from the lightness-adjusted color; shine never changes it.
        return new DrColor2(c1.getAlpha(), r, g, bVal);
    }

    private float angleFactor(Matrix2 normal, Matrix2 u) {
        // v is the z axis, and w is perpendicular to both u and z.
        Matrix2 v = new Matrix2(0.0D, 0.0D, 1.0D);
        Matrix2 w = u.cross(v);
        // When u is parallel to z, w has zero length and nothing is projected out.
        if (w.length() != 0.0D) {
            normal = removeAlong(normal, w);
        }

        // Math.acos expects dot products within [-1, 1], so the vectors should be unit length.
        float nu = (float) Math.acos((double) u.dot(normal));
        float nv = (float) Math.acos((double) u.dot(v));
        // The angle between u and z is added or subtracted depending on whether w and u x normal
        // point the same way. Angles under 30 degrees give cos(angle) * firstLine / 2; angle 0
        // with firstLine 0.4 gives 0.2.
        nu += (w.isSameSide(u.cross(normal)) ? 1 : -1) * nv;
        // 0.5235988 radians is 30 degrees
        return Math.abs(nu) >= 0.5235988F ? 0.0F : (float) Math.cos(nu) * firstLine / 2.0F;
    }

    private static Matrix2 removeAlong(Matrix2 normal, Matrix2 u) {
        // Subtracts normal's projection onto u, which is exact only when u is unit length; (1,1,0)
        // along (1,0,0) gives dot 1 and result (0,1,0).
        float dot = (float) (normal.getX() * u.getX() + normal.getY() * u.getY() + normal.getZ() * u.getZ());
        return normal.subtract(new Matrix2(u.getX() * dot, u.getY() * dot, u.getZ() * dot));
    }

    private Matrix2 matrixFor(FontSpec key) {
        ValueHolder<Matrix2> matrix = new ValueHolder<>(null);
        // On a cache miss the vector is built from the font's X, Y and Z and stored; HashMap
        // lookup relies on FontSpec equality and hash code.
        boolean newScale = !ArchiveUtil.tryGetValue(this.matrixCache, key, matrix);
        Matrix2 value = matrix.get();
        if (newScale) {
            value = new Matrix2(key.getFont().getX(), key.getFont().getY(), key.getFont().getZ());
            ArchiveUtil.putValue(matrixCache, key, value);
        }

        return value;
    }

    private float alphaTerm(float dot, float lightness, float fontSize) {
        // Negative dot products are clamped to 0, so back-facing fonts add nothing. For example,
        // lineSpacing 0.2, lightness 100, size 1, dot 0.5 and hangingSq 1 give 0.8 * 100 * 1.2 *
        // 0.5 = 48.
        dot = dot > 0.0F ? dot : 0.0F;

        return (1.0F - lineSpacing) * lightness * (lineSpacing + fontSize) * dot * hangingSq;
    }

    private float blurTerm(float dot, float lightness, float fontSize) {
        // Scaling by (dot + 1) / 2 maps dot from -1..1 onto 0..1: dot -1 adds nothing and dot 1
        // adds lightness * size * hangingSq.
        return lightness * fontSize / 2.0F * (dot + 1.0F) * hangingSq;
    }

    private void applyPathShadow(ImageNode image, PackedPoints path) throws Exception {
        // Only four-point paths are warped; for any other count the image bytes stay unchanged.
        if (path.getCount() != 4) {
            return;
        }

        ImageData texture = new ImageData(image.getImageBytes());
        // Width goes in the low 32 bits and height in the high 32 bits, matching how readPixels
        // and the loops below unpack it.
        long dimensions = ListUtil.packDimensions(texture.getWidth(), texture.getHeight());
        DrColor2[][] pixelCache = readPixels(texture, dimensions);
        // The output image size comes from the largest path coordinates.
        long size = packedMaxSize(path);
        ImageData shadow = new ImageData((int) size, (int) (size >>> 32));
        // Path points 0 to 3 are taken as corners 00, 10, 11 and 01.
        long corner00 = path.get(0);
        long corner10 = path.get(1);
        long corner11 = path.get(2);
        long corner01 = path.get(3);
        Segment2 v00to10 = new Segment2(corner00, corner10);
        Segment2 v00to01 = new Segment2(corner00, corner01);
        Segment2 v10to11 = new Segment2(corner10, corner11);
        Segment2 v11to01 = new Segment2(corner11, corner01);
        // The sides are ordered 00-01, 00-10, 10-11, 11-01, and computeCorners indexes them by
        // this order.
        Segment2[] sides = new Segment2[]{v00to01, v00to10, v10to11, v11to01};
        long[] point = new long[1];
        // Each flag is true when a pair of opposite sides does not intersect; the shared
        // one-element array is read right after each call.
        boolean flag00 = !Segment2.intersect(v00to10, v11to01, point, true);
        long corner0000 = point[0];
        boolean flag01 = !Segment2.intersect(v00to01, v10to11, point, true);
        long corner0001 = point[0];

        // For each output pixel, corners are recomputed around it, the pixel is mapped into
        // texture space, and a sample is taken there.
        for (int row = 0; row < (int) (size >>> 32); ++row) {
            for (int col = 0; col < (int) size; ++col) {
                long srcPoint = GeometryMath.pack(col, row);
                long[] srcPath = computeCorners(sides, path, srcPoint, flag00, flag01, corner0000, corner0001);
                long shadowPoint = mapPoint(srcPath, srcPoint, dimensions);
                // Mapped points beyond the texture size are skipped; the test uses <=, and
                // sampleNeighborhood treats anything past the edge as transparent.
                if ((int) shadowPoint <= (int) dimensions && (int) (shadowPoint >> 32) <= (int) (dimensions >>> 32)) {
                    DrColor2 color = sampleNeighborhood(shadowPoint, dimensions, pixelCache);
                    // Fully transparent samples are not written, so those output pixels keep their
                    // initial value.
                    if (color.getAlpha() != 0) {
                        shadow.setPixel(col, row, color);
                    }
                }
            }
        }

        // Re-encodes in the texture's own image type and replaces the node's bytes.
        image.setImageBytes(encode(shadow, texture.getImageType()));
    }

    private static DrColor2[][] readPixels(ImageData texture, long dimensions) {
        // Indexed [x][y], width by height, and read once so that sampling reads the array instead
        // of the texture.
        DrColor2[][] pixels = new DrColor2[(int) dimensions][(int) (dimensions >>> 32)];

        for (int x = 0; x < (int) dimensions; ++x) {
            for (int y = 0; y < (int) (dimensions >>> 32); ++y) {
                pixels[x][y] = new DrColor2(texture.getPixel(x, y));
            }
        }

        return pixels;
    }

    private static long[] computeCorners(Segment2[] sides, PackedPoints path, long point,
                                         boolean upright, boolean reversed, long uprightValue, long reversedValue) {
        long corner00 = path.get(0);
        long corner10 = path.get(1);
        long corner11 = path.get(2);
        long corner01 = path.get(3);
        // vertical is side 1 when upright is set, else a segment from the point to uprightValue;
        // diagonal is side 2 when reversed is set, else a segment from reversedValue to the point.
        Segment2 vertical = upright ? sides[1] : new Segment2(point, uprightValue);
        Segment2 diagonal = reversed ? sides[2] : new Segment2(reversedValue, point);
        long[] corner00Ptr = new long[1];
        Segment2 shiftedVertical = vertical.shift(point);
        Segment2 shiftedDiagonal = diagonal.shift(point);
        // The shifted vertical is cut against sides 0 and 2 and the shifted diagonal against sides
        // 1 and 3; when an intersection is missing, the original corner is kept.
        long corner00Value = Segment2.intersect(shiftedVertical, sides[0], corner00Ptr, true) ? corner00Ptr[0] : corner00;
        long corner10Value = Segment2.intersect(shiftedDiagonal, sides[1], corner00Ptr, true) ? corner00Ptr[0] : corner10;
        long corner11Value = Segment2.intersect(shiftedVertical, sides[2], corner00Ptr, true) ? corner00Ptr[0] : corner11;
        long corner01Value = Segment2.intersect(shiftedDiagonal, sides[3], corner00Ptr, true) ? corner00Ptr[0] : corner01;
        return new long[]{corner00Value, corner10Value, corner11Value, corner01Value};
    }

    private static long mapPoint(long[] path, long point, long dimensions) {
        long source00 = path[0];
        long source10 = path[1];
        long source11 = path[2];
        long source01 = path[3];
        // u is the point's distance from corner 0 over the corner 0 to 2 distance, and v likewise
        // from corner 1 over the corner 1 to 3 distance; width 200 with u 0.25 gives x 50,
        // truncated.
        double u = ArchiveUtil.measure(source00, point)
                / ArchiveUtil.measure(source00, source11);
        double v = ArchiveUtil.measure(source10, point)
                / ArchiveUtil.measure(source10, source01);
        return ArchiveUtil.packPoint((int) ((double) ((int) dimensions) * u),
                (int) ((double) ((int) (dimensions >>> 32)) * v));
    }

    // Packed points keep x in the low and y in the high 32 bits.
    private static long packedMaxSize(PackedPoints path) {
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        int packedY;
        for (packedY = 0; packedY < path.getCount(); ++packedY) {
            long point = path.get(packedY);
            // x is stored as float bits and truncated to int.
            maxX = Math.max(maxX, (int) Float.intBitsToFloat((int) point));
            maxY = Math.max(maxY, (int) GeometryMath.unpackY(point));
        }

        // A zero maximum becomes 1 so the image has at least one pixel along that axis; maxima 0
        // and 37.8 give 1 by 37.
        if (maxX == 0) {
            maxX = 1;
        }

        if (maxY == 0) {
            maxY = 1;
        }

        return ListUtil.packDimensions(maxX, maxY);
    }

    // Averages the 2x2 pixel block at the point; pixels outside the image count as transparent.
    private static DrColor2 sampleNeighborhood(long point, long dimensions, DrColor2[][] pixels) {
        // The row offset adds to x and the column offset to y; only the upper edges are checked.
        DrColor2[][] block = new DrColor2[2][2];

        int row;
        int col;
        for (row = 0; row < 2; ++row) {
            for (col = 0; col < 2; ++col) {
                block[row][col] = (int) point + row < (int) dimensions && (int) (point >> 32) + col < (int) (dimensions >>> 32) ? pixels[(int) point + row][(int) (point >> 32) + col] : DrColor2.TRANSPARENT;
            }
        }

        // Averages the x and x+1 pixels in each column, then the two results, truncating at each
        // step; alphas 255 and 0 in both columns give 127.
        for (row = 0; row < 2; ++row) {
            block[0][row] = average(block[0][row], block[1][row]);
        }

        return average(block[0][0], block[0][1]);
    }

    private static byte[] encode(ImageData image, int format) throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();

        byte[] bytes;
        // The stream is closed in finally even when saving fails; the exception still propagates.
        try {
            image.save(stream, format);
            bytes = ArchiveUtil.toByteArray(stream);
        } finally {
            stream.close();
        }

        return bytes;
    }

    private static DrColor2 average(DrColor2 a, DrColor2 b) {
        // Channel-wise integer mean, truncated: 255 and 0 give 127.
        return new DrColor2((a.getAlpha() + b.getAlpha()) / 2, (a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2, (a.getBlue() + b.getBlue()) / 2);
    }
}
