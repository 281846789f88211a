/*
 * Models an XMP array property (an rdf:Seq, rdf:Bag or rdf:Alt) as a container of child XMP nodes.
 * It can be built from a qualified name whose value holds the items, or from a parsed XML element.
 * Parsing goes through applyValue, which unwraps qualifier wrappers, turns each list entry into a
 * child node and records the array form. serialize walks the children back into an about element
 * that holds a Seq, Bag or Alt element. getQName rebuilds the stored name's value from the current
 * children on every call, so getItems2 reflects the latest items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class XmpArrayNode extends XmpContainerNode implements XmpArrayInterface {
    // Array form: 0 = Seq, 1 = Bag, 2 = Alt
    private int arrayForm;
    /**
     * Set by setForm, so that the constructors can tell a form already applied during superclass
     * construction from the unset default.
     */
    private boolean formSpecified;

    /**
     * Lookup table for the container element names read by applyValue. Its order (Bag, Seq, Alt)
     * differs from the form codes, so applyValue remaps the index.
     */
    private static final NameIndex arrayNames = new NameIndex("Bag", "Seq", "Alt");

    /**
     * Builds the array from a qualified name of kind 0 or 1. Children come from the first non-null
     * of three sources: the value's item list, the qualified names derived from the value, or its
     * key/value pair array. If none is present the array starts empty.
     */
    public XmpArrayNode(XmlQualifiedName aboutName, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        super(aboutName, namespaceProvider, document);

        // These fields have no initializers, so a form set by setForm while the superclass
        // constructor ran survives; only when none was set does the array default to 1, Bag.
        if (!this.formSpecified) {
            this.arrayForm = 1;
        }

        // Kinds 0 and 1 are the two that createNode(XmlQualifiedName) maps to array classes. Any
        // other kind is rejected after the superclass has already stored the name.
        if (aboutName.getKind() != 1 && aboutName.getKind() != 0) {
            throw new ArgumentException3("field should be array");
        }

        XmpValue[] items = aboutName.getValueInfo().getItems();
        XmlQualifiedName[] qualifiedNames = PdfFactory.getQualifiedNames(aboutName.getValueInfo());
        DictionaryEntry2[] dictionaryValues = aboutName.getValueInfo().getKeyValuePairArray();

        if (items != null) {

            for (XmpValue xmpValue : items) {
                // An item carrying its own qualified name becomes a node of whatever class its
                // kind selects.
                if (xmpValue.hasQualifierNode()) {
                    this.addItem5(createNode(PdfFactory.getQualifiedName(xmpValue), namespaceProvider, document));

                } else if (xmpValue.hasKeyValuePair()) {
                    // A key such as "dc:title" splits into prefix "dc" (parts[0]) and local name
                    // "title" (parts[1]); the namespace URI comes from looking up that prefix in
                    // this node's provider.
                    DictionaryEntry2 content = xmpValue.getKeyValuePair().getPair();
                    String[] parts = StringHelper.split((String) content.getKey(), ':');
                    this.addItem5(createNode(PdfFactory.createQualifiedName(parts[0], parts[1],
                            this.getNamespaces().getNamespaceUri(parts[0]), (XmpValue) content.getValue()), this.getNamespaces(), document));
                } else if (xmpValue.hasMap()) {
                    // Each map entry becomes one prefixed field, and together they form a single
                    // struct item named rdf:li, so a map contributes one array entry rather than
                    // one per key.
                    XmlQualifiedName[] nested = new XmlQualifiedName[xmpValue.getMapObject().size()];
                    int nestedI = 0;
                    for (Object mapEntry : xmpValue.getMapObject()) {
                        DictionaryEntry2 kp = (DictionaryEntry2) mapEntry;
                        String[] parts = StringHelper.split(((String) kp.getKey()).toString(), ':');
                        XmlQualifiedName fieldName = PdfFactory.createQualifiedName(parts[0], parts[1],
                                this.getNamespaces().getNamespaceUri(parts[0]), (XmpValue) kp.getValue());
                        nested[nestedI++] = fieldName;
                    }
                    this.addItem5(createNode(PdfFactory.createQualifiedNameFromNames("rdf", "li", "http://www.w3.org/1999/02/22-rdf-syntax-ns#", nested), this.getNamespaces(), this.getDocument()));
                } else {
                    // Any other value is rendered to text by valueToString and added as a plain
                    // rdf:li item.
                    this.addItem6(valueToString(xmpValue));
                }
            }
        } else if (qualifiedNames != null) {
            // Reached only when the value has no item list.
            for (XmlQualifiedName qualifiedName : qualifiedNames) {
                this.addItem5(createNode(qualifiedName, namespaceProvider, document));
            }
        } else if (dictionaryValues != null) {
            // Each entry's inner pair gives a prefix:name key and a raw value converted by
            // TypeHelper.toValue.
            for (DictionaryEntry2 entry : dictionaryValues) {
                DictionaryEntry2 content2 = entry.getPair();

                String[] parts = StringHelper.split((String) content2.getKey(), ':');
                this.addItem5(createNode(PdfFactory.createQualifiedNameFromObject(parts[0], parts[1],
                        this.getNamespaces().getNamespaceUri(parts[0]), TypeHelper.toValue(content2.getValue())), this.getNamespaces(), document));

            }
        }
    }

    /**
     * Same as the three-argument constructor, then fixes the form explicitly. setForm runs after
     * the items are read, so it overrides the Bag default.
     */
    public XmpArrayNode(XmlQualifiedName aboutName, XmpNamespaceProvider namespaceProvider, int arrayForm, XmlDocument2 document) {
        this(aboutName, namespaceProvider, document);
        this.setForm(arrayForm);
    }

    public XmpArrayNode(XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        super(namespaceProvider, document);
        if (!this.formSpecified) {
            this.arrayForm = 1;
        }
    }

    /**
     * Parses an existing XML element. A form set by applyValue during construction is kept, and
     * Bag is used only if none was set.
     */
    public XmpArrayNode(XmlNode2 node, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        super(node, namespaceProvider, document);
        if (!this.formSpecified) {
            this.arrayForm = 1;
        }
    }

    /**
     * True when the element has at least one attribute whose name is not "lang". An element with
     * only xml:lang, or with no attribute collection, gives false, which lets applyValue drop such
     * empty entries.
     */
    private boolean hasNonLangAttributes(XmlNode2 node) {
        int count = 0;
        if (node.getAttributes() != null) {
            for (Object attribute : node.getAttributes()) {
                XmlAttribute2 attr = (XmlAttribute2) attribute;
                if (!"lang".equals(attr.getName())) {
                    count++;
                }
            }
        }

        return count > 0;
    }

    /**
     * Writes the array as the about element. Qualifiers are placed by appendQualifiers, and the
     * Seq/Bag/Alt element goes into whatever element it returns: the about element itself, or an
     * rdf:value inside an rdf:Description.
     */
    @Override
    public XmlNode2 serialize() {
        XmlNode2 result;
        // Reading the name through getQName also rebuilds its value from the children.
        XmlQualifiedName qName = this.getQName();
        if (XmlQualifiedName.isSameName(qName, XmlQualifiedName.getEmpty())) {
            throw new InvalidOperationException2("Element is not initialized.");
        }
        XmlElement2 aboutNode = this.getDocument().createElement(qName.getPrefix(), (qName).getLocalName(), (qName).getNamespaceUri());
        XmlElement2 valueNode = this.appendQualifiers(aboutNode);
        XmlElement2 form;
        // getItems returns the form code, and a code outside 0 to 2 set through setForm is
        // rejected here.
        switch (this.getItems()) {
            case 0:
                form = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(), "Seq", this.getNamespaces().getRdfNamespaceUri());
                break;
            case 1:
                form = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(), "Bag", this.getNamespaces().getRdfNamespaceUri());
                break;
            case 2:
                form = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(), "Alt", this.getNamespaces().getRdfNamespaceUri());
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Simple children named with the rdf prefix and "li" are written as they are. Other named
        // children are wrapped in a new rdf:li unless their serialized element is itself named li.
        // Children with an empty name are skipped.
        for (XmpNode child : this.toArray4()) {
            XmlQualifiedName key = child.getQName();

            // node type 2: simple value node
            if (child.getNodeType() == 2 && StringHelper.areEqual(key.getName(), StringHelper.concat(this.getNamespaces().getRdfPrefix(), ":li"))) {
                form.appendChild(child.serialize());
            } else if (XmlQualifiedName.isDifferentName(key, XmlQualifiedName.getEmpty())) {
                XmlNode2 node = child.serialize();
                if ("li".equals(node.getName())) {
                    form.appendChild(node);
                } else {
                    XmlElement2 d = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(), "li", this.getNamespaces().getRdfNamespaceUri());
                    d.appendChild(child.serialize());
                    form.appendChild(d);
                }
            }
        }
        valueNode.appendChild(form);
        result = aboutNode;

        return result;
    }

    /**
     * Reads a parsed array element into this node. Items are appended to any already present, and
     * the form is taken from the container element's name. The stored name gets an empty item
     * array, which getQName later refills from the children.
     */
    @Override
    public void applyValue(XmlNode2 node) {
        if (!this.isWellFormed(node)) {
            throw new ArgumentException3("Wrong format of array");
        }

        // For a wrapped element this yields its rdf:Description child and records qualifiers; for
        // a plain element it is the element itself.
        XmlNode2 wrapper = this.unwrapNode(node);
        // Fallback container when the wrapper has no element child. Normally it is replaced by the
        // first element child, which is expected to be the Seq, Bag or Alt element.
        XmlNode2 values = wrapper.getParent();

        // node kind 1: element, node kind 3: text
        for (Object item : wrapper.getChildren()) {
            XmlNode2 child = (XmlNode2) item;
            if (child.getKind() == 1) {
                values = child;
                break;
            }
        }

        for (Object item : (values).getChildren()) {
            XmlNode2 child = (XmlNode2) item;
            if (child.getKind() == 1) {
                // An entry whose first child is text, such as an rdf:li holding "Title" with
                // xml:lang="x-default", becomes a simple item carrying the text, plus an xml:lang
                // qualifier when one is present.
                if (child.getFirstChild() != null && child.getFirstChild().getKind() == 3) {
                    XmlQualifiedName itemName = PdfFactory.createQualifiedName(child.getPrefix(), child.getName(), child.getNamespaceUri(), XmpValue.parse(child.getValue()));
                    XmpUriNode uriNode = new XmpUriNode(itemName, this.getNamespaces(), this.getDocument());
                    XmlAttribute2 langAttr = child.getAttributes().getAttribute(XmlQualifiedName.getXmlLang().getName());
                    if (langAttr != null) {
                        uriNode.addQualifier(PdfFactory.withValue(XmlQualifiedName.getXmlLang(), new XmpValue(langAttr.getValue())));
                    }
                    this.addItem5(uriNode);
                } else if (child.getChildren().getCount() == 1 && !"Description".equals(child.getFirstChild().getName())) {
                    this.addItem5(createNode(child.getFirstChild(), this.getNamespaces(), this.getDocument()));
                } else if (child.getChildren().getCount() > 0 || this.hasNonLangAttributes(child)) {
                    this.addItem5(createNode(child, this.getNamespaces(), this.getDocument()));
                }

            } else if (child.getKind() == 3) {
                XmlQualifiedName itemName = PdfFactory.createQualifiedName(child.getPrefix(), child.getName(), child.getNamespaceUri(), XmpValue.parse(child.getValue()));
                XmpUriNode uriNode = new XmpUriNode(itemName, this.getNamespaces(), this.getDocument());
                XmlAttribute2 langAttr = child.getAttributes().getAttribute(XmlQualifiedName.getXmlLang().getName());
                if (langAttr != null) {
                    uriNode.addQualifier(PdfFactory.withValue(XmlQualifiedName.getXmlLang(), new XmpValue(langAttr.getValue())));
                }
                this.addItem5(uriNode);
            }
        }

        // Cases 0, 1 and 2 follow the arrayNames order Bag, Seq, Alt and map to form codes 1, 0
        // and 2. Any other container name is rejected after the items have already been added.
        switch (arrayNames.getIndex(values.getName())) {
            case 0:
                this.setForm(1);
                break;
            case 1:
                this.setForm(0);
                break;
            case 2:
                this.setForm(2);
                break;
            default:
                throw new ArgumentException3("Wrong format of XML");
        }

        // The name is taken from the original node, not the unwrapped one.
        this.setQName(PdfFactory.createQualifiedName(node.getPrefix(), node.getName(), node.getNamespaceUri(), new XmpValue(new XmpValue[0])));
    }

    /**
     * Accepts an element with a Seq, Bag or Alt child. A wrapper is judged instead by the
     * rdf:value child of its parent, and a missing rdf:value makes the recursion return false.
     */
    @Override
    public boolean isWellFormed(XmlNode2 node) {
        boolean result;

        if (node == null) {
            result = false;
        } else if (this.isWrapperNode(node)) {
            result = this.isWellFormed(findChild(node.getParent(),
                    StringHelper.concat(this.getNamespaces().getRdfPrefix(), ":value")));
        } else {
            result = (node.getKind() == 1 &&
                    (findChild(node, this.getNamespaces().getBagName()) != null ||
                            findChild(node, this.getNamespaces().getSeqName()) != null ||
                            findChild(node, this.getNamespaces().getAltName()) != null));
        }

        return result;
    }

    @Override
    public int getNodeType() {
        // 1 marks an array node, distinct from the 2 that serialize treats as a simple value node.
        return 1;
    }

    @Override
    public XmlQualifiedName getQName() {
        synchronized (this.getSyncRoot()) {
            XmpValue[] items = new XmpValue[this.getCount()];
            int i = 0;
            for (Object item : this) {
                XmpNode node = (XmpNode) item;
                XmlQualifiedName name = node.getQName();
                if (StringHelper.areEqual(name.getName(), this.getNamespaces().getBagQName()) ||
                        StringHelper.areEqual(name.getName(), this.getNamespaces().getAltName()) ||
                        StringHelper.areEqual(name.getName(), this.getNamespaces().getRdfName())) {
                    items[i++] = name.getValueInfo();
                } else {
                    items[i++] = new XmpValue(new DictionaryEntry2(name.getName(), name.getValueInfo()));
                }
            }
            this.setQName(PdfFactory.withValue(super.getQName(), new XmpValue(items)));
            return super.getQName();
        }
    }

    @Override
    public int getItems() {
        return this.arrayForm;
    }

    /**
     * Accepts any int, but only 0, 1 and 2 serialize.
     */
    @Override
    public void setForm(int value) {
        this.arrayForm = value;
        this.formSpecified = true;
    }

    @Override
    public void addItem6(String value) {
        XmlQualifiedName item = createItemName(this.getNamespaces(), value);
        this.addItem5(new XmpUriNode(item, this.getNamespaces(), this.getDocument()));
    }

    @Override
    public XmpValue[] getItems2() {
        return this.getQName().getValueInfo().getItems();
    }

    /**
     * Builds an rdf:li name carrying the string value, using the provider's rdf prefix and
     * namespace URI.
     */
    private static XmlQualifiedName createItemName(XmpNamespaceProvider namespaceProvider, String value) {
        return PdfFactory.createQualifiedName(namespaceProvider.getRdfPrefix(),
                "li", namespaceProvider.getRdfNamespaceUri(), new XmpValue(value));
    }
}
