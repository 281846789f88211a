/*
 * Builds the matrix that maps a PDF page's user space onto an output surface, and holds the
 * per-page rendering state that content processing reads and updates. The page constructor reads
 * options from a LayoutParams map and calls computePageTransform to choose the crop or media box,
 * apply page and render rotation, and scale to a requested size. It then places the result inside
 * target bounds using margins, alignment and scale, writes the pixel size back into the map, and
 * creates the Painter. Setting the painter also creates the color profile. getResources resolves
 * resources from the top of a pushed stack first, then from widget resources merged by
 * applyResources, then from the page's own resources. The remaining members hold flags, rebuild or
 * adjust the font map, and keep a stack of marked-content ids that drives the painter's PNG
 * output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.SaveFormat;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.common.FontMapper;
import com.belvovio.viewer.internal.c.a.pd.common.MappedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.angles.AngleUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceParams;
import com.belvovio.viewer.internal.c.a.pd.internal.color.ColorProfileFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fontmaps.FontMap;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.FormParams;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutParams;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.OptionalContentState;
import com.belvovio.viewer.internal.c.a.pd.internal.outputintents.OutputIntents;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageBox;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PathState;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.GraphicsSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Iterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a PDF page renderer.
 */
public class PdfPageRenderer {

    /**
     * Used by embedFonts to record the exception that sends a font-map entry down its fallback
     * pass.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfPageRenderer.class.getName());
    /**
     * The associated PdfPage object which is being rendered.
     */
    private PdfPage page;
    /**
     * The document.
     */
    private PdfDocument document;
    /**
     * Page resources
     */
    private PdfResources resources;
    /**
     * Override resources
     */
    private PdfResources overrideResources;
    /**
     * Associated canvas
     */
    private Painter contentWriter;
    /**
     * The color profile
     */
    private ColorConverter2 colorProfile;
    /**
     * Resource stack
     */
    private final ObjectList<PdfResources> resourceStack = new ObjectList<PdfResources>();
    /**
     * Annotations
     */
    private ObjectList<ImageDictionary> annotations = new ObjectList<ImageDictionary>();
    /**
     * Output intents
     */
    private OutputIntents outputIntents = new OutputIntents();
    /**
     * Returned as the same object on every call to getGraphicsStates, so callers share and mutate
     * one instance.
     */
    private PathState graphicsStates = new PathState();
    /**
     * Flags set and read through their accessors; the constructors and rendering math here leave
     * them at their initial values.
     */
    private boolean pdfxCompliant = false;
    private boolean imagesEnabled = false;
    private boolean hidden = false;
    private boolean clipped = false;
    private AnnotationFlags cropSettings;
    /**
     * Default size used when rendering with the annotation origin option.
     */
    private float defaultWidth = 220;
    /**
     * Stored and returned by its accessors only; no computation in this class reads it.
     */
    private boolean scaled;
    /**
     * The page visible
     */
    private boolean pageVisible = true;
    /**
     * This field is distinct from the constructor's local rotation, which shadows it, so it stays
     * 0 until setRotation is called.
     */
    private int rotation;
    /**
     * The graphics settings
     */
    private GraphicsSettings graphicsSettings;
    /**
     * The page context
     */
    private SaveFormat pageContext;
    /**
     * Marked-content ids, last in first out; each pop names the PNG that popMarkedContent asks the
     * painter to save.
     */
    private Stack<String> markStack = new Stack<String>();
    /**
     * Completion flag kept for callers; nothing in this class sets it except setFinished.
     */
    private boolean finished;

    /**
     * Initializes a new instance of the {@link PdfPageRenderer} class.
     *
     * @param document The document.
     * @param page     The associated {@link PdfPage} object which is being rendered.
     */
    private PdfPageRenderer(PdfDocument document, PdfPage page) {
        // Only the page is required; the document may be null, and that turns off the PDF/X lookup
        // and the object reference in the page constructor.
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        this.page = page;
        this.document = document;
        // These page-level resources serve as the final fallback in getResources and as the source
        // that applyResources merges from.
        resources = this.page.getAttributes().getResources();
    }

    /**
     * Initializes a new instance of the {@link PdfPageRenderer} class.
     *
     * @param resources The shared page resources.
     */
    private PdfPageRenderer(PdfResources resources) {
        // Used by the public resource-based constructor; page and document stay null, so getPage
        // and getDocument return null for such renderers.
        this.resources = resources;
    }

    /**
     * Initializes a new instance of the {@link PdfPageRenderer} class.
     *
     * @param document        The document.
     * @param resources       The shared page resources.
     * @param layoutParams    The parameters of the layout.
     * @param deviceTransform The device transform.
     */
    public PdfPageRenderer(PdfDocument document, PdfResources resources, LayoutParams layoutParams, Matrix deviceTransform) {
        // Delegates first so resources are set before the painter exists.
        this(resources);

        // The root reference goes into key 3 before the factory call, so PresenterFactory.create
        // sees it when building the painter.
        if (document != null) {
            layoutParams.put(3, new ObjectRef(document.getTrailer().getRoot().getReference()));
        }
        // Goes through setContentWriter, which rejects null and builds the color profile from the
        // painter's render order.
        setContentWriter(PresenterFactory.create(layoutParams, deviceTransform));
    }

