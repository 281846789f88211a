/*
 * Builds font programs from the files that Directory3 lists for fontPath, choosing a loader by
 * file extension. OTF and TTF files go through TrueTypeFontLoader, TTC files through
 * FontCollectionLoader with every contained font added, and PFB and PFA files through
 * Type1FontParser. Other files are skipped. A per-file RuntimeException is swallowed only in
 * Tolerant parse mode. A FontLoadException escaping the loop is rethrown unchanged, and any other
 * RuntimeException is wrapped into one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FontFileParser implements FontParser {
    private String fontPath;

    public FontFileParser(String fontPath) {
        this.fontPath = fontPath;
    }

    @Override
    public FontProgram2[] parse() {
        try {
            String[] files = Directory3.getFiles(fontPath);
            // An empty listing returns an empty array without building a list.
            if (files.length < 1) {
                return new FontProgram2[0];
            }

            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<FontProgram2> fonts =
                    new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<FontProgram2>(files.length);

            for (int i = 0; i < files.length; i = i + 1) {
                try {
                    // Stays empty when the name ends with a dot, so no branch below matches and
                    // the file is skipped.
                    String extension = "";
                    int index = StringHelper.lastIndexOf(files[i], '.');
                    if (index < files[i].length() - 1) {
                        extension = StringHelper.substring(files[i], index + 1, (files[i].length() - index) - 1);
                    }

                    if (StringHelper.compare(extension, FontConstants.getOtfExtension(), true) == 0 ||
                        StringHelper.compare(extension, FontConstants.getTtfExtension(), true) == 0) {
                        FontFileSource source = new FontFileSource(files[i]);
                        FontProgram2 font = new TrueTypeFontLoader().load(source);
                        // A null result from the loader is skipped rather than added.
                        if (font != null) {
                            fonts.addItem(font);
                        }
                    } else if (StringHelper.compare(extension, FontConstants.getTtcExtension(), true) == 0) {
                        FontProgram2[] ttcFonts = new FontCollectionLoader(files[i]).loadFonts();
                        for (FontProgram2 subFont : ttcFonts) {
                            fonts.addItem(subFont);
                        }
                    } else if (StringHelper.compare(extension, Type1FontMarkers.getPfbExtension(), true) == 0 ||
                               StringHelper.compare(extension, Type1FontMarkers.getPfaExtension(), true) == 0) {
                        FontFileSource source = new FontFileSource(files[i]);
                        FontProgram2 font = new Type1FontParser().parse(source);
                        if (font != null) {
                            fonts.addItem(font);
                        }
                    }
                } catch (RuntimeException ex) {
                    // In any mode other than Tolerant, the first failing file aborts the whole
                    // parse.
                    if (FontSettings.getSettings().getParseMode() != FontSettings.ParseMode.Tolerant) {
                        throw ex;
                    }
                }
            }

            return fonts.toArray(new FontProgram2[0]);
        } catch (FontLoadException e) {
            throw e;
        } catch (RuntimeException re) {
            // Wraps the failure with the shared unexpected-font message and keeps the original as
            // the cause.
            throw new FontLoadException(FontMessages.UNEXPECTED_FONT_EXCEPTION, re);
        }
    }
}
