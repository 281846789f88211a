/*
 * Builds the PDF appearance streams for a check box widget and keeps its on-state name, caption
 * and frame shape in the annotation dictionary. regenerateAppearance first asks getOnState for the
 * on-state name. It then calls createForm for the off and on case under each of the D, N and R
 * keys. Each createForm call writes the operator list from createAppearanceOperators. That list
 * picks a circular or box frame from regenerateWithFlag and getStyle, then adds a mark only for
 * enabled keys. setBoxShape writes the _boxshape name that regenerateWithFlag reads back, and
 * setCaption stores the CA characteristic that getCaption and getStyle read.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.ResourceDictionary;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.TextFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.util.ArrayList;
import java.util.List;

/**
 * All three constructors start with no on-state, no state holder and shape 0, so the shape is
 * decided later from the dictionary or the caption style.
 */
public final class CheckboxAnnotation extends FormField {

    /**
     * Cached on-state name. getOnState overwrites it with the first non-"Off" key of the AP N
     * dictionary whenever one exists, so a value given to setOnState is returned only while no
     * such key is present.
     */
    private String onState;
    /**
     * Font resource name selected by the glyph caption branch; createForm registers the font under
     * the literal "ZaDb", and the two names must match for the text font operator to resolve.
     */
    private static String zapfResourceName = "ZaDb";
    RadioButtonField stateHolder;
    private Paragraph form;
    /**
     * 0 means no shape recorded, 1 comes from the name "S" and selects createBoxOperators, 2 comes
     * from "C" and selects the circular frame of buildBoxShapeOps; 0 makes
     * createAppearanceOperators fall back to getStyle.
     */
    private int boxShape;

    CheckboxAnnotation(PdfReference annotationObject, Document2 document) {
        super(annotationObject, document);
        this.onState = null;
        this.stateHolder = null;
        this.boxShape = 0;
    }

    @Override
    void setPageReference(Page2 page) {
        ResourceDictionary resources = page.getPageObject().getResources();
        PdfArray resourcesArray = resources.getArray();
        // The page resources may have no array yet; a new wrapper bound to the page object's store
        // is created and stored back, so the append below always has a target.
        if (resourcesArray == null) {
            resourcesArray = new PdfArrayWrapper((EngineObjectStore) TypeHelper.cast(page.getPageObject(), EngineObjectStore.class));
            resources.setArray(resourcesArray);
        }
        resourcesArray.add(this.getAnnotationObject());
        page.clearAnnotations();
    }

    @Override
    void writeFieldValues(EngineObjectStore objectStore) {
        super.writeFieldValues(objectStore);
        // An existing AP dictionary is kept with its streams; only a missing one gets an empty
        // dictionary. F is then written as the real 4.0 and AS as "Off", so a written field always
        // starts in the off state.
        if (!this.getDictionary().containsKey("AP")) {
            this.getAnnotationObject().getObjectDictionary().set("AP", new PdfDictionary(objectStore));
        }

        this.getAnnotationObject().getObjectDictionary().set("F", new PdfReal(4.0D));
        this.getAnnotationObject().getObjectDictionary().set("AS", new PdfName("Off"));
    }

    public CheckboxAnnotation() {
        this.onState = null;
        this.stateHolder = null;
        this.boxShape = 0;
    }

    /**
     * Traces a circle as two cubic Bézier halves: start at the left point, draw the upper half to
     * the right point, then the lower half back. Control points sit 4/3·r above and below the
     * centre, the common two-curve circle approximation. Example: cx=cy=10, r=5 gives moveto
     * (5,10) and control points at y≈16.67 and y≈3.33. Callers append a fill or close-and-stroke
     * afterwards.
     */
    private void addCircleSegments(List<AppearanceElement> lines, double cx, double cy, double r) {
        double k = 1.3333333333333333D;
        lines.add(new MoveToOperator(cx - r, cy));
        lines.add(new CurveTo(cx - r, cy + (k * r), cx + r, cy + (k * r), cx + r, cy));
        lines.add(new CurveTo(cx + r, cy - (k * r), cx - r, cy - (k * r), cx - r, cy));
    }

    @Override
    boolean isAppearanceRequired() {
        return this.isRegenerating();
    }

