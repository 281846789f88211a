/*
 * ArrayList of ProductItem that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import java.util.ArrayList;

class ProductItemList extends ArrayList<ProductItem> {
}
