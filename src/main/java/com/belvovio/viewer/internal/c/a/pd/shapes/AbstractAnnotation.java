/*
 * Builds the appearance operators for a stroked shape that may also be filled and labelled with
 * centered text. A subclass supplies the path operators through writeOperators and the text box
 * through getLineSpec. writeAppearance emits, in order, transparency states, the fill, the stroke
 * settings, the path and the stroke, then appends the text. Both the drawing and the text steps
 * read the shared style graphics state and the content paragraph. A color whose alpha is not
 * exactly 1.0 adds a graphics-state entry to the page resources, and a gradient fill is written
 * straight into the page content stream rather than into the returned list.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.EvaluationTextWriter;
import com.belvovio.viewer.internal.pdf.GraphicsState;
import com.belvovio.viewer.internal.pdf.ItemCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.AxialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

public abstract class AbstractAnnotation {

    public GraphicsState getStyle() {
        return style;
    }

    private GraphicsState style = new GraphicsState();

    public Paragraph getContent() {
        return content;
    }

    private Paragraph content;

    /**
     * Appends the shape's path-construction operators. writeAppearance calls it once and replays
     * the resulting list for both the fill and the stroke.
     */
    abstract void writeOperators(GenericList<AppearanceElement> operatorList);

    /**
     * Returns the rectangle the text paragraph is centered in, or null for no text; buildContent
     * calls it twice, so it should return the same rectangle both times.
     */
    abstract Rectangle3 getLineSpec();

    /**
     * Lays out the content paragraph centered both horizontally and vertically inside getLineSpec,
     * and returns the text operators that the writer recorded into pieceCollection; a null
     * rectangle yields an empty list.
     */
    GenericList<AppearanceElement> buildContent(Page2 page) {
        ItemCollection pieceCollection = new ItemCollection();

        EvaluationTextWriter textWriter = new EvaluationTextWriter(page, pieceCollection);

        if (getLineSpec() == null)
            return pieceCollection.asList();

        Paragraph para = PdfFactory.createCentered(
                getContent(),
                getLineSpec(),
                page,
                true,
                TextAlignment.Center,
                VerticalAlignment.Center,
                true);

        textWriter.addParagraph(para);

        return pieceCollection.asList();
    }

    private static final NameIndex EMPTY_NAME = new NameIndex("");

    /**
     * Adds one graphics-state dictionary holding the color's alpha to a sub-dictionary of the page
     * resources, creating that sub-dictionary on first use, and emits the operator that selects
     * it. The entry name is built from the number of entries already present, so successive calls
     * on one page get 0, 1, 2 and so on as the numeric part.
     */
    private static void addImageResource(String name, Page2 page, PdfColor color, GenericList<AppearanceElement> operatorList) {
        PdfDictionary2 extendedGState = new PdfDictionary(page.getDocument().getTrailer().getDictionary());
        extendedGState.put(name, new PdfReal(color.getAlpha()));
        extendedGState.put("", new PdfBooleanObject(false));

        // An existing sub-dictionary is reused, so earlier entries on the page stay and the count
        // keeps rising; a new one is registered only when the key is absent.
        PdfDictionary2 resourceDic = null;
        if (PdfFactory.getResourceDict(page.getResources()).containsKey(""))
            resourceDic = PdfFactory.getResourceDict(page.getResources()).get("").asDictionary();

        if (resourceDic == null) {
            resourceDic = new PdfDictionary(page.getDocument().getTrailer().getDictionary());
            PdfFactory.getResourceDict(page.getResources()).put("", resourceDic);
        }

        String resourceName = StringHelper.concat(new String[]{"", IntParser.intToString(resourceDic.getValues().size())});

        resourceDic.put(resourceName, extendedGState);

        operatorList.addItem(new SetGraphicsStateOperator(resourceName));
    }

    /**
     * Each color whose alpha is not exactly 1.0 adds its own resource and set-state operator.
     * Example: fill alpha 0.5 with border alpha 1.0 adds one; both at 0.5 add two.
     */
    static void addLineEnds(Page2 page, PdfColor fillColor, PdfColor borderColor, GenericList<AppearanceElement> operatorList) {
        if (Double.compare(fillColor.getAlpha(), 1.0) != 0)
            addImageResource("", page, fillColor, operatorList);

        if (Double.compare(borderColor.getAlpha(), 1.0) != 0)
            addImageResource("", page, borderColor, operatorList);
    }

    /**
     * Hook for a subclass to move the gradient start and end points in place after the page offset
     * is applied; the base version leaves them unchanged.
     */
    protected void adjustPoints(DoublePoint start, DoublePoint end) {

    }

    /**
     * The zero-width test compares raw bits, so only +0.0 returns early; -0.0 carries the sign bit
     * and is still drawn. left and top are used only to offset the gradient points.
     */
    void writeAppearance(GenericList<AppearanceElement> operatorList, Page2 page, double left, double top) {
        // nothing is drawn for a line width of exactly zero
        if (Float.floatToRawIntBits(getStyle().getLineWidth()) == 0)
            return;

        // The path is collected once into its own list because the fill branch and the stroke step
        // each need a copy in the output; a painting operator ends the current path.
        GenericList<AppearanceElement> strokeCode = new GenericList<AppearanceElement>();
        writeOperators(strokeCode);

        // Transparency states go first so they apply to both the fill and the stroke that follow.
        addLineEnds(page, getStyle().getFillColor(), getStyle().getColor(), operatorList);

        // A fill color with no color space is filled only when it differs from black; a black one
        // skips the fill entirely.
        if (getStyle().getFillColor().getColorSpace() == null && PdfColor.notEqual(getStyle().getFillColor(), PdfColor.BLACK)) {
            operatorList.addRange(strokeCode);
            operatorList.addItem(new RgbColorOperator2(getStyle().getFillColor().toAwtColor()));
            operatorList.addItem(new FillOperator());
        } else if (TypeHelper.isInstance(getStyle().getFillColor().getColorSpace(), ElementStyle.class)) {
            ElementStyle colorSpace = TypeHelper.as(getStyle().getFillColor().getColorSpace(), ElementStyle.class);

            final PageObject pageObject = page.getPageObject();
            ColorConverter2 originBase = PdfObjectFactory.createColorConverter(512, pageObject.getResourceTable().getPageResources(), new Object[0]);
            PdfFunction function = PdfObjectFactory.createFunction(pageObject, new double[]{}, 1.0, new double[]{}, new double[]{}, null);
            ColorConverter2 pdfAxialShading = PdfObjectFactory.createColorSpace(2);
            DoublePoint start = new DoublePoint(left + colorSpace.getStartPoint().getX(), top + colorSpace.getStartPoint().getY());
            DoublePoint end = new DoublePoint(left + colorSpace.getEndPoint().getX(), top + colorSpace.getEndPoint().getY());

            adjustPoints(start, end);

            AxialShading axialShader = new AxialShading(pageObject, pdfAxialShading, new RgbColor(255d, 0d, 0d), function,
                    new double[]{start.getX(), start.getY(), end.getX(), end.getY()});
            AxialShading pattern = new AxialShading(pageObject, axialShader.getShadingFunction());

            // The shading goes directly into the page's content stream, clipped to the rectangle
            // spanned by the two points, so this branch adds nothing to operatorList; if end lies
            // left of or below start, the width or height is negative.
            pageObject.getContentStream().getWriter().setColorSpace(originBase).setShading(pattern).setFillColorSpace(originBase).setPattern(pattern).newPath()
                    .beginClip().appendRectangle(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()).endClip().newPath()
                    .fillPath().finishContent();
        }

        // Stroke color is always set. Width is emitted only when it differs from 1.0, and dash
        // only when an array or a nonzero phase is present; otherwise the current state is left in
        // place.
        operatorList.addItem(new RgbColorOperator3(getStyle().getColor().toAwtColor()));

        if (Float.compare(getStyle().getLineWidth(), 1.0F) != 0)
            operatorList.addItem(new LineWidthOperator2(getStyle().getLineWidth()));

        if (getStyle().getDashArray() != null || getStyle().getDashPhase() != 0)
            operatorList.addItem(new DashOperator(getStyle().getDashArray(), getStyle().getDashPhase()));

        // The path is replayed here for the stroke, after the fill branch has consumed its own
        // copy.
        operatorList.addRange(strokeCode);
        operatorList.addItem(new StrokeOperator());

        // Text comes last, so it is drawn over the shape.
        if (getContent() != null)
            operatorList.addRange(buildContent(page));
    }
}
