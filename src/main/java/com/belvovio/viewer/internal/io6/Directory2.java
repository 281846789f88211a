/*
 * Static directory helpers over java.io.File: creating a directory tree, testing whether a path is
 * a directory, and listing child files or subdirectories whose names match a wildcard. Listing
 * builds a PatternFilter, lets File.list apply it to each child name, and joins every kept name to
 * the directory's absolute path with ConditionalOperand.combine. When File.list returns null, as
 * for a missing directory, the result is an empty array rather than an exception.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.IOException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class Directory2
{
    public static DirectoryInfo createDirectory(String path)
	{
        if (path == null)
            throw new ArgumentNullException("path");
        
        if (path.length() == 0)
			throw new ArgumentException("Path is empty");
		if (StringUtils.trim(path).length() == 0)
			throw new ArgumentException("Only blank characters in path");

		File dir = new File(path);
		// mkdirs also returns false when the directory already exists, so this only throws if the
		// path is not an existing directory afterwards, for example when a regular file has that
		// name.
		if (!dir.mkdirs()) {
			if (!dir.isDirectory() || !dir.exists()) {
				throw new IOException("DirectoryInfo was not created");
			}
		}

		// Passing true makes DirectoryInfo strip a trailing separator from the stored path.
		return new DirectoryInfo(path, true);
	}

	public static boolean exists(String path) {
		// Null or empty paths give false here instead of throwing.
		if ((path == null) || (path.length() == 0))
			return false;

		File dir = new File(path);
		return dir.isDirectory();
	}

	public static String getCurrentParent() {
		// The absolute form of "." ends in a "." entry, so its parent is the working directory
		// itself: "/work/." gives "/work".
		return new File(new File(".").getAbsolutePath()).getParent();
	}

	public static String[] getDirectories(String path) {
		// "*" matches every name; the directory-only filter does the rest.
		return getDirectories(path, "*");
	}

	public static String[] getDirectories(String path, String searchPattern) {
		if (path == null) {
			throw new ArgumentNullException("path");
		}
		File dir = new File(path);

		PatternFilter filter = new PatternFilter(searchPattern, false);

		String[] result = new String[0];
		String[] names = dir.list(filter);

		if (names != null) {
			result = new String[names.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = ConditionalOperand.combine(dir.getAbsolutePath(),
						names[i]);
			}
		}

		return result;
	}

	public static String[] getFiles(String path) {
		if (path == null)
			throw new ArgumentNullException("path");
		
		// The "*.*" literal selects the all-matching regex in PatternFilter, so names without a
		// dot are listed too.
		return getFiles(path, "*.*");
	}

	public static String[] getFiles(String path, String searchPattern) {
		if (path == null) {
			throw new ArgumentNullException("path");
		}
		File dir = new File(path);

		PatternFilter filter = new PatternFilter(searchPattern, true);

		String[] result = new String[0];
		String[] names = dir.list(filter);

		if (names != null) {
			result = new String[names.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = ConditionalOperand.combine(dir.getAbsolutePath(),
						names[i]);
			}
		}

		return result;
	}

	/**
	 * Accepts files (filesOnly) or directories whose names match a wildcard pattern.
	 */
	private static class PatternFilter implements FilenameFilter {
		
		private Pattern pattern;
		private boolean filesOnly;
		
		public PatternFilter(String pattern, boolean filesOnly) {
			// The "*.*" supplied by getFiles(path) maps straight to a regex that accepts any name.
			if(pattern == "*.*"){
				this.pattern = Pattern.compile("^.*$");
			}else{
				// Wildcards become a case-insensitive regex: regex characters are escaped, * becomes .*,
				// and ? becomes one character. For example, "a?.txt" becomes ^a.\.txt$.
				this.pattern = Pattern.compile("^" + toRegex(pattern) + "$",
					Pattern.CASE_INSENSITIVE);				
			}
			
			this.filesOnly = filesOnly;
		}

		private static String toRegex(String wildcard) {
			StringBuilder sb = new StringBuilder();
			for (char c : wildcard.toCharArray()) {
				if (c == '*') sb.append(".*");
				else if (c == '?') sb.append('.');
				else if ("\\.[]{}()+^$|".indexOf(c) >= 0) sb.append('\\').append(c);
				else sb.append(c);
			}
			return sb.toString();
		}

		@Override
		public boolean accept(File directory, String filename) {
			String fullFilename = ConditionalOperand.combine(directory.getAbsolutePath(), filename);
			File f = new File(fullFilename);
			// An entry of the wrong kind, a directory when listing files or a file when listing
			// directories, is rejected before any pattern test.
			if ((filesOnly && (f.isFile())) || (!filesOnly && (f.isDirectory()))) {
				// For files, a trailing "\..*$" or "\.$" in the regex is relaxed so the dot
				// becomes optional: "*.*" compiles to ^.*\..*$ and becomes ^.*.*$, matching
				// "README"; "a." compiles to ^a\.$ and becomes ^a$. The recompiled pattern is
				// built without CASE_INSENSITIVE, so file names are matched by case.
				if(f.isFile() && !StringUtils.equals(filename, ".")){
					String pattern = this.pattern.pattern();
					if(pattern.endsWith("\\..*$")){
						pattern = StringUtils.replace(pattern, "\\..*$", ".*$");
					}
					if(pattern.endsWith("\\.$")){
						pattern = StringUtils.replace(pattern, "\\.$", "$");
					}
					return Pattern.compile(pattern).matcher(filename).find();
				}
				
				// Directories are tested against the case-insensitive pattern unchanged.
				return this.pattern.matcher(f.getName()).find();
			}
			return false;
		}
	}
}
