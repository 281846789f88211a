/*
 * Reads the descriptive fields of one object from a DXF token stream into a DxfObjectDescriptor.
 * It ends at the next group code 0, which is stored in lastToken for the caller to continue from.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.drawing.io.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectDescriptor;

public class DxfHeaderReader extends ContentVisitor {

    private final RenderState tokenReader;
    private Variant currentToken;
    private Variant lastToken = null;

    public DxfHeaderReader(RenderState h, Variant CurrentToken) {
        this.tokenReader = h;
        this.currentToken = CurrentToken;
    }

    public final Variant getLastToken() {
        return lastToken;
    }

    @Override
    public void readObject(DxfObjectDescriptor e) {

        boolean doIter = true;
        // Advances before reading, so the token given to the constructor is treated as already
        // consumed and never reaches the descriptor. DxfEntityDataReader instead starts on its
        // constructor token.
        currentToken = tokenReader.next();
        while (doIter) {
            // With no default branch, codes other than those listed are passed over without
            // effect; lastToken stays null until the code-0 token ends the loop.
            switch (currentToken.getHandle()) {
                case 0:
                    doIter = false;
                    break;
                case 1:
                    e.setName(currentToken.getTextValue());
                    break;
                case 2:
                    e.setApplicationName(currentToken.getTextValue());
                    break;
                case 3:
                    e.setDescription(currentToken.getTextValue());
                    break;
                case 90:
                    e.setNumReactors(currentToken.asInt());
                    break;
                case 91:
                    e.getOwnerReference().acceptPrimary(currentToken);
                    break;
                case 280:
                    e.setHardOwnerFlag(currentToken.asBoolean());
                    break;
                case 281:
                    e.setCloningFlag(currentToken.asBoolean());
                    break;
            }
            if (doIter) {
                currentToken = tokenReader.next();
            } else {
                lastToken = currentToken;
            }
        }
    }

}
