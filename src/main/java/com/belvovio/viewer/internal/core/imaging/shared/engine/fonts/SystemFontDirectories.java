/*
 * Lists the directories where installed fonts are searched for, picked by the operating-system
 * category from TypeMapper, and tells whether a font entry's file lies under one of them. Windows
 * gets one directory built from the WINDIR variable, with fixed fallbacks, and Mac OS X gets the
 * fixed macFontPaths list. Unix gets the dir entries of fontconfig files, falling back to those
 * fixed Unix and then Mac directories that exist. One shared instance is created on the first
 * getInstance call. Nothing is cached: each keyNames call, including the one inside every
 * containsEntry check, recomputes the list and on Unix rereads the config files.
 */
package com.belvovio.viewer.internal.core.imaging.shared.engine.fonts;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.SystemFolders;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.imaging.shared.runtime.system.xml.BaseRecord;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.core.imaging.shared.runtime.system.xml.SlideRef;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.imaging.shared.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.c.FontNameRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fontfiles.FontEntry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.units.KeyedStringCollection;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.TypeMapper;

import java.io.File;
import java.util.Iterator;

/*
 * Class providing access to directories with fonts installed in system.
 */
public class SystemFontDirectories implements KeyedStringCollection {
    ///Instance of {@link SystemFontDirectories}.
    private static KeyedStringCollection instance;

    ///List of directories to search available fonts on Unix.
    protected static final String[] unixFontPaths = new String[] { "/system/fonts", "/usr/share/fonts",
            PathUtils2.combine(SystemFolders.getSpecialFolder(5), ".fonts"),
            "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts", "/usr/openwin/lib/X11/fonts", "/opt/kde3/share/fonts",
            "/usr/share/X11/fonts", "/run/current-system/sw/share/X11-fonts" };

    /// List of directories to search available fonts on Mac OS X.
    protected static final String[] macFontPaths = new String[] {
            PathUtils2.combine(SystemFolders.getSpecialFolder(5), "Library/Fonts/"),
            "/Library/Fonts/", "/Network/Library/Fonts/", "/System/Library/Fonts/", "/System Folder/Fonts/" };

    private SystemFontDirectories() {
    }

    /*
     * Returns instance of {@link SystemFontDirectories}.
     * 
     * @return Instance of {@link SystemFontDirectories}.
     */
    public static KeyedStringCollection getInstance() {
        // The instance is created on first use and reused afterwards; the private constructor
        // leaves this as the only way to obtain one.
        if (instance == null) {
            instance = new SystemFontDirectories();
        }
        return instance;
    }

    /*
     * Retrieves the directories with installed fonts for the current operating system.
     * 
     * @return Array of font directories.
     */
    @Override
    public final String[] keyNames() {
        // An unknown category throws ImageFormatException, which also escapes from containsEntry
        // because it calls this method.
        switch (TypeMapper.getTypeCategory()) {
            case 0: { // Windows
                return new String[] { getWindowsFontDir() };
            }
            case 1: { // Unix
                return readFontConfigFiles();
            }
            case 2: { // Mac OS X
                // Returns the shared static array itself, not a copy, so a caller that changes its
                // elements changes them for every later call.
                return macFontPaths;
            }
            default: {
                throw new ImageFormatException("Unknown operating system.");
            }
        }
    }

    private String[] readFontConfigFiles() {
        // Config files are tried in this order, the system-wide one first and then two under the
        // special folder returned for 5; directories found in each are appended in that order.
        String[] configFiles = new String[] { "/etc/fonts/fonts.conf",
                PathUtils2.combine(SystemFolders.getSpecialFolder(5), ".fonts.conf"),
                PathUtils2.combine(SystemFolders.getSpecialFolder(5),
                        ".config/fontconfig/fonts.conf") };

        ItemList fontDirs = new ItemList();

        for (String configFile : configFiles) {
            try {
                // A missing file is skipped without logging; a file that exists but fails to load
                // is logged below and skipped, so one bad file does not stop the others.
                if (FileUtils.isFile(configFile)) {
                    fontDirs.addRange(SystemArray.toGenericList(parseFontConfigDirs(configFile)));
                }
            }
            // Default font paths will be used if config file is not available
            catch (RuntimeException ex) {
                Diagnostics.logOutput(StringUtil.format("Error occurs on reading file: '{0}'.{1}",
                        new Object[] { configFile, ex.getMessage() }));
            }

            // These fallback checks sit inside the loop, so they run after each config file. If
            // the first file yields nothing, the existing fixed Unix directories are added at that
            // point, and directories from later config files are appended after them.
            if (fontDirs.size() == 0) {
                for (String dir : unixFontPaths) {
                    try {
                        // Only directories that exist are kept; a check that throws is logged and
                        // that directory skipped.
                        if (DirectoryUtils.isDirectory(dir)) {
                            fontDirs.addItem(dir);
                        }
                    }
                    // Exception should not be thrown. 
                    catch (RuntimeException ex) {
                        Diagnostics.logOutput(
                                StringUtil.format(
                                        "Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
                                        new Object[] { dir, ex.getMessage() }));
                    }
                }
            }

            // The Mac list is tried only while the list is still empty, that is when neither the
            // config files so far nor any fixed Unix directory supplied an entry.
            if (fontDirs.size() == 0) {
                for (String dir : macFontPaths) {
                    try {
                        if (DirectoryUtils.isDirectory(dir)) {
                            fontDirs.addItem(dir);
                        }
                    }
                    // Exception should not be thrown. 
                    catch (RuntimeException ex) {
                        Diagnostics.logOutput(
                                StringUtil.format(
                                        "Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
                                        new Object[] { dir, ex.getMessage() }));
                    }
                }
            }
        }

        // The result may be empty when no config file yields anything and no fallback directory
        // exists.
        return (String[]) fontDirs.toArray(new String[0]);
    }

