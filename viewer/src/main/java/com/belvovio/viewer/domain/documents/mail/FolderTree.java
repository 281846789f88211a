/*
 * Mutable container for a list of folder listings, a separate root listing and an associated
 * archive entry. The constructor creates an empty list and an empty root listing; the entry stays
 * null until setEntry is called.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.domain.documents.archive.ArchiveEntry;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Folder tree
/// </summary>
public class FolderTree
{
	public FolderTree()
	{
		this.setFolders(new ArrayList<FolderListing>());
		// The root listing is not added to the folders list, so code that walks getFolders must
		// handle the root separately.
		this.setRootFolder(new FolderListing());
	}

	private List<FolderListing> folders;
	public List<FolderListing> getFolders()
	{
		return folders;
	}
	public void setFolders(List<FolderListing> value)
	{
		folders = value;
	}

	private FolderListing rootFolder;
	public FolderListing getRootFolder()
	{
		return rootFolder;
	}
	public void setRootFolder(FolderListing value)
	{
		rootFolder = value;
	}

	private ArchiveEntry entry;
	public ArchiveEntry getEntry()
	{
		return entry;
	}
	public void setEntry(ArchiveEntry value)
	{
		entry = value;
	}

}
