/*
 * Fills the decoder's inherited cache with five PJL command keywords, each mapped to the type of
 * the class for that command; both constructors then run an empty init step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tokens;

import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.EnterLanguage;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.SetBitsPerPixel;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.SetPaperLength;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.SetPaperWidth;
import com.belvovio.viewer.internal.c.a.cd.g.pjl.SetResolution;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ConversionOptionMenu extends AbstractDecoder {
    public ConversionOptionMenu() {
        this.init();
    }

    /**
     * @param parser PclParser
     */
    public ConversionOptionMenu(PclParser parser) {
        // The parser goes to the superclass before init runs, so superclass setup finishes first.
        super(parser);
        this.init();
    }

    /**
     * Empty, so construction adds no state beyond AbstractDecoder's.
     */
    private void init() {
    }

    /**
     * Registers the PJL commands handled by this decoder.
     */
    @Override
    void initTable() {
        // Keys are stored as upper-case keyword pairs joined by one space.
        this.cache.addItem("SET RESOLUTION", TypeHelper.typeOf(SetResolution.class));
        this.cache.addItem("ENTER LANGUAGE", TypeHelper.typeOf(EnterLanguage.class));
        this.cache.addItem("SET PAPERLENGTH", TypeHelper.typeOf(SetPaperLength.class));
        this.cache.addItem("SET PAPERWIDTH", TypeHelper.typeOf(SetPaperWidth.class));
        this.cache.addItem("SET BITSPERPIXEL", TypeHelper.typeOf(SetBitsPerPixel.class));
    }

}
