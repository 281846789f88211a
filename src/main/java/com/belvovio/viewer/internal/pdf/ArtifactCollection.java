/*
 * Keeps the artifacts of one page, found by scanning the page's content operators for
 * marked-content sections tagged Artifact. Loading walks the operators in order, tracks the
 * transformation matrix through save, restore and concatenate operators, and descends into form
 * XObjects. Each complete outermost Artifact section becomes an artifact whose class is chosen
 * from its property dictionary. Artifacts are read by a 1-based index, and adding one attaches it
 * to this collection and writes its operators into the page contents. Loading and adding both run
 * between OperationLock.enter and exit.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;
import com.belvovio.viewer.internal.c.a.pd.operators.PropertyListOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Unsupported;

import java.util.Iterator;

/// Represents collection of page artifacts.
public class ArtifactCollection implements GenericCollection {
    /**
     * Artifacts in the order their sections appear in the contents; loadArtifacts replaces the
     * whole list each time it runs.
     */
    private GenericList<PageArtifact> artifacts = null;
    /**
     * Page whose contents, resources and rotation matrix feed the scan, and whose contents receive
     * the operators of added artifacts.
     */
    private Page2 page;
    private Object syncLock = new Object();

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Same as addArtifact; addItem reaches it through the collection interface.
     */
    public void append(PageArtifact item) {
        addArtifact(item);
    }

    @Unsupported
    @Override
    public void clear() {
        // Clearing is not supported and always throws.
        throw new NotSupportedException3();
    }

    /// Gets number of artifacts.
    @Override
    public int size() {
        return artifacts.size();
    }

    public boolean containsArtifact(PageArtifact item) {
        return false;
    }

    public void copyArtifactsTo(PageArtifact[] array, int arrayIndex) {
        copyTo(array, arrayIndex);
    }

    public boolean removeArtifact(PageArtifact item) {
        return false;
    }

    @Override
    public boolean removeItem(Object o) {
        return removeArtifact((PageArtifact) o);
    }

    @Override
    public void copyToTArray(Object[] os, int i) {
        copyArtifactsTo((PageArtifact[]) os, i);
    }

    @Override
    public boolean containsItem(Object o) {
        return containsArtifact((PageArtifact) o);
    }

    @Override
    public void addItem(Object o) {
        append((PageArtifact) o);
    }

    /**
     * Iterator that reads through getArtifact. hasNext advances the zero-based cursor itself, so
     * each next must follow exactly one hasNext.
     */
    private static class ArtifactIterator implements Enumerator {
        private int index = -1;
        private ArtifactCollection owner;

        ArtifactIterator(ArtifactCollection owner) {
            this.owner = owner;
        }

        public PageArtifact nextArtifact() {
            // getArtifact is 1-based while the cursor is 0-based: after the first hasNext index is
            // 0 and this reads artifact 1.
            return owner.getArtifact(index + 1);
        }

        @Override
        public boolean hasNext() {
            // Advances before comparing: with 2 artifacts, successive calls move index to 0, 1, 2
            // and return true, true, false.
            return ++index < owner.size();
        }

        @Override
        public void reset() {
            // Back to -1 so the next hasNext lands on the first artifact again.
            index = -1;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextArtifact();
        }
    }

    /**
     * Copies in list order: artifact i goes to startIndex + i, written through ArrayHelper's boxed
     * view of the array.
     */
    void copyTo(PageArtifact[] destinationArray, int startIndex) {
        int i = 0;
        for (PageArtifact item : artifacts) {
            ArrayHelper.boxing((Object) destinationArray).setValue(item, startIndex + i++);
        }
    }

    /**
     * Returns true when the first operand names the tag Artifact; marker is an out parameter, set
     * to the second operand's dictionary when that operand is a NamedNode and to null otherwise.
     */
    private boolean readArtifactMarker(AppearanceElement operator, PdfDictionary2[] marker) {
        boolean result = false;
        // Cleared first so a non-artifact or property-less marker never passes an earlier
        // section's dictionary back to the caller.
        marker[0] = null;
        if (operator.getOperands().size() > 0) {
            PdfObject tag = ((NamedNode) operator.getOperands().get(0)).getValue();
            if (tag.toName() != null && "Artifact".equals(tag.toName().toString())) {
                result = true;
                if (operator.getOperands().size() > 1
                        && TypeUtils.isInstance(operator.getOperands().get(1), NamedNode.class)) {
                    marker[0] = ((NamedNode) operator.getOperands().get(1)).getValue().toDictionary();
                }
            }
        }
        return result;
    }

    @Override
    public Enumerator<PageArtifact> iterator() {
        return new ArtifactIterator(this);
    }

    /**
     * Picks the class from the Subtype name in the properties: Watermark, Background, Header and
     * Footer each have their own class; no properties, no Subtype, a non-name Subtype or any other
     * name falls to createDefaultArtifact.
     */
    private PageArtifact createArtifact(PageArtifact.ArtifactContext context, GenericList<AppearanceElement> operators,
                                        PdfDictionary2 parameters) {
        String subtype = StringHelper.Empty;
        if (parameters != null && parameters.containsKey("Subtype") && parameters.get("Subtype").toName() != null) {
            subtype = parameters.get("Subtype").toName().toString();
        }
        if ("Watermark".equals(subtype)) {
            return new WatermarkAnnotation(this, context, operators, parameters);
        } else if ("Background".equals(subtype)) {
            return new BackgroundArtifact(this, context, operators, parameters);
        } else if ("Header".equals(subtype)) {
            return new PaginationHeader2(this, context, operators, parameters);
        } else if ("Footer".equals(subtype)) {
            return new PaginationHeader(this, context, operators, parameters);
        } else {
            return createDefaultArtifact(context, operators, parameters);
        }
    }

    /**
     * A Pagination artifact without a known Subtype is classed by the names in its Attached array:
     * Bottom without Top gives the class used for Footer, Top without Bottom the class used for
     * Header. Both, neither, or no Attached array gives a plain PageArtifact.
     */
    private PageArtifact createDefaultArtifact(PageArtifact.ArtifactContext context,
                                               GenericList<AppearanceElement> operators,
                                               PdfDictionary2 parameters) {
        if (parameters != null && parameters.containsKey("Type") && parameters.get("Type").toName() != null
                && "Pagination".equals(parameters.get("Type").toName().toString()) && parameters.containsKey("Attached")
                && parameters.get("Attached").toArray() != null) {
            GenericList<String> attached = new GenericList<String>();
            Iterator iterator = parameters.get("Attached").toArray().getElements().iterator();
            while (iterator.hasNext()) {
                PdfObject item = (PdfObject) iterator.next();
                // Entries of Attached that are not names are skipped.
                if (item.isName()) {
                    attached.addItem(item.toName().toString());
                }
            }

            if (attached.containsItem("Bottom") && !attached.containsItem("Top")) {
                return new PaginationHeader(this, context, operators, parameters);
            } else if (!attached.containsItem("Bottom") && attached.containsItem("Top")) {
                return new PaginationHeader2(this, context, operators, parameters);
            }
        }
        return new PageArtifact(this, context, operators, parameters);
    }

    /// Gets a artifact by index.
    ///
    /// @param index Index of artifact.
    ///
    /// @return The :class:`Artifact`
    public PageArtifact getArtifact(int index) {
        // Accepts 1 through size(): with 3 artifacts, 0 and 4 throw, and 3 returns list element 2.
        if (!(index > 0 && index <= size())) {
            throw new ArgumentOutOfRangeException("Index of artifact is out of range. Correct index value is between 1 and " + size());
        }

        OperationLock.registerAccess(page.document, index);
        return TypeUtils.castTo(artifacts.get_Item(index - 1), PageArtifact.class);
    }

    /// Add an artifact.
    ///
    /// @param artifact Artifact to add.
    public void addArtifact(PageArtifact artifact) {
        OperationLock.enter();
        try {
            // artifact.page is the collection an artifact belongs to. One from another collection
            // is deep-copied so the original stays with its own page; the copy is attached here
            // and its operators are written into this page's contents.
            if (artifact.page != null && (artifact.page != this)) {
                PageArtifact copy = artifact.deepCopy();
                artifacts.addItem(copy);
                copy.setPage(this);
                copy.setDocument(getPage().getResources());
                copy.addTo(page.getContents());
                // The list is then rebuilt from the updated contents, so the entry just added is
                // replaced by whatever the scan finds.
                loadArtifacts();
            } else {
                // An artifact with no collection, or whose collection is this one, is added
                // directly, without a rescan.
                artifacts.addItem(artifact);
                artifact.setPage(this);
                artifact.setDocument(getPage().getResources());
                artifact.addTo(page.getContents());
            }
        } finally {
            OperationLock.exit();
        }
    }

    Page2 getPage() {
        return page;
    }

    /**
     * Scans operators in order and appends each outermost Artifact section as an artifact.
     * contentMatrix is the matrix in effect, artifactNesting counts open marked-content sections
     * of any tag, isArtifact tells whether the outermost open section is an Artifact, and
     * artOperators then gathers that section's operators.
     */
    private void collectArtifacts(Matrix2 contentMatrix, OperatorCollection contents, PageResources resources,
                                  GenericList<PageArtifact> artifacts) {
        int artifactNesting = 0;
        boolean isArtifact = false;
        GenericList<AppearanceElement> artOperators = null;
        ObjectList<Matrix2> stateStack = new ObjectList<Matrix2>();
        Matrix2 artTransform = new Matrix2();

        PdfDictionary2 artifactPrms = null;
        String propertyList = StringHelper.Empty;
        for (AppearanceElement operator : contents) {
            if (TypeUtils.isInstance(operator, SaveStateOperator.class)) {
                // Save pushes the current matrix so the matching restore can return to it.
                stateStack.push(contentMatrix);
            } else if (TypeUtils.isInstance(operator, PropertyListOperator.class)) {
                // The latest name is kept and passed in the context of every artifact closed after
                // it.
                propertyList = TypeUtils.castTo(operator, PropertyListOperator.class).getName();
            } else if (TypeUtils.isInstance(operator, RestoreStateOperator.class)) {
                // A restore with nothing saved is ignored and leaves the matrix unchanged.
                if (stateStack.size() > 0) {
                    contentMatrix = stateStack.pop();
                }
            } else if (TypeUtils.isInstance(operator, MarkedContentOperator.class)
                    || TypeUtils.isInstance(operator, MarkedContentOperator2.class)) {
                // Only a section opening at the outermost level can start an artifact; an Artifact
                // tag inside other marked content is gathered as part of an enclosing artifact or
                // ignored.
                if (artifactNesting == 0) {
                    PdfDictionary2[] marker = {artifactPrms};
                    boolean found = readArtifactMarker(operator, marker);
                    artifactPrms = marker[0];
                    if (found) {
                        // The matrix in effect at the opening operator becomes the artifact's
                        // transform.
                        artTransform = contentMatrix;
                        artOperators = new GenericList<AppearanceElement>();
                        artOperators.addItem(operator);
                        isArtifact = true;
                    }
                }
                // Every marked-content start counts, Artifact or not, so that each end is paired
                // with its own start.
                artifactNesting++;
            } else if (operator instanceof EndMarkedContent) {
                artifactNesting--;
                // Only the end that closes the outermost section finishes an artifact; it is added
                // here because the check at the bottom of the loop no longer sees nesting above
                // zero.
                if (artifactNesting == 0) {
                    if (isArtifact) {
                        artOperators.addItem(operator);
                        artifacts.addItem(createArtifact(new PageArtifact.ArtifactContext(resources, artTransform, propertyList),
                                artOperators, artifactPrms));
                    }
                    isArtifact = false;
                    artOperators = null;
                }
            } else if (operator instanceof ConcatenateMatrix) {
                // The operator's matrix is multiplied onto the current one: new = operator matrix
                // × current.
                contentMatrix = TypeUtils.castTo(operator, ConcatenateMatrix.class).getMatrix().multiply(contentMatrix);
            } else if (operator instanceof InvokeXObject) {
                // Form XObjects drawn outside marked content are scanned recursively with the
                // current matrix and the form's own resources, and their artifacts go into the
                // same list.
                if (artifactNesting == 0) {
                    String formName = TypeUtils.castTo(operator, InvokeXObject.class).getName();
                    if (resources.getFormXObject().containsName(formName)) {
                        AppearanceStream formXObj = resources.getFormXObject().getByName(formName);
                        if (formXObj != null) {
                            collectArtifacts(contentMatrix, formXObj.getContents(), formXObj.getResources(), artifacts);
                        }
                    }
                }
            }

            if (artifactNesting > 0 && isArtifact) {
                // Operators inside an open Artifact section are gathered, except the opening
                // marker, recognised by nesting 1 and added already; nested marked-content starts
                // arrive with nesting above 1 and are kept.
                if (!(operator instanceof MarkedContentOperator) && !(operator instanceof MarkedContentOperator2)
                        || artifactNesting > 1) {
                    artOperators.addItem(operator);
                }
            }
        }
    }

    /**
     * Starts from a new list and the page's rotation matrix, so a reload drops every artifact
     * found earlier.
     */
    private void loadArtifacts() {
        artifacts = new GenericList<PageArtifact>();
        collectArtifacts(page.getRotationMatrix(), page.getContents(), page.getResources(), artifacts);
    }

    /**
     * Loads artifacts at once, so the collection reflects the page contents as they are at
     * construction.
     */
    ArtifactCollection(Page2 page) {
        OperationLock.enter();
        try {
            this.page = page;
            loadArtifacts();
        } finally {
            OperationLock.exit();
        }
    }
}
