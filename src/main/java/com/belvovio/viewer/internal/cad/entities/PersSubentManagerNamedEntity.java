/*
 * Adds handle positioning to the manager's read sequence: read() rewinds the handle before the
 * inherited steps, and beforeRead() seeks to it before handle references are collected. Strings
 * are read through the stream string reader instead of plain text.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;

/**
 * Named persistent sub-entity manager with handle rewind and seek.
 */
public class PersSubentManagerNamedEntity extends PersSubentManagerEntity {

    public PersSubentManagerNamedEntity(CadAcDbPersSubentManager persMgr, int baseHandle, DrawingHeader header) {
        super(persMgr, baseHandle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return readStreamString();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
