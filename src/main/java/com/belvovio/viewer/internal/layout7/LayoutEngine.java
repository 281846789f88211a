/*
 * Lays out a page's paragraphs into one DrawingShape group. build pushes that group as a column on
 * the TableContext and then runs three phases that share the childResults cache and the four
 * running extents. layoutChildren creates and closes the render targets and spreads the largest
 * extents to all of them. placeGroup adds a decoration over the group bounds. layoutAll renders
 * the paragraphs and emits the non-empty columns. Finally the group is translated to the bounds
 * origin and the column is popped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.engine.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;

import java.util.HashMap;
import java.util.Map;

final class LayoutEngine {
	
	private PageContent model;
	private ChartContext context;
	private TableContext output;
	private BoundsRect bounds;
	private BoundsRect initialBounds;
	private float maxLeft;
	private float maxRight;
	private float maxTop;
	private float maxBottom;
	
	/**
	 * Caches one target per keyOf value. Every node without decorations maps to key 0, so all such
	 * nodes share the first target created for that key.
	 */
	private HashMap<Long, RenderTarget> childResults;
	
	LayoutEngine(ChartContext context, TableContext columns, BoundsRect bounds)
	{
		childResults = new HashMap<Long, RenderTarget>();
		
		this.context = context;
		model = context.getPageContent();
		initialBounds = bounds;
		// bounds is derived from the given rectangle and the columns, while initialBounds keeps
		// the rectangle as given for ConnectorRouter.
		this.bounds = LayoutUtils.computeBounds(bounds, model.getColumns(), columns);
		output = columns;
	}
	final DrawingShape build() throws Exception
	{
		DrawingShape result = new DrawingShape();
		output.addColumn(result);
		layoutChildren();
		placeGroup();
		layoutAll();
		Matrix3 drawingGroupTransform = new Matrix3();
		result.setTransform(drawingGroupTransform);
		result.getTransform().translate(bounds.getX(), bounds.getY(), 0);
		output.popColumn();
		return result;
	}
	private void placeGroup() throws Exception {		      
	    StyledTextRenderer textStyle = chooseStyle();
	    BoundsRect groupBounds = createBounds();
	    DecorationRenderer decor =  DecorationRenderer.create(groupBounds);
	    LayoutUtils.renderCell(decor, model.getAnnotations(), null, textStyle, 1);
	    output.currentColumns().add(decor);
	}
	private StyledTextRenderer chooseStyle() {
		// Styles are chosen in this priority: a page whose only paragraph is a script node, then a
		// context with font metrics, then the cursor's default style.
		if (model.getParagraphs().size() == 1 && model.getFirstParagraph().isScriptNode()) {
			return output.getCursor().singleParagraphStyle();
	    } 
		if (context.getFontMetrics() != null) {
	        return output.getCursor().chartStyle();
	    }
	    return output.getCursor().defaultStyle();
	}
	private void layoutChildren() throws Exception {
		ConnectorRouter connectorRouter = new ConnectorRouter(initialBounds, output);
		connectorRouter.layoutConnectors(); 
		layoutFloating();
		
		for (MathNode2 child : model.getVisibleParagraphs()) {
			accumulateExtent(getOrCreateChild(child));
		}
		applyExtents();
	}
	private void applyExtents() throws Exception {
	    // Every cached target receives the same four maxima, whichever target produced them.
	    for (Map.Entry<Long, RenderTarget> entry : childResults.entrySet()) {
	        entry.getValue().setBounds(maxLeft, maxRight, maxTop, maxBottom);
	    }
	}
	private void accumulateExtent(RenderTarget target) {
	    // The fields start at 0, so negative values never lower them. Each field takes the running
	    // maximum of a different target value; for example, offsetX values of 5 and then 12 leave
	    // maxLeft at 12.
	    maxLeft = Math.max(maxLeft, target.getOffsetX());
	    maxRight = Math.max(maxRight, target.getOffsetY());
	    maxTop = Math.max(maxTop, target.getWidth());
	    maxBottom = Math.max(maxBottom, target.getHeight());
	}
	private void layoutFloating() throws Exception {
	    if (!model.isSingleColumn()) {
	        return;
	    }
	
	    for (MathNode2 node : model.getParagraphs())
	    {	
	        // Group nodes with more than one row are skipped, and so are script, fraction, radical
	        // and operator nodes.
	        if (!node.isGroupNode() || node.getRows().count() <= 1) {
	            if (!isPlainNode(node)) {
	                continue;
	            }
	
	            CartesianPlane target = new CartesianPlane(context, node, output, bounds, model.isSingleColumn());
	            target.close();
	
	            BoundsRect labelArea = target.calculateLabelArea();
	            // A non-empty label area replaces bounds for every later target and discards all
	            // targets cached so far.
	            if (!labelArea.isEmpty()) {
	                childResults.clear();
	                bounds = labelArea;
	                continue;
	            }
	
	            // A group node with one row ends the pass without caching its target, so later
	            // paragraphs are left to getOrCreateChild.
	            if (node.isGroupNode() && node.getRows().count() == 1) {
	                break;
	            }
	
	            childResults.put(keyOf(node), target);
	        }
	    }
	}
	private RenderTarget getOrCreateChild(MathNode2 node) throws Exception {
	    long key = keyOf(node);
	    RenderTarget target = ArchiveUtil.get(childResults, key);
	    if (target != null) {
	        return target;
	    }
	
	    // The checks run in this order, so a node that matches several kinds gets the first
	    // matching type. A fraction node is cast to ChannelPair.
	    if (node.isScriptNode()) {
	        target = new ScriptPlane(context, output, bounds, model.isSingleColumn());
	    } else if (node.isFractionNode()) {
	        target = new PolarPlane((ChannelPair) node, output, bounds, model.isSingleColumn());
	    } else if (node.isRadicalNode() || node.isOperatorNode()) {
	        target = new VerticalLabelLayout(context, node, output, bounds, model.isSingleColumn());
	    } else if (node.isGroupNode()) {
	        target = new PerspectiveView(context, node, output, bounds, model.isSingleColumn());
	    } else {
	        target = new CartesianPlane(context, node, output, bounds, model.isSingleColumn());
	    }
	
	    target.close();
	    childResults.put(key, target);
	    return target;
	}
	// combines the indexes of both channels into one map key
	private static long keyOf(MathNode2 node) {
	    // A node that reports decorations must be a ChannelPair, or the cast throws. Shifting
	    // before adding keeps the two indexes apart: first 2 and second 5 give 8589934597. Both
	    // indexes at 0 give 0, the same key as an undecorated node.
	    if (!node.hasDecorations()) {
	        return 0L;
	    }
	
	    ChannelPair pair = (ChannelPair) node;
	
	    int first = pair.getFirst().getIndex();
	    int second = pair.getSecond().getIndex();
	    return ((long)first << 32) + second;
	}
	private void layoutAll() throws Exception {
        // All paragraphs are rendered, not only the visible ones, but only when at least one is
        // visible. emitPages runs either way.
        if (model.getVisibleParagraphs().size() > 0) {
        	for (MathNode2 node : model.getParagraphs()) {
                layoutChild(node);
            }
        }

        emitPages();
    }
    private void emitPages() {
    	DrawingShape columns = new DrawingShape();
    	
        output.addColumn(columns);
        // Null or empty column groups are skipped. A group at one of the needsBackground indexes
        // also gets a path built from the output flags, but only when those flags are set.
        for (int i = 0; i < output.getColumns().length; i++) {
            DrawingShape group = output.getColumns()[i];
            if (group == null || group.getCount() <= 0) {
                continue;
            }

            if (needsBackground(i) && !output.getFlags().isEmpty()) {
                group.addPath(PathFactory.create(output.getFlags()));
            }

            output.currentColumns().add(group);
        }
        output.popColumn();
    }
    private void layoutChild(MathNode2 node) throws Exception {
        RenderTarget target = getOrCreateChild(node);
        target.endGroup();
        target.flushGroup();
        // The first target rendered while the flags are empty supplies them from its path state,
        // and later targets leave them unchanged.
        if (output.getFlags().isEmpty()) {
            output.setFlagsIfEmpty(target.getPathState());
        }

        if (!node.isEmptyNode()) {
            node.renderInto(target, output);
            node.finishRender();
        }

        target.beginGroup();
    }
    private static boolean needsBackground(int i) {
          switch(i) {
              case 1:             
              case 2:
              case 4: 
              case 5:           
              case 6:
              case 7: 
              case 8: 
              case 14:
              case 17:
              case 18:
              case 19:
              case 24:
                  return true;
              default:
        		  return false;      
          }
     }
    private BoundsRect createBounds() {
    	// With font metrics, the group covers the whole bounds from origin zero. Otherwise it is
    	// inset by maxLeft and maxTop and shrunk by both extents on each axis. For example, a 100
    	// by 50 bounds with maxLeft 10, maxRight 5, maxTop 4 and maxBottom 6 gives (10, 4, 85,
    	// 40).
    	if(context.getFontMetrics() != null) {
    		return new BoundsRect(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight()); 
    	}
    	return new BoundsRect(maxLeft, maxTop, availableWidth(), availableHeight());
    }    
    final BoundsRect getDrawBounds() {
    	BoundsRect drawBounds = createBounds();
    	Matrix3 matrix = new Matrix3();
    	// This is the same translation build applies to the group, so the result is in the group's
    	// drawn coordinates.
    	matrix.translate( bounds.getX(), bounds.getY(), 0);    	
    	return ArchiveUtil.transform(drawBounds, matrix);
    }    
    private float availableWidth() {
    	float width = bounds.getWidth();
        // The width is clamped at 0, so extents wider than the bounds yield an empty width instead
        // of a negative one.
        return Math.max((width - (maxLeft + maxRight)), 0.0f);
    }
    private float availableHeight() {
    	float height = bounds.getHeight();
        return Math.max((height - (maxTop + maxBottom)), 0.0f);
    }	
    private static boolean isPlainNode(MathNode2 node) {
        return !node.isScriptNode() && !node.isFractionNode() && !node.isRadicalNode() && !node.isOperatorNode();
    }

    final BoundsRect getBounds() {
        return bounds;
    }
}
