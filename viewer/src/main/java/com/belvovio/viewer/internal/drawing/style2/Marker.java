/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.belvovio.viewer.internal.drawing.style2;

public class Marker
{	
}