    /**
     * Initializes a new instance of the {@link PdfPageRenderer} class.
     *
     * @param document        The document.
     * @param page            The associated {@link PdfPage} object which is being rendered.
     * @param layoutParams    The parameters of the layout.
     */
    public PdfPageRenderer(PdfDocument document, PdfPage page, LayoutParams layoutParams) {
        // The delegating constructor throws for a null page before any layout work and loads the
        // page's resources.
        this(document, page);

        // These defaults mean no offset, unit scale, no margins, no render rotation and top-left
        // alignment, so every absent key leaves the page unscaled and anchored at the top left.
        float offsetX = 0;
        float offsetY = 0;
        float scaleFactor = 1;
        float marginLeft = 0;
        float marginTop = 0;
        float marginRight = 0;
        float marginBottom = 0;
        // Local render rotation from key 5; it shadows the rotation field and is passed only to
        // computePageTransform.
        int rotation = 0;
        double registeredDPI = 0;
        double deviceDPI = 0;
        // Starts as null and is filled by computePageTransform through the one-element array
        // below.
        Matrix deviceTransform = null;

        boolean portrait = true;
        float x = 0;
        float y = 0;
        VerticalAlignment va = VerticalAlignment.Top;
        TextAlignment ta = TextAlignment.Left;

        // For FormParams, computePageTransform skips the ScalingContext fit-to-page step and keeps
        // the box's own extents.
        boolean isNotForm = !(layoutParams instanceof FormParams);

        if (layoutParams.has(11)) {
            OffsetValue offsetValue = (OffsetValue) layoutParams.get(11);
            offsetX = (float) offsetValue.getX();
            // The Y offset is negated before it becomes the F translation of the device transform,
            // so the offset's Y runs opposite to the matrix's Y.
            offsetY = (float) -offsetValue.getY();
        }

        if (layoutParams.has(14)) {
            scaleFactor = ((ScaleValue) layoutParams.get(14)).getScale();
        }

        if (layoutParams.has(9)) {
            MarginsValue marginsValue = (MarginsValue) layoutParams.get(9);
            marginLeft = marginsValue.getLeft();
            marginTop = marginsValue.getTop();
            marginRight = marginsValue.getRight();
            marginBottom = marginsValue.getBottom();
        }

        // The default 72 by 72 size cancels the division by 72 in computePageTransform; for
        // example, a 612-point-wide box yields 72 * 612 / 72 = 612 output units.
        if (!layoutParams.has(13)) {
            layoutParams.put(13, new SizeValue(new Size(72.0F, 72.0F)));
        }

        if (layoutParams.has(5)) {
            rotation = ((RotationValue) layoutParams.get(5)).getRotation();
        }

        if (layoutParams.has(15)) {
            va = ((VerticalAlignValue) layoutParams.get(15)).getAlignment();
        }

        if (layoutParams.has(8)) {
            ta = ((HorizontalAlignValue) layoutParams.get(8)).getAlignment();
        }

        Size originalSize = ((SizeValue) layoutParams.get(13)).getValue().copy();
        if (layoutParams.has(4)) {
            SubjectBlock bounds = (SubjectBlock) layoutParams.get(4);

            // Portrait only when the bounds are strictly taller than wide, so square bounds count
            // as landscape; without key 4 the page is treated as portrait.
            portrait = bounds.getHeight() > bounds.getWidth();
        }

        double originalWidth;
        double originalHeight;
        Matrix aoiTransform;

        // One-element arrays act as out parameters, because computePageTransform returns width,
        // height and transform through them.
        double[] widthArray = new double[]{0};
        double[] heightArray = new double[]{0};
        Matrix[] deviceTransformArray = new Matrix[]{deviceTransform};
        computePageTransform(page, layoutParams, originalSize.copy(), offsetX, offsetY, portrait, rotation, isNotForm, widthArray, heightArray, deviceTransformArray);
        originalWidth = widthArray[0];
        originalHeight = heightArray[0];
        deviceTransform = deviceTransformArray[0];
        // The unscaled page transform is kept here so each placement branch below can build on it.
        aoiTransform = deviceTransform;

        // With key 0 the page is fitted into the key 4 bounds minus margins, keeping the aspect
        // ratio. Example: a 500 by 800 box and a 1000 by 1000 page give ratios 0.5 and 0.8,
        // scaleRatio 0.5 and a 500 by 500 result; Center vertical alignment then gives y = (800 -
        // 500) / 2 = 150.
        if (layoutParams.has(0)) {
            SubjectBlock boundsBox = (SubjectBlock) layoutParams.get(4);

            int actualWidth = (int) originalWidth;
            int actualHeight = (int) originalHeight;

            double boxWidth = boundsBox.getWidth() - marginLeft - marginRight;
            double boxHeight = boundsBox.getHeight() - marginTop - marginBottom;
            double widthRatio = boxWidth / originalWidth;
            double heightRatio = boxHeight / originalHeight;

            double scaleRatio = Math.min(widthRatio, heightRatio);

            // Only when both ratios are exactly 1 are the truncated original sizes kept; otherwise
            // both sides are scaled by the smaller ratio.
            if ((Double.compare(widthRatio, 1) != 0) || (Double.compare(heightRatio, 1) != 0)) {
                actualWidth = (int) (originalWidth * scaleRatio);
                actualHeight = (int) (originalHeight * scaleRatio);
            }

            switch (ta) {
                case Right:
                    // The free width in the box becomes x, so Right alignment pushes the page to
                    // the box's right edge and Center splits the gap.
                    x = (float) MathHelper.nonNegative((boxWidth - actualWidth * scaleFactor));
                    break;
                case Center:
                    x = (float) MathHelper.nonNegative(((boxWidth - actualWidth * scaleFactor) / 2));
                    break;
                default:
                    break;
            }

            switch (va) {
                case Bottom:
                    y = (float) MathHelper.nonNegative(boxHeight - actualHeight * scaleFactor);
                    break;
                case Center:
                    y = (float) MathHelper.nonNegative(((boxHeight - actualHeight * scaleFactor) / 2));
                    break;
                default:
                    // No change required
                    break;
            }

            // Scale the output region to the actual rendering region
            deviceTransform = PresenterFactory.createMatrix((float) scaleRatio * scaleFactor, 0, 0, (float) scaleRatio * scaleFactor, marginLeft + x, -marginTop - y, layoutParams.getFlags());
            deviceTransform.multiply(aoiTransform);

            // The fitted size is written back as key 6 and truncated to whole pixels, for example
            // 500 * 1.5 = 750.
            layoutParams.put(6, new PixelSize((int) (actualWidth * scaleFactor), (int) (actualHeight * scaleFactor)));
        } else if (layoutParams.has(6)) {
            PixelSize actualSize = (PixelSize) layoutParams.get(6);

            deviceTransform = PresenterFactory.createMatrix((float) (actualSize.getWidth() / originalWidth) * scaleFactor, 0, 0, (float) (actualSize.getHeight() / originalHeight) * scaleFactor, 0, 0, layoutParams.getFlags());
            deviceTransform.multiply(aoiTransform);
        } else {
            // Without fitting, alignment only matters in a dimension where the scaled page is
            // smaller than the box; a larger page stays at x or y = 0.
            if (layoutParams.has(4)) {
                SubjectBlock bounds = (SubjectBlock) layoutParams.get(4);

                double boxWidth = bounds.getWidth() - marginLeft - marginRight;
                double boxHeight = bounds.getHeight() - marginTop - marginBottom;

                if (originalWidth * scaleFactor < boxWidth) {
                    switch (ta) {
                        case Right:
                            x = (float) MathHelper.nonNegative(boxWidth - originalWidth * scaleFactor);
                            break;
                        case Center:
                            x = (float) MathHelper.nonNegative(((boxWidth - originalWidth * scaleFactor) / 2));
                            break;
                        default:
                            // nothing required
                            break;
                    }
                }

                if (originalHeight * scaleFactor < boxHeight) {
                    switch (va) {
                        case Bottom:
                            y = (float) MathHelper.nonNegative(boxHeight - originalHeight * scaleFactor);
                            break;
                        case Center:
                            y = (float) MathHelper.nonNegative(((boxHeight - originalHeight * scaleFactor) / 2));
                            break;
                        default:
                            break;
                    }
                }
            }

            // This branch edits the page transform's components directly instead of multiplying: A
            // and D are scaled, and E and F are shifted by the alignment, with Y subtracted.
            deviceTransform = PresenterFactory.createMatrix(aoiTransform.getA() * scaleFactor, aoiTransform.getB(), aoiTransform.getC(),
                    aoiTransform.getD() * scaleFactor, aoiTransform.getE() + x, aoiTransform.getF() - y, layoutParams.getFlags());

            // A page thinner than one point that rounds to zero pixels is forced to 1 pixel, for
            // example width 0.4 at scale 1, so the surface never has a zero side.
            int widthInPixels = TypeHelper.roundToInt(originalWidth * scaleFactor, 14);
            if (originalWidth < 1 && scaleFactor > 0 && widthInPixels == 0) {
                widthInPixels = 1;
            }

            int heightInPixels = TypeHelper.roundToInt(originalHeight * scaleFactor, 14);
            if (originalHeight < 1 && scaleFactor > 0 && heightInPixels == 0) {
                heightInPixels = 1;
            }

            layoutParams.put(6, new PixelSize(widthInPixels, heightInPixels));
        }

        // The PDF/X version is read from the catalog's GTS_PDFXVersion, as a name or a string,
        // before the two Info keys are tried; the first source found wins.
        if (this.document != null) {
            String pdfxVersion = StringHelper.EMPTY;
            if (this.document.getCatalog().getDictionary().containsKey("GTS_PDFXVersion")) {
                PdfObject pdfxVerStr = this.document.getCatalog().getDictionary().get("GTS_PDFXVersion");

                if (pdfxVerStr.isName()) {
                    pdfxVersion = pdfxVerStr.asName().getValue();
                } else if (pdfxVerStr.isString()) {
                    pdfxVersion = pdfxVerStr.asString().getValue();
                }
            } else if (this.document.getTrailer().getInfo().containsKey("pdfxid:GTS_PDFXVersion")) {
                pdfxVersion = this.document.getTrailer().getInfo().get("pdfxid:GTS_PDFXVersion").toString();
            } else if (this.document.getTrailer().getInfo().containsKey("pdfx:GTS_PDFXVersion")) {
                pdfxVersion = this.document.getTrailer().getInfo().get("pdfx:GTS_PDFXVersion").toString();
            }

            // Only the exact string PDF/X-1:2001 sets the PDF/X-1 flag on the output intents.
            if ("PDF/X-1:2001".equals(pdfxVersion)) {
                outputIntents.setPdfx1(true);
            }

            // Optional-content state for the document root is added to the output intents whenever
            // the trailer has a root object.
            if (this.document.getTrailer().getRootObject() != null) {
                outputIntents.add(new OptionalContentState(this.document.getTrailer().getRootObject()));
            }

            // Key 3 is overwritten with the page's document reference before the painter is
            // created below.
            layoutParams.put(3, new ObjectRef(page.getDocument().getReference()));
        }

        // Initialize the content writer and use it for rendering operations
        setContentWriter(PresenterFactory.create(layoutParams, deviceTransform));

        // With no key 2, the ColorBlend defaults to mode 1; computePageTransform applies the same
        // default.
        ColorBlend colorBlend = null;
        if (layoutParams.has(2)) {
            colorBlend = (ColorBlend) layoutParams.get(2);
        } else {
            colorBlend = new ColorBlend(1);
        }

        // Mode 0 outlines the crop box and any other mode outlines the media box; this path is
        // only installed as a clip for appearance canvases.
        PageBox box = (colorBlend.getMode() == 0) ? page.getAttributes().getCropBox() : page.getAttributes().getMediaBox();
        PathBuilder pageBox = PresenterFactory.createPathBuilder(layoutParams.getFlags());

        // Traces a closed rectangle in page coordinates, starting and ending at the lower-left
        // corner.
        pageBox.moveTo((float) box.getLeft(), (float) box.getBottom());
        pageBox.lineTo((float) box.getLeft(), (float) box.getTop());
        pageBox.lineTo((float) box.getRight(), (float) box.getTop());
        pageBox.lineTo((float) box.getRight(), (float) box.getBottom());
        pageBox.lineTo((float) box.getLeft(), (float) box.getBottom());
        pageBox.close();

        // appearance clip path
        if (TypeHelper.isInstanceOf(getContentWriter(), AppearanceCanvas.class)
                && TypeHelper.castTo(layoutParams, AppearanceParams.class).isEnabled()) {
            // Only an AppearanceCanvas painter with enabled AppearanceParams gets the box as clip
            // path, set on its image data before endPattern.
            float clipX = (float) box.getLeft();
            float clipY = (float) box.getBottom();

            getContentWriter().lineTo(clipX, clipY);

            getContentWriter().getImageData().setClipPath(pageBox);
            getContentWriter().endPattern();
        }
    }

