/*
 * Resolves the context element's own id as a "#id" reference through the document's
 * ElementResolver service, then matches on the unit settings of the resolved pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient.SvgPatternPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgcore.ElementResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ViewBoxNodeFilter extends SubjectBlock {
    @Override
    public boolean matches(RenderContext2 context) {
        // The resolved object is cast to SvgPatternPaint, so the id must lead to a pattern.
        SvgPatternPaint pattern = (SvgPatternPaint) context.getElement().nodeDocument.getContext().getService(ElementResolver.class).resolve(StringHelper.format("#{0}", new Object[]{context.getElement().getId()}), context.getElement().nodeDocument);
        // A viewBox counts only together with patternUnits 2, while patternContentUnits 2 matches
        // on its own.
        if (pattern.lookupAttribute("viewBox") != null && pattern.getPatternUnits() == 2) {
            return true;
        }
        if (pattern.getPatternContentUnits() == 2) {
            return true;
        }
        return false;
    }
}
