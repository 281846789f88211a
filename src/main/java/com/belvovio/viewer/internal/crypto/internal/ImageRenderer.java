/*
 * Renders a document page into an ARGB BufferedImage. renderImage builds a RenderContext2 from the
 * requested or default curve settings, loads the page into a PageState, writes its clip and view
 * bounds back into the caller's options, and asks a Color3 for a drawable shape at the chosen
 * size. That size comes from the options or the page, is split into width and height, may be
 * scaled against the maximum size, and the shape is then drawn onto a new bitmap through a second
 * GraphicsRenderer sharing the same context. RenderContext2 supplies the settings and shared style
 * objects, and forwards each expression operator to a static helper.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Renders a document to image.
 */
public final class ImageRenderer extends RendererBase {

    /**
     * Returns a new bitmap on each call, but also mutates the options object by setting clip and
     * view bounds, so a caller that reuses options sees the bounds of the last rendered page.
     */
    @Override
    protected final BufferedImage renderImage(Document3 document, RenderRequest.Options options) throws Exception {

        // A null curve falls back to the default; any non-null value must be a CurveFactory,
        // otherwise the cast throws ClassCastException.
        CurveFactory settings = options.getCurve() == null
                ? CurveFactories.defaultCurve()
                : (CurveFactory) options.getCurve();

        RenderContext2 context = new RenderContext2(settings);
        PageState content = new PageState(document);

        options.setClipBounds(content.getClipBounds());
        options.setViewBounds(content.getViewBounds());

        GraphicsRenderer renderer = new GraphicsRenderer(context);
        renderer.setRenderingMode(1);
        // Only this renderer, used to build the Color3, receives the raster-operation emulation
        // setting; imgRenderer below is left at its default.
        renderer.setEmulateRasterOperations(options.isEmulateRasterOperations());

        Color3 paint = Color3.create(content, renderer, 0L);

        long size;
        long requestedSize = options.getRequestedSize();

        // A non-zero requested size overrides the page; zero means the size reported by the page
        // info is used.
        if (requestedSize != 0L) {
            size = requestedSize;
        } else {
            size = content.getPageInfo().getSize();
        }

        long requestedPageSize = size;
        // The long holds width in its low 32 bits and height in its high 32 bits; the unsigned
        // shift and int casts extract each, and Math.abs drops the sign. Example:
        // 0x0000025800000320 gives width 0x320 = 800 and height 0x258 = 600.
        int requestedImageWidth = Math.abs((int) requestedPageSize);
        int requestedImageHeight = Math.abs((int) (requestedPageSize >>> 32));

        // A non-positive maximum size means no restriction.
        if (options.getMaxSize() > 0 && requestedImageWidth > options.getMaxSize()
                && requestedImageHeight > options.getMaxSize()) {

            // Scaling happens only when both sides exceed the maximum: the shorter side is clamped
            // to it and the longer is divided by the same factor, so the longer side stays above
            // the maximum. With max 1000 and 3000x2000: k = 2000 / 1000 = 2.0, height 1000, width
            // 1500. A 3000x800 request is left unchanged.
            if (requestedImageWidth < requestedImageHeight) {
                float k = (float) requestedImageWidth / options.getMaxSize();
                requestedImageWidth = options.getMaxSize();
                requestedImageHeight = (int) (requestedImageHeight / k);
            } else {
                float k = (float) requestedImageHeight / options.getMaxSize();
                requestedImageHeight = options.getMaxSize();
                requestedImageWidth = (int) (requestedImageWidth / k);
            }
        }

        // The final, possibly scaled, dimensions are packed into one long again and used for both
        // getShape and draw.
        long imageSize = IntPacker2.pack(requestedImageWidth, requestedImageHeight);
        DrawingShape image;
        // options.getFileFormat() is read only on this failure path, to name the format in the
        // message.
        if ((image = paint.getShape(imageSize)) == null) {
            throw new IllegalArgumentException(
                    "The image format is not supported. FileFormat=" + FormatNames.toString(options.getFileFormat().intValue()));
        }

        // The bitmap has exactly the final dimensions; a zero or negative width or height here
        // makes the BufferedImage constructor throw IllegalArgumentException.
        BufferedImage bitmap = new BufferedImage(requestedImageWidth, requestedImageHeight,
                BufferedImage.TYPE_INT_ARGB);
        GraphicsRenderer imgRenderer = new GraphicsRenderer(context);
        imgRenderer.setRenderingMode(1);
        Formula transforms = new Formula();
        transforms.setFlags(4);
        Graphics2D g = bitmap.createGraphics();

        PaintSession xpsFuncContext = new PaintSession(null, imgRenderer, transforms);
        xpsFuncContext.setAntiAliasing(false);
        // The shape is drawn from (0, 0) across the whole bitmap, using the same packed size that
        // getShape was asked for.
        xpsFuncContext.draw(image, imageSize, g, 0.0f, 0.0f, requestedImageWidth, requestedImageHeight);

        // Disposing releases the Graphics2D; the drawn pixels remain in bitmap, which is returned.
        g.dispose();

        return bitmap;
    }

    /**
     * Serves as both the Element6 and the ResourceCache, since getSelf returns the same instance.
     * Each operator method passes its operands and context unchanged to one static helper: binary
     * operators to Bounds2, unary operators and type conversion to ChannelPlanes, and member and
     * method access to MemberAccessor and MemberInvoker.
     */
    static class RenderContext2 implements Element6, ResourceCache {

        /**
         * Instance field: each context returns the settings passed to its own constructor;
         * instances built with the no-argument constructor have none.
         */
        private CurveFactory settings;

