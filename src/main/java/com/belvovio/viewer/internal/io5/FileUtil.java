package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.platform.runtime.system.io.ANSI_ENCODING;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

/**
 * Static file helpers over java.io.File and the stream wrappers. Methods that open a reader or
 * writer themselves dispose it in a finally block. Methods that return a stream or writer leave it
 * open, and the caller must dispose it.
 */
public class FileUtil {
	

	/**
	 * Writes the content to the file.
	 * 
	 * @param value
	 *            The content to write to the file.
	 */
	public static void writeAllText(String path, String value) {
		// Passes true to StreamWriter2, while writeAllText2 passes false, so the two families of
		// overloads are not interchangeable.
		TextWriter streamWriter = new StreamWriter2(path, true);
		try {
			streamWriter.write(value);
		} finally {
			// Disposed in finally so the file handle is released even when write throws.
			streamWriter.dispose();
		}
	}
	

	/**
	 * Writes the content to the file.
	 * 
	 * @param value
	 *            The content to write to the file.
	 * @param encoding
	 *            The encoding.
	 */
	public static void writeAllText(String path, String value, Encoding2 encoding) {
		// Same flag as the two-argument overload, plus the given encoding.
		TextWriter streamWriter = new StreamWriter2(path, true, encoding);
		try {
			streamWriter.write(value);
		} finally {
			streamWriter.dispose();
		}
	}
	
	/**
	 * Creates or opens the specified text file.
	 * 
	 * @param path
	 *            The file to be opened.
	 */
	public static StreamWriter2 createText(String path) {
		// Only null is rejected here. Empty or blank paths go straight to StreamWriter2. The
		// returned writer belongs to the caller.
		if (path == null)
			throw new ArgumentNullException("path");
		return new StreamWriter2(path, true);
	}
	
	/**
	 * Copies an existing file to a new file. Overwriting a file of the same name
	 * is not allowed.
	 * 
	 * @param sourceFileName
	 *            The file to copy.
	 * @param destFileName
	 *            The name of the destination file.
	 */
	public static void copyFile(String sourceFileName, String destFileName) {
		// Never overwrites: an existing destination file makes this throw IOException.
		copyFile(sourceFileName, destFileName, false);
	}
	

	/**
	 * Copies an existing file to a new file. If the destination is a directory,
	 * the file is copied into it under its own name.
	 * 
	 * @param sourceFileName
	 *            The file to copy.
	 * @param destFileName
	 *            The name of the destination file or directory.
	 * @param overwrite
	 *            If true, the destination file can be overwritten; otherwise, it
	 *            cannot be overwritten.
	 */
	public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
		// All argument checks run before the disk is touched. For each name the order is null,
		// then empty, then whitespace-only.
		if (sourceFileName == null)
			throw new ArgumentNullException("sourceFileName");
		if (destFileName == null)
			throw new ArgumentNullException("destFileName");
		if (sourceFileName.length() == 0)
			throw new ArgumentException("An empty file name is not valid.", "sourceFileName");
		// trim catches names made only of whitespace, such as "   ", which pass the length check
		// above.
		if (StringHelper.trim(sourceFileName).length() == 0)
			throw new ArgumentException("The file name is not valid.");
		if (destFileName.length() == 0)
			throw new ArgumentException("An empty file name is not valid.", "destFileName");
		if (StringHelper.trim(destFileName).length() == 0)
			throw new ArgumentException("The file name is not valid.");

		File sourceFile = new File(sourceFileName);
		File destinationFile = new File(destFileName);

