/*
 * Mutable holder that pairs a folder path with the archive entries listed in it; the constructor
 * starts with an empty entry list, while the path stays null until it is set.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.domain.documents.archive.ArchiveEntry;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Folder listing
/// </summary>
public class FolderListing
{
	public FolderListing()
	{
		this.setEntries(new ArrayList<ArchiveEntry>());
	}

	private List<ArchiveEntry> entries;
	public List<ArchiveEntry> getEntries()
	{
		return entries;
	}
	/**
	 * Stores the given list itself, so passing null here makes getEntries return null.
	 */
	public void setEntries(List<ArchiveEntry> value)
	{
		entries = value;
	}

	private String folderPath;
	public String getFolderPath()
	{
		return folderPath;
	}
	public void setFolderPath(String value)
	{
		folderPath = value;
	}

}
