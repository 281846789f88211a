/*
 * Turns layout areas into interactive form nodes while pages are rendered: text fields,
 * checkboxes, radio buttons, combo boxes and buttons. renderNode reads an operator code from each
 * area's attributes, and a new code makes createElement build, position and attach a node. Later
 * areas carrying item or end-of-row markers fill in that node's items, text, selection or check
 * state. The open node, the last operator, the collecting flag and the text buffer persist across
 * renderNode, writeText and endText calls until a form area closes and resets them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.ApsAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontKey;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ApsRenderer extends ApsPageRenderer
{
	/**
	 * Form node being filled across successive areas; null when no form is open.
	 */
	private BaseTextNode currentNode = null;
	/**
	 * True only while the base renderNode runs for an operator 207 area, so writeText and endText
	 * feed textBuffer instead of drawing.
	 */
	private boolean collecting = false;
	private TextBuilder textBuffer = new TextBuilder();
	/**
	 * Operator of the last createElement call; 39 is the idle value, and it also clears
	 * currentNode.
	 */
	private int currentOperator = 39;
	/**
	 * Size argument given to every checkbox and radio button.
	 */
	private static final float defaultFontSize = 10;
	private static final float defaultLineHeight = 10;

	public ApsRenderer(UserAgent userAgent, GenericList<Page2> pages, boolean debug)
	{
		super(userAgent, pages, debug);
	}

	@Override
	public String getMimeType()
	{
		return "application/X-fop-ex-aps";
	}

	/**
	 * Adds the optional attribute offsets to the current x position and line-box y, each value
	 * divided by 1000; a missing attribute counts as 0. Example: offsetX1 5000 and an x attribute
	 * of 2000 give x = 5 + 2 = 7.
	 */
	private PointF2 getOffset(ApsAttributes attrs)
	{
		float x = 0;
		float y = 0;
		if (attrs.contains(DestinationEvents.cp_isPrivate))
		{
			x = TypeHelper.cast(attrs.get(DestinationEvents.cp_isPrivate), int.class) / 1000f;
		}
		if (attrs.contains(DestinationEvents.cp_isRemove))
		{
			y = TypeHelper.cast(attrs.get(DestinationEvents.cp_isRemove), int.class) / 1000f;
		}
		return new PointF2(offsetX1 / 1000f + x, lineBox.getY() / 1000f + y);
	}

	/**
	 * Unlike getOffset, nothing checks that both attributes are present. Example: 12000 and 3000
	 * give a 12 by 3 size.
	 */
	private static SizeF2 getSize(ApsAttributes attrs)
	{
		float width = TypeHelper.cast(attrs.get(DestinationEvents.es), int.class) / 1000f;
		float height = TypeHelper.cast(attrs.get(DestinationEvents.es_isOpenXml), int.class) / 1000f;
		return new SizeF2(width, height);
	}

	/**
	 * Returns null without a font attribute; only the button branch of createElement checks for
	 * null before calling setFont.
	 */
	private DrRectangle getFill(ApsAttributes attrs)
	{
		if (attrs.contains(DestinationEvents.GLIPH))
		{
			FontKey font = (FontKey) attrs.get(DestinationEvents.GLIPH);
			int size = TypeHelper.cast(attrs.get(DestinationEvents.ct), int.class);
			return Matrix2.create(font, size, font.getDepth()).toRectangle();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Records the operator even when no node results, so later item and end-of-row handling in
	 * renderNode follows it.
	 */
	private void createElement(int operator, PointF2 location, SizeF2 size, DrRectangle fontInfo, String text, float y)
	{
		this.currentOperator = operator;
		// Buttons and text fields keep their position; other fields are centred on the line
		if (operator != 212 && operator != 207)
		{
            // The node's top is set so that it is centred on y. Example: y 20 and height 10 give a
            // top of 15.
            location = new PointF2(location.getX(), y - size.getHeight() / 2f);
		}
		// Any operator not listed here leaves currentNode as it was before the call.
		switch (operator)
		{
			case 39:
				this.currentNode = null;
				break;
			case 207:
			{
				TextFormField field = new TextFormField(location.toPoint(), text, size.copy(), false);
				field.setFont(fontInfo);
				this.currentNode = field;
				break;
			}
			case 208:
				this.currentNode = new FormFieldCheckbox(location.toPoint(), text, defaultFontSize);
				break;
			case 209:
				this.currentNode = new RadioButtonField(location.toPoint(), text, defaultFontSize);
				break;
			case 210:
			{
				FormComboBox combo = new FormComboBox(location.toPoint(), text, new GenericList<String>(), 0);
				combo.setFont(fontInfo);
				combo.setSize(size.copy());
				this.currentNode = combo;
				break;
			}
			case 212:
			{
				// A zero-height button area produces no node, so the following item text has
				// nothing to set.
				if (size.getHeight() == 0)
				{
					this.currentNode = null;
				}
				else
				{
					FormFieldButton button = new FormFieldButton(location.toPoint(), text, size.copy());
					button.getAttributes().put("draw_style", "html");
					if (fontInfo != null)
					{
						button.setFont(fontInfo);
					}
					this.currentNode = button;
				}
				break;
			}
			default:
				break;
		}
		// The node is added as a child of the node that getCurrentNode returns at this moment.
		if (this.currentNode != null)
		{
			getCurrentNode().addChild(currentNode);
		}
	}

	/**
	 * Joins the text of TextLine elements with no separator and skips every other element; an
	 * empty list gives an empty string.
	 */
	private static String collectText(GenericList<Element2> elements)
	{
		TextBuilder buffer = new TextBuilder();
		Iterator<Element2> enumerator = elements.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				Element2 element = enumerator.next();
				TextLine line = TypeHelper.as(element, TextLine.class);
				if (line != null)
				{
					buffer.append(line.getText());
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, even when iteration
			// throws.
			if (TypeHelper.isInstance(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		return buffer.toString();
	}

	/**
	 * True only when the attribute is present and equals 149. It marks the chosen combo item, a
	 * checked checkbox or a selected radio button.
	 */
	private static boolean isEndOfRow(ApsAttributes attr)
	{
		return attr.contains(DestinationEvents.fontmodifUnderline) && (Integer) attr.get(DestinationEvents.fontmodifUnderline) == 149;
	}

	@Override
	protected void endText(ElementGroup text)
	{
		// After the first text, each text group end adds a newline and flags the field. Example:
		// lines "a" then "b" give "a\nb\n".
		if (this.collecting && this.textBuffer.length() != 0)
		{
			TypeHelper.as(this.currentNode, TextFormField.class).setCurrentText(true);
			this.textBuffer.append('\n');
		}
		super.endText(text);
	}

	@Override
	protected void writeText(TextLine text)
	{
		if (this.collecting)
		{
			this.textBuffer.append(text.getText());
		}
		else
		{
			super.writeText(text);
		}
	}

	@Override
	protected void renderNode(ApsAttributes attrs)
	{
		// The area's bounds come from the shared x offset and line-box y, each divided by 1000.
		Rectangle2 bounds = new Rectangle2(
                offsetX1 / 1000f, lineBox.getY() / 1000f, attrs.getWidth() / 1000f, attrs.getHeight() / 1000f);
		final Matrix2 matrix = new Matrix2();
		matrix.translate(0, attrs.getBaseline() / 1000f);
		matrix.setLayout(bounds.getBounds()).setBounds(bounds);
		float centerY = bounds.getY() + bounds.getHeight() / 2f;
		String id = getElementId((BorderRef) attrs);
		// Opens a named element for this area; the finally block closes it.
		createElement(id, bounds.getBounds());
		try
		{
			if (attrs.contains(DestinationEvents.fontmodifBold))
			{
				int operator = (Integer) attrs.get(DestinationEvents.fontmodifBold);
				// Operator 39 closes any open form without finishing it.
				if (operator == 39)
				{
					this.currentNode = null;
					this.currentOperator = operator;
				}
				else if (operator != 214 && (this.currentNode == null || !StringHelper.isEqual(this.currentNode.getId(), id)))
				{
					createElement(operator, getOffset(attrs).toPoint(), getSize(attrs).copy(), getFill(attrs), collectText((BorderRef) attrs), centerY);
					if (currentNode != null)
					{
						currentNode.setId(id);
					}
				}
			}
			// Item text of radio buttons, combo boxes and buttons
			if (attrs.contains(DestinationEvents.fontmodifItalic) && (Integer) attrs.get(DestinationEvents.fontmodifItalic) == 149)
			{
				switch (this.currentOperator)
				{
					case 209:
					{
						RadioButtonField field = TypeHelper.as(currentNode, RadioButtonField.class);
						if (field != null)
						{
							field.setValue(collectText(attrs.children));
						}
						break;
					}
					case 210:
					{
						FormComboBox combo = TypeHelper.as(currentNode, FormComboBox.class);
						if (combo != null)
						{
							if (combo.getItems() == null)
							{
								combo.setItems(new GenericList<String>());
							}
							String item = collectText(attrs.children);
							// The placeholder item is stored as an empty string.
							if (StringHelper.isEqual("@{EMPTY_VALUE}", item))
							{
								item = StringHelper.EMPTY;
							}
							combo.getItems().addItem(item);
							if (isEndOfRow(attrs))
							{
								// The marked item becomes the selection. Example: a marker on the
								// third item sets index 2.
								combo.setSelectedIndex(combo.getItems().size() - 1);
							}
						}
						break;
					}
					case 212:
					{
						FormFieldButton button = TypeHelper.as(currentNode, FormFieldButton.class);
						if (button != null)
						{
							button.setText(collectText(attrs.children));
						}
						break;
					}
					default:
					{
						break;
					}
				}
			}
			if (isEndOfRow(attrs))
			{
				switch (this.currentOperator)
				{
					case 208:
					{
						FormFieldCheckbox cb = TypeHelper.as(currentNode, FormFieldCheckbox.class);
						if (cb != null)
						{
							cb.setChecked(true);
						}
						break;
					}
					case 209:
					{
						RadioButtonField field = TypeHelper.as(currentNode, RadioButtonField.class);
						if (field != null)
						{
							field.setSelected(true);
						}
						break;
					}
					default:
					{
						break;
					}
				}
			}
			// Only 214 or 212 areas with an open node render their children into it. Children are
			// drawn from x 0 and y 0, and the saved x offset is then advanced past the area.
			if (attrs.contains(DestinationEvents.fontmodifBold) && (TypeHelper.cast(attrs.get(DestinationEvents.fontmodifBold), int.class) == 214 || TypeHelper.cast(attrs.get(DestinationEvents.fontmodifBold), int.class) == 212) && this.currentNode != null)
			{
				// Render the content inside the form node with local coordinates
				beginBlock();
				this.lineBox.save();
				int offsetx = offsetX1;
				offsetX1 = 0;
				this.lineBox.setY(0);
				super.renderNode(attrs);
				if (currentNode != null)
				{
					currentNode.attachTo(getCurrentNode());
				}
				endBlock();
				this.lineBox.restore();
				// Example: offsetX1 3000 and width 4000 leave 7000 for the next area.
				offsetX1 = offsetx + attrs.getWidth();
				if (currentNode != null)
				{
					getCurrentNode().appendChild(currentNode.finish());
				}
				this.currentNode = null;
				this.currentOperator = 39;
			}
			else if (attrs.contains(DestinationEvents.fontmodifBold) && TypeHelper.cast(attrs.get(DestinationEvents.fontmodifBold), int.class) == 207)
			{
				// Text field content is collected as its value instead of being drawn
				this.collecting = true;
				super.renderNode(attrs);
				this.collecting = false;
				TextFormField field = TypeHelper.as(currentNode, TextFormField.class);
				if (field != null)
				{
					field.setText(this.textBuffer.toString());
				}
				// The buffer is cleared so the next text field starts empty.
				this.textBuffer.setLength(0);
				// Both closing branches reset the shared state, so the next area starts with no
				// form open.
				this.currentNode = null;
				this.currentOperator = 39;
			}
			else
			{
				super.renderNode(attrs);
			}
		}
		finally
		{
			// Runs even when rendering throws, so every named element opened above is closed.
			endNamedElement();
		}
	}
}