		// Existence is checked before isFile, so a missing source is reported as
		// FileNotFoundException rather than as a directory error.
		if (!sourceFile.exists()) {
			throw new FileNotFoundException("FileCopy: no such source file: " + sourceFileName, sourceFileName);
		}
		if (!sourceFile.isFile()) {
			throw new IOException("FileCopy: can't copy directory: " + sourceFileName);
		}
		if (!sourceFile.canRead()) {
			throw new IOException("FileCopy: source file is unreadable: " + sourceFileName);
		}
		// The raw strings are compared with no path normalisation.
		if (sourceFileName.equals(destFileName)) {
			throw new IOException("Can't copy file to itsalf : " + sourceFileName);
		}
		// A directory destination receives the file under the source's own name; copying
		// "in/a.txt" to "out" writes "out/a.txt". Every check below applies to this adjusted path.
		if (destinationFile.isDirectory()) {
			destinationFile = new File(destinationFile, sourceFile.getName());
			if (StringHelper.pathEquals(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath())) {
				throw new IOException("Can't copy file to itsalf : " + sourceFileName);
			}
		}
		
		
		// An existing destination skips the parent-directory checks, since its parent must already
		// exist.
		if (destinationFile.exists()) {
			if (!overwrite) {
				throw new IOException("Destination file alresdy exist :" + destinationFile.getAbsolutePath());
			}
		} else {
			String parent = destinationFile.getParent();
			// A bare name such as "a.txt" has no parent, so the working directory is checked
			// instead, which is where java.io.File resolves relative names.
			if (parent == null) {
				parent = System.getProperty("user.dir");
			}
			File dir = new File(parent);
			if (!dir.exists()) {
				throw new IOException("FileCopy: destination directory doesn't exist: "
						+ parent);

			}
			if (dir.isFile()) {
				throw new IOException("FileCopy: destination is not a directory: " + parent);
			}
			if (!dir.canWrite()) {
				throw new IOException("FileCopy: destination directory is unwriteable: " + parent);
			}
		}

		FileInputStream source = null;
        FileOutputStream destination = null;

