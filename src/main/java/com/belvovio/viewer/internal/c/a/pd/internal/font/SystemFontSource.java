/*
 * Loads the fonts in one directory, given a list of file-name patterns. load lists the matching
 * files for each pattern and passes them to loadFonts, which picks a loader by file extension:
 * TrueTypeFontLoader for OTF and TTF, FontCollectionLoader for TTC, and Type1FontParser for PFB
 * and PFA. Files with any other extension are skipped. Results are joined in pattern order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class SystemFontSource implements FontParser {

    private String fontPath;
    private String[] fileNames;

    public SystemFontSource(String fontPath, String[] fileNames) {
        this.fontPath = fontPath;
        this.fileNames = fileNames;
    }

    @Override
    public FontProgram2[] load() {
        FontProgram2[] fonts = null;
        try {
            GenericList<FontProgram2> tempFonts = new GenericList<>(fileNames.length);
            // Patterns are not deduplicated, so a file matched by two patterns adds its fonts
            // twice.
            for (String fileName : fileNames) {
                String[] fontFiles = Directory3.getFiles(fontPath, fileName);
                FontProgram2[] filesArray = loadFonts(fontFiles);
                tempFonts.addRange(ArrayUtil.toEnumerable(filesArray));
            }
            fonts = tempFonts.toArray(new FontProgram2[0]);
        } catch (FontLoadException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontLoadException("Unexpected font parsing exception", ex);
        }
        return fonts;
    }

    private FontProgram2[] loadFonts(String[] fontFiles) {
        if (fontFiles.length < 1)
            return new FontProgram2[0];

        GenericList<FontProgram2> fonts = new GenericList<>(fontFiles.length);
        FontProgram2 font;
        for (int index = 0; index < fontFiles.length; index++) {
            try {
                String fileName = StringHelper.EMPTY;
                // The extension is the text after the last dot, so "font.pfb" gives "pfb". A name
                // ending in a dot keeps the empty extension, matches no branch and is skipped.
                int idx = StringHelper.lastIndexOf(fontFiles[index], '.');
                if (idx < (fontFiles[index].length() - 1)) {
                    fileName = StringHelper.substring(
                            fontFiles[index],
                            idx + 1,
                            fontFiles[index].length() - idx - 1);
                }
                if ((StringHelper.compare(fileName, FontConstants.getOtfExtension(), true) == 0
                        || (StringHelper.compare(fileName, FontConstants.getTtfExtension(), true) == 0))) {
                    FontFileSource ifs = new FontFileSource(fontFiles[index]);
                    TrueTypeFontLoader loader = new TrueTypeFontLoader();
                    font = loader.load(ifs);
                    // A null result from a loader is dropped rather than added.
                    if (font != null)
                        fonts.addItem(font);
                } else if (StringHelper.compare(fileName, FontConstants.getTtcExtension(), true) == 0) {
                    FontCollectionLoader loader = new FontCollectionLoader(fontFiles[index]);
                    FontProgram2[] fontsLocal = loader.loadFonts();
                    for (FontProgram2 fontLoc : fontsLocal)
                        fonts.addItem(fontLoc);
                } else if ((StringHelper.compare(fileName, CffFontMarkers.getPfbExtension(), true) == 0)
                        || (StringHelper.compare(fileName, CffFontMarkers.getPfaExtension(), true) == 0)) {
                    FontFileSource ifs = new FontFileSource(fontFiles[index]);
                    Type1FontParser parser = new Type1FontParser();
                    font = parser.parse(ifs);
                    if (font != null)
                        fonts.addItem(font);
                }
            } catch (RuntimeException ex) {
                // In Tolerant parse mode a failing file is skipped and the loop goes on. In any
                // other mode the exception ends the whole load.
                if (FontSettings.getSettings().getParseMode() != FontSettings.ParseMode.Tolerant) {
                    throw ex;
                }
            }
        }

        return fonts.toArray(new FontProgram2[0]);
    }

}
