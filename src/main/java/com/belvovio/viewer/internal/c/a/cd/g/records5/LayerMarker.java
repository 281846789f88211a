/*
 * Adds nothing to DataHolder; only its runtime type sets it apart.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class LayerMarker extends DataHolder {
}