        /**
         * Private, so only the outer class can supply settings; renderImage passes those resolved
         * from the options or the default curve.
         */
        private RenderContext2(CurveFactory settings) {
            this.settings = settings;
        }

        /**
         * Every context returns the same static style set and number system, whatever its
         * settings.
         */
        @Override
        public final StyleSheet getFunctionSet() {
            return StyleSets.DEFAULT;
        }

        @Override
        public final CurveFactory getSettings() {
            return this.settings;
        }

        @Override
        public final ChainProvider getNumberSystem() {
            return GlyphMapper.instance;
        }

        @Override
        public final ResourceCache getSelf() {
            return this;
        }

        RenderContext2() {
        }

        /**
         * The three-operand conditional goes to PictureBullet.condition rather than Bounds2.
         */
        @Override
        public LineFormat applyTernary(LineFormat p0, LineFormat p1, LineFormat p2, ExpressionContext context) {
            return PictureBullet.condition(p0, p1, p2, context);
        }

        @Override
        public LineFormat applyAdd(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.add(p0, p1, context);
        }

        @Override
        public LineFormat applySubtract(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.subtract(p0, p1, context);
        }

        @Override
        public LineFormat applyMultiply(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.multiply(p0, p1, context);
        }

        @Override
        public LineFormat applyDivide(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.divide(p0, p1, context);
        }

        @Override
        public LineFormat applyModulo(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.modulo(p0, p1, context);
        }

        @Override
        public LineFormat applyPower(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.power(p0, p1, context);
        }

        @Override
        public LineFormat applyAnd(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.and(p0, p1, context);
        }

        @Override
        public LineFormat applyOr(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.or(p0, p1, context);
        }

        @Override
        public LineFormat applyExclusiveOr(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.exclusiveOr(p0, p1, context);
        }

        @Override
        public LineFormat applyAndAlso(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.andAlso(p0, p1, context);
        }

        @Override
        public LineFormat applyOrElse(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.orElse(p0, p1, context);
        }

        @Override
        public LineFormat applyLeftShift(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.leftShift(p0, p1, context);
        }

        @Override
        public LineFormat applyRightShift(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.rightShift(p0, p1, context);
        }

        @Override
        public LineFormat applyEqual(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.equal(p0, p1, context);
        }

        @Override
        public LineFormat applyNotEqual(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.notEqual(p0, p1, context);
        }

        @Override
        public LineFormat applyLessThan(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.lessThan(p0, p1, context);
        }

        @Override
        public LineFormat applyLessThanOrEqual(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.lessThanOrEqual(p0, p1, context);
        }

        @Override
        public LineFormat applyGreaterThan(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.greaterThan(p0, p1, context);
        }

        @Override
        public LineFormat applyGreaterThanOrEqual(LineFormat p0, LineFormat p1, ExpressionContext context) {
            return Bounds2.greaterThanOrEqual(p0, p1, context);
        }

        @Override
        public LineFormat applyNegate(LineFormat p0, ExpressionContext context) {
            return ChannelPlanes.negate(p0, context);
        }

        @Override
        public LineFormat applyNot(LineFormat p0, ExpressionContext context) {
            return ChannelPlanes.not(p0, context);
        }

        @Override
        public LineFormat applyUnaryPlus(LineFormat p0, ExpressionContext context) {
            return ChannelPlanes.unaryPlus(p0, context);
        }

        /**
         * Turns a plain Java value into the LineFormat operand form that all the other operator
         * methods take.
         */
        @Override
        public LineFormat wrapObject(Object value) {
            return ObjectWrapper.wrap(value);
        }

        @Override
        public LineFormat applyTyped(LineFormat p0, Class p1, ExpressionContext context) {
            return ChannelPlanes.convert(p0, p1, context);
        }

        @Override
        public LineFormat applyStatic(Class p0, LineFormat[] p1, ExpressionContext context) {
            return Matrix2D.create(p0, p1, context);
        }

        @Override
        public LineFormat invokeMethod(LineFormat p0, String p1, LineFormat[] p2, ExpressionContext context) {
            return MemberInvoker.call(p0, p1, p2, context);
        }

        @Override
        public LineFormat invokeStatic(Class p0, String p1, LineFormat[] p2, ExpressionContext context) {
            return MemberInvoker.callStatic(p0, p1, p2, context);
        }

        @Override
        public LineFormat getMember(LineFormat p0, String p1, ExpressionContext context) {
            return MemberAccessor.access(p0, p1, context);
        }

        @Override
        public LineFormat getStaticMember(Class p0, String p1, ExpressionContext context) {
            return MemberAccessor.accessStatic(p0, p1, context);
        }

        @Override
        public LineFormat applyArray(LineFormat p0, LineFormat[] p1, ExpressionContext context) {
            return ArrayApplier.apply(p0, p1, context);
        }

        /**
         * p0 is cast to Matrix2D, so passing any other kind of LineFormat throws
         * ClassCastException.
         */
        @Override
        public LineFormat applyArrayBindings(LineFormat p0, Binding[] p1) {
            return FontMetricsBase.bind((Matrix2D) p0, p1);
        }

        @Override
        public LineFormat construct(Class p0, LineFormat[] p1) {
            return NumberParser.create(p0, p1);
        }

        @Override
        public void collectArgument(ArrayList<Binding> p0, LineFormat p1, String p2, ExpressionContext p3,
                                    LineFormat p4) {
            // Returns nothing: the Binding built from p1 to p4 is appended to the caller's list
            // p0.
            ListUtil.add(p0, Binding.create(p1, p2, p3, p4));
        }
    }
}
