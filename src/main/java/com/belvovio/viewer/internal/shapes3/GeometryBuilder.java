/*
 * Fills a shape geometry definition from enhanced geometry data. ShapeFormulas resolves the guides
 * first. Its guide order, formulas, indices and coordinates then feed the ShapeFormula list, the
 * two connector ranges, the adjust rows and the path objects, so resolveGuides must run before any
 * of these are read. Paths are built only when the element has a non-empty enhanced path, split on
 * 'N' into one path per subpath.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.shapes3.runtime.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.elements.EnhancedGeometry;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * Builds a {@link ShapeContainer} geometry definition (guide formulas, connectors and paths)
 * from enhanced-geometry element data.
 */
class GeometryBuilder {

	public static void buildGeometry(
			ShapeContainer geometry, RectangleF2 rectangle, EnhancedGeometry enhancedGeometryElementData) {
        if (geometry == null) {
			throw new ArgumentNullException3("geometry");
		}
		if (enhancedGeometryElementData == null) {
			throw new ArgumentNullException3("enhancedGeometryElementData");
		}
		
		final boolean buildPathForm = StringChecks.hasValue(
				enhancedGeometryElementData.getEnhancedPath());
		
		// This flag is true only when there is a path, both stretch points are positive and no
		// path token parses as an integer. It is handed to ShapeFormulas.
		boolean hasInvalidAdjModifiers = buildPathForm && (enhancedGeometryElementData.getStretchPointX() > 0) &&
				(enhancedGeometryElementData.getStretchPointY() > 0) &&
				!hasUnsupportedToken(enhancedGeometryElementData.getEnhancedPath());	
		
		ShapeFormulas formulas = new ShapeFormulas(enhancedGeometryElementData, rectangle.copy(), 
				hasInvalidAdjModifiers);
		formulas.resolveGuides(enhancedGeometryElementData);
		
		ItemList guides = new ItemList(formulas.getResolvedFormulas().size());
		
		// Each ShapeFormula gets the guides list itself. A null slot is added first so that
		// set_Item(i) has an index to write to.
		for (int i = 0; i < formulas.getGuideOrder().size(); i++) {
			guides.addItem(null);
			guides.set_Item(i, new ShapeFormula((String) formulas.getGuideOrder().get_Item(i),
					(String) formulas.getResolvedFormulas().get_Item(formulas.getGuideOrder().get_Item(i)),
					formulas.getGuideIndices(), guides));
		}

		geometry.setFormulas((ShapeFormula[]) guides.toArray(new ShapeFormula[0]));
		
		geometry.setLeftConnector(new Range[1]);
		geometry.setRightConnector(new Range[1]);
		
		// Coordinates 0 and 1 form the left connector range and 2 and 3 form the right one, so
		// getCoordinates must hold at least four entries.
		geometry.getLeftConnector()[0] = new Range(formulas.getCoordinates()[0], formulas.getCoordinates()[1], formulas.getGuideIndices(), guides);
		geometry.getRightConnector()[0] = new Range(formulas.getCoordinates()[2], formulas.getCoordinates()[3], formulas.getGuideIndices(), guides);
		
		if (formulas.getMeasureFormulas() != null && formulas.getMeasureFormulas().size() > 0) {
			// One AdjustValue2 row per measure entry, keyed and valued by the entry's strings. The
			// iterator is disposed in the finally block even if building a row throws.
			geometry.setRows(new AdjustValue2[formulas.getMeasureFormulas().size()]);			
			int index = 0;
			Iterator iterator = formulas.getMeasureFormulas().createIterator();
			try {
				while (iterator.hasNext()) {
					KeyValuePair2 measure = (KeyValuePair2) iterator.next();
					geometry.getRows()[index] = new AdjustValue2((String) measure.getKey(), (String) measure.getValue());
					index++;
				}
			} finally {
				if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		
		if (buildPathForm) {
			ItemList<PresetPath> paths = new ItemList<>();
            
            // The path extent is the absolute span of the resolved bounds, so reversed bounds
            // still give positive sizes.
            int width = MathUtils.absInt(formulas.getBounds().getRight() - formulas.getBounds().getLeft());
			int height = MathUtils.absInt(formulas.getBounds().getBottom() - formulas.getBounds().getTop());
			
			String enchancedPath = StringUtil.trim(enhancedGeometryElementData.getEnhancedPath());
			
			// split into separate paths if needed
            final char delimiter = 'N';
            int delimiterIndex = StringUtil.indexOf(enchancedPath, delimiter);
            // we can't split into subpath in case when N is last char
            if ((delimiterIndex != -1) && (delimiterIndex != (enchancedPath.length() - 1)))
			{				
				String[] pathsArr = StringUtil.split(StringUtil.trimEnd(enhancedGeometryElementData.getEnhancedPath(), 
						delimiter), delimiter);
				for (String path : pathsArr) {
					if (!StringUtil.isEmpty(path)) {
						paths.addItem(new PresetPath(StringUtil.concat(path, " N"), width, height,
								geometry, formulas.getGuideIndices(), guides, formulas.getGuideValues()));
					}					
				}				
			} else {
				paths.addItem(new PresetPath(enchancedPath, width, height, geometry, formulas.getGuideIndices(), guides, 
						formulas.getGuideValues()));
			}
			
			geometry.setPaths((PresetPath[]) paths.toArray(new PresetPath[0]));
		}
	}

	/**
	 * Returns true as soon as any space-separated token parses as an integer, and false for a path
	 * made only of non-integer tokens.
	 */
	private static boolean hasUnsupportedToken(String enhancedPath) {
       	String[] splitedTokens = StringUtil.split(enhancedPath, ' ');
		for (String token : splitedTokens) {
			int[] intValue = new int[1];
			if (IntUtils.tryParseDefault(StringUtil.trim(token), intValue)) {
				return true;
			}
		}
		
		return false;
	}
}
