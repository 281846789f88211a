package com.belvovio.viewer.internal.metered.xml;

import java.util.ArrayList;

/**
 * The array list of usage records.
 */
class UsageRecordList extends ArrayList<UsageRecord> {

}