    /**
     * Render orders 0 and 1 share one profile factory; any other order throws, and that exception
     * propagates out of setContentWriter and the constructors.
     */
    private void initColorProfile() {
        switch (getContentWriter().getRenderOrder()) {
            case 0:
            case 1:
                colorProfile = ColorProfileFactory.create();
                return;
            default:
                throw new ArgumentOutOfRangeException();

        }
    }

    /**
     * The left and top outputs receive the larger X and Y and the right and bottom outputs the
     * smaller ones, so both extents are never negative. Example: a 0..612 by 0..792 box gives left
     * 612, right 0 and extents 612 and 792.
     */
    private void computeBounds(PageBox box, float[] left, float[] top, float[] right, float[] bottom, float[] boxExtentX, float[] boxExtentY) {
        left[0] = (float) MathHelper.max(box.getRight(), box.getLeft());
        top[0] = (float) MathHelper.max(box.getTop(), box.getBottom());

        right[0] = (float) MathHelper.min(box.getLeft(), box.getRight());
        bottom[0] = (float) MathHelper.min(box.getBottom(), box.getTop());

        boxExtentX[0] = left[0] - right[0];
        boxExtentY[0] = top[0] - bottom[0];
    }

    /**
     * Chooses the page box, normalizes its rotation, and returns through the arrays the output
     * width and height plus a matrix that scales, offsets, translates and rotates page space. The
     * output size is the requested extents in points times originalSize / 72.
     */
    private void computePageTransform(PdfPage page, LayoutParams layoutParams, Size originalSize, float offsetX, float offsetY, boolean portrait, int rotation, boolean isNotForm, double[] outWidth, double[] outHeight, Matrix[] deviceTransform) {
        double rotationAngle = 0;

        ColorBlend colorBlend = null;
        if (layoutParams.has(2)) {
            colorBlend = (ColorBlend) layoutParams.get(2);
        } else {
            colorBlend = new ColorBlend(1);
        }

        PageBox mediaBox = page.getAttributes().getMediaBox();
        PageBox cropBox = page.getAttributes().getCropBox();

        float left = 0;
        float top = 0;
        float x = 0;
        float y = 0;
        float width = 0;
        float boxExtentY = 0;

        float[] leftArray = new float[]{left};
        float[] topArray = new float[]{top};
        float[] xArray = new float[]{x};
        float[] yArray = new float[]{y};
        float[] widthArray = new float[]{width};
        float[] boxExtentYArray = new float[]{boxExtentY};
        // In the argument mapping, left and top take the maximum corner, x and y take the minimum
        // corner, and width and boxExtentY take the extents.
        computeBounds(cropBox, leftArray, topArray, xArray, yArray, widthArray, boxExtentYArray);
        left = leftArray[0];
        top = topArray[0];
        x = xArray[0];
        y = yArray[0];
        width = widthArray[0];
        boxExtentY = boxExtentYArray[0];

        // Use the MediaBox instead of the CropBox when the MediaBox is smaller
        float mediaLeft = 0;
        float mediaTop = 0;
        float mediaX = 0;
        float mediaY = 0;
        float mediaWidth = 0;
        float mediaHeight = 0;

        // In mode 1 the whole media box replaces the crop box when it is narrower or shorter.
        // Example: crop 612 by 792 and media 600 by 800 switch to the media box, because 600 is
        // less than 612.
        if (colorBlend.getMode() == 1) {
            float[] mediaLeftArray = new float[]{mediaLeft};
            float[] mediaTopArray = new float[]{mediaTop};
            float[] mediaXArray = new float[]{mediaX};
            float[] mediaYArray = new float[]{mediaY};
            float[] mediaWidthArray = new float[]{mediaWidth};
            float[] mediaHeightArray = new float[]{mediaHeight};
            computeBounds(mediaBox, mediaLeftArray, mediaTopArray, mediaXArray, mediaYArray, mediaWidthArray, mediaHeightArray);
            mediaLeft = mediaLeftArray[0];
            mediaTop = mediaTopArray[0];
            mediaX = mediaXArray[0];
            mediaY = mediaYArray[0];
            mediaWidth = mediaWidthArray[0];
            mediaHeight = mediaHeightArray[0];

            if (mediaWidth < width || mediaHeight < boxExtentY) {
                left = mediaLeft;
                top = mediaTop;
                x = mediaX;
                y = mediaY;
                width = mediaWidth;
                boxExtentY = mediaHeight;
            }
        }

        // Check if page rotation was set in the page structure tree
        PdfNumber pageRotation = page.getAttributes().getRotation();
        // Wraps the page's Rotate value into 0 up to 360, for example -90 becomes 270 and 450
        // becomes 90.
        if (pageRotation != null) {
            rotationAngle = pageRotation.getValue();
            while (rotationAngle < 0) {
                rotationAngle += 360;
            }
            while (rotationAngle >= 360) {
                rotationAngle -= 360;
            }
        }

        // If the render rotation is 90 or 270 and the page aspect is portrait
        // or the render rotation is 0 or 180 and the page
        // aspect is landscape, apply the aspect rotation
        if (rotation != 0) {
            // The loop runs once per started quarter turn, so 90 and 270 swap the extents and 180
            // swaps twice with no net change. The swapped extents feed only the orientation test
            // below.
            for (int i = 0; i < rotationAngle / 90; i++) {
                float w = width;
                width = boxExtentY;
                boxExtentY = w;
            }

            // Render rotation is added only when the rotated box's orientation disagrees with the
            // target. Example: an unrotated 612 by 792 page in landscape bounds with render
            // rotation 90 ends with angle 90.
            if ((portrait && width > boxExtentY) || (!portrait && boxExtentY > width)) {
                rotationAngle += rotation;
            }
        }

        Matrix rotateMatrix = null;

        // Compute rotation matrix for our page
        if (Double.doubleToRawLongBits(rotationAngle) != 0) // check double 0 equality
        {
            // Any angle other than exact zero rotates about the box's maximum corner, using the
            // components from rotationMatrixComponents.
            rotateMatrix = createRotationMatrix(rotationAngle, left, top, layoutParams.getFlags());
        } else {
            rotateMatrix = PresenterFactory.createMatrix(1, 0, 0, 1, 0, 0, layoutParams.getFlags());
        }

        // Now transform the page coordinates such that
        // the box origin is located at (0, 0)
        float[] xx = new float[]{x};
        float[] yy = new float[]{y};
        // Both corners are rotated, and the min and max are taken again afterwards, because
        // rotation can swap which corner is larger.
        rotateMatrix.transformPoint(x, y, xx, yy);
        x = xx[0];
        y = yy[0];

        float[] leftAndXArray = new float[]{left};
        float[] topAndYArray = new float[]{top};
        rotateMatrix.transformPoint(left, top, leftAndXArray, topAndYArray);
        left = leftAndXArray[0];
        top = topAndYArray[0];

        float maxX = Math.max(left, x);
        float maxY = Math.max(top, y);

        float minX = Math.min(x, left);
        float minY = Math.min(y, top);

        // These extents are the rotated box size in points, for example 792 by 612 for a portrait
        // letter page turned 90 degrees.
        double realWidth = (double) maxX - minX;
        double realHeight = (double) maxY - minY;

        double requestedWidth = realWidth;
        double requestedHeight = realHeight;

        // If we are rendering a page, we need to scale the output
        // according to the requested boundaries
        if (isNotForm) {
            // For pages, ScalingContext.fitToPage may replace the requested extents using the page
            // and originalSize; forms keep the box extents.
            double[] requestedWidthArray = new double[]{requestedWidth};
            double[] requestedHeightArray = new double[]{requestedHeight};
            ScalingContext.get(page.getContext())
                    .fitToPage(page, originalSize.getWidth(), originalSize.getHeight(), requestedWidthArray, requestedHeightArray);
            requestedWidth = requestedWidthArray[0];
            requestedHeight = requestedHeightArray[0];
        }

        boolean isAnnotOrigin = false;
        // When key 12 holds true, defaultWidth (220) replaces both originalSize dimensions in the
        // output size.
        if (layoutParams.has(12)) {
            isAnnotOrigin = ((BooleanValue) layoutParams.get(12)).getValue();
        }

        // Compute the width and height given real world units
        // and convert to user space.
        outWidth[0] = (isAnnotOrigin ? defaultWidth : originalSize.getWidth()) * requestedWidth / 72;
        // Example: originalSize 144 by 144 and requested 612 by 792 give 1224 by 1584.
        outHeight[0] = (isAnnotOrigin ? defaultWidth : originalSize.getHeight()) * requestedHeight / 72;

        // Compute the render unit scaling matrix. This is a simple stretching
        // such that the width and height inputs translate into a specific
        // world units interval.
        double factorX = (outWidth[0] / realWidth);
        // When requested and real extents are equal, the factor is originalSize / 72, for example
        // 144 / 72 = 2. The caller's offsets become the matrix translation.
        double factorY = (outHeight[0] / realHeight);
        deviceTransform[0] = PresenterFactory.createMatrix(TypeHelper.roundDouble(Double.valueOf(factorX), 14), 0, 0,
                TypeHelper.roundDouble(Double.valueOf(factorY), 14), offsetX, offsetY, layoutParams.getFlags());

        // Translate the render contents such that the rendering origin(0,0)
        // matches the top-left corner of the render boundaries.
        deviceTransform[0].translate(-minX, -minY);

        // The rotation is folded in last, so the out matrix carries scale, offset, origin
        // translation and rotation together.
        deviceTransform[0].multiply(rotateMatrix);
    }

