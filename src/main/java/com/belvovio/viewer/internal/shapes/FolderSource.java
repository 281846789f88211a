/*
 * Lists the files under one folder, searching subfolders only when the flag is set, and wraps each
 * path as a FileFont. copy builds a new source with the same folder path and flag. Each listFiles
 * call scans the folder again and returns a new list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.io.files.FolderScanner;
import com.belvovio.viewer.internal.pdf.content.FileFont;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.ArrayList;

public class FolderSource extends SourceBase
{
	private String folderPath;

	private boolean scanSubFolders;

	public FolderSource(String folderPath, boolean scanSubFolder)
	{
		this.folderPath = folderPath;
		this.scanSubFolders = scanSubFolder;
	}

	public boolean getScanSubFolders()
	{
		return scanSubFolders;
	}

	@Override
	SourceBase copy()
	{
		return new FolderSource(this.folderPath, this.getScanSubFolders());
	}

	@Override
	ArrayList listFiles()
	{
		ArrayList list = new ArrayList();
		ArrayList files = new ArrayList();
		FolderScanner.collectFiles(this.folderPath, this.scanSubFolders, files);

		// The cast assumes FolderScanner.collectFiles adds only String paths to files.
		for (String f : (ArrayList<String>)files)
		{
			ListUtils.add(list, new FileFont(f));
		}

		return list;
	}

}
