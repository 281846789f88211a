/*
 * Leaf node for a marked-content reference ("MCR") that turns tagged content into layout output
 * and keeps its MCID and page link in step with the PDF objects. Callers load either pending text
 * or content text, plus optional size or position values. updateAll then builds one TextSegment or
 * ImageContent and adds it to the enclosing table cell's artifacts or the root page's. releaseAll
 * writes Layout attributes back to the parent element, persists an assigned MCID into both the
 * node object and the marked-content operator, and links the page to the parent tree. The node's
 * PDF object is either a dictionary with MCID/Pg keys or a bare number that is itself the MCID,
 * and each accessor handles both forms.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.pdf.ContextHolder;
import com.belvovio.viewer.internal.pdf.ImageContent;
import com.belvovio.viewer.internal.pdf.ItemCollection2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.TextSegment;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.support.AnnotationHelper;
import com.belvovio.viewer.internal.pdf.support.TextStyleFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeList;
import com.belvovio.viewer.internal.pdf.structure2.AttributeName;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.c.a.pd.tagging.structure.StandardAttributeValue;
import com.belvovio.viewer.internal.pdf.structure2.StructAttributeSet;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.AbstractFormattedNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.TableCellBase;

public final class MarkedContentNode extends StructureNode {
    private static final String getMCIDKey = "MCID";
    private String contentText;
    /**
     * Single-slot holders where a null element means "not set"; the setters below copy element 0
     * from the caller's array instead of keeping that array.
     */
    private Double[] fontSize = new Double[] { null };
    private Double[] startX = new Double[] { null };
    private Double[] startY = new Double[] { null };
    private ImageContent textRun;
    private String pendingText;
    private TextSegment tagElement;
    private Paragraph elementList;
    private Page2 page;
    /**
     * MCID waiting to be written out in releaseAll; -1 means none is pending, and releaseAll
     * resets it to -1 once written.
     */
    private int mcid = -1;
    private MarkedContentOperator attributes;


    public final void writeContent(ContextHolder structContext) {

        // Only the objects built by updateAll receive the format; before updateAll runs, or after
        // releaseAll clears them, this does nothing.
        if (textRun != null) {
            textRun.applyFormat(structContext);
        }

        if (tagElement != null) {
            tagElement.setFormat(structContext);
        }

    }

    public final boolean hasContent() {
        // True while text is waiting to be built or a built segment or image is still held, so it
        // turns false once releaseAll drops the built object.
        return !StringHelper.isNullOrEmpty(contentText) || !StringHelper.isNullOrEmpty(pendingText) || textRun != null
                || tagElement != null;
    }

    public final Page2 getPage() {

        // Resolved lazily and cached; a node without a "Pg" key borrows its parent element's page.
        if (page == null) {
            { { if ((getNodeInfo().getDictionaryMap() != null) && (getNodeInfo().getDictionaryMap().containsKey("Pg"))) {
                // Goes through setPage, so the resolved page is also written back as the "Pg"
                // entry.
                setPage((getNodeInfo().getDocument().getDocument().getPages().findPage(
                        getNodeInfo().getDictionaryMap().get("Pg").asReference())));
            } else
            {

                if (TypeHelper.isOfType(getParent(), StructureElement.class)) {
                    StructureElement node1 = TypeHelper.castTo(getParent(), StructureElement.class);
                    // This branch stores the field directly and leaves the dictionary untouched.
                    page = getNodeInfo().getDocument().getDocument().getPages().findPage(node1.getPage());
                }
            } }}
        }
        return page;
    }
    public final void setPage(Page2 value) {

        page = value;
        // A dictionary node stores the page as its own "Pg" reference; a bare-number node has
        // nowhere to store it, so the page is set on the parent element instead.
        if (page != null) {
            { if ((getNodeInfo().getDictionaryMap() != null)) {
                getNodeInfo().getDictionaryMap().put("Pg",
                        TypeHelper.castTo(page.getPageObject(), PdfReference.class));
            } else
            { if ((getParent() != null) && (TypeHelper.isOfType(getParent(), StructureElement.class))) {
                TypeHelper.castTo(getParent(), StructureElement.class).setPage(
                        TypeHelper.castTo(page.getPageObject(), PdfReference.class));
            }}
            }
        } else
        { if ((getNodeInfo().getDictionaryMap() != null)) {
            getNodeInfo().getDictionaryMap().remove("Pg");
        } else
        { if ((getParent() != null) && (TypeHelper.isOfType(getParent(), StructureElement.class))) {
            TypeHelper.castTo(getParent(), StructureElement.class).setPage(null);
        }}
        }
    }

    final Paragraph getElementList() {
        // Reusing the structure root's paragraph lets every MCR under one formatted node add its
        // text portions to the same paragraph; with no such ancestor the node gets a standalone
        // paragraph.
        if (elementList == null) {
            if (getStructureRoot() != null) {
                elementList = getStructureRoot().getParagraph();
            } else {
                elementList = new Paragraph();
            }
        }
        return elementList;
    }

    final StructureElement getParentElement() {
        return AnnotationHelper.<StructureElement>findAncestorContainer(StructureElement.class, this);
    }

    final StructParentTreeHolder getStructParentProvider() {
        return AnnotationHelper.findAncestorElement(this);
    }

    final AbstractFormattedNode getStructureRoot() {
        return AnnotationHelper.<AbstractFormattedNode>findAncestorContainer(AbstractFormattedNode.class, this);
    }

    final ItemCollection2 getStreamTarget() {
        TableCellBase cell = null;
        cell = AnnotationHelper.findAncestorContainer(TableCellBase.class, this);
        // The nearest table cell ancestor wins, so content inside a cell lands in that cell's
        // artifacts rather than on the root page.
        return (cell != null) ? cell.getCellFormat().getArtifacts()
                : (getNodeInfo().getDocument().getRootPage().getArtifacts());

    }

    final int getMcid() {
        return mcid;
    }

    public final void setMcid(int value) {
        mcid = value;
    }

    final MarkedContentOperator getAttributes() {
        return attributes;
    }

    public final void setAttributes(MarkedContentOperator value) {
        attributes = value;
    }

    public final void setContentText(String value) {
        // Content text and pending text are exclusive: setting one clears the other, which decides
        // which branch updateAll takes.
        contentText = value;
        pendingText = null;
    }

    public final void setFontSize(Double[] value) {
        fontSize[0] = value[0];
    }

    public final void setStartX(Double[] value) {
        startX[0] = value[0];

    }

    public final void setStartY(Double[] value) {
        startY[0] = value[0];

    }

    public final String getPendingText() {
        return pendingText;
    }

    public final void setPendingText(String value) {
        pendingText = value;
        contentText = null;
    }

    public final int readMcid() {
        // -1 is returned when the dictionary has no MCID key or the object is neither a dictionary
        // nor a number, and PdfObjects.toInt falls back to it for an unconvertible value.
        int result = -1;
        { if ((getNodeInfo().getDictionaryMap() != null)) {
            if (getNodeInfo().getDictionaryMap().containsKey(getMCIDKey)) {
                result = PdfObjects.toInt(getNodeInfo().getDictionaryMap().get(getMCIDKey), result);
            }
        } else
        { if ((getNodeInfo().getPdfObject().asNumber() != null)) {
            result = TypeHelper.convertToInt(getNodeInfo().getPdfObject().asNumber().getValue(), 14);
        }}
        }
        return result;
    }

    final void writeMcid(int value) {
        // The MCID is stored as a real-number object even though it is written from an int.
        final PdfReal mcidObj = new PdfReal(value);
        { if ((getNodeInfo().getDictionaryMap() != null)) {
            // An existing MCID entry is replaced with put, while a new one is added with
            // putDirect.
            if (getNodeInfo().getDictionaryMap().containsKey(getMCIDKey)) {
                getNodeInfo().getDictionaryMap().put(getMCIDKey, mcidObj);
            } else
            {
                getNodeInfo().getDictionaryMap().putDirect(getMCIDKey, mcidObj);
            }
        } else
        { if ((getNodeInfo().getPdfObject().asNumber() != null)) {
            // The old value is captured before the object is replaced, because the parent's K
            // array still holds it and is searched for it below.
            int currentValue = getNodeInfo().getPdfObject().asNumber().toInt();
            getNodeInfo().setPdfObject(mcidObj);

            if (TypeHelper.isOfType(getParent(), StructureElement.class)) {
                StructureElement structElem = TypeHelper.castTo(getParent(), StructureElement.class);
                if ((structElem.getNodeInfo().getDictionaryMap().get("K").asArray() != null)) {
                    PdfArray kArr = structElem.getNodeInfo().getDictionaryMap().get("K").asArray();
                    StructureNode itemNode;
                    PdfNumber number;

                    AttributeList attributeList = structElem.getChildren();


                    // Assumes the parent's children and its K array share indexes. An entry is
                    // swapped when it still holds the old number and the matching child is a
                    // marked-content node whose MCID now differs from it, which holds for this
                    // node after setPdfObject above.
                    for (int i = 0; i < attributeList.getCount(); i++) {
                        itemNode = attributeList.itemAtIndex(i);
                        number = kArr.get(i).asNumber();
                        MarkedContentNode node = TypeHelper.castTo(itemNode, MarkedContentNode.class);
                        if (node != null && number != null && number.toInt() == currentValue
                                && node.readMcid() != currentValue && number.isNumeric()) {
                            kArr.set(i, mcidObj);
                        }
                    }

                } else
                {
                    // When K is not an array it is overwritten by the new number.
                    structElem.getNodeInfo().getDictionaryMap().put("K", mcidObj);
                }
            }
        }}
        }
    }

    public MarkedContentNode(TaggedPdfBuilder rootPage, PdfObject nodeDeclaration) {
        super(rootPage, new PdfName("MCR"), nodeDeclaration);
        // readMcid already works here because the super constructor has set up the node info; the
        // builder is told about the MCID as soon as the node exists.
        rootPage.registerMcid(readMcid());
    }

    @Override
    protected void updateAll() {

        // Pending text takes precedence over content text; each branch clears its input afterwards
        // so a repeated update does not add the same output twice.
        if (!StringHelper.isNullOrEmpty(pendingText)) {

            tagElement = new TextSegment(pendingText);
            // Font, MCID and structure type are taken from the nearest struct-parent provider and
            // the parent element, so the segment carries its tagging information.
            tagElement.setTextState(TextStyleFactory.getElementFont(getStructParentProvider()));

            PdfFactory.setTextMcid(tagElement, readMcid());
            PdfFactory.setTextStructureType(tagElement,
                    PdfObjects.toPdfString(getParentElement().getStructureTypeName()));

            getElementList().getPortions().add(tagElement);

            // Index 1 is the portion right after the first; an empty one is removed as it appears.
            // Example: if the shared paragraph holds [a, ""] after the add, it becomes [a].
            if (getElementList().getPortions().size() > 1
                    && StringHelper.isNullOrEmpty(getElementList().getPortions().get(1).getText())) {
                getElementList().getPortions().removeAt(1);
            }

            // A size of exactly 1 means this node started the shared paragraph, so margins are
            // applied and the paragraph is added to the target just once; later MCRs only append
            // portions.
            if (getElementList().getPortions().size() == 1) {

                getElementList().setPortions(TextStyleFactory.getElementMargin(getStructParentProvider()));
                getStreamTarget().addParagraph(getElementList());
            }

            pendingText = null;

        } else
        { if (!StringHelper.isNullOrEmpty(contentText)) {

            textRun = new ImageContent();
            textRun.setSource(contentText);

            { if ((fontSize[0] != null)) {
                // Base resolution of 72 per unit, scaled by the root page's UserUnit when present.
                // Example: UserUnit 2 and fontSize 144 give 144 / 144, a scale of 1.0.
                double dpi = 72;
                { if ((getNodeInfo().getDocument().getRootPage().getPageObject().getObject().getUserUnit() != null)) {
                    dpi *= getNodeInfo().getDocument().getRootPage().getPageObject().getObject().getUserUnit()
                            .toDouble();
                }
                }
                textRun.setScale(dpi / fontSize[0]);
            } else
            { if ((startX[0] != null) && (startY[0] != null)) {
                textRun.setWidth(startX[0]);
                textRun.setHeight(startY[0]);
            }
            }
            }
            { if ((getParentElement() != null)) {
                // Marks the parent element as block-placed under the Layout owner so the image is
                // laid out as a block.
                StructAttributeSet output = getParentElement().getActionLink().attributesFor(AttributeOwner.Layout);
                AttributeValue value = new AttributeValue(AttributeName.Placement);
                value.setObjectValue(StandardAttributeValue.PlacementBlock);
                output.setAttribute(value);
            }
            }
            PdfFactory.setImageMcid(textRun, readMcid());
            getStreamTarget().addImage(textRun);
            contentText = null;
        }
        }

    }

    @Override
    protected void releaseAll() {

        // A text segment needs no attribute write-back, so its reference is just dropped.
        if (tagElement != null) {
            tagElement = null;
        } else
        { if (textRun != null) {
            { if ((getParentElement() != null)) {
                StructAttributeSet output = getParentElement().getActionLink().attributesFor(AttributeOwner.Layout);
                AttributeValue bbox = new AttributeValue(AttributeName.BBox);
                AttributeValue width = new AttributeValue(AttributeName.Width);
                AttributeValue height = new AttributeValue(AttributeName.Height);

                // BBox comes from the bounds the image took in layout, while Width and Height are
                // set to auto.
                bbox.setRectangle(PdfFactory.getImageBounds(textRun));
                width.setObjectValue(StandardAttributeValue.WidthAuto);
                height.setObjectValue(StandardAttributeValue.HeightAuto);
                output.setAttribute(bbox);
                output.setAttribute(width);
                output.setAttribute(height);
            }
            }
            textRun = null;
        }
        }

        // Persisting happens only when an MCID was assigned and both the operator and a page
        // exist; otherwise the pending MCID stays for a later release.
        if (getMcid() > -1) {

            { if ((getAttributes() != null) && getPage() != null) {
                writeMcid(getMcid());
                getAttributes().getDictionary().put(getMCIDKey, new PdfReal(getMcid()));
                // The page contents are flushed after the operator dictionary changes, and the
                // MCID is then reset to -1 so it is not written again.
                getPage().getContents().flush();
                setMcid(-1);
            }
            }
        }

        // Reads the field, not getPage, so the page is linked only if it was resolved or set
        // earlier, which includes the getPage calls above.
        if (page != null) {
            getNodeInfo().getDocument().linkToParentTree(page, this);
        }

    }

    @Override
    protected boolean canAdopt(StructureNode child) {
        // MCR nodes are leaves, so addChild on them always throws.
        return false;
    }

    @Override
    public String toString() {
        return StringHelper.format("[MCID: '{0}' | {1}]", new Object[] { readMcid(), super.toString() });
    }
}
