/*
 * ArrayList of UsageEnvelope values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import java.util.ArrayList;

class UsageEnvelopeList extends ArrayList<UsageEnvelope> {
}
