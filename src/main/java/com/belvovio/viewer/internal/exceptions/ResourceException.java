/*
 * Member-less SystemException2 subtype; XmlException2 catches it while building located messages.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class ResourceException extends SystemException2
{
}
