/*
 * Keeps one process-wide catalog of fonts gathered from folders on disk plus any custom font
 * sources. It answers lookups by name, index, id or default through a FontManager built from both.
 * The FontManager is created lazily on the first lookup and discarded whenever the folder list or
 * the custom fonts change, so the next lookup rebuilds it. Writes to the folders, the custom fonts
 * and the cached FontManager go through one lock object. A bundled TrueType resource is the
 * default font when the FontManager has none.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.thirdparty.documents.visio.rendering.platform.ArchiveException;
import com.belvovio.viewer.internal.thirdparty.documents.visio.rendering.platform.Platform;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.ArgumentFormatter;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.ArrayUtil;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.CloneUtil;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.collections.CollectionUtil;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.ByteSource;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.DirectoryUtil;

import java.util.ArrayList;
import java.util.Map;

public class FontCatalog extends FontProvider
{
  /**
   * defaultFontFolder scans these in this order, and the first one that exists is used.
   */
  private static final String[] fontDirectories = { "/usr/share/fonts", "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts" }; 
  private final Object lock = new Object();

  private boolean customFontsLoaded = false;
  private boolean includeSubfolders;
  private String[] fontFolders;
  private LookupSubtableList[] customFonts;
  /**
   * Volatile so that the unlocked read in getFontSet sees a set built or cleared by another
   * thread.
   */
  private volatile FontManager fontSet;
  private FontInfo fallbackFont;

  private static final FontCatalog instance = new FontCatalog();

  /**
   * Failures while choosing the default folders are swallowed, so the instance is still created,
   * possibly with no folders set.
   */
  private FontCatalog()
  {
    try
    {
      initFontFolders();
    } catch (Exception e) {
    }
  }

  public static String defaultFontFolder() {
    // Each recognised operating-system code maps to one folder. Code 1 yields an empty string when
    // none of fontDirectories exists, and any other code throws.
    switch (Platform.getOperatingSystem()) {
    case 0:
      return Platform.getSystemFontsFolder();
    case 1:
      for (String directory : fontDirectories) {
        if (DirectoryUtil.exists(directory)) {
          return directory;
        }
      }
      return "";
    case 2:
      return "/Library/Fonts";
    }
    throw new IllegalStateException("Unknown operating system.");
  }

  public void setFontFolders(String[] fontFolders, boolean includeSubfolders)
  {
    if (fontFolders == null)
      throw new IllegalArgumentException("fontsFolders");
    synchronized (this.lock) {
      this.fontFolders = fontFolders;
      this.includeSubfolders = includeSubfolders;
      // Clearing the cached set makes the next lookup rebuild it from the new folders.
      this.fontSet = null;
    }
  }

  public String[] getFontFolders() {
    return (String[])ArrayUtil.copy(this.fontFolders);
  }

  public void initFontFolders()
  {
    if (this.fontFolders == null) {
      setFontFolders(new String[] { defaultFontFolder() }, true);
    } else {
      // Re-applies the current folders through setFontFolders with includeSubfolders forced to
      // true, which also drops the cached set.
      String[] folders = new String[this.fontFolders.length];
      for (int i = 0; i < folders.length; i++) {
        folders[i] = this.fontFolders[i];
      }
      setFontFolders(folders, true);
    }
  }

  @Override
  public FontInfo findFontByName(String name, int style) {
    return getFontSet().findFontByName(name, style);
  }

  public FontInfo findFontByIndex(int index, String name) throws Exception
  {
    return getFontSet().findFontByIndex(index, name);
  }

  @Override
  public FontInfo findFontById(int id) {
    return getFontSet().findFontById(id);
  }

  @Override
  public FontInfo findDefaultFont() throws Exception
  {
    FontInfo font = getFontSet().getDefaultFont();
    return font != null ? font : getFallbackFont();
  }

  /**
   * Double-checked: the volatile read skips the lock once a set exists, and the second read under
   * the lock stops two threads from both building one. Returning the local keeps the result
   * non-null even if another thread clears fontSet right after.
   */
  private FontManager getFontSet() {
    FontManager set = this.fontSet;
    if (set == null)
      synchronized (this.lock) {
        set = this.fontSet;
        if (set == null)
          this.fontSet = set = buildFontSet();
      }
    return set;
  }

  private FontInfo getFallbackFont() throws Exception {
    // The second check under the lock means the resource is loaded at most once, and later calls
    // reuse the same FontInfo.
    if (this.fallbackFont == null)
      synchronized (this.lock) {
        if (this.fallbackFont == null)
          this.fallbackFont = loadFallbackFont();
      }
    return this.fallbackFont;
  }

  private FontManager buildFontSet() {
    String[] folders;
    boolean subfolders;
    // The folders and the subfolder flag are read together under the lock, so both come from the
    // same setFontFolders call.
    synchronized (this.lock) {
      folders = getFontFolders();
      subfolders = this.includeSubfolders;
    }
    // The map is keyed by file path, so a file reached through two folders yields only one source.
    Map fontFiles = ArchiveException.createMap();
    for (String folder : folders) {
      if (PdfHelper.isNotEmpty(folder)) {
        collectFonts(folder, subfolders, fontFiles);

        // On operating-system code 0 this runs once for each non-empty folder and adds the
        // platform's system fonts into the same map.
        if (Platform.getOperatingSystem() == 0) {
          Platform.addSystemFonts(fontFiles);
        }
      }
    }

    // Folder files come first in the list and custom fonts after them.
    ArrayList sources = new ArrayList();
    for (Object path : fontFiles.keySet()) {
      CollectionUtil.add(sources, new FilePathSource(ArgumentFormatter.asString(path)));
    }

    if (this.customFonts != null) {
      LookupSubtableList[] fonts = this.customFonts;
      for (LookupSubtableList font : fonts) {
        CollectionUtil.add(sources, font);
      }
    }

    return new FontManager(CloneUtil.cast(CollectionUtil.toArray(sources, LookupSubtableList.class), LookupSubtableList[].class));
  }

  private static FontInfo loadFallbackFont() throws Exception {
    // The stream is closed in the finally block even when reading or parsing the font fails.
    ByteSource source = Platform.getResourceStream("Aspose.Diagram.GenBasR.ttf");
    try {
      byte[] data = PdfHelper.streamToByteArray(source);
      return new Entry().loadFont(data, null);
    } finally {
      if (source != null)
        source.close();
    }
  }

  public static void collectFonts(String folder, boolean recursive, Map fontFiles)
  {
    // An exception from any folder is swallowed, so that folder is skipped silently and the files
    // already added are kept.
    try {
      // Every file in the folder is added whatever its extension, and recursion follows each
      // subdirectory to any depth.
      for (String file : DirectoryUtil.getFiles(folder)) {
        fontFiles.put(file, file);
      }
      if (recursive)
        for (String subfolder : DirectoryUtil.getDirectories(folder))
          collectFonts(subfolder, true, fontFiles);
    }
    catch (Exception e)
    {
    }
  }

  // once fonts were set with force, only another forced call replaces them
  public void setCustomFonts(LookupSubtableList[] fonts, boolean force)
  {
    // Each accepted call clears the cached set, so the next lookup sees the new fonts, and passing
    // null leaves no custom fonts for the next rebuild.
    if ((!this.customFontsLoaded) || (force))
      synchronized (this.lock) {
        this.customFonts = fonts;
        if (force) this.customFontsLoaded = true;
        this.fontSet = null;
      }
  }

  /**
   * Returns the single eagerly created catalog, whose constructor has already tried to set default
   * folders.
   */
  public static FontCatalog getInstance()
  {
    return instance;
  }
}
