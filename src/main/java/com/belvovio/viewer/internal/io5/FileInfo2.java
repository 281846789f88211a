package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.common.platform.runtime.system.io.ANSI_ENCODING;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.io.File;

/**
 * Wraps a path. Existence, length and the directory check are read from disk on every call;
 * nothing is cached.
 */
@Marker
public final class FileInfo2 extends FileSystemInfo {

	private boolean isChecked;

	/**
	 * Initializes a new instance of the FileInfo2 class, which acts as a wrapper
	 * for a file path.
	 * 
	 * @param fileName
	 *            The fully qualified name of the new file, or the relative file
	 *            name.
	 */
	public FileInfo2(String fileName) {
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		validatePath(fileName);
		this.fileName = fileName;
		// fileName keeps the caller's spelling for toString and error messages. fullPath is used
		// for all file access.
		this.fullPath = FontUtils.getFullPath(fileName);
	}

	@Override
	public boolean exists4() {
		File file = new File(fullPath);
		return file.exists();
	}

	/**
	 * Gets the name of the file.
	 * 
	 * @return The name of the file.
	 */
	@Override
	public String getName() {
		return FontUtils.getFileName(fullPath);
	}

	/**
	 * Gets the size of the current file.
	 * 
	 * @return The size of the current file in bytes.
	 */
	public long getLength() {
		// A missing file throws here instead of returning 0, which is what File.length gives for a
		// missing path.
		if (!exists4()) {
			throw new FileNotFoundException(StringHelper.concat(new String[] { "Could not find file \"", fileName, "\"." }), fileName);
		}
		File file = new File(fullPath);
		return file.length();
	}

	/**
	 * Gets a string representing the directory's full path.
	 * 
	 * @return A string representing the directory's full path.
	 */
	public String getDirectoryName() {
		return FontUtils.getDirectoryName(fullPath);
	}

	/**
	 * Gets an instance of the parent directory.
	 * 
	 * @return An object representing the parent directory of this file.
	 */
	public CellType getDirectory() {
		return new CellType(getDirectoryName());
	}

	/**
	 * Creates a reader that reads from the file.
	 * 
	 * @return A new reader.
	 */
	public ANSI_ENCODING openText() {
		// Uses the same mode and access pair as open(), with share 0.
		return new ANSI_ENCODING(open(3, 1));
	}

	/**
	 * Creates a StreamWriter that writes a new text file.
	 * 
	 * @return A new StreamWriter.
	 */
	public StreamWriter2 createText() {
		// The returned writer belongs to the caller.
		return new StreamWriter2(open(2, 2));
	}

	/**
	 * Creates a StreamWriter that appends text to the file represented by this
	 * instance of the FileInfo.
	 * 
	 * @return A new StreamWriter.
	 */
	public StreamWriter2 appendText() {
		return new StreamWriter2(open(6, 2));
	}

	/**
	 * Creates a file.
	 * 
	 * @return A FileStream2 object.
	 */
	public FileStream2 create() {
		return FileUtil.create(fullPath);
	}

	/**
	 * Opens the file.
	 * 
	 * @return A FileStream2 object.
	 */
	public FileStream2 open() {
		// Same mode, access and share as FileUtil.openRead.
		return open(3, 1, 1);
	}

	public FileStream2 openOrCreate() {
		return open(4, 2);
	}

	public FileStream2 open(int mode) {
		return open(mode, 3);
	}

	public FileStream2 open(int mode, int access) {
		return open(mode, access, 0);
	}

