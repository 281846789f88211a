/*
 * Serves files from a directory on disk by joining a name to the root path and opening it. A bare
 * name that is not found there is searched for through the subdirectories, depth first. Every
 * lookup returns a CountingInputStream that carries the path tried, even when nothing was opened.
 * Listings match files by extension in the root or in a given subfolder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class DirectoryResourceProvider implements ResourceProvider, ResourceRoot
{
	private String directoryPath;
	
    public DirectoryResourceProvider(String directoryPath)
    {
        this.directoryPath = directoryPath;
    }

    @Override
    public CountingInputStream getFile(String fileName, boolean searchSubdirectories)
    {
        // A one-element array lets locateStream hand back the path it last tried alongside the
        // stream.
        String[] filePath = new String[] {null};
        Stream file = locateStream(directoryPath, fileName, filePath, searchSubdirectories);
        if (file != null)
            return new CountingInputStream(file.toInputStream(), filePath[0], file.getLength());
        // A missing file still yields a wrapper, holding a null stream and the last path
        // attempted.
        return new CountingInputStream(null, filePath[0]);
    }

    @Override
    public String[] getFileNamesByExtension(String extension)
    {
        return getFileNamesByExtension(extension, null);
    }

    @Override
    public String[] getFileNamesByExtension(String extension, String path)
    {
        // Slashes become backslashes before the split, so "fonts/tfm" and "fonts\tfm" name the
        // same folder; a null or empty path lists the root itself.
        String dir = StringHelper.isNullOrEmpty(path) ? directoryPath 
        		: PathUtils2.combine(directoryPath, StringHelper.split(path.replace('/', '\\'), new char[] {'\\'}));
        
        // The extension is appended to "*", so ".tfm" gives the pattern "*.tfm".
        return Directory3.getFiles(dir, 
        		StringHelper.format("*{0}", new Object[] {extension}), 1);
    }

    /**
     * The provider holds nothing open, only the directory path, so there is nothing to release
     * here.
     */
    @Override
    public void close()
    {}

    private Stream locateStream(String root, String targetPath, String[] path, boolean recursive)
    {
        Stream key;
        // This is overwritten on every attempt, so after a failed recursive search path[0] holds
        // the last location tried.
        path[0] = PathUtils2.combine(root, targetPath);
        try
        {
            key = File2.open(path[0]);
        }
        catch (IOException2 ex)
        {
            // A bare file name may sit in any subdirectory
            if (StringHelper.isNullOrEmpty(PathUtils2.getDirectoryName(targetPath)) && recursive)
            {
                // Each subdirectory is searched fully, including its own subdirectories, before
                // the next one is tried; the first stream found ends the whole search.
                String[] directories = Directory3.getDirectories(root);
                for (String directory : directories)
                {
                    Stream stream = locateStream(directory, targetPath, path, recursive);
                    if (stream != null)
                        return stream;
                }
                return null;
            }
            // A name that has a directory part, or a non-recursive lookup, is tried only directly
            // under root.
            return null;
        }
        catch (Exception e)
        {
            // Failures other than IOException2 return null without any subdirectory search.
            return null;
        }
        return key;
    }
}