    /**
     * Wraps rotationMatrixComponents in a Matrix built with the caller's flags, casting each
     * double back to float.
     */
    private Matrix createRotationMatrix(double rotation, float x, float y, int flags) {
        double[] components = rotationMatrixComponents(rotation, x, y);
        return PresenterFactory.createMatrix((float) components[0],
                (float) components[1],
                (float) components[2],
                (float) components[3],
                (float) components[4],
                (float) components[5], flags);
    }

    /**
     * The angle is truncated to an int before normalizing, so 90.7 acts as 90. Translation back
     * into view is only applied at exactly 0, 90, 180 or 270; other angles rotate about the
     * origin. Example: 90 with x = 612 gives about [0, -1, 1, 0, 0, 612].
     */
    public static double[] rotationMatrixComponents(double rotationValue, float x, float y) {
        double angle = 0;

        angle = AngleUtils.normalizeAngle((float) (int) rotationValue);

        double theta = angle * Math.PI / 180;

        float translateX = 0;
        float translateY = 0;

        switch ((int) angle) {
            // Compensate for rotation angles by translating the
            // coordinate system back into the viewing boundaries
            case 0:
                translateX = 0;
                translateY = 0;
                break;
            case 90:
                translateX = 0;
                translateY = x;
                break;
            case 180:
                translateX = x;
                translateY = y;
                break;
            case 270:
                translateX = y;
                translateY = 0;
                break;
            default:
                break;
        }

        // The float casts keep tiny residuals, such as cos of 90 degrees, rather than exact zeros.
        float sin = (float) Math.sin(theta);
        float cos = (float) Math.cos(theta);

        return new double[]{
                cos,
                -sin,
                sin,
                cos,
                translateX,
                translateY,
        };
    }

