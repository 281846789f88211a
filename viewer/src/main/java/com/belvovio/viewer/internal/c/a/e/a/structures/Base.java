/*
 * Empty abstract root type that ObjectValue extends.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class Base {

}
