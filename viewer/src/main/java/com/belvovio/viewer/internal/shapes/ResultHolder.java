/*
 * Two status flags plus a map and a list, both null until assigned.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;

class ResultHolder {
    boolean ready = false;
    boolean failed = false;
    HashMap map = null;
    ArrayList items = null;
}
