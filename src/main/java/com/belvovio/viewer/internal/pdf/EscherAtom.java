/*
 * Gathers font programs from each configured font directory that exists into one array. If a
 * directory fails to load, the error is logged and the fonts collected so far are returned. Any
 * two instances compare equal.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgramLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class EscherAtom extends FontDataSource {
    private final static Logger log = Diagnostics.createLogger(EscherAtom.class.getName());

    @Override
    public FontProgram2[] getFontPrograms() {
        List<FontProgram2> fontProgramList = new ArrayList<>();
        try {
            for (String fontDirectory : FontFactory.getFontDirectories()) {
                // Directories that do not exist are skipped instead of being handed to the loader.
                if (Directory3.exists(fontDirectory)) {
                    fontProgramList.addAll(Arrays.asList(FontProgramLoader.load(fontDirectory)));
                }
            }
            return fontProgramList.toArray(new FontProgram2[fontProgramList.size()]);
        } catch (Exception ex) {
            log.log(Level.INFO, "Exception occur", ex);
            // For example, if the second of three directories throws, only the first directory's
            // fonts are returned.
            return fontProgramList.toArray(new FontProgram2[0]);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // This holds regardless of any inherited state.
        if (obj instanceof EscherAtom) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
