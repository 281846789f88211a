/*
 * Font record holding a FontDescriptor that is parsed from and written in its compact form. play
 * wraps the descriptor in a TextFont bound to the graphics context and adds that as a resource.
 * When rawData is set, it takes precedence in getLength and writeTo, so those bytes are emitted
 * verbatim instead of re-encoding the descriptor.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.TextFont;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.io.IOException;

public final class FontRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    FontDescriptor descriptor;

    /**
     * read does not assign this field; it stays null unless another class in the package sets it,
     * and while null the output comes from the descriptor.
     */
    byte[] rawData;

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public FontRecord() {
    }

    public FontRecord(FontDescriptor font) {
        this.descriptor = font;
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        descriptor = new FontDescriptor();
        descriptor.readCompact(data, pos);
    }

    @Override
    public int getType() {
        return 763;
    }

    @Override
    public int getLength() {
        // getLength and writeTo test rawData the same way, so the reported size matches what is
        // written.
        return rawData != null ? rawData.length : descriptor.compactSize();
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        if (rawData != null) {
            System.arraycopy(rawData, 0, data, pos, rawData.length);
            return pos + rawData.length;
        }
        return descriptor.writeCompact(data, pos);
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.addResource(new TextFont(context, descriptor));
        super.play(context, file, index);
    }

    public String getFamilyName(GraphicsContext context) {
        // Builds a throwaway TextFont only to ask for its family name; nothing is added to the
        // context, and a record without a descriptor yields null.
        return descriptor != null ? new TextFont(context, descriptor).getFamilyName() : null;
    }
}