        try {
            source = new FileInputStream(sourceFile);
            // FileOutputStream truncates an existing destination, so with overwrite the old
            // content is replaced, not merged.
            destination = new FileOutputStream(destinationFile);

            // Copies in 4096-byte chunks and writes only the count actually read, so the last
            // partial chunk adds no stale bytes. A 10000-byte file is written as 4096, 4096 and
            // 1808.
            byte[] buffer = new byte[4096];
            int read;

            while ((read = source.read(buffer)) != -1) {
                destination.write(buffer, 0, read);
            }
        } catch (java.io.FileNotFoundException e) {
			// java.io.FileNotFoundException must be caught before java.io.IOException because it
			// is a subclass. Only the message is kept when mapping to the runtime's own exception
			// types.
			throw new com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.FileNotFoundException(e.getMessage());
		} catch (java.io.IOException e) {
			throw new com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.IO.IOException(e.getMessage());
		} finally {
            // Close errors are swallowed, so a failed close of the source still lets the
            // destination be closed and does not replace an exception from the copy loop.
            if (source != null) {
            	try {
            		source.close();
            	} catch (java.io.IOException e) {
            		
            	}
            }
            if (destination != null) {
        		try {
        			destination.close();
        		} catch (java.io.IOException e) {
        			
        		}
            }
        }
		

	}
	

	/**
	 * Creates a file in the specified path.
	 * 
	 * @param path
	 *            The path and name of the file to create.
	 * @return A FileStream2 for the file specified in path.
	 */
	public static FileStream2 create(String path) {
		// The returned stream belongs to the caller.
		return new FileStream2(path, 2, 3);
	}
	

	/**
	 * Opens a text file for writing.
	 * 
	 * @param path
	 *            The file to be opened for writing.
	 * @return A StreamWriter2 that provides access to write back to the file
	 *         specified in path.
	 */
	public static StreamWriter2 openWrite(String path) {
		// Passes false to StreamWriter2, the same flag writeAllText2 and writeAllLines use.
		return new StreamWriter2(path, false);
	}
	

	/**
	 * Deletes the specified file.
	 * 
	 * @param path
	 *            The name of the file to be deleted.
	 */
	public static void deleteFile(String path) {
		if (path == null)
			throw new ArgumentNullException("path");
		if (StringHelper.trim(path).length() == 0)
			throw new ArgumentException("path");
		// If the directory part of the path is missing, this throws DirectoryNotFoundException. A
		// root directory skips that existence check.
		String fullPath = FontUtils.getDirectoryName(path);
		if (!StringHelper.isRoot(fullPath) && !Directories.exists(fullPath))
			throw new DirectoryNotFoundException(
					StringHelper.format("Could not find a part of the path \"{0}\".", new Object[] { path }));
		File file = new File(path);
		// A missing file or a directory is a silent no-op. Only a failed delete of an existing
		// regular file throws.
		if (file.isFile() && file.exists() && !file.delete()) {
			throw new IOException("File was not deleted: " + path);
		}
	}
	

	/**
	 * Determines whether the specified file exists.
	 * 
	 * @param path
	 *            The file to check.
	 * @return True if path contains the name of an existing file; otherwise,
	 *         false. This method also returns false if path is null or a
	 *         zero-length string, or if checking the file raises a
	 *         SecurityException.
	 */
	public static boolean fileExists(String path) {
		// Never throws. Null, empty, a directory and a SecurityException all give false.
		if (path == null || path.isEmpty())
		        return false;

	    File f = new File(path);
	    try {
	        return f.isFile() && f.exists();
	    }
	    catch (SecurityException e) {
	        return false;
	    }
	}
	

	/**
	 * Moves a specified file to a new location, providing the option to specify a
	 * new file name.
	 * 
	 * @param sourceFileName
	 *            The name of the file to move. Can include a relative or absolute
	 *            path.
	 * @param destFileName
	 *            The new path and name for the file.
	 */
	public static void moveFile(String sourceFileName, String destFileName) {
		if (sourceFileName == null)
			throw new ArgumentNullException("sourceFileName");
		if (destFileName == null)
			throw new ArgumentNullException("destFileName");
		if (sourceFileName.length() == 0)
			throw new ArgumentException("An empty file name is not valid.", "sourceFileName");
		if (StringHelper.trim(sourceFileName).length() == 0)
			throw new ArgumentException("The file name is not valid.");
		if (destFileName.length() == 0)
			throw new ArgumentException("An empty file name is not valid.", "destFileName");
		if (StringHelper.trim(destFileName).length() == 0)
			throw new ArgumentException("The file name is not valid.");
		File sourceFile = new File(sourceFileName);
		File destinationFile = new File(destFileName);

		// Validation order matches copyFile: null, empty and blank names first, then source
		// existence before the directory check.
		if (!sourceFile.exists())
		{
			throw new FileNotFoundException("No such source file: " + sourceFileName, sourceFileName);
		}
		if (!sourceFile.isFile())
		{
			throw new IOException("Can't move directory: " + sourceFileName);
		}

		// Any existing destination, file or directory, is refused. Unlike copyFile, a directory
		// destination is not expanded to directory/name.
		if (destinationFile.exists())
			throw new IOException("Such directory already exist: "+destinationFile.getAbsolutePath());
	
		// File.renameTo is platform-dependent and can fail, for example across file systems.
		// Failure shows up only as this generic IOException.
		if (!sourceFile.renameTo(destinationFile))
			throw new IOException("File was not moved");
	}

	/**
	 * Opens a FileStream2 on the specified path, having the specified mode.
	 * Mode 6 is opened with access 2, every other mode with access 3.
	 * 
	 * @param path
	 *            The file to open.
	 * @param mode
	 *            A FileMode value that specifies whether a file is created if
	 *            one does not exist, and determines whether the contents of
	 *            existing files are retained or overwritten.
	 * @return A FileStream2 on the specified path.
	 */

	public static FileStream2 openStream(String path, int mode) {
		return new FileStream2(path, mode, mode == 6 ? 2 : 3, 0);
	}

	/**
	 * Opens a FileStream2 on the specified path, having the specified mode and
	 * access.
	 * 
	 * @param path
	 *            The file to open.
	 * @param mode
	 *            A FileMode value that specifies whether a file is created if
	 *            one does not exist, and determines whether the contents of
	 *            existing files are retained or overwritten.
	 * @param access
	 *            A FileAccess value that specifies the operations that can be
	 *            performed on the file.
	 * @return A FileStream2 on the specified path.
	 */

	public static FileStream2 openStream(String path, int mode, int access) {
		return new FileStream2(path, mode, access, 0);
	}

	/**
	 * Opens a FileStream2 on the specified path, having the specified mode with
	 * read, write, or read/write access and the specified sharing option.
	 * 
	 * @param path
	 *            The file to open.
	 * @param mode
	 *            A FileMode value that specifies whether a file is created if
	 *            one does not exist, and determines whether the contents of
	 *            existing files are retained or overwritten.
	 * @param access
	 *            A FileAccess value that specifies the operations that can be
	 *            performed on the file.
	 * @param share
	 *            The type of access permitted to the file.
	 * @return A FileStream2 on the specified path, having the specified mode with
	 *         read, write, or read/write access and the specified sharing option.
	 */

	public static FileStream2 openStream(String path, int mode, int access, int share) {
		return new FileStream2(path, mode, access, share);
	}

	/**
	 * Opens a file for reading.
	 * 
	 * @param path
	 *            The file to be opened for reading.
	 * @return A FileStream2 on the specified path.
	 */

	public static FileStream2 openRead(String path) {
		// The caller must dispose the returned stream.
		return new FileStream2(path, 3, 1, 1);
	}

	/**
	 * Opens a text file for reading.
	 * 
	 * @param path
	 *            The file to be opened for reading.
	 * @return A reader that provides read access to the file specified in
	 *         path.
	 */

	public static ANSI_ENCODING openTextReader(String path) {
		return new ANSI_ENCODING(path);
	}

	/**
	 * Opens a file if it already exists; otherwise, creates a new file.
	 * 
	 * @param path
	 *            The name of the file to be opened or created.
	 * @return A FileStream2 for the opened/created file.
	 */

	public static FileStream2 openOrCreate(String path) {
		return new FileStream2(path, 4, 2, 0);

	}

	/**
	 * Opens a binary file, reads the contents of the file into a byte array,
	 * and then closes the file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @return A byte array containing the contents of the file.
	 */
	public static byte[] readAllBytes(String path) {
		FileStream2 fileStream = openRead(path);
		try {
			long fileLength = fileStream.getLength();
			// Java arrays are int-indexed, so a file longer than Integer.MAX_VALUE bytes is
			// refused before anything is allocated.
			if (fileLength > Integer.MAX_VALUE)
				throw new IOException("Reading more than 2GB with this call is not supported");

			int position = 0;
			byte[] buffer = new byte[(int) fileLength];
			int num = (int) fileLength;
			// read may return fewer bytes than requested, so the loop runs until num reaches zero;
			// position + num always equals fileLength. A 10-byte file can arrive as 6 and then 4.
			// An empty file skips the loop and returns an empty array.
			while (num > 0) {
				int count = fileStream.read(buffer, position, num);
				// Without this check, a zero-byte read before fileLength bytes arrive would repeat
				// forever.
				if (count == 0)
					throw new IOException("Unexpected end of stream");
				position += count;
				num -= count;
			}
			return buffer;
		} finally {
			fileStream.dispose();
		}
	}

	/**
	 * Opens a file, reads all lines of the file, and then closes the file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @return A string array containing all lines of the file.
	 */

	public static String[] readAllLines(String path) {
		// readLinesFrom does not dispose the reader, so it is disposed here.
		ANSI_ENCODING stringReader = openTextReader(path);
		try {
			return readLinesFrom(stringReader);
		} finally {
			stringReader.dispose();
		}
	}

	/**
	 * Opens a file, reads all lines of the file with the specified encoding, and
	 * then closes the file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @param encoding
	 *            The encoding applied to the contents of the file.
	 * @return A string array containing all lines of the file.
	 */

	public static String[] readAllLines(String path, Encoding2 encoding) {
		// Goes through LineIterable, so this overload reads with the given encoding, unlike the
		// one-argument form.
		ObjectList<String> arr = new ObjectList<String>(readLines(path, encoding));
		return arr.toArray(new String[0]);
	}

	/**
	 * Helper function that should be used within try finally to read lines from
	 * reader.
	 *
	 * @param reader
	 *            input reader.
	 * @return String array with read lines.
	 */
	static String[] readLinesFrom(ANSI_ENCODING reader) {

		// Reads until getEndOfStream. An empty file gives an empty array. The reader is left open
		// for the caller to dispose.
		ObjectList<String> lines = new ObjectList<String>();
		while (!reader.getEndOfStream()) {
			lines.addItem(reader.readLine());
		}

		return lines.toArray(new String[0]);
	}

	/**
	 * Opens a text file, reads all lines of the file, and then closes the file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @return A string containing all lines of the file.
	 */

	public static String readAllText(String path) {
		ANSI_ENCODING reader = new ANSI_ENCODING(path);
		try {
			return reader.readToEnd();
		} finally {
			reader.dispose();
		}
	}

	/**
	 * Opens a file, reads all the text in the file with the specified encoding,
	 * and then closes the file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @param encoding
	 *            The encoding applied to the contents of the file.
	 * @return A string containing all lines of the file.
	 */

	public static String readAllText(String path, Encoding2 encoding) {
		ANSI_ENCODING reader = new ANSI_ENCODING(path, encoding);
		try {
			return reader.readToEnd();
		} finally {
			reader.dispose();
		}
	}

	/**
	 * Iterates through the lines of a text file.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @return A BufferIterable over the lines of the file.
	 */

	public static BufferIterable<String> readLines(String path) {
		// Reads use the default read encoding; the write helpers use getDefaultWriteEncoding.
		return readLines(path, Encoding2.getDefaultReadEncoding());
	}

	/**
	 * Iterates through the lines of a text file that has a specified encoding.
	 * 
	 * @param path
	 *            The file to open for reading.
	 * @param encoding
	 *            The encoding that is applied to the contents of the file.
	 * @return A BufferIterable over the lines of the file.
	 */

	public static BufferIterable<String> readLines(String path, Encoding2 encoding) {

		// Lazy: no file is opened until iterator() is called, and each call opens its own reader.
		return new LineIterable(path, encoding);
	}

	/**
	 * Replaces the contents of a specified file with the contents of another
	 * file, deleting the original file, and creating a backup of the replaced
	 * file.
	 * 
	 * @param sourceFileName
	 *            The name of a file that replaces the file specified by the
	 *            destinationFileName parameter.
	 * @param destinationFileName
	 *            The name of the file being replaced.
	 * @param backupFileName
	 *            The name of the file with which to create a backup of
	 *            destinationFileName.
	 */

	public static void replace(String sourceFileName, String destinationFileName, String backupFileName) {
		replace(sourceFileName, destinationFileName, backupFileName, false);
	}

	/**
	 * Replaces the contents of a specified file with the contents of another
	 * file, deleting the original file, and creating a backup of the replaced
	 * file.
	 * 
	 * @param sourceFileName
	 *            The name of a file that replaces the file specified by the
	 *            destinationFileName parameter.
	 * @param destinationFileName
	 *            The name of the file being replaced.
	 * @param backupFileName
	 *            The name of the file with which to create a backup of
	 *            destinationFileName.
	 * @param ignoreMetadataErrors
	 *            Not used.
	 */

	public static void replace(String sourceFileName, String destinationFileName, String backupFileName,
			boolean ignoreMetadataErrors) {

		/*
		 * ReplaceFile desired behaviour:
		 * 
		 * - Throws an IOException if sourceFileName, destinationFileName or
		 * backupFileName is a directory. - Throws a FileNotFoundException if
		 * sourceFileName or destinationFileName doesn't exist. - Throws an
		 * IOException if sourceFileName and destinationFileName are the same
		 * file.
		 */
		if (sourceFileName == null)
			throw new ArgumentNullException("sourceFileName");
		if (destinationFileName == null)
			throw new ArgumentNullException("destinationFileName");
		if (StringHelper.trim(sourceFileName).length() == 0)
			throw new ArgumentException("sourceFileName");
		if (StringHelper.trim(destinationFileName).length() == 0)
			throw new ArgumentException("destinationFileName");

		File sourceFile = new File(sourceFileName);
		File destinationFile = new File(destinationFileName);
		File backupFile = new File(backupFileName);

		if (sourceFile.isDirectory()) {
			throw new IOException(StringHelper.format("{0} is a directory", new Object[] { sourceFileName }));
		}
		if (destinationFile.isDirectory()) {
			throw new IOException(StringHelper.format("{0} is a directory", new Object[] { destinationFileName }));
		}
		if (backupFile.isDirectory()) {
			throw new IOException(StringHelper.format("{0} is a directory", new Object[] { backupFileName }));
		}
		if (!sourceFile.exists()) {
			throw new FileNotFoundException(StringHelper.format("{0} does not exist", new Object[] { sourceFileName }), sourceFileName);
		}
		if (!destinationFile.exists()) {
			throw new FileNotFoundException(StringHelper.format("{0} does not exist", new Object[] { destinationFileName }),
					destinationFileName);
		}
		// Absolute paths are compared, so a relative and an absolute name for the same location
		// are both caught.
		if (StringHelper.pathEquals(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath())) {
			throw new IOException(StringHelper.format("Source and destination arguments are the same file.", new Object[0]));
		}
		// The backup is made first, without overwrite, so an existing backup file makes the call
		// throw before the destination or the source is changed. The source is deleted last.
		copyFile(destinationFileName, backupFileName);
		copyFile(sourceFileName, destinationFileName, true);
		deleteFile(sourceFileName);
	}

	/**
	 * Creates a new file, writes the specified byte array to the file, and then
	 * closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param bytes
	 *            The bytes to write to the file.
	 */

	public static void writeAllBytes(String path, byte[] bytes) {
		Stream2 stream = create(path);
		try {
			// bytes must not be null. The file has already been created when bytes.length is read.
			stream.write(bytes, 0, bytes.length);
		} finally {
			stream.dispose();
		}
	}

	/**
	 * Creates a new file, writes the specified string array to the file, and
	 * then closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The string array to write to the file.
	 */

	public static void writeAllLines(String path, String[] contents) {
		writeAllLines(path, contents, Encoding2.getDefaultWriteEncoding());
	}

	/**
	 * Creates a new file, writes the specified string array to a file using the
	 * specified encoding, and then closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The string array to write to the file.
	 * @param encoding
	 *            An Encoding2 value that represents the character encoding to
	 *            apply to the string array.
	 */

	public static void writeAllLines(String path, String[] contents, Encoding2 encoding) {

		StreamWriter2 streamWriter = new StreamWriter2(path, false, encoding);
		try {
			for (String string : contents) {
				// Every element, including the last, is written with writeLine, so each one is
				// followed by a line terminator. An empty array writes no lines.
				streamWriter.writeLine(string);
			}
		} finally {
			streamWriter.dispose();
		}
	}

	/**
	 * Creates a new file, writes the specified lines to the file, and then
	 * closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The lines to write to the file.
	 */

	public static void writeAllLines(String path, BufferIterable<String> contents) {
		writeAllLines(path, contents, Encoding2.getDefaultWriteEncoding());
	}

	/**
	 * Creates a new file, writes the specified lines to a file using the
	 * specified encoding, and then closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The lines to write to the file.
	 * @param encoding
	 *            An Encoding2 value that represents the character encoding to
	 *            apply to the lines.
	 */

	public static void writeAllLines(String path, BufferIterable<String> contents, Encoding2 encoding) {

		StreamWriter2 streamWriter = new StreamWriter2(path, false, encoding);
		try {
			Iterator<String> iterator = contents.iterator();
			while (iterator.hasNext()) {
				streamWriter.writeLine(iterator.next());
			}
		} finally {
			streamWriter.dispose();
		}
	}

	/**
	 * Creates a new file, writes the specified string to the file, and then
	 * closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The string to write to the file.
	 */
	public static void writeAllText2(String path, String contents) {
		// Uses the default write encoding with the false flag, unlike writeAllText, which passes
		// true.
		writeAllText2(path, contents, Encoding2.getDefaultWriteEncoding());
	}

	/**
	 * Creates a new file, writes the specified string to the file using the
	 * specified encoding, and then closes the file.
	 * 
	 * @param path
	 *            The file to write to.
	 * @param contents
	 *            The string to write to the file.
	 * @param encoding
	 *            The encoding to apply to the string.
	 */

	public static void writeAllText2(String path, String contents, Encoding2 encoding) {

		StreamWriter2 streamWriter = new StreamWriter2(path, false, encoding);
		try {
			streamWriter.write(contents);
		} finally {
			streamWriter.dispose();
		}
	}

}
