/*
 * Fills a CadThumbnailImage from DXF pairs until the next group-0 pair, which it hands back
 * through getLookahead. Unlike ClassReader, it starts with the pair passed to the constructor
 * rather than reading a new one first.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;

public class ThumbnailReader extends CadObjectVisitor2 {
    private CadCodeValue codeValue;
    private CadValueHolder reader;

    public CadCodeValue getLookahead() {
        return lookahead;
    }

    private CadCodeValue lookahead;

    public ThumbnailReader(CadValueHolder reader, CadCodeValue codeValue) {
        this.reader = reader;
        this.codeValue = codeValue;
    }

    @Override
    public void visit(CadThumbnailImage cadObject) {
        boolean resume = true;
        while (resume) {
            switch (codeValue.getAttribute()) {
                case 0:
                    resume = false;
                    break;
                case 90:
                    cadObject.setBytesNumber(codeValue.getIntValue());
                    break;
                // Each 310 pair is passed to decodeBytes together with the image data held so far,
                // and the result replaces that data. A pair with a null value is skipped.
                case 310:
                    if (codeValue.getValue() != null)
                        cadObject.setPreviewImageData(decodeBytes(cadObject.getPreviewImageData(), codeValue));
                    break;
            }
            // On group 0 no further read is done, so that pair is kept as lookahead for the
            // caller.
            if (resume) {
                codeValue = reader.getValue();
            } else lookahead = codeValue;
        }
    }
}
