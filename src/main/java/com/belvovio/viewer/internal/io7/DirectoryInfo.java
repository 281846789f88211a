/*
 * Holds a directory's given path and its resolved full path, and splits the full path into the
 * last entry's name and the directory above it.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.arrays.StringHelper;

@CalendarMarker
public final class DirectoryInfo extends FileSystemEntry  
{
	private String name;		
	private String directory;
			
	/**
	 * With withoutLastEntry true the stored path is the directory name of path, while fullPath
	 * still resolves the whole of path.
	 */
	DirectoryInfo(String path, boolean withoutLastEntry) 
	{
		validatePath(path);
		this.fullPath = PathHelper.getFullPath(path);
		if (withoutLastEntry)
			this.path = PathHelper.getDirectoryName(path);
		else 
			this.path = path;
		parsePath();
	}
	
	private void parsePath() 
	{
		int startIndex = fullPath.length() - 1;
		
		// Skip past the \ at the end
		if (startIndex > 1 && fullPath.charAt(startIndex) == PathHelper.SEPARATOR)
		{
			startIndex--;
		}

		int lastSeparator = StringHelper.lastIndexOfCharFrom(fullPath, PathHelper.SEPARATOR, startIndex);
		// With no separator, or a path that is only the root separator, the whole full path
		// becomes the name and there is no parent directory.
		if (lastSeparator == -1 || (lastSeparator == 0 && startIndex == 0))
		{
			name = fullPath;
			directory = null;
		}
		else
		{
			name = StringHelper.substring(fullPath, lastSeparator + 1, startIndex - lastSeparator);
			if (lastSeparator == 0 && !Platform.platformFlag)
				// only the root directory
				directory = StringHelper.valueToString(PathHelper.SEPARATOR);
			else
				directory = StringHelper.substring(fullPath, 0, lastSeparator);

			// A parent made of a drive letter and colon gets PathHelper.SEPARATOR appended, so it
			// names the drive root.
			if (Platform.platformFlag && directory.length() == 2 && directory.charAt(1) == ':')
				// The input path only included a \ after the drive name
				if (Character.isLetter(directory.charAt(0)))
					directory = StringHelper.appendChar(directory, PathHelper.SEPARATOR);
		}
	}
	
	@Override
	public String toString() 
	{
		return this.path;
	}
}
