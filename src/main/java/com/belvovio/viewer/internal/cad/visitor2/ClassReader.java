/*
 * Fills one CadClassEntity from consecutive DXF pairs and stops at the next group-0 pair. That
 * pair is kept in lookahead so the caller, which shares the same CadValueHolder, can go on from it
 * without reading it again; getLookahead returns null until visitOther has stopped.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;

public class ClassReader extends CadObjectVisitor2 {
    private CadValueHolder reader;
    private CadCodeValue codeValue;
    private CadCodeValue lookahead;

    public CadCodeValue getLookahead() {
        return lookahead;
    }

    public ClassReader(CadValueHolder reader, CadCodeValue codeValue)
    {
        this.reader = reader;
        this.codeValue = codeValue;
    }

    @Override
    public void visitOther(CadClassEntity cadObject)
    {
        // The constructor's pair is never examined: reading starts with the pair after it, so if
        // that next pair already has code 0 the class is left unfilled.
        codeValue = reader.getValue();
        boolean resume = true;
        while (resume)
        {
            switch (codeValue.getAttribute())
            {
                case 0:
                    //there are no more classes
                    resume = false;
                    break;
                case 1:
                    cadObject.setName(codeValue.getStringValue());
                    break;
                case 2:
                    cadObject.setCppName(codeValue.getStringValue());
                    break;
                case 3:
                    cadObject.setApplicationName(codeValue.getStringValue());
                    break;
                case 90:
                    cadObject.setProxyCapabilitiesFlag(codeValue.getIntValue());
                    break;
                case 91:
                    cadObject.setCountForCustomClass(codeValue.getIntValue());
                    break;
                case 280:
                    cadObject.setWasProxy(codeValue.getBoolValue());
                    break;
                case 281:
                    cadObject.setEntity(codeValue.getBoolValue());
                    break;
            }
            // Codes outside the listed cases are ignored but still advance the reader. On group 0
            // no read happens, so that pair is kept as lookahead rather than lost.
            if (resume)
            {
                codeValue = reader.getValue();
            }
            else
            {
                lookahead = codeValue;
            }
        }
    }
}
