/*
 * PropertyBase subclass that only inherits the level field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class FillEffect extends PropertyBase {
}
