/*
 * Holds a file's given path and full path; existence and length are read from the file system
 * through java.io.File on every call, not cached.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.FileNotFoundException;

import java.io.File;

public final class FileInfo2 extends FileSystemInfo
{

    public FileInfo2(String fileName)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");

		validatePath(fileName);

		this.path = fileName;
		this.fullPath = ConditionalOperand.getFullPath(fileName);
    }

    public boolean exists() {

        File fi = new File(this.fullPath);
        // Directories count as existing too, since only File.exists is checked.
        return (fi.exists());
    }
	
	public long getLength() {
		if (!exists()) {
            // A missing path throws FileNotFoundException naming the path as given, not the full
            // path.
            throw new FileNotFoundException(StringUtils.concat(new String[]{"Could not find file \"", path, "\"."}), path);
        }
        return new File(fullPath).length();
    }

    @Override
    public String toString() {
        return this.path;
    }

}
