/*
 * Converts ink brush settings in both directions between an InkElement and a BrushData model.
 * readFromInk turns each known name/value brush property into a typed field on the brush and keeps
 * unknown ones as key/value options. It then converts annotation children through ShapeValueCopier
 * and annotation-XML children through SettingsCopier. writeToInk reverses this, emitting a
 * property only when its field differs from a default, then the child elements, then the saved
 * options, so unknown properties survive a read followed by a write.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncodedReferenceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExternalData;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.NameValueProperty;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

import java.util.Iterator;

class InkPenMapper {
    /**
     * Indexes 0 to 8 are property names and 9 to 14 are the allowed tip and rasterOp values; both
     * the outer and the inner switches in readFromInk depend on these positions.
     */
    private static final StringIndexMap PROPERTY_KEYS = new StringIndexMap(
            "width",
            "height",
            "color",
            "transparency",
            "tip",
            "rasterOp",
            "antiAliased",
            "fitToCurve",
            "ignorePressure",
            "ellipse",
            "rectangle",
            "drop",
            "noOperation",
            "copyPen",
            "maskPen");

    /**
     * Mutates brush in place, and a null ink leaves it untouched. A tip or rasterOp value outside
     * its allowed words throws NotSupportedException2 midway, after the earlier properties have
     * already been applied.
     */
    public static void readFromInk(OperationContainer slide, BrushData brush, InkElement ink) {
        if (ink == null) {
            return;
        }
        brush.setXmlId(ink.getXmlId());
        brush.setBrushRef(ink.getBrushRef());
        if (ink.getBrushes() != null) {
            for (NameValueProperty brush1 : ink.getBrushes()) {
                // An unlisted name falls to the default branch and becomes an option, as does a
                // name equal to a value word such as "drop", because its index is above 8.
                switch (PROPERTY_KEYS.indexOf(brush1.getName())) {
                    case 0:
                        // A fresh NamedValue replaces any earlier one, so a repeated width keeps
                        // its last value; the number is parsed with the invariant culture, so a
                        // '.' decimal separator is expected whatever the locale.
                        brush.setWidthAxis(new NamedValue());
                        brush.getWidthAxis().setScale(DoubleHelper.parseWithProvider(brush1.getValue(),
                                CultureInfo2.getInvariantCulture()));
                        brush.getWidthAxis().setLabel(brush1.getUnits());
                        break;
                    case 1:
                        brush.setHeightAxis(new NamedValue());
                        brush.getHeightAxis().setScale(DoubleHelper.parseWithProvider(brush1.getValue(),
                                CultureInfo2.getInvariantCulture()));
                        brush.getHeightAxis().setLabel(brush1.getUnits());
                        break;
                    case 2:
                        // hex color after the leading '#'
                        int rgb = IntUtils.parseWithBase(StringUtil.substring(brush1.getValue(),
                                1), 512);
                        // The parsed value is split into 8-bit channels: 0x123456, for example,
                        // gives red 0x12, green 0x34 and blue 0x56, with alpha passed as 0.
                        brush.setColor(ArgbColor.fromArgb(0, (rgb >> 16) & 255, (rgb >> 8) & 255,
                                rgb & 255).duplicate());
                        break;
                    case 3:
                        brush.setTransparency(IntUtils.parse(brush1.getValue(),
                                CultureInfo2.getInvariantCulture()));
                        break;
                    case 4:
                        // Values are looked up in the same key table: "ellipse", "rectangle" and
                        // "drop" map to tip 0, 1 and 2, the words writeToInk emits.
                        switch (PROPERTY_KEYS.indexOf(brush1.getValue())) {
                            case 9:
                                brush.setTip(0);
                                break;
                            case 10:
                                brush.setTip(1);
                                break;
                            case 11:
                                brush.setTip(2);
                                break;
                            default:
                                throw new NotSupportedException2();
                        }

                        break;
                    case 5:
                        // "noOperation", "copyPen" and "maskPen" map to 0, 1 and 2; writeToInk
                        // treats 1 as the default and omits it.
                        switch (PROPERTY_KEYS.indexOf(brush1.getValue())) {
                            case 12:
                                brush.setRasterOp(0);
                                break;
                            case 13:
                                brush.setRasterOp(1);
                                break;
                            case 14:
                                brush.setRasterOp(2);
                                break;

                            default:
                                throw new NotSupportedException2();
                        }

                        break;
                    case 6:
                        // Only the literal "1" sets a flag, so "true" or "0" both leave it false.
                        brush.setAntiAliased("1".equals(brush1.getValue()));
                        break;
                    case 7:
                        brush.setFitToCurve("1".equals(brush1.getValue()));
                        break;
                    case 8:
                        brush.setIgnorePressure("1".equals(brush1.getValue()));
                        break;
                    default:
                        // Name and value are kept so that writeToInk can emit the property again;
                        // units are not stored.
                        KeyValueHolder keyValueHolder = new KeyValueHolder();
                        keyValueHolder.setKey(brush1.getName());
                        keyValueHolder.setValue(brush1.getValue());
                        brush.getOptions().addItem(keyValueHolder);
                        break;
                }
            }
        }

        if (ink.getAnnotations() != null && ink.getAnnotations().length > 0) {
            for (ExternalData extData : ink.getAnnotations()) {
                // Each annotation becomes a StringTriple filled by ShapeValueCopier, using the
                // slide as context.
                StringTriple p = new StringTriple();
                ShapeValueCopier.applyValues(slide, p, extData);
                brush.getCurves().addItem(p);
            }
        }

        if (ink.getAnnotationXmls() != null && ink.getAnnotationXmls().length > 0) {
            for (EncodedReferenceElement element : ink.getAnnotationXmls()) {
                RelationshipInfo shape = new RelationshipInfo();
                SettingsCopier.applyNodeSettings(slide, shape, element);
                brush.getShapes().addItem(shape);
            }
        }
    }

    /**
     * Writes width and height, then color, transparency, tip, rasterOp and the three flags, then
     * curves and shapes, and the saved options last. getColor() and getOptions() are dereferenced
     * without null checks, so the brush must supply both.
     */
    public static void writeToInk(BrushData brush, InkElement ink) {
        ink.setXmlId(brush.getXmlId());
        ink.setBrushRef(brush.getBrushRef());
        if (brush.getWidthAxis() != null) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("width");
            prop.setUnits(brush.getWidthAxis().getLabel());
            // Scales are written with the invariant culture so that readFromInk parses them back
            // to the same value.
            prop.setValue(DoubleHelper.toStringWithProvider(brush.getWidthAxis().getScale(),CultureInfo2.getInvariantCulture()));
            ink.addBrush(prop);
        }

        if (brush.getHeightAxis() != null) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("height");
            prop.setUnits(brush.getHeightAxis().getLabel());
            prop.setValue(DoubleHelper.toStringWithProvider(brush.getHeightAxis().getScale(),CultureInfo2.getInvariantCulture()));
            ink.addBrush(prop);
        }

        // Writes '#' followed by two hex digits per channel; red 18, green 52 and blue 86, for
        // example, give "#123456", and alpha is not written.
        if (!brush.getColor().isEmpty()) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("color");
            prop.setValue(StringUtil.concat("#",
                    ByteHelper.toHex(brush.getColor().getRed(), "X2"),
                    ByteHelper.toHex(brush.getColor().getGreen(), "X2"),
                    ByteHelper.toHex(brush.getColor().getBlue(), "X2")));
            ink.addBrush(prop);
        }

        // A transparency of 255 is treated as the default and produces no property.
        if (brush.getTransparency() != 255) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("transparency");
            prop.setValue(IntUtils.toStringWith(brush.getTransparency(),
                    CultureInfo2.getInvariantCulture()));
            ink.addBrush(prop);
        }

        // Tip 0 (ellipse) is omitted; 1 writes "rectangle" and any other value writes "drop".
        if (brush.getTip() != 0) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("tip");
            prop.setValue(brush.getTip() == 1 ? "rectangle" : "drop");
            ink.addBrush(prop);
        }

        // RasterOp 1 (copyPen) is omitted; 2 writes "maskPen" and any other value, including 0,
        // writes "noOperation".
        if (brush.getRasterOp() != 1) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("rasterOp");
            prop.setValue(brush.getRasterOp() == 2 ? "maskPen" : "noOperation");
            ink.addBrush(prop);
        }

        // Flags are written only when true, as "1", matching the exact "1" check on read.
        if (brush.isAntiAliased()) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("antiAliased");
            prop.setValue("1");
            ink.addBrush(prop);
        }

        if (brush.isFitToCurve()) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("fitToCurve");
            prop.setValue("1");
            ink.addBrush(prop);
        }

        if (brush.isIgnorePressure()) {
            NameValueProperty prop = new NameValueProperty();
            prop.setName("ignorePressure");
            prop.setValue("1");
            ink.addBrush(prop);
        }

        if (brush.getCurves() != null && brush.getCurves().size() > 0) {
            Iterator<StringTriple> iterator = brush.getCurves().iterator();
            try {
                while (iterator.hasNext()) {
                    StringTriple stringTriple = iterator.next();
                    ExternalData extData = new ExternalData();
                    ShapeValueCopier.captureValues(stringTriple, extData);
                    ink.addAnnotation(extData);
                }
            } finally {
                // The finally block disposes the iterator even when a conversion throws, but only
                // if the iterator implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (brush.getShapes() != null && brush.getShapes().size() > 0) {
            Iterator<RelationshipInfo> iterator = brush.getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    RelationshipInfo shape = iterator.next();
                    EncodedReferenceElement element = new EncodedReferenceElement();
                    SettingsCopier.captureNodeSettings(shape, element);
                    ink.addAnnotationXml(element);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Options go last, so properties the reader did not recognise follow the typed ones in the
        // output.
        if (brush.getOptions().size() > 0) {
            Iterator<KeyValueHolder> claimEnumerator = brush.getOptions().iterator();
            try {
                while (claimEnumerator.hasNext()) {
                    KeyValueHolder prop = claimEnumerator.next();
                    NameValueProperty nprop = new NameValueProperty();
                    nprop.setName(prop.getKey());
                    nprop.setValue(prop.getValue());
                    ink.addBrush(nprop);
                }
            } finally {
                if (TypeUtil.isAssignable(claimEnumerator, Disposable.class)) {
                    ((Disposable) claimEnumerator).dispose();
                }
            }
        }
    }
}
