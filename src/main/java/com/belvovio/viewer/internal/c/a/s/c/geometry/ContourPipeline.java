package com.belvovio.viewer.internal.c.a.s.c.geometry;

final class ContourPipeline {
    /**
     The pipeline of Mesh processing algorithm.
     */
    public static void run(TriangulationMesh mesh) {
        // Cleaning runs first; simplification then works on the same mesh.
        new ContourCleaner(mesh).clean();

        new ContourSimplifier(mesh).simplify();
    }
}
