/*
 * Finds the file on disk that holds a named font and caches the answer per name for the life of
 * the process. On a cache miss, search walks each existing font folder in order. It returns the
 * first .ttf, .otf or .ttc file whose family, face or logical name matches, or an empty string,
 * which is also cached.
 */
package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.logging.ViewerLogger;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Finds the file of an installed font by the font's name.
 */
public final class FontNameResolver {
    private static final Map<String, String> RESOLVED = new ConcurrentHashMap<>();
    private static final String NOT_FOUND = "";

    private FontNameResolver() {
    }

    /**
     * Finds the font file whose family or face name is the given name (ignoring case), in the
     * system and user font folders. Returns the absolute path of the font file, or null when no
     * installed font has that name.
     */
    public static String resolve(String fontName) {
        if (fontName == null || fontName.trim().isEmpty()) {
            return null;
        }
        // "  Arial " and "ARIAL" both become the key "arial" and share one cache entry.
        // computeIfAbsent runs search at most once per key, and nothing removes entries. A font
        // installed after a failed lookup therefore stays unfound.
        String key = fontName.trim().toLowerCase(Locale.ROOT);
        String found = RESOLVED.computeIfAbsent(key, FontNameResolver::search);
        return found.isEmpty() ? null : found;
    }

    private static String search(String name) {
        for (Path folder : fontFolders()) {
            // The walk goes at most 4 levels below each folder. A folder that throws while being
            // read is logged and skipped, and the later folders are still tried.
            try (Stream<Path> files = Files.walk(folder, 4)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (isFontFile(file) && matches(file, name)) {
                        return file.toAbsolutePath().toString();
                    }
                }
            } catch (IOException | RuntimeException ex) {
                ViewerLogger.debug("9d41c0e7b2a3 - Font folder {} could not be read", folder);
            }
        }
        return NOT_FOUND;
    }

    private static boolean isFontFile(Path file) {
        String lower = file.getFileName().toString().toLowerCase(Locale.ROOT);
        // The extension test ignores case, so "ARIAL.TTF" counts as a font file.
        return Files.isRegularFile(file) && (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"));
    }

    private static boolean matches(Path file, String name) {
        try {
            Font font = Font.createFont(Font.TRUETYPE_FONT, file.toFile());
            return font.getFamily(Locale.ROOT).equalsIgnoreCase(name)
                    || font.getFontName(Locale.ROOT).equalsIgnoreCase(name)
                    || font.getName().equalsIgnoreCase(name);
        } catch (Exception ex) {
            // A file that AWT cannot load counts as no match, so the search moves on instead of
            // stopping.
            return false;
        }
    }

    private static List<Path> fontFolders() {
        List<Path> folders = new ArrayList<>();
        String home = System.getProperty("user.home", "");
        String windows = System.getenv("WINDIR");
        // When WINDIR is unset, its entry is null and the loop skips it. The order here, Windows,
        // then Linux, then macOS, decides which file wins when two folders both match.
        String[] candidates = {
                windows == null ? null : windows + File.separator + "Fonts",
                "/usr/share/fonts", "/usr/local/share/fonts", home + "/.fonts", home + "/.local/share/fonts",
                "/Library/Fonts", "/System/Library/Fonts", home + "/Library/Fonts"
        };
        for (String candidate : candidates) {
            if (candidate != null && Files.isDirectory(Paths.get(candidate))) {
                folders.add(Paths.get(candidate));
            }
        }
        return folders;
    }
}
