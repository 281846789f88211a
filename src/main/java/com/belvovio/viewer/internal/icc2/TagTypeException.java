package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.core.engine.system.exceptions.BaseException;

/**
 * Exception thrown when the tag type is unknown or not expected
 */
public class TagTypeException extends BaseException
{

}
