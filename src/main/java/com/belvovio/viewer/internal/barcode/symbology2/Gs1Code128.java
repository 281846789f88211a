package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.gs1.ElementStringParser;
import com.belvovio.viewer.internal.barcode.engine.core.impl.gs1.ParseResult;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;

/**
 * GS1-128 encoder (GS1 element strings in Code 128)
 */
public class Gs1Code128 extends ChecksumCodecBase {

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Gs1Code128(ReadOptions opt) {
        super(opt);
    }

    @Override
    public String encode(String codetext) {
        // The parser supplies both the display text and the codetext actually encoded, along with
        // the message for malformed input.
        ParseResult res = ElementStringParser.describeElements(codetext, '\u00CF', "Wrong format of GS1 Code128 input string");
        setDisplayText(res.getDisplayText());
        return super.encode(res.getCodetext());
    }

}
