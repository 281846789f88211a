package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataRow;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataTable;
import com.belvovio.viewer.internal.crypto.util.ValueHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNodeReader {
    private XmlStreamReader reader;
    private Document3 stream;
    private boolean qualifiedNames;

    XmlNodeReader() {
    }

    static Object parseValue(String input, ParseOptions options) throws Exception {
        boolean isJsonArray = isJsonArrayText(input);
        Document xmlModel = readJsonDocument(input, isJsonArray, options);
        markEmptyElements(xmlModel, "_32FBD34A-2E27-495C-96FE-CC48EC4F120C");
        DataSet nodeTree = loadNodeTree(xmlModel);
        applyParseMode(nodeTree, options);
        return !isJsonArray && (options.getAlwaysGenerateRootObject() || !isArrayRoot(xmlModel))
                ? XmlNodeRenamer.resolveNode(nodeTree, xmlModel, options.getAlwaysGenerateRootObject(), false)
                : nodeTree.getTables().get(0);
    }

    private static void applyParseMode(DataSet nodeTree, ParseOptions options) {
        ValueFormatResolver resolver = new ValueFormatResolver(options.getExactDateTimeParseFormats());
        switch (options.getSimpleValueParseMode()) {
            case 0:
                ValueBinder.bindAll(nodeTree, resolver);
                break;
            case 1:
                SimpleValueNormalizer.normalize(nodeTree);
                ValueBinder.bindAll(nodeTree, new Class[]{TypeConstants.SIMPLE_VALUE}, resolver);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private static Document readJsonDocument(String input, boolean wrapWithRoot, ParseOptions parseOptions) throws Exception {
        String rootName = "_" + ArchiveOptions2.newValue().toString("N");
        String jsonText = wrapWithRoot ? StringUtil2.format("{{ {0}: {1} }}", rootName, input) : input;
        try {
            JsonReaderSettings settings = new JsonReaderSettings();
            settings.setRootName(rootName);
            settings.setStrict(true);
            settings.setSimpleValueMode(parseOptions.getSimpleValueParseMode() == 1);
            settings.parseFlags = 0;
            return ObjectUtil.toXmlDocument(jsonText, settings);
        } catch (PictureShape e) {
            throw new IllegalStateException("There is an error on reading the JSON. " + e.getMessage(), e);
        }
    }

    private static DataSet loadNodeTree(Document xmlModel) throws Exception {
        DataSet nodeTree = XmlNodeRenamer.createModel(xmlModel);
        removeEmptyArrays(nodeTree);
        return nodeTree;
    }

    // Deletes the rows whose array marker column says "EmptyArray".
    private static void removeEmptyArrays(DataSet nodeTree) {
        Iterator iterator = nodeTree.getTables().iterator();
        while (iterator.hasNext()) {
            DataTable table = (DataTable) iterator.next();
            if (table.getColumns().find("_3CEA27C9-DD7D-4935-9FD9-79B0CE397135") != null) {
                for (int i = table.getRows().getCount() - 1; i >= 0; i--) {
                    DataRow row = table.getRows().get(i);
                    if ("EmptyArray".equals(row.getByName("_3CEA27C9-DD7D-4935-9FD9-79B0CE397135").toString())) {
                        row.delete();
                    }
                }
            }
        }
    }

    private static void markEmptyElements(Document xmlModel, String xrefIdColumnName) {
        NodeArrayList<String> expandableNodes = new NodeArrayList<String>();
        collectElementPaths(xmlModel, expandableNodes);
        tagEmptyElements(xmlModel, expandableNodes, xrefIdColumnName);
    }

    private static void collectElementPaths(Node node, NodeArrayList<String> nodePaths) {
        boolean nodeNameRegistered = false;
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node childNode = node.getChildNodes().item(i);
            if (childNode.getNodeType() == 10 || childNode.getNodeType() == 1) {
                if (!nodeNameRegistered && node.getNodeType() == 1 && node.getParentNode().getNodeType() == 1) {
                    nodePaths.add(getNodePath(node));
                    nodeNameRegistered = true;
                }
                if (childNode.getNodeType() == 1) {
                    collectElementPaths(childNode, nodePaths);
                }
            }
        }
    }

    // Elements left without children get the marker attribute; blank leaves under known paths are removed.
    private static void tagEmptyElements(Node node, NodeArrayList<String> expandableNodePaths, String xrefIdColumnName) {
        if (node.hasChildNodes()) {
            for (int i = node.getChildNodes().getLength() - 1; i >= 0; i--) {
                Node child = node.getChildNodes().item(i);
                if (child.getNodeType() == 1) {
                    tagEmptyElements(child, expandableNodePaths, xrefIdColumnName);
                }
            }
            if (node.getNodeType() == 1 && !node.hasChildNodes()) {
                ((Element) node).setAttribute(xrefIdColumnName, "");
            }
            return;
        }
        if (!StringUtils.hasText(node.getNodeValue()) && expandableNodePaths.contains(getNodePath(node))) {
            node.getParentNode().removeChild(node);
        }
    }

    private static String getNodePath(Node node) {
        return node.getParentNode().getNodeName() + "\\" + node.getNodeName();
    }

    private static boolean isJsonArrayText(String jsonInput) {
        if (jsonInput == null) {
            return false;
        }
        for (int i = 0; i < jsonInput.length(); i++) {
            char currentCharacter = jsonInput.charAt(i);
            if (ListUtil.isWhitespace(currentCharacter)) {
                continue;
            }
            if (currentCharacter == '[') {
                return true;
            }
            return false;
        }
        return false;
    }

    private static boolean isArrayRoot(Document xmlModel) {
        xmlModel.getChildNodes().getLength();
        Node rootNode = xmlModel.getChildNodes().item(0);
        if (!rootNode.hasChildNodes()) {
            return false;
        }
        if (rootNode.getChildNodes().getLength() > 1) {
            String nodeName = rootNode.getChildNodes().item(0).getNodeName();
            for (int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
                if (!StringUtil2.areEqual(rootNode.getChildNodes().item(i).getNodeName(), nodeName)) {
                    return false;
                }
            }
            return true;
        }
        Node onlyChild = rootNode.getChildNodes().item(0);
        if (onlyChild.getAttributes() == null) {
            return false;
        }
        Attr arrayMarkerAttribute = (Attr) onlyChild.getAttributes().getNamedItem("_3CEA27C9-DD7D-4935-9FD9-79B0CE397135");
        if (arrayMarkerAttribute != null && "Array".equals(arrayMarkerAttribute.getNodeValue())) {
            return true;
        }
        return false;
    }

    public XmlNodeReader(Document3 stream) throws Exception {
        this(stream, true, false);
    }

    public XmlNodeReader(Document3 stream, boolean ensurePosition, boolean qualifiedNames) throws Exception {
        this.qualifiedNames = qualifiedNames;
        stream.setPosition(0L);
        reader = XmlReaderFactory.createFromStream(stream);
        if (ensurePosition) {
            reader.moveToContent();
        }
        this.stream = stream;
    }

    public XmlNodeReader(Document3 stream, boolean ensurePosition) throws Exception {
        this(stream, ensurePosition, false);
    }

    public XmlNodeReader(String xmlString, Map<String, String> namespaces, boolean qualifiedNames) {
        reader = XmlReaderFactory.createFromString(xmlString, namespaces);
        reader.moveToContent();
        this.qualifiedNames = qualifiedNames;
    }

    public XmlNodeReader(String xmlString, Map<String, String> namespaces) {
        this(xmlString, namespaces, false);
    }

    public boolean seekElement(String localName) {
        return seekNode(localName, 0);
    }

    public boolean seekNode(String localName, int optionsEnum) {
        reader.moveToElement();
        if (isAtEnd() && StringUtil2.areEqual(getCurrentName(), localName)) {
            return false;
        }
        while (reader.read()) {
            switch (reader.getNodeType()) {
                case 1:
                    return true;
                case 2:
                    if (isAttributeNamed(localName)) {
                        return false;
                    }
                    break;
                case 3:
                    if ((optionsEnum & 8) != 0) {
                        return true;
                    }
                    break;
                case 4:
                case 12:
                    if ((optionsEnum & 1) != 0) {
                        return true;
                    }
                    break;
                case 6:
                    if ((optionsEnum & 4) != 0) {
                        return true;
                    }
                    break;
                case 9:
                    if ((optionsEnum & 16) != 0) {
                        return true;
                    }
                    break;
                case 24:
                    if ((optionsEnum & 2) != 0) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    public void skipElement() {
        reader.moveToElement();
        if (isAtEnd()) {
            return;
        }
        String localName = getCurrentName();
        while (!isAttributeNamed(localName)) {
            reader.read();
            if (reader.getNodeType() == 1) {
                reader.skip();
            }
        }

    }

    public boolean isAttributeNamed(String localName) {
        return reader.getNodeType() == 2 && StringUtil2.areEqual(getCurrentName(), localName);
    }

    public String getAttributeValue(String localName, String defaultValue) {
        String attributeValue = defaultValue;
        while (reader.moveToNextAttribute()) {
            if (StringUtil2.areEqual(getCurrentName(), localName)) {
                attributeValue = reader.getValue();
                break;
            }
        }

        reader.moveToElement();
        return attributeValue;
    }

    public int getIntAttribute(String localName, int defaultValue) {
        String attributeValue = getAttributeValue(localName, null);
        if (attributeValue != null) {
            return NumberParser2.parseInt(attributeValue);
        }
        return defaultValue;
    }

    public int getIntAttributeOrZero(String localName, int defaultValue) {
        String attributeValue = getAttributeValue(localName, null);
        if (attributeValue != null) {
            return NumberParser2.toInt(attributeValue);
        }
        return 0;
    }

    public double getDoubleAttribute(String localName, double defaultValue) {
        String attributeValue = getAttributeValue(localName, null);
        if (attributeValue != null) {
            return NumberParser2.parseDouble(attributeValue);
        }
        return defaultValue;
    }

    public boolean getBooleanAttribute(String localName, boolean defaultValue) {
        String attributeValue = getAttributeValue(localName, null);
        if (attributeValue == null) {
            return defaultValue;
        }
        return parseBoolean(attributeValue);
    }

    public static boolean parseBoolean(String text) {
        return "1".equals(text) || "true".equals(text) || "t".equals(text);
    }

    public ArchiveOptions2 getUriAttribute(String localName, ArchiveOptions2 defaultValue) {
        String attributeValue = getAttributeValue(localName, null);
        if (StringUtils.hasText(attributeValue)) {
            return new ArchiveOptions2(attributeValue);
        }
        return defaultValue;
    }

    public boolean advance() {
        return reader.moveToElement();
    }

    public boolean hasNextAttribute() {
        return hasNextAttributeSkipXmlns(true);
    }

    public boolean hasNextAttributeSkipXmlns(boolean skipNamespaces) {
        while (reader.moveToNextAttribute()) {
            if (!"xmlns".equals(reader.getPrefix()) || !skipNamespaces) {
                return true;
            }
        }

        return false;
    }

    public String getText() {
        return reader.getText();
    }

    // Decodes the _x000d_ and _x000b_ escapes of the text.
    public String getDecodedText(boolean removeCarriageReturns) {
        String text = removeCarriageReturns ? reader.getText().replace("\r", "") : reader.getText();
        return text.replace("_x000d_", "\r").replace("_x000D_", "\r").replace("_x000b_", "\u000b").replace("_x000B_", "\u000b");
    }

    public int getTextAsInt() {
        return NumberParser2.parseInt(getText());
    }

    public boolean getTextAsBoolean() {
        return NumberParser2.parseBoolean(getText());
    }

    public String readText() {
        return readTextContent(null, null);
    }

    public String readTextContent(TextFilter filter, ScopedNameSet scopedNameSet) {
        String text = XmlReaderFactory.readElementContent(reader, filter, scopedNameSet);
        while (reader.getNodeType() == 6 || reader.getNodeType() == 4 || reader.getNodeType() == 5 || reader.getNodeType() == 24) {
            reader.read();
        }

        return text;
    }

    public Map<String, String> readNamespaces() {
        Map<String, String> xmlns = new HashMap<String, String>();
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                ObjectUtil.putValue(xmlns, reader.getLocalName(), reader.getValue());
            }
        }

        reader.moveToElement();
        return xmlns;
    }

    public String getNamespaceUriForPrefix(String prefix) {
        return reader.lookupNamespace(prefix);
    }

    public String getPrefix() {
        return reader.getPrefix();
    }

    public String getLocalName() {
        return reader.getLocalName();
    }

    public String getName() {
        return reader.getName();
    }

    public boolean isAtEnd() {
        return reader.isAtEnd();
    }

    public String getValue() {
        return reader.getValue();
    }

    public int getValueAsInt() {
        return NumberParser2.parseInt(getValue());
    }

    public int getValueAsIntOrZero() {
        return NumberParser2.toInt(getValue());
    }

    public double getValueAsDouble() {
        return NumberParser2.parseDouble(getValue());
    }

    public boolean getValueAsBoolean() {
        return parseBoolean(getValue());
    }

    public int getValueAsInt32() {
        return (int) NumberParser2.parseLong(reader.getValue());
    }

    public String getNamespaceURI() {
        return reader.getNamespaceURI();
    }

    public XmlStreamReader getReader() {
        return reader;
    }

    public Document3 getStream() {
        return stream;
    }

    public int getNodeType() {
        return reader.getNodeType();
    }

    private String getCurrentName() {
        if (qualifiedNames) {
            return getName();
        }

        return getLocalName();
    }

    public static String toString(int xmlStreamConstant) {
        switch (xmlStreamConstant) {
            case 1:
                return "START_ELEMENT";
            case 2:
                return "END_ELEMENT";
            case 3:
                return "PROCESSING_INSTRUCTION";
            case 4:
                return "CHARACTERS";
            case 5:
                return "COMMENT";
            case 6:
                return "SPACE";
            case 7:
                return "START_DOCUMENT";
            case 8:
                return "END_DOCUMENT";
            case 9:
                return "ENTITY_REFERENCE";
            case 10:
                return "ATTRIBUTE";
            case 11:
                return "DTD";
            case 12:
                return "CDATA";
            case 13:
                return "NAMESPACE";
            case 14:
                return "NOTATION_DECLARATION";
            case 15:
                return "ENTITY_DECLARATION";
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            default:
                return "Unknown constant!";
            case 24:
                return "SPACE";
        }
    }

    final static class ValueFormatResolver
            implements ValueBinder.ValueResolver {

        private Iterable<String> formats;

        ValueFormatResolver(Iterable<String> formats) {
            this.formats = formats;
        }

        @Override
        public final FixedDecimal resolve(String value) {
            FixedDecimal result = null;
            if (formats == null) {
                result = ObjectUtil.tryParse(value, null);
                if (!FixedDecimal.areEqual(result, FixedDecimal.EMPTY)) {
                    return result;
                }
                return NumberParser2.parseFixedDecimal(value, true);
            }

            for (String format : formats) {
                ValueHolder<FixedDecimal> valueHolder = new ValueHolder(result);
                boolean success =
                        StringUtil2.isNullOrEmpty(format) ? false : FixedDecimal.tryParseExact(value, format, null, 128, valueHolder);
                result = (FixedDecimal) valueHolder.get();
                if (success) {
                    return result;
                }
            }

            return ObjectUtil.parse(value);
        }
    }
}
