/*
 * Exception type in this package that derives from ApplicationException2 and adds no members.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class IccStreamBase extends ApplicationException2 {
}
