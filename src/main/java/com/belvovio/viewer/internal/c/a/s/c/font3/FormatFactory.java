package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.NotSupportedException;

public abstract class FormatFactory {
    /**
     Parses the specified font descriptor and returns the font.
     @param descriptor
     The font descriptor.
     @return The font.
     */
    public abstract Font2 parse(FontDescriptor2 descriptor);

    /**
     Create parser for specified font type.
     @param type
     Font type.
     @return Returns font parser for specified type.
     @throws NotSupportedException
     If font type is not supported.
     */
    public static FormatFactory forType(int type) {
        // Maps 1 to Type1FontLoader, 0 to TrueTypeFontLoader and 2 to FontReaderWrapper; returns a
        // new instance on every call.
        if (type == 1) {
            return new Type1FontLoader();
        }
        if (type == 0) {
            return new TrueTypeFontLoader();
        }
        if (type == 2) {
            return new FontReaderWrapper();
        }
        // Any other type throws NotSupportedException.
        throw new NotSupportedException();
    }
}
