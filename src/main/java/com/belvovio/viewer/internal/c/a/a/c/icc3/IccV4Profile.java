/*
 * Exception type extending ApplicationException2, with no members of its own.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.ApplicationException2;

public class IccV4Profile extends ApplicationException2 {
}
