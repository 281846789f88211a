package com.belvovio.viewer.internal.dtd;

import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.system.collections.DisposableIterator;

/**
 * DTD entity declaration whose value is resolved lazily and checked for reference loops when first
 * read.
 */
class Entity2 extends DtdNode {
    // Names of the entities referenced, directly or indirectly, by this entity's value.
    private DisposableIterator nestedNames = new DisposableIterator();

    /**
     * Null until the first getEntityValue call; computed once and reused after that.
     */
    private String cachedEntityValue;

    Entity2(CellRange lineInfo) {
        super(lineInfo);
    }

    /**
     * Notation name for unparsed entity.
     */
    private String notationName;

    public String getNotationName() {
        return this.notationName;
    }

    public void setNotationName(String value) {
        this.notationName = value;
    }

    // Set once the references in the value have been expanded.
    private boolean expanded;
    /**
     * True while expandReferences runs on this entity; meeting it again further down the call
     * chain means a reference cycle.
     */
    private boolean recursing;

    /**
     * Only meaningful after expansion, which is why hasExternalReference expands first.
     */
    private boolean hasExternal;

    /**
     * Tells whether this entity or one of the entities it references has a system identifier.
     */
    public boolean hasExternalReference() {
        if (!this.expanded) {
            expandReferences(new DisposableIterator());
        }
        return this.hasExternal;
    }

    public String getEntityValue() {
        if (isInvalid()) {
            return StringHelper.Empty;
        }

        if (this.getPublicId() == null && this.getSystemId() == null
                && this.getLiteralEntityValue() == null) {
            return StringHelper.Empty;
        }

        if (this.cachedEntityValue == null) {
            // Entities with a notation name are unparsed and get an empty value.
            if (this.getNotationName() != null) {
                this.cachedEntityValue = "";
            } else if (this.getSystemId() != null && !StringHelper.equals(this.getSystemId(), StringHelper.Empty)) {
                this.cachedEntityValue = this.getReplacementText();
            } else {
                this.cachedEntityValue = this.getReplacementText();
                if (this.cachedEntityValue == null) {
                    this.cachedEntityValue = StringHelper.Empty;
                }
            }

            // The cache is set above, so the getEntityValue call inside expandReferences returns
            // it instead of coming back here.
            expandReferences(new DisposableIterator());
        }

        return this.cachedEntityValue;
    }

    /**
     * Expands the entity references in the value and collects the names of the referenced entities.
     *
     * @param parentEntityNames names of the entities whose expansion led here, used to detect nested references
     */
    public void expandReferences(
            DisposableIterator parentEntityNames) {
        // On first use this call itself runs a full expansion, so this.expanded may already be
        // true by the check below.
        String expanded = getEntityValue();

        if (getSystemId() != null) {
            hasExternal = true;
        }
        if (recursing) {
            throw createError("Entity recursion was found.");
        }

        recursing = true; // to cut off loops.

        // An expanded entity is not rescanned. It only checks whether a referrer on the current
        // path is among its nested names, which would close a loop.
        if (this.expanded) {
            for (String enl : (Iterable<String>) parentEntityNames) {
                if (this.nestedNames.contains(enl)) {// this entity refers back to one of its referrers.
                    throw createError(StringHelper.format("Nested entity was found between {0} and {1}", enl, this.getName()));
                }
            }

            this.recursing = false;
            return;
        }

        // Zero means no open '&'. Otherwise it holds the index just after the '&', so it is never
        // 0 while one is open.
        int startIndex = 0;
        int length = expanded.length();
        for (int i = 0; i < length; ++i) {
            char c = expanded.charAt(i);
            switch (c) {
                case '&': {
                    startIndex = i + 1;
                    break;
                }
                case ';': {
                    if (startIndex == 0) {
                        break;
                    }

                    // For "x&ab;y" the ';' is at 4 and startIndex is 2, so the name is the 2
                    // characters "ab".
                    String entityRefName = StringHelper.substring(expanded, startIndex, i - startIndex);
                    if (entityRefName.length() == 0) {
                        throw createError("Entity reference name is missing.");
                    }
                    // skip if it's a numeral reference or predefined reference.
                    if (entityRefName.charAt(0) != '#' &&
                            StreamWriter2.getPredefinedEntity(entityRefName) < 0) {

                        // Recorded even when no declaration exists; undeclared references stay in
                        // the text unchanged.
                        nestedNames.addItem(entityRefName);
                        Entity2 nested = getRoot().getEntityDecls()
                                .get(entityRefName);
                        if (nested != null) {
                            if (nested.getSystemId() != null) {
                                this.hasExternal = true;
                            }

                            // Pushed so the nested entity sees this one as a referrer, and popped
                            // again below.
                            parentEntityNames.addItem(getName());
                            nested.expandReferences(
                                    parentEntityNames);

                            // Merging makes the nested names transitive.
                            for (String childNames : (Iterable<String>) nested.nestedNames) {
                                this.nestedNames.addItem(childNames);
                            }
                            parentEntityNames.removeItem(getName());

                            // Removes "&name;", which is the name plus 2 characters, starting at
                            // the '&'.
                            expanded = StringHelper.remove(expanded, startIndex - 1, entityRefName.length() + 2);
                            expanded = StringHelper.insert(expanded, startIndex - 1, nested.getEntityValue());
                            // Moves i back to just before the '&', so after ++i scanning resumes
                            // at the start of the inserted value and references inside it are
                            // expanded too.
                            i -= entityRefName.length() + 2;
                            length = expanded.length();
                        }
                    }
                    startIndex = 0;
                    break;
                }
            }
        }
        // An unclosed '&' is recorded as an error rather than thrown, and expansion still
        // completes.
        if (startIndex != 0) {
            // An '&' was not closed by ';'.
            getRoot().addError(new FillFactory("Invalid reference character '&' is specified.",
                    this.getLineNumber(),
                    this.getLinePosition(),
                    null, this.getBaseURI(), null));
        }

        this.expanded = true;
        this.recursing = false;
    }
}
