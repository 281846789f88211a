/*
 * Binds ItemCollection to ItemList and StyleRecord3 and adds no members.
 */
package com.belvovio.viewer.internal.records2;

public final class ItemList extends ItemCollection<ItemList, StyleRecord3> {

}
