/*
 * Builds an SvgDocument tree from SVG markup by running a tokenizer over the text while keeping a
 * stack of open elements. parse places everything under a synthetic root, turns each token into an
 * SvgElement (a RectElement for rect) or a rawText child of the element on top of the stack, and
 * folds inline style declarations into the attribute table through parseStyle. It also counts svg
 * elements and can check their namespace declaration.
 */
package com.belvovio.viewer.internal.svg2;

import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.containers.NodeStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.io.TextReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.svgdom.SvgDocument;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.svgerrors.InvalidSvgException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.svgshapes.RectElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.xml.Token;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public final class SvgParser
{
	private static final StringIndex RECT_NAME = new StringIndex(
			"rect");
	
	/**
	 * Declarations are split on ';', line breaks and tabs, then each is split at ':' into a
	 * trimmed name and value; pieces without a colon are dropped.
	 */
	public static void parseStyle(Hashtable2 stylesStorage, String cssStyle)
	{
		String[] serializedStyleList = StringHelper.split(cssStyle,
				new String[] { ";", "\r", "\n", "\t" }, 1);
		for (String sStyle : serializedStyleList)
		{
			String[] arrSerealizedStyle = StringHelper
					.split(sStyle,
							new String[] { ":" }, 1);
			if (arrSerealizedStyle.length < 2)
			{
				continue;
			}
			String cssPropertyName = StringHelper.trim(arrSerealizedStyle[0]);
			String cssPropertyValue = StringHelper
					.trim(arrSerealizedStyle[1]);
			
			// Removing first makes a repeated property keep its last value, e.g.
			// "fill:red;fill:blue" stores blue.
			if (stylesStorage.containsKey(cssPropertyName)) stylesStorage.removeKey(cssPropertyName);
			
			stylesStorage.add(cssPropertyName, cssPropertyValue);
		}
	}
	
	public static SvgDocument parse(String svg)
	{
		// Errors are swallowed and the document built so far is returned.
		return parse(svg, false);
	}
	
	
	public static SvgDocument parse(String svg, boolean throwException)
	{
		SvgDocument doc = new SvgDocument();
		// The colon in xlink:href is taken out of the raw text before tokenizing and put back as
		// the attribute key below.
		svg = StringHelper.replace(svg, "xlink:href",
				"xlinkhref");
		try
		{
			SvgElement root = new SvgElement("root", new Hashtable2(),
					null);
			doc.setRoot(root);
			
			// skip everything before the svg element
			svg = StringHelper
					.substring(svg,
							StringHelper.indexOf(svg, "<svg"),
							svg.length() - StringHelper
									.indexOf(svg, "<svg"));
			
			Token tokenizer = new Token(new TextReader(svg));
			tokenizer.setNormalization(true);
			
			NodeStack stack = new NodeStack();
			// The root stays at the bottom, so stack.peek always gives a parent for top-level
			// nodes.
			stack.push(root);
			
			while (tokenizer.read())
			{
				Hashtable2 attributes = new Hashtable2();
				if (tokenizer.hasAttributes())
				{
					String serializedCssStyle = StringHelper.EMPTY;
					for (int i = 0, count = tokenizer.getAttributeCount(); i < count; i++)
					{
						tokenizer.moveToAttribute(i);
						
						if ("xlinkhref".equals(tokenizer.getName()))
							attributes.add("xlink:href", tokenizer.getValue());
						else if ("style".equals(tokenizer.getName()))
							serializedCssStyle = tokenizer.getAttribute("style");
						else attributes.add(tokenizer.getName(), tokenizer.getValue());
					}
					// Style is applied after every attribute has been added, so its properties
					// replace attributes of the same name.
					if (!StringHelper.isNullOrEmpty(serializedCssStyle))
						parseStyle(attributes, serializedCssStyle);
					// Moves the tokenizer from the last attribute back to the element so
					// getNodeType and getName below describe the node.
					tokenizer.moveToElement();
				}
				
				// text-like nodes
				if (tokenizer.getNodeType() == 3 || tokenizer.getNodeType() == 13
						|| tokenizer.getNodeType() == 4)
				{
					SvgElement iText = new SvgElement("rawText", attributes,
							(SvgElement) stack.peek(),
							((SvgElement) stack.peek()).children.size());
					iText.prefix = tokenizer.getValue();
					
					// The text element is created with the top element as parent but joins its
					// children only when the token has a name other than svg.
					if (tokenizer.getName() != null && !StringHelper
							.areEqual(tokenizer.getName(), "svg"))
					{
						if (stack.peek() != null)
							((SvgElement) stack.peek()).children.insert(
									((SvgElement) stack.peek()).children.size(), iText);
					}
				}
				
				// element start
				if (tokenizer.getNodeType() == 1)
				{
					SvgElement node = null;
					if (RECT_NAME.indexOf(tokenizer.getName()) == 0)
						node = new RectElement(tokenizer.getPrefix(),
								tokenizer.getName(), attributes, (SvgElement) stack.peek());
					else
						node = new SvgElement(tokenizer.getPrefix(),
								tokenizer.getName(), attributes, (SvgElement) stack.peek(),
								((SvgElement) stack.peek()).children.size());
					
					if ("svg".equals(StringHelper.toLowerInvariant(node.tagName)))
					{
						
						Hashtable2 attrNames = node.getAttributes();
						Iterator iter = attrNames.iterator();
						try
						{
							while (iter.hasNext())
							{
								String nodeName = ((AttributeEntry) iter.next()).getKey().toString();
								if ("xmlns".equals(nodeName) || "xmlns:svg".equals(nodeName))
								{
									String value = attrNames.getItem(nodeName).toString();
									// Only the first xmlns or xmlns:svg attribute is checked; a
									// different namespace throws only when throwException is set
									// and is accepted otherwise.
									if (!"http://www.w3.org/2000/svg".equals(value) && throwException)
										throw new InvalidSvgException(
												StringHelper.format(
														"Svg node has an invalid attribute: {0}:{1}", nodeName,
														value));
									break;
								}
							}
						}
						finally
						{
							if (TypeHelper.isInstanceOf(iter,
									Disposable.class))
								((Disposable) iter).dispose();
						}
						// Every svg element is counted, nested ones included.
						doc.setSvgCount(doc.getSvgCount() + 1);
					}
					((SvgElement) stack.peek()).children.insert(
							((SvgElement) stack.peek()).children.size(), node);
					// Self-closing elements are not pushed, since no end token will pop them.
					if (!tokenizer.isEmptyElement()) stack.push(node);
				}
				
				// element end
				if (tokenizer.getNodeType() == 15 && (StringHelper
						.areEqual(tokenizer.getName(),
								((SvgElement) stack.peek()).tagName) || StringHelper
								.areEqual(tokenizer.getName(),
										((SvgElement) stack.peek()).getTextContent())))
				{
					// An end token naming neither the top element's tag nor its text content
					// leaves the stack unchanged.
					stack.pop();
				}
				
			}
		}
		catch (RuntimeException ex)
		{
			// Without throwException, a failure returns the document with whatever elements were
			// added before it.
			if (throwException) throw ex;
		}
		return doc;
	}
	
	
	private SvgParser()
	{
	}
	
}
