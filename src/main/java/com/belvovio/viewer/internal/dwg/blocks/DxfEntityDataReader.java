/*
 * Reads the group codes of a binary-data block from a DXF token stream into a DxfBinaryBlock. It
 * starts on the token given to the constructor and stops at the next group code 0, which is kept
 * in lastToken for the caller.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.drawing.io.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfBinaryBlock;

public class DxfEntityDataReader extends ContentVisitor {

    private final RenderState tokenReader;
    private Variant currentToken;
    private Variant lastToken;

    public DxfEntityDataReader(RenderState r, Variant CurrentToken) {
        this.tokenReader = r;
        this.currentToken = CurrentToken;
    }

    public final Variant getLastToken() {
        return lastToken;
    }

    @Override
    public void readBinaryBlock(DxfBinaryBlock c) {

        // Code 310 tokens are appended in stream order, so a payload split over several 310 lines
        // is joined, and a 310 token with null text adds nothing. The stopping token is not
        // consumed; lastToken stays null until this loop ends.
        boolean cont = true;
        while (cont) {
            switch (currentToken.getHandle()) {
                case 0:
                    cont = false;
                    break;
                case 90:
                    c.getVersion().acceptPrimary(currentToken);
                    break;
                case 310:
                    if (currentToken.getText() != null) {
                        c.getBinaryData().setData(appendHexBytes(c.getBinaryData().getData(), currentToken));
                    }
                    break;
                default:
                    break;
            }
            if (cont) {
                currentToken = tokenReader.next();
            } else {
                lastToken = currentToken;
            }
        }
    }

}
