package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public enum FillMode
{
    Solid,
    Wireframe,
    SolidWithEdges;

    /**
     * Returns array of all enum values.
     */
    public static FillMode[] copyValues() {
        // Each call returns a new array, so a caller may change it without affecting other
        // callers.
        return values().clone();
    }

}
