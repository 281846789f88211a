/*
 * Registers 'image-orientation' with AngleUnitParser, which does the conversion; the class
 * supplies only the property name and grammar code and adds no keywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.AngleUnitParser;
import com.belvovio.viewer.internal.markup.Code;

/**
 * <p>
 * The 'image-orientation' property
 * </p>
 */
public class ImageOrientationProperty extends AngleUnitParser {

    @Override
    public String getName() {
        return "image-orientation";
    }

    @Override
    public Code getGrammar() {
        return Code.imageOrientation;
    }
}
