/*
 * StateException subtype in the stream exception package whose constructor only forwards its
 * message.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions;

import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.StateException;

public class FileStateException extends StateException
{
	public FileStateException(String message)
	{
		super(message);
	}
}
