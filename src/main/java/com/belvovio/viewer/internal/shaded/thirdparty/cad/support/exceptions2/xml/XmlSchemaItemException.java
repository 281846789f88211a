/*
 * Schema exception subtype that adds no members; it has only its implicit no-argument constructor.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class XmlSchemaItemException extends XmlSchemaException
{
}
