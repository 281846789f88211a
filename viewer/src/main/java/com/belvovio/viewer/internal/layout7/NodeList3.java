/*
 * Holds DocumentHolder entries as an ArrayList under its own type, adding no members.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class NodeList3 extends ArrayList<DocumentHolder> {
}