    /**
     * Reads the _boxshape name: "S" sets the field to 1 and "C" to 2. A missing key, a value that
     * is not a name, or any other name leaves the current field value, which is what gets
     * returned. Example: an entry /C returns 2 even if setBoxShape(1) ran earlier.
     */
    int regenerateWithFlag() {
        String boxShapeKey = "_boxshape";
        if (this.getDictionary() != null && this.getDictionary().containsKey(boxShapeKey)
                && this.getDictionary().get(boxShapeKey).asName() != null) {
            String boxShapeEntry = this.getDictionary().get(boxShapeKey).asName().toString();
            if ("S".equals(boxShapeEntry)) {
                this.boxShape = 1;
            } else if ("C".equals(boxShapeEntry)) {
                this.boxShape = 2;
            }
        }

        return this.boxShape;
    }

    /**
     * Only 1 and 2 are mirrored into _boxshape, as "S" and "C". For any other value, for example
     * 0, only the field changes and an older dictionary entry stays, which regenerateWithFlag
     * reads back on the next render. refreshAppearance runs after the dictionary update so the
     * rebuild sees the new entry.
     */
    void setBoxShape(int boxShape) {
        this.boxShape = boxShape;
        if (this.getDictionary() != null) {
            String shape = null;
            if (this.boxShape == 2) {
                shape = "C";
            } else if (this.boxShape == 1) {
                shape = "S";
            }

            if (shape != null) {
                this.getDictionary().set("_boxshape", new PdfName(shape));
            }
        }

        this.refreshAppearance();
    }

