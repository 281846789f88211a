/*
 * Extends PointText with a Chart; copying copies the base state first, then copies the source's
 * chart into this node's own chart.
 */
package com.belvovio.viewer.internal.shapes;

public class LayerNode extends PointText {

	private Chart chart;

	LayerNode(FlyThroughFill Template, Chart Chart) {
		super(Template, 5, Template);
		this.chart = Chart;
	}

	Chart getTargetInternal() {
		return chart;
	}

	public Chart getTarget() {
		return chart;
	}

	void copyFrom(LayerNode Source, CopyContext Context) throws Exception {
		super.copyFrom(Source, Context);
		chart.copyFrom(Source.chart, Context);
	}
}
