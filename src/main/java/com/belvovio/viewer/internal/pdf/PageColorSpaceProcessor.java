/*
 * Rewrites the colors of a page. Annotation colors, widget colors and each color operator in the
 * page content and its appearance streams are checked with ColorTypeDetector; where the type is 0
 * they are replaced through MathUtils.toPdfColor. Component lists collapse to one value, and named
 * color space resources are replaced by DeviceGray. processPage runs the two static annotation
 * passes and then processContents, which walks the operators and passes color operators to
 * processOperator. Save and restore operators drive a depth counter that decides when a color
 * space pushed by a name operator is popped. The stack, the depths and the name cache are instance
 * fields that processPage never resets, so they carry over between streams and between pages
 * handled by one instance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.cache3.ResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorTypeDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ColorComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.PatternFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetColorOperator;

import java.util.Iterator;
import java.util.Stack;

class PageColorSpaceProcessor {
    /**
     * Color spaces selected by name operators. resolveColorComponents evaluates component values
     * in the top entry.
     */
    private Stack<ColorConverter2> colorSpaceStack;
    /**
     * Current save-state nesting. Each SaveStateOperator adds one and each RestoreStateOperator
     * subtracts one.
     */
    private int nestingDepth;
    /**
     * Nesting depth at which the latest color space was pushed. Only one value is kept, and it is
     * reset to 0 by the pop it triggers.
     */
    private int savedDepth;
    private DefaultColorConverter evaluator;
    /**
     * Color spaces already built, keyed by resource name only. A name met again in a later stream
     * or page reuses the first result and does not repeat the DeviceGray rewrite.
     */
    private Dictionary3<String, ColorConverter2> resourceCache;

    public PageColorSpaceProcessor() {
        colorSpaceStack = new Stack<ColorConverter2>();
        nestingDepth = 0;
        savedDepth = 0;
        evaluator = new DefaultColorConverter();
        resourceCache = new Dictionary3<String, ColorConverter2>();
    }

    public final void processPage(Page2 page) {
        // The page background is converted only when its color type is 0; any other background is
        // left unchanged.
        if (ColorTypeDetector.getColorType(PdfColor.fromAwtColor(page.getBackground())) == 0) {
            page.setBackground(MathUtils.toPdfColor(PdfColor.fromAwtColor(page.getBackground())));
        }

        // Annotation colors are fixed before any content stream, and these two passes do not touch
        // the stack or depth fields.
        fixShapeColors(page);
        fixAnnotationColors(page);
        // Page content is processed before the appearance streams, and all of them share the same
        // stack and depth fields. A save left unbalanced in one stream is therefore still counted
        // in the next.
        processContents(page.getContents(), page.getResources().getPdfResources());
        if (page.getResources() == null || page.getResources().getAppearanceStreams() == null) {
            return;
        }

        for (AppearanceStream stream : page.getResources().getAppearanceStreams()) {
            processContents(stream.getContents(), stream.getResources().getPdfResources());
        }
    }

    private static void fixAnnotationColors(Page2 page) {
        if (page.getWidgetsForAnnotations() == null) {
            return;
        }

        // Three colors are checked for each widget: the field color always, and the appearance
        // background and foreground only when their alpha is nonzero.
        for (FormField field : page.getWidgetsForAnnotations()) {
            if (ColorTypeDetector.getColorType(field.getColor()) == 0) {
                field.setColor(MathUtils.toPdfColor(field.getColor()));
            }

            // Masking with 255 reads the alpha as 0..255. A fully transparent color (alpha 0) is
            // skipped and kept as it is.
            if ((field.getAppearanceBuilder().getBackground().getAlpha() & 255) != 0) {
                PdfColor backgroundColor = ColorTypeDetector.fromColor(
                        Color2.fromColor(field.getAppearanceBuilder().getBackground()));
                if (ColorTypeDetector.getColorType(backgroundColor) == 0) {
                    // The background setter takes the device-color form of the converted color,
                    // while the foreground setter below takes the AWT form.
                    field.getAppearanceBuilder().setBackground(MathUtils.toPdfColor(backgroundColor).toDeviceColor());
                }
            }

            if ((field.getAppearanceBuilder().getForeground().getAlpha() & 255) != 0) {
                PdfColor foregroundColor = ColorTypeDetector.fromColor(
                        Color2.fromColor(field.getAppearanceBuilder().getForeground()));
                if (ColorTypeDetector.getColorType(foregroundColor) == 0) {
                    field.getAppearanceBuilder().setForeground(MathUtils.toPdfColor(foregroundColor).toAwtColor());
                }
            }
        }
    }

    private static void fixShapeColors(Page2 page) {
        if (page.getAnnotations() == null || page.getAnnotations().size() == 0) {
            return;
        }

        // Each element is cast to AnnotationBase; an element of any other type would throw
        // ClassCastException.
        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            AnnotationBase base = (AnnotationBase) iterator.next();
            if (ColorTypeDetector.getColorType(base.getColor()) == 0) {
                base.setColor(MathUtils.toPdfColor(base.getColor()));
            }

            // For free-text annotations the text color is tested separately. When its type is 0 it
            // is replaced with the converted form of the annotation's own color, which the check
            // just above may already have rewritten.
            if (TypeHelper.isOfType(base, FreeTextAnnotation2.class)
                    && ColorTypeDetector.getColorType(ColorTypeDetector
                    .fromDeviceColor(((FreeTextAnnotation2) base).getTextFormat().getColor().getDeviceColor())) == 0) {
                ((FreeTextAnnotation2) base).getTextFormat().setColor(
                        MathUtils.toPdfColor(base.getColor()).toDeviceColor().getDeviceColor());
            }
        }
    }

    private void processContents(OperatorCollection operators, PdfResources resources) {
        if (operators == null) {
            return;
        }

        operators.size();
        // endUpdate sits in finally, so it runs even if a conversion throws, while applyUpdates
        // runs only after a normal pass. Replacements address operators through their own
        // getIndex, not through their position in this loop.
        operators.beginUpdate();
        int index = 0;
        try {
            Iterator iterator = operators.iterator();

            while (iterator.hasNext()) {
                AppearanceElement instruction = (AppearanceElement) iterator.next();
                // Depth is updated before the color check, so a restore pops its color space
                // before any later color operator reads the stack. Example: q raises depth to 1,
                // then /CS0 cs pushes with savedDepth 1. Q then drops depth to 0, and since 1 > 0
                // the space is popped and savedDepth becomes 0.
                if (TypeHelper.isOfType(instruction, SaveStateOperator.class)) {
                    nestingDepth++;
                } else if (TypeHelper.isOfType(instruction, RestoreStateOperator.class)) {
                    --nestingDepth;
                    if (savedDepth > nestingDepth) {
                        savedDepth = 0;
                        colorSpaceStack.pop();
                    }
                }

                // Only operators that ColorTypeDetector reports as carrying color reach
                // processOperator; all others stay untouched.
                if (ColorTypeDetector.hasColorContent(instruction)) {
                    processOperator(operators, instruction, resources);
                }
            }
        } finally {
            operators.endUpdate();
        }
        operators.applyUpdates();
    }

    /**
     * Tests the operator's runtime type in a fixed order: pattern fill, named color space, pattern
     * stroke, the three RGB operators, SetColorOperator, then both CMYK operators. The matched
     * operator is replaced in place. Component-based operators go through resolveColorComponents
     * or toBoxedComponents, and Color-based operators go through convertColor.
     */
    private void processOperator(OperatorCollection operators, AppearanceElement instruction, PdfResources resources) {
        PatternFillColorOperator fillOperator = TypeHelper.asType(instruction, PatternFillColorOperator.class);
        Double[] components;
        if (fillOperator != null) {
            // With a color space on the stack and at least one value, the values are evaluated in
            // that space and written back as a single-value operator. Otherwise the raw values are
            // collapsed and written back as three equal components.
            if (colorSpaceStack.size() > 0 && fillOperator.getValues().length > 0) {
                double fillValue = resolveColorComponents(fillOperator.getValues());
                operators.replaceAt(fillOperator.getIndex(), new PatternFillColorOperator(fillValue, null));
            } else {
                components = toBoxedComponents(fillOperator.getValues());
                // components[0] is null when toBoxedComponents did not recognize the color type;
                // the operator then stays as it was.
                if (components[0] != null) {
                    operators.replaceAt(fillOperator.getIndex(),
                            new PatternFillColorOperator(components[0], components[0], components[0], null));
                }
            }
        } else {
            NameOperator nameOperator = TypeHelper.asType(instruction, NameOperator.class);
            NameOperator2 strokeNameOperator = TypeHelper.asType(instruction, NameOperator2.class);
            if (nameOperator == null && strokeNameOperator == null) {
                PatternStrokeColorOperator strokeOperator = TypeHelper.asType(instruction, PatternStrokeColorOperator.class);
                if (strokeOperator != null) {
                    if (colorSpaceStack.size() > 0 && strokeOperator.getValues().length > 0) {
                        double strokeValue = resolveColorComponents(strokeOperator.getValues());
                        operators.replaceAt(strokeOperator.getIndex(), new PatternStrokeColorOperator(strokeValue, null));
                    } else {
                        components = toBoxedComponents(strokeOperator.getValues());
                        if (components[0] != null) {
                            operators.replaceAt(strokeOperator.getIndex(),
                                    new PatternStrokeColorOperator(components[0], components[0], components[0], null));
                        }
                    }
                } else {
                    RgbColorOperator3 rgbOperator3 = TypeHelper.asType(instruction, RgbColorOperator3.class);
                    PdfColor convertedColor;
                    if (rgbOperator3 != null) {
                        convertedColor = convertColor(Color2.fromColor(rgbOperator3.getColor()));
                        if (convertedColor != null) {
                            operators.replaceAt(rgbOperator3.getIndex(), new RgbColorOperator3(convertedColor.toAwtColor()));
                        }
                    } else {
                        RgbColorOperator2 rgbOperator2 = TypeHelper.asType(instruction, RgbColorOperator2.class);
                        if (rgbOperator2 != null) {
                            convertedColor = convertColor(Color2.fromColor(rgbOperator2.getColor()));
                            if (convertedColor != null) {
                                operators.replaceAt(rgbOperator2.getIndex(), new RgbColorOperator2(convertedColor.toAwtColor()));
                            }
                        } else {
                            RgbColorOperator rgbOperator = TypeHelper.asType(instruction, RgbColorOperator.class);
                            if (rgbOperator != null) {
                                if (colorSpaceStack.size() > 0 && rgbOperator.getValues().length > 0) {
                                    double rgbValue = resolveColorComponents(rgbOperator.getValues());
                                    operators.replaceAt(rgbOperator.getIndex(), new RgbColorOperator(rgbValue));
                                } else {
                                    components = toBoxedComponents(rgbOperator.getValues());
                                    if (components[0] != null) {
                                        operators.replaceAt(rgbOperator.getIndex(),
                                                new RgbColorOperator(components[0], components[0], components[0]));
                                    }
                                }
                            } else {
                                SetColorOperator setColorOperator = TypeHelper.asType(instruction, SetColorOperator.class);
                                if (setColorOperator != null) {
                                    if (colorSpaceStack.size() > 0 && setColorOperator.getValues().length > 0) {
                                        double colorValue = resolveColorComponents(setColorOperator.getValues());
                                        operators.replaceAt(setColorOperator.getIndex(), new SetColorOperator(colorValue));
                                    } else {
                                        components = toBoxedComponents(setColorOperator.getValues());
                                        if (components[0] != null) {
                                            operators.replaceAt(setColorOperator.getIndex(),
                                                    new SetColorOperator(components[0], components[0], components[0]));
                                        }
                                    }
                                } else {
                                    // The two CMYK checks are not chained with else, so both are
                                    // tried. The converted color is re-expressed through toCmyk,
                                    // and its four components fill the constructor arguments in
                                    // order.
                                    CmykStrokeColorOperator cmykStrokeOperator = TypeHelper.asType(instruction, CmykStrokeColorOperator.class);
                                    PdfColor cmykColor;
                                    if (cmykStrokeOperator != null) {
                                        cmykColor = convertColor(Color2.fromColor(cmykStrokeOperator.getColor()));
                                        if (cmykColor != null) {
                                            double[] strokeComponents = cmykColor.toCmyk().getComponents();
                                            operators.replaceAt(cmykStrokeOperator.getIndex(),
                                                    new CmykStrokeColorOperator(strokeComponents[0], strokeComponents[1],
                                                            strokeComponents[2], strokeComponents[3]));
                                        }
                                    }

                                    CmykFillColorOperator cmykFillOperator = TypeHelper.asType(instruction, CmykFillColorOperator.class);
                                    if (cmykFillOperator != null) {
                                        cmykColor = convertColor(Color2.fromColor(cmykFillOperator.getColor()));
                                        if (cmykColor != null) {
                                            double[] fillComponents = cmykColor.toCmyk().getComponents();
                                            operators.replaceAt(cmykFillOperator.getIndex(),
                                                    new CmykFillColorOperator(fillComponents[0], fillComponents[1],
                                                            fillComponents[2], fillComponents[3]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A fill or stroke name operator selects a color space resource by name. Nothing
                // is pushed when the resource dictionary lacks that name.
                String name;
                if (nameOperator != null) {
                    name = nameOperator.getName();
                } else {
                    name = strokeNameOperator.getName();
                }

                PdfDictionary2 dictionary = resources.getDictionary();
                if (dictionary != null && dictionary.containsKey(name)) {
                    ColorConverter2 colorSpace;
                    // The cache is consulted only after the dictionary lookup succeeds, so a
                    // cached name is still ignored in a stream whose resources do not list it.
                    if (resourceCache.containsKey(name)) {
                        colorSpace = resourceCache.get_Item(name);
                    } else {
                        PdfObject colorSpaceObject = dictionary.get(name);
                        colorSpace = ResourceCache.getOrCreate(resources.getCache(), colorSpaceObject);
                        if (colorSpace != null) {
                            resourceCache.addItem(name, colorSpace);
                            // The original color space is kept on the stack; the resource itself becomes DeviceGray
                            PdfName2 deviceGray = PdfObjectFactory.createName("DeviceGray");
                            // An indirect color space object is redirected through a fixup
                            // registered for its reference and object number. A direct entry is
                            // simply overwritten in this dictionary.
                            if (colorSpaceObject.isIndirect()) {
                                PdfObjectFactory.registerFixup(colorSpaceObject.getReference(),
                                        colorSpaceObject.getReference().getObjectNumber(), 0, deviceGray);
                            } else {
                                dictionary.set(name, deviceGray);
                            }
                        }
                    }

                    // Records the depth at push time, so the restore that takes nesting below it
                    // pops this entry; a later push overwrites the value.
                    savedDepth = nestingDepth;
                    colorSpaceStack.push(colorSpace);
                }
            }
        }
    }

    /**
     * Returns the converted color only when the detected type is 0. Any other type yields null,
     * which every caller treats as leaving the operator unchanged.
     */
    private static PdfColor convertColor(Color2 color) {
        PdfColor result = null;
        if (ColorTypeDetector.getColorType(ColorTypeDetector.fromDeviceColor(color.getDeviceColor())) == 0) {
            result = MathUtils.toPdfColor(ColorTypeDetector.fromDeviceColor(color.getDeviceColor()));
        }

        return result;
    }

    /**
     * Collapses a component array to one value according to its classification. Type 0 uses
     * MathUtils.average of all values, and types 1 and 2 keep the first value. Any other type
     * returns a one-element array holding null.
     */
    private static Double[] toBoxedComponents(double[] values) {
        Double[] result = new Double[1];
        int colorType = ColorTypeDetector.classifyColorType(values);
        if (colorType == 0) {
            result = new Double[]{MathUtils.average(values)};
        } else if (colorType == 1 || colorType == 2) {
            result = new Double[]{values[0]};
        }

        return result;
    }

    /**
     * Builds a color from the values in the color space on top of the stack and converts it with
     * the shared DefaultColorConverter. The result is read as ColorComponents and collapsed with
     * toBoxedComponents. peek on an empty stack throws, so callers check the stack size first.
     */
    private double resolveColorComponents(double[] values) {
        ColorValue colorValue = PdfObjectFactory.createColor(values, colorSpaceStack.peek());
        return toBoxedComponents(TypeHelper.asType(evaluator.convertColor(colorValue, colorSpaceStack.peek()),
                ColorComponents.class).getValues())[0];
    }
}
