/*
 * Entries of a Subscription.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import java.util.ArrayList;

class SubscriptionEntryList extends ArrayList<SubscriptionEntry> {
}
