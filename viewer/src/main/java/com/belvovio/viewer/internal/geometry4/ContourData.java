/*
 * Stores a contour as parallel per-vertex arrays sized count, plus three control-point slots per
 * vertex, which ImageSegmenter reads at i*3, i*3+1 and i*3+2.
 */
package com.belvovio.viewer.internal.geometry4;

public class ContourData {
    public int count;
    public int[] indices;
    public Point2D2[] anchors;
    public Point2D2[] controlPoints;
    public double[] distances;
    public double[] angles;
    public double[] scores;
    public int cursor = 0;

    public ContourData(int capacity) {
        this.count = capacity;
        this.indices = new int[this.count];
        this.anchors = new Point2D2[this.count];
        this.distances = new double[this.count];
        this.angles = new double[this.count];
        this.scores = new double[this.count];
        this.controlPoints = new Point2D2[this.count * 3];
    }
}
