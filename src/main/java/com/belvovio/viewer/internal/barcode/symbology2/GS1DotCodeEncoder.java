package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.core.barcode.generation.engine.options.DotCodeParameters;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.barcode.generation.engine.gs1.ElementString;
import com.belvovio.viewer.internal.gs1.ElementStringParser;

public class GS1DotCodeEncoder extends PathOperation {

    public GS1DotCodeEncoder(DotCodeParameters options) {
        super(options);
    }

    @Override
    public String translate(String data) {
        ElementString element = ElementStringParser.describeElements(data, '\u0100',
                "Wrong format of GS1 DotCode input string");
        // Drops the first character of the parsed value before encoding.
        element.setValue(StringUtils.substring(element.getValue(), 1));
        setData(element.getRemainder());
        return super.translate(element.getValue());
    }
}
