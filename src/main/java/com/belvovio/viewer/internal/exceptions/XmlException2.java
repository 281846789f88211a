package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.FormatProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.system.xml.SurrogateChecker;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.TextPosition;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.calendars.Culture;

/// <summary>
/// The exception that is thrown when parsing error occurs during processing of an XML file.
/// </summary>
@ArrayMarker
public class XmlException2 extends SystemException2
{
	private String messageTemplate;
	private String[] messageArguments;
	private int lineNumber;
	private int columnNumber;
	private String source;
	private String fullMessage;

	private static final StringIndex locationKey = 	new StringIndex("sourceUri", "version");

	/// <summary>
	/// Initializes a new instance of the XmlException2 class.
	/// </summary>
	public XmlException2()
	{
		// A null message leads to the generic XML error text.
		this(null);
	}

	/// <summary>
	/// Initializes a new instance of the XmlException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	public XmlException2(String message)
	{
		// Line and position 0 mean no location, so no location suffix is added.
		this(message, (ExceptionBase) null, 0, 0);
	}

	/// <summary>
	/// Initializes a new instance of the XmlException2 class with a specified 
	/// error message and an inner exception.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="inner">The inner exception that is the cause of this exception.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="linePosition">The line position of the XML data file where the error occurred.</param>
	public XmlException2(String message, RuntimeException inner, int lineNumber, int linePosition)
	{
		this(message, inner, lineNumber, linePosition, null);
	}

