package com.belvovio.viewer.internal.metered.xml;

import java.util.ArrayList;

/**
 * The array list of usage items.
 */
class UsageItemList extends ArrayList<UsageItem> {

}
