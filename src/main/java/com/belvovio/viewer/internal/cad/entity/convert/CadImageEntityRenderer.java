/*
 * Rasterizes a CAD entity's embedded raster image into a new axis-aligned bitmap that covers the
 * image's transformed outline, and returns it as a positioned image element. The main a method
 * loads the source through loadEmbeddedImage and maps its corners through the combined transform
 * to size the target. It can build a one-bit clip mask from getBoundaryPoints, then fills each
 * target pixel through shadePixel, which samples up to four neighbouring source pixels and blends
 * them in linear sRGB space. Subclasses supply loading, clip outline, bounds and corner placement,
 * and can use projectBoundsCorner and makePoint as helpers. Both bitmaps are locked while their
 * bytes are copied and worked on, and finally blocks unlock and dispose them.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.codepages.I;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.B;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.render.k;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.cad.hatch.ac;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.t;
import com.belvovio.viewer.internal.geometry6.A;
import com.belvovio.viewer.internal.geometry6.K;
import com.belvovio.viewer.internal.geometry6.R;
import com.belvovio.viewer.internal.geometry6.r;
import com.belvovio.viewer.internal.geometry6.u;
import com.belvovio.viewer.internal.geometry6.y;
import com.belvovio.viewer.internal.geometry6.z;

/**
 * Template for image entities: a(entity, renderer, hatchStyle) calls createIdentityMatrix, then
 * loadEmbeddedImage, getBoundaryPoints, createImageBounds and projectCorner, in that order.
 */
public abstract class CadImageEntityRenderer extends com.belvovio.viewer.internal.c.a.cd.g.ex.b {
    // Registers the default factory for the sample value type.
    static {
        com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(GridSample.class, new com.belvovio.viewer.internal.c.a.cd.g.dh.i() {
            public GridSample createInstance() {
                // Instances made by this factory use the no-argument constructor, so they start
                // inactive with the default coordinate and colour.
                return new GridSample();
            }

            @Override
            public Object b() {
                // The untyped b() hook delegates to createInstance so both paths return the same
                // kind of object.
                return createInstance();
            }
        });
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity, k renderer, O hatchStyle) {
        // The path comes from the inherited a(entity, ...) with renderer.bUJ(); a null path means
        // there is nothing to draw, so null is returned before any bitmap is loaded or locked.
        String embeddedImagePath = a(entity, renderer.bUJ());
        if (embeddedImagePath == null) {
            return null;
        }

        // The page transform from renderer.bUK() is combined with the entity matrix, then with the
        // scale (1, -1, 1) that mirrors Y; the method works in this Y-flipped space, which is why
        // the bounds below negate Y.
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(renderer.bUK(), createIdentityMatrix(entity)),
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(1.0, -1.0, 1.0));

