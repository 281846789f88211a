/*
 * Raw ArrayList subclass that adds no members of its own.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ItemList10 extends ArrayList
{
}
