/*
 * Adds no members to ApplicationException2 and differs only by type.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.ApplicationException2;

public class ProfileFormatException extends ApplicationException2 {

}
