package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.font.model.FontSpec;
import com.belvovio.viewer.internal.font.model.LogFont;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

/**
 * The META_CREATEFONTINDIRECT record defines a logical font that has the specified characteristics. The font can subsequently be selected as the current font for any device context.
 */
public final class FontRecord extends BaseRecord {
    LogFont font;

    /**
     * Initializes a new empty instance of FontRecord
     */
    public FontRecord() {
    }

    /**
     * Initializes a new instance of FontRecord
     */
    public FontRecord(LogFont font) {
        this.font = font;
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        this.font = new LogFont();
        this.font.readCompact(buffer, offsetPos);
    }

    @Override
    public int getRecordType() {
        return 763;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The logical font is converted against the context and registered, so every play adds a
        // font.
        FontSpec font = new FontSpec(context, this.font);
        context.addFont(font);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }

    /**
     * Returns null when no font was given or parsed. The FontSpec built here is only read for its
     * family name and is not passed to addFont.
     */
    public String getFontName(RenderContext2 context) {
        if (font != null) {
            FontSpec spec = new FontSpec(context, this.font);
            return spec.getFamilyName();
        }
        return null;
    }
}
