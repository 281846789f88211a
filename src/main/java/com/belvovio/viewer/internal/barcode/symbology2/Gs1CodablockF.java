package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.codablock.CodablockFEncoder;
import com.belvovio.viewer.internal.gs1.ElementStringParser;
import com.belvovio.viewer.internal.barcode.engine.core.impl.gs1.ParseResult;
import com.belvovio.viewer.internal.engine.core.render.common.options.RegionOptions;

/**
 * GS1 Codablock F encoder
 */
public class Gs1CodablockF extends CodablockFEncoder {

    public Gs1CodablockF(RegionOptions opt) {
        super(opt);
    }

    @Override
    public String encode(String codetext) {

        // The parser supplies both the display text and the codetext actually encoded, along with
        // the message for malformed input.
        ParseResult res = ElementStringParser.describeElements(codetext, '\u00CF', "Wrong format of GS1 Codablock F input string");
        setDisplayText(res.getDisplayText());
        return super.encode(res.getCodetext());
    }

}
