/*
 * Describes a barcode that takes up no layout space of its own and draws itself onto the canvas it
 * is given in render. The constructor registers every attribute with a default value, and render
 * reads some of them back by name through getProperty. The parent field's value text is the data,
 * and the type attribute picks the encoder. For pdf417, BarPatternEncoder turns the text into row
 * segments and PathRenderer draws them into a path. The other branch turns the text into a
 * NumericBuffer with Code39Encoder and hands it to BarcodeRenderer.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BarcodeElement extends TextBlockRenderer {

    /**
     * These defaults are what getProperty returns when the markup leaves an attribute out; for
     * example, moduleWidth is 0.25 and moduleHeight is 5. render looks up type, moduleWidth,
     * errorCorrectionLevel, wideNarrowRatio and dataLength by these exact names, so renaming any
     * of them breaks that lookup.
     */
    public BarcodeElement() {
        TextRenderer.createStringAttribute(this, "charEncoding", StringHelper.EMPTY);
        TextRenderer.createIntAttribute(this, "dataColumnCount", 0);
        TextRenderer.createIntAttribute(this, "dataLength", 0);
        TextRenderer.createIntAttribute(this, "dataRowCount", 0);
        TextRenderer.createStringAttribute(this, "endChar", StringHelper.EMPTY);
        TextRenderer.createIntAttribute(this, "errorCorrectionLevel", 0);
        TextRenderer.createFloatAttribute(this, "moduleHeight", 5f);
        TextRenderer.createFloatAttribute(this, "moduleWidth", 0.25f);
        TextRenderer.createBoolAttribute(this, "printCheckDigit", false);
        TextRenderer.createStringAttribute(this, "rowColumnRatio", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "startChar", StringHelper.EMPTY);
        TextRenderer.createBoolAttribute(this, "truncate", false);
        TextRenderer.createStringAttribute(this, "type", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "wideNarrowRatio", StringHelper.EMPTY);
        TextRenderer.createObjectAttribute(this, "checksum", TypeHelper.<EnumLookup.ViewFlag>wrap(EnumLookup.ViewFlag.none));
        TextRenderer.createObjectAttribute(this, "dataPrep", TypeHelper.<EnumLookup.SubmitTarget>wrap(EnumLookup.SubmitTarget.none));
        TextRenderer.createObjectAttribute(this, "textLocation", TypeHelper.<EnumLookup.AxisMode>wrap(EnumLookup.AxisMode.below));
        TextRenderer.createObjectAttribute(this, "", TypeHelper.<EnumLookup.CarrierKind>wrap(EnumLookup.CarrierKind.usCarrier));
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new BarcodeElement();
    }

    static String elementName() {
        return "barcode";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // The empty array lists no child element names for a barcode.
        return new String[]{
        };
    }

    @Override
    protected LayoutInfo computeIndent(ElementContainer container, Caption caption) {
        // Keeps the indent worked out by the parent class but forces its height to zero before
        // wrapping it in a new LayoutState.
        LayoutState layoutState = (LayoutState) super.computeIndent(container, caption);
        return new LayoutState(layoutState.withHeight(0.0F));
    }

    @Override
    protected boolean allowsWrap() {
        return false;
    }

    @Override
    SizeF2 layoutFloating(ElementContainer container, LayoutInfo info) {
        // Reports no floating size, so the size used for drawing is only the one passed to render.
        return SizeF2.Empty;
    }

    @Override
    Canvas2 createBlockRegion(Rectangle2 bounds2D, float rotate) {
        // No separate block canvas is made; render draws directly on the canvas argument.
        return null;
    }

    @Override
    public void render(Canvas2 canvas, Canvas2 backgroundCanvas, ApsNodeCollection records, PointF2 pos, SizeF2 size) {
        // The canvas is recorded before any early return, so it appears in records even when there
        // is no value or text to encode.
        records.addApsNode(canvas);

        // tryCast yields no field when the parent is not an XfaField, and the next line calls
        // getValue on the result, so this method expects to sit inside a field.
        XfaField field = TypeHelper.tryCast(getParentContainer(), XfaField.class);
        ValueElement2 valueElement = field.getValue();
        if (valueElement == null)
            return;

        XfaText xfaText = TypeHelper.tryCast(valueElement.getChildren().findByLabel("text"), XfaText.class);
        if (xfaText == null)
            return;

        String code = xfaText.getText();
        // A null text becomes a single space, so the encoders always receive a non-null string.
        if (code == null) {
            code = " ";
        }

        // The formatted type attribute chooses the encoding; the text "pdf417" selects the
        // row-based path drawing.
        String barcodeType = getProperty("type").formatValue();
        if (StringHelper.equalsWithComparison(barcodeType, "pdf417", (short) 5)) {
            // The module width and error-correction level are stored as boxed tags and are unboxed
            // to float and int here, together with the available width and height.
            BarPatternEncoder.Segment[] segments = new BarPatternEncoder().encode(
                    code,
                    size.getWidth(),
                    size.getHeight(),
                    TypeHelper.<Float>cast(getProperty("moduleWidth").getTag(), float.class).floatValue(),
                    TypeHelper.<Integer>cast(getProperty("errorCorrectionLevel").getTag(), int.class).intValue());
            Path2 path = new Path2();
            // The path is attached to the canvas before it is filled, so the segments drawn into
            // it below end up on that canvas.
            canvas.addNode((ApsNode) path);

            // Each segment gets an equal share of the height: 10 segments in a height of 50 give
            // rows 5 high, starting at pos.
            new PathRenderer().drawPaths(
                    path,
                    segments,
                    1,
                    size.getHeight() / segments.length,
                    pos.getX(),
                    pos.getY());
        } else if (StringHelper.equalsWithComparison(barcodeType, "", (short) 5)) {
            // The ratio text is parsed with the invariant culture, so its decimal form does not
            // depend on the user's locale.
            double widthNarrowRatio
                    = DoubleHelper.parseDouble(
                            getProperty("wideNarrowRatio").formatValue(),
                            CultureInfo2.invariant());
            // When the dataLength property is not an IntegerValue, -1 is passed to the encoder
            // instead of its tag.
            IntegerValue dataLength = TypeHelper.tryCast(getProperty("dataLength"), IntegerValue.class);
            int dataLengthValue = dataLength != null
                    ? TypeHelper.<Integer>cast(dataLength.getTag(), int.class).intValue() : -1;
            NumericBuffer data
                    = new Code39Encoder().encode(code, widthNarrowRatio, dataLengthValue);

            new BarcodeRenderer().drawBarcode(canvas, pos.getOrigin(), size.copy(), field, data);
        }
    }
}
