package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.calendars.Culture;

/// <summary>
/// The exception that is thrown when an attempt to access a file that does not exist on disk fails.
/// </summary>
@ArrayMarker
public class MissingFileException extends IoException
{
	/**
	 * Name of the file that was not found. The two- and three-argument constructors set it, and
	 * getMessage and toString use it.
	 */
	private String fileName;

	/// <summary>
	/// Initializes a new instance of the MissingFileException class.
	/// </summary>
    public MissingFileException() {
         super("Unable to find the specified file.");
}

	/// <summary>
	/// Initializes a new instance of the MissingFileException class
	/// with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public MissingFileException(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the MissingFileException class
	/// with a specified error message and file name.
	/// </summary>
	/// <param name="purpose">The message that describes the error.</param>
	/// <param name="fileName">The fully qualified name of the file that was not found.</param>
    public MissingFileException(String purpose, String fileName) {
         // The purpose text becomes the exception message; the file name is kept separately.
         super(purpose);
		this.fileName = fileName;
	}

	/// <summary>
	/// Initializes a new instance of the MissingFileException class
	/// with a specified error message and a reference to the inner
	/// exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	/// <param name="fileName">The fully qualified name of the file that was not found.</param>
	/// <param name="innerException">The exception that is the cause of the current exception, or a 
	///  null reference if no inner exception is specified.</param>
    public MissingFileException(String message, String fileName, Throwable innerException) {
         super(message, innerException);
		this.fileName = fileName;
	}

	/** {@inheritDoc} */
	@Override public String getMessage() {
						// A generated text is used only when no message was given but a file name
						// was. For example, "a.dll" gives "Could not load file or assembly 'a.dll'
						// or one of its dependencies. The system cannot find the file specified."
						if (super.getMessage() == null && fileName != null) {
							return StringUtils.formatWithCulture(Culture.getCultureProvider(),
								StringUtils.concat(new String[]{"Could not load file or assembly '{0}' or one of",
									" its dependencies. The system cannot find the",
									" file specified."}), fileName);
						}
						else {
							return super.getMessage();
						}
		}

	/** {@inheritDoc} */
	@Override public String toString() {
						// Builds the text in this order: fixed type name and message, the file
						// name if it is non-empty, the cause's message, then one line per stack
						// frame.
						TextBuffer sb = new TextBuffer("com.belvovio.viewer.internal.c.a.b.internal.Exceptions.FileNotFoundException");
						sb.appendFormat(": {0}", new Object[]{getMessage()});
						if (fileName != null && fileName.length() > 0) {
							sb.append(EnvironmentInfo.version);
							sb.appendFormat("File name: '{0}'", new Object[]{fileName});
						}

						if (getCause() != null) {
							// Only the cause's message is included, not its type or its stack.
							sb.appendFormat(" ---> {0}", new Object[]{getCause().getMessage()});
						}

			if (getStackTrace() != null) {
							for (StackTraceElement element : getStackTrace())
							{
								sb.append(EnvironmentInfo.version);
								sb.append(element.toString());
							}
						}

		return sb.toString();
		}
}