    /**
     * Returns, in degrees, the angle of the vector (components[0], components[1]) via atan2 of
     * components[1] over components[0]; for example [1, 0] gives 0.
     */
    public static float angleOf(float[] components) {
        return (float) (MathHelper.atan2(components[1], components[0]) * 180 / Math.PI);
    }

    public OutputIntents getOutputIntents() {
        return outputIntents;
    }

    public PathState getGraphicsStates() {
        return graphicsStates;
    }

    public PdfPage getPage() {
        return page;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        rotation = value;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public Painter getContentWriter() {
        return contentWriter;
    }

    private void setContentWriter(Painter value) {
        // A null painter is rejected before assignment, so the previous painter and color profile
        // stay in place.
        if (value == null) {
            throw new ArgumentNullException();
        }

        contentWriter = value;
        initColorProfile();
    }

    public ColorConverter2 getColorProfile() {
        return colorProfile;
    }

    public PdfResources getResources() {
        // Priority order: the most recently pushed resources first, then the widget override, then
        // the page's own resources.
        if (resourceStack.size() > 0) {
            return resourceStack.peek();
        } else if (this.overrideResources != null) {
            return this.overrideResources;
        } else {
            return resources;
        }
    }

    /**
     * Fills the target's existing sub-dictionary under the given name with entries from the
     * source, skipping keys already present so the target's entries win. It returns without change
     * when the source is null or the target has no dictionary under that name.
     */
    private static void mergeResourceDictionary(PdfDictionary2 from, PdfResources toResources, String name) {
        if (from == null) {
            return;
        }

        PdfDictionary2 to = TypeHelper.castTo(toResources.get(name), PdfDictionary2.class);
        if (to == null) {
            return;
        }

        if (!toResources.containsKey(name)) {
            toResources.put(name, new PdfDictionary(TypeHelper.castTo(from, EngineObjectStore.class)));
        }

        Iterator iterator = from.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!to.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }

    }

