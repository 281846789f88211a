/*
 * ContainerBase subclass adding no members, so all behaviour is inherited.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PlaceholderRecord extends ContainerBase
{
}
