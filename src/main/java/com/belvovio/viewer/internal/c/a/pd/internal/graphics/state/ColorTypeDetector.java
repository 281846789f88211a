/*
 * Scores a page's colour use with the codes listed on the class, merging partial results by
 * minimum so that a 0 ends the search. detectColorType tries the page background, then a 75 dpi
 * raster, then annotations, widget form fields, images the content invokes, form XObjects
 * (recursively) and the page's content operators. Colour values reach classifyColorType through
 * getColorType2, which looks only at the component count and values. detectPageColorType and the
 * recursive detectFormColorType share the static visitedObjects list, so each form is scored once
 * per page check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PictureBullet;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValueEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.CmykColorBase;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.c.a.pd.text.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.pd.text.PngSaveOptions;

import java.util.Iterator;

// Color types: 0 - color, 1 - grayscale, 2 - black and white, 3 - not determined.
// The lowest value found wins.
public class ColorTypeDetector {
    /**
     * Forms already scored in the current detectPageColorType call. That method replaces the list
     * on entry and clears it only after a full pass; detectFormColorType reads and extends it.
     * Being static, it is shared by every caller.
     */
    private static ItemList<AppearanceStream> visitedObjects = null;

    /**
     * Stages run from cheap checks (background colour, one raster) to walks over page objects. A
     * raster result of 1, 2 or 3 is not merged, so the later stages start again from the
     * background type. For example, if the background scores 2 and the raster scores 1, the walk
     * starts at 2, and one content operator scoring 0 makes the method return 0.
     */
    public static int detectColorType(Page2 page) {
        // Start with the background color, then render the page; a colored result ends the check
        int backgroundColorType = getColorType2(PdfColor.fromAwtColor(page.getBackground()));
        if (backgroundColorType == 0) {
            return backgroundColorType;
        }

        int fastResult = detectColorTypeAtDpi(page, RENDER_DPI);
        if (fastResult == 0) {
            return fastResult;
        }

        int result = backgroundColorType;

        // Annotations
        result = minColorType(result, detectShapeColorType(page));

        // Widgets
        if (result > 0) {
            // From here on, each stage is guarded by result > 0, so a 0 from the previous stage
            // returns at once.
            result = minColorType(result, detectAnnotationColorType(page));
        } else {
            return result;
        }

        // Images
        if (result > 0) {
            result = minColorType(result, detectImageColorType(page));
        } else {
            return result;
        }

        // Page resources (forms)
        if (result > 0) {
            result = minColorType(result, detectPageColorType(page));
        } else {
            return result;
        }

        // Content
        if (result > 0) {
            OperatorCollection contents = page.getContents();
            result = minColorType(result, detectContentColorType(contents));
        } else {
            return result;
        }

        return result;
    }

    private static final int RENDER_DPI = 75;
    
    /**
     * Renders the page to PNG in memory at the given resolution, decodes it into a BitmapImage2
     * and lets PdfFactory.detectBitmapColorType score it. The finally blocks dispose the bitmap
     * and the stream even when rendering or decoding throws, and the exception then propagates.
     */
    public static int detectColorTypeAtDpi(Page2 page, int dpi){
        int defaultColorType = 3;
        MemoryStream2 imgStream = new MemoryStream2();

        BitmapImage2 bmp;
        try {
            PngSaveOptions imgOptions = new PngSaveOptions(new DiagonalPaintContext(dpi));
            imgOptions.saveToOutputStream(page, imgStream);
            
            bmp = new BitmapImage2(imgStream);
            try {
				return PdfFactory.detectBitmapColorType(bmp);
			} finally {
				if (bmp != null) {
					bmp.dispose();
				}
			}
        } finally {
        	if (imgStream != null) {
				imgStream.dispose();
			}
        }		
    }

    /**
     * Scores each annotation's colour. For a FreeTextAnnotation2 it also scores the text format
     * colour, converted through Color2 and toColorValue. A null or empty annotation list gives 3.
     */
    private static int detectShapeColorType(Page2 page) {
        int result = 3;

        if (page.getAnnotations() == null || page.getAnnotations().size() == 0) {
            return result;
        }

        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            AnnotationBase annotation = (AnnotationBase) iterator.next();
            result = minColorType(result, getColorType2(annotation.getColor()));
            if(TypeHelper.isInstance(annotation, FreeTextAnnotation2.class)){
                result = minColorType(result,getColorType2(toColorValue(Color2.fromAwtColor(((FreeTextAnnotation2) annotation).getTextFormat().getColor()))));
            }
            // 0 is the lowest code, so no later annotation can change the result.
            if (result == 0) {
                break;
            }
        }

        return result;
    }

    private static int detectAnnotationColorType(Page2 page) {
        int result = 3;

        if (page.getWidgetsForAnnotations() == null || page.getWidgetsForAnnotations().size() == 0) {
            return result;
        }

        for (FormField formField : page.getWidgetsForAnnotations()) {
            result = minColorType(result, getColorType2(formField.getColor()));
            // The alpha byte is masked to 0..255. A colour with alpha 0 is fully transparent and
            // is skipped.
            if ((formField.getAppearanceBuilder().getBackground().getAlpha() & 0xFF) != 0) {
                result = minColorType(result, getColorType2(toColorValue(Color2.fromAwtColor(formField.getAppearanceBuilder().getBackground()))));
            }
            if ((formField.getAppearanceBuilder().getForeground().getAlpha() & 0xFF) != 0) {
                result = minColorType(result, getColorType2(toColorValue(Color2.fromAwtColor(formField.getAppearanceBuilder().getForeground()))));
            }
            if (result == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Scores image resources, but only those the content invokes. Object numbers are mapped to
     * resource names so that each XImage can be matched, by its reference number, to the name used
     * in the content.
     */
    private static int detectImageColorType(Page2 page) {
        int result = 3;

        if (page.getResources() == null || page.getResources().getImages() == null || page.getResources().getImages().size() == 0) {
            return result;
        }

        ItemList<String> inlineImageNames = new ItemList<String>();
        // Names of every XObject invoked directly by the page content, images and forms alike.
        collectFormNames(page.getContents(), inlineImageNames);

        ObjectDictionary imageNames = new ObjectDictionary<>();
        ObjectDictionary formImages = new ObjectDictionary<>();
        PdfDictionary xObjects = PdfFactory.getResourceDictionary(page.getResources()).get_Item("XObject").getDictionary();
        Iterator iterator = xObjects.iterator();
        while (iterator.hasNext()) {
            KeyValueEntry item = (KeyValueEntry) iterator.next();
            // Only stream entries that have a Subtype are mapped.
            if (((PdfObject) item.getValue()).isStream()) {
                PdfDictionary itemDic = xObjects.get_Item((String) item.getKey()).getDictionary();
                if (itemDic.containsKey("Subtype")) {
                    String subType = itemDic.get_Item("Subtype").toString();
                    if ("Image".equals(subType)) {
                        imageNames.addItem(Integer.valueOf(((PdfObject) item.getValue()).getReference().getNumber()), item.getKey());
                    } else if ("Form".equals(subType)) {
                        formImages.addItem(Integer.valueOf(((PdfObject) item.getValue()).getReference().getNumber()), item.getKey());
                    }
                }
            }
        }

        // Lower color level
        int lowerImageColorLevel = 3;
        for (XImage ximage : page.getResources().getImages()) {
            int objNr = PdfFactory.getObjectReference(ximage).getNumber();
            // Images listed in the resources but not used by the content are skipped
            if (!imageNames.containsKey(objNr) || inlineImageNames.containsItem((String) imageNames.get_Item(objNr))) {
                // The branches keep the lowest of 0, 1 and 2 and ignore 3. Types 2, 1, 2 give 2,
                // then 1, and the last 2 cannot raise it back. A 0 ends the loop.
                int levelUninitialized = ximage.getColorType();
                if (levelUninitialized == 0) {
                    lowerImageColorLevel = 0;
                    break;
                }

                if (levelUninitialized == 1) {
                    lowerImageColorLevel = 1;
                    continue;
                }

                if (levelUninitialized == 2 && lowerImageColorLevel != 1) {
                    lowerImageColorLevel = 2;
                }
            }
        }
        return lowerImageColorLevel;
    }

    /**
     * Appends the name of every InvokeXObject operator in order, keeping duplicates. A null
     * collection adds nothing, and the cast yields null for other operators, which are skipped.
     */
    private static void collectFormNames(OperatorCollection contents, ItemList<String> formNames) {
        if (contents != null) {
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                InvokeXObject xobjectOp = TypeHelper.cast((AppearanceElement) iterator.next(), InvokeXObject.class);
                if (xobjectOp != null) {
                    formNames.addItem(xobjectOp.getName());
                }
            }
        }
    }

    /**
     * Scores each resource form through detectFormColorType, using a fresh visited list. The forms
     * collection is indexed from 1 to size inclusive.
     */
    private static int detectPageColorType(Page2 page) {
        if (page.getResources() == null || page.getResources().getForms() == null || page.getResources().getForms().size() == 0) {
            return 3;
        }

        visitedObjects = new ItemList<AppearanceStream>();

        int lowerFormColorLevel = 3;

        for (int i = 1; i <= page.getResources().getForms().size(); i++) {
            AppearanceStream form = page.getResources().getForms().get(i);

            int result = detectFormColorType(form);
            if (result == 0) {
                // Returns before the clear, so the visited list stays filled until the next call
                // replaces it.
                return result;
            }
            lowerFormColorLevel = minColorType(lowerFormColorLevel, result);
        }

        visitedObjects.clear();
        return lowerFormColorLevel;
    }

    private static int detectFormColorType(AppearanceStream form) {
        // Skip form if it was already checked.
        if (visitedObjects.containsItem(form)) {
            // 3 is neutral under minColorType. Marking a form before recursing stops forms that
            // include each other, or themselves, from recursing forever.
            return 3;
        }
        visitedObjects.addItem(form);

        // Check content
        int result = 3;

        ItemList<String> inlineImageNames = new ItemList<String>();
        collectFormNames(form.getContents(), inlineImageNames);

        // Images count only when the form content invokes at least one XObject. In that case every
        // image in the form's resources is scored, not just the invoked ones.
        if (inlineImageNames.size() > 0) {
            for (int i = 1; i <= form.getResources().getImages().size(); i++) {
                int ri = form.getResources().getImages().get(i).getColorType();
                if (ri == 0) {
                    return ri;
                }
                result = minColorType(result, ri);
            }
        }

        int current = detectContentColorType(form.getContents());
        if (current == 0) {
            return current;
        }
        result = minColorType(result, current);

        // Sub-forms
        PictureBullet forms = form.getResources().getForms();
        for (int i = 1; i <= forms.size(); i++) {
            current = detectFormColorType(forms.get(i));
            if (current == 0) {
                return current;
            }
            result = minColorType(result, current);
        }

        return result;
    }

    /**
     * Scores only the operators that hasColorContent accepts. PatternStrokeColorOperator values
     * are classified directly, and a RgbColorOperator2 colour goes through Color2 and
     * toColorValue. An accepted operator that fits neither cast keeps 3, which leaves the minimum
     * unchanged. The collection must not be null.
     */
    private static int detectContentColorType(OperatorCollection contentOperators) {
        int result = 3;
        Iterator iterator = contentOperators.iterator();
        while (iterator.hasNext()) {
            AppearanceElement op = (AppearanceElement) iterator.next();
            // Do not proceed if an operator doesn't have color content
            if (!hasColorContent(op)) {
                continue;
            }
            int current = 3;
            PatternStrokeColorOperator pourierLevel1Cs = TypeHelper.cast(op,
                    PatternStrokeColorOperator.class);
            if (pourierLevel1Cs != null) {
                current = classifyColorType(pourierLevel1Cs.getValues());
            } else {
                RgbColorOperator2 pourierLevel2CsStroke = TypeHelper.cast(op, RgbColorOperator2.class);
                if (pourierLevel2CsStroke != null) {
                    current = getColorType2(toColorValue(Color2.fromAwtColor(pourierLevel2CsStroke.getColor()).getColorValue()));
                }
            }
            result = minColorType(result, current);

            if (result == 0) {
                break;
            }
        }
        return result;
    }

    /// <param name="operation"> Content operation</param>
    /// <returns> Returns true if operation contains color operators</returns>
    public static boolean hasColorContent(AppearanceElement operation) {
        if (TypeHelper.isInstance(operation, CmykColorBase.class)) {
            return true;
        }

        if (TypeHelper.isInstance(operation, NameOperator.class)) {
            return true;
        }

        return TypeHelper.isInstance(operation, NameOperator2.class);
    }

    /**
     * Lower codes mean more colour, so the minimum keeps the strongest finding: minColorType(2, 1)
     * is 1, and 3 never displaces a known type.
     */
    public static int minColorType(int x, int y) {
        return x > y ? y : x;
    }

    public static PdfColor toColorValue(Color2 cmykColor) {
        return PdfColor.fromCmykInts(TypeHelper.round(cmykColor.getCyan(), 6),
                TypeHelper.round(cmykColor.getMagenta(), 6), TypeHelper.round(cmykColor.getYellow(), 6),
                TypeHelper.round(cmykColor.getBlack(), 6));
    }

    /**
     * One value gives a gray PdfColor and three give an RGB one. Any other length, such as four,
     * returns null, which getColorType2 scores as 3.
     */
    public static PdfColor toColorValue(double[] colorspaceParameters) {
        if(colorspaceParameters.length == 1)
            return PdfColor.fromGray(colorspaceParameters[0]);
        else if(colorspaceParameters.length == 3)
            return PdfColor.fromRgb(colorspaceParameters[0], colorspaceParameters[1], colorspaceParameters[2]);

        return null;
    }

    public static int getColorType2(PdfColor color) {
        if(color == null || color.getComponents() == null)
            return 3;

        return classifyColorType(color.getComponents());
    }

    /**
     * Exclusive bound on how far each RGB component may lie from the average for the colour to
     * count as gray.
     */
    private static final double TOLERANCE = .02;
    /**
     * Gray 0.5 gives 1. RGB (0.50, 0.51, 0.49) has an average of 0.50 with every component within
     * 0.02, so it gives 1. RGB (0.5, 0.6, 0.5) has an average of about 0.533, and 0.6 lies about
     * 0.067 away, so it gives 0.
     */
    public static int classifyColorType(double[] components) {
        if(components.length == 1){
            // Gray-scale or black and white
            if(ByteStreamHelper.approxEquals(components[0], 0.0))
                return 2;
            if(ByteStreamHelper.approxEquals(components[0], 1.0))
                return 2;

            return 1;
        }
        else if(components.length == 3){
            // RGB

            // Black or white
            if (ByteStreamHelper.approxEquals(components[0], 0.0) && ByteStreamHelper.approxEquals(components[1], 0.0)
                && ByteStreamHelper.approxEquals(components[2], 0.0))
                return 2;
            if (ByteStreamHelper.approxEquals(components[0], 1.0) && ByteStreamHelper.approxEquals(components[1], 1.0)
                    && ByteStreamHelper.approxEquals(components[2], 1.0))
                return 2;

            double average = (components[0] + components[1] + components[2]) / 3;
            // Components close to their average mean a gray tone
            if (components[0] > average - TOLERANCE && components[0] < average + TOLERANCE &&
                    components[1] > average - TOLERANCE && components[1] < average + TOLERANCE &&
                    components[2] > average - TOLERANCE && components[2] < average + TOLERANCE)
                return 1;
            else
                return 0;
        }
        // Any other component count, four CMYK values for example, is not determined.
        return 3;
    }
}