    /**
     * Makes the widget resources the active override, then fills gaps from the page resources in
     * six categories. getResources returns the result until clearOverrideResources is called,
     * unless the stack is non-empty.
     */
    public void applyResources(PdfResources widgetResources) {
        this.overrideResources = new PageResources(widgetResources);

        PdfDictionary2 extGState = this.resources.getGraphicsStates();
        PdfDictionary2 colorSpace = this.resources.getColorSpaces();
        PdfDictionary2 pattern = this.resources.getPatterns();
        PdfDictionary2 shading = this.resources.getShadings();
        PdfDictionary2 xObject = this.resources.getXObjects();
        PdfDictionary2 font = this.resources.getFonts();


        // ExtGState resources
        mergeResourceDictionary(extGState, this.overrideResources, "ExtGState");

        // ColorSpace resources
        mergeResourceDictionary(colorSpace, this.overrideResources, "ColorSpace");

        // Pattern resources
        mergeResourceDictionary(pattern, this.overrideResources, "Pattern");

        // Shading resources
        mergeResourceDictionary(shading, this.overrideResources, "Shading");

        // XObject resources
        mergeResourceDictionary(xObject, this.overrideResources, "XObject");

        // Font resources
        mergeResourceDictionary(font, this.overrideResources, "Font");
    }

