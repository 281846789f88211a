/*
 * Reads and writes an SVG image held in a drawing extension element next to a picture. On the
 * reading side, applySvgImage finds the svgBlip element and follows its embed relationship to an
 * SVG part. It stores that part's bytes as the target's image data, or records a link target as
 * alt text. On the writing side, embedSvgImage reuses or adds an SVG part with the same bytes and
 * points a relationship at it. It writes the relationship id into an svgBlip element, creating the
 * element when none exists. Both sides locate the element through findSvgBlip.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SvgContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SizedPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingExtensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehaviorOptions;
import com.belvovio.viewer.internal.c.a.s.c.lang.ObjectExt;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NamespaceMap;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlAttribute;
import com.belvovio.viewer.internal.xml3.XmlDocument;

/* package */ class SvgImageEmbedder {
    /**
     * The embed attribute takes precedence over link. When the element is missing or has neither
     * attribute, target is left unchanged. target must be a PictureData, since it is cast to one.
     */
    public static void applySvgImage(IParagraphFormat target, DrawingContainer container,
                              SlideRenderContext renderContext) {
        Node2 svgBlip = SvgImageEmbedder.findSvgBlip(container);
        if (svgBlip != null) {
            if (svgBlip.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String embedRid = svgBlip.getAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if (embedRid != null && embedRid.length() > 0) {
                    Relationship relationship = renderContext.getRelationships().findRelationship(embedRid);
                    // Only parts with content type image/svg+xml or image/svg are accepted; other
                    // embedded parts are ignored.
                    if (relationship != null && relationship.resolvePart() != null &&
                            ("image/svg+xml".equals(relationship.resolvePart().getContentType().getContentType()) ||
                                    "image/svg".equals(relationship.resolvePart().getContentType().getContentType()))) {
                        ((PictureData) target).getLink().setThumbnailBytes(relationship.resolvePart().getContent());
                        SvgData svgData = new SvgData(relationship.resolvePart().getContent());
                        // A target with no image data gets an entry from the image manager for
                        // these bytes.
                        if (target.getImageData() == null) {
                            target.setImageData(target.getPresentation().getImageManager().obtainImage(svgData));
                        } else {
                            SvgData oldSvgData = (SvgData) target.getImageData().getKey();
                            // When the old or the new data is a theme file and the bytes differ,
                            // the target gets an entry found or created for the new data.
                            // Otherwise the key of the existing entry is replaced in place.
                            if (oldSvgData != null && (svgData.isThemeFile() || oldSvgData.isThemeFile()) &&
                                    !ArrayUtils.bytesEqual(svgData.getData(), oldSvgData.getData())) {
                                target.setImageData(((ImageManager) target.getPresentation().getImageManager())
                                        .findOrCreate(svgData));
                            } else {
                                target.getImageData().setKey(svgData);
                            }
                        }
                        // Marks the part as loaded once its content has been taken.
                        relationship.resolvePart().setLoaded(true);
                    }
                }
            } else if (svgBlip.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String linkRid = svgBlip.getAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if (!StringUtil.isEmpty(linkRid)) {
                    Relationship relationship = renderContext.getRelationships().findRelationship(linkRid);
                    // For a linked image only the relationship target is kept, stored as the
                    // picture link's alt text; no bytes are read.
                    if (relationship != null && !StringUtil.isEmpty(relationship.getTarget())) {
                        ((PictureData) target).getLink().setAltText(relationship.getTarget());
                    }
                }
            }
        }
    }

    /**
     * Returns early when the target has no image data or no key. Parts are matched by content, so
     * identical SVG bytes are written as a single part per slide context.
     */
    public static void embedSvgImage(IParagraphFormat target, ShapeStyleData style,
                              DrawingContainer container, SlideExportContext exportContext) {
        if (target.getImageData() == null || target.getImageData().getKey() == null) {
            return;
        }
        String partName = null;
        // The first SVG part whose content equals the image bytes is reused.
        for (RelationshipOwnerPart part : exportContext.getSlideContext().getParts()) {
            if (ObjectExt.isInstanceOf(part.getContentType(), SvgContentType.class) &&
                    ArrayUtils.bytesEqual(part.getContent(), target.getImageData().getKey().getData())
                    ) {
                partName = part.getPartName();
                break;
            }
        }
        if (partName == null) {
            // The new part is numbered through getNumber, which takes the next image file number
            // from the export context. getDelegateId ties the delegate to this exportContext
            // instance by its identity hash.
            RelationshipOwnerPart part = exportContext.getSlideContext().addPart("/ppt/media/image{0}.svg", new SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(exportContext)
                            + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                }

                @Override
                public int getNumber() {
                    return exportContext.nextImageFileNumber();
                }
            }, new SvgContentType());
            part.setContent(target.getImageData().getKey().getData());
            partName = part.getPartName();
        }
        // Gets the image relationship to partName, adding it only if it is not there yet.
        Relationship relationship = exportContext.getRelationships().getOrAddRelationship(ImagePartBase.relationshipType.getContentType(), partName);

        if (style.getFillFormat() == null) {
            style.setFillFormat(new ExtensionList6());
        }

        // With no svgBlip in the fill format, a new one is written into the container's extension.
        // The method then returns, skipping the link handling and extension copy below.
        Node2 svgBlip = SvgImageEmbedder.findSvgBlip(style.getFillFormat());
        if (svgBlip == null) {
            ZoomBehaviorOptions svgBlipExtension = DrawingExtensions.getOrCreateExt(container,
                    "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");
            NodeBase svgBlipExtensionElement = new NodeBase();
            svgBlipExtensionElement.setNamespaces((NamespaceMap) null);
            // The extension's XML is parsed into a scratch document. An svgBlip child whose embed
            // attribute holds the relationship id is appended to the root, and the serialised
            // result replaces the extension XML.
            XmlDocument document = svgBlipExtensionElement.getDocument();
            document.setInnerXml(svgBlipExtension.getXml());
            Node2 svgBlipNode =
                    document.getChildNodes().get_Item(0).getOwnerDocument().createChild(
                            "asvg",
                            "svgBlip",
                            "http://schemas.microsoft.com/office/drawing/2016/SVG/main"
                    );
            XmlAttribute embedAttr = svgBlipExtensionElement.createAttribute(
                    "r",
                    "embed",
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
            );
            embedAttr.setValue(relationship.getRelId());
            svgBlipNode.getAttributes().add(embedAttr);
            document.getChildNodes().get_Item(0).add(svgBlipNode);
            svgBlipExtension.setXml(document.getOuterXml());
            return;
        }

        // An existing embed attribute is updated to the new relationship id; if the attribute is
        // absent it is not added.
        if (svgBlip.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
            svgBlip.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", relationship.getRelId());
        }
        // A non-empty alt text becomes a new image relationship, whose id is written to the link
        // attribute.
        if (!StringUtil.isEmpty(((PictureData) target).getLink().getAltText())) {
            svgBlip.setAttribute(
                    "link",
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                    exportContext.getRelationships()
                            .addRelationship(
                                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                                    ((PictureData) target).getLink().getAltText(),
                                    (byte) 1
                            )
                            .getRelId()
            );
        }
        // Copies the extension, now holding the updated svgBlip, from the fill format into the
        // container.
        ExtensionUtil.copyExtension(style.getFillFormat(), container, "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");
    }

    /**
     * Returns null when the container is null or has no children, or when it has no extension
     * element with that id. Otherwise it returns the result of looking up the svgBlip child in the
     * SVG drawing namespace.
     */
    private static Node2 findSvgBlip(DrawingContainer container) {
        if (container == null || container.getChildren().length == 0) {
            return null;
        }
        NodeBase svgBlipExtension = ExtensionUtil.findExtensionElement(container, "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");
        if (svgBlipExtension == null || svgBlipExtension.getElement() == null) {
            return null;
        }
        return (Node2) XmlElements.findChildByNameOf(
                svgBlipExtension.getElement(),
                "svgBlip",
                "http://schemas.microsoft.com/office/drawing/2016/SVG/main"
        );
    }
}
