/*
 * Reads the redaction entries of an annotation dictionary (QuadPoints, IC, OC, OverlayText,
 * Repeat, Q) and turns them into drawing operators for two appearance states, N and R, and into
 * the regions that are blanked on the page. regenerateAppearance builds both states, and
 * createAppearanceContent wraps what createAppearanceOperators draws in a save/restore pair,
 * adding the overlay text only for R. applyRedaction walks the regions from getRedactionRects,
 * clears and paints each one, then calls flatten. flatten copies R over N first, so the flattened
 * page shows the redacted look.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.CloseFillStrokeEvenOddOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.operators.FontOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.util.List;

public final class RedactionAnnotation extends MarkupAnnotation {

    /**
     * Serves both as the overlay font size and as the downward step between repeated lines;
     * nothing shown changes it.
     */
    private float overlayFontSize = 10.0f;

    RedactionAnnotation(PdfReference xref, Document2 document) {
        super(xref, document);
    }

    /**
     * Pairs consecutive numbers into points, so 8 numbers give 4 points, which is one quad. With
     * an odd count, the last number is dropped by the integer division. Returns null when the
     * entry is absent, and callers then fall back to the whole Rect.
     */
    public DoublePoint[] getQuadPoints() {
        if (getDictionary().containsKey("QuadPoints")) {

            PdfArray quad = getDictionary().getOrDefault("QuadPoints").asArray();
            DoublePoint[] quadPoints = new DoublePoint[quad.size25() / 2];
            for (int i = 0; i < quadPoints.length; i++) {
                quadPoints[i] = new DoublePoint(
                        quad.get(2 * i).asNumber().asDouble(),
                        quad.get(2 * i + 1).asNumber().asDouble());

            }
            return quadPoints;
        }
        return null;
    }

    /**
     * Interior color of the annotation(IC).
     */
    public PdfColor getInteriorColor() {
        // Returns the none color when IC is absent, is not an array, or has fewer than three
        // components. Components past the third are ignored, so [1 0 0 0.5] gives red. The R state
        // fills with this color, and applyRedaction paints regions with it.
        PdfColor color = PdfColor.getNone();
        if (getDictionary().containsKey("IC")) {
            PdfObject colorObj = getDictionary().get("IC");
            if (colorObj.asArray() == null) {
                return color;
            }
            if (colorObj.asArray().size25() < 3) {
                return color;
            }
            color = new PdfColor(new double[]{colorObj.asArray().get(0).asNumber().asDouble(),
                    colorObj.asArray().get(1).asNumber().asDouble(),
                    colorObj.asArray().get(2).asNumber().asDouble()});
        }
        return color;
    }

    /**
     * Overlay color of the annotation(OC).
     */
    public PdfColor getOverlayColor() {
        // Uses the same fallbacks as getInteriorColor; only the N state uses this color, for its
        // outline.
        PdfColor color = PdfColor.getNone();
        if (getDictionary().containsKey("OC")) {
            PdfObject colorObj = getDictionary().get("OC");
            if (colorObj.asArray() == null) {
                return color;
            }
            if (colorObj.asArray().size25() < 3) {
                return color;
            }
            // OC components are read on a 0–1 scale and used as is, the same as IC.
            color = new PdfColor(new double[]{colorObj.asArray().get(0).asNumber().asDouble(),
                    colorObj.asArray().get(1).asNumber().asDouble(),
                    colorObj.asArray().get(2).asNumber().asDouble()});
        }
        return color;
    }

    /**
     * Overlay text of the annotation (OverlayText).
     */
    public String getOverlayText() {
        // Returns a value only when the entry resolves as a name; any other type gives null, and a
        // null result skips all overlay text drawing in the R state.
        if (getDictionary().containsKey("OverlayText")) {
            PdfObject obj = getDictionary().get("OverlayText");
            if (obj.asName() != null) {
                return obj.asName().getValue();
            }
        }
        return null;
    }

    /**
     * Whether the overlay text is repeated (Repeat).
     */
    public boolean isRepeat() {
        // Returns false when Repeat is absent or is not a boolean.
        if (getDictionary().containsKey("Repeat")) {
            if (getDictionary().get("Repeat").asBoolean() != null) {
                return getDictionary().get("Repeat").asBoolean().getValue();
            }
        }
        return false;
    }

    /**
     * Text justification of overlay text (Q).
     */
    public TextAlignment getAlignment3() {
        // A missing or non-numeric Q, or any number other than 1 or 2, leaves the alignment at
        // Left.
        TextAlignment textAlignment = TextAlignment.Left;
        if (getDictionary().containsKey("Q")) {
            if (getDictionary().get("Q").asNumber() != null) {
                switch (getDictionary().get("Q").asNumber().asInt()) {
                    case 0:
                        textAlignment = TextAlignment.Left;
                        break;
                    case 1:
                        textAlignment = TextAlignment.Center;
                        break;
                    case 2:
                        textAlignment = TextAlignment.Right;
                        break;
                }
            }
        }
        return textAlignment;
    }

    @Override
    boolean isAppearanceRequired() {
        return false;
    }

    /**
     * Regenerates the appearance of this annotation.
     */
    @Override
    void regenerateAppearance(AnnotationBase absAnnot) {
        // When skipAppearance is set, the existing appearance streams are left untouched.
        if (skipAppearance) {
            return;
        }
        AppearanceStream nState = buildAppearance("N", absAnnot);
        AppearanceStream rState = buildAppearance("R", absAnnot);

        // The R content selects its font by the name Helv, so that name must be registered in R's
        // font resources. N draws no text and gets no font.
        rState.getResources().getFontResources().add("Helv", "Helvetica");
        // Both contents are built between beginRender and endRender; the finally block makes sure
        // endRender runs even if building one of them throws.
        PdfDocument.beginRender();
        try {
            nState.getContents().appendRange(createAppearanceContent(new AnnotationBase.AppearanceKey("N"), absAnnot));
            rState.getContents().appendRange(createAppearanceContent(new AnnotationBase.AppearanceKey("R"), absAnnot));
        } finally {
            PdfDocument.endRender();
        }
    }

    /**
     * Delegates so the base class receives the same operator lists that regenerateAppearance
     * appends.
     */
    @Override
    List buildAppearanceOperators(AnnotationBase.AppearanceKey key, AnnotationBase absAnnot) {
        return createAppearanceContent(key, absAnnot);
    }

    /**
     * Builds the appearance operators for the given appearance state.
     */
    GenericList<AppearanceElement> createAppearanceContent(AnnotationBase.AppearanceKey key, AnnotationBase absAnnot) {
        // The save state here and the restore state at the end keep color, width and matrix
        // changes from leaking into later content. Any state other than N or R gets just this
        // empty pair.
        GenericList<AppearanceElement> items = new GenericList<>();
        items.addItem(new SaveStateOperator());
        if ("R".equals(key.stateName)) {
            // R first draws the filled region shape, then puts the text over it.
            items.addRange(createAppearanceOperators(key));
            if (getPage().getRotate() != 0) {
                // Converts the degrees from toRotationDegrees to radians. For 90, cos is 0 and sin
                // is 1, so the first matrix is [0 1 -1 0 0 0], which rotates the text. The second
                // matrix scales x by 0.5 and y by 1.5.
                double rotateRadian = Math.PI / 180 * Page2.toRotationDegrees(getPage().getRotate());
                items.addItem(new ConcatenateMatrix(MathHelper.cos(rotateRadian), MathHelper.sin(rotateRadian),
                        -MathHelper.sin(rotateRadian), MathHelper.cos(rotateRadian), 0d, 0d));
                items.addItem(new ConcatenateMatrix(MathHelper.sin(rotateRadian) - 0.5, 0d, 0d, MathHelper.sin(rotateRadian) + 0.5, 0d, 0d));
            }
            if (getOverlayText() != null) {
                items.addItem(new BeginTextOperator());
                // The text is colored with the annotation's own color, not with OC or IC.
                items.addItem(new RgbColorOperator2(getColor().toAwtColor()));
                items.addItem(new RgbColorOperator3(getColor().toAwtColor()));
                double fontSize = this.overlayFontSize;
                // Starts at the top of the box; each drawn line lowers it by the font size.
                double yPos = getRect().getHeight();
                double xPos = 0;
                // The font found here is used only to measure string widths for alignment; the
                // content still names Helv.
                Font2 font = FontFactory.getSystemFont("Helvetica");
                if (font == null) {
                    font = FontFactory.getSystemFont("BPGArial");
                }
                switch (getAlignment3()) {
                    case Left:
                        xPos = 0;
                        break;
                    case Center:
                        // Centers the first line; for example, a width of 100 and a text width of
                        // 40 give xPos 30.
                        xPos = (getWidth() - font.getMetrics().getPdfFont().getStringWidth(getOverlayText(), fontSize)) / 2;
                        break;
                    case Right:
                        xPos = getWidth() - font.getMetrics().getPdfFont().getStringWidth(getOverlayText(), fontSize);
                        break;
                }
                items.addItem(new FontOperator("Helv", fontSize));
                // The jump to the top of the box is made only on unrotated pages; on rotated pages
                // the first line starts one font size below the text origin.
                if (getPage().getRotate() == 0) {
                    items.addItem(new MoveTextOperator(0, yPos));
                }
                // The do-while draws the text at least once. Each pass moves relative to the
                // previous line: it shifts by xPos only on the first pass, then moves straight
                // down. With Repeat, a height of 35 and size 10, yPos goes 25, 15, 5, -5, so four
                // lines are drawn.
                do {
                    items.addItem(new MoveTextOperator(xPos, -fontSize));
                    xPos = 0;
                    items.addItem(new TextShowOperator3(getOverlayText()));
                    yPos -= fontSize;
                } while (isRepeat() && yPos > 0);
                items.addItem(new EndText());
            }
        } else {
            if ("N".equals(key.stateName)) {
                items.addRange(createAppearanceOperators(key));
            }
        }

        items.addItem(new RestoreStateOperator());
        return items;
    }

    /**
     * N strokes in the overlay color with the border width, or 1.0 when there is no border style;
     * R uses the interior color. The same shape follows for both states.
     */
    private IGenericList<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey key) {
        IGenericList<AppearanceElement> appearance = new GenericList<>();
        if ("N".equals(key.stateName)) {
            appearance.addItem(new RgbColorOperator2(getOverlayColor().toAwtColor()));
            appearance.addItem(new RgbColorOperator3(getOverlayColor().toAwtColor()));
            if (getBorderStyle() == null) {
                appearance.addItem(new LineWidthOperator2(1.0));
            } else {
                appearance.addItem(new LineWidthOperator2(getBorderStyle().getWidth()));
            }
        } else {
            appearance.addItem(new RgbColorOperator2(getInteriorColor().toAwtColor()));
            appearance.addItem(new RgbColorOperator3(getInteriorColor().toAwtColor()));
        }
        // Every four points form one path: a move to the first point, lines to the next three,
        // then a close. Points are made relative to the rect's lower-left corner, so (110, 220)
        // with the corner at (100, 200) becomes (10, 20).
        if (getQuadPoints() != null) {
            int cnt = 0;
            for (DoublePoint doubleVector2 : getQuadPoints()) {
                if (cnt == 0) {
                    appearance.addItem(new MoveToOperator(doubleVector2.getX() - getRect().getLowerLeftX(),
                            doubleVector2.getY() - getRect().getLowerLeftY()));
                } else {
                    appearance.addItem(new LineToOperator(doubleVector2.getX() - getRect().getLowerLeftX(),
                            doubleVector2.getY() - getRect().getLowerLeftY()));
                }
                cnt++;
                if (cnt == 4) {
                    // N only strokes the outline; R closes, fills with the even-odd rule and
                    // strokes.
                    if ("N".equals(key.stateName)) {
                        appearance.addItem(new ClosePathStrokeOperator());
                    } else {
                        appearance.addItem(new CloseFillStrokeEvenOddOperator());
                    }
                    cnt = 0;
                }
            }
        } else {
            // Without quad points the shape is the whole annotation box, starting at the form
            // origin.
            appearance.addItem(new RectangleOperator(0, 0, getRect().getWidth(), getRect().getHeight()));
            if ("N".equals(key.stateName)) {
                appearance.addItem(new ClosePathStrokeOperator());
            } else {
                appearance.addItem(new CloseFillStrokeEvenOddOperator());
            }
        }
        return appearance;
    }

    @Override
    public void flatten() {
        // Expects an AP dictionary that has an R entry; R replaces N so the flattened output shows
        // the redacted appearance.
        PdfDictionary2 normalDict = getDictionary().get("AP").asDictionary();
        normalDict.set("N", normalDict.get("R"));
        super.flatten();
    }

    private IGenericList<Rectangle3> getRedactionRects() {
        IGenericList<Rectangle3> redactionRects = new GenericList<Rectangle3>();
        if (getQuadPoints() == null)
            redactionRects.addItem(getRect());
        else {
            // Steps through groups of four points and ignores any incomplete group at the end; 10
            // points give i = 0 and 4, so two rectangles.
            for (int i = 0; i <= getQuadPoints().length - 4; i += 4) {
                Rectangle3 rect = ByteStreamHelper.quadToRectangle(getQuadPoints(), i);
                redactionRects.addItem(rect);
            }
        }
        return redactionRects;
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Redaction;
    }

    /**
     * Applies redaction to this annotation.
     */
    public void applyRedaction() {
        // Each region is processed in this order: its text is redacted, it is painted with the
        // interior color, and the items inside it are removed. flatten runs once, after every
        // region is done.
        for (Rectangle3 rect : getRedactionRects()) {
            PdfImageOverlay.redactText(getPage(), rect);
            PdfImageOverlay.drawColorRect(getPage(), rect, getInteriorColor().toAwtColor());
            PdfImageOverlay.removeItemsIn(getPage(), rect);
        }
        flatten();
    }

}
