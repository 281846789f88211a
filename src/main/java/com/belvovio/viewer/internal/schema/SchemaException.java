/*
 * Schema error that keeps its format string, arguments, source name, error code, subcode and an
 * optional StripFill alongside the formatted message. Every constructor chains into the
 * seven-argument one, which formats the message once through formatMessage and hands it with any
 * inner exception to SystemException2. Source and codes can be replaced later, either directly
 * with setSourceLocation or copied from a StripFill with updateFromErrorInfo.
 */
package com.belvovio.viewer.internal.schema;

import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.engine.base.core.lib.misc.LongHash;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.base.core.lib.validation2.StripFill;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.ResourceException;
import com.belvovio.viewer.internal.exceptions.SystemException2;

@ArrayMarker()
public class SchemaException extends SystemException2
{
	private String m_msgFmt;
	private String[] m_msgArgs;
	private String m_source;
	private int m_errorCode;
	private int m_subCode;
	@LongHash() private StripFill m_errorInfo;
	private String m_message;

	public SchemaException()
	{
		this((String)null);
	}

	public SchemaException(String message)
	{
		this(message, (ExceptionBase)null, 0, 0);
	}

	public SchemaException(String message, RuntimeException innerException)
	{
		this(message, innerException, 0, 0);
	}

	public SchemaException(String message, RuntimeException innerException, int hr, int code)
	{
		// A null message switches to a fixed default text; otherwise the message is passed as the
		// only argument to the format "{0}". hr and code become the error code and subcode, and
		// source stays null.
		this((message == null ? "A Schema error occurred." : "{0}"), new String[] { message }, innerException, (String)null, hr, code, (StripFill)null);
	}

	public SchemaException(String msgFmt, String[] args)
	{
		this(msgFmt, args, (RuntimeException)null, (String)null, 0, 0, (StripFill)null);
	}

	public SchemaException(String msgFmt, String arg0)
	{
		this(msgFmt, new String[] { arg0 }, (RuntimeException)null, (String)null, 0, 0, (StripFill)null);
	}

	public SchemaException(String msgFmt, String arg0, String source, int errorCode, int subcode)
	{
		this(msgFmt, new String[] { arg0 }, (RuntimeException)null, source, errorCode, subcode, (StripFill)null);
	}

	public SchemaException(String msgFmt, String source, int errorCode, int subcode)
	{
		this(msgFmt, CharFactory.cast((String[])null, String[].class), (RuntimeException)null, source, errorCode, subcode, (StripFill)null);
	}

	public SchemaException(String msgFmt, String[] args, String source, int errorCode, int subcode)
	{
		this(msgFmt, args, (RuntimeException)null, source, errorCode, subcode, (StripFill)null);
	}

	public SchemaException(String msgFmt, StripFill errorInfo)
	{
		this(msgFmt, CharFactory.cast((String[])null, String[].class), errorInfo);
	}

	public SchemaException(String msgFmt, String arg0, StripFill errorInfo)
	{
		this(msgFmt, new String[] { arg0 }, errorInfo);
	}

	/**
	 * Source, error code and subcode are read from errorInfo, so errorInfo must not be null here.
	 */
	public SchemaException(String msgFmt, String[] args, StripFill errorInfo)
	{
		this(msgFmt, args, (RuntimeException)null, errorInfo.getSource(), errorInfo.getErrorCode(), errorInfo.getSubCode(), errorInfo);
	}

	public SchemaException(String msgFmt, String[] args, RuntimeException innerException, String source, int errorCode, int subcode, StripFill errorInfo)
	{
		// formatMessage is static because it has to run inside the super call, before any field of
		// this object is set.
		super(formatMessage(msgFmt, args), innerException);
		// This base-class code is the same for every SchemaException; m_errorCode below holds the
		// caller's own code.
		setErrorCode(-2146232000);
		m_msgFmt = msgFmt;
		m_msgArgs = args;
		m_source = source;
		m_errorCode = errorCode;
		m_subCode = subcode;
		m_errorInfo = errorInfo;
	}

	/**
	 * Only ResourceException is caught: it yields "UNKNOWN(" + msgFmt + ")" so a bad format does
	 * not stop the exception from being built, while any other exception propagates.
	 */
	public static String formatMessage(String msgFmt, String[] args)
	{
		try
		{
			return MessageFormatter.format(msgFmt, args);
		}
		catch (ResourceException ex)
		{
			return StringUtils.concat(new String[] { "UNKNOWN(", msgFmt, ")" });
		}
	}

	public final String getMessageFormat()
	{
		return m_msgFmt;
	}

	public final String[] getArguments()
	{
		return m_msgArgs;
	}

	public final String getSource()
	{
		return m_source;
	}

	public final int getErrorCode()
	{
		return m_errorCode;
	}

	public final int getSubCode()
	{
		return m_subCode;
	}

	public final StripFill getErrorInfo()
	{
		return m_errorInfo;
	}

	public final void setSourceLocation(String source, int errorCode, int subcode)
	{
		m_source = source;
		m_errorCode = errorCode;
		m_subCode = subcode;
	}

	public final void setErrorInfo(StripFill errorInfo)
	{
		m_errorInfo = errorInfo;
	}

	/**
	 * Unlike setErrorInfo, this also overwrites source, error code and subcode with the values
	 * carried by errorInfo.
	 */
	public final void updateFromErrorInfo(StripFill errorInfo)
	{
		m_errorInfo = errorInfo;
		m_source = errorInfo.getSource();
		m_errorCode = errorInfo.getErrorCode();
		m_subCode = errorInfo.getSubCode();
	}

	@Override
	public String getMessage()
	{
		// m_message takes precedence when set; while it is null the text formatted at construction
		// is returned.
		return (m_message == null ? super.getMessage() : m_message);
	}
}
