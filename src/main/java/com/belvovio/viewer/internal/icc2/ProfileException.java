/*
 * Exception type adding no members to BaseException.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.core.engine.system.exceptions.BaseException;

public class ProfileException extends BaseException
{

}
