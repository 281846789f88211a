/*
 * Mutable holder whose only field, target, stores one ElementMeta reference.
 */
package com.belvovio.viewer.internal.shapes;

class Holder
{
	ElementMeta target;
}
