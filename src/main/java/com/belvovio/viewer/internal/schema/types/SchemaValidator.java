/*
 * Validates an XML stream node by node as step() is called, keeping a stack of frames with one per
 * open element. On an element start it resolves the declaration from loaded schemas, loading a
 * namespace's schema through the name table or resolver when needed. It then validates attributes
 * and typed values and prepares the element's content model; each child is matched against its
 * parent's model. On an end node it checks completeness and the collected text, then pops the
 * frame. Schema elements that carry attributes are handed to a separate run that later steps feed
 * until it finishes and its result is merged. ID values are recorded and references queued, and
 * endValidation reports references still unresolved.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.core.base.runtime.errors.InvalidControlException;
import com.belvovio.viewer.internal.core.base.runtime.errors.ValidationException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.base.runtime.system.lang.xml.NameComparer;
import com.belvovio.viewer.internal.xml3.ObjectStack;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.core.base.runtime.system.lang.xml.XmlNameTable;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.base.runtime.system.lang.xml.XmlReaderSettings;
import com.belvovio.viewer.internal.core.base.runtime.system.lang.xml.XmlResolver;

import java.util.Iterator;

public final class SchemaValidator extends ValidatorBase {
    /**
     * Frames for open elements; the bottom frame pushed by initialize is never popped.
     */
    private ObjectStack stateStack;
    /**
     * Attribute declarations found on the current element, keyed by their kind, gathered only when
     * the element's declaration has an ID attribute.
     */
    private Dictionary2 keyedValues;
    private XmlQualifiedName qualifiedName = XmlQualifiedName.Empty;
    /**
     * Namespace scope passed to value parsing; cleared at each element boundary only when this
     * validator created it.
     */
    private XmlNameTable scope;
    private boolean ownsScope = false;
    /**
     * Created on the first declareId call; null means no IDs have been declared yet.
     */
    private Dictionary2 declaredIds;
    /**
     * Linked list of references not yet resolved when seen, newest first, checked at
     * endValidation.
     */
    private PathNode pendingRefs;
    /**
     * Non-null while an inline schema element is being read by a separate run; step feeds that run
     * instead of validating.
     */
    private ValidationRun pendingRun = null;

    public SchemaValidator(final ValidatorBase context) {
        super(context);
        this.initialize();
    }

    public SchemaValidator(final XmlResolver resolver, final ValidationNameTable table,
            final XmlReaderSettings settings) {
        super(resolver, table, settings);
        this.initialize();
    }

    /**
     * Runs from both constructors before any step, since it pushes the root frame that frame
     * points to.
     */
    private void initialize() {
        this.scope = this.reader.findNameTable();
        if (this.scope == null) {
            this.scope = new XmlNameTable(this.getContext());
            this.ownsScope = true;
        }
        this.stateStack = new ObjectStack(10);
        this.textBuffer = new MutableString();
        this.qualifiedName = XmlQualifiedName.Empty;
        this.keyedValues = new Dictionary2();
        // Pushes the root frame with an empty name; popState keeps it, so frame is never null
        // afterwards.
        this.setCurrentName(XmlQualifiedName.Empty);
        this.schema = new SimpleType();
        this.pendingText = false;
    }

    // Handles the reader's current node, or continues a pending inline schema run.
    @Override
    public void step() {
        if (this.hasPendingRun()) {
            this.finishPendingRun();
        } else {
            switch (this.reader.getNodeType()) {
                case 1: {
                    this.startElement();
                    // When hasValue() is true the element is ended in the same step, so its frame
                    // is checked and popped before the next node is handled.
                    if (this.reader.hasValue()) {
                        this.endElement();
                        break;
                    }
                    break;
                }
                case 15: {
                    this.endElement();
                    break;
                }
                case 3:
                case 4:
                case 14: {
                    this.handleText();
                    break;
                }
                case 13: {
                    this.handleOther();
                    break;
                }
            }
        }
    }

    private void startElement() {
        this.elementName.setNameAndNamespace(this.reader.getLocalName(),
                DataType.resolveNamespace(this.reader.getNamespaceUri(), this.getContext(), this.getSchemaContext()));
        // Runs against the parent's frame, so it must come before startAttributes pushes the new
        // element's frame.
        this.checkContentModel();
        // A schema-namespace element that carries attributes starts an inline run and is not
        // validated here; each following step reads that run until it ends.
        if (this.getSchemaContext().isSchemaName(this.elementName.getName(), this.elementName.getNamespace())
                && this.reader.getAttributeCount() > 0) {
            (this.pendingRun = new ValidationRun(2, this.getContext(), this.getSchemaContext(), this.getEventHandler()))
                    .start(this.reader, null);
            this.pendingRun.read();
        } else {
            this.startAttributes();
        }
    }

    private void checkContentModel() {
        // attributesSet is false when the parent had no declaration or its model stopped checking,
        // and then children are not matched.
        if (this.frame.attributesSet) {
            final int[] select = { 0 };
            this.frame.attributeGroup.getContentType().match(this.elementName, this.frame, select);
            // Only negative codes are errors. ChoiceValidator returns -2 for a repeated child and
            // the base ValidationMode returns -1 for any child, while 0 (an unknown name in a
            // choice) passes.
            if (select[0] < 0) {
                TrackedChangesElement.reportInvalid(this.elementName, this.frame, this.getEventHandler(), this.reader, this.reader.getLineInfo(), this.getLocation().getLine(), this.getLocation().getColumn(), null);
            }
        }
    }

    private boolean hasPendingRun() {
        return this.pendingRun != null;
    }

    private void finishPendingRun() {
        // read() returning true means the inline run still has nodes to consume; only when it
        // returns false is the result collected and the run dropped.
        if (!this.pendingRun.read()) {
            this.pendingRun.advance();
            final SimpleType result = this.pendingRun.getResult();
            // A result with any errors is discarded, and nothing is registered.
            if (result != null && result.getErrorCount() == 0) {
                final Iterator iterator = result.getElements().keys().iterator();
                try {
                    // Registers the result once, under the first namespace not yet known.
                    while (iterator.hasNext()) {
                        final String s = (String) iterator.next();
                        if (!this.schema.isProcessed(s)) {
                            this.schema.addSchema(result, this.getEventHandler());
                            this.getNameTable().add(s, result, null, false);
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Clearing the run lets the next step handle reader nodes normally again.
            this.pendingRun = null;
        }
    }

    private void startAttributes() {
        // The new frame is pushed even when no declaration is found, so each element validated
        // here has a frame for endElement to pop.
        this.setCurrentName(this.elementName);
        // Prefix mappings from the previous element are dropped before resolveParticle collects
        // this element's mappings.
        if (this.ownsScope) {
            this.scope.clear();
        }
        // Without a declaration attributesSet stays false, so neither child matching nor the
        // end-of-element checks apply to this frame.
        if ((this.frame.attributeGroup = this.resolveParticle()) != null) {
            this.validateAttributes();
            this.applyValidationRules();
            this.frame.attributesSet = true;
            // prepare runs after the attributes, so each element starts with fresh per-frame match
            // state.
            this.frame.attributeGroup.getContentType().prepare(this.frame);
        }
    }

    private void endElement() {
        if (this.frame.attributeGroup != null) {
            // Checks that the content model saw enough children, for example all required choices
            // of a ChoiceValidator.
            if (this.frame.attributesSet && !this.frame.attributeGroup.getContentType().isComplete(this.frame)) {
                TrackedChangesElement.reportInvalid(this
                        .frame, this.getEventHandler(), this.reader, this.reader
                        .getLineInfo(), this.getLocation().getLine(),
                        this.getLocation().getColumn(), null);
            }
            // Validates the text collected for a typed element, taken from textBuffer or
            // pendingValue depending on useTextBuffer. Both are then reset so the parent's text
            // starts empty.
            if (this.pendingText) {
                this.checkValue(this.useTextBuffer ? this.textBuffer.toString() : this.pendingValue, null);
                this.pendingText = false;
                this.textBuffer.setLength(0);
                this.pendingValue = StringUtil.DEFAULT_FONT;
            }
        }
        if (this.ownsScope) {
            this.scope.clear();
        }
        // Restores the parent frame, whose content-model state continues from where it was before
        // this child.
        this.popState();
    }

    private ElementDescriptor resolveParticle() {
        // An element with no attributes still triggers loading of the schema under the key
        // StringUtil.DEFAULT_FONT.
        if (this.reader.getAttributeCount() == 0) {
            this.ensureSchema(StringUtil.DEFAULT_FONT);
        }
        if (this.reader.moveToFirstAttribute()) {
            String s;
            String localName;
            do {
                s = this.reader.getNamespaceUri();
                localName = this.reader.getLocalName();
                // Attributes in the schema context's default namespace name namespaces, and each
                // value is passed to ensureSchema. When the scope is owned, the mapping is also
                // recorded under the attribute's local name, or under StringUtil.DEFAULT_FONT when
                // the attribute has no prefix.
                if (NameComparer.areEqual(s, this.getSchemaContext().defaultNamespace)) {
                    this.ensureSchema(this.reader.getValue());
                    if (this.ownsScope) {
                        this.scope.add((this.reader.getPrefix().length() == 0) ? StringUtil.DEFAULT_FONT : this.reader.getLocalName(),
                                this.reader.getValue());
                    }
                }
                // The attribute matching rootName has its value normalized and set as the reader's
                // schema value.
                if (NameComparer.areEqual(s, this.getSchemaContext().rootName.getNamespace())
                        && NameComparer.areEqual(localName, this.getSchemaContext().rootName.getName())) {
                    this.reader.setSchemaValue(DataType.normalize(this.reader.getValue()));
                }
            } while (this.reader.moveToNextAttribute());
            // Returns the reader to the element so later attribute passes start from it.
            this.reader.moveToElement();
        }
        ElementDescriptor findElement = this.schema.findElement(this.elementName);
        // A missing declaration is reported only when a schema for the element's namespace is
        // loaded; otherwise the element is silently left unvalidated. null is returned in both
        // cases.
        if (findElement == null && this.schema.getElements().containsKey(this.frame.namespace)) {
            this.reportError("The '{0}' element is not declared.", TrackedChangesElement.formatQualifiedName(this.frame.name, this.frame.namespace));
        }
        return findElement;
    }

    private void validateAttributes() {
        if (this.frame.attributeGroup != null) {
            // The reader's schema value prefers the declaration's context over its type.
            if (this.frame.attributeGroup.getContext() != null) {
                this.reader.setSchemaValue(this.frame.attributeGroup.getContext());
            } else {
                this.reader.setSchemaValue(this.frame.attributeGroup.getType());
            }
            // The declaration's value is applied as the typed value at most once per frame, and
            // only when the reader reports hasValue().
            if (this.reader.hasValue() && !this.frame.defaultApplied && this.frame.attributeGroup.getValue() != null) {
                this.reader.setTypedValue(this.frame.attributeGroup.getValue());
                this.frame.defaultApplied = true;
            }
            // keyedValues is cleared per element so that only this element's attributes reach
            // addAttributes.
            if (this.frame.attributeGroup.hasIdAttribute()) {
                this.keyedValues.clear();
            }
        }
        if (this.reader.moveToFirstAttribute()) {
            do {
                // Namespace attributes were already handled in resolveParticle and are skipped
                // here.
                if (this.reader.getNamespaceUri() == this.getSchemaContext().defaultNamespace) {
                    continue;
                }
                try {
                    // Cleared first so that an attribute without a declaration carries no schema
                    // value over from the previous one.
                    this.reader.setSchemaValue(null);
                    final AttributeDeclaration findAttribute = this.schema.findAttribute(this.frame.attributeGroup,
                            this.makeName(this.reader.getLocalName(), this.reader.getNamespaceUri()));
                    if (findAttribute != null) {
                        if (this.frame.attributeGroup != null && this.frame.attributeGroup.hasIdAttribute()) {
                            this.keyedValues.addItem(findAttribute.getKind(), findAttribute);
                        }
                        this.reader.setSchemaValue((findAttribute.getContext() != null) ? findAttribute.getContext() : findAttribute.getType());
                        if (findAttribute.getType() != null) {
                            this.checkValue(this.reader.getValue(), findAttribute);
                        }
                    }
                } catch (ValidationException ex) {
                    ex.setPosition(this.reader.getLineInfo(), this.getLocation().getLine(), this.getLocation().getColumn());
                    this.addError(ex);
                }
            } while (this.reader.moveToNextAttribute());
            this.reader.moveToElement();
        }
    }

    private void applyValidationRules() {
        // When the declaration has wildcards, every one of its attribute uses is appended to the
        // reader.
        if (this.frame.attributeGroup.hasWildcards()) {
            for (int i = 0; i < this.frame.attributeGroup.getAttributeUses().size(); ++i) {
                this.reader.appendAttribute((AttributeDeclaration) this.frame.attributeGroup.getAttributeUses().get_Item(i));
            }
        }
        if (this.frame.attributeGroup.hasIdAttribute()) {
            try {
                // Errors from addAttributes are recorded with their position rather than thrown,
                // so element validation continues.
                this.frame.attributeGroup.addAttributes(this.keyedValues, this.reader.getNamespaces());
            } catch (ValidationException ex) {
                ex.setPosition(this.reader.getLineInfo(), this.getLocation().getLine(), this.getLocation().getColumn());
                this.addError(ex);
            }
        }
        // Only typed elements arm text collection; endElement validates the collected text against
        // getType().
        if (this.frame.attributeGroup.getType() != null) {
            this.pendingText = true;
            this.useTextBuffer = false;
            this.pendingValue = StringUtil.DEFAULT_FONT;
            this.textBuffer.setLength(0);
        }
    }

    private void loadNamespaceSchema(final String pendingMatch) {
        // Non-schema URIs are ignored, leaving the namespace unvalidated.
        if (!SchemaUri.isSchemaUri(pendingMatch)) {
            return;
        }
        // The location is whatever follows the x-Schema: prefix; for example, x-Schema:a.xsd gives
        // a.xsd.
        final String substring = StringUtil.substring(pendingMatch,
                "x-Schema:".length());
        XmlReader xmlDocument2 = null;
        SimpleType result = null;
        try {
            // The location is resolved against this validator's base URI, and the entity stream is
            // wrapped in a document reader that reports to the resolver.
            final UriScheme resolve = this.getResolver().resolve(this.getBaseUri(), substring);
            final AsyncStream asyncStream = (AsyncStream) this.getResolver()
                    .getEntity(resolve, null, null);
            xmlDocument2 = new XmlDocument2(resolve.toString(), asyncStream, this
                    .getContext());
            ((XmlDocument2) xmlDocument2).setEventHandler(this.getResolver());
            final ValidationRun validationRun = new ValidationRun(2, this.getContext(), this.getSchemaContext(), this
                    .getEventHandler());
            validationRun.setResolver(this.getResolver());
            // The run is bound to the document reader, and the empty loop reads that reader to the
            // end so the run sees every node.
            validationRun.validate(xmlDocument2, pendingMatch);
            while (xmlDocument2.read()) {
            }
            result = validationRun.getResult();
        } catch (ValidationException ex) {
            this.reportLoadError("Cannot load the Schema for the namespace '{0}' - {1}", new String[] { pendingMatch, ex.getMessage() }, 0);
        } catch (RuntimeException ex2) {
            this.reportLoadError("Cannot load the Schema for the namespace '{0}' - {1}", new String[] { pendingMatch, ex2.getMessage() }, 1);
        } finally {
            // The document is closed on every path, including after a failed read.
            if (xmlDocument2 != null) {
                xmlDocument2.close();
            }
        }
        // Registered under the full URI including its prefix, so ensureSchema finds it in the name
        // table on later calls.
        if (result != null && result.getErrorCount() == 0) {
            this.schema.addSchema(result, this.getEventHandler());
            this.getNameTable().add(pendingMatch, result, null, false);
        }
    }

    private void ensureSchema(final String s) {
        // Does nothing for namespaces already loaded, or when there is no resolver.
        if (this.schema.getElements().containsKey(s)) {
            return;
        }
        if (this.getResolver() == null) {
            return;
        }
        SimpleType simpleType = null;
        if (this.getNameTable() != null) {
            // A schema already in the name table is reused instead of being reloaded.
            simpleType = this.getNameTable().getValueByName(s);
        }
        if (simpleType != null) {
            // Only kind 2 entries can be merged; anything else aborts with an exception rather
            // than a reported error.
            if (simpleType.getKind() != 2) {
                throw new InvalidControlException("Unsupported combination of validation types.", StringUtil.DEFAULT_FONT, this.getLocation().getLine(), this.getLocation().getColumn());
            }
            this.schema.addSchema(simpleType, this.getEventHandler());
        } else {
            this.loadNamespaceSchema(s);
        }
    }

    private boolean hasValidated() {
        // endValidation treats kind 0 as no schema having been merged.
        return this.schema.getKind() != 0;
    }

    @Override
    public boolean isTerminal() {
        // false when the current element has no declaration.
        return (this.frame.attributeGroup != null) ? this.frame.attributeGroup.getContentType().isValidating() : false;
    }

    private void recordValue(final int kind, final String name) {
        switch (kind) {
            case 1: {
                // Kind 1 values must be unique: a repeat is reported and the first owner is kept,
                // while a new value maps to the current element's local name.
                if (this.lookupId(name) != null) {
                    this.reportError("'{0}' is already used as an ID.", name);
                    break;
                }
                this.declareId(name, this.frame.name);
                break;
            }
            case 2: {
                // Kind 2 values that name no declared ID yet are queued with the current position.
                // An ID may appear later, so the decision waits for endValidation.
                if (this.lookupId(name) == null) {
                    this.pendingRefs = new PathNode(this.pendingRefs, name, this.getLocation().getLine(), this.getLocation().getColumn());
                    break;
                }
                break;
            }
            case 4: {
                // Kind 4 values are checked against the loaded schema, with errors going to the
                // event handler.
                checkItem(this.schema, name, this, this.getEventHandler(), this.reader.getLineInfo(), this.getLocation().getLine(), this.getLocation().getColumn());
                break;
            }
        }
    }

    @Override
    public void endValidation() {
        // References are resolved only if some schema was merged; otherwise a single report says
        // that no validation occurred.
        if (this.hasValidated()) {
            this.reportUndeclaredRefs();
        } else {
            this.reportException(new ValidationException("No validation occurred.", StringUtil.DEFAULT_FONT), 1);
        }
    }

    private void checkValue(String s, final AttributeDeclaration attributeDeclaration) {
        try {
            // Cleared first so that a failed or empty value leaves no stale typed value.
            this.reader.setTypedValue(null);
            final boolean b = attributeDeclaration != null;
            final DataType dataType = b ? attributeDeclaration.getType() : this.frame.attributeGroup.getType();
            if (dataType == null) {
                return;
            }
            // Whitespace is normalized for every primitive kind except 0, and the length checks
            // below measure the normalized string.
            if (dataType.getPrimitiveKind() != 0) {
                s = StringUtil.normalizeWhitespace(s);
            }
            // Empty text after normalization is not validated at all.
            if (s.length() == 0) {
                return;
            }
            final Object parse = dataType.parse(s, this.getContext(), this.scope);
            this.reader.setTypedValue(parse);
            switch (dataType.getPrimitiveKind()) {
                case 4:
                case 1:
                case 2: {
                    // For list variety 1 the parsed value is a String array and each token is
                    // recorded separately; for example, "a b" records a and then b.
                    if (dataType.getVariety() == 1) {
                        final String[] array = TypeUtil.castTo(parse, String[].class);
                        for (final String name : array) {
                            this.recordValue(dataType.getPrimitiveKind(), name);
                        }
                        break;
                    }
                    this.recordValue(dataType.getPrimitiveKind(), (String) parse);
                    break;
                }
            }
            final SchemaNode schemaNode = b ? attributeDeclaration : this.frame.attributeGroup;
            // Bounds equal to 4294967295L are skipped. With a maximum of 5, the value abcdef
            // (length 6) is reported.
            if (schemaNode.getMaxValue() != 4294967295L && s.length() > schemaNode.getMaxValue()) {
                this.reportError("The actual length is greater than the MaxLength value.", s);
            }
            if (schemaNode.getMinValue() != 4294967295L && s.length() < schemaNode.getMinValue()) {
                this.reportError("The actual length is less than the MinLength value.", s);
            }
            // Membership is checked only when the node lists items; kind 8 uses the notation
            // message instead of the enumeration one.
            if (schemaNode.getItems() != null && !schemaNode.isAllowed(parse)) {
                if (dataType.getPrimitiveKind() == 8) {
                    this.reportError("'{0}' is not in the notation list.", parse.toString());
                } else {
                    this.reportError("'{0}' is not in the enumeration list.", parse.toString());
                }
            }
            // A failing isValid is reported as a fixed-value mismatch for the attribute or the
            // element.
            if (!schemaNode.isValid(parse)) {
                if (b) {
                    this.reportError("The value of the '{0}' attribute does not equal its fixed value.", attributeDeclaration.getKind().toString());
                } else {
                    this.reportError("The value of the '{0}' element does not equal its fixed value.", TrackedChangesElement.formatQualifiedName(this.frame.name, this.frame.namespace));
                }
            }
        } catch (ValidationException ex) {
            // A parse failure replaces any specific message with a generic invalid-value one;
            // errors reported before it remain.
            if (attributeDeclaration != null) {
                this.reportError("The '{0}' attribute has an invalid value according to its data type.", attributeDeclaration.getKind().toString());
            } else {
                this.reportError("The '{0}' element has an invalid value according to its data type.", TrackedChangesElement.formatQualifiedName(this.frame.name, this.frame.namespace));
            }
        }
    }

    /**
     * Validates an attribute's default value and stores the parsed result. With a null
     * particleContainer errors are thrown; otherwise they are added to it under o and the method
     * returns normally.
     */
    public static void checkDefaultValue(String s, final AttributeDeclaration attributeDeclaration, final SimpleType simpleType, final XmlNameTable xmlNameTable,
            final KeywordSource keywordSource, final Object o, final ParticleContainer particleContainer, final String s2, final int n,
            final int n2) {
        try {
            final DataType type = attributeDeclaration.getType();
            if (type == null) {
                return;
            }
            if (type.getPrimitiveKind() != 0) {
                s = StringUtil.normalizeWhitespace(s);
            }
            if (s.length() == 0) {
                return;
            }
            final Object parse = type.parse(s, keywordSource, xmlNameTable);
            // Kind 4 tokens go through checkItem, one per token for list variety 1; kind 9 values
            // must be in the declaration's list.
            switch (type.getPrimitiveKind()) {
                case 4: {
                    if (type.getVariety() == 1) {
                        final String[] array = TypeUtil.castTo(parse, String[].class);
                        for (final String name : array) {
                            checkItem(simpleType, name, o, particleContainer, s2, n, n2);
                        }
                        break;
                    }
                    checkItem(simpleType, (String) parse, o, particleContainer, s2, n, n2);
                    break;
                }
                case 9: {
                    if (!attributeDeclaration.isAllowed(parse)) {
                        final ValidationException ex = new ValidationException("'{0}' is not in the enumeration list.", parse.toString(), s2, n, n2);
                        if (particleContainer == null) {
                            throw ex;
                        }
                        // An enumeration miss added to the container still falls through to
                        // setValue.
                        particleContainer.addError(o, new ValidationError(ex));
                        break;
                    }
                    break;
                }
            }
            // Stored only when parsing and the checks above did not throw.
            attributeDeclaration.setValue(parse);
        } catch (RuntimeException ex3) {
            // Any runtime failure, including a parse error, is turned into the generic
            // default-value message.
            final ValidationException ex4 = new ValidationException("The default value of '{0}' attribute is invalid according to its datatype.", attributeDeclaration.getKind().toString(), s2, n, n2);
            if (particleContainer == null) {
                throw ex4;
            }
            particleContainer.addError(o, new ValidationError(ex4));
        }
    }

    public final void declareId(final String key, final Object index) {
        if (this.declaredIds == null) {
            this.declaredIds = new Dictionary2();
        }
        // No duplicate check happens here; recordValue calls lookupId before declaring.
        this.declaredIds.addItem(key, index);
    }

    // Returns the object registered for the given ID, or null when none is.
    @Override
    public Object lookupId(final String s) {
        return (this.declaredIds == null) ? null : this.declaredIds.get_Item(s);
    }

    private void setCurrentName(final XmlQualifiedName m) {
        // pushSlot may hand back a frame left from an earlier element, or null for an empty slot,
        // in which case a new frame is stored there.
        this.frame = (ValidationFrame) this.stateStack.pushSlot();
        if (this.frame == null) {
            this.frame = new ValidationFrame();
            this.stateStack.replaceTop(this.frame);
        }
        // Reused frames still hold old state, so these fields are reset. matchedIndexes and
        // counter are reset later by prepare, and attributeGroup by startAttributes.
        this.frame.name = m.getName();
        this.frame.namespace = m.getNamespace();
        this.frame.attributesMatched = false;
        this.frame.defaultApplied = false;
        this.frame.attributesSet = false;
    }

    private void popState() {
        // The root frame is never popped, so an unmatched end node leaves frame at the root.
        if (this.stateStack.getCount() > 1) {
            this.stateStack.pop();
            this.frame = (ValidationFrame) this.stateStack.peek();
        }
    }

    private void reportUndeclaredRefs() {
        PathNode pendingRefs;
        // Each node is checked against every ID declared by the end of the run, so a reference
        // seen before its ID passes. Unlinking each node as it is visited lets the list be
        // released.
        for (PathNode parent = this.pendingRefs; parent != null; parent = pendingRefs) {
            if (this.lookupId(parent.name) == null) {
                this.addError(new ValidationException("Reference to undeclared ID is '{0}'.", parent.name, this.reader.getLineInfo(), parent.startIndex, parent.endIndex));
            }
            pendingRefs = parent.parent;
            parent.parent = null;
        }
        this.pendingRefs = null;
    }

    private XmlQualifiedName makeName(final String s, final String s2) {
        // Namespace resolution is the same as in startElement, so attribute and element names are
        // resolved the same way.
        return new XmlQualifiedName(s, DataType.resolveNamespace(s2, this.getContext(), this.getSchemaContext()));
    }
}
