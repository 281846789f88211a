/*
 * Loads fonts from the files under one base folder that match each name pattern in a list.
 * getFonts runs loadFonts on the matches for each pattern in turn and concatenates the results in
 * pattern order. loadFonts picks TtfFontParser, FontCollection2 or Type1FontParser by file
 * extension. Per-file failures are skipped only in the Tolerant parsing mode, and other runtime
 * failures reach the caller as FontParseException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class FontNameArrayProvider implements ItemList {
    private String basePath;
    private String[] fileNames;

    public FontNameArrayProvider(String path, String[] names) {
        this.basePath = path;
        this.fileNames = names;
    }

    @Override
    public FontProgram[] getFonts() {
        try {
            ObjectList<FontProgram> list = new ObjectList<FontProgram>(fileNames.length);

            // Nothing removes duplicates across patterns, and an empty names array gives an empty
            // result.
            for (String fn : fileNames) {
                FontProgram[] array = loadFonts(Directories.getFilesByPattern(basePath, fn));
                list.addRange(Array2.wrap(array));
            }

            return list.toArray(new FontProgram[0]);
        } catch (FontParseException font) {
            // This catch comes before RuntimeException, so a FontParseException from loadFonts is
            // rethrown unchanged; anything else is wrapped with the original as cause.
            throw font;
        } catch (RuntimeException e) {
            throw new FontParseException("Unexpected font parsing exception", e);
        }
    }

    private FontProgram[] loadFonts(String[] fontFiles) {
        // A pattern with no matching files contributes an empty array.
        if (fontFiles.length < 1) {
            return new FontProgram[0];
        }

        int lic = 0;
        ObjectList<FontProgram> list = new ObjectList<FontProgram>(fontFiles.length);

        for (int i = 0; i < fontFiles.length; i++) {
            try {
                String ext = StringHelper.EMPTY;
                int sep = StringHelper.lastIndexOf(fontFiles[i], '.');

                // A name ending in '.' fails this test and keeps the empty extension.
                if (sep < fontFiles[i].length() - 1) {
                    ext = StringHelper.substring(fontFiles[i], sep + 1, fontFiles[i].length() - sep - 1);
                }

                if (StringHelper.compare(ext, FrameShape.getExtension(), true) == 0 || StringHelper.compare(ext,
                        FrameShape.getAlternateExtension(), true) == 0) {
                    FontFileReader fileReader = new FontFileReader(fontFiles[i]);
                    TtfFontParser fontArray = new TtfFontParser();
                    FontProgram program = fontArray.parse(fileReader);

                    if (program != null) {
                        list.addItem(program);
                    }
                } else if (StringHelper.compare(ext, FrameShape.getCollectionExtension(), true) == 0) {
                    FontCollection2 fontCollection = new FontCollection2(fontFiles[i]);
                    FontProgram[] fontArray = fontCollection.getFonts();

                    for (FontProgram fp : fontArray) {
                        list.addItem(fp);
                    }
                } else if (StringHelper.compare(ext, SmartArtShape.getExtension(), true) == 0 || StringHelper.compare(ext,
                        SmartArtShape.getAlternateExtension(), true) == 0) {
                    FontFileReader fileReader = new FontFileReader(fontFiles[i]);
                    Type1FontParser fileParser = new Type1FontParser();
                    FontProgram program = fileParser.parse(fileReader);

                    if (program != null) {
                        list.addItem(program);
                    }
                }
            }
            catch (RuntimeException ex) {
                // Outside Tolerant mode the exception leaves loadFonts and is wrapped by getFonts;
                // in Tolerant mode only this file is dropped.
                if (LicenseInitializer.getInstance().getParsingMode() != LicenseInitializer.TypeChecker.Tolerant) {
                    throw ex;
                }
            }
        }

        return list.toArray(new FontProgram[0]);
    }
}
