/*
 * Public subclass of PaintProperties that adds nothing and inherits its seven names.
 */
package com.belvovio.viewer.internal.svg.attributes;

public class PaintPropertiesExtended extends PaintProperties
{ }
