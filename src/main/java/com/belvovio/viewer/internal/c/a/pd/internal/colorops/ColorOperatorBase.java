/*
 * Base for the color-setting operators: subclasses store color components as ordered parameters,
 * and at render time buildColorValue packs them into an array that the factory turns into a color
 * value for a given color space. The two emit methods resolve that value through the renderer's
 * color profile and write it to the content writer's color stream: emitOperator as a stroke color,
 * emitLastOperator as a fill color. A subclass's writeOperator picks the color space, builds the
 * value and calls one emit method. The parameter order set at construction is therefore the
 * component order the color space receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

import java.util.Iterator;

abstract class ColorOperatorBase extends Command2 {
    protected ColorOperatorBase(String operatorName) {
        super(operatorName, false);
    }

    protected ColorOperatorBase(PdfArray values, String operatorName) {
        // The cast routes a PdfArray through the Enumerable constructor, so both paths name their
        // parameters the same way.
        this((Enumerable) values, operatorName);
    }

    protected ColorOperatorBase(Enumerable<PdfObject> values, String operatorName) {
        super(operatorName, false);
        int i = 0;
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            PdfObject val = (PdfObject) iterator.next();
            // Parameters are named by position: values {0.2, 0.7} become c0 = 0.2 and c1 = 0.7,
            // and an empty sequence leaves the operator with no parameters.
            addParameter(new NamedNode(StringHelper.format("c{0}", new Object[]{TypeHelper.box(i++)}), val));
        }
    }

    protected ColorOperatorBase(double[] values, String operatorName) {
        super(operatorName, false);
        int i = 0;
        for (double val : values) {
            // Each double is wrapped as a real object, so {1.0} yields a single parameter c0
            // holding 1.0.
            addParameter(new NamedNode(StringHelper.format("c{0}", new Object[]{TypeHelper.box(i++)}), PdfObjectFactory.createReal(val)));
        }
    }

    protected Color2 buildColorValue(PdfResources resources, ColorConverter2 colorSpace) {
        // The resources object must also be a PdfObjectOwner to own the new array; any other type
        // fails this cast.
        PdfArray v = PdfObjectFactory.createArray((PdfObjectOwner) resources);
        for (int i = 0; i < getParameterCount(); i++)
            v.add(getParameter(i).getValue());
        return PdfObjectFactory.createColorValue(resources, v, colorSpace);
    }

    protected void emitOperator(Color2 value, ColorConverter2 colorSpace, PdfPageRenderer pageRenderer) {
        ResolvedColor color = pageRenderer.getColorProfile().resolveColor(value, colorSpace, pageRenderer);
        // Same resolution as emitLastOperator; only the stream target differs, stroke here against
        // fill there.
        pageRenderer.getContentWriter().getColorStream().writeStroke(color);
    }

    protected void emitLastOperator(Color2 value, ColorConverter2 colorSpace, PdfPageRenderer pageRenderer) {
        ResolvedColor color = pageRenderer.getColorProfile().resolveColor(value, colorSpace, pageRenderer);
        pageRenderer.getContentWriter().getColorStream().writeFill(color);
    }
}
