/*
 * Holds a cU.b style and a float weight given at construction; the style can be replaced later
 * through its public setter, but the weight can only be set through the private one.
 */
package com.belvovio.viewer.internal.cad.hatch;

public class O {
    private com.belvovio.viewer.internal.c.a.cd.g.cU.b gpz;
    private float b;

    public com.belvovio.viewer.internal.c.a.cd.g.cU.b bQj() {
        return this.gpz;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.g.cU.b value) {
        this.gpz = value;
    }

    public float b() {
        return this.b;
    }

    private void a(float value) {
        this.b = value;
    }

    public O(com.belvovio.viewer.internal.c.a.cd.g.cU.b style, float weight) {
        this.a(style);
        this.a(weight);
    }
}
