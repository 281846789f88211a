/*
 * Holds a FontHeader that is read from a narrow record body or passed in. On playback it wraps the
 * header in a StyledFont bound to the renderer and adds that font to the renderer's object table.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.s.c.border.FontHeader;
import com.belvovio.viewer.internal.c.a.s.c.border.StyledFont;

import java.io.IOException;

public final class TextDataRecord extends RecordBase {
    FontHeader textData;

    public TextDataRecord() {
    }

    public TextDataRecord(FontHeader fontHeader) {
        this.textData = fontHeader;
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        this.textData = new FontHeader();
        this.textData.readNarrowRecord(data, offset);
    }

    @Override
    public int getType() {
        return 0x2FB;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.addObject(new StyledFont(g, this.textData));
        super.play(g, file, handleCount);
    }

    /**
     * Builds a fresh StyledFont only to read its family name, without adding it to the renderer,
     * and returns null while no header is set.
     */
    public String describe(GraphicsRenderer g) {
        if (this.textData != null) {
            return new StyledFont(g, this.textData).getFamilyName();
        }
        return null;
    }
}
