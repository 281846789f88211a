package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

/// <summary>
/// Path handling utility methods
/// </summary>
public class PathUtils2
{
    /**
     * Both '/' and '\' count as separators on every platform.
     */
    private static final char[] separators = { '/', '\\' };

	/// <summary>
	/// Trims trailing path separators.
	/// </summary>
	/// <param name="path">The path to trim.</param>
	/// <returns>The trimmed path.</returns>
	public static String trimTrailingSeparators(String path)
	{
		// A run of mixed separators is removed in one go: "a/b/\" gives "a/b". Leading separators
		// stay.
		return StringExtensions.trimEnd(path, separators);
	}

	/// <summary>
	/// Trims leading and trailing path separators.
	/// </summary>
	/// <param name="path">The path to trim.</param>
	/// <returns>The trimmed path.</returns>
	public static String trimSeparators(String path)
	{
		// Strips both ends and keeps inner separators: "/a\b/" gives "a\b".
		return StringExtensions.trimEnd(StringExtensions.trimStart(path, separators), separators);
	}

	/// <summary>
	/// Replaces all path separators with the supplied character.
	/// </summary>
	/// <param name="path">The path to modify.</param>
	/// <param name="newSeparator">The new separator character.</param>
	/// <returns>The path with replaced separators.</returns>
	public static String replaceSeparators(String path, char newSeparator)
	{
        // Every separator in the string is replaced, so "a\b/c" with '/' gives "a/b/c".
        String result = path;
        for (char separator : separators)
            result = result.replace(separator, newSeparator);

        return result;
	}
}
