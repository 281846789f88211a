/*
 * Turns SVG markup into an SvgDocument tree by walking a pull-style XML reader. Each start element
 * becomes a node under the current node. A non-empty element becomes the new current node until
 * its end element moves back to the parent. readAttributes gathers an element's attributes into a
 * map and folds its style declarations into the same map. A runtime error stops the walk, and the
 * tree built so far is returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.svgshapes.SvgShapeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmodel.SvgDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;

import java.util.HashMap;
import java.util.Map;

public class SvgParser {

    /**
     * Index 0 is "rect", and the element switch relies on that position.
     */
    private static final NameIndex elementNames = new NameIndex("rect");

    /**
     * The style text is split on semicolons, CR, LF and tab, then each piece on a colon; pieces
     * with fewer than two parts are skipped. Keys and values are trimmed. A later key replaces an
     * earlier one or an existing map entry, so "fill: red; fill:blue" leaves fill=blue.
     */
    public static void parseStyle(Map<String, String> result, String styleAttr) {
        String style = "";
        String value = "";

        String[] arrayStyles = StringHelper.split(styleAttr, new String[]{";", "\r", "\n", "\t"}, 1);

        for (String row : arrayStyles) {
            String[] array = StringHelper.split(row, new String[]{":"}, 1);

            if (array.length >= 2) {
                style = StringHelper.trim(array[0]);
                value = StringHelper.trim(array[1]);

                if (result.containsKey(style)) {
                    result.remove(style);
                }

                result.put(style, value);
            }
        }
    }

    public static SvgDocument parseSvg(String svg) {
        SvgDocument result = new SvgDocument();

        // The reader sees this attribute under a name with no prefix, and readAttributes stores it
        // back under xlink:href.
        svg = StringHelper.replace(svg, "xlink:href", "xlinkhref");

        try {
            SvgNode root = new SvgNode("root", new HashMap<String, String>(), null);
            result.root = root;

            // Keeps the text from the first "<svg" to the end, so anything before the root element
            // is dropped. For example, a 21-character declaration before "<svg" makes the data
            // start at index 21.
            String data = StringHelper.substring(svg, StringHelper.indexOf(svg, "<svg"), svg.length() - StringHelper.indexOf(svg, "<svg"));

            DocumentLoader reader = new DocumentLoader(new StringSource(data));

            SvgNode currentNode = root;

            while (reader.read()) {
                // Node type numbers follow the XmlNodeType values named in the case comments, and
                // all other types are ignored.
                switch (reader.nodeType()) {
                    case 1:
                        Map<String, String> array1 = readAttributes(reader);
                        SvgNode newNode;

                        // Matching uses the local name, while the new node keeps the full name.
                        switch (elementNames.indexOf(reader.getLocalName())) {
                            case 0: // rect
                                newNode = new SvgShapeNode(reader.getName(), array1, currentNode);
                                break;
                            default:
                                newNode = new SvgNode(reader.getName(), array1, currentNode);
                                break;
                        }

                        currentNode.getChildren().add(newNode);

                        // A self-closing element produces no end element, so descending into it
                        // would make the next end element pop one level too far.
                        if (!reader.isEmptyElement()) {
                            currentNode = newNode;
                        }
                        break;

                    case 3: //XmlNodeType.Text
                    case 4: //XmlNodeType.CDATA
                    case 13: //XmlNodeType.Whitespace
                        Map<String, String> array3 = readAttributes(reader);
                        SvgNode childNode = new SvgNode("rawText", array3, currentNode);
                        childNode.text = reader.getValue();

                        // A text node is kept only when the reader reports a local name that is
                        // not svg, compared without regard to case.
                        if (reader.getLocalName() != null && !StringHelper.equalsIgnoreCase(reader.getLocalName(), "svg")) {
                            currentNode.getChildren().add(childNode);
                        }
                        break;

                    case 15: //XmlNodeType.EndElement
                        // Moving up to the parent undoes the descent made at the matching start
                        // element.
                        currentNode = currentNode.getParent();
                        break;
                }
            }
        } catch (RuntimeException ex) {
            // malformed input: the document parsed so far is returned
        }

        return result;
    }

    private static Map<String, String> readAttributes(DocumentLoader reader)
    {
        Map<String, String> attrs = new HashMap<>();

        if (reader.hasAttributes())
        {
            String styleAttr = StringHelper.EMPTY;

            for (int i = 0; i < reader.getAttributeCount(); i++)
            {
                reader.moveToAttribute(i);

                if (StringHelper.equalsIgnoreCase("xlinkhref", reader.getLocalName()))
                {
                    attrs.put("xlink:href", reader.getValue());
                }
                else if (StringHelper.equalsIgnoreCase("style", reader.getLocalName()))
                {
                    styleAttr = reader.getAttribute("style");
                }
                else
                {
                    attrs.put(reader.getLocalName(), reader.getValue());
                }
            }

            // The style is applied after all other attributes, so a style declaration overrides a
            // plain attribute of the same name. For example, fill="red" with style="fill:blue"
            // gives fill=blue.
            if (!StringHelper.isNullOrEmpty(styleAttr))
            {
                parseStyle(attrs, styleAttr);
            }

            // Moves the reader back from the last attribute to the element, so later calls such as
            // getName and isEmptyElement apply to the element itself.
            reader.moveToElement();
        }

        return attrs;
    }
}