    /**
     * After clearing, getResources falls back to the page resources unless resources are still
     * pushed.
     */
    public void clearOverrideResources() {
        this.overrideResources = null;
    }

    public void pushResources(PdfResources resources) {
        // Pushed resources take priority over both the override and the page resources until they
        // are popped.
        resourceStack.push(resources);
    }

    public PdfResources popResources() {
        // Popping an empty stack returns null instead of throwing.
        if (resourceStack.size() == 0) {
            return null;
        }

        return resourceStack.pop();
    }

    /**
     * Returns the live list, so callers add annotations directly to this renderer's state.
     */
    public ObjectList<ImageDictionary> getAnnotations() {
        return annotations;
    }

    public boolean isPdfxCompliant() {
        return pdfxCompliant;
    }

    public void setPdfxCompliant(boolean pdfxCompliant) {
        this.pdfxCompliant = pdfxCompliant;
    }

    public final boolean isScaled() {
        return scaled;
    }

    public final void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public final boolean isPageVisible() {
        return pageVisible;
    }

    public final void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    public final AnnotationFlags getCropSettings() {
        return cropSettings;
    }

    public final void setCropSettings(AnnotationFlags cropSettings) {
        this.cropSettings = cropSettings;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public boolean isImagesEnabled() {
        return imagesEnabled;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    public GraphicsSettings getGraphicsSettings() {
        return graphicsSettings;
    }

    public void setGraphicsSettings(GraphicsSettings graphicsSettings) {
        this.graphicsSettings = graphicsSettings;
    }

    /**
     * For each font-map entry it builds a new FontMap for the same face key and adds every
     * TrueTypeFont, sharing each with the original map by style name. It then stores the new map
     * in the cache under that key, replacing what was there.
     */
    public void embedFonts() {
        for (Iterator iterator = getResources().getFontContext().getFontMap().getFontEntries().entries().iterator(); iterator.hasNext(); ) {
            DictionaryEntry2 dictionaryEntry = (DictionaryEntry2) iterator.next();
            TrueTypeFont font1;
            FontMap fontMap = null;
            try {
                // fontMap is declared outside the try, so fonts added before an exception are
                // still present in the catch pass.
                FontFaceInfo key = (FontFaceInfo) dictionaryEntry.getKey();
                FontMap value = (FontMap) dictionaryEntry.getValue();

                GenericList fonts = value.getFonts();
                for (int i = 0; i < fonts.size(); i++) {
                    // A font that is not a TrueTypeFont fails this cast, and that RuntimeException
                    // sends the entry to the catch block.
                    TrueTypeFont font = (TrueTypeFont) fonts.get_Item(i);

                    // When the page is visible, each font is written through saveTo and reloaded
                    // as a TTF program from the bytes; otherwise the same font object is reused.
                    if (isPageVisible()) {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            font.saveTo(stream.toOutputStream());
                            stream.dispose();
                            font1 = (TrueTypeFont) FontProgram.loadFromStreamSource(FontFormat.TTF, new ByteArrayFontStream(stream.toByteArray()));
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }

                    } else {
                        font1 = font;
                    }

                    if (fontMap == null) {
                        fontMap = new FontMap(key);
                    }

                    fontMap.addFont(font1);
                    fontMap.shareFont(value, font1.getStyleName());
                }
                getResources().getFontContext().getFontMap().getCache().put(key, fontMap);

            } catch (RuntimeException ex) {
                // On any RuntimeException the entry is logged at INFO and processed again, and its
                // result is stored in the cache under the same key.
                logger.log(Level.INFO, "Exception occur", ex);

                FontFaceInfo key = (FontFaceInfo) dictionaryEntry.getKey();
                FontMap value = (FontMap) dictionaryEntry.getValue();

                GenericList fonts = value.getFonts();
                for (int i = 0; i < fonts.size(); i++) {
                    TrueTypeFont font2 = (TrueTypeFont) fonts.get_Item(i);
                    TrueTypeFont font11;
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        font11 = (TrueTypeFont) FontProgram.loadFromStreamSource(FontFormat.TTF, new ByteArrayFontStream(stream.toByteArray()));
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }

                    if (fontMap == null) {
                        fontMap = new FontMap(key);
                    }

                    fontMap.addFont(font11);
                    fontMap.shareFont(value, font11.getStyleName());
                }
                getResources().getFontContext().getFontMap().getCache().put(key, fontMap);
            }
        }
    }

