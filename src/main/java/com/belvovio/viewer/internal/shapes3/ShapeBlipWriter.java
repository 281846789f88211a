/*
 * Moves picture blip data between parsed XML elements and a picture format, in both directions.
 * readBlip turns the blip's embed and link relationship ids into the format's image, name and link
 * state, then passes on effects and extensions. readExtensions pulls image-layer bytes and a
 * source-URL link target out of two known extension elements. writeBlip does the reverse: it adds
 * relationships to the export context and builds a fresh extension list. writeExtensions rewrites
 * the relationship attributes of those two extension elements before copying them into that list.
 * The format is cast to PictureData for its link state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.core.office.shapes3.common.contenttypes.RelationshipTypes;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WdpImagePart;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

class ShapeBlipWriter {
   static void readBlip(IParagraphFormat format, BlipElement blip, SlideRenderContext context) {
      if (blip == null) {
         return;
      }
      RelationshipCollection relationships = context.getRelationships();
      // An embed id loads the image from the related part and marks the link as linked; an id with
      // no matching relationship is ignored.
      if (blip.getEmbedId() != null && blip.getEmbedId().length() > 0) {
         Relationship embedRelationship = relationships.getById(blip.getEmbedId());
         if (embedRelationship != null) {
            format.setImage(context.loadImage(embedRelationship.resolvePart()));
            ((PictureData) format).getLink().setLinked(true);
         }
      }

      // A link id first becomes the raw name and is then replaced by the relationship's target:
      // the absolute URI if the target parses as absolute, otherwise the relative one; if the
      // UriScheme conversion throws, the raw target string is kept.
      if (!StringUtil.isEmpty(blip.getLinkId())) {
         ((PictureData) format).setRawName(blip.getLinkId());

         try {
            UriScheme uri = new UriScheme(relationships.getById(format.getName()).getTarget());
            ((PictureData) format).setRawName(uri.isAbsolute() ? uri.getAbsoluteUri() : uri.getRelativeUri());
         } catch (RuntimeException e) {
            ((PictureData) format).setRawName(relationships.getById(format.getName()).getTarget());
            CommonUtil.ignoreException(e);
         }

         // When the link is marked linked, for example by the embed branch above, a cached image
         // found by name replaces the image unless it is the store's default image.
         if (((PictureData) format).getLink().isLinked()) {
            ImageData image = context.findImage(format.getName());
            if (image != null && image != ((ImageStore) format.getPresentation().getImageStore()).getDefaultImage()) {
               format.setImage(image);
            }
         }
      }

      // Effects and extensions are read whether or not any id was present; the extension list is
      // also kept on the link so writeBlip can copy from it later.
      EffectListWriter2.readEffectList(format.getRenderContext(), blip.getEffects(), context);
      ((PictureData) format).getLink().setExtensionList(blip.getExtLst());
      readExtensions(format, blip.getExtLst(), context);
   }

   static void readExtensions(IParagraphFormat format, DrawingContainer extensions, SlideRenderContext context) {
      PictureExtensionHandler.readExtensions(format, extensions, context);
      Node2 imgLayer = findImgPropsNode(extensions);
      if (imgLayer != null && imgLayer.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
         String embedId = imgLayer.getAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
         if (!StringUtil.isEmpty(embedId)) {
            Relationship relationship = context.getRelationships().getById(embedId);
            // The part's bytes are stored on the link, and the part is marked dirty.
            if (relationship != null && relationship.resolvePart() != null) {
               ((PictureData) format).getLink().setImageBytes(relationship.resolvePart().getBytes());
               relationship.resolvePart().setDirty(true);
            }
         }
      }

      Node2 sourceUrl = findPictureLinkNode(extensions);
      if (sourceUrl != null && sourceUrl.hasAttribute("id", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
         String linkId = sourceUrl.getAttribute("id", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
         if (!StringUtil.isEmpty(linkId)) {
            Relationship relationship = context.getRelationships().getById(linkId);
            // Only a relationship with a non-empty target sets the link target.
            if (relationship != null && !StringUtil.isEmpty(relationship.getTarget())) {
               ((PictureData) format).getLink().setLinkTarget(relationship.getTarget());
            }
         }
      }
   }

   /**
    * The factory is invoked only for a non-null format, so no blip is created when there is
    * nothing to write.
    */
   static void writeBlipFromSupplier(IParagraphFormat format, NullaryFunction<BlipElement> blipFactory, SlideExportContext context) {
      if (format == null) {
         return;
      }
      writeBlip(format, blipFactory.invoke(), context);
   }

   static void writeBlip(IParagraphFormat format, final BlipElement blip, SlideExportContext context) {
      if (format == null) {
         return;
      }
      // A named format is written as a link, a relationship to the name as a file URI; if it is
      // also linked and holds image data, an embed relationship to that image's part is added too.
      if (!StringUtil.isEmpty(format.getName())) {
         blip.setLinkId(context.getRelationships()
               .addRelationship(RelationshipTypes.IMAGE.getUri(), CommonUtil.toFileUri(format.getName()), (byte) 1).getRelId());
         if (((PictureData) format).getLink().isLinked() && format.getImageData() != null) {
            RelationshipOwnerPart part = context.getImagePart(format.getImageData());
            blip.setEmbedId(context.getRelationships().addPartRelationship(part).getRelId());
         }
      } else if (format.getImageData() != null) {
         // Unnamed image data embeds a keyed part when the image has a key, otherwise the plain
         // image part; with no image data, the store's default image is embedded through the
         // fallback part, so an unnamed format always gets an embed id.
         RelationshipOwnerPart part = format.getImageData().getImageKey() != null ? context.getKeyedImagePart(format) : context.getImagePart(format.getImageData());
         blip.setEmbedId(context.getRelationships().addPartRelationship(part).getRelId());
      } else {
         blip.setEmbedId(context.getRelationships().addPartRelationship(context.getFallbackImagePart(((ImageStore) format.getPresentation().getImageStore()).getDefaultImage())).getRelId());
      }

      // Effects are added to this blip through the factory; the delegate id pairs the blip's
      // identity hash with a fixed string, tying it to this blip instance.
      EffectListWriter2.writeEffectList(format.getRenderContext(), new ElementHolder.Factory() {
         @Override
         public String getDelegateId() {
            return System.identityHashCode(blip) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BlipElementData.AddEffect(System.String)";
         }

         @Override
         public ElementHolder create(String name) {
            return blip.addEffect(name);
         }
      }, context);
      // A new list collects the handler's extensions and those copied from the list kept at read
      // time; it is attached only when something was added.
      ExtensionList6 extensions = new ExtensionList6();
      PictureExtensionHandler.writeExtensions(format, ((PictureData) format).getLink(), extensions, context);
      writeExtensions(format, ((PictureData) format).getLink().getExtensionList(), extensions, context);
      if (extensions.getChildren().length > 0) {
         blip.setExtLst(extensions);
      }
   }

   static void writeExtensions(IParagraphFormat format, DrawingContainer source, ExtensionList6 target, final SlideExportContext context) {
      Node2 imgLayer = findImgPropsNode(source);
      if (imgLayer != null) {
         // Image bytes kept at read time are written to a WDP part, and the imgLayer embed
         // attribute is pointed at that part; without bytes the attribute is set to an empty
         // string.
         byte[] imageBytes = ((PictureData) format).getLink().getImageBytes();
         if (imageBytes != null) {
            WdpImagePart wdpPart = new WdpImagePart();
            String partName = null;
            // reuse an existing WDP part holding the same byte array
            for (RelationshipOwnerPart part : context.getSlideContext().getParts()) {
               // The match uses reference equality (==), so only a part holding this very array is
               // reused, not one with equal contents.
               if (TypeUtil.isInstance(part.getContentType(), WdpImagePart.class) && part.getBytes() == imageBytes) {
                  partName = part.getPartName();
                  break;
               }
            }
            if (partName == null) {
               // Otherwise a new part is created from the name template, numbered by the context's
               // next image file number, and given the bytes.
               RelationshipOwnerPart part = context.getSlideContext().createPart("/ppt/media/image{0}.wdp", new OpenXmlPart.SizedPart() {
                  @Override
                  public String getDelegateId() {
                     return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                  }

                  @Override
                  public int getNumber() {
                     return context.nextImageFileNumber();
                  }
               }, wdpPart);
               part.setBytes(imageBytes);
               partName = part.getPartName();
            }
            // The relationship type comes from a new WdpImagePart instance, so it is the same
            // whether the part was reused or created.
            imgLayer.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                  context.getRelationships().getOrCreate(wdpPart.getRelationshipType().getUri(), partName).getRelId());
         } else {
            imgLayer.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", StringUtil.EMPTY);
         }

         // The edited extension, found by its URI, is then copied into the target.
         ExtensionUtil.copyExtension(source, target, "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}");
      }

      Node2 sourceUrl = findPictureLinkNode(source);
      if (sourceUrl != null) {
         // A non-empty link target becomes a new hyperlink relationship whose id goes into the id
         // attribute; otherwise the attribute is set to empty.
         String linkTarget = ((PictureData) format).getLink().getLinkTarget();
         if (!StringUtil.isEmpty(linkTarget)) {
            sourceUrl.setAttribute("id", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", linkTarget, (byte) 1).getRelId());
         } else {
            sourceUrl.setAttribute("id", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", StringUtil.EMPTY);
         }

         ExtensionUtil.copyExtension(source, target, "{837473B0-CC2E-450A-ABE3-18F120FF3D39}");
      }

      // A third extension is copied unchanged whenever a source list exists.
      if (source != null) {
         ExtensionUtil.copyExtension(source, target, "{28A0092B-C50C-407E-A947-70E740481C1C}");
      }
   }

   /**
    * Returns null when either the imgProps child of the extension or its imgLayer child is absent.
    */
   private static Node2 findImgPropsNode(DrawingContainer container) {
      Node2 imgProps = findChildElement(container, "imgProps", "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}", "http://schemas.microsoft.com/office/drawing/2010/main");
      if (imgProps == null) {
         return null;
      }
      return (Node2) XmlElements.findChildByNameOf(imgProps, "imgLayer", "http://schemas.microsoft.com/office/drawing/2010/main");
   }

   private static Node2 findPictureLinkNode(DrawingContainer container) {
      return findChildElement(container, "picAttrSrcUrl", "{837473B0-CC2E-450A-ABE3-18F120FF3D39}", "http://schemas.microsoft.com/office/drawing/2016/11/main");
   }

   /**
    * Returns null for a null or empty container, and when no extension with the given URI, or no
    * node behind it, is found.
    */
   private static Node2 findChildElement(DrawingContainer container, String localName, String extensionUri, String namespaceUri) {
      if (container != null && container.getChildren().length != 0) {
         NodeBase extension = ExtensionUtil.findExtensionElement(container, extensionUri);
         if (extension != null && extension.getNode() != null) {
            return (Node2) XmlElements.findChildByNameOf(extension.getNode(), localName, namespaceUri);
         }
         return null;
      }
      return null;
   }
}
