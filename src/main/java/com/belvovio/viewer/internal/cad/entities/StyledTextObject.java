/*
 * A text entity loader that keeps TextObject's field layout but reads strings with readString2 and
 * writes them with writeString. It adds handle positioning before the inherited read steps: rewind
 * before read, seek before beforeRead, and advance before readXdata. On write it emits owner
 * references first and calls syncStreamState last.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class StyledTextObject extends TextObject {
    public StyledTextObject(final CadText cadObject, final int objectType, final DrawingHeader header) {
        super(cadObject, objectType, header);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(final BitBuffer content) {
        this.writeOwnerReferences();
        super.write(content);
        this.syncStreamState();
    }

    /**
     * TextObject.readBody reads the default value through readString, so this override decides how
     * that string is decoded.
     */
    @Override
    public String readString() {
        return this.readString2();
    }

    /**
     * writeBody passes the default value through setName4, so here it goes to writeString instead
     * of writeText.
     */
    @Override
    public void setName4(final String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(final BitBuffer content) {
        this.advanceHandle();
        super.readXdata(content);
    }
}
