/*
 * Copies line formatting in both directions between a parsed LineProperties element and an
 * ILineFormat: fill, dash, width, cap, compound, alignment, join, arrowheads and sketch. Reading
 * stores -1 in the format for an absent dash or join, and writing treats -1 as "emit nothing".
 * Writing skips a null format, and also an inherited one unless forced. The supplier variants
 * defer fetching the target element until that check passes. Dash distances, spaces and miter
 * limits are held in the element at 100 times the format's values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ArrowHead;
import com.belvovio.viewer.internal.c.a.s.c.elements.DatasetList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LimitElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpacingSettings;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.formats.presentation.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class LineStyleMapper {
    /**
     * Both the dash switch and the join switch use this map. Indexes 0 and 1 are dash names and 2
     * to 4 are join names, so a name from the wrong group reaches a default branch and throws.
     */
    private static final StringIndexMap DASH_TYPE_NAMES = new StringIndexMap("prstDash", "custDash", "round", "bevel", "miter");

    /**
     * A null elementData leaves the format untouched. An unknown dash or join element name throws
     * InvalidStateException after the earlier settings have already been applied.
     */
    public static void applyLineProperties(ILineFormat lineFormat, LineProperties elementData) {
        if (elementData == null) {
            return;
        }
        FillWriter2.writeFill(lineFormat.getFillFormat(), elementData.getFillProperties());
        ElementHolder dash = elementData.getDashProperties();
        if (dash != null) {
            switch (DASH_TYPE_NAMES.indexOf(dash.getName())) {
                case 0:
                    lineFormat.setDashStyle(((NumberValueElement) dash.getElement()).getValue());
                    break;
                case 1: {
                    // Each spacing item becomes a dash length followed by a gap, each divided by
                    // 100; for example, distance 300 and space 100 give 3.0 and 1.0.
                    DatasetList elementData2 = (DatasetList) dash.getElement();
                    // 11 marks a custom dash pattern
                    lineFormat.setDashStyle((byte) 11);
                    ItemList<Float> values2 = new ItemList<>();
                    for (SpacingSettings settings : elementData2.getItems()) {
                        values2.addItem(Float.valueOf(settings.getDistance() / 100.0f));
                        values2.addItem(Float.valueOf(settings.getSpace() / 100.0f));
                    }
                    lineFormat.setCustomDashPattern(CommonUtil.floatListToArray(values2));
                    break;
                }
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", dash.getName(), "\""));
            }
        } else {
            // -1 is the value writeLineProperties reads as "no dash", so a format read this way
            // writes back without a dash element.
            lineFormat.setDashStyle((byte) -1);
        }
        lineFormat.setWidth(elementData.getWidth());
        lineFormat.setCapStyle(elementData.getCapType());
        lineFormat.setCompoundStyle(elementData.getCompoundType());
        lineFormat.setAlignment(elementData.getAlignment());
        ElementHolder join = elementData.getJoinProperties();
        if (join != null) {
            switch (DASH_TYPE_NAMES.indexOf(join.getName())) {
                case 2:
                    lineFormat.setJoinStyle((byte) 0);
                    break;
                case 3:
                    lineFormat.setJoinStyle((byte) 1);
                    break;
                case 4:
                    LimitElement elementData3 = (LimitElement) join.getElement();
                    lineFormat.setJoinStyle((byte) 2);
                    // The element holds the limit at 100 times its value, so a stored limit of 800
                    // becomes 8.0.
                    lineFormat.setMiterLimit(elementData3.getLimit() / 100.0f);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", join.getName(), "\""));
            }
        } else {
            lineFormat.setJoinStyle((byte) -1);
        }
        // Arrowheads are copied only when present; an absent head or tail keeps whatever the
        // format already held instead of resetting it to -1.
        if (elementData.getHeadEnd() != null) {
            lineFormat.setBeginArrowheadStyle(elementData.getHeadEnd().getType());
            lineFormat.setBeginArrowheadWidth(elementData.getHeadEnd().getWidth());
            lineFormat.setBeginArrowheadLength(elementData.getHeadEnd().getLength());
        }
        if (elementData.getTailEnd() != null) {
            lineFormat.setEndArrowheadStyle(elementData.getTailEnd().getType());
            lineFormat.setEndArrowheadWidth(elementData.getTailEnd().getWidth());
            lineFormat.setEndArrowheadLength(elementData.getTailEnd().getLength());
        }
        LineSketchConverter.readLineSketch(lineFormat.getSketchFormat(), elementData.getExtensionList());
    }

    public static void applyLinePropertiesSupplier(final ILineFormat lineFormat, NullaryFunction<LineProperties> lineSupplier) {
        applyLinePropertiesSupplierIfAllowed(lineFormat, lineSupplier, false);
    }

    /**
     * The supplier is invoked only after the null and inherited checks pass, so no LineProperties
     * is fetched for a format that would not be written.
     */
    public static void applyLinePropertiesSupplierIfAllowed(final ILineFormat lineFormat, NullaryFunction<LineProperties> lineSupplier, boolean force) {
        if (lineFormat == null || (!force && lineFormat.isInherited())) {
            return;
        }
        writeLineProperties(lineFormat, lineSupplier.invoke(), force);
    }

    public static void applyLinePropertiesModel(ILineFormat lineFormat, LineProperties lineProperties) {
        writeLineProperties(lineFormat, lineProperties, false);
    }

    /**
     * Writes in the same order that applyLineProperties reads. Once the checks pass, properties
     * must be non-null, because every step dereferences it.
     */
    public static void writeLineProperties(final ILineFormat lineFormat, final LineProperties properties, boolean forceWrite) {
        if (lineFormat == null || (!forceWrite && lineFormat.isInherited())) {
            return;
        }
        // The fill writer gets a factory rather than an element, so a fill child is added only
        // under the name the writer asks for. The delegate id joins this object's identity hash to
        // a constant suffix.
        FillWriter2.writeFill(lineFormat.getFillFormat(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_LinePropertiesElementData.AddLineFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name) {
                return properties.addFillProperties(name);
            }
        });
        // A dash style of -1 writes no dash element. Style 11 writes a custom pattern, and any
        // other value is written as a preset.
        if (lineFormat.getDashStyle() != -1) {
            if (lineFormat.getDashStyle() != 11) {
                ((NumberValueElement) properties.addDashProperties("prstDash").getElement()).setValue(lineFormat.getDashStyle());
            } else {
                DatasetList dash = (DatasetList) properties.addDashProperties("custDash").getElement();
                float[] values = lineFormat.getCustomDashPattern();
                // A null pattern still leaves the custDash element in place, with no items added.
                if (values != null) {
                    // For an odd length, i runs over twice the length in steps of 2, taking
                    // indexes modulo the length. So [1, 2, 3] yields the pairs (1,2), (3,1),
                    // (2,3), stored as 100/200, 300/100 and 200/300.
                    if ((values.length & 1) == 1) {
                        // An odd-length pattern is written twice so every dash gets a matching space.
                        for (int i = 0; i < values.length * 2; i += 2) {
                            SpacingSettings item = dash.createItem();
                            item.setDistance(values[i % values.length] * 100.0f);
                            item.setSpace(values[(i + 1) % values.length] * 100.0f);
                        }
                    } else {
                        // An even length maps straight to pairs: [4, 2] gives one item with
                        // distance 400 and space 200.
                        for (int i2 = 0; i2 < values.length; i2 += 2) {
                            SpacingSettings item2 = dash.createItem();
                            item2.setDistance(values[i2] * 100.0f);
                            item2.setSpace(values[i2 + 1] * 100.0f);
                        }
                    }
                }
            }
        }
        properties.setWidth(lineFormat.getWidth());
        properties.setCapType(lineFormat.getCapStyle());
        properties.setCompoundType(lineFormat.getCompoundStyle());
        properties.setAlignment(lineFormat.getAlignment());
        // A join style of -1, or any value other than 0, 1 and 2, adds no join element.
        switch (lineFormat.getJoinStyle()) {
            case 0:
                properties.addJoinProperties("round");
                break;
            case 1:
                properties.addJoinProperties("bevel");
                break;
            case 2:
                ((LimitElement) properties.addJoinProperties("miter").getElement()).setLimit(lineFormat.getMiterLimit() * 100.0f);
                break;
        }
        // An arrowhead is written only when its style is not -1; its width and length are written
        // only together with the style.
        if (lineFormat.getBeginArrowheadStyle() != -1) {
            ArrowHead head = properties.addHeadEnd();
            head.setType(lineFormat.getBeginArrowheadStyle());
            head.setWidth(lineFormat.getBeginArrowheadWidth());
            head.setLength(lineFormat.getBeginArrowheadLength());
        }
        if (lineFormat.getEndArrowheadStyle() != -1) {
            ArrowHead tail = properties.addTailEnd();
            tail.setType(lineFormat.getEndArrowheadStyle());
            tail.setWidth(lineFormat.getEndArrowheadWidth());
            tail.setLength(lineFormat.getEndArrowheadLength());
        }
        LineSketchConverter.writeLineSketch(lineFormat.getSketchFormat(), properties);
    }
}
