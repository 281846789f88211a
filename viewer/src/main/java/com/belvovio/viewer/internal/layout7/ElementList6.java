/*
 * An ArrayList of NamedOffset entries with no members of its own.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class ElementList6 extends ArrayList<NamedOffset> {
}
