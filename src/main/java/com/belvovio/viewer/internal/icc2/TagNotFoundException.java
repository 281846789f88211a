package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.core.engine.system.exceptions.BaseException;

/**
 * Exception thrown when the tag required by an operation is not present in the profile
 */
public class TagNotFoundException extends BaseException
{

}
