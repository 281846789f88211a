/*
 * Plain holder pairing a LayerEntry, a LayerFormat and a RelLineTo reference, without behaviour.
 */
package com.belvovio.viewer.internal.shapes;

class LayerRefs {
    LayerEntry first;
    LayerFormat second;
    RelLineTo third;
}
