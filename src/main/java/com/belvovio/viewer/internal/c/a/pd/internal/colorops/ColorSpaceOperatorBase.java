/*
 * Base for operators that carry a color space name as parameter 0 and turn it into a
 * ColorConverter2 at render time. handleExecutionError maps the name to a code. Any code other
 * than 4096 gets a color space straight from the factory. Code 4096 sends the lookup to the page
 * resources' color space dictionary, and the entry found there is resolved through the resources'
 * color space cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.c.a.pd.internal.cache3.ResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;

abstract class ColorSpaceOperatorBase extends Command2 {
    protected ColorSpaceOperatorBase(String operatorName) {
        super(operatorName, false);
    }

    protected ColorSpaceOperatorBase(PdfName2 name, String operatorName) {
        super(operatorName, false);
        // Stored under "Name" at index 0, the slot handleExecutionError reads.
        addParameter(new NamedNode("Name", name));
    }

    protected ColorConverter2 handleExecutionError(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace;
        // Assumes parameter 0 holds a PdfName2, as the name constructor sets it; any other object
        // fails the cast.
        PdfName2 name = (PdfName2) getParameter(0).getValue();
        int code = ByteStringConverter.toCode(name);
        // code 4096: the name is looked up in the resources' color space dictionary
        if (code != 4096) {
            colorSpace = PdfObjectFactory.createColorSpace(code);
        } else {
            PdfResources resources = pageRenderer.getResources();
            PdfDictionary2 colorSpaces = resources.getColorSpaces();
            // Both the dictionary and the entry must exist; either one missing leads to the
            // exception below.
            if (colorSpaces != null && colorSpaces.containsKey(name)) {
                PdfObject colorSpaceObject = colorSpaces.getValue(name);
                // The dictionary entry goes through the resources' color space cache instead of
                // being built directly.
                colorSpace = ResourceCache.getOrCreate(resources.getColorSpaceCache(), colorSpaceObject);
            } else {
                // A named color space never falls back to a default; a missing dictionary or entry
                // stops execution here.
                throw new InvalidOperationException2("Color space is demanded by name but dictionary is not defined.");
            }
        }
        return colorSpace;
    }
}
