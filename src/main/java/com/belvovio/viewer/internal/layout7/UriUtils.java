/*
 * Handles path and URI strings, including compound URIs that start with "ms-its:",
 * "mk:@msitstore:" or "its:" and use "::/" to split a file from a path inside it. joinPath and
 * resolveRelative build a path and then pass it through normalizePath, which folds "." and ".."
 * segments. isSameFileUri and getUriPath both call findPrefix and then look for the "::/" marker.
 * normalizeUri relies on UriReference and returns its input unchanged when parsing fails.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.render.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.Canonicalizer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.render.layout.internal.UriReference;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Utility functions for working with URIs.
 */
final class UriUtils {
    /**
     * Joins links to the specified base path.
     */
    static String joinPath(String aHostPath, String aLink) {
        // Returns an empty string when either input is null or empty.
        if (StringUtils.isNotEmpty(aHostPath) && StringUtils.isNotEmpty(aLink)) {
            String base = HyperlinkUtil.getParent(aHostPath);
            // A parent of "." is treated as no directory at all, so the joined link doesn't start
            // with "./".
            if (".".equals(base))
                base = "";
            String _prefix = base;
            String _path = StringUtil.trim(HyperlinkUtil.combine(_prefix, StringUtil.replaceChar(aLink, '\\', '/')));
            // Backslashes were turned into '/' first, so normalizePath can fold segments. For
            // example "a/../c.png" becomes "c.png".
            return normalizePath(_path);
        } else return "";
    }

    /**
     * Resolves a relative URI reference against a certain base URI.
     */
    static String resolveRelative(String context, String reference) {
        boolean usingBase = false;
        if (StringUtil.startsWith(reference, "/", MatchOptions.ORDINAL)) {
            usingBase = true;
        } else {
            int rootIndex = reference.indexOf('/');
            if (rootIndex < 0)
                rootIndex = reference.length();
            int schemeIndex = StringUtil.indexOfChar(reference, ':', 0, rootIndex);
            if (schemeIndex >= 0)
                usingBase = true;
        }
        String resolvedPath;
        if (usingBase) {
            resolvedPath = reference;
            if (StringUtil.startsWith(reference, "/", MatchOptions.ORDINAL)) {
                // The leading slash is dropped, so "/x/y" resolves to "x/y".
                resolvedPath = reference.substring(1);
            }
        } else {
            String result = "";
            // The context's directory, including its trailing '/', is put in front of the
            // reference. Context "dir/page.htm" with "img.png" gives "dir/img.png". A context with
            // no '/' leaves the reference alone.
            int baseIndex = context.lastIndexOf('/');
            if (baseIndex >= 0) {
                baseIndex++;
                result = context.substring(0, 0 + baseIndex);
            }
            result = baseIndex >= 0 ? context.substring(0, 0 + baseIndex) : result;
            resolvedPath = result + reference;
        }
        return normalizePath(resolvedPath);
    }

    /**
     * Checks whether the specified URI refers to the same file as the specified file.
     */
    static boolean isSameFileUri(String aContent, String aSource) throws Exception {
        String _path;
        // A null or empty source never matches.
        if (!StringUtils.isNotEmpty(aSource))
            return false;
        else
            _path = aSource;

        String _uriPrefix;
        _uriPrefix = findPrefix(aContent);
        if (_uriPrefix == null) {
            return false;
        }

        int _ptr = StringUtil.indexOfSubstring(aContent, "::/", MatchOptions.ORDINAL);
        if (_ptr < 0)
            return false;

        // The file part between the prefix and "::/" must be non-empty, and so must the text after
        // the marker. For "its:a.chm::/t.htm", _ptr is 9, _count is 5 and _count1 is 5.
        int _count = _ptr - _uriPrefix.length();
        if (_count <= 0)
            return false;
        int _count1 = aContent.length() - _ptr - 3;
        if (_count1 <= 0)
            return false;

        //The file part lies between the scheme prefix and "::/".
        String _root = aContent.substring(_uriPrefix.length(), _uriPrefix.length() + _count);
        String _rootContain = StringUtil.trim(HyperlinkUtil.normalizeSegment(_root));
        String _aPath = StringUtil.trim(_path);
        // When both paths are simple, they are compared directly, ignoring case. Otherwise both
        // are canonicalized first.
        boolean simpleFormat = HyperlinkUtil.isSimple(_rootContain) && HyperlinkUtil.isSimple(_aPath);
        if (simpleFormat) {
            return StringUtil.equalsIgnoreCase(_rootContain, _aPath);
        }

        return StringUtil.equalsIgnoreCase(Canonicalizer.canonicalize(_rootContain), Canonicalizer.canonicalize(_aPath));
    }

    /**
     * Gets the inline path from a URI.
     */
    static String getUriPath(String aUri) {
        // Returns null for empty input, for a missing prefix or when there is no "::/".
        if (!StringUtils.isNotEmpty(aUri))
            return null;

        String _uriPrefix;
        _uriPrefix = findPrefix(aUri);
        if (_uriPrefix == null) {
            return null;
        }

        int _ptr = StringUtil.indexOfSubstring(aUri, "::/", MatchOptions.ORDINAL);
        if (_ptr < 0)
            return null;
        // Everything after the first "::/" is returned. "its:a.chm::/t.htm" gives "t.htm", and
        // "its:a.chm::/" gives an empty string.
        String val = aUri.substring(_ptr + 3);
        return val;
    }

    /**
     * Normalizes the specified URI; returns it unchanged if it cannot be parsed.
     */
    static String normalizeUri(String aUri) {
        try {
            UriReference uri;
            uri = new UriReference(aUri, 0);

            // An absolute URI gets its normalized string form, and a relative one goes through the
            // static normalize instead.
            if (uri.isAbsolute()) {
                return uri.toNormalizedString();
            } else return UriReference.normalize(aUri);
        } catch (URISyntaxException cannotParseUri) {
            return aUri;
        }
    }

    private static String normalizePath(String aPath) {
        // Paths without "./" come back unchanged, and that covers every path containing ".." or
        // "." segments only when "./" also appears.
        if (!aPath.contains("./"))
            return aPath;
        ArrayList<String> segments;
        segments = new ArrayList<>();
        int newsegment = 0;
        int len = 0;
        // The index runs one past the end, so the last segment is flushed as if a '/' followed it.
        for (int i = 0; i < aPath.length() + 1; i++) {
            boolean eos;
            eos = (i >= aPath.length() || aPath.charAt(i) == '/');

            if (eos) {
                String segment = aPath.substring(newsegment, newsegment + len);
                if (".".equals(segment)) {
                }
                else if (("..".equals(segment))) {
                    if (segments.size() > 0) {
                        segments.remove(segments.size() - 1);
                    }
                } else
                    ListUtil.add(segments, segment);
                newsegment = i + 1;
                len = 0;
            } else
                len++;
        }

        StringBuilder worker = new StringBuilder();
        boolean initial = true;
        for (String it : segments) {
            if (!initial)
                worker.append('/');
            initial = false;
            ArchiveUtil.append(worker, it);
        }
        return worker.toString();
    }

    private static String[] uriPrefixes =
        new String[]{
            "ms-its:",
            "mk:@msitstore:",
            "its:"};

    /**
     * Returns the first prefix in array order that the string starts with, or null when none
     * matches.
     */
    private static String findPrefix(String aString) {
        for (String prefix : uriPrefixes) {
            if (StringUtils.startsWith(aString, prefix))
                return prefix;
        }
        return null;
    }
}
