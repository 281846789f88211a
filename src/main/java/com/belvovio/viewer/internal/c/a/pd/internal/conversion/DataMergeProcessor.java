/*
 * Fills "{{" placeholders in an HTML tree from a TemplateMerger's data. merge primes the merger
 * with the data options and container name, stores it in the field, then walks the tree from the
 * document element. Text nodes, attribute values and leaf-element text that contain "{{" are
 * replaced with the merger's mergeTemplate output. An element whose data_merge attribute is
 * "#foreach" is handed back to the merger with this processor and a list, and every element placed
 * in that list is detached once its siblings are done. mergeElement reads the stored merger, so it
 * relies on merge having set it first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.linq.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.templating.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class DataMergeProcessor {

    /**
     * Matched against the attribute name only after StringExtensions.normalizeName, so spelling
     * variants that normalize to this string also count.
     */
    private static final String ATTR_DATA_MERGE = "data_merge";
    /**
     * Compared case-insensitively with the data_merge value, so "#FOREACH" also selects the loop
     * path.
     */
    private static final String DIRECTIVE_FOREACH = "#foreach";
    /**
     * Only the opening delimiter is tested; a value holding "{{" without "}}" still goes to
     * mergeTemplate.
     */
    private static final String DELIMITER_OPEN = "{{";
    private static final String DELIMITER_CLOSE = "}}";

    private HTMLDocument document;

    private HTMLDocument outputDocument;

    /**
     * Replaced on every merge call; all recursive mergeElement calls in one pass read this same
     * instance.
     */
    private TemplateMerger mergeStrategy;

    @PropertyAttribute(name = "MergeStrategy")
    private TemplateMerger getMergeStrategy() {
        return mergeStrategy;
    }

    @PropertyAttribute(name = "MergeStrategy")
    private void setMergeStrategy(TemplateMerger value) {
        mergeStrategy = value;
    }


    public DataMergeProcessor(HTMLDocument document) {
        this.document = document;
    }

    /**
     * Order matters: the merger gets its data context and container before it is stored, and
     * processDocument then reads that context back as the root data. The parameter shadows the
     * field until setMergeStrategy copies it over.
     */
    public final void merge(TemplateMerger mergeStrategy, String containerName, LoadOptions dataOptions) {
        mergeStrategy.setDataContext(dataOptions);
        mergeStrategy.mergeText(containerName);
        setMergeStrategy(mergeStrategy);
        processDocument();
    }

    private void processDocument() {
        mergeElement(document.getDocumentElement(), getMergeStrategy().getDataContext());
    }

    private static boolean isDataMergeAttribute(Attr attr) {
        return ATTR_DATA_MERGE.equals(StringExtensions.normalizeName(attr.getName()));
    }

    /**
     * The null check is needed because the caller passes dataMergeAttr, which stays null when an
     * element has no data_merge attribute.
     */
    private static boolean isForeachAttribute(Attr attr) {
        return (attr != null && isDataMergeAttribute(attr) && StringExtensions.equalsIgnoreCase(attr.getValue(), DIRECTIVE_FOREACH));
    }

    final void mergeElement(Element element, Object data) {
        GenericList<Element> children = CollectionHelper.toGenericList(element.getChildren());
        GenericList<Element> foreachElements = new GenericList<>();

        Iterable<Node> nodes = CollectionHelper.asIterable(CollectionHelper.filterNodes(Node.class, element.getChildNodesInternal(), new AsyncFunc1<Node, Boolean>() {
            @Override
            public Boolean invoke(Node node) {
                // text nodes only
                return node.getNodeType() == 3;
            }
        }));
        for (Node node : nodes) {
            // Nodes without "{{" keep their text as is and never reach mergeTemplate.
            if (node.getTextContent().contains(DELIMITER_OPEN)) {
                node.setTextContent(getMergeStrategy().mergeTemplate(node.getTextContent()));
            }
        }


        for (Element elem : children) {
            // If several attributes normalize to data_merge, the last one seen wins.
            Attr dataMergeAttr = null;

            for (Iterator<Attr> iterator = elem.getAttributes().iterator(); iterator.hasNext(); ) {
                Attr attr = iterator.next();
                // Only other values containing "{{" are touched. A data_merge attribute is recorded
                // for the directive check instead of being merged.
                if (isDataMergeAttribute(attr)) {
                    dataMergeAttr = attr;
                } else if (attr.getValue().contains(DELIMITER_OPEN)) {
                    attr.setValue(getMergeStrategy().mergeTemplate(attr.getValue()));
                }
            }

            // Leaf elements are never checked for "#foreach"; their whole text content is merged
            // and written back in one go.
            if (elem.getChildElementCount() == 0) {
                if (elem.getTextContent().contains(DELIMITER_OPEN)) {
                    elem.setTextContent(getMergeStrategy().mergeTemplate(elem.getTextContent()));
                }
            } else if (isForeachAttribute(dataMergeAttr)) {
                // The merger receives this processor so it can call mergeElement back, and it adds
                // the elements to drop to foreachElements.
                getMergeStrategy().mergeElement(this, elem, foreachElements);
            } else {
                mergeElement(elem, data);
            }
        }

        // Removal waits until the child loop ends, so the tree is not changed while its children
        // are still being walked. Each pass takes the first entry, detaches it from its parent and
        // drops it from the list.
        while (foreachElements.size() > 0) {
            Element elem = CollectionHelper.getFirst(foreachElements);
            Element child = TypeHelper.cast(elem.getParentElement().removeChild(elem), Element.class);
            foreachElements.remove(child);
        }
    }

}
