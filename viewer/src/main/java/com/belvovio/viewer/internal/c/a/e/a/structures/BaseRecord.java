/*
 * Adds no members to Record; ExtendedStyle and StyleBlock extend it.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class BaseRecord extends Record {
}