	/**
	 * An existing directory is reported as FileNotFoundException. A missing path is passed on to
	 * FileStream2 unchanged.
	 */
	public FileStream2 open(int mode, int access, int share) {
		File file = new File(fullPath);
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new FileNotFoundException(fullPath);
			}
		}

		return new FileStream2(fullPath, mode, access, share);
	}

	@Override
	public void delete() {
		FileUtil.deleteFile(fullPath);
	}

	/**
	 * Moves a specified file to a new location and optionally specifies a new file
	 * name.
	 * 
	 * @param destFileName
	 *            The destination filename.
	 */
	public void moveTo(String destFileName) {
		if (destFileName == null) {
			throw new ArgumentNullException("destFileName");
		}

		// A destination equal to the bare file name or to the full path returns without checking
		// existence or moving anything.
		if (StringHelper.pathEquals(destFileName, getName())) {
			return;
		}
		if (StringHelper.pathEquals(destFileName, getFullPath())) {
			return;
		}

		if (!FileUtil.fileExists(fullPath)) {
			throw new FileNotFoundException();
		}

		FileUtil.moveFile(fullPath, destFileName);
		// fullPath follows the moved file, but fileName is not updated, so toString still returns
		// the original name.
		this.fullPath = FontUtils.getFullPath(destFileName);
	}

	public FileInfo2 copyTo(String destFileName) {
		return copyTo(destFileName, false);
	}

	/**
	 * Copies an existing file to a new file, allowing the overwriting of an
	 * existing file.
	 * 
	 * @param destFileName
	 *            A String designating the destination path of the file to copy to.
	 *            Must not be empty.
	 * @param overwrite
	 *            If set to true, overwrites an existing file with the same name. If
	 *            set to false, does not overwrite an existing file with the same
	 *            name.
	 * @return A new file, or an overwrite of an existing file if overwrite is true.
	 *         If the file exists and overwrite is false, an IOException is thrown.
	 */
	public FileInfo2 copyTo(String destFileName, boolean overwrite) {
		if (destFileName == null) {
			throw new ArgumentNullException("destFileName");
		}
		if (destFileName.length() == 0) {
			throw new ArgumentException("An empty file name is not valid.", "destFileName");
		} else if (StringHelper.trim(destFileName).length() == 0) {
			throw new ArgumentException("An empty file name is not valid.");
		}

		// Resolved to a full path before the overwrite check and the copy.
		destFileName = FontUtils.getFullPath(destFileName);

		// Overwrite is done by deleting first and then copying without overwrite. If the copy then
		// fails, the old destination is already gone.
		if (overwrite && FileUtil.fileExists(destFileName)) {
			FileUtil.deleteFile(destFileName);
		}

		FileUtil.copyFile(fullPath, destFileName);
		// Returns a wrapper for the copy; this instance still points at the source.
		return new FileInfo2(destFileName);
	}

	@Override
	public String toString() {
		return fileName;
	}

	public FileInfo2 replace(String destinationFileName, String destinationBackupFileName) {
		if (!exists4()) {
			throw new FileNotFoundException();
		}

		if (destinationFileName == null) {
			throw new ArgumentNullException("destinationFileName");
		} else if (destinationFileName.length() == 0) {
			throw new ArgumentException("An empty file name is not valid.", "destinationFileName");
		}

		destinationFileName = FontUtils.getFullPath(destinationFileName);
		if (!FileUtil.fileExists(destinationFileName)) {
			throw new FileNotFoundException();
		}
		// The backup is optional: null skips it, while an empty string throws. An existing backup
		// file is overwritten.
		if (destinationBackupFileName != null) {
			if (destinationBackupFileName.length() == 0) {
				throw new ArgumentException("An empty file name is not valid.", "destinationBackupFileName");
			} else {
				destinationBackupFileName = FontUtils.getFullPath(destinationBackupFileName);
				FileUtil.copyFile(destinationFileName, destinationBackupFileName, true);
			}
		}

		// Order is backup, then overwrite of the destination, then deletion of this file. The
		// returned wrapper names the destination, and this instance still names the deleted
		// source.
		FileUtil.copyFile(fullPath, destinationFileName, true);
		FileUtil.deleteFile(fullPath);

		return new FileInfo2(destinationFileName);
	}

	public FileInfo2 replace(String destinationFileName, String destinationBackupFileName,
			boolean ignoreMetadataErrors) {
		// ignoreMetadataErrors is not used.
		return replace(destinationFileName, destinationBackupFileName);
	}

}