    private String[] parseFontConfigDirs(String configFile) {
        ItemList fontDirs = new ItemList();
        NodeBase doc = new NodeBase();
        doc.setOwner((BaseRecord) null);
        // A RuntimeException from loading reaches readFontConfigFiles, which logs it and skips
        // this file.
        doc.load(configFile);

        Iterator fontDirectories = doc.selectNodes("dir").nodeIterator();
        try {
            while (fontDirectories.hasNext()) {
                String innerText = ((SlideRef) fontDirectories.next()).getInnerText();

                // A leading tilde is replaced by the special folder returned for 5, with the first
                // two characters dropped, so "~/.fonts" becomes .fonts under that folder. Other
                // entries are kept exactly as written, including relative paths.
                if (StringUtil.startsWith(innerText, "~")) {
                    innerText = PathUtils2.combine(SystemFolders.getSpecialFolder(5),
                            StringUtil.substring(innerText, 2));
                }

                fontDirs.addItem(innerText);
            }
        } finally {
            // Runs in finally so the iterator is disposed even when reading a node fails, but only
            // if it implements Disposable.
            if (TypeUtil.isAssignable(fontDirectories, Disposable.class)) {
                ((Disposable) fontDirectories).dispose();
            }
        }

        return (String[]) fontDirs.toArray(new String[0]);
    }

    /*
     * Verifies if the font file of the given font lies in one of the system font directories.
     * 
     * @param value Font to check.
     * 
     * @return Returns <b>true<b> if the font file is in a system font directory.
     */
    @Override
    public final boolean containsEntry(Object value) {
        FontEntry fontEntry = TypeUtil.<FontEntry>as(value, FontEntry.class);

        // Anything that is not a FontEntry, or whose name table value is not a FontNameRecord,
        // counts as outside the system directories.
        if (fontEntry == null || !TypeUtil.isInstance(fontEntry.getNameTable().getValue(),
                FontNameRecord.class)) {
            return false;
        }

        // The record's name is treated as a file path; an empty name gives a null directory, and
        // the method then answers false.
        String fontName = (((FontNameRecord) ((fontEntry.getNameTable().getValue()))).getName());
        String dir = PdfStrings.isNotEmpty(fontName)
                ? PathUtils2.getDirectoryName(fontName)
                : null;

        if (PdfStrings.isNotEmpty(dir)) {
            // return the font file when belong to a specific set of directories
            for (String fontDir : keyNames()) {
                // Each listed directory is compared as a leading part of the font's directory, so
                // a font in any subdirectory of a listed directory also counts; the first match
                // answers true.
                if (PdfStrings.startsWith(dir, fontDir)) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * Does nothing.
     * 
     * @param destDictionary Destination dictionary.
     */
    @Override
    public final void copyFrom(ICollectionWrapper<String, String> destDictionary) {

    }

    private String getWindowsFontDir() {
        try {
            // If reading WINDIR or combining the path throws, the fixed Windows path is used when
            // it exists on disk. Otherwise, or if that check also throws, StringUtil.DEFAULT_FONT
            // is returned in place of a directory.
            return PathUtils2.combine(SystemFolders.getEnvVariable("WINDIR"), "Fonts");
        } catch (Exception ex) {
            try {
                String fontsDir = "C:\\Windows\\Fonts";
                if (new File(fontsDir).exists()) {
                    return fontsDir;
                } else {
                    return StringUtil.DEFAULT_FONT;
                }
            } catch (Exception e) {
                return StringUtil.DEFAULT_FONT;
            }
        }
    }
}
