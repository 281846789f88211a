/*
 * Parses and computes background-position as a two-entry list, horizontal first. resolve turns
 * every token of a declaration into a list through the superclass keyword parser. resolveValue
 * later pads a one-entry list with center, reorders keyword pairs written vertical-first, and maps
 * each side to a percentage through resolveHorizontalComponent or resolveVerticalComponent. An
 * inherit entry goes to resolveParentValue, which reads the parent's computed value at the same
 * index and passes it through the same axis method, so inheritance climbs ancestor by ancestor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public class BackgroundPositionProperty extends FallbackNamedValueParser {
    /**
     * Keywords for the superclass parser, also read by BackgroundProperty to route identifier
     * tokens of the shorthand; filled once by the static block below.
     */
    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("left", CSSKeywords.CssIdentifiers.LEFT);
        keywordValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        keywordValues.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        keywordValues.put("top", CSSKeywords.CssIdentifiers.TOP);
        keywordValues.put("bottom", CSSKeywords.CssIdentifiers.BOTTOM);
    }

    public BackgroundPositionProperty() {
    }

    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BACKGROUND_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The initial position is two 0% entries, the same result that left top resolves to.
        CSSValueList list = new CSSValueList();
        list.add(CSSKeywords.CssIdentifiers.PERCENT_0);
        list.add(CSSKeywords.CssIdentifiers.PERCENT_0);
        return list;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValueList list = new CSSValueList();

        // The do-while resolves the first token before testing, so value must be non-null on
        // entry; later tokens follow through getNext, keeping source order.
        do {
            list.add(super.resolve(value, resolver));
            value = value.getNext();
        } while (value != null);

        return list;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String propertyName, StyleDeclarationBase style, CSSValue value, int index) {
        GenericList<CSSValue> values = new GenericList<CSSValue>(((CSSValueList) value));
        // A single entry gets center as its second item, so "left" becomes [left, center] and
        // resolves to [0%, 50%].
        if (values.size() == 1) {
            values.addItem(CSSKeywords.CssIdentifiers.CENTER);
        }

        // Reordering is considered only when both entries pass isNumeric; otherwise each entry is
        // resolved in place, first as horizontal, second as vertical.
        if (this.isNumeric((CSSValue) values.get_Item(0)) && this.isNumeric((CSSValue) values.get_Item(1))) {
            // Pairs already in horizontal-then-vertical order (first is left or right, or second
            // is top or bottom) skip the reorder test and use the plain branch.
            if (!CSSValue.op_Equality((CSSValue) values.get_Item(0), CSSKeywords.CssIdentifiers.LEFT) && !CSSValue.op_Equality((CSSValue) values.get_Item(0), CSSKeywords.CssIdentifiers.RIGHT) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CSSKeywords.CssIdentifiers.TOP) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CSSKeywords.CssIdentifiers.BOTTOM)) {
                // keywords given in vertical-then-horizontal order are swapped
                if (CSSValue.op_Equality((CSSValue) values.get_Item(0), CSSKeywords.CssIdentifiers.TOP) || CSSValue.op_Equality((CSSValue) values.get_Item(0), CSSKeywords.CssIdentifiers.BOTTOM) || CSSValue.op_Equality((CSSValue) values.get_Item(1), CSSKeywords.CssIdentifiers.LEFT) || CSSValue.op_Equality((CSSValue) values.get_Item(1), CSSKeywords.CssIdentifiers.RIGHT)) {
                    // Both sides are resolved into locals before either slot is written, so the
                    // original first entry is still readable. Example: "top right" gives
                    // horizontal 100% from right and vertical 0% from top; "center left" lands
                    // here because the second item is left, giving [0%, 50%].
                    CSSValue horizontal = this.resolveHorizontalComponent(element, (CSSValue) values.get_Item(1), propertyName, index, styleResolver);
                    CSSValue vertical = this.resolveVerticalComponent(element, (CSSValue) values.get_Item(0), propertyName, index, styleResolver);
                    values.set_Item(0, horizontal);
                    values.set_Item(1, vertical);
                } else {
                    // Neither entry names the other axis here, e.g. "center center" resolves to
                    // [50%, 50%].
                    values.set_Item(0, this.resolveHorizontalComponent(element, (CSSValue) values.get_Item(0), propertyName, index, styleResolver));
                    values.set_Item(1, this.resolveVerticalComponent(element, (CSSValue) values.get_Item(1), propertyName, index, styleResolver));
                }
            } else {
                values.set_Item(0, this.resolveHorizontalComponent(element, (CSSValue) values.get_Item(0), propertyName, index, styleResolver));
                values.set_Item(1, this.resolveVerticalComponent(element, (CSSValue) values.get_Item(1), propertyName, index, styleResolver));
            }
        } else {
            // Either entry failed isNumeric; each goes straight to its axis method, which returns
            // it unchanged unless it is inherit.
            values.set_Item(0, this.resolveHorizontalComponent(element, (CSSValue) values.get_Item(0), propertyName, index, styleResolver));
            values.set_Item(1, this.resolveVerticalComponent(element, (CSSValue) values.get_Item(1), propertyName, index, styleResolver));
        }

        return new CSSValueList(values);
    }

    /**
     * When isNumeric reports true the value must be left, center or right and becomes 0%, 50% or
     * 100%; any other such value, such as top in "top top", throws an invalid-identifier error
     * with its CSS text. Non-numeric values are returned as given, except inherit, which becomes
     * the parent's horizontal value.
     */
    private CSSValue resolveHorizontalComponent(final Element element, final CSSValue value, final String propertyName, final int index, final StyleResolver styleResolver) {
        if (this.isNumeric(value)) {
            if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.LEFT)) {
                return CSSKeywords.CssIdentifiers.PERCENT_0;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.CENTER)) {
                return CSSKeywords.CssIdentifiers.PERCENT_50;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.RIGHT)) {
                return CSSKeywords.CssIdentifiers.PERCENT_100;
            } else {
                throw ParseErrors.invalidIdentifier(value.getCSSText());
            }
        } else {
            CSSValue propertyValue = value;
            if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.INHERIT)) {
                // The callback re-enters this same method for the parent, so an inherit stored
                // there is resolved from the grandparent in turn.
                propertyValue = resolveParentValue(element, propertyName, index, styleResolver, new ParentValueResolver() {
                    @Override
                    public CSSValue resolve(Element element1, CSSValue value1, String propertyName1, int index1, StyleResolver styleResolver1) {
                        return resolveHorizontalComponent(element1, value1, propertyName1, index1, styleResolver1);
                    }
                });
            }

            return propertyValue;
        }
    }

    /**
     * Mirror of the horizontal method for the second slot: top, center and bottom map to 0%, 50%
     * and 100%, other values passing isNumeric throw, and inherit takes the parent's vertical
     * value.
     */
    private CSSValue resolveVerticalComponent(final Element element, final CSSValue value, final String propertyName, final int index, final StyleResolver styleResolver) {
        if (this.isNumeric(value)) {
            if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.TOP)) {
                return CSSKeywords.CssIdentifiers.PERCENT_0;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.CENTER)) {
                return CSSKeywords.CssIdentifiers.PERCENT_50;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.BOTTOM)) {
                return CSSKeywords.CssIdentifiers.PERCENT_100;
            } else {
                throw ParseErrors.invalidIdentifier(value.getCSSText());
            }
        } else {
            CSSValue propertyValue = value;
            if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.INHERIT)) {
                propertyValue = resolveParentValue(element, propertyName, index, styleResolver, new ParentValueResolver() {
                    @Override
                    public CSSValue resolve(Element element1, CSSValue value1, String propertyName1, int index1, StyleResolver styleResolver1) {
                        return resolveVerticalComponent(element1, value1, propertyName1, index1, styleResolver1);
                    }
                });
            }

            return propertyValue;
        }
    }

    // Resolves an inherited component against the parent's computed style.
    private CSSValue resolveParentValue(Element element, String propertyName, int index, StyleResolver styleResolver, ParentValueResolver parentValueResolver) {
        // Any missing link (no parent element, no computed style for the property, or no value at
        // this index) yields 0% rather than an error, so an element without a parent inherits 0%.
        Element parentElement = element.getParentElement();
        if (parentElement == null) {
            return CSSKeywords.CssIdentifiers.PERCENT_0;
        } else {
            StyleDeclarationBase computedStyle = parentElement.getComputedStyle(propertyName);
            if (computedStyle == null) {
                return CSSKeywords.CssIdentifiers.PERCENT_0;
            } else {
                CSSValue propertyValue = computedStyle.getValue(index);
                if (propertyValue == null) {
                    return CSSKeywords.CssIdentifiers.PERCENT_0;
                } else {
                    // The parent's stored value is resolved with the parent as its element, so a
                    // keyword becomes its percentage and a further inherit climbs one more level.
                    CSSValue resolvedValue = parentValueResolver.resolve(parentElement, propertyValue, propertyName, index, styleResolver);
                    return resolvedValue;
                }
            }
        }
    }

    /**
     * Callback type for resolveParentValue; each anonymous subclass binds resolve to one axis
     * method. startResolve runs resolve through TaskRunner and stores the result with pushResult;
     * awaitResult takes the AsyncResult it returned, waits via TaskRunner.waitAndThrow and reads
     * the value back with peekResult.
     */
    private abstract static class ParentValueResolver extends AbstractResultTask {
        private ParentValueResolver() {
        }

        public abstract CSSValue resolve(Element element, CSSValue value, String propertyName, int index, StyleResolver styleResolver);

        public AsyncResult startResolve(final Element element, final CSSValue value, final String propertyName, final int index, final StyleResolver styleResolver, ScheduledAction _continuation, Object state) {
            return TaskRunner.run(new TaskAction(this, _continuation, state) {
                @Override
                public void run() {
                    ParentValueResolver.this.pushResult(ParentValueResolver.this.resolve(element, value, propertyName, index, styleResolver));
                }
            });
        }

        public CSSValue awaitResult(AsyncResult iar) {
            TaskRunner.waitAndThrow(this, iar);
            return (CSSValue) this.peekResult();
        }
    }
}
