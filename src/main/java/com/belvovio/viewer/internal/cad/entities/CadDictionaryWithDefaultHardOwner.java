/*
 * Fills the extra-counts hook of CadDictionaryWithDefaultLoader. write() calls it after the entry
 * count and version data but before the entry names, and it stores the cloning flag and the
 * hard-owner flag on the dictionary.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryWithDefaultHardOwner extends CadDictionaryWithDefaultLoader {
    public CadDictionaryWithDefaultHardOwner(CadDictionaryWithDefault parentDictionary, int index, DrawingHeader fileHeader) {
        super(parentDictionary, index, fileHeader);
    }

    @Override
    protected void writeExtraCounts() {
        this.getDefaultDictionary().setCloningFlag(this.readBitShort());
        // The mask keeps the flag within 0 to 255.
        this.getDefaultDictionary().setHardOwnerFlag((short)(this.readByteCompact() & 255));
    }
}
