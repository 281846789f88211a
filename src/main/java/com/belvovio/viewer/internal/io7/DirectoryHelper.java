/*
 * Static helpers over java.io.File that create directories, test whether one exists, find the
 * current directory and list a directory's entries whose names match a wildcard pattern. Listing
 * builds a WildcardFilter, which turns the pattern into an anchored regular expression and also
 * filters by entry kind. Each accepted name is then joined onto the given path with
 * PathHelper.combine.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.IoException;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.arrays.StringHelper;

import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class DirectoryHelper
{
    public static DirectoryInfo createDirectory(String path)
    {
        if(path == null)
            throw new ArgumentNullException("path");
        if(path.length() == 0)
            throw new ArgumentException("Path is empty");
        if(StringHelper.trim(path).length() == 0)
            throw new ArgumentException("Only blank characters in path");

		java.io.File directory = new java.io.File(path);
        // Succeeds when mkdirs creates the directory or when it already exists as a directory; the
        // DirectoryInfo is built with withoutLastEntry set, so its path is the parent directory
        // name of path.
        if (directory.mkdirs() || directory.isDirectory() && directory.exists())
            return new DirectoryInfo(path, true);
        throw new IoException("DirectoryInfo was not created");
    }

    public static boolean directoryExists(String path) 
	{
        if(path == null || path.length() == 0)
            return false;
        // A SecurityException from the check is reported as not existing.
        try
		{
            return new java.io.File(path).isDirectory();
		}
		catch(SecurityException ex)
		{
			return false;
		}
	}
			
	public static String getCurrentDirectory() 
	{
		java.io.File file = new java.io.File(".");
		// The absolute path of "." ends in that dot, so its parent is the working directory
		// itself; /srv/app/. gives /srv/app.
		return new java.io.File(file.getAbsolutePath()).getParent();
	}

	public static String[] listFiles(String path)
	{
		return listFilesMatching(path, "*");
	}

	public static String[] listFilesMatching(String path, String searchPattern)
	{
        if(path == null)
            throw new ArgumentNullException("path");

		java.io.File dir = new java.io.File(path);
		FilenameFilter filter = new WildcardFilter( searchPattern, false );

		String[] result = new String[0];

		// list returns null when the path is not a readable directory, and result then stays an
		// empty array.
		String[] fileNames = dir.list(filter);
		if (fileNames != null)
		{
			result = new String[fileNames.length];
			for ( int i = 0; i < result.length; i++ )
			{
				result[i] = PathHelper.combine(path, fileNames[i]);
			}
		}

		return result;
	}

	public static String[] listDirectories(String path)
	{
        if(path == null)
            throw new ArgumentNullException("path");
		// Every name passes the "*.*" pattern, so only the entry kind decides.
		return listDirectoriesMatching(path, "*.*");
	}

	public static String[] listDirectoriesMatching(String path, String searchPattern)
	{
        if(path == null)
            throw new ArgumentNullException("path");
		java.io.File dir = new java.io.File(path);
		FilenameFilter filter = new WildcardFilter( searchPattern, true );

		String[] result = new String[0];

		String[] fileNames = dir.list(filter);
		if (fileNames != null)
		{
			result = new String[fileNames.length];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = PathHelper.combine(path, fileNames[i]);
			}
		}
		return result;
	}

    private static class WildcardFilter implements FilenameFilter
    {
        private Pattern pattern;
        /**
         * When true only regular files pass the filter; when false only directories pass.
         */
        private boolean filesOnly;

        public WildcardFilter(String searchPattern, boolean isDirectory)
        {
            if ("*.*".equals(searchPattern))
            {
                this.pattern = Pattern.compile("^.*$");
            }
            else
            {
                // Escapes backslash, brackets, parentheses, braces, plus, caret, dollar and pipe,
                // then dots, so only * and ? act as wildcards; "*.txt" becomes ^.*\.txt$, matched
                // case-insensitively.
                searchPattern = searchPattern.replaceAll("([\\\\\\[\\](){}+^$|])", "\\\\$1").replace(".", "\\.");
                this.pattern = Pattern.compile("^" + searchPattern.replace("*", ".*").replace("?", ".") + "$", Pattern.CASE_INSENSITIVE);
            }

            this.filesOnly = isDirectory;
        }

        @Override
        public boolean accept(java.io.File dir, String name)
        {
            String fullPath = PathHelper.combine(dir.getAbsolutePath(), name);
            java.io.File current = new java.io.File(fullPath);
            if ((filesOnly && current.isFile()) || (!filesOnly && current.isDirectory()))
            {
                // For a file whose name has no dot, a pattern ending in a dot part is relaxed so
                // it can match without the dot: "report.*" as ^report\..*$ becomes ^report.*$ and
                // matches a file named report, and "name." matches a file named name.
                if (current.isFile() && !StringHelper.contains(name, "."))
                {
                    String pattern = this.pattern.pattern();
                    if (pattern.endsWith("\\..*$"))
                    {
                        pattern = StringHelper.replaceString(pattern, "\\..*$", ".*$");
                    }
                    if (pattern.endsWith("\\.$"))
                    {
                        pattern = StringHelper.replaceString(pattern, "\\.$", "$");
                    }
                    return Pattern.compile(pattern).matcher(name).find();
                }
                else
                    return this.pattern.matcher(current.getName()).find();
            }
            else
                return false;
        }
    }
}
