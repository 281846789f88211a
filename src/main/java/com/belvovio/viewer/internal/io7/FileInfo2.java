/*
 * Describes one file by its path as given and its resolved full path, and reads existence and size
 * from java.io.File at the full path.
 */
package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.CultureNotFoundException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.arrays.StringHelper;

@CalendarMarker
public final class FileInfo2 extends FileSystemEntry  
{				
	public FileInfo2(String fileName) 
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		validatePath(fileName);
		path = fileName;
		fullPath = PathHelper.getFullPath(fileName);
	}
	
	public boolean exists() 
	{
		return new java.io.File(fullPath).exists();
	}
	
	/**
	 * Returns the size in bytes; for a missing file it throws CultureNotFoundException, whose
	 * message quotes the path as given.
	 */
	public long length() 
	{
		if  (!exists())
			throw new CultureNotFoundException(StringHelper.concatStrings(new String[]{"Could not find file \"", path, "\"."}), path);
		return new java.io.File(fullPath).length();
	}
	
	@Override
	public String toString() 
	{
		return path;
	}
}
