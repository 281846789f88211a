/*
 * Keeps a map and a ForeignData object together, both starting null.
 */
package com.belvovio.viewer.internal.visio;

import java.util.HashMap;

class ForeignDataHolder {
    HashMap map = null;
    ForeignData foreignData = null;
}
