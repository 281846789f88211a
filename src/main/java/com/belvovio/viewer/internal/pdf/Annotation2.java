/*
 * Reads two optional numeric arrays from a markup annotation's dictionary: the "IC" entry, turned
 * into a color with one component per array element, and the "RD" entry, turned into a four-number
 * rectangle.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public abstract class Annotation2 extends MarkupAnnotation {
    Annotation2(PdfReference pdfReference, Document2 document) {
        super(pdfReference, document);
    }

    public PdfColor getInteriorColor() {
        if (getDictionary().containsKey("IC")) {
            PdfArray array = getDictionary().getOrDefault("IC").asArray();
            // The component count follows the array length, so three numbers give a
            // three-component color and an empty array gives a color with no components; each
            // element must resolve to a number.
            double[] components = new double[array.getCount()];
            for (int i = 0; i < array.getCount(); i++) {
                components[i] = array.get(i).asNumber().toDouble();
            }
            return new PdfColor(components);
        }
        // A missing "IC" key yields null rather than a default color.
        return null;
    }

    public Rectangle3 getRectangleDifferences() {
        // Null means no annotation object; with one present, the result is never null.
        if (getAnnotationObject() != null) {
            GenericList list = DictionaryHelper.getList(getDictionary(), "RD");
            // For example, an "RD" of four PdfReal values 1, 2, 3, 4 gives Rectangle3(1, 2, 3, 4).
            // A missing list, a length other than four, or any entry of another type falls through
            // to the zero rectangle.
            if (list != null && list.size() == 4 && list.get_Item(0) instanceof PdfReal && list.get_Item(1) instanceof PdfReal
                    && list.get_Item(2) instanceof PdfReal && list.get_Item(3) instanceof PdfReal) {
                return new Rectangle3(PdfReal.toDoubleValue(TypeHelper.castTo(list.get_Item(0), PdfReal.class)),
                        PdfReal.toDoubleValue(TypeHelper.castTo(list.get_Item(1), PdfReal.class)),
                        PdfReal.toDoubleValue(TypeHelper.castTo(list.get_Item(2), PdfReal.class)),
                        PdfReal.toDoubleValue(TypeHelper.castTo(list.get_Item(3), PdfReal.class)));
            }
            return Rectangle3.createZero();
        }
        return null;
    }
}
