/*
 * Finds the first non-empty text on a page. Its OutlineContainer children are sorted by top
 * margin, then by left margin. The first container holding a run with text supplies the result;
 * otherwise the empty string is returned.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TextExtractor
{
    static String findFirstText(Page2 page)
    {
        List<OutlineContainer> shapes = page.getChildNodes(OutlineContainer.class);
        Collections.sort(shapes, new Comparator<OutlineContainer>() { 
            public int compare(OutlineContainer o1, OutlineContainer o2)
            {
                // Order keys are top margin, then left margin, then position in the list, so
                // containers at the same spot compare by list index.
                int ret = Float.compare(o1.getMarginTop(), o2.getMarginTop());
                if (ret != 0) {
                    return ret;
                }

                ret = Float.compare(o1.getMarginLeft(), o2.getMarginLeft());
                if (ret != 0) {
                    return ret;
                }

                ret = Integer.compare(shapes.indexOf(o1),shapes.indexOf(o2));
                if (ret != 0) {
                    return ret;
                }

                return ret;
            }
        });
        
        for (OutlineContainer shape : shapes)
        {
            // A container in which find matches no run with non-empty text is skipped, and the
            // search moves on to the next container in sorted order.
            RichText run = (RichText)
                shape.getChildNodesInternal(RichText.class).
                    find(new DelegatePredicate() {
                        public boolean isNonBlankText(RichText run)
                        {
                            return !StringUtils.isNullOrEmpty(run.getText());
                        }

                        @Override
                        public boolean match(Object o)
                        {
                            return isNonBlankText((RichText)o);
                        }
            });
            if (run != null)
            {
                return run.getText();
            }
        }
        return StringUtils.EMPTY;
    }
}
