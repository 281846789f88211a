/*
 * An ArrayList of UsageEnvelope with no added behavior.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.util.ArrayList;

class UsageEnvelopeList extends ArrayList<UsageEnvelope> {

}
