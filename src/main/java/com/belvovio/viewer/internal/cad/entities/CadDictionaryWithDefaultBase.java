/*
 * Adds one step to the hard-owner loader: after the reactor count is read, a single bit is read
 * and discarded before the xdata block end.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

class CadDictionaryWithDefaultBase extends CadDictionaryWithDefaultHardOwner {
    public CadDictionaryWithDefaultBase(CadDictionaryWithDefault parentDictionary, int index, DrawingHeader fileHeader) {
        super(parentDictionary, index, fileHeader);
    }

    @Override
    protected void writePostReactorData() {
        this.readBit();
    }
}
