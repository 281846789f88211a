/*
 * Plain holder for a name, a value and an untyped item list, with no behavior.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class EntryRecord {
    String name;
    String value;
    ArrayList items;
}
