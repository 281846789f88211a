package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.ApplicationException2;

/**
 * ICC profile exception.
 */
public class IccException extends ApplicationException2 {
}