	/// <summary>
	/// Constructs a new XmlException2 with the specified message and inner exception. 
	/// In addition, the line number and 
	/// position, and the URI of the XML file are specified.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="inner">The inner exception that is the cause of this exception.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="linePosition">The line position of the XML data file where the error occurred.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, RuntimeException inner, int lineNumber, int linePosition, String sourceUri)
	{
		// The message must be built before any fields are set because it goes to the super
		// constructor. A null message becomes the default text, and a non-zero line adds the
		// location suffix.
		super(buildMessage(message, lineNumber, linePosition), inner);
		setErrorCode(-2146232000);
		// Records the raw message as template "{0}" with the message as its argument. When the
		// message is null, the template is the default text and the argument is null.
		this.messageTemplate = message == null ? "An XML error has occurred." : "{0}";
		this.messageArguments = new String[] {message};
		this.source = sourceUri;
		this.lineNumber = lineNumber;
		this.columnNumber = linePosition;
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	public XmlException2(String message, String[] messageArgs)
	{
		this(message, messageArgs, null, 0, 0, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="arg">Message argument.</param>
	public XmlException2(String message, String arg)
	{
		this(message, new String[] {arg}, null, 0, 0, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="arg">Message argument.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, String arg, String sourceUri)
	{
		this(message, new String[] {arg}, null, 0, 0, sourceUri);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="arg">Message argument.</param>
	/// <param name="tp">The line number and line position in the XML data where the error occurred.</param>
	public XmlException2(String message, String arg, TextPosition tp)
	{
		this(message, new String[] {arg}, tp, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	/// <param name="tp">The line number and line position in the XML data where the error occurred.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, String[] messageArgs, TextPosition tp, String sourceUri)
	{
		// A null TextPosition means no location, so line and column are both 0.
		this(message, messageArgs, null, tp == null? 0 : tp.getLine(), tp == null? 0 : tp.getColumn(), sourceUri);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="arg">Message arguments.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	public XmlException2(String message, String arg, int lineNumber, int columnNumber)
	{
		this(message, new String[] {arg}, null, lineNumber, columnNumber, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="arg">Message arguments.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, String arg, int lineNumber, int columnNumber, String sourceUri)
	{
		this(message, new String[] {arg}, null, lineNumber, columnNumber, sourceUri);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	public XmlException2(String message, String[] messageArgs, int lineNumber, int columnNumber)
	{
		this(message, messageArgs, null, lineNumber, columnNumber, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, String[] messageArgs, int lineNumber, int columnNumber, String sourceUri)
	{
		this(message, messageArgs, null, lineNumber, columnNumber, sourceUri);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	/// <param name="innerException">Exception to be inner to this one.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	public XmlException2(String message, String[] messageArgs, RuntimeException innerException, int lineNumber, int columnNumber)
	{
		this(message, messageArgs, innerException, lineNumber, columnNumber, null);
	}

	/// <summary>
	/// Creates and initializes new instance of XmlException2 class with specified parameters.
	/// </summary>
	/// <param name="message">Message template for the exception.</param>
	/// <param name="messageArgs">Message arguments.</param>
	/// <param name="innerException">Exception to be inner to this one.</param>
	/// <param name="lineNumber">The line number of the XML data file where the error occurred.</param>
	/// <param name="columnNumber">The line position of the XML data file where the error occurred.</param>
	/// <param name="sourceUri">The URI of the XML file that caused the exception.</param>
	public XmlException2(String message, String[] messageArgs, RuntimeException innerException, int lineNumber, int columnNumber, String sourceUri)
	{
		// Here the message is a template formatted with messageArgs. For example, "Bad {0}" with
		// "name" at line 3, position 7 gives "Bad name" followed by " Line 3, position 7.".
		super(buildLocatedMessage(message, messageArgs, lineNumber, columnNumber), innerException);
		// Both constructor paths set this same error code.
		setErrorCode(-2146232000);
		this.messageTemplate = message;
		this.messageArguments = messageArgs;
		this.source = sourceUri;
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
	}

	/**
	 * A null message takes the default text. A non-null message with line and column both 0 is
	 * returned without being formatted.
	 */
	private static String buildMessage(String message, int line, int column)
	{
		if (message == null)
		{
			return buildLocatedMessage("An XML error has occurred.", null, line, column);
		}
		else if (line == 0 && column == 0)
		{
			return message;
		}
		else
		{
			return buildLocatedMessage("{0}", new String[] {message},  line, column);
		}
	}

	private static String buildLocatedMessage(String message, String[] messageArgs, int lineNumber, int columnNumber)
	{
		try
		{
			String strMessage;
			// Only the line decides whether a suffix is added; a column given with line 0 is
			// dropped.
			if (lineNumber == 0)
			{
				strMessage = MessageFormatter.format(message, messageArgs);
			}
			else
			{
				String arg0 = Int32Utils.compare(lineNumber, Culture.getFormatProvider());
				String arg1 = Int32Utils.compare(columnNumber, Culture.getFormatProvider());
				String fmt = MessageFormatter.format(message, messageArgs);
				strMessage = MessageFormatter.format("{0} Line {1}, position {2}.", new String[] {fmt, arg0, arg1});
			}
			return strMessage;
		}
		catch (ResourceException ex)
		{
			// If formatting throws ResourceException, the raw template is returned wrapped, e.g.
			// "UNKNOWN(Bad {0})".
			return StringUtils.concat(new String[] {"UNKNOWN(", message, ")"});
		}
	}

	/// <summary>
	/// Describes a character in two forms - by itself and in XML/JSON-compatible hex representation.
	/// </summary>
	/// <param name="s">A string of characters to describe.</param>
	/// <param name="position">A position of character to describe in <paramref name="s"/> string.</param>
	/// <returns>A two-element string array containing:
	/// 0: a description of character - the character itself or another text if character cannot be represented
	/// in text form (e.g. ".");
	/// 1: hexadecimal representation of character (e.g. "0x09").
	/// </returns>
	public static String[] describeStringCharAt(String s, int position)
	{
		// The next char is passed so that a surrogate pair can be described as one code point. 0
		// stands for the end of the string.
		return describeChars(s.charAt(position), position + 1 < s.length() ? s.charAt(position + 1) : 0);
	}

	/// <summary>
	/// Describes a character in two forms - by itself and in XML/JSON-compatible hex representation.
	/// </summary>
	/// <param name="s">A string of characters to describe.</param>
	/// <param name="length">Length of <paramref name="s"/> in chars.</param>
	/// <param name="position">A position of character to describe in <paramref name="s"/> string.</param>
	/// <returns>A two-element string array containing:
	/// 0: a description of character - the character itself or another text if character cannot be represented
	/// in text form (e.g. ".");
	/// 1: hexadecimal representation of character (e.g. "0x09").
	/// </returns>
	public static String[] describeCharAt(char[] s, int length, int position)
	{
		// Only the first length chars count; a char at length or beyond is treated as absent.
		return describeChars(s[position], position + 1 < length ? s[position + 1] : 0);
	}

	public static String[] describeChars(char first, char second)
	{
		String[] arr = new String[2];

		// The two chars are combined whenever the first is a high surrogate and a second char
		// exists.
		if (SurrogateChecker.isHighSurrogate(first) && second != 0)		// High and Low surrogates case.
		{
			int codePoint = SurrogateChecker.combineSurrogates(second, first);
			arr[0] = StringUtils.charsToString(new char[] {first, second});
			// Gives the hex of the whole code point with at least two digits, e.g. the pair for
			// U+1F600 gives 0x1F600.
			arr[1] = StringUtils.formatWithCulture(Culture.getFormatProvider(), "0x{0:X2}", codePoint);
		}
		else														// Single surrogate or regular chars.
		{
			// A NUL char is shown as "." because it has no printable form.
			if (first == 0)
			{
				arr[0] = ".";
			}
			else
			{
				arr[0] = CharHelper.formatChar(first, (FormatProvider) Culture.getFormatProvider());
			}

			// Gives the hex of the single char with at least two digits, e.g. a tab gives 0x09.
			arr[1] = StringUtils.formatWithCulture(Culture.getFormatProvider (), "0x{0:X2}", (int) first);
		}

		return arr;
	}

	/// <summary>
	/// Gets the line number indicating where the error occurred.
	/// </summary>
	public final int getLineNumber()
	{
		// 0 when no location was given.
		return this.lineNumber;
	}

	/// <summary>
	/// Gets the column number indicating where the error occurred.
	/// </summary>
	public final int getColumnNumber()
	{
		// 0 when no location was given, or when the column came with line 0.
		return this.columnNumber;
	}

	/** {@inheritDoc} */
	@Override
	public String getMessage()
	{
		// When fullMessage is null, the message built at construction is returned.
		return this.fullMessage == null ? super.getMessage() : this.fullMessage;
	}

	/// <summary>
	/// Gets a message template for non-localized representation of the exception.
	/// </summary>
	public final String getMessageTemplate()
	{
		// The raw template before arguments and location are applied; it is "{0}" for plain
		// messages.
		return this.messageTemplate;
	}
}
