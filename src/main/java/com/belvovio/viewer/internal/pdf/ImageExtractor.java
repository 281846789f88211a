/*
 * Walks a page's content operators and collects the images it draws, each with its size, blend
 * mode, angle and bounds, into an ImageItemList. renderPage seeds a matrix stack with identity and
 * a blend stack with 0 through initState; processContents then tracks q/Q, cm and gs while
 * handling Do, inline images and pattern stroke colors. Form XObjects recurse into processContents
 * with the form matrix pushed. Tiling patterns are walked by a nested ImageExtractor that shares
 * the activeContents list, so a content stream already on the path is not entered again.
 * renderPage attaches the document to the list only after the walk.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.InlineImageCompiler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pattern.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.PageRenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.ImageDataOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.InlineImageData;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageExtractor {
    /**
     * Stack of current transformation matrices: initState seeds it with identity (nested pattern
     * extractors seed it with the pattern matrix), q pushes a copy of the top, Q pops, cm appends
     * onto the top, and form handling pushes a composed entry for the length of its recursive
     * walk.
     */
    private ObjectList<Matrix2> matrixStack;
    /**
     * The top is applied to each image found. q pushes a copy and Q pops it, and gs replaces the
     * top entry, so a mode set inside q/Q ends at the matching Q.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList<Integer>
            blendModes;
    /**
     * Receives every placement found; renderPage never clears it, so walking another page with the
     * same instance appends to the earlier results.
     */
    private ImageItemList images = new ImageItemList();

    /**
     * Content collections on the current recursion path, innermost last; nested pattern extractors
     * get this same list instance, so isActive catches cycles that run across forms and patterns.
     */
    private List<OperatorCollection> activeContents = new ArrayList<OperatorCollection>();

    /**
     * Read only through isClipEnabled, whose value renderPage hands to setTreeMode before the
     * walk.
     */
    private boolean clipEnabled;

    public final boolean isClipEnabled() {
        return this.clipEnabled;
    }

    public ImageItemList getImages() {
        return this.images;
    }

    /**
     * Processes the page's contents against its resources, then attaches page.document to the
     * image list; until that last step images.size() reports 0.
     */
    public void renderPage(Page2 page) {
        final OperatorCollection operations = page.getContents();
        operations.setTreeMode(isClipEnabled());

        final PageResources resources = page.getResources();

        this.initState(page, operations, resources);

        this.images.setPageInfo(page.document);
    }

    /**
     * Replaces both stacks, so each walk starts from an identity matrix and blend mode 0 whatever
     * a previous page left behind, then walks the top-level contents.
     */
    private void initState(Page2 page, OperatorCollection op,
                           PageResources resourceDict) {
        matrixStack = new ObjectList<Matrix2>();
        this.matrixStack.add(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));

        this.blendModes = new ObjectList<Integer>();
        this.blendModes.add(0);
        this.processContents(page, op, resourceDict);
    }

    /**
     * Dispatches each operator by type with TypeHelper.as, checking state operators first; every
     * handled case continues, so only inline image data and unrecognised operators reach the
     * bottom of the loop. Always returns false, and each caller ignores the result.
     */
    private boolean processContents(Page2 page,
                                    OperatorCollection contents, PageResources resources) {
        // Set by an ImageDataOperator and read by the InlineImageData that follows it, so inline
        // image data expects its dictionary operator earlier in the same stream; it starts as
        // null.
        ImageDataOperator imageState = null;
        int ihistory = 1;
        // Page rotation, later subtracted from each image's angle by angleDelta.
        int rotation = ByteStringConverter.convert(page.getRotation());

        for (final AppearanceElement operator : contents) {
            {
                if (TypeHelper.as(operator, SaveStateOperator.class) != null) {
                    // cm modifies the top entry in place through append, so pushing a copy keeps
                    // the saved matrix unchanged until the matching Q.
                    this.matrixStack.add(this.matrixStack.peek().copy());
                    this.blendModes.add(this.blendModes.peek());
                    continue;
                } else if (TypeHelper.as(operator,
                        RestoreStateOperator.class) != null) {
                    // Both stacks are popped together, which keeps them the same depth.
                    this.matrixStack.pop();
                    this.blendModes.pop();
                    continue;
                }

                final ConcatenateMatrix matOp = TypeHelper.as(operator,
                        ConcatenateMatrix.class);
                if (matOp != null) {
                    // The cm operands are narrowed to float and appended to the top entry; nothing
                    // is pushed, so the change lasts until the enclosing Q.
                    final Matrix2 nmat = new Matrix2((float) matOp
                            .getMatrix().getA(), (float) matOp.getMatrix()
                            .getB(), (float) matOp.getMatrix().getC(),
                            (float) matOp.getMatrix().getD(), (float) matOp
                            .getMatrix().getE(), (float) matOp.getMatrix()
                            .getF());
                    this.matrixStack.peek().append(nmat);
                    ihistory++;
                    continue;
                }

                final SetGraphicsStateOperator gsOp = TypeHelper.as(
                        operator, SetGraphicsStateOperator.class);
                if (gsOp != null) {
                    // A missing ExtGState dictionary, name or BM entry leaves the current blend
                    // mode untouched.
                    if (resources.getResourceDict().containsKey("ExtGState")) {
                        final PdfDictionary2 dict = resources.getResourceDict()
                                .get("ExtGState").asDictionary();
                        if (dict.containsKey(gsOp.getName())) {
                            final PdfDictionary2 gs = dict.getOrDefault(
                                    gsOp.getName()).asDictionary();
                            if (gs.containsKey("BM")) {
                                final PdfObject bmObj = gs.get("BM");
                                // BM may be a name or an array whose first element is used; an
                                // empty array, a non-name first element or any other type falls
                                // back to Normal.
                                String blendModeName = "Normal";
                                if (bmObj.isArray()) {
                                    final PdfArray a = bmObj.asArray();
                                    if (a.getCount() > 0) {
                                        if (a.get(0).isName()) {
                                            blendModeName = a.get(0).asName()
                                                    .getValue();
                                        }
                                    }
                                } else if (bmObj.isName()) {
                                    blendModeName = bmObj.asName().getValue();
                                }
                                // The name is mapped onto the BlendMode enum's integer value
                                // through EnumBase.parse.
                                final int blendMode = (int) EnumBase.parse(
                                        TypeHelper.typeOf(BlendMode.class),
                                        blendModeName);
                                this.blendModes.pop();
                                this.blendModes.add(blendMode);
                            }
                        }
                    }
                    continue;
                }

                final InvokeXObject doOp = TypeHelper.as(operator,
                        InvokeXObject.class);
                if (doOp != null) {
                    // Image XObjects are recorded directly and form XObjects are walked
                    // recursively; a name that is neither is ignored.
                    if (ImageExtractor.hasImage(resources, doOp.getName())) {
                        // Blend mode and CTM are taken from the tops of the stacks at the moment
                        // of the Do.
                        final int blendMode = this.blendModes.peek();
                        final TransformMatrix ctm = new TransformMatrix(
                                this.matrixStack.peek());
                        XImage image = resources.getImageXObject().get(
                                doOp.getName());
                        int height = 0;
                        int width = 0;
                        float angle = 0;
                        Rectangle3 bounds = null;
                        // Single-element arrays act as out parameters for computeImageSize.
                        int[] tmpHeight = { height };
                        int[] tmpWidth = { width };
                        float[] tmpAngle = { angle };
                        Rectangle3[] tmpBounds = { bounds };
                        this.computeImageSize(ctm, image, tmpHeight, tmpWidth,
                                tmpAngle, tmpBounds);
                        height = tmpHeight[0];
                        width = tmpWidth[0];
                        angle = tmpAngle[0];
                        bounds = tmpBounds[0];

                        // false marks an XObject placement, while the inline path passes true; the
                        // Do operator itself is stored with the item.
                        final RenderContext2 item = new RenderContext2(page,
                                image, width, height, new PredictorParams(
                                blendMode), ImageExtractor.angleDelta(
                                rotation, angle), ctm, false, doOp, bounds);
                        this.images.add(item);
                    } else if (ImageExtractor.hasForm(resources, doOp.getName())) {
                        final AppearanceStream xForm = resources.getFormXObject()
                                .get(doOp.getName());
                        // A form without its own Resources entry inherits the resources of the
                        // stream that invoked it.
                        PageResources resources1 = resources;
                        if (xForm.formObject.asStream().containsKey(
                                "Resources")) {
                            resources1 = xForm.getResources();
                        }
                        // The entry pushed for the form is the current top composed with the
                        // form's Matrix, so cm operators inside the form act on a separate entry
                        // that the outer finally pops.
                        final Matrix2 clipRect = this.computeClipRect(xForm
                                .getMatrix());
                        try {
                            this.matrixStack.add(clipRect);
                            final OperatorCollection formContents = xForm.getContents();
                            // a form that contains itself, directly or through
                            // other forms, would recurse endlessly
                            if (ObjectHelper.isSame(contents, formContents)
                                    || this.isActive(formContents)) {
                                // Returning here also leaves the remaining operators of the
                                // current stream unprocessed; the outer finally still pops the
                                // pushed matrix.
                                return false;
                            }
                            // Registered before recursing and removed in the finally, so
                            // activeContents mirrors the recursion path even when the nested walk
                            // throws.
                            this.activeContents.add(formContents);
                            try {
                                this.processContents(page, formContents,
                                        resources1);
                            } finally {
                                this.activeContents.remove(this.activeContents.size() - 1);
                            }
                        } finally {
                            this.matrixStack.pop();
                        }
                    }
                    continue;

                } else if (TypeHelper.as(operator, NameOperator.class) != null) {
                    // Name operators carry no placement or state and are skipped.
                    continue;
                }


                final PatternStrokeColorOperator colorOp = TypeHelper.as(operator,
                        PatternStrokeColorOperator.class);
                if (colorOp != null) {
                    // Tiling patterns may contain images, which applyPattern collects.
                    applyPattern(page, resources, colorOp);

                    continue;
                }

                final ImageDataOperator imagePlacement = TypeHelper.as(
                        operator, ImageDataOperator.class);
                if (imagePlacement != null) {
                    // Kept for the InlineImageData operator that comes next.
                    imageState = imagePlacement;
                    continue;
                }

                final InlineImageData inlineImage = TypeHelper.as(operator,
                        InlineImageData.class);
                if (inlineImage != null) {
                    // The dictionary from the preceding ImageDataOperator is registered on a fresh
                    // PdfPageRenderer for this page, and the compiler converts the data against
                    // the current resources into the sample array that backs the XImage.
                    final ImageDictionary imageDict = (ImageDictionary) imageState
                            .getData();
                    final InlineImageCompiler compiler = (InlineImageCompiler) inlineImage.getData();
                    final PdfPageRenderer renderer = new PdfPageRenderer(
                            page.document.getTrailer(), page.getPageObject(), new PageRenderOptions());
                    renderer.getAnnotations().add(imageDict);
                    final Array2 sample = compiler.convert(renderer,
                            resources);

                    XImage image = null;
                    {
                        image = new XImage(sample);
                    }
                    final int blendMode = this.blendModes.peek();
                    // Unlike the Do path, this TransformMatrix is built from the matrix's element
                    // array.
                    final TransformMatrix ctm = new TransformMatrix(
                            this.matrixStack.peek().getElements());
                    int height = 0;
                    int width = 0;
                    float angle = 0;
                    Rectangle3 bounds = null;
                    int[] tmpHeight = { height };
                    int[] tmpWidth = { width };
                    float[] tmpAngle = { angle };
                    Rectangle3[] tmpBounds = { bounds };
                    this.computeImageSize(ctm, image, tmpHeight, tmpWidth, tmpAngle,
                            tmpBounds);
                    height = tmpHeight[0];
                    width = tmpWidth[0];
                    angle = tmpAngle[0];
                    bounds = tmpBounds[0];

                    // true marks an inline image, and the stored operator is the ImageDataOperator
                    // rather than the data operator.
                    final RenderContext2 item = new RenderContext2(page,
                            image, width, height, new PredictorParams(
                            blendMode), ImageExtractor.angleDelta(
                            rotation, angle), ctm, true, imageState,
                            bounds);
                    this.images.add(item);
                }
            }
            ihistory++;
        }

        return false;
    }

    /**
     * Returns a fresh copy of the current top with the form matrix appended, or a plain copy when
     * the form matrix is null; the stack top itself is left unchanged.
     */
    private Matrix2 computeClipRect(
            TransformMatrix xFormMatrix) {
        final Matrix2 xformMatrix = this.matrixStack.peek().copy();
        if (xFormMatrix != null) {
            final Matrix2 nmat = new Matrix2((float) xFormMatrix.getA(),
                    (float) xFormMatrix.getB(),
                    (float) xFormMatrix.getC(),
                    (float) xFormMatrix.getD(),
                    (float) xFormMatrix.getE(),
                    (float) xFormMatrix.getF());
            xformMatrix.append(nmat);
        }
        return xformMatrix;
    }

    /**
     * sx and sy are the lengths of the (a, b) and (c, d) rows of the CTM, i.e. the drawn extent of
     * the image's unit square. The stored width and height are pixels per 72 of those units, which
     * at PDF's default 1/72-inch unit means pixels per inch. Example: 300 pixels drawn with a =
     * 144 and b = 0 give sx = 144 and 300 * 72 / 144 = 150.
     */
    private void computeImageSize(TransformMatrix ctm, XImage image,
                                    int[] height,
                                    int[] width, float[] angle, Rectangle3[] bounds) {
        final double sx = MathHelper
                .sqrt(MathHelper.pow(ctm.getElements()[0], 2)
                        + MathHelper.pow(ctm.getElements()[1], 2));
        final double sy = MathHelper
                .sqrt(MathHelper.pow(ctm.getElements()[2], 2)
                        + MathHelper.pow(ctm.getElements()[3], 2));
        final double pixelWidth = image.getWidth();
        final double pixelHeight = image.getHeight();
        width[0] = TypeHelper.toFixed(MathHelper.round(pixelWidth
                * 72d / sx), 14);
        height[0] = TypeHelper.toFixed(MathHelper.round(pixelHeight
                * 72d / sy), 14);
        angle[0] = PdfPageRenderer.angleOf(ctm
                .getElements());
        {
            // Bounds are the unit square mapped through the CTM, the area a PDF image occupies.
            bounds[0] = ctm.transformRect(new Rectangle3(0, 0, 1, 1));
        }
    }

    /**
     * Resolves the first operand as a pattern name in the Pattern resources and forwards only
     * PatternType 1 (tiling); an empty operand list, a non-name operand or a missing resource
     * returns without adding anything.
     */
    private void applyPattern(Page2 page, PageResources res,
                              PatternStrokeColorOperator oper) {
        if (oper.getOperands().size() == 0) {
            return;
        }

        final PdfObject nameObj = ((NamedNode) oper.getOperands().get(0))
                .getName();
        if (nameObj == null || !nameObj.isName()) {
            return;
        }

        final String name = nameObj.asName().getValue();
        if (!res.resourceDict.containsKey("Pattern")) {
            return;
        }

        final PdfDictionary2 dict = res.resourceDict.getOrDefault("Pattern")
                .asDictionary();
        if (!dict.containsKey(name)) {
            return;
        }

        final PdfObject obj = dict.getOrDefault(name);
        final PdfDictionary2 patternDict = obj.asDictionary();
        if (patternDict != null) {
            if (patternDict.containsKey("PatternType")) {
                final PdfObject patternType = patternDict.get("PatternType");
                // only tiling patterns are handled
                if (patternType.asInt().getValue() == 1) {
                    drawPatternContent(page, res, oper, new TilingPattern(
                            obj.asIndirect()));
                }
            }
        }
    }

    private void drawPatternContent(Page2 page, PageResources res,
                                    PatternStrokeColorOperator oper, TilingPattern pattern2) {

        // The pattern's own Matrix is used alone, not composed with the current CTM, both for the
        // direct images below and for the nested walk.
        final TransformMatrix m = new TransformMatrix(pattern2.getMatrix());

        final PdfDictionary2 resources = pattern2.getPatternDictionary()
                .containsKey("Resources") ? pattern2.getPatternDictionary()
                .get("Resources").asDictionary() : null;
        // Every image XObject in the pattern's own resources is recorded here, whether or not the
        // pattern content invokes it.
        if (resources != null && resources.containsKey("XObject")) {

            final PdfDictionary2 xObjDict1 = resources.getOrDefault("XObject")
                    .asDictionary();

            Iterator iterator = xObjDict1.getEntries().iterator();
            while (iterator.hasNext()) {
                PdfObject someObj = xObjDict1.getOrDefault((String) iterator.next());

                if (XImage.isImageObject(someObj)) {
                    XImage image = new XImage(someObj.asStream());

                    double pixelsWidth = image.getWidth();
                    double pixelsHeight = image.getHeight();

                    // Because sx already multiplies by the pixel width, the width works out to
                    // ceil(72 / a) for any image size: a = 0.5 gives 144. A zero a gives an
                    // infinite quotient, which the int cast turns into Integer.MAX_VALUE.
                    double sx = image.getWidth() * m.getA();
                    double sy = image.getHeight() * m.getD();

                    int width = (int) MathHelper
                            .floor(MathHelper.ceil(pixelsWidth
                                    * 72d / sx));
                    int height = (int) MathHelper
                            .floor(MathHelper.ceil(pixelsHeight
                                    * 72d / sy));
                    float angle = PdfPageRenderer.angleOf(m.getElements());
                    // Unlike computeImageSize, these bounds map the full pixel rectangle rather
                    // than the unit square.
                    Rectangle3 bounds = m.transformRect(new Rectangle3(0, 0, pixelsWidth, pixelsHeight));

                    int rotation = ByteStringConverter.convert(page.getRotation());


                    final RenderContext2 item = new RenderContext2(page,
                            image, width, height, new PredictorParams(
                            blendModes.peek()), ImageExtractor.angleDelta(
                            rotation, angle), m, false, oper, bounds);

                    this.images.add(item);
                }
            }
        }


        // The nested walk uses the pattern's resources when it has a Resources entry and otherwise
        // falls back to the caller's.
        PageResources pRes = resources != null ? pattern2.getResources() : res;
        // A separate extractor gives the pattern content its own stacks: one matrix entry set from
        // the pattern matrix and one blend entry copied from the current top.
        final ImageExtractor extractor = new ImageExtractor();

        extractor.blendModes = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList<Integer>();
        extractor.matrixStack = new ObjectList<Matrix2>();
        extractor.blendModes.add(blendModes.peek());
        float[] matValues = m.getElements();
        extractor.matrixStack.add(new Matrix2(matValues[0], matValues[1],
                matValues[2], matValues[3], matValues[4],
                matValues[5]));
        final OperatorCollection patternContents = pattern2.getContents();
        // When this guard returns, the images from the XObject loop above have already been added.
        if (this.isActive(patternContents)) {
            return;
        }
        // Sharing the list lets forms and patterns reached inside the pattern see every stream
        // already on the path.
        extractor.activeContents = this.activeContents;
        this.activeContents.add(patternContents);
        try {
            extractor.processContents(page, patternContents,
                    pRes);
        } finally {
            this.activeContents.remove(this.activeContents.size() - 1);
        }
        final ImageItemList images1 = extractor.getImages();
        // Only items reporting isVisible are copied into this extractor's list.
        for (final RenderContext2 imgitem : images1) {
            {
                if (imgitem.isVisible()) {
                    this.images.add(imgitem);
                }
            }
        }
    }

    /**
     * True when contents matches, under ObjectHelper.isSame, any collection on the current
     * recursion path.
     */
    private boolean isActive(OperatorCollection contents) {
        for (final OperatorCollection active : this.activeContents) {
            if (ObjectHelper.isSame(active, contents)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasImage(PageResources resources, String xObjectName) {
        return resources.getImageXObject().has(xObjectName);
    }

    private static boolean hasForm(PageResources resources, String xObjectName) {
        return resources.getFormXObject().get(xObjectName) != null;
    }

    /**
     * Angle of the image relative to the page: an image angle of 30 on a page rotation of 90 gives
     * -60 before normalizeAngle.
     */
    private static float angleDelta(float pageRotation,
                                    float imageRotation) {
        float r = imageRotation - pageRotation;
        return ByteStringConverter.normalizeAngle(r);
    }
}
