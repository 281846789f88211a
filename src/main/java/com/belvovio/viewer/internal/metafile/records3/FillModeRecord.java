package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.graphics.metafiles.wmf.text.StringFormat;

public final class FillModeRecord extends ShortBaseRecord {
    public FillModeRecord() {
    }

    public FillModeRecord(StringFormat format) {
        // A null format leaves value 0. Horizontal 0 gives 0, 1 gives 0x0006, 2 gives 0x0002, and
        // any other value gives nothing.
        if (format != null) {
            switch (format.getHorizontalAlign()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 0x0006;
                case 2:
                    value |= 0x0002;
                    break;
                default:
                    break;
            }

            // Vertical 1 adds 0x0006 and 0 or 2 adds nothing. Any other value returns before
            // 0x0008 is set. Horizontal 2 with vertical 2 gives 0x000A.
            switch (format.getVerticalAlign()) {
                case 0:
                    value |= 0;
                    break;
                case 1:
                    value |= 0x0006;
                    break;
                case 2:
                    break;
                default:
                    return;
            }
            value |= 0x0008;
        }
    }

    @Override
    public int getType() {
        return 302;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setLineJoin(value);
        super.play(graphics, metafile, pageHeight);
    }
}
