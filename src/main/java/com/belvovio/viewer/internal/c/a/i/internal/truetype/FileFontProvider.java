/*
 * Loads every font it can parse from the files in one folder. getFonts lists the folder, picks a
 * parser by each file's extension and gathers the resulting FontProgram objects into one array;
 * files with other extensions are ignored. A failure on a single file is skipped only in the
 * Tolerant parsing mode. Any runtime failure that escapes reaches the caller as a
 * FontParseException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class FileFontProvider implements ItemList {
    private String fontPath;

    public FileFontProvider(String fontPath) {
        this.fontPath = fontPath;
    }

    @Override
    public FontProgram[] getFonts() {
        try {
            String[] fontFiles = Directories.getFiles(fontPath);

            if (fontFiles.length < 1) {
                return new FontProgram[0];
            }

            int lic = 0;
            ObjectList<FontProgram> list = new ObjectList<FontProgram>(fontFiles.length);

            for (int i = 0; i < fontFiles.length; i++) {
                try {
                    String ext = "";
                    int sep = StringHelper.lastIndexOf(fontFiles[i], '.');

                    // A name ending in '.' fails this test and keeps an empty extension.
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
                        // A collection file can yield several fonts, and each one is added in the
                        // order the collection returns them.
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
                    // In any mode other than Tolerant the failure aborts the whole scan; in
                    // Tolerant mode the file is left out and the loop moves on.
                    if (LicenseInitializer.getInstance().getParsingMode() != LicenseInitializer.TypeChecker.Tolerant) {
                        throw ex;
                    }
                }
            }

            return list.toArray(new FontProgram[0]);
        } catch (FontParseException font) {
            // This catch comes before RuntimeException, so an existing FontParseException is
            // rethrown as is instead of being wrapped again.
            throw font;
        } catch (RuntimeException e) {
            throw new FontParseException("Unexpected font parsing exception", e);
        }
    }
}
