/*
 * Builds on the one-bit variant. readObject calls rewindHandle before the inherited reading,
 * beforeRead calls seekToHandle before the trailing handle entries are collected, and entity text
 * is read with readString2 instead of readText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class ObjectWriterAltFlagsExt extends ObjectWriterAltFlags {
    public ObjectWriterAltFlagsExt(SortEntsTableObject obj, int handle, DrawingHeader drawingHeader) {
        super(obj, handle, drawingHeader);
    }

    @Override
    public void readObject() {
        this.rewindHandle();
        super.readObject();
    }

    @Override
    public String readEntityText() {
        return this.readString2();
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }
}
