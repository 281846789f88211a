/*
 * Wraps one page node of the page tree and reads or writes entries of the page's dictionary, with
 * most getters returning null when the entry is absent. Resources, MediaBox, CropBox and Rotate
 * are looked up on the page first and then on its ancestors; BleedBox, TrimBox and ArtBox fall
 * back to the crop box, which falls back to the media box. Resources and boxes are built lazily
 * and kept in fields until resetCache or a setter replaces them. flattenInheritedAttributes copies
 * inherited values onto the page, and setContents and setContentAt keep Contents as one reference
 * or an array of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PrimitiveHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.transitions.PdfTransition;
import com.belvovio.viewer.internal.c.a.pd.internal.transitions.TransitionInfo;

public class PdfPage implements PageAccess {

    /**
     * The order of these names fixes the case numbers in setBox: TrimBox is 0, ArtBox 1, BleedBox
     * 2, CropBox 3 and MediaBox 4.
     */
    private static final NameIndex boxNames = new NameIndex("TrimBox", "ArtBox", "BleedBox", "CropBox", "MediaBox");
    /**
     * The wrapped page-tree node; getDictionary reads its dictionary again on each call instead of
     * keeping it.
     */
    private EnginePage node;
    /**
     * The fields from here down are caches filled on first read or by a setter; null means not
     * loaded yet, and the matching getter then rebuilds the value from the dictionary.
     */
    private PdfResources resources;
    private PageBox mediaBox;
    private PageBox cropBox;
    private PageBox artBox;
    private PageBox bleedBox;
    private PageBox trimBox;
    private ActiveBlock lastModified;

    public PdfPage(EnginePage pageTreeNode) {
        // Precondition: a non-null node that reports isPage, so the dictionary reached through it
        // is a page dictionary.
        if (pageTreeNode == null) {
            throw new ArgumentNullException2("pageTreeNode");
        }
        if (!pageTreeNode.isPage()) {
            throw new ArgumentException3("Parameter pageTreeNode should be page.");
        }

        this.node = pageTreeNode;
    }

    private PdfDictionary2 getDictionary() {
        return (PdfDictionary2) this.node.getNode();
    }

    // Looks the key up in the ancestors of this page in the page tree.
    private PdfObject findInherited(String key) {
        EnginePage pageTreeNode = this.node.getParent();
        // The walk ends at the root, whose parent is null, or at a node holding a PDF null object;
        // the nearest ancestor with the key wins, so a parent's value hides a grandparent's.
        while (pageTreeNode != null && !pageTreeNode.getNode().isNull()) {
            PdfDictionary2 dictionary = TypeHelper.cast(pageTreeNode.getNode(), PdfDictionary2.class);
            if (dictionary.containsKey(key)) {
                return dictionary.getOrDefault(key);
            }
            pageTreeNode = pageTreeNode.getParent();
        }

        // Null means no ancestor defines the key, and each caller then applies its own fallback.
        return null;
    }

    /**
     * Reads only the page's own entry, unwrapped through PrimitiveHelper; ancestors are not
     * consulted here.
     */
    private PdfObject getAttribute(String key) {
        return PrimitiveHelper.unwrap(getDictionary().getOrDefault(key));
    }

    private boolean hasAttribute(String key) {
        return getDictionary().containsKey(key);
    }

    public final void setBox(EngineObjectStore engineObjectStore, String name, Rectangle3 box) {
        // Each case passes its field through a one-element array so updateBox can either edit the
        // existing box or hand back a newly created one, which is then stored in the field. A name
        // not among boxNames reaches the default case and throws CorruptedFileException.
        switch (boxNames.indexOf(name)) {
            case 0:
                PageBox[] boxes = new PageBox[1];
                boxes[0] = this.trimBox;
                updateBox(boxes, engineObjectStore, box);
                this.trimBox = boxes[0];
                return;
            case 1:
                PageBox[] boxes1 = new PageBox[1];
                boxes1[0] = this.artBox;
                updateBox(boxes1, engineObjectStore, box);
                this.artBox = boxes1[0];
                return;
            case 2:
                PageBox[] boxes2 = new PageBox[1];
                boxes2[0] = this.bleedBox;
                updateBox(boxes2, engineObjectStore, box);
                this.bleedBox = boxes2[0];
                return;
            case 3:
                PageBox[] boxes3 = new PageBox[1];
                boxes3[0] = this.cropBox;
                updateBox(boxes3, engineObjectStore, box);
                this.cropBox = boxes3[0];
                return;
            case 4:
                PageBox[] boxes4 = new PageBox[1];
                boxes4[0] = this.mediaBox;
                updateBox(boxes4, engineObjectStore, box);
                this.mediaBox = boxes4[0];
                return;
            default:
                throw new CorruptedFileException(StringHelper.format("Unknown value ({0}) for the parameter {1}.", (Object) name, (Object) "name"));
        }
    }

    private void updateBox(PageBox[] box, EngineObjectStore engineObjectStore, Rectangle3 box1) {
        // An existing box has its four entries overwritten in place, in the order lower-left x,
        // lower-left y, upper-right x, upper-right y; with no box yet, a new one is created from
        // the same four numbers.
        if (box[0] != null) {
            box[0].getArray().set_Item(0, new PdfReal(box1.getLowerLeftX()));
            box[0].getArray().set_Item(1, new PdfReal(box1.getLowerLeftY()));
            box[0].getArray().set_Item(2, new PdfReal(box1.getUpperRightX()));
            box[0].getArray().set_Item(3, new PdfReal(box1.getUpperRightY()));
        } else
            box[0] = PdfObjectFactory.createBox(engineObjectStore, box1.getLowerLeftX(), box1.getLowerLeftY(), box1.getUpperRightX(), box1.getUpperRightY());
    }

    @Override
    public ActiveBlock getLastModified() {
        // The date is built once and cached; with no LastModified entry the method returns null
        // and checks again on the next call.
        if (this.lastModified == null && hasAttribute("LastModified")) {
            this.lastModified = PdfObjectFactory.createDate(getAttribute("LastModified").asName());
        }

        return lastModified;
    }

    @Override
    public PdfResources getResources() {
        if (this.resources != null) {
            return resources;
        }

        PdfDictionary2 resourcesDict = null;

        // The page's own Resources take priority; the second check skips an entry whose unwrapped
        // value is null, so the lookup falls through to the ancestors.
        if (hasAttribute("Resources") && getAttribute("Resources") != null) {
            resourcesDict = getAttribute("Resources").asDictionary();
        } else {
            PdfObject parentResourcesDict = findInherited("Resources");
            if (parentResourcesDict != null) {
                resourcesDict = parentResourcesDict.asDictionary();
            }
        }

        if (resourcesDict != null) {
            this.resources = PdfObjectFactory.createResources(resourcesDict);
        } else {
            // With no resources on the page or any ancestor, an empty resources dictionary is
            // created, tied to this page and stored under Resources, so later lookups find it on
            // the page itself.
            this.resources = PdfObjectFactory.createResources(PdfObjectFactory.createDictionary(
                    (EngineObjectStore) this.node));
            this.resources.setPageOwner(this.node);
            getDictionary().put("Resources", this.resources);
        }

        return resources;
    }

    @Override
    public PageBox getMediaBox() {
        // Lookup order is the page's own MediaBox, then the nearest ancestor's, then
        // setMediaBoxBySize(4), which writes a MediaBox entry into the page dictionary and sets
        // this field, so the getter never ends with nothing.
        if (mediaBox == null) {
            if (hasAttribute("MediaBox")) {
                mediaBox = PdfObjectFactory.createBox(getAttribute("MediaBox").asArray());
            }

            if (mediaBox == null) {
                PdfObject mediaBoxObj = findInherited("MediaBox");
                if (mediaBoxObj != null) {
                    PdfArray mediaBoxArray = mediaBoxObj.asArray();
                    mediaBox = PdfObjectFactory.createBox(mediaBoxArray);
                }
            }

            if (mediaBox == null) {
                setMediaBoxBySize(4);
            }
        }

        return mediaBox;
    }

    @Override
    public PageBox getCropBox() {
        // The page's own CropBox is used only when it reads as an array; otherwise the nearest
        // ancestor's is tried. With neither, cropBox stays null and the search repeats on the next
        // call.
        if (cropBox == null && hasAttribute("CropBox") && getAttribute("CropBox").asArray() != null) {
            cropBox = PdfObjectFactory.createBox(getAttribute("CropBox").asArray());
        } else if (cropBox == null) {
            PdfObject cropBoxObj = findInherited("CropBox");
            if (cropBoxObj != null) {
                cropBox = PdfObjectFactory.createBox(cropBoxObj.asArray());
            }
        }

        // Returning the media box object itself lets flattenInheritedAttributes tell a missing
        // crop box apart by identity.
        return cropBox != null ? cropBox : getMediaBox();
    }

    @Override
    public PageBox getBleedBox() {
        // BleedBox is read only from the page, not inherited. Example: a page without BleedBox
        // whose parent has CropBox gets that parent's crop box; with no CropBox anywhere it gets
        // the media box.
        if (bleedBox == null && hasAttribute("BleedBox")) {
            bleedBox = PdfObjectFactory.createBox(getAttribute("BleedBox").asArray());
        }

        return bleedBox != null ? bleedBox : getCropBox();
    }

    @Override
    public PageBox getTrimBox() {
        // Same page-only lookup and crop-box fallback as getBleedBox.
        if (trimBox == null && hasAttribute("TrimBox")) {
            trimBox = PdfObjectFactory.createBox(getAttribute("TrimBox").asArray());
        }

        return trimBox != null ? trimBox : getCropBox();
    }

    @Override
    public PageBox getArtBox() {
        // Same page-only lookup and crop-box fallback as getBleedBox.
        if (artBox == null && hasAttribute("ArtBox")) {
            artBox = PdfObjectFactory.createBox(getAttribute("ArtBox").asArray());
        }

        return artBox != null ? artBox : getCropBox();
    }

    @Override
    public PdfDictionary2 getBoxColorInfo() {
        if (hasAttribute("BoxColorInfo")) {
            return getAttribute("BoxColorInfo").asDictionary();
        }

        return null;
    }

    public PdfObject getContentsEntry() {
        // Reads Contents with get and without PrimitiveHelper unwrapping, unlike getContents.
        return getDictionary().get("Contents");
    }

    @Override
    public PdfObject getContents() {
        if (hasAttribute("Contents")) {
            return getAttribute("Contents");
        }

        return null;
    }

    @Override
    public PdfNumber getRotate() {
        // Rotate is inheritable: the page's own value first, then the nearest ancestor's; null
        // when no node in the chain has one.
        if (hasAttribute("Rotate")) {
            return getAttribute("Rotate").asNumber();
        } else {
            PdfObject rotateObj = findInherited("Rotate");
            return rotateObj != null ? rotateObj.asNumber() : null;
        }
    }

    @Override
    public PdfDictionary2 getGroup() {
        if (hasAttribute("Group")) {
            return getAttribute("Group").asDictionary();
        }

        return null;
    }

    @Override
    public Array2 getThumb() {
        if (hasAttribute("Thumb")) {
            return getAttribute("Thumb").asStream();
        }

        return null;
    }

    @Override
    public PdfArray getBeads() {
        if (hasAttribute("B")) {
            return getAttribute("B").asArray();
        }

        return null;
    }

    @Override
    public PdfNumber getDuration() {
        if (hasAttribute("Dur")) {
            return getAttribute("Dur").asNumber();
        }

        return null;
    }

    @Override
    public TransitionInfo getTransition() {
        if (hasAttribute("Trans")) {
            return new PdfTransition(getAttribute("Trans").asDictionary());
        }

        return null;
    }

    @Override
    public void setTransition(TransitionInfo value) {
        // An indirect Trans keeps its reference and only the referenced object is replaced; a
        // direct or missing entry is set on the page.
        if (hasAttribute("Trans") && getAttribute("Trans").isIndirect()) {
            getAttribute("Trans").asIndirect().setPrimitive(value);
        } else {
            getDictionary().set("Trans", value);
        }
    }

    @Override
    public PdfArray getAnnots() {
        if (hasAttribute("Annots")) {
            PdfObject annotsObj = getAttribute("Annots");
            // The key may be present with a null unwrapped value; that case also returns null.
            if (annotsObj != null) {
                return annotsObj.asArray();
            }
        }

        return null;
    }

    @Override
    public void setAnnots(PdfArray annots) {
        getDictionary().put("Annots", annots);
    }

    @Override
    public PdfDictionary2 getAdditionalActions() {
        if (hasAttribute("AA")) {
            return getAttribute("AA").asDictionary();
        }

        return null;
    }

    @Override
    public Array2 getMetadata() {
        if (hasAttribute("Metadata")) {
            return getAttribute("Metadata").asStream();
        }

        return null;
    }

    @Override
    public PdfDictionary2 getPieceInfo() {
        if (hasAttribute("PieceInfo")) {
            return getAttribute("PieceInfo").asDictionary();
        }

        return null;
    }

    @Override
    public PdfNumber getStructParents() {
        if (hasAttribute("StructParents")) {
            return getAttribute("StructParents").asNumber();
        }

        return null;
    }

    @Override
    public EngineReference getId() {
        if (hasAttribute("ID")) {
            return getAttribute("ID").asName();
        }

        return null;
    }

    @Override
    public PdfNumber getPZ() {
        if (hasAttribute("PZ")) {
            return getAttribute("PZ").asNumber();
        }

        return null;
    }

    @Override
    public PdfDictionary2 getSeparationInfo() {
        if (hasAttribute("SeparationInfo")) {
            return getAttribute("SeparationInfo").asDictionary();
        }

        return null;
    }

    @Override
    public PdfName2 getTabs() {
        if (hasAttribute("Tabs")) {
            return getAttribute("Tabs").asName2();
        }

        return null;
    }

    @Override
    public void setTabs(PdfName2 value) {
        // Null removes the Tabs entry instead of storing a null value.
        if (value == null) {
            getDictionary().remove("Tabs");
        } else {
            getDictionary().set("Tabs", value);
        }
    }

    @Override
    public PdfName2 getTemplateInstantiated() {
        if (hasAttribute("TemplateInstantiated")) {
            return getAttribute("TemplateInstantiated").asName2();
        }

        return null;
    }

    @Override
    public PdfDictionary2 getPresSteps() {
        if (hasAttribute("PresSteps")) {
            return getAttribute("PresSteps").asDictionary();
        }

        return null;
    }

    @Override
    public PdfNumber getUserUnit() {
        if (hasAttribute("UserUnit")) {
            return getAttribute("UserUnit").asNumber();
        }

        return null;
    }

    @Override
    public PdfArray getVP() {
        if (hasAttribute("VP")) {
            return getAttribute("VP").asArray();
        }

        return null;
    }

    @Override
    public void setContents(PdfReference content) {
        // No Contents yet makes the reference the entry. An array is routed to its last index and
        // a single stream to index 0; for example Contents [A B] leads to setContentAt(1, C).
        if (getContents() == null) {
            getDictionary().put("Contents", content);
        } else if (getContents().isArray()) {
            setContentAt(getContents().asArray().getCount() - 1, content);
        } else {
            setContentAt(0, content);
        }
    }

    @Override
    public void setContentAt(int contentIndex, PdfReference content) {
        // Preconditions are a non-negative index and an existing Contents entry, because
        // getContents() is dereferenced below; setContents handles the case with no entry.
        if (contentIndex < 0) {
            throw new ArgumentException3("contentIndex");
        }

        // For an array, an index within range drops that element's reference from the reference
        // table, and the new reference is appended to the array.
        if (getContents().isArray()) {
            PdfArray array = getContents().asArray();
            if (contentIndex < array.getCount()) {
                PdfReference barContents = array.get(contentIndex).asIndirect();
                getDictionary().getReferenceTable().remove(barContents);
            }

            array.add(content);
        } else if (contentIndex == 0) {
            // Index 0 on a single stream takes the old reference out of the reference table and
            // puts the new one in its place.
            PdfReference barContents = getDictionary().getOrDefault("Contents").asIndirect();
            getDictionary().getReferenceTable().remove(barContents);

            getDictionary().set("Contents", content);
        } else {
            // A higher index on a single stream turns Contents into an array of the old and new
            // reference; for example Contents R with setContentAt(1, N) becomes [R N].
            PdfReference barContents = getDictionary().getOrDefault("Contents").asIndirect();
            PdfArray fooArray = PdfObjectFactory.createArray((EngineObjectStore) getDictionary());
            fooArray.add(barContents);
            fooArray.add(content);
            getDictionary().set("Contents", fooArray);
        }
    }

    @Override
    public void setMediaBox(double width, double height) {
        // The lower-left corner is always the origin; setMediaBox(612, 792) builds a box from (0,
        // 0) to (612, 792).
        PdfArray box = PdfObjectFactory.createArray((EngineObjectStore) getDictionary());
        box.addAll(PdfObjectFactory.createInteger(0),
                PdfObjectFactory.createInteger(0),
                PdfObjectFactory.createReal(width),
                PdfObjectFactory.createReal(height));

        PdfObject mediaBoxObj = getDictionary().getOrDefault("MediaBox");
        // An indirect MediaBox keeps its reference and has its target replaced; otherwise the box
        // is set on the page, where it takes priority over any inherited value.
        if (mediaBoxObj != null && mediaBoxObj.isIndirect()) {
            mediaBoxObj.asIndirect().setPrimitive(box);
        } else {
            getDictionary().set("MediaBox", box);
        }

        // The cache points at the new array, so getMediaBox returns it without reading the
        // dictionary again.
        mediaBox = PdfObjectFactory.createBox(box);
    }

    @Override
    public void setMediaBoxBySize(int size) {
        double width = 0.0d;
        double height = 0.0d;
        // One-element arrays act as out-parameters that getStandardSize fills with the width and
        // height for the given size code.
        double[] widthContainer = {width};
        double[] heightContainer = {height};
        ByteStringConverter.getStandardSize(size, widthContainer, heightContainer);
        width = widthContainer[0];
        height = heightContainer[0];
        setMediaBox(width, height);
    }

    @Override
    public void flattenInheritedAttributes() {
        // Each inheritable value the page lacks is written into its own dictionary, so its
        // resources, boxes and rotation stop depending on ancestors.
        PdfResources tmpResources = getResources();

        if (!(getDictionary().containsKey("Resources"))) {
            // A deep copy keeps later edits to this page off the ancestor's object; clearing the
            // cache makes the next getResources wrap the copy instead.
            getDictionary().put("Resources", tmpResources.deepCopy());
            this.resources = null;
        }

        // The media box is flattened before the crop box because getCropBox falls back to it.
        PageBox tmpMediaBox = getMediaBox();

        if (!(getDictionary().containsKey("MediaBox"))) {
            getDictionary().put("MediaBox", tmpMediaBox.deepCopy());
            this.mediaBox = null;
        }

        // The identity test skips the case where getCropBox only returned the media box as its
        // fallback, so a page with no crop box anywhere gains none.
        if (!(getDictionary().containsKey("CropBox"))
                && (getCropBox() != null)
                && !(getCropBox() == getMediaBox())) {
            getDictionary().put("CropBox", getCropBox().deepCopy());
            this.cropBox = null;
        }

        // Rotate has no cache field, so nothing is reset after copying it.
        PdfNumber tmpRotate = getRotate();
        if (!(getDictionary().containsKey("Rotate"))
                && (tmpRotate != null)) {
            getDictionary().put("Rotate", tmpRotate.deepCopy());
        }
    }

    public PdfObject findAttributeOwner(String attributeName) {
        // Unlike findInherited, this walk starts at the page itself and returns the node that
        // holds the entry rather than its value; null when no node in the chain has it.
        EnginePage owner = this.node;
        while (owner != null) {
            if (TypeHelper.cast(owner.getNode(), PdfDictionary2.class).containsKey(attributeName)) {
                return owner;
            } else {
                owner = owner.getParent();
            }
        }

        return null;
    }

    @Override
    public void resetCache() {
        // Cleared fields are rebuilt from the dictionary by the next getter call.
        this.resources = null;
        this.cropBox = null;
        this.artBox = null;
        this.bleedBox = null;
        this.mediaBox = null;
    }
}
