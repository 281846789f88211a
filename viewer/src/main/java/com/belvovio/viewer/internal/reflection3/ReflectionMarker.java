/*
 * Empty public class; it declares no fields, methods or constructors.
 */
package com.belvovio.viewer.internal.reflection3;

public class ReflectionMarker
{
}