    /**
     * Builds the circular frame, all centred at half the box height on both axes. It fills an
     * optional background disc, strokes an outline at radius extent, and strokes an extra ring for
     * border style 3.
     */
    private List<AppearanceElement> buildBoxShapeOps(AnnotationBase annotation, Rectangle3 bbox, double extent) {
        List<AppearanceElement> lines = new ArrayList<>();
        Color2 foreColor;
        Color2 backColor;
        // Defaults are black foreground and transparent background. A builder colour replaces a
        // default only when its alpha is non-zero, so a fully transparent builder colour falls
        // back to the default.
        foreColor = Color2.black().toDeviceColor();
        backColor = Color2.transparent().toDeviceColor();
        if (annotation.getAppearanceBuilder() != null) {
            if (annotation.getAppearanceBuilder().getForeground().getAlpha() != 0) {
                foreColor = Color2.fromColor(annotation.getAppearanceBuilder().getForeground());
            }

            if (annotation.getAppearanceBuilder().getBackground().getAlpha() != 0) {
                backColor = Color2.fromColor(annotation.getAppearanceBuilder().getBackground());
            }
        }

        AnnotationBorder border = annotation.getBorderStyle();
        // The border comes from the annotation, else from the parent field. If neither has one,
        // the returned list stays empty and no frame is drawn at all.
        if (border == null && this.getParentField() != null) {
            border = this.getParentField().getBorderStyle();
        }

        if (border != null) {
            double w = border.getWidth();
            // Only a width of exactly +0.0 is raised to 1. The raw-bit test means -0.0 and tiny
            // positive widths are kept as they are.
            if (Double.doubleToRawLongBits(w) == 0L) {
                w = 1.0D;
            }

            // The background disc has radius h/2 and is drawn only for a non-transparent
            // background. With the default transparent background it is skipped.
            if (backColor.getAlpha() != 0) {
                lines.add(new RgbColorOperator3(backColor.toDeviceColor().getComponents()));
                lines.add(new RgbColorOperator2(backColor.toDeviceColor().getComponents()));
                this.addCircleSegments(lines, bbox.getHeight() / 2.0D, bbox.getHeight() / 2.0D,
                        bbox.getHeight() / 2.0D);
                lines.add(new FillOperator());
            }

            lines.add(new LineWidthOperator2(w));
            lines.add(new RgbColorOperator3(foreColor.toDeviceColor().getComponents()));
            lines.add(new RgbColorOperator2(foreColor.toDeviceColor().getComponents()));
            // The outline radius is extent, half the height minus 0.5; for h=20 that is 9.5.
            this.addCircleSegments(lines, bbox.getHeight() / 2.0D, bbox.getHeight() / 2.0D, extent);
            lines.add(new ClosePathStrokeOperator());
            // inner gray ring for border style 3
            if (border.getStyle() == 3) {
                lines.add(new RgbColorOperator3(Color2.gray().toDeviceColor().getComponents()));
                lines.add(new RgbColorOperator2(Color2.gray().toDeviceColor().getComponents()));
                // With w=1 and h=20 this ring has radius 9.5 - 1 = 8.5, one line width inside the
                // outline.
                this.addCircleSegments(lines, bbox.getHeight() / 2.0D, bbox.getHeight() / 2.0D, extent - w);
                lines.add(new ClosePathStrokeOperator());
            }

        }

        return lines;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey,
                                                      AnnotationBase annotation) {
        // The text colour is always black. It is also written into the default appearance's
        // stroke, so rendering changes that object as a side effect.
        Color2 textColor = Color2.black().toDeviceColor();
        if (this.getDefaultAppearance() != null) {
            this.getDefaultAppearance().getStroke().setColor(textColor);
        }

        Rectangle3 bbox = annotation.getRect();
        // Example: a rect 20 high gives extent 9.5, the radius shared by the outline and the dot
        // computed below.
        double extent = bbox.getHeight() / 2.0D - 0.5D;
        List<AppearanceElement> lines = new ArrayList<>();
        lines.add(new SaveStateOperator());

        // check boxShape
        int s = this.regenerateWithFlag();
        // With no recorded shape, a style of 0 picks the circle (2) and any other style picks the
        // box (1). Example: no caption gives getStyle 0, so a circle frame.
        if (s == 0) {
            if (this.getStyle() == 0) {
                s = 2;
            } else {
                s = 1;
            }
        }

        if (s == 2) {
            lines.addAll(this.buildBoxShapeOps(annotation, bbox, extent));
        } else if (s == 1) {
            lines.addAll(this.createBoxOperators(appearanceKey, annotation));
        }

        // A caption other than "l" draws its mark only for the enabled key. A null caption or "l"
        // takes the filled-dot branch below instead.
        if (this.getCaption() != null && !"l".equals(this.getCaption())) {
            if (appearanceKey.isEnabled()) {
                lines.add(new SaveStateOperator());
                // Caption "8" is drawn as two diagonal strokes across the transformed bounds,
                // inset 2, or 4 inside the circle frame. Example: 20×20 bounds with a circle frame
                // give lines (4,4)-(16,16) and (16,4)-(4,16).
                if ("8".equals(this.getCaption())) {
                    double margin = 2.0D;
                    if (s == 2) {
                        margin = 4.0D;
                    }

                    lines.add(new RgbColorOperator3(textColor.toDeviceColor().getComponents()));
                    lines.add(new MoveToOperator(margin, margin));
                    lines.add(new LineToOperator(annotation.getTransformedBounds().getWidth() - margin,
                            annotation.getTransformedBounds().getHeight() - margin));
                    lines.add(new StrokeOperator());
                    lines.add(new MoveToOperator(annotation.getTransformedBounds().getWidth() - margin,
                            margin));
                    lines.add(new LineToOperator(margin,
                            annotation.getTransformedBounds().getHeight() - margin));
                    lines.add(new StrokeOperator());
                } else {
                    // Any other caption becomes a glyph in the ZaDb font, with size equal to the
                    // height minus 4 and origin at (4,4). Example: h=20 gives size 16.
                    lines.add(new BeginTextOperator());
                    double yOffset = bbox.getHeight() - 4.0D;
                    double xOffset = 4.0D;
                    lines.add(new MoveTextOperator(xOffset, xOffset));
                    lines.add(new RgbColorOperator2(textColor.toDeviceColor().getComponents()));
                    lines.add(new RgbColorOperator3(textColor.toDeviceColor().getComponents()));
                    lines.add(new TextFontOperator(zapfResourceName, yOffset));
                    String caption = this.getCaption();
                    // A caption matching StringHelper.WHITESPACE falls back to "n". Only the first
                    // character is shown, so "4x" shows "4".
                    if (caption == null || StringHelper.isOneOf(caption, StringHelper.WHITESPACE)) {
                        caption = "n";
                    }

                    caption = StringHelper.substring(caption, 0, 1);
                    lines.add(new TextShowOperator3(caption));
                    lines.add(new EndText());
                }

                lines.add(new RestoreStateOperator());
            }
        } else if (appearanceKey.isEnabled()) {
            lines.add(new RgbColorOperator2(textColor.toDeviceColor().getComponents()));
            lines.add(new RgbColorOperator3(textColor.toDeviceColor().getComponents()));
            // The dot radius is extent minus 4, one less again for border style 3, and never below
            // 2. Examples: h=20 gives 5.5, or 4.5 with style 3; h=10 gives 0.5, which is clamped
            // to 2.
            double radius1 = extent - 4.0D;
            if (this.getBorderStyle() != null && this.getBorderStyle().getStyle() == 3) {
                radius1 -= 1.0D;
            }

            if (radius1 < 2.0D) {
                radius1 = 2.0D;
            }

            this.addCircleSegments(lines, bbox.getHeight() / 2.0D, bbox.getHeight() / 2.0D, radius1);
            lines.add(new FillOperator());
        }

        // Balances the save pushed at the start, so colour and line-width changes made by the
        // frame and the mark stay inside this stream.
        lines.add(new RestoreStateOperator());
        return lines;
    }

