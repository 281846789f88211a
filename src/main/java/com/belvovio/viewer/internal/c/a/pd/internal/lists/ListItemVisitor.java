/*
 * Builds the marker for a list item on the current node. It first adds a marker rule with outside
 * position and no content. It then takes the item's ordinal from the parent ol's start value, or
 * 1, and counts each preceding sibling whose display is list-item. Finally it appends formatted
 * counter text, or for an image marker a zero-margin list-style-image rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.counters.CounterStyle;
import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterType;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public abstract class ListItemVisitor extends BeforeAfterVisitor {
	protected void addCounter(Element listItem) {
		StyleDeclaration resetListItem = new StyleDeclaration();
		resetListItem.setDisplay(CssIdentifiers.MARKER_DISPLAY);
		resetListItem.setContent(new CSSValueList(new CSSValue[]{CssIdentifiers.NONE}));
		resetListItem.setListStylePosition(CssIdentifiers.OUTSIDE);
		this.currentNode().getRuleSet().addRule(resetListItem);

		// These defaults hold for any parent that is not an ol, such as a ul.
		int index = 1;
		String styleName = StringHelper.EMPTY;
		if (TypeHelper.isInstance(listItem.getParentElement(), HTMLOListElement.class)) {
			HTMLOListElement list = TypeHelper.cast(listItem.getParentElement(), HTMLOListElement.class);
			index = list.getStart();
			styleName = list.getTypeAsCounterStyle();
		}

		// Each preceding list item sibling advances the counter.
		HTMLElement li = (HTMLElement) listItem;
		// Example: with start 3 and two earlier list-item siblings, index becomes 5; siblings with
		// another display are skipped.
		while ((li.getPreviousElementSibling()) != null) {
			li = TypeHelper.cast(li.getPreviousElementSibling(), HTMLElement.class);
			if (CSSValue.op_Equality(((ElementStyles.getElementValue(li, PropertyId.DISPLAY))), CssIdentifiers.LIST_ITEM)) {
				index += 1;
			}
		}

		// With list-style-type none, no text and no image rule are added.
		if ((CSSValue.op_Inequality(ElementStyles.getElementValue(listItem, PropertyId.LIST_STYLE_TYPE), CssIdentifiers.NONE))) {
			if ((CSSValue.op_Equality(ElementStyles.getElementValue(listItem, PropertyId.LIST_STYLE_IMAGE), CssIdentifiers.NONE))) {
				// The list's own style wins unless it is empty or decimal.
				String counterStyleName = styleName;
				// The parent's type attribute is used unless it yields nothing or plain decimal,
				// so a computed list-style-type such as square can still take effect.
				if ((StringHelper.isEqual(counterStyleName, StringHelper.EMPTY)) || (StringHelper.isEqual(counterStyleName, "decimal"))) {
					counterStyleName = (ElementStyles.getElementValue(listItem, PropertyId.LIST_STYLE_TYPE)).getCSSText();
				}

				CounterStyle counterStyle = listItem.nodeDocument.getBrowsingContext().getCounterResolver().getStyles().find(counterStyleName);
				// A name that the resolver does not know adds no marker text.
				if ((counterStyle) != null) {
					// Only the disc style gets this extra font-family rule.
					if ("disc".equals(counterStyleName)) {
						StyleDeclaration resetMarkerList = new StyleDeclaration();
						resetMarkerList.setFontFamily(new CSSValueList(new CSSValue[]{IdentValue.ofIdent("Times New Roman")}));
						this.currentNode().getRuleSet().addRule(resetMarkerList);
					}

					String text = counterStyle.getFormatter().format(index);
					if (counterStyle.getType().equals(CounterType.NUMERIC) || counterStyle.getType().equals(CounterType.ALPHABETIC) || counterStyle.getType().equals(CounterType.OTHER) || counterStyle.getType().equals(CounterType.ADDITIVE)) {
						text = StringHelper.concat(new String[]{text, "."});
					}

					// The non-breaking space keeps the marker apart from the item content without
					// allowing a line break there.
					this.currentNode().getRuleSet().addText(StringHelper.concat(new String[]{text, "\u00a0"}));
				}
			} else {
				// An image marker uses no counter text, only a single non-breaking space on a rule
				// scoped to the item.
				StyleDeclaration image = new StyleDeclaration();
				image.setListStyleImage(ElementStyles.getElementValue(listItem, PropertyId.LIST_STYLE_IMAGE));
				image.setMarginTop(CssIdentifiers.ZERO);
				image.setMarginRight(CssIdentifiers.ZERO);
				image.setMarginBottom(CssIdentifiers.ZERO);
				image.setMarginLeft(CssIdentifiers.ZERO);
				this.currentNode().getRuleSet().forElement(listItem).addRule(image).getText().append("\u00a0");
			}
		}
	}
}