        r embeddedImage = null;
        com.belvovio.viewer.internal.c.a.cd.g.w.i bmpDataImg = null;
        try {
            embeddedImage = loadEmbeddedImage(embeddedImagePath, entity, renderer);
            if (embeddedImage == null) {
                return null;
            }

            // Three bytes per pixel are used only for the single pixel format value tested here;
            // every other format is read as four bytes, so readColor picks up a fourth byte only
            // in that case.
            int bytesPerImgPixel = embeddedImage.m() == 137224 ? 3 : 4;
            // Locks the whole source in its own format with mode 1; bmpDataImg stays non-null
            // until the outer finally unlocks it, which also runs if a later step throws.
            bmpDataImg = embeddedImage.a(new u(0, 0, embeddedImage.s(), embeddedImage.i()), 1, embeddedImage.m());
            // The copy holds f() times a() bytes, and f() is later passed to shadePixel as the
            // source stride used for row indexing.
            byte[] image = new byte[bmpDataImg.f() * bmpDataImg.a()];
            com.belvovio.viewer.internal.c.a.cd.g.aa.a.a(bmpDataImg.bwz(), image, 0, image.length);

            // The four source corners, in pixel units, are mapped through the transform so the
            // target can cover a rotated or skewed outline.
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a tl = makePoint(0, 0, transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a bl = makePoint(0, embeddedImage.i(), transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a tr = makePoint(embeddedImage.s(), 0, transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a br = makePoint(embeddedImage.s(), embeddedImage.i(), transform);

            // Bounding box of the transformed corners with Y negated back; corners with X 2, 8, 5
            // and 11 give minX 2 and maxX 11, a box 9 units wide before scaling.
            double minX = ad.d(ad.d(tl.getX(), bl.getX()), ad.d(tr.getX(), br.getX()));
            double minY = ad.d(ad.d(-tl.getY(), -bl.getY()), ad.d(-tr.getY(), -br.getY()));
            double maxX = ad.c(ad.c(tl.getX(), bl.getX()), ad.c(tr.getX(), br.getX()));
            double maxY = ad.c(ad.c(-tl.getY(), -bl.getY()), ad.c(-tr.getY(), -br.getY()));

            // The negated minima shift the box so it starts at zero; they become the translation
            // in toOrigin and are passed on to projectCorner.
            float offsetToOriginX = (float) -minX;
            float offsetToOriginY = (float) -minY;
            double widthOfTransformedImage = maxX - minX;
            double heightOfTransformedImage = maxY - minY;
            // Each resolution is the length of the vector formed by one matrix column, i.e. how
            // far one source pixel step moves in transformed space; entries 0.6, 0.8 and 0 give
            // 1.0.
            double resolutionX = ad.s((transform.bpe()[0][0] * transform.bpe()[0][0])
                    + (transform.bpe()[1][0] * transform.bpe()[1][0])
                    + (transform.bpe()[2][0] * transform.bpe()[2][0]));
            double resolutionY = ad.s((transform.bpe()[0][1] * transform.bpe()[0][1])
                    + (transform.bpe()[1][1] * transform.bpe()[1][1])
                    + (transform.bpe()[2][1] * transform.bpe()[2][1]));
            // The smaller resolution is used for both axes, so dividing by it gives the larger
            // pixel count; a box 100 units wide with resolutions 2 and 0.5 becomes 200 target
            // pixels wide.
            double finalResolution = ad.d(resolutionX, resolutionY);
            int finalWidth = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(widthOfTransformedImage / finalResolution, 14);
            int finalHeight = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(heightOfTransformedImage / finalResolution, 14);

            r transformedImage = null;
            com.belvovio.viewer.internal.c.a.cd.g.w.i bmpDataNewImg = null;
            try {
                // The target is filled with the K.bvy().bvE() colour first, so any pixel
                // shadePixel skips keeps that colour.
                transformedImage = new r(finalWidth, finalHeight);
                R transformedImageGr = R.c(transformedImage);
                try {
                    A bgBrush = new A(K.bvy().bvE());
                    try {
                        transformedImageGr.b(bgBrush, 0, 0, transformedImage.s(), transformedImage.i());
                    } finally {
                        if (bgBrush != null) {
                            bgBrush.dispose();
                        }
                    }
                } finally {
                    if (transformedImageGr != null) {
                        transformedImageGr.dispose();
                    }
                }

                // Locks the target with mode 2; shadePixel writes four bytes per pixel into
                // newImage at stride f().
                bmpDataNewImg = transformedImage.a(new u(0, 0, finalWidth, finalHeight), 2, 2498570);
                byte[] newImage = new byte[bmpDataNewImg.f() * bmpDataNewImg.a()];
                com.belvovio.viewer.internal.c.a.cd.g.aa.a.a(bmpDataNewImg.bwz(), newImage, 0, newImage.length);

                com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> boundaryPoints = getBoundaryPoints(entity);
                // toOrigin flips Y again and translates by the offsets, with one subtracted from
                // Y, so transformed points land in target pixel coordinates starting at zero.
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b toOrigin = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
                toOrigin.bpe()[1][1] = -1.0;
                toOrigin.bpe()[0][3] = offsetToOriginX;
                toOrigin.bpe()[1][3] = offsetToOriginY - 1.0F;
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b finalTransform = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(toOrigin, transform);
                // pointToPixel copies only entries in columns 0, 1 and 3 of the first two rows of
                // finalTransform, i.e. the 2D scale, shear and translation, and sets the Z and W
                // diagonal to 1; its inverse maps target positions back to source pixels.
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b pointToPixel = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
                pointToPixel.bpe()[0][0] = finalTransform.bpe()[0][0];
                pointToPixel.bpe()[0][1] = finalTransform.bpe()[0][1];
                pointToPixel.bpe()[0][3] = finalTransform.bpe()[0][3];
                pointToPixel.bpe()[1][0] = finalTransform.bpe()[1][0];
                pointToPixel.bpe()[1][1] = finalTransform.bpe()[1][1];
                pointToPixel.bpe()[1][3] = finalTransform.bpe()[1][3];
                pointToPixel.bpe()[2][2] = 1.0;
                pointToPixel.bpe()[3][3] = 1.0;
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b pointToPixelInverted = pointToPixel.bpg();

                // One bit per source pixel, set where the pixel lies inside the clip boundary.
                byte[] pixelMap = null;
                // The mask is built only when the subclass returns an outline; with null every
                // in-range source pixel counts as inside.
                if (boundaryPoints != null) {
                    // Byte count for one bit per pixel, width times height divided by 8 and passed
                    // through ad.b; a 10 by 10 image needs 100 bits, 12.5 before that step.
                    int pixelMapSize = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.b(embeddedImage.s() * embeddedImage.i() / 8.0), 14);

                    pixelMap = new byte[pixelMapSize];

                    for (int h = 0; h < embeddedImage.i(); h++) {
                        // ac.a is asked for outline points along the scanline through the row
                        // centre h + 0.5 between X 0 and the image width, so the outline is in
                        // source pixel units; consecutive points are taken as entry and exit
                        // pairs.
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> foundPoints = ac.a(boundaryPoints, h + 0.5, 0.0, embeddedImage.s(), renderer.cje());
                        if (foundPoints.size() > 0) {
                            // The j + 1 bound skips a trailing unpaired point when the count is
                            // odd.
                            for (int j = 0; j < foundPoints.size() - 1; j += 2) {
                                com.belvovio.viewer.internal.c.a.cd.g.lX.l pt = foundPoints.get_Item(j);
                                com.belvovio.viewer.internal.c.a.cd.g.lX.l pt2 = foundPoints.get_Item(j + 1);
                                // Columns run from the first point's X plus 0.5 to the second's,
                                // both converted by c.e, end excluded; the range check uses the
                                // first point's converted Y and no mask, so it only rejects
                                // positions outside the image.
                                for (int i = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pt.dmc() + 0.5, 14); i < com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pt2.dmc() + 0.5, 14); i++) {
                                    if (isPixelInside(i, com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pt.dmd() + 0.5, 14), embeddedImage.s(), embeddedImage.i(), null)) {
                                        setBit(pixelMap, i, h, embeddedImage.s(), true);
                                    }
                                }
                            }
                        }
                    }
                }

                // Every target pixel is visited; its indices times finalResolution give the
                // transformed-space position that shadePixel maps back through the inverted
                // matrix.
                for (int y = 0; y < finalHeight; y++) {
                    double lookupY = y * finalResolution;
                    for (int x = 0; x < finalWidth; x++) {
                        double lookupX = x * finalResolution;
                        shadePixel(x, y,
                                lookupX, lookupY,
                                pointToPixelInverted,
                                embeddedImage.s(),
                                embeddedImage.i(),
                                bmpDataNewImg.f(),
                                bmpDataImg.f(),
                                bytesPerImgPixel,
                                newImage,
                                image,
                                pixelMap);
                    }
                }

                // Releases the reference to the source byte copy once all pixels are shaded.
                image = null;

                // Copies the shaded bytes back and unlocks, then clears bmpDataNewImg so the
                // finally block does not unlock it a second time.
                com.belvovio.viewer.internal.c.a.cd.g.aa.a.a(newImage, 0, bmpDataNewImg.bwz(), newImage.length);
                transformedImage.a(bmpDataNewImg);
                bmpDataNewImg = null;

                com.belvovio.viewer.internal.c.a.cd.i.c.d resultingImageStream = new com.belvovio.viewer.internal.c.a.cd.i.c.d();
                // Encodes the finished bitmap into an in-memory stream in the format given by
                // c.bwr().
                transformedImage.a(resultingImageStream, com.belvovio.viewer.internal.c.a.cd.g.w.c.bwr());

                // Size comes from the subclass; imageSize is the source bitmap's own size, and
                // both go to projectCorner with the transform and origin offsets used above.
                z boundsSize = createImageBounds(entity, renderer.bUK(), renderer, finalWidth, finalHeight, embeddedImage.s(), embeddedImage.i()).bvg();
                z imageSize = y.a(embeddedImage.buA()).bvg();

                com.belvovio.viewer.internal.c.a.cd.e.a.a.a topLeft = projectCorner(entity, renderer, imageSize, boundsSize.bvg(), finalWidth, finalHeight, transform, renderer.bUK(), offsetToOriginX, offsetToOriginY);

                // The element pairs the top-left mapped through renderer.cjd() with the bounds
                // size and the encoded stream.
                return com.belvovio.viewer.internal.c.a.cd.g.lX.a.a(
                        com.belvovio.viewer.internal.c.a.cd.g.eC.m.a(topLeft, renderer.cjd()),
                        boundsSize.bvg(),
                        resultingImageStream);
            } finally {
                // Runs on success and on failure: unlocks the target if it is still locked, then
                // disposes it.
                if (transformedImage != null) {
                    if (bmpDataNewImg != null) {
                        transformedImage.a(bmpDataNewImg);
                    }

                    transformedImage.dispose();
                }
            }
        } catch (RuntimeException ex) {
            // Any RuntimeException in the block is reported to the renderer with the
            // EmbeddedImageFailed code and turns into a null result instead of propagating.
            renderer.a("Embedded image export failed.", B.EmbeddedImageFailed);
            return null;
        } finally {
            // Source cleanup covers the early null return after loading as well: unlock if locked,
            // then dispose.
            if (embeddedImage != null) {
                if (bmpDataImg != null) {
                    embeddedImage.a(bmpDataImg);
                }

                embeddedImage.dispose();
            }
        }

    }

    /**
     * Renders the image again with no hatch style only to read its placement, then returns its
     * top-left and the opposite corner (top-left plus size); when rendering yields null the list
     * is empty.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity, k renderer) {
        com.belvovio.viewer.internal.c.a.cd.g.lX.a imgElement = (com.belvovio.viewer.internal.c.a.cd.g.lX.a) a(entity, renderer, null);

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>();
        if (imgElement != null) {
            points.addItem(imgElement.bRL());
            points.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(imgElement.bRL().dmc() + imgElement.dlH().b(), imgElement.bRL().dmd() + imgElement.dlH().c()));
        }

        return points;
    }

    /**
     * The default adds no entity-specific placement: a freshly constructed matrix is combined with
     * the page transform in a, and subclasses override it to place their image.
     */
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.b createIdentityMatrix(CadEntityBase entity) {
        return new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
    }

    /**
     * Returns the size of the placed image; a uses it both as the result element's size and as
     * input to projectCorner.
     */
    protected abstract z createImageBounds(CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.e.a.a.b pageTransform, k renderer, int finalWidth, int finalHeight, int width, int height);

    /**
     * Returns the clip outline or null for no clipping; a reads its points in source pixel units
     * along each source row.
     */
    protected abstract com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getBoundaryPoints(CadEntityBase entity);

    /**
     * Returns the decoded bitmap or null to skip the entity; a locks it and disposes it when done.
     */
    protected abstract r loadEmbeddedImage(String embeddedImagePath, CadEntityBase entity, k renderer);

    /**
     * Returns the result's top-left before a maps it through renderer.cjd(); it gets the same
     * transform and origin offsets a used to build the target.
     */
    protected abstract com.belvovio.viewer.internal.c.a.cd.e.a.a.a projectCorner(CadEntityBase entity, k renderer, z imageSize, z boundsSize, int finalWidth, int finalHeight, com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform, com.belvovio.viewer.internal.c.a.cd.e.a.a.b pageTransform, float offsetToOriginX, float offsetToOriginY);

    /**
     * Bits are stored row-major with index y * width + x; the index modulo 8 picks the bit, so
     * with width 10 pixel (3, 2) has index 23 and bit 7 (mask 128), and the byte index is index /
     * 8.0 converted by c.e.
     */
    protected static void setBit(byte[] bits, int x, int y, int width, boolean value) {
        int element = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(((y * width) + x) / 8.0, 14);
        int bit = 1 << (((y * width) + x) % 8);

        if (value) {
            bits[element] = (byte) (bit | bits[element]);
        } else {
            bits[element] = (byte) (bits[element] & ~bit);
        }
    }

    /**
     * Uses the same layout as setBit; the byte is sign-extended when masked, but the mask stays
     * positive, so bit 7 still reads as set, e.g. 128 and byte -128 give 128.
     */
    protected static boolean getBit(byte[] bits, int x, int y, int width) {
        int element = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(((y * width) + x) / 8.0, 14);
        int bit = 1 << (((y * width) + x) % 8);

        return (bit & bits[element]) > 0;
    }

    /**
     * Reads bytes at y * stride + x * bytesPerPixel in the order red, green, blue, plus alpha only
     * when bytesPerPixel is 4; three-byte pixels get opaque alpha 255.
     */
    protected static K readColor(byte[] imageData, int bytesPerPixel, int imageStride, int x, int y) {
        int pixelStart = (y * imageStride) + (x * bytesPerPixel);
        int offset = 0;
        byte red = imageData[pixelStart + offset++];
        byte green = imageData[pixelStart + offset++];
        byte blue = imageData[pixelStart + offset++];
        byte alpha = (byte) 0xFF;

        if (bytesPerPixel == 4) {
            alpha = imageData[pixelStart + offset++];
        }

        return K.ab(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    /**
     * Writes the same byte positions readColor reads; the fourth byte comes from m(), the
     * component fromLinearComponents passes to K.ab first, where readColor passes alpha.
     */
    protected static void writeColor(byte[] imageData, int bytesPerPixel, int imageStride, int x, int y, K color) {
        int pixelStart = (y * imageStride) + (x * bytesPerPixel);
        int offset = 0;
        imageData[pixelStart + offset++] = color.n();
        imageData[pixelStart + offset++] = color.o();
        imageData[pixelStart + offset++] = color.p();
        if (bytesPerPixel == 4) {
            imageData[pixelStart + offset++] = color.m();
        }
    }

    // Maps a target pixel back onto the source image and blends the neighbouring
    // source pixels in linear light when they differ.
    protected static void shadePixel(int pixelX, int pixelY, double x, double y, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix, int sourceWidth, int sourceHeight, int stride, int sourceStride, int sourceBytesPerPixel, byte[] targetImageData, byte[] sourceImageData, byte[] pixelmap) {
        // Source position of this target pixel; x and y are already in transformed units.
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a pixelOnImage = makePoint(x, y, matrix);

        // Positions one pixel or more outside the source leave the target pixel untouched, keeping
        // the background; closer to the edge, out-of-range cells take the K.bvy() colour.
        if (pixelOnImage.getX() <= -1.0 ||
                pixelOnImage.getX() >= sourceWidth + 1 ||
                pixelOnImage.getY() <= -1.0 ||
                pixelOnImage.getY() >= sourceHeight + 1) {
            return;
        }

        int lowerX, higherX, lowerY, higherY;
        // Between -1 and 0 the cells are -1 and 0; otherwise the c.e-converted cell and the next,
        // collapsing to one cell when the position is an exact integer so no weight goes to a
        // neighbour.
        if (pixelOnImage.getX() < 0) {
            lowerX = -1;
            higherX = 0;
        } else {
            lowerX = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pixelOnImage.getX(), 14);
            higherX = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pixelOnImage.getX(), 14) + 1;
            if (lowerX == pixelOnImage.getX()) {
                higherX = lowerX;
            }
        }

        if (pixelOnImage.getY() < 0) {
            lowerY = -1;
            higherY = 0;
        } else {
            lowerY = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pixelOnImage.getY(), 14);
            higherY = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(pixelOnImage.getY(), 14) + 1;
            if (lowerY == pixelOnImage.getY()) {
                higherY = lowerY;
            }
        }

        // Four corner cells around the position; when a coordinate is an exact integer some of
        // them repeat.
        GridSample lowerLeft = new GridSample(new I(lowerX, lowerY));
        GridSample higherLeft = new GridSample(new I(lowerX, higherY));
        GridSample lowerRight = new GridSample(new I(higherX, lowerY));
        GridSample higherRight = new GridSample(new I(higherX, higherY));
        GridSample[] surroundingSamples = new GridSample[]{lowerLeft, higherLeft, lowerRight, higherRight};

        final int maxUniqueSamples = 4;

        int uniqueSamples = maxUniqueSamples;
        // Later copies of an active cell are deactivated so each distinct cell counts once;
        // position (3, 5.5) gives (3,5) and (3,6) twice each, leaving 2 unique samples, and (3, 5)
        // leaves 1.
        for (int i = 0; i < surroundingSamples.length; i++) {
            if (surroundingSamples[i].active) {
                for (int j = i + 1; j < surroundingSamples.length; j++) {
                    if (surroundingSamples[j].active && surroundingSamples[j].gridCoord.equals(surroundingSamples[i].gridCoord.bof())) {
                        surroundingSamples[j].active = false;
                        uniqueSamples--;
                    }
                }
            }
        }

        double[] color = new double[maxUniqueSamples];
        K nc = new K();
        boolean useInterpolation = false;

        // With one unique cell there is nothing to blend, so no colours are read here and the else
        // branch below reads that cell directly.
        if (uniqueSamples != 1) {
            // Colours are cached in colorAccum; cells outside the image or cleared in the mask use
            // the K.bvy() colour instead of source data.
            K prevSample = (isPixelInside(surroundingSamples[0].gridCoord.getX(), surroundingSamples[0].gridCoord.getY(), sourceWidth, sourceHeight, pixelmap) ?
                    readColor(
                            sourceImageData,
                            sourceBytesPerPixel,
                            sourceStride,
                            surroundingSamples[0].gridCoord.getX(),
                            surroundingSamples[0].gridCoord.getY())
                    : K.bvy()).bvE();
            prevSample.a(surroundingSamples[0].colorAccum);
            for (int i = 1; i < surroundingSamples.length; i++) {
                if (surroundingSamples[i].active) {
                    K newSample = (isPixelInside(surroundingSamples[i].gridCoord.getX(), surroundingSamples[i].gridCoord.getY(), sourceWidth, sourceHeight, pixelmap) ?
                            readColor(
                                    sourceImageData,
                                    sourceBytesPerPixel,
                                    sourceStride,
                                    surroundingSamples[i].gridCoord.getX(),
                                    surroundingSamples[i].gridCoord.getY())
                            : K.bvy()).bvE();

                    // Each later sample is compared with the first sample's colour, not the
                    // previous one; if K.b never fires, the first sample alone is written.
                    if (!useInterpolation && K.b(newSample, prevSample)) {
                        useInterpolation = true;
                    }

                    newSample.a(surroundingSamples[i].colorAccum);
                }
            }
        }

        if (useInterpolation) {
            for (int g = 0; g < surroundingSamples.length; g++) {
                if (surroundingSamples[g].active) {
                    I gc = surroundingSamples[g].gridCoord.bof();
                    // Bilinear weight from the distance to the cell on each axis; at (2.25, 0.5)
                    // cells (2,0) and (2,1) get 0.375 each and (3,0) and (3,1) 0.125 each, summing
                    // to 1, and the deduplication above keeps that sum when cells collapse.
                    double weight = (1.0 - ad.a(gc.getX() - pixelOnImage.getX())) * (1.0 - ad.a(gc.getY() - pixelOnImage.getY()));
                    // All four components, including the one in the first slot, pass through the
                    // sRGB curve before weighting and back through it after summing.
                    double[] vc = toLinearComponents(surroundingSamples[g].colorAccum.bvE());
                    for (int vcc = 0; vcc < maxUniqueSamples; vcc++) {
                        color[vcc] += vc[vcc] * weight;
                    }
                }
            }

            // nc holds the blended colour; in the else branch it takes the first cell's colour, or
            // K.bvy() when that cell is outside.
            fromLinearComponents(color).a(nc);
        } else {
            (isPixelInside(surroundingSamples[0].gridCoord.getX(), surroundingSamples[0].gridCoord.getY(), sourceWidth, sourceHeight, pixelmap) ?
                    readColor(
                            sourceImageData,
                            sourceBytesPerPixel,
                            sourceStride,
                            surroundingSamples[0].gridCoord.getX(),
                            surroundingSamples[0].gridCoord.getY())
                    : K.bvy()).a(nc);
        }

        // The target is always written as four bytes per pixel at the target stride.
        writeColor(targetImageData, 4, stride, pixelX, pixelY, nc.bvE());
    }

    /**
     * Inside means within the source bounds and, when a mask is given, with its bit set; without a
     * mask every in-range pixel counts.
     */
    private static boolean isPixelInside(int x, int y, int width, int height, byte[] pixelmap) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            if (pixelmap == null) {
                return true;
            } else {
                if (getBit(pixelmap, x, y, width)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Components are taken in the order m, n, o, p, matching the argument order of K.ab in
     * fromLinearComponents, so a round trip keeps each channel in place.
     */
    private static double[] toLinearComponents(K color) {
        double[] components = new double[4];
        components[0] = srgbToLinear(color.m());
        components[1] = srgbToLinear(color.n());
        components[2] = srgbToLinear(color.o());
        components[3] = srgbToLinear(color.p());
        return components;
    }

    private static K fromLinearComponents(double[] components) {
        return K.ab(
                linearToSrgb(components[0]) & 0xFF,
                linearToSrgb(components[1]) & 0xFF,
                linearToSrgb(components[2]) & 0xFF,
                linearToSrgb(components[3]) & 0xFF);
    }

    // sRGB component to linear light.
    private static double srgbToLinear(byte c) {
        // sRGB decoding curve: linear segment up to the threshold, power 2.4 above; byte 128 gives
        // s about 0.502 and a linear value of about 0.216.
        double s = (c & 0xFF) / 255.0;
        if (s <= 0.0404482362771082) {
            return s / 12.92;
        } else {
            return ad.f((s + 0.055) / 1.055, 2.4);
        }
    }

    // Linear light back to an sRGB component.
    private static byte linearToSrgb(double c) {
        double s;
        // Inverse of srgbToLinear; 0.216 maps back to about 0.502, i.e. 128 after scaling, before
        // ad.a and the c.b byte conversion.
        if (c <= 0.00313066844250063) {
            s = c * 12.92;
        } else {
            s = ad.f(c, 1.0 / 2.4) * 1.055 - 0.055;
        }

        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(ad.a(s * 255.0, (short) 0), 14);
    }

    /**
     * Projects the width by height rectangle placed at extMin and picks a corner with
     * selectMinPoint; when any of the three differences tested between projected corners a and b
     * is under eps, the four true corners are candidates.
     */
    protected static com.belvovio.viewer.internal.c.a.cd.e.a.a.a projectBoundsCorner(Cad3DPoint extMin, double width, double height, com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a a = projectPoint(0, 0, extMin, transform);
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a b = projectPoint(width, 0, extMin, transform);
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a c = projectPoint(0, height, extMin, transform);
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a d = projectPoint(width, height, extMin, transform);

        // The float literal is widened to double, so eps is the float nearest 0.0001.
        final double eps = 0.0001F;

        if (ad.a(a.getX() - b.getX()) < eps || ad.a(a.getY() - b.getY()) < eps || ad.a(a.getY() - b.getX()) < eps) {
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> nonStandardAlignedBounds = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a>();
            nonStandardAlignedBounds.add(a);
            nonStandardAlignedBounds.add(b);
            nonStandardAlignedBounds.add(c);
            nonStandardAlignedBounds.add(d);

            return selectMinPoint(nonStandardAlignedBounds);
        } else {
            // Otherwise the candidates form a diamond centred on the rectangle with half-diagonal
            // (width + height) / 2; width 4 and height 2 give (5,1), (-1,1), (2,4) and (2,-2)
            // before the extMin offset.
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a aST = projectPoint(width + (height / 2.0), (height / 2.0), extMin, transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a bST = projectPoint(-(height) / 2.0, (height / 2.0), extMin, transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a cST = projectPoint((width / 2.0), height + (width / 2.0), extMin, transform);
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a dST = projectPoint((width / 2.0), -(width) / 2.0, extMin, transform);

            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> standardRotated = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a>();
            standardRotated.add(aST);
            standardRotated.add(bST);
            standardRotated.add(cST);
            standardRotated.add(dST);

            return selectMinPoint(standardRotated);
        }
    }

    /**
     * Offsets by extMin, keeps its Z, sets W to 1 and narrows X, Y and Z to float before
     * transforming in place.
     */
    private static com.belvovio.viewer.internal.c.a.cd.e.a.a.a projectPoint(double x, double y, Cad3DPoint extMin, com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a source = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a((float) (x + extMin.getX()), (float) (y + extMin.getY()), (float) extMin.getZ(), 1.0);

        source.b(transform);

        return source;
    }

    /**
     * Starts from the first point and switches whenever a later point is more than 0.1 smaller in
     * X or more than 0.1 larger in Y; either test alone switches, so order matters, e.g. from
     * (0,0) the point (5,3) is taken for its larger Y.
     */
    private static com.belvovio.viewer.internal.c.a.cd.e.a.a.a selectMinPoint(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> points) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a pi1 = points.get_Item(0);

        final double fuzz = 0.1;

        for (int i = 1; i < points.size(); i++) {
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a pi2 = points.get_Item(i);
            if (pi2.getX() + fuzz < pi1.getX() || -pi2.getY() + fuzz < -pi1.getY()) {
                pi1 = pi2;
            }
        }

        return pi1;
    }

    /**
     * Transforms (x, y, 0, 1) in place and returns it; a uses it for corners and shadePixel for
     * mapping target positions back.
     */
    protected static com.belvovio.viewer.internal.c.a.cd.e.a.a.a makePoint(double x, double y, com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.a source = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(x, y, 0.0, 1.0);

        source.b(transform);

        return source;
    }

    /**
     * Per-neighbour working record for shadePixel: cell coordinate, whether it still counts after
     * deduplication, and its cached colour.
     */
    private static class GridSample extends com.belvovio.viewer.internal.c.a.cd.g.dh.g {
        public I gridCoord = new I();
        public boolean active;
        public K colorAccum = new K();

        public GridSample() {
        }

        /**
         * Copies the given coordinate into its own field, marks the sample active and starts its
         * colour at K.bvy().
         */
        public GridSample(I gridCoord) {
            gridCoord.c(this.gridCoord);
            this.active = true;
            K.bvy().a(colorAccum);
        }

        /**
         * Every line writes this sample's coordinate, active flag and colour into the argument, so
         * the argument ends as the copy.
         */
        public void copyFrom(GridSample target) {
            this.gridCoord.c(target.gridCoord);
            target.active = this.active;
            this.colorAccum.a(target.colorAccum);
        }

        public GridSample createCopy() {
            GridSample target = new GridSample();
            this.copyFrom(target);
            return target;
        }

        @Override
        public Object clone() {
            return createCopy();
        }

        /**
         * Equal only when coordinate, active flag and colour all match under t.a.
         */
        private boolean matchesState(GridSample other) {
            return t.a(other.gridCoord, this.gridCoord) && other.active == this.active && t.a(other.colorAccum, this.colorAccum);
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof GridSample)) return false;

            return matchesState((GridSample) value);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return createCopy();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast means a non-GridSample argument throws ClassCastException; the state is
            // then written into it by copyFrom.
            GridSample other = (GridSample) target;
            this.copyFrom(other);
        }
    }
}
