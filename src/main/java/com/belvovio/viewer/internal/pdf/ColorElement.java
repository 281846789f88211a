/*
 * Holds a color element whose value attribute is comma-separated text that toColor turns into a
 * DrColor, along with a cSpace attribute checked by isColorSpaceEmpty.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

class ColorElement extends ElementContainer {

    private static final Logger logger = Diagnostics.createLogger(ColorElement.class.getName());

    public ColorElement() {
        TextRenderer.createStringAttribute(this, "cSpace", "");
        TextRenderer.createStringAttribute(this, "value", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    String[] getChildNames() {
        return new String[]{
            Extras.elementName()
        };
    }

    @Override
    ContentElement2 newElement() {
        return new ColorElement();
    }

    static String elementName() {
        return "color";
    }

    String getValue() {
        return (String) getProperty("value").getTag();
    }

    void setValue(String value) {
        getProperty("value").parseValue(value);
    }

    DrColor toColor() {
        try {
            // For example, "255,0,128" gives DrColor(255,0,128), and any parts after the third are
            // ignored. Fewer than three parts or an unparsable number raises a RuntimeException,
            // which is logged, and the method then returns DrColor.BLACK.
            String colorParts[] = StringHelper.split(getValue(), new char[]{','}, (short) 1);
            return new DrColor(
                    IntParser.parseInt(colorParts[0]),
                    IntParser.parseInt(colorParts[1]),
                    IntParser.parseInt(colorParts[2]));
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        return DrColor.BLACK;
    }

    @Override
    String getElementName() {
        return elementName();
    }

    boolean isColorSpaceEmpty() {
        // True when cSpace is empty or only whitespace after trimming, so the default "" counts as
        // empty.
        return "".equals(StringHelper.trim((String) getProperty("cSpace").getTag()));
    }
}
