/*
 * Builds a tree of SvgElement nodes from SVG markup and stores it in a PageSettings.
 * parseSvgDocument streams the text through a namespace-aware XmlReader and keeps a stack whose
 * top is the parent of each new node: element starts are added and pushed, matching ends pop, and
 * text-like events become "rawText" children. Each svg element raises the page number; with z
 * true, namespace mismatches and reader errors throw.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.svg;

import com.belvovio.viewer.internal.shaded.graphics.core.system.collections.AttributeMap;
import com.belvovio.viewer.internal.shaded.graphics.core.system.collections.ElementStack;
import com.belvovio.viewer.internal.shaded.graphics.core.system.collections.MapEntry;
import com.belvovio.viewer.internal.core.shared.rendering.engine.errors.SvgException;
import com.belvovio.viewer.internal.shaded.graphics.core.system.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.graphics.core.system.svgshapes.RectElement;
import com.belvovio.viewer.internal.shaded.graphics.core.system.xml.XmlReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.graphics.core.system.io.StringReader2;
import com.belvovio.viewer.internal.svg.element.PageSettings;
import com.belvovio.viewer.internal.svg.element.SvgElement;

import java.util.Iterator;

public final class SvgParser {

    /**
     * Names with their own element class; index 0, "rect", selects RectElement.
     */
    private static final StringIndexMap shapeKinds = new StringIndexMap("rect");

    /**
     * Merges inline CSS-style declarations into the map, replacing existing keys. For "fill:
     * red;stroke:blue" it stores fill=red and stroke=blue; pieces without a colon are skipped.
     */
    public static void applyStyle(AttributeMap attributeMap, String str) {
        String emptyA = Strings.EMPTY;
        String emptyA2 = Strings.EMPTY;
        for (String split : Strings.split(str, new String[]{";", "\r", "\n", "\t"}, 1)) {
            String[] split2 = Strings.split(split, new String[]{":"}, 1);
            if (split2.length >= 2) {
                String strTrim = Strings.trim(split2[0]);
                String strTrim2 = Strings.trim(split2[1]);
                if (attributeMap.containsKey(strTrim)) {
                    attributeMap.remove(strTrim);
                }
                attributeMap.put(strTrim, strTrim2);
            }
        }
    }

    /**
     * Lenient parse: errors yield the partially built result instead of an exception.
     */
    public static PageSettings parseSvg(String str) {
        return parseSvgDocument(str, false);
    }

    public static PageSettings parseSvgDocument(String str, boolean z) {
        PageSettings pageSettings = new PageSettings();
        // The check is exact, so leading whitespace or an XML declaration returns an empty
        // PageSettings with no root.
        if (!Strings.startsWith(str, "<svg")) {
            return pageSettings;
        }
        // The prefix is removed before parsing so the reader sees a plain attribute name; it is
        // mapped back to "xlink:href" when attributes are copied.
        String strReplace = Strings.replace(str, "xlink:href", "xlinkhref");
        try {
            // The root is set on pageSettings before parsing, so even a failed lenient parse
            // returns a root.
            SvgElement svgElement = new SvgElement("root", new AttributeMap(), null);
            pageSettings.rootElement = svgElement;
            // Because the text starts with "<svg", the index is 0 and this keeps the whole string.
            String strSubstring = Strings.substring(strReplace, Strings.indexOf(strReplace, "<svg"), strReplace.length() - Strings.indexOf(strReplace, "<svg"));
            XmlReader xmlReader = new XmlReader(new StringReader2(strSubstring));
            xmlReader.setNamespaceAware(true);
            ElementStack elementStack = new ElementStack();
            // The root sits at the bottom of the stack, so top-level nodes become its children.
            elementStack.push(svgElement);
            while (xmlReader.hasNext()) {
                AttributeMap attributeMap = new AttributeMap();
                if (xmlReader.hasAttributes()) {
                    String emptyA = Strings.EMPTY;
                    for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
                        xmlReader.moveToAttribute(i);
                        if ("xlinkhref".equals(xmlReader.getName())) {
                            attributeMap.put("xlink:href", xmlReader.getValue());
                        } else if ("style".equals(xmlReader.getName())) {
                            // style is held back and applied after the loop so its declarations
                            // override attributes of the same name whatever their order.
                            emptyA = xmlReader.getAttributeValue("style");
                        } else {
                            attributeMap.put(xmlReader.getName(), xmlReader.getValue());
                        }
                    }
                    if (!Strings.isNullOrEmpty(emptyA)) {
                        applyStyle(attributeMap, emptyA);
                    }
                    xmlReader.finishAttributes();
                }
                // For event types 3, 13 and 4 a "rawText" node keeps the reader value in prefix;
                // it joins the current parent only when the reader reports a name other than
                // "svg".
                if (xmlReader.getEventType() == 3 || xmlReader.getEventType() == 13 || xmlReader.getEventType() == 4) {
                    SvgElement svgElement2 = new SvgElement("rawText", attributeMap, (SvgElement) elementStack.peek(), ((SvgElement) elementStack.peek()).children.size());
                    svgElement2.prefix = xmlReader.getValue();
                    if (xmlReader.getName() != null && !Strings.equalsIgnoreCase(xmlReader.getName(), "svg") && (SvgElement) elementStack.peek() != null) {
                        ((SvgElement) elementStack.peek()).children.add(Integer.valueOf(((SvgElement) elementStack.peek()).children.size()), svgElement2);
                    }
                }
                if (xmlReader.getEventType() == 1) {
                    SvgElement svgElement3 = null;
                    switch (shapeKinds.indexOf(xmlReader.getName())) {
                        case 0:
                            svgElement3 = new RectElement(xmlReader.getPrefix(), xmlReader.getName(), attributeMap, (SvgElement) elementStack.peek());
                            break;
                        default:
                            svgElement3 = new SvgElement(xmlReader.getPrefix(), xmlReader.getName(), attributeMap, (SvgElement) elementStack.peek(), ((SvgElement) elementStack.peek()).children.size());
                            break;
                    }
                    // Only the first xmlns or xmlns:svg attribute is checked; a value other than
                    // the SVG namespace throws when z is true and is ignored otherwise.
                    if ("svg".equals(Strings.toLowerCase(svgElement3.elementName))) {
                        Iterator it2 = svgElement3.attributes.iterator();
                        try {
                            Iterator it = it2;
                            while (it.hasNext()) {
                                String string = ((MapEntry) it.next()).getKey().toString();
                                if ("xmlns".equals(string) || "xmlns:svg".equals(string)) {
                                    String string2 = svgElement3.attributes.get(string).toString();
                                    if (!"http://www.w3.org/2000/svg".equals(string2) && z) {
                                        throw new SvgException(Strings.format("Svg node has an invalid attribute: {0}:{1}", new Object[]{string, string2}));
                                    }
                                    break;
                                }
                            }
                        } finally {
                            // The iterator is disposed even when the namespace check throws.
                            if (TypeHelper.isInstanceOf(it2, Disposable.class)) {
                                ((Disposable) it2).dispose();
                            }
                        }
                        // Every svg element, nested ones included, counts as one more page.
                        pageSettings.setPageNumber(pageSettings.getPageNumber() + 1);
                    }
                    ((SvgElement) elementStack.peek()).children.add(Integer.valueOf(((SvgElement) elementStack.peek()).children.size()), svgElement3);
                    // Self-closing elements stay off the stack and so take no children.
                    if (!xmlReader.isEmptyElement()) {
                        elementStack.push(svgElement3);
                    }
                }
                // Pops only when the end name matches the top's elementName or text, ignoring
                // case; unmatched ends leave the stack as is.
                if (xmlReader.getEventType() == 15 && (Strings.equalsIgnoreCase(xmlReader.getName(), ((SvgElement) elementStack.peek()).elementName) || Strings.equalsIgnoreCase(xmlReader.getName(), ((SvgElement) elementStack.peek()).getText()))) {
                    elementStack.pop();
                }
            }
            return pageSettings;
        } catch (RuntimeException e) {
            // With z true the error propagates; otherwise the tree built up to the failure is
            // returned.
            if (z) {
                throw e;
            }
            return pageSettings;
        }
    }
}
