/*
 * A growable list of Subscription items with ArrayList behavior and nothing added.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import java.util.ArrayList;

class ItemList extends ArrayList<Subscription> {
}
