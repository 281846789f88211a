package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.ApplicationException2;

/**
 * Additional data required for transform is missing
 */
public class MissingDataException extends ApplicationException2 {
}