    public CheckboxAnnotation(Page2 page, Rectangle3 rect) {
        super(page, rect);
        this.onState = null;
        this.stateHolder = null;
        this.boxShape = 0;
    }

    @Override
    void regenerateAppearance(AnnotationBase annotation) {
        // getOnState also refreshes the cached onState from the AP N keys. The on key is whatever
        // it returns, which is null when no such key exists and none was set. Each of the six
        // entries gets its own freshly rendered form.
        String state = this.getOnState();
        this.getAppearanceMap().put(new String[]{"D", "Off"}, this.createForm(false, annotation));
        this.getAppearanceMap().put(new String[]{"D", state}, this.createForm(true, annotation));
        this.getAppearanceMap().put(new String[]{"N", "Off"}, this.createForm(false, annotation));
        this.getAppearanceMap().put(new String[]{"N", state}, this.createForm(true, annotation));
        this.getAppearanceMap().put(new String[]{"R", "Off"}, this.createForm(false, annotation));
        this.getAppearanceMap().put(new String[]{"R", state}, this.createForm(true, annotation));
    }

    /**
     * The form's bounding box starts at the origin and takes the field rect's width and height. It
     * gets a new Matrix2 and the ZapfDingbats font as ZaDb, which the glyph caption branch needs.
     * endRender sits in finally, so it pairs with beginRender even when building or writing the
     * operators throws.
     */
    AppearanceStream createForm(boolean on, AnnotationBase annotation) {
        AppearanceStream appearance = AppearanceStream.fromAnnotation(this.getAnnotationObject());
        appearance.setBoundingBox(new Rectangle3(0.0D, 0.0D, this.getRect().getWidth(), this.getRect().getHeight()));
        appearance.setMatrix(new Matrix2());
        appearance.getResources().getFontDictionary().add("ZaDb", "ZapfDingbats");
        PdfDocument.beginRender();

        try {
            appearance.getContents().write(this.createAppearanceOperators(new AnnotationBase.AppearanceKey(on), annotation));
        } finally {
            PdfDocument.endRender();
        }

        return appearance;
    }

    /**
     * Only stores the on-state name and triggers no redraw; getOnState still prefers an AP N key
     * over it.
     */
    public void setValue5(String value) {
        this.setOnState(value);
    }

    public Paragraph getForm() {
        return this.form;
    }

    public void setOnState(String onState) {
        this.onState = onState;
    }

    String getOnState() {
        if (this.getDictionary() != null && this.getDictionary().get("AP") != null
                && this.getDictionary().get("AP").getObjectDictionary().get("N") != null) {
            for (Object entry :
                    this.getDictionary().get("AP").getObjectDictionary().get("N").getObjectDictionary().getEntries()) {
                // Each key is cast to String. The first key other than "Off", in the order
                // getEntries yields, becomes the on-state and is cached.
                String key = (String) entry;
                if (!"Off".equals(key)) {
                    this.onState = key;
                    break;
                }
            }
        }

        return this.onState;
    }

    String getCaption() {
        return this.getMkEntry("CA");
    }

    void setCaption(String value) {
        this.setAppearanceCharacteristic("CA", value);
    }

    public int getStyle() {
        // Without a caption the style is 0; otherwise CheckBoxField.evaluateScript maps the
        // caption to a style.
        return this.getCaption() == null ? 0 : CheckBoxField.evaluateScript(this.getCaption());
    }

    public void setStyle(int value) {
        // The style becomes a caption code stored as CA, so getStyle and createAppearanceOperators
        // see it on the next render.
        this.setCaption(CheckBoxField.toCaptionCode(value));
    }
}
