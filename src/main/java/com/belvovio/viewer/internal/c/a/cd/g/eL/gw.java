/*
 * Changes one case of gu: values with codes 280 to 289 contribute only the first byte of their
 * binary data, and all other codes keep gu's encoding.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

class gw extends gu {
    public gw(CadXRecord record, com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(record, context);
    }

    @Override
    protected void b(CadCodeValue value) {
        if (value.getCode() >= 280 && value.getCode() <= 289) {
            this.bN(new byte[]{value.getBinaryData()[0]});
        } else {
            super.b(value);
        }

    }
}
