/*
 * Builds a Region from the combined paths of all descendant nodes, merged into one GraphicsPath.
 * parseStyle walks the children depth-first through collectPaths, applies each node's cached
 * matrices to its path and adds it, then reuses the merged path while dirty is false. The
 * collector reports depth 0 and its own path starts empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg3;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

import java.util.Map;

public class PathCollector extends SvgNode {

	/**
	 * Starts true so the first parseStyle call builds the merged path.
	 */
	private boolean dirty = true;
	
	private GraphicsPath cachedPaths = null;
	
	private int depth = 0;
	
	private GraphicsPath paths = new GraphicsPath();
	
	/**
	 * A node's own path is added before its children's; a node with no style context adds nothing,
	 * but its children are still visited.
	 */
	private void collectPaths(SvgNode node, GraphicsPath path) {
		if (node != null && node.getStyleContext() != null) {
			// top-level nodes get fill rule 1, nested ones 0
			path.setFillRule(node.getDepth() == 0 ? 1 : 0);
			
			GraphicsPath styleContext = node.getStyleContext();
			if(node.cache != null){
				for (Map.Entry item : node.cache.entrySet()) {
					// Each matrix in the node's cache is applied to its path in map iteration
					// order before the path is added.
					styleContext.transform((Matrix2) item.getValue());
				}
			}
			path.addPath(styleContext, false);
		}
		
		for (Object child : node.getChildren()) {
			collectPaths((SvgNode) child, path);
		}
	}
	
	/**
	 * Rebuilds only when there is no cache or dirty is set; otherwise a new Region wraps the same
	 * merged path.
	 */
	public Region parseStyle(SvgNode node) {
		if (cachedPaths == null || dirty) {
			cachedPaths = new GraphicsPath();
			for (Object child : getChildren()) {
				collectPaths((SvgNode) child, cachedPaths);
			}
			dirty = false;
		}
		return new Region(cachedPaths);
	}
	
	@Override
	public int getDepth() {
		return depth;
	}
	
	@Override
	public GraphicsPath getStyleContext() {
		return paths;
	}

}
