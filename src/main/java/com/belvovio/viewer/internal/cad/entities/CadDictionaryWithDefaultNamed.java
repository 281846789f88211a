/*
 * Changes the base dictionary-with-default loader in three ways: rewindHandle runs before the
 * whole read, seekToHandle runs before the reference scan, and entry names are read with
 * readString2.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadDictionaryWithDefaultNamed extends CadDictionaryWithDefaultBase {
    public CadDictionaryWithDefaultNamed(CadDictionaryWithDefault parentDictionary, int index, DrawingHeader fileHeader) {
        super(parentDictionary, index, fileHeader);
    }

    @Override
    public void write() {
        this.rewindHandle();
        super.write();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }
}
