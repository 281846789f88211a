/*
 * Subclasses NameResolver without adding or overriding anything, so it behaves exactly as the base
 * class does.
 */
package com.belvovio.viewer.internal.layout6;

class DefaultNameResolver extends NameResolver
{
}