    /**
     * Puts the font map in mode 3, resets the program of every PdfFontBase whose substitution is a
     * MappedFont that FontAccess reports as symbolic, and releases the map in finally. The release
     * therefore runs even if iteration throws.
     */
    public void applyAnnotationFlags() {
        getResources().getFontContext().getFontMap().setMode(3);
        Iterator iterator = getResources().getFontContext().getFontMap().getStateHolder().getFontList().getFontFaces().iterator();

        try {
            while (iterator.hasNext()) {
                FontFaceInfo investedFontFace = (FontFaceInfo) iterator.next();
                if (TypeHelper.isInstanceOf(investedFontFace, PdfFontBase.class)) {
                    PdfFontBase pdfFontFace = TypeHelper.castTo(investedFontFace, PdfFontBase.class);
                    FontMapper fontMapper = pdfFontFace.getSubstitution();
                    if (fontMapper != null && TypeHelper.isInstanceOf(fontMapper, MappedFont.class)) {
                        MappedFont mappedFont = (MappedFont) fontMapper;
                        if (FontAccess.isSymbolic(mappedFont)) {
                            pdfFontFace.resetProgram();
                        }
                    }
                }
            }
        } finally {
            getResources().getFontContext().getFontMap().release();
        }
    }

    public SaveFormat getPageContext() {
        return pageContext;
    }

    public void setPageContext(SaveFormat value) {
        pageContext = value;
    }

    /**
     * Requires the painter to be a PageRenderer, otherwise the cast throws after the id is already
     * pushed. fillWhite starts a fresh white surface for the marked section.
     */
    public void pushMarkedContent(String id) {
        markStack.push(id);
        ((PageRenderer) getContentWriter()).fillWhite();
    }

    public void popMarkedContent() {
        // An unmatched pop does nothing; otherwise the most recent id names the PNG saved by the
        // painter.
        if (markStack.empty()) {
            return;
        }
        ((PageRenderer) getContentWriter()).saveAsPng(markStack.pop());
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Plain flag for callers; setting it triggers no other change here.
     */
    public final void setFinished(boolean value) {
        finished = value;
    }
}
