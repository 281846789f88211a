/*
 * Checks a tree of parsed XSD schema objects and fills in the global lookup tables that later
 * resolution needs. The public validate method drives the work in a fixed order. It first clears
 * each reachable schema's tables and redefine maps, then (when a resolver is set) loads the
 * schemas that imports and includes refer to, and then recursively checks every schema,
 * declaration and particle. All three walks share each schema's resolving flag, so they stop at
 * cycles and visit a schema at most once per walk. Per-schema defaults, the target namespace and
 * the referencable-namespace set live in instance fields that each nested checkSchema call
 * overwrites. For that reason a schema's own values are set only after its nested schemas have
 * been checked, and before its items are.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.ported.xml.common.FormulaException;
import com.belvovio.viewer.internal.core.ported.xml.common.InvalidCharDetails;
import com.belvovio.viewer.internal.core.ported.xml.common.XmlSchemaException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.core.ported.xml.system.arrays.NamespaceKey;
import com.belvovio.viewer.internal.core.ported.xml.system.arrays.StringHelper;
import com.belvovio.viewer.internal.core.ported.xml.system.collections.MapEntry;
import com.belvovio.viewer.internal.core.ported.xml.system.collections.ObjectMap;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.ExceptionMessages;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNameChecker;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;
import com.belvovio.viewer.internal.core.ported.xml.system.xml.XmlStringUtils;
import com.belvovio.viewer.internal.core.ported.xml.system.xml.XmlValueUtils;
import java.util.Iterator;

/**
 * Verifies whether a particular instance of the XML Schema definition language (XSD) document conforms to the W3C XML
 * Schema 1.0 recommendation.
 */
public final class SchemaChecker extends SchemaParser {
    /**
     * Root schema passed to validate. It stays fixed during recursion, so its ID table,
     * identity-constraint table and target namespace are shared by every nested schema checked in
     * the same call.
     */
    private ResolveContext currentSchema;
    /**
     * Target namespace of the schema whose items are being checked now, used to qualify global
     * names. checkSchema stores the empty string here rather than null.
     */
    private String targetNamespace;
    /**
     * Set once an import of the XML namespace has been met, so the shared XML namespace context is
     * attached to at most one import. validate does not reset it, so it stays set for the life of
     * the checker.
     */
    private boolean xmlNamespaceSeen = false;
    /**
     * Element form default of the schema now being checked. A stored 0 is replaced by 2, so only a
     * schema value of 1 qualifies local element names through the default.
     */
    private int elementFormDefault;
    /**
     * Attribute form default, handled the same way as elementFormDefault. A 0 becomes 2, and only
     * 1 qualifies unqualified local attributes with the target namespace.
     */
    private int attributeFormDefault;
    /**
     * Block default after checkSchema normalises it: 255 is kept, 256 becomes 0, and any other
     * value is masked with 7.
     */
    private int blockDefault;
    /**
     * Final default after normalisation: 255 is kept, 256 becomes 0, and any other value is masked
     * with 0x1e.
     */
    private int finalDefault;
    /**
     * Schema keys already loaded or claimed during loadImports, each mapped to itself and used as
     * a set. It is created in validate only when includes are processed, and entries are added
     * before a load is attempted, so a key is never fetched twice.
     */
    private ObjectMap declaredNamespaces;
    /**
     * Namespaces that qualified-name references in the current schema may use, rebuilt by
     * collectNamespaces for each schema before its items are checked.
     */
    private ObjectMap referencableNamespaces;
    /**
     * Interned "xmlns", set at the start of validate so checkLocalAttribute can compare attribute
     * names against it.
     */
    private String xmlnsName;
    /**
     * Resolver used to turn schemaLocation values into keys and keys into streams. While it is
     * null, validate skips loadImports entirely.
     */
    private XmlResolver schemaResolver = null;

    /**
     * Initializes a new instance of the SchemaChecker class.
     *
     * @param nt The name table.
     * @param tr The schema resolver.
     * @param en The error handler.
     */
    public SchemaChecker(NameTable nt, SchemaResolver tr, SchemaErrorHandler en) {
        super(nt, tr, en);
    }

    /**
     * Runs a full check of one schema and returns true when the inherited error state shows no
     * errors. The steps are: reset tables, optionally load referenced schemas, check the root's
     * own id, then check the schema tree in top-level mode 0. On success the root and each schema
     * directly attached to its particles are marked validated. Deeper schemas are not marked by
     * this loop.
     */
    public final boolean validate(ResolveContext Schema, String targetNamespace, boolean processInclude, ChildAnchorRecord schemaCollection) {
        this.currentSchema = Schema;
        // Interned here so identity comparison in checkLocalAttribute works. It must run before
        // any attribute is checked.
        this.xmlnsName = getNameTable().intern("xmlns");
        // Clears the tables filled by an earlier run, so declarations are not reported as
        // duplicates on a repeated validate.
        resetState(Schema);
        if (processInclude && this.schemaResolver != null) {
            // A fresh set for every call, seeded with the root's own key so that a schema which
            // refers back to itself is not loaded again.
            this.declaredNamespaces = new ObjectMap();
            if (Schema.getNamespaceKey() != null) {
                this.declaredNamespaces.put(Schema.getNamespaceKey(), Schema.getNamespaceKey());
            }
            loadImports(Schema, schemaCollection);
        }
        // The root's id goes into its own ID table first, so a child reusing the same id is
        // reported as the duplicate.
        checkId((SchemaParticle) Schema);
        checkSchema(Schema, targetNamespace, 0);
        // Schemas attached through particles are marked only when the whole run, including their
        // nested checks, produced no error.
        if (!hasErrors()) {
            Schema.setValidated(true);
            for (int i = 0; i < Schema.particles().size(); i++) {
                NamedComponent sp = (NamedComponent) Schema.particles().getItem(i);
                if (sp.getOwner() != null) {
                    sp.getOwner().setValidated(true);
                }
            }
        }
        return !hasErrors();
    }

    /**
     * Recursively empties the declaration, ID and identity tables of a schema and of every schema
     * reachable through its particles. It also empties the three redefine maps of each
     * ElementDecl2 particle. The resolving flag is raised during the walk, so a cycle of includes
     * ends when a schema already on the path is reached again.
     */
    private void resetState(ResolveContext Schema) {
        if (!Schema.isResolving()) {
            Schema.setResolving(true);
            for (int i = 0; i < Schema.particles().size(); i++) {
                NamedComponent sp = (NamedComponent) Schema.particles().getItem(i);
                if (sp.getOwner() != null) {
                    // Children are reset before the parent's tables are cleared, but the order has
                    // no effect on the result because the tables are independent.
                    resetState(sp.getOwner());
                }
                if (TypeHelper.isInstanceOf(sp, ElementDecl2.class)) {
                    ElementDecl2 redefine = TypeHelper.coerce(sp, ElementDecl2.class);
                    redefine.getAttributeGroupRedefines().clear();
                    redefine.getGroupRedefines().clear();
                    redefine.getTypeRedefines().clear();
                }
            }
            Schema.getAttributeTable().clear();
            Schema.getAttributeGroupTable().clear();
            Schema.getSimpleTypeTable().clear();
            Schema.getElementTable().clear();
            Schema.getGroupTable().clear();
            Schema.getNotationTable().clear();
            Schema.getIdTable().clear();
            Schema.getIdentityTable().clear();
            // Lowering the flag lets loadImports and checkSchema, which test the same flag, visit
            // this schema afterwards.
            Schema.setResolving(false);
        }
    }

    public final void setSchemaResolver(XmlResolver tr) {
        this.schemaResolver = tr;
    }

    /**
     * Walks the particles of a schema and attaches the referenced schema to each one that has none
     * yet. There are three sources: the supplied schema collection for imports, the shared XML
     * namespace context, and the resolver for everything with a location. Each newly loaded schema
     * is walked in turn. The resolving flag stops the walk at cycles, and declaredNamespaces stops
     * a key from being loaded twice.
     */
    private void loadImports(ResolveContext Schema, ChildAnchorRecord schemaCollection) {
        if (!Schema.isResolving()) {
            Schema.setResolving(true);
            for (int i = 0; i < Schema.particles().size(); i++) {
                NamedComponent sp = (NamedComponent) Schema.particles().getItem(i);
                if (sp.getOwner() != null) {
                    // An already attached import of the XML namespace only records that the
                    // namespace was seen. Its schema is not walked further.
                    if (TypeHelper.isInstanceOf(sp, SchemaImport.class) && "http://www.w3.org/XML/1998/namespace".equals(((SchemaImport) sp).getNamespace())) {
                        this.xmlNamespaceSeen = true;
                    } else {
                        // Records the key of an already attached schema so a later reference with
                        // the same key is not loaded again, then walks into it.
                        NamespaceKey key = sp.getContentType();
                        if (key != null) {
                            if (this.declaredNamespaces.get(key) == null) {
                                this.declaredNamespaces.put(key, key);
                            }
                        }
                        loadImports(sp.getOwner(), schemaCollection);
                    }
                } else {
                    // When a collection is given, an unattached import is first looked up there by
                    // namespace. A null namespace is looked up as the empty string.
                    if (schemaCollection != null && TypeHelper.isInstanceOf(sp, SchemaImport.class)) {
                        // an import may already be available from the schema collection
                        SchemaImport schemaImport = (SchemaImport) sp;
                        sp.setOwner(schemaCollection.findSchema(schemaImport.getNamespace() != null ? schemaImport.getNamespace() : StringHelper.EMPTY));
                        if (sp.getOwner() != null) {
                            // The collection entry is replaced by the schema returned from
                            // getOriginalSchema, so the import points at that object rather than
                            // the one stored in the collection.
                            sp.setOwner(sp.getOwner().getOriginalSchema());
                            if (sp.getOwner().getNamespaceKey() != null && this.declaredNamespaces.get(sp.getOwner().getNamespaceKey()) == null) {
                                this.declaredNamespaces.put(sp.getOwner().getNamespaceKey(), sp.getOwner().getNamespaceKey());
                            }
                            // Imports inside the borrowed schema whose key is already known are
                            // detached. Unknown keys are recorded. Their key comes from the
                            // import's content type, or else from the key of the schema it already
                            // holds.
                            for (int j = 0; j < sp.getOwner().particles().size(); j++) {
                                NamedComponent nested = (NamedComponent) sp.getOwner().particles().getItem(j);
                                if (TypeHelper.isInstanceOf(nested, SchemaImport.class)) {
                                    SchemaImport nestedImport = (SchemaImport) nested;
                                    NamespaceKey key = nestedImport.getContentType() != null ? nestedImport.getContentType()
                                            : nestedImport.getOwner() != null && nestedImport.getOwner().getNamespaceKey() != null ? nestedImport.getOwner().getNamespaceKey() : null;
                                    if (key != null) {
                                        if (this.declaredNamespaces.get(key) != null) {
                                            nestedImport.setOwner(null);
                                        } else {
                                            this.declaredNamespaces.put(key, key);
                                        }
                                    }
                                }
                            }
                            // A schema found in the collection is not walked recursively and is
                            // not loaded from its location.
                            continue;
                        }
                    }
                    // The XML namespace import gets the shared registry context only the first
                    // time. Later imports of that namespace stay unattached.
                    if (TypeHelper.isInstanceOf(sp, SchemaImport.class) && "http://www.w3.org/XML/1998/namespace".equals(((SchemaImport) sp).getNamespace())) {
                        if (!this.xmlNamespaceSeen) {
                            this.xmlNamespaceSeen = true;
                            sp.setOwner(SchemaRegistry.getXmlNamespaceContext());
                        }
                    } else {
                        // getLocalName supplies the location here. A particle without one is
                        // skipped and left unattached.
                        String schemaLocation = sp.getLocalName();
                        if (schemaLocation != null) {
                            // A resolver failure yields null, and that particle is then skipped
                            // without any report.
                            NamespaceKey key = resolveSchema(Schema, schemaLocation);
                            if (key != null) {
                                if (this.declaredNamespaces.get(key) == null) {
                                    // The key is added to the set only after a stream was
                                    // obtained. If the resolver gives no stream, an error is
                                    // reported and the key stays out of the set.
                                    Stream2 stream = loadSchema(key);
                                    if (stream != null) {
                                        sp.setContentType(key);
                                        this.declaredNamespaces.put(key, key);
                                        // The reader is given the same resolver so that references
                                        // inside the loaded document resolve against the same
                                        // source.
                                        DelegatingXmlNode nav = new DelegatingXmlNode(key.toString(), stream, getNameTable());
                                        nav.setResolver(this.schemaResolver);
                                        try {
                                            ColorHolder sr = new ColorHolder(3, getNameTable(), getResolver(), getErrorHandler());
                                            // After the parser returns, the reader is read to its
                                            // end before the result is taken.
                                            sr.loadFrom(nav, null);
                                            // consume the rest of the document
                                            while (nav.read()) {
                                            }
                                            sp.setOwner(sr.getResult());
                                            // The loaded schema is walked at once, so its own
                                            // imports are attached before the outer loop
                                            // continues.
                                            loadImports(sp.getOwner(), schemaCollection);
                                        } catch (XmlSchemaException ex) {
                                            // A schema syntax error in the loaded document becomes
                                            // a warning that names the location and the original
                                            // message, position and source. Any other runtime
                                            // failure is reported as an unresolvable
                                            // schemaLocation error.
                                            dispatchWarning(
                                                    new XmlSchemaException("Cannot load the Schema for the namespace '{0}' - {1}", new String[] { schemaLocation, ex.getMessage() }, ex.getLineNumber(), ex
                                                            .getLinePosition(), ex.getSourceName()), 0);
                                        } catch (RuntimeException ex) {
                                            reportErrorAt("Cannot resolve the 'schemaLocation' attribute.", sp, 1);
                                        } finally {
                                            // The reader is released on every path, including both
                                            // error paths.
                                            nav.release();
                                        }
                                    } else {
                                        reportErrorAt("Cannot resolve the 'schemaLocation' attribute.", sp, 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Schema.setResolving(false);
        }
    }

    /**
     * Builds the set of namespaces that qualified names in this schema may use. It always holds
     * the XML Schema namespace and the empty namespace, then adds the namespace of each import
     * listed directly in this schema and the schema's own target namespace. Imports inside
     * included schemas are not added.
     */
    private void collectNamespaces(ResolveContext Schema) {
        this.referencableNamespaces = new ObjectMap();
        this.referencableNamespaces.put("http://www.w3.org/2001/XMLSchema", "http://www.w3.org/2001/XMLSchema");
        this.referencableNamespaces.put(StringHelper.EMPTY, StringHelper.EMPTY);
        for (int i = 0; i < Schema.particles().size(); i++) {
            // coerce returns null for particles that are not imports, and the null check below
            // skips them.
            SchemaImport si = TypeHelper.coerce(Schema.particles().getItem(i), SchemaImport.class);
            if (si != null) {
                String ns = si.getNamespace();
                if (ns != null && this.referencableNamespaces.get(ns) == null) {
                    this.referencableNamespaces.put(ns, ns);
                }
            }
        }
        if (Schema.getTargetNamespace() != null) {
            if (this.referencableNamespaces.get(Schema.getTargetNamespace()) == null) {
                this.referencableNamespaces.put(Schema.getTargetNamespace(), Schema.getTargetNamespace());
            }
        }
    }

    /**
     * Checks one schema and recurses into every schema attached to its particles. It must raise
     * its resolving flag before recursing, so a schema reached again through its own includes is
     * skipped. The chameleon argument selects the namespace rule: 0 for the root, 1 for included
     * or other non-import particles, 2 for imports. Its own target namespace, defaults and
     * referencable set are stored in fields only after all nested calls return, because those
     * calls overwrite the same fields.
     */
    private void checkSchema(ResolveContext Schema, String targetNamespace, int chameleon) {
        if (!Schema.isResolving()) {
            Schema.setResolving(true);
            if (Schema.getTargetNamespace() != null) {
                // Interning before the empty check lets later code compare target namespaces by
                // identity. Both an empty value and a value rejected by the URI check are errors.
                String checkedNamespace = getNameTable().intern(Schema.getTargetNamespace());
                Schema.setTargetNamespace(checkedNamespace);
                if (checkedNamespace.length() == 0) {
                    reportError("The targetNamespace attribute cannot have empty string as its value.", Schema);
                } else {
                    try {
                        XmlValueUtils.validateUri(checkedNamespace);
                    } catch (RuntimeException ex) {
                        reportErrorWithValue("The Namespace '{0}' is an invalid URI.", Schema.getTargetNamespace(), Schema);
                    }
                }
            }
            if (Schema.getVersion() != null) {
                try {
                    XmlValueUtils.validateValue(Schema.getVersion());
                } catch (RuntimeException ex) {
                    reportErrorWithValue("The '{0}' attribute has an invalid value according to its data type.", "version", Schema);
                }
            }
            switch (chameleon) {
                // For the root, a null parameter adopts the schema's own namespace. An empty
                // parameter against a schema without one is treated as null. For example, a
                // parameter of "" with no schema namespace becomes null and compares equal, while
                // "urn:a" against "urn:b" is reported.
                case 0: {
                    if (targetNamespace == null && Schema.getTargetNamespace() != null) {
                        targetNamespace = Schema.getTargetNamespace();
                    } else if (Schema.getTargetNamespace() == null && targetNamespace != null && targetNamespace.length() == 0) {
                        targetNamespace = null;
                    }
                    if (!StringHelper.areEqual(targetNamespace, Schema.getTargetNamespace())) {
                        reportErrorWithTwoValues("The targetNamespace parameter '{0}' should be the same value as the targetNamespace '{1}' of the Schema.",
                                targetNamespace, Schema.getTargetNamespace(), Schema);
                    }
                    break;
                }
                // An included schema without its own target namespace is accepted under any
                // including namespace, so only a declared value is compared.
                case 1: {
                    if (Schema.getTargetNamespace() != null) {
                        if (!StringHelper.areEqual(targetNamespace, Schema.getTargetNamespace())) {
                            reportErrorWithTwoValues("The targetNamespace '{0}' of included/redefined Schema should be the same as the targetNamespace '{1}' of the including Schema.",
                                    targetNamespace, Schema.getTargetNamespace(), Schema);
                        }
                    }
                    break;
                }
                // For an imported schema the import's namespace must match exactly, and a null on
                // one side and a value on the other also counts as a mismatch.
                case 2:
                    if (!StringHelper.areEqual(targetNamespace, Schema.getTargetNamespace())) {
                        reportErrorWithTwoValues("The namespace attribute '{0}' of an import should be the same value as the targetNamespace '{1}' of the imported Schema.",
                                targetNamespace, Schema.getTargetNamespace(), Schema);
                    }
                    break;
                default:
                    break;
            }
            // First pass over particles: set parents, validate locations and recurse into attached
            // schemas. This happens before this schema's defaults are stored in the fields.
            for (int i = 0; i < Schema.particles().size(); i++) {
                NamedComponent sp = (NamedComponent) Schema.particles().getItem(i);
                setParent(sp, Schema);
                linkToOwner(sp);
                String schemaLocation = sp.getLocalName();
                if (schemaLocation != null) {
                    try {
                        XmlValueUtils.validateUri(schemaLocation);
                    } catch (RuntimeException ex) {
                        reportErrorWithValue("The SchemaLocation '{0}' is an invalid URI.", schemaLocation, sp);
                    }
                } else if (TypeHelper.isInstanceOf(sp, ElementDecl2.class) || TypeHelper.isInstanceOf(sp, Entry.class)) {
                    // An ElementDecl2 or Entry particle with neither a location nor an attached
                    // schema is reported as missing schemaLocation. Imports may omit it.
                    if (sp.getOwner() == null) {
                        reportErrorWithValue("The required attribute '{0}' is missing.", "schemaLocation", sp);
                    }
                }
                if (sp.getOwner() != null) {
                    if (TypeHelper.isInstanceOf(sp, ElementDecl2.class)) {
                        checkSchema(sp.getOwner(), Schema.getTargetNamespace(), 1);
                    } else if (TypeHelper.isInstanceOf(sp, SchemaImport.class)) {
                        // An import needs either its own namespace or an enclosing target
                        // namespace, and it may not import the enclosing namespace itself. Its
                        // schema is then checked in mode 2 against the import's namespace.
                        if (((SchemaImport) sp).getNamespace() == null && Schema.getTargetNamespace() == null) {
                            reportError("The enclosing <Schema> must have a targetNamespace, if the Namespace attribute is absent on the import element.", sp);
                        } else if (StringHelper.areEqual(((SchemaImport) sp).getNamespace(), Schema.getTargetNamespace())) {
                            reportError("Namespace attribute of an import must not match the real value of the enclosing targetNamespace of the <Schema>.", sp);
                        }
                        checkSchema(sp.getOwner(), ((SchemaImport) sp).getNamespace(), 2);
                    } else {
                        checkSchema(sp.getOwner(), Schema.getTargetNamespace(), 1);
                    }
                } else if (TypeHelper.isInstanceOf(sp, SchemaImport.class)) {
                    // An import whose schema was not attached still has its namespace checked: it
                    // must not be empty and must pass the URI check.
                    String ns = ((SchemaImport) sp).getNamespace();
                    if (ns != null) {
                        if (ns.length() == 0) {
                            reportErrorWithValue("The namespace attribute cannot have empty string as its value.", ns, sp);
                        } else {
                            try {
                                XmlValueUtils.validateUri(ns);
                            } catch (FormulaException ex) {
                                reportErrorWithValue("The Namespace '{0}' is an invalid URI.", ns, sp);
                            }
                        }
                    }
                }
            }
            // This runs after the recursion, so the set reflects this schema and not the last
            // nested one.
            collectNamespaces(Schema);
            // A null namespace becomes "" so that names built from the field never carry a null
            // namespace.
            if (targetNamespace == null) {
                targetNamespace = StringHelper.EMPTY;
            }
            this.targetNamespace = targetNamespace;
            // Block default: 255 and 256 are kept as 255 and as 0. For other values, bits outside
            // 7 are reported and dropped. For example, 0x1a gives an error and is stored as 0x1a &
            // 7 = 2.
            if (Schema.getBlockDefault() == 255) {
                this.blockDefault = 255;
            } else if (Schema.getBlockDefault() == 256) {
                this.blockDefault = 0;
            } else {
                if ((Schema.getBlockDefault() & ~7) != 0) {
                    reportError("The values 'list' and 'union' are invalid for the blockDefault attribute.", Schema);
                }
                this.blockDefault = Schema.getBlockDefault() & 7;
            }
            // Final default follows the same scheme with mask 0x1e. For example, 0x1f reports an
            // error because bit 1 is set, and is stored as 0x1e.
            if (Schema.getFinalDefault() == 255) {
                this.finalDefault = 255;
            } else if (Schema.getFinalDefault() == 256) {
                this.finalDefault = 0;
            } else {
                if ((Schema.getFinalDefault() & ~0x1e) != 0) {
                    reportError("The value 'substitution' is invalid for the finalDefault attribute.", Schema);
                }
                this.finalDefault = Schema.getFinalDefault() & 0x1e;
            }
            this.elementFormDefault = Schema.getElementFormDefault();
            if (this.elementFormDefault == 0) {
                this.elementFormDefault = 2;
            }
            this.attributeFormDefault = Schema.getAttributeFormDefault();
            if (this.attributeFormDefault == 0) {
                this.attributeFormDefault = 2;
            }
            // Second particle pass: handle redefines and copy the global declarations of each
            // attached schema into this schema's tables. Nested schemas are already checked here,
            // so their tables are filled.
            for (int i = 0; i < Schema.particles().size(); i++) {
                NamedComponent sp = (NamedComponent) Schema.particles().getItem(i);
                if (TypeHelper.isInstanceOf(sp, ElementDecl2.class)) {
                    ElementDecl2 redefine = (ElementDecl2) sp;
                    // An unresolved ElementDecl2 may only hold Settings2 children. The first other
                    // child produces a single error and the scan stops.
                    if (sp.getOwner() == null) {
                        for (int j = 0; j < redefine.getRedefineChildren().size(); j++) {
                            if (!TypeHelper.isInstanceOf(redefine.getRedefineChildren().getItem(j), Settings2.class)) {
                                reportError("'SchemaLocation' must successfully resolve if <redefine> contains any child other than <annotation>.", redefine);
                                break;
                            }
                        }
                    } else {
                        // Redefines run before the attached schema's tables are copied below, so
                        // the copies already hold the redefined components.
                        checkRedefines(redefine);
                    }
                }
                ResolveContext external = sp.getOwner();
                if (external != null) {
                    // Every table of the attached schema is merged into the same table of this
                    // schema. Iterators that are CloseableIterator are closed in finally even if
                    // an add throws.
                    Iterator it = external.getElementTable().getEntries().iterator();
                    try {
                        while (it.hasNext()) {
                            ValidationSettings element = (ValidationSettings) it.next();
                            addGlobalDeclaration(Schema.getElementTable(), element.getQualifiedName(), element);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                            ((CloseableIterator) it).close();
                        }
                    }
                    Iterator attrIt = external.getAttributeTable().getEntries().iterator();
                    try {
                        while (attrIt.hasNext()) {
                            AttributeUse attribute = (AttributeUse) attrIt.next();
                            addGlobalDeclaration(Schema.getAttributeTable(), attribute.getQName(), attribute);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(attrIt, CloseableIterator.class)) {
                            ((CloseableIterator) attrIt).close();
                        }
                    }
                    Iterator groupIt = external.getGroupTable().getEntries().iterator();
                    try {
                        while (groupIt.hasNext()) {
                            Group group = (Group) groupIt.next();
                            addGlobalDeclaration(Schema.getGroupTable(), group.getRefName(), group);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(groupIt, CloseableIterator.class)) {
                            ((CloseableIterator) groupIt).close();
                        }
                    }
                    Iterator agroupIt = external.getAttributeGroupTable().getEntries().iterator();
                    try {
                        while (agroupIt.hasNext()) {
                            AttributeGroup agroup = (AttributeGroup) agroupIt.next();
                            addGlobalDeclaration(Schema.getAttributeGroupTable(), agroup.getQName(), agroup);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(agroupIt, CloseableIterator.class)) {
                            ((CloseableIterator) agroupIt).close();
                        }
                    }
                    Iterator simpleTypeIt = external.getSimpleTypeTable().getEntries().iterator();
                    try {
                        while (simpleTypeIt.hasNext()) {
                            ConversionContext typeDef = (ConversionContext) simpleTypeIt.next();
                            addGlobalDeclaration(Schema.getSimpleTypeTable(), typeDef.getQName(), typeDef);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(simpleTypeIt, CloseableIterator.class)) {
                            ((CloseableIterator) simpleTypeIt).close();
                        }
                    }
                    Iterator notIt = external.getNotationTable().getEntries().iterator();
                    try {
                        while (notIt.hasNext()) {
                            Notation2 ntn = (Notation2) notIt.next();
                            addGlobalDeclaration(Schema.getNotationTable(), ntn.getQName(), ntn);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(notIt, CloseableIterator.class)) {
                            ((CloseableIterator) notIt).close();
                        }
                    }
                }
                // The particle's id is checked last in this pass, against the root's ID table.
                checkId(sp);
            }
            // Items to be dropped are collected and removed after the loop, so that removing them
            // does not shift indices during the scan.
            VersionedList removedItems = new VersionedList();

            // Each top-level item is dispatched by type to its check and then entered in the
            // matching global table under the name that the check has just qualified.
            for (int i = 0; i < Schema.getSchemaItems().size(); i++) {
                setParent(Schema.getSchemaItems().getItem(i), Schema);
                AttributeUse attribute = TypeHelper.coerce(Schema.getSchemaItems().getItem(i), AttributeUse.class);
                if (attribute != null) {
                    checkAttribute(attribute);
                    addGlobalDeclaration(Schema.getAttributeTable(), attribute.getQName(), attribute);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), AttributeGroup.class)) {
                    AttributeGroup attrGroup = (AttributeGroup) Schema.getSchemaItems().getItem(i);
                    checkAttributeGroup(attrGroup);
                    addGlobalDeclaration(Schema.getAttributeGroupTable(), attrGroup.getQName(), attrGroup);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), ComplexType.class)) {
                    ComplexType complexType = (ComplexType) Schema.getSchemaItems().getItem(i);
                    checkComplexType(complexType, false);
                    // Complex types share the simple type table with simple types, so a complex
                    // and a simple type with the same name go into one table.
                    addGlobalDeclaration(Schema.getSimpleTypeTable(), complexType.getQName(), complexType);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), SimpleType.class)) {
                    SimpleType simpleType = (SimpleType) Schema.getSchemaItems().getItem(i);
                    checkSimpleType(simpleType, false);
                    addGlobalDeclaration(Schema.getSimpleTypeTable(), simpleType.getQName(), simpleType);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), ValidationSettings.class)) {
                    ValidationSettings element = (ValidationSettings) Schema.getSchemaItems().getItem(i);
                    checkElement(element);
                    addGlobalDeclaration(Schema.getElementTable(), element.getQualifiedName(), element);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), Group.class)) {
                    Group group = (Group) Schema.getSchemaItems().getItem(i);
                    checkGroup(group);
                    addGlobalDeclaration(Schema.getGroupTable(), group.getRefName(), group);
                } else if (TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), Notation2.class)) {
                    Notation2 notation = (Notation2) Schema.getSchemaItems().getItem(i);
                    checkNotation(notation);
                    addGlobalDeclaration(Schema.getNotationTable(), notation.getQName(), notation);
                } else if (!TypeHelper.isInstanceOf(Schema.getSchemaItems().getItem(i), Settings2.class)) {
                    // Any item type not handled above is reported, except Settings2, and is
                    // scheduled for removal from the item list.
                    reportError("The Schema items collection cannot contain an object of type 'XmlSchemaInclude', 'XmlSchemaImport', or 'XmlSchemaRedefine'.",
                            Schema.getSchemaItems().getItem(i));
                    removedItems.addItem(Schema.getSchemaItems().getItem(i));
                }
            }
            for (int i = 0; i < removedItems.size(); i++) {
                Schema.getSchemaItems().removeItem((SchemaParticle) removedItems.getAt(i));
            }
            // Lowering the flag leaves the schema open for later walks and later validate calls.
            Schema.setResolving(false);
        }
    }

    /**
     * Checks each child of an ElementDecl2 whose schema is attached, records it in the
     * ElementDecl2's own redefine maps and links it to the component of the same name in the
     * attached schema. A second redefine of the same name is reported and not recorded. Only after
     * every child is processed are the recorded components written into the attached schema's
     * tables. So each lookup of the original still finds the original and not another redefine.
     */
    private void checkRedefines(ElementDecl2 redefine) {
        for (int i = 0; i < redefine.getRedefineChildren().size(); i++) {
            setParent(redefine.getRedefineChildren().getItem(i), redefine);
            Group group = TypeHelper.coerce(redefine.getRedefineChildren().getItem(i), Group.class);
            if (group != null) {
                checkGroup(group);
                // The double-redefine check uses the ElementDecl2's own map, which resetState
                // clears before each run.
                if (redefine.getGroupRedefines().get(group.getRefName()) != null) {
                    reportError("Double redefine for group.", group);
                } else {
                    addGlobalDeclaration(redefine.getGroupRedefines(), group.getRefName(), group);
                    // The original group comes from the attached schema's table. That table was
                    // filled when checkSchema recursed into it in the first particle pass.
                    group.setRedefined((Group) redefine.getOwner().getGroupTable().get(group.getRefName()));
                    if (group.getRedefined() != null) {
                        checkGroupRedefine(group);
                    } else {
                        reportError("No group to redefine.", group);
                    }
                }
            } else if (TypeHelper.isInstanceOf(redefine.getRedefineChildren().getItem(i), AttributeGroup.class)) {
                AttributeGroup attrGroup = (AttributeGroup) redefine.getRedefineChildren().getItem(i);
                checkAttributeGroup(attrGroup);
                if (redefine.getAttributeGroupRedefines().get(attrGroup.getQName()) != null) {
                    reportError("Double redefine for attribute group.", attrGroup);
                } else {
                    addGlobalDeclaration(redefine.getAttributeGroupRedefines(), attrGroup.getQName(), attrGroup);
                    attrGroup.setRedefined((AttributeGroup) redefine.getOwner().getAttributeGroupTable().get(attrGroup.getQName()));
                    if (attrGroup.getRedefined() != null) {
                        checkAttributeGroupRedefine(attrGroup);
                    } else {
                        reportError("No attribute group to redefine.", attrGroup);
                    }
                }
            } else if (TypeHelper.isInstanceOf(redefine.getRedefineChildren().getItem(i), ComplexType.class)) {
                ComplexType complexType = (ComplexType) redefine.getRedefineChildren().getItem(i);
                checkComplexType(complexType, false);
                if (redefine.getTypeRedefines().get(complexType.getQName()) != null) {
                    reportError("Double redefine for complex type.", complexType);
                } else {
                    addGlobalDeclaration(redefine.getTypeRedefines(), complexType.getQName(), complexType);
                    // Complex and simple types are both looked up in the shared type table, and a
                    // kind mismatch is reported as a separate error.
                    ConversionContext schemaType = (ConversionContext) redefine.getOwner().getSimpleTypeTable().get(
                            complexType.getQName());
                    if (schemaType != null) {
                        if (TypeHelper.isInstanceOf(schemaType, ComplexType.class)) {
                            complexType.setRedefinedType(schemaType);
                            checkComplexTypeRedefine(complexType);
                        } else {
                            reportError("Cannot redefine a simple type as complex type.", complexType);
                        }
                    } else {
                        reportError("No complex type to redefine.", complexType);
                    }
                }
            } else if (TypeHelper.isInstanceOf(redefine.getRedefineChildren().getItem(i), SimpleType.class)) {
                SimpleType simpleType = (SimpleType) redefine.getRedefineChildren().getItem(i);
                checkSimpleType(simpleType, false);
                if (redefine.getTypeRedefines().get(simpleType.getQName()) != null) {
                    reportError("Double redefine for simple type.", simpleType);
                } else {
                    addGlobalDeclaration(redefine.getTypeRedefines(), simpleType.getQName(), simpleType);
                    ConversionContext schemaType = (ConversionContext) redefine.getOwner().getSimpleTypeTable().get(
                            simpleType.getQName());
                    if (schemaType != null) {
                        if (TypeHelper.isInstanceOf(schemaType, SimpleType.class)) {
                            simpleType.setRedefinedType(schemaType);
                            checkSimpleTypeRedefine(simpleType);
                        } else {
                            reportError("Cannot redefine a complex type as simple type.", simpleType);
                        }
                    } else {
                        reportError("No simple type to redefine.", simpleType);
                    }
                }
            }
        }
        // The redefined components replace the originals under the same qualified names. The
        // originals stay reachable only through the redefined links set above.
        for (MapEntry entry : (Iterable<MapEntry>) (Iterable) redefine.getGroupRedefines()) {
            redefine.getOwner().getGroupTable().put((QualifiedName) entry.getKey(), (SchemaParticle) entry.getValue());
        }
        for (MapEntry entry : (Iterable<MapEntry>) (Iterable) redefine.getAttributeGroupRedefines()) {
            redefine.getOwner().getAttributeGroupTable().put((QualifiedName) entry.getKey(), (SchemaParticle) entry.getValue());
        }
        for (MapEntry entry : (Iterable<MapEntry>) (Iterable) redefine.getTypeRedefines()) {
            redefine.getOwner().getSimpleTypeTable().put((QualifiedName) entry.getKey(), (SchemaParticle) entry.getValue());
        }
    }

    /**
     * Counts Choice particles whose ref equals the redefined group's name, descending only into
     * Sequence particles. Each such reference must have minOccurs and maxOccurs of 1. Counting
     * stops once the total exceeds 1, which is enough for the caller to report. For example, a
     * sequence holding two self-references returns 2 and the second one is not checked further.
     */
    private int countSelfReferences(ParticleCollection particles, QualifiedName refName) {
        int count = 0;
        for (int i = 0; i < particles.size(); i++) {
            Choice choice = TypeHelper.coerce(particles.getItem(i), Choice.class);
            if (choice != null) {
                if (QualifiedName.areEqual(choice.getRef(), refName)) {
                    if (Decimal.notEquals(choice.getMinOccurs(), Decimal.One) || Decimal.notEquals(choice.getMaxOccurs(), Decimal.One)) {
                        reportError("When group is redefined, the real value of both minOccurs and maxOccurs attribute must be 1 (or absent).",
                                choice);
                    }
                    count++;
                }
            } else if (TypeHelper.isInstanceOf(particles.getItem(i), Sequence.class)) {
                count += countSelfReferences(((Sequence) particles.getItem(i)).getParticles(), refName);
            }
            // This runs after each item, so a nested sequence that already found two references
            // also ends the outer loop.
            if (count > 1) {
                break;
            }
        }
        return count;
    }

    /**
     * Reports a redefined group that refers to itself more than once. A group without a particle
     * group counts as zero references.
     */
    private void checkGroupRedefine(Group group) {
        int selfRefCount = 0;
        if (group.getParticleGroup() != null) {
            selfRefCount = countSelfReferences(group.getParticleGroup().getParticles(), group.getRefName());
        }
        if (selfRefCount > 1) {
            reportError("Multiple self-reference within a group is redefined.", group);
        }
    }

    /**
     * Counts AttributeGroupRef entries whose ref equals the group's own name. Unlike the group
     * case this does not descend into nested structures, and a single self-reference is allowed.
     */
    private void checkAttributeGroupRedefine(AttributeGroup attrGroup) {
        int selfRefCount = 0;
        for (int i = 0; i < attrGroup.getAttributes().size(); i++) {
            AttributeGroupRef attrRef = TypeHelper.coerce(attrGroup.getAttributes().getItem(i), AttributeGroupRef.class);
            if (attrRef != null && QualifiedName.areEqual(attrRef.getRef(), attrGroup.getQName())) {
                selfRefCount++;
            }
        }
        if (selfRefCount > 1) {
            reportError("Multiple self-reference within an attribute group is redefined.", attrGroup);
        }
    }

    /**
     * A redefined simple type must be an ElementParticle restriction whose base value equals the
     * type's own name. No content, list or union content, or any other base is reported.
     */
    private void checkSimpleTypeRedefine(SimpleType simpleType) {
        if (simpleType.getContent() == null || !TypeHelper.isInstanceOf(simpleType.getContent(), ElementParticle.class) || !QualifiedName.areEqual(
                ((ElementParticle) simpleType.getContent()).getConstraintValue(), simpleType.getQName())) {
            reportError("If type is being redefined, the base type has to be self-referenced.", simpleType);
        }
    }

    /**
     * Takes the base from whichever restriction or extension sits under the complex or simple
     * content, and returns quietly when it equals the type's own name. A type with no base type,
     * or a different base, is reported.
     */
    private void checkComplexTypeRedefine(ComplexType complexType) {
        QualifiedName baseName = null;
        if (complexType.getBaseType() != null) {
            if (TypeHelper.isInstanceOf(complexType.getBaseType(), ComplexContent.class)) {
                ComplexContent content = (ComplexContent) complexType.getBaseType();
                if (TypeHelper.isInstanceOf(content.getDerivation(), ComplexRestriction.class)) {
                    baseName = ((ComplexRestriction) content.getDerivation()).getBase();
                } else {
                    baseName = ((ComplexExtension) content.getDerivation()).getBase();
                }
            } else {
                SimpleContent content = (SimpleContent) complexType.getBaseType();
                if (TypeHelper.isInstanceOf(content.getDerivation(), SimpleRestriction.class)) {
                    baseName = ((SimpleRestriction) content.getDerivation()).getBase();
                } else {
                    baseName = ((SimpleExtension) content.getDerivation()).getBase();
                }
            }
            if (QualifiedName.areEqual(baseName, complexType.getQName())) {
                return;
            }
        }
        reportError("If type is being redefined, the base type has to be self-referenced.", complexType);
    }

    /**
     * Checks a top-level attribute. A present name is validated and qualified with the current
     * target namespace, the use and form attributes must be 0, and the checks shared with local
     * attributes follow.
     */
    private void checkAttribute(AttributeUse attribute) {
        if (attribute.getName() != null) {
            checkName((SchemaParticle) attribute);
            attribute.setName(new QualifiedName(attribute.getName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", attribute);
        }
        if (attribute.getUse() != 0) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "use", attribute);
        }
        if (attribute.getForm() != 0) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "form", attribute);
        }
        checkLocalAttribute(attribute);
        checkId((SchemaParticle) attribute);
    }

    /**
     * Checks an attribute inside an attribute list. A named attribute is qualified only when its
     * form is 1, or when its form is 0 and the form default is 1. For example, form 0 with the
     * default left at 0 (stored as 2) gives a null namespace. An unnamed attribute must carry a
     * ref, must not have a type, simple type or form, and takes the ref as its name.
     */
    private void checkAttributeRef(AttributeUse attribute) {
        if (attribute.getName() != null) {
            checkName((SchemaParticle) attribute);
            checkLocalAttribute(attribute);
            attribute.setName(new QualifiedName(attribute.getName(), (attribute.getForm() == 1 ||
                    (attribute.getForm() == 0 && this.attributeFormDefault == 1)) ? this.targetNamespace : null));
        } else {
            linkToOwner(attribute);
            if (attribute.getRef().isEmpty()) {
                reportErrorWithValue("For attribute '{0}', either the name or the ref attribute must be present, but not both.", "???", attribute);
            } else {
                checkQualifiedName(attribute, "ref", attribute.getRef());
            }
            if (!attribute.getType().isEmpty() || attribute.getSimpleType() != null || attribute.getForm() != 0) {
                reportError("If ref is present, all of 'simpleType', 'form', 'type', and 'use' must be absent.", attribute);
            }
            // Giving the reference its ref as name lets later code treat named and referencing
            // attributes the same way.
            attribute.setName(attribute.getRef());
        }
        checkId((SchemaParticle) attribute);
    }

    /**
     * Rules shared by global and named local attributes. These are: no ref, not both default and
     * fixed, a default only with use 0 or 1, not the interned xmlns name, and not both a simple
     * type child and a type attribute. An inline simple type is checked as local, so it may not be
     * named.
     */
    private void checkLocalAttribute(AttributeUse attribute) {
        linkToOwner(attribute);
        // The comparison uses the root schema's target namespace, not that of the schema that owns
        // the attribute.
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(this.currentSchema.getTargetNamespace())) {
            reportError("The target namespace of an attribute declaration, whether local or global, must not match http://www.w3.org/2001/XMLSchema-instance.",
                    attribute);
        }
        if (!attribute.getRef().isEmpty()) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "ref", attribute);
        }
        // The condition is true only when both default and fixed are non-null.
        if (!(attribute.getDefault() == null || attribute.getFixed() == null)) {
            reportError("The fixed and default attributes cannot both be present.", attribute);
        }
        if (attribute.getDefault() != null && attribute.getUse() != 1 && attribute.getUse() != 0) {
            reportError("The 'use' attribute must be optional (or absent) if the default attribute is present.", attribute);
        }
        if (StringHelper.areEqual(attribute.getName(), this.xmlnsName)) {
            reportError("The value 'xmlns' cannot be used as the name of an attribute declaration.", attribute);
        }
        if (attribute.getSimpleType() != null) {
            setParent(attribute.getSimpleType(), attribute);
            if (!attribute.getType().isEmpty()) {
                reportError("The type attribute cannot be present with either simpleType or complexType.", attribute);
            }
            checkSimpleType(attribute.getSimpleType(), true);
        }
        if (!attribute.getType().isEmpty()) {
            checkQualifiedName(attribute, "type", attribute.getType());
        }
    }

    /**
     * Checks a top-level attribute group: it must be named, its name is qualified with the current
     * target namespace, and its attribute list and wildcard are checked with the same code used
     * for complex types.
     */
    private void checkAttributeGroup(AttributeGroup attrGroup) {
        if (attrGroup.getName() != null) {
            checkName((SchemaParticle) attrGroup);
            attrGroup.setName(new QualifiedName(attrGroup.getName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", attrGroup);
        }
        checkAttributes(attrGroup.getAttributes(), attrGroup.getAnyAttribute(), attrGroup);
        linkToOwner(attrGroup);
        checkId((SchemaParticle) attrGroup);
    }

    /**
     * Checks a top-level element. The name is qualified with the target namespace, then the shared
     * form checks run. The final flags are normalised into setFractionDigits, using getMaxLength
     * as the declared value. Occurrence attributes must be absent, and a non-empty getUpperBound
     * is validated as a qualified name.
     */
    private void checkElement(ValidationSettings elem) {
        if (elem.getDisplayName() != null) {
            checkName((SchemaParticle) elem);
            elem.setQualifiedName(new QualifiedName(elem.getDisplayName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", elem);
        }
        checkElementForm(elem);
        // 255 is kept and 256 takes the final default masked with 6. Other values are masked with
        // 6 and extra bits are reported. For example, a final default of 0x1e gives 0x1e & 6 = 6,
        // and a declared 3 gives an error and stores 2.
        if (elem.getMaxLength() == 255) {
            elem.setFractionDigits(255);
        } else if (elem.getMaxLength() == 256) {
            if (this.finalDefault == 255) {
                elem.setFractionDigits(255);
            } else {
                elem.setFractionDigits(this.finalDefault & 6);
            }
        } else {
            if ((elem.getMaxLength() & ~6) != 0) {
                reportError("The values 'substitution', 'list', and 'union' are invalid for the final attribute on element.", elem);
            }
            elem.setFractionDigits(elem.getMaxLength() & 6);
        }
        // getMinLength holds a form value, which a top-level element may not have.
        if (elem.getMinLength() != 0) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "form", elem);
        }
        if (elem.getMinOccursAttr() != null) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "minOccurs", elem);
        }
        if (elem.getMaxOccursAttr() != null) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "maxOccurs", elem);
        }
        if (!elem.getUpperBound().isEmpty()) {
            checkQualifiedName(elem, "type", elem.getUpperBound());
        }
        checkId((SchemaParticle) elem);
    }

    /**
     * Checks an element inside a model group. With a name, it runs the shared form checks and
     * qualifies the name: namespace only when getMinLength is 1, or 0 with the element form
     * default 1. Without a name, getLowerBound must hold a ref, nothing that would define the
     * element may be present, and the ref becomes its qualified name.
     */
    private void checkLocalElement(ValidationSettings elem) {
        if (elem.getDisplayName() != null) {
            checkName((SchemaParticle) elem);
            checkElementForm(elem);
            elem.setQualifiedName(new QualifiedName(elem.getDisplayName(), (elem.getMinLength() == 1 ||
                            (elem.getMinLength() == 0 && this.elementFormDefault == 1)) ? this.targetNamespace : null));
        } else {
            linkToOwner(elem);
            if (elem.getLowerBound().isEmpty()) {
                reportError("For element declaration, either the name or the ref attribute must be present.", elem);
            } else {
                checkQualifiedName(elem, "ref", elem.getLowerBound());
            }
            // Each of these non-default values means the referencing element also defines
            // something. 256 is the untouched value of getMaxDepth, as the block handling in
            // checkElementForm shows.
            if (!elem.getTypeName().isEmpty() ||
                    elem.isBoolValue() ||
                    elem.getMaxDepth() != 256 ||
                    elem.getContentValidator() != null ||
                    elem.hasFacets() ||
                    elem.getName() != null ||
                    elem.getMinLength() != 0 ||
                    elem.getTargetNamespace() != null ||
                    elem.isOtherBoolValueSet()) {
                reportError("If ref is present, all of <complexType>, <simpleType>, <key>, <keyref>, <unique>, nillable, default, fixed, form, block, and type must be absent.",
                        elem);
            }
            if (!(elem.getName() == null || elem.getTargetNamespace() == null)) {
                reportError("The fixed and default attributes cannot both be present.", elem);
            }
            elem.setQualifiedName(elem.getLowerBound());
        }
        // When minOccurs exceeds maxOccurs, minOccurs is set to zero and an error is reported. For
        // example, 5 and 3 become 0 and 3.
        if (Decimal.greaterThan(elem.getMinOccurs(), elem.getMaxOccurs())) {
            elem.setMinOccurs(Decimal.Zero.copy());
            reportError("minOccurs value cannot be greater than maxOccurs value.", elem);
        }
        // abstract, final and substitutionGroup are only meaningful on top-level elements, so any
        // non-default value here is an error.
        if (elem.isBoolValue()) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "abstract", elem);
        }
        if (elem.getMaxLength() != 256) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "final", elem);
        }
        if (!elem.getUpperBound().isEmpty()) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "substitutionGroup", elem);
        }
        checkId((SchemaParticle) elem);
    }

    /**
     * Checks shared by named global and local elements. It covers the ref that must be absent,
     * block flags derived from getMaxDepth, the inline type or type name (not both), default and
     * fixed not together, and the identity constraints in the facet list.
     */
    private void checkElementForm(ValidationSettings elem) {
        linkToOwner(elem);
        if (!elem.getLowerBound().isEmpty()) {
            reportErrorWithValue("The '{0}' attribute cannot be present.", "ref", elem);
        }
        // 255 is kept and 256 takes blockDefault unless that is 255. Other values are masked with
        // 7 and extra bits are reported. For example, a declared 9 reports an error and stores 9 &
        // 7 = 1.
        if (elem.getMaxDepth() == 255) {
            elem.setTotalDigits(255);
        } else if (elem.getMaxDepth() == 256) {
            if (this.blockDefault == 255) {
                elem.setTotalDigits(255);
            } else {
                elem.setTotalDigits(this.blockDefault & 7);
            }
        } else {
            if ((elem.getMaxDepth() & ~7) != 0) {
                reportError("The values 'list' and 'union' are invalid for the block attribute on element.", elem);
            }
            elem.setTotalDigits(elem.getMaxDepth() & 7);
        }
        // An inline type is checked in local mode, so a name on it is an error.
        if (elem.getContentValidator() != null) {
            setParent(elem.getContentValidator(), elem);
            if (!elem.getTypeName().isEmpty()) {
                reportError("The type attribute cannot be present with either simpleType or complexType.", elem);
            }
            if (TypeHelper.isInstanceOf(elem.getContentValidator(), ComplexType.class)) {
                checkComplexType((ComplexType) elem.getContentValidator(), true);
            } else {
                checkSimpleType((SimpleType) elem.getContentValidator(), true);
            }
        }
        if (!elem.getTypeName().isEmpty()) {
            checkQualifiedName(elem, "type", elem.getTypeName());
        }
        if (elem.getName() != null && elem.getTargetNamespace() != null) {
            reportError("The fixed and default attributes cannot both be present.", elem);
        }
        // Every facet-list entry is cast to IdentityConstraint, parented to the element and
        // checked.
        for (int i = 0; i < elem.getFacetList().size(); i++) {
            setParent(elem.getFacetList().getItem(i), elem);
            checkIdentityConstraint((IdentityConstraint) elem.getFacetList().getItem(i));
        }
    }

    /**
     * Checks a key, unique or keyref style constraint. It qualifies the name, registers it in the
     * root's identity table, and requires a selector and at least one field. GlyphCharMap
     * constraints also need a refer value. Ids and parents of the constraint, selector and fields
     * are set only when every one of these checks passed.
     */
    private void checkIdentityConstraint(IdentityConstraint idc) {
        boolean ok = true;
        linkToOwner(idc);
        if (idc.getName() != null) {
            checkName((SchemaParticle) idc);
            idc.setName(new QualifiedName(idc.getName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", idc);
            ok = false;
        }
        // The table belongs to the root schema, so constraint names must be unique across every
        // schema checked in the same validate call.
        if (this.currentSchema.getIdentityTable().get(idc.getConstraintName()) != null) {
            reportErrorWithValue("The identity constraint '{0}' has already been declared.", idc.getConstraintName().toString(), idc);
            ok = false;
        } else {
            this.currentSchema.getIdentityTable().add(idc.getConstraintName(), idc);
        }
        if (idc.getSelector() == null) {
            reportError("Selector must be present.", idc);
            ok = false;
        }
        if (idc.getFields().size() == 0) {
            reportError("At least one field must be present.", idc);
            ok = false;
        }
        if (TypeHelper.isInstanceOf(idc, GlyphCharMap.class)) {
            GlyphCharMap keyref = (GlyphCharMap) idc;
            if (keyref.getRefer().isEmpty()) {
                reportError("The referring attribute must be present.", idc);
                ok = false;
            } else {
                checkQualifiedName(keyref, "refer", keyref.getRefer());
            }
        }
        // A failed constraint is not registered for ids, so its selector and fields keep their old
        // parents and their ids are not entered.
        if (ok) {
            checkId((SchemaParticle) idc);
            checkId(idc.getSelector());
            setParent(idc.getSelector(), idc);
            for (int i = 0; i < idc.getFields().size(); i++) {
                setParent(idc.getFields().getItem(i), idc);
                checkId(idc.getFields().getItem(i));
            }
        }
    }

    /**
     * Checks a simple type. In local mode it must be unnamed. Otherwise it is named and qualified,
     * and its final flags are normalised with mask 0x1c. Its content is then checked as a
     * restriction (ElementParticle), a list (SimpleList) or, for any other content, a union
     * (AttributeGroupSpec).
     */
    private void checkSimpleType(SimpleType simpleType, boolean local) {
        if (local) {
            if (simpleType.getName() != null) {
                reportErrorWithValue("The '{0}' attribute cannot be present.", "name", simpleType);
            }
        } else {
            if (simpleType.getName() != null) {
                checkName((SchemaParticle) simpleType);
                simpleType.setName(new QualifiedName(simpleType.getName(), this.targetNamespace));
            } else {
                reportErrorWithValue("The required attribute '{0}' is missing.", "name", simpleType);
            }
            // 256 inherits finalDefault masked with 0x1c unless that default is 255. For example,
            // a final default of 0x1e gives 0x1c, and a declared 0x02 reports an error and stores
            // 0.
            if (simpleType.getFinalFlags() == 255) {
                simpleType.setFinalFlags(255);
            } else if (simpleType.getFinalFlags() == 256) {
                if (this.finalDefault == 255) {
                    simpleType.setFinalFlags(255);
                } else {
                    simpleType.setFinalFlags(this.finalDefault & 0x1c);
                }
            } else {
                if ((simpleType.getFinalFlags() & ~0x1c) != 0) {
                    reportError("The values 'substitution' and 'extension' are invalid for the final attribute on simpleType.", simpleType);
                }
                simpleType.setFinalFlags(simpleType.getFinalFlags() & 0x1c);
            }
        }
        if (simpleType.getContent() == null) {
            reportError("SimpleType content is missing.", simpleType);
        } else if (TypeHelper.isInstanceOf(simpleType.getContent(), ElementParticle.class)) {
            ElementParticle restriction = (ElementParticle) simpleType.getContent();
            setParent(restriction, simpleType);
            for (int i = 0; i < restriction.getAttributes().size(); i++) {
                setParent(restriction.getAttributes().getItem(i), restriction);
            }
            // A restriction needs exactly one of a base name and a nested simple type. Having both
            // is an error, but the nested type is still checked.
            if (restriction.getSimpleType() != null) {
                if (!restriction.getConstraintValue().isEmpty()) {
                    reportError("SimpleType restriction should have either the base attribute or a simpleType child, but not both.",
                            restriction);
                }
                checkSimpleType(restriction.getSimpleType(), true);
            } else if (restriction.getConstraintValue().isEmpty()) {
                reportError("SimpleType restriction should have either the base attribute or a simpleType child to indicate the base type for the derivation.",
                        restriction);
            } else {
                checkQualifiedName(restriction, "base", restriction.getConstraintValue());
            }
            linkToOwner(restriction);
            checkId((SchemaParticle) restriction);
        } else if (TypeHelper.isInstanceOf(simpleType.getContent(), SimpleList.class)) {
            SimpleList list = (SimpleList) simpleType.getContent();
            setParent(list, simpleType);
            // A list needs exactly one of an item type name and a nested simple type, following
            // the same pattern as the restriction.
            if (list.getSimpleItemType() != null) {
                if (!list.getItemTypeRef().isEmpty()) {
                    reportError("SimpleType list should have either the itemType attribute or a simpleType child, but not both.",
                            list);
                }
                setParent(list.getSimpleItemType(), list);
                checkSimpleType(list.getSimpleItemType(), true);
            } else if (list.getItemTypeRef().isEmpty()) {
                reportError("SimpleType list should have either the itemType attribute or a simpleType child to indicate the itemType of the list.",
                        list);
            } else {
                checkQualifiedName(list, "itemType", list.getItemTypeRef());
            }
            linkToOwner(list);
            checkId((SchemaParticle) list);
        } else {
            // Member count is the number of nested simple types plus the number of memberTypes
            // names, for example 1 + 2 = 3. A union with a count of 0 is reported.
            AttributeGroupSpec union = (AttributeGroupSpec) simpleType.getContent();
            setParent(union, simpleType);
            int size = union.getAttributeUses().size();
            if (union.getMemberTypes() != null) {
                size += union.getMemberTypes().length;
                for (int i = 0; i < union.getMemberTypes().length; i++) {
                    checkQualifiedName(union, "memberTypes", union.getMemberTypes()[i]);
                }
            }
            if (size == 0) {
                reportError("Either the memberTypes attribute must be non-empty or there must be at least one simpleType child.",
                        union);
            }
            for (int i = 0; i < union.getAttributeUses().size(); i++) {
                setParent(union.getAttributeUses().getItem(i), union);
                checkSimpleType((SimpleType) union.getAttributeUses().getItem(i), true);
            }
            linkToOwner(union);
            checkId((SchemaParticle) union);
        }
        checkId((SchemaParticle) simpleType);
    }

    /**
     * Checks a complex type. In local mode it must be unnamed. Otherwise it is named and
     * qualified, and its block and final flags are normalised with mask 6. The body is then
     * checked through its simple content, its complex content or, when it has neither, its
     * particle and attributes directly.
     */
    private void checkComplexType(ComplexType complexType, boolean local) {
        if (local) {
            if (complexType.getName() != null) {
                reportErrorWithValue("The '{0}' attribute cannot be present.", "name", complexType);
            }
        } else {
            if (complexType.getName() != null) {
                checkName((SchemaParticle) complexType);
                complexType.setName(new QualifiedName(complexType.getName(), this.targetNamespace));
            } else {
                reportErrorWithValue("The required attribute '{0}' is missing.", "name", complexType);
            }
            // 256 takes blockDefault & 6 with no special case for 255, so a block default of 255
            // gives 6 here.
            if (complexType.getMaxDepth() == 255) {
                complexType.setDerivationMask(255);
            } else if (complexType.getMaxDepth() == 256) {
                complexType.setDerivationMask(this.blockDefault & 6);
            } else {
                if ((complexType.getMaxDepth() & ~6) != 0) {
                    reportError("The values 'substitution', 'list', and 'union' are invalid for the block attribute on complexType.",
                            complexType);
                }
                complexType.setDerivationMask(complexType.getMaxDepth() & 6);
            }
            // 256 inherits finalDefault & 6 unless the default is 255. Declared bits outside 6 are
            // reported and dropped, for example 0x1e gives an error and 6.
            if (complexType.getFinalFlags() == 255) {
                complexType.setFinalFlags(255);
            } else if (complexType.getFinalFlags() == 256) {
                if (this.finalDefault == 255) {
                    complexType.setFinalFlags(255);
                } else {
                    complexType.setFinalFlags(this.finalDefault & 6);
                }
            } else {
                if ((complexType.getFinalFlags() & ~6) != 0) {
                    reportError("The values 'substitution', 'list', and 'union' are invalid for the final attribute on complexType.",
                            complexType);
                }
                complexType.setFinalFlags(complexType.getFinalFlags() & 6);
            }
        }
        // A base type is either SimpleContent or ComplexContent, and both require a restriction or
        // an extension child.
        if (complexType.getBaseType() != null) {
            setParent(complexType.getBaseType(), complexType);
            linkToOwner(complexType.getBaseType());
            if (complexType.getParticle() == null && complexType.getAttributes() != null) {
            }
            if (TypeHelper.isInstanceOf(complexType.getBaseType(), SimpleContent.class)) {
                SimpleContent simpleContent = (SimpleContent) complexType.getBaseType();
                if (simpleContent.getDerivation() == null) {
                    // An anonymous type has a qualified name equal to QualifiedName.Empty, so it
                    // is reported without a name. A named type is reported with its name and
                    // namespace.
                    if (QualifiedName.areEqual(complexType.getQName(), QualifiedName.Empty)) {
                        reportError("'restriction' or 'extension' child is required for complexType with simpleContent or complexContent child.",
                                complexType);
                    } else {
                        reportErrorWithTwoValues("'restriction' or 'extension' child is required for complexType '{0}' in namespace '{1}', because it has a simpleContent or complexContent child.",
                                complexType.getQName().getName(), complexType.getQName().getNamespace(), complexType);
                    }
                } else {
                    // Simple content: an extension needs a base and attributes. A restriction may
                    // also nest a local simple type.
                    setParent(simpleContent.getDerivation(), simpleContent);
                    linkToOwner(simpleContent.getDerivation());
                    if (TypeHelper.isInstanceOf(simpleContent.getDerivation(), SimpleExtension.class)) {
                        SimpleExtension simpleExtension = (SimpleExtension) simpleContent.getDerivation();
                        if (simpleExtension.getBase().isEmpty()) {
                            reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "base", simpleExtension);
                        } else {
                            checkQualifiedName(simpleExtension, "base", simpleExtension.getBase());
                        }
                        checkAttributes(simpleExtension.getAttributes(), simpleExtension.getAnyAttribute(), simpleExtension);
                        checkId((SchemaParticle) simpleExtension);
                    } else {
                        SimpleRestriction simpleRestriction = (SimpleRestriction) simpleContent.getDerivation();
                        if (simpleRestriction.getBase().isEmpty()) {
                            reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "base", simpleRestriction);
                        } else {
                            checkQualifiedName(simpleRestriction, "base", simpleRestriction.getBase());
                        }
                        if (simpleRestriction.getSimpleType() != null) {
                            setParent(simpleRestriction.getSimpleType(), simpleRestriction);
                            checkSimpleType(simpleRestriction.getSimpleType(), true);
                        }
                        checkAttributes(simpleRestriction.getAttributes(), simpleRestriction.getAnyAttribute(), simpleRestriction);
                        checkId((SchemaParticle) simpleRestriction);
                    }
                }
                checkId((SchemaParticle) simpleContent);
            } else {
                // Complex content: the derivation's base name, particle and attributes are checked
                // the same way for extension and restriction.
                ComplexContent complexContent = (ComplexContent) complexType.getBaseType();
                if (complexContent.getDerivation() == null) {
                    if (QualifiedName.areEqual(complexType.getQName(), QualifiedName.Empty)) {
                        reportError("'restriction' or 'extension' child is required for complexType with simpleContent or complexContent child.",
                                complexType);
                    } else {
                        reportErrorWithTwoValues("'restriction' or 'extension' child is required for complexType '{0}' in namespace '{1}', because it has a simpleContent or complexContent child.",
                                complexType.getQName().getName(), complexType.getQName().getNamespace(), complexType);
                    }
                } else {
                    // Complex content that is not mixed is switched to mixed when the type is
                    // mixed, before its derivation is checked.
                    if (!complexContent.isMixed() && complexType.isMixed()) {
                        complexContent.setMixed(true);
                    }
                    setParent(complexContent.getDerivation(), complexContent);
                    linkToOwner(complexContent.getDerivation());
                    if (TypeHelper.isInstanceOf(complexContent.getDerivation(), ComplexExtension.class)) {
                        ComplexExtension complexExtension = (ComplexExtension) complexContent.getDerivation();
                        if (complexExtension.getBase().isEmpty()) {
                            reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "base", complexExtension);
                        } else {
                            checkQualifiedName(complexExtension, "base", complexExtension.getBase());
                        }
                        if (complexExtension.getParticle() != null) {
                            setParent(complexExtension.getParticle(), complexExtension);
                            checkParticle(complexExtension.getParticle());
                        }
                        checkAttributes(complexExtension.getAttributes(), complexExtension.getAnyAttribute(), complexExtension);
                        checkId((SchemaParticle) complexExtension);
                    } else {
                        ComplexRestriction complexRestriction = (ComplexRestriction) complexContent.getDerivation();
                        if (complexRestriction.getBase().isEmpty()) {
                            reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "base", complexRestriction);
                        } else {
                            checkQualifiedName(complexRestriction, "base", complexRestriction.getBase());
                        }
                        if (complexRestriction.getParticle() != null) {
                            setParent(complexRestriction.getParticle(), complexRestriction);
                            checkParticle(complexRestriction.getParticle());
                        }
                        checkAttributes(complexRestriction.getAttributes(), complexRestriction.getAnyAttribute(), complexRestriction);
                        checkId((SchemaParticle) complexRestriction);
                    }
                    checkId((SchemaParticle) complexContent);
                }
            }
        } else {
            // Without simple or complex content, the type's own particle and attribute list are
            // checked directly.
            if (complexType.getParticle() != null) {
                setParent(complexType.getParticle(), complexType);
                checkParticle(complexType.getParticle());
            }
            checkAttributes(complexType.getAttributes(), complexType.getAnyAttribute(), complexType);
        }
        checkId((SchemaParticle) complexType);
    }

    /**
     * Checks a top-level named group. It requires a sequence, choice or all child that has no
     * minOccurs or maxOccurs attributes of its own. Owner linking and the id check happen only
     * when that child exists.
     */
    private void checkGroup(Group group) {
        if (group.getName() != null) {
            checkName((SchemaParticle) group);
            group.setName(new QualifiedName(group.getName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", group);
        }
        if (group.getParticleGroup() == null) {
            reportError("'sequence', 'choice', or 'all' child is required.", group);
        } else {
            if (group.getParticleGroup().getMinOccursAttr() != null) {
                reportErrorWithValue("The '{0}' attribute cannot be present.", "minOccurs", group.getParticleGroup());
            }
            if (group.getParticleGroup().getMaxOccursAttr() != null) {
                reportErrorWithValue("The '{0}' attribute cannot be present.", "maxOccurs", group.getParticleGroup());
            }
            checkParticle(group.getParticleGroup());
            linkToOwner(group);
            checkId((SchemaParticle) group);
        }
    }

    /**
     * Checks a notation. It must be named, and it needs a public identifier that passes the URI
     * check. A system identifier is optional but must pass the same check when present.
     */
    private void checkNotation(Notation2 notation) {
        if (notation.getName() != null) {
            checkName((SchemaParticle) notation);
            notation.setName(new QualifiedName(notation.getName(), this.targetNamespace));
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "name", notation);
        }
        if (notation.getPublicId() != null) {
            try {
                XmlValueUtils.validateUri(notation.getPublicId());
            } catch (RuntimeException ex) {
                reportErrorWithValue("Public attribute '{0}' is an invalid URI.", notation.getPublicId(), notation);
            }
        } else {
            reportErrorWithValue("The required attribute '{0}' is missing.", "public", notation);
        }
        if (notation.getSystemId() != null) {
            try {
                XmlValueUtils.validateUri(notation.getSystemId());
            } catch (RuntimeException ex) {
                reportErrorWithValue("System attribute '{0}' is an invalid URI.", notation.getSystemId(), notation);
            }
        }
        linkToOwner(notation);
        checkId((SchemaParticle) notation);
    }

    /**
     * Checks a particle and its subtree. An AllGroup forces its own occurrence counts to valid
     * values and checks each child as a local element. Other particles correct minOccurs >
     * maxOccurs and recurse into model groups. A Choice is checked as a reference, and an
     * ElementDecl gets the current target namespace.
     */
    private void checkParticle(NamedDecl particle) {
        AllGroup allGroup = TypeHelper.coerce(particle, AllGroup.class);
        if (allGroup != null) {
            // Out-of-range values are reported and replaced. For example, minOccurs 2 becomes 1
            // and maxOccurs 3 becomes 1.
            if (Decimal.notEquals(particle.getMinOccurs(), Decimal.Zero) && Decimal.notEquals(particle.getMinOccurs(),
                            Decimal.One)) {
                particle.setMinOccurs(Decimal.One.copy());
                reportError("'all' must have 'minOccurs' value of 0 or 1.", particle);
            }
            if (Decimal.notEquals(particle.getMaxOccurs(), Decimal.One)) {
                particle.setMaxOccurs(Decimal.One.copy());
                reportError("'all' must have {max occurs}=1.", particle);
            }
            // Every child of an AllGroup is cast to ValidationSettings. A child's maxOccurs other
            // than 0 or 1 is set to 1 before the element checks run.
            for (int i = 0; i < allGroup.getParticles().size(); i++) {
                ValidationSettings ep = (ValidationSettings) allGroup.getParticles().getItem(i);
                if (Decimal.notEquals(ep.getMaxOccurs(), Decimal.Zero) && Decimal.notEquals(ep.getMaxOccurs(), Decimal.One)) {
                    ep.setMaxOccurs(Decimal.One.copy());
                    reportError("The {max occurs} of all the particles in the {particles} of an all group must be 0 or 1.", ep);
                }
                setParent(ep, particle);
                checkLocalElement(ep);
            }
        } else {
            // minOccurs is lowered to maxOccurs. For example, 4 and 2 become 2 and 2. Local
            // elements reset to zero instead.
            if (Decimal.greaterThan(particle.getMinOccurs(), particle.getMaxOccurs())) {
                particle.setMinOccurs(particle.getMaxOccurs().copy());
                reportError("minOccurs value cannot be greater than maxOccurs value.", particle);
            }
            // ModelGroupBase and ModelGroup children are handled alike: elements go to
            // checkLocalElement and anything else recurses here.
            ModelGroupBase group = TypeHelper.coerce(particle, ModelGroupBase.class);
            if (group != null) {
                ParticleCollection particles = group.getParticles();
                for (int i = 0; i < particles.size(); i++) {
                    setParent(particles.getItem(i), particle);
                    ValidationSettings element = TypeHelper.coerce(particles.getItem(i), ValidationSettings.class);
                    if (element != null) {
                        checkLocalElement(element);
                    } else {
                        checkParticle((NamedDecl) particles.getItem(i));
                    }
                }
            } else if (TypeHelper.isInstanceOf(particle, ModelGroup.class)) {
                ParticleCollection particles = ((ModelGroup) particle).getParticles();
                for (int i = 0; i < particles.size(); i++) {
                    setParent(particles.getItem(i), particle);
                    ValidationSettings element = TypeHelper.coerce(particles.getItem(i), ValidationSettings.class);
                    if (element != null) {
                        checkLocalElement(element);
                    } else {
                        checkParticle((NamedDecl) particles.getItem(i));
                    }
                }
            } else if (TypeHelper.isInstanceOf(particle, Choice.class)) {
                // Choice is treated as a reference particle here, the same kind
                // countSelfReferences counts.
                Choice Reference = (Choice) particle;
                if (Reference.getRef().isEmpty()) {
                    reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "ref", Reference);
                } else {
                    checkQualifiedName(Reference, "ref", Reference.getRef());
                }
            } else if (TypeHelper.isInstanceOf(particle, ElementDecl.class)) {
                // Any runtime failure from setNamespace is reported as an invalid namespace on the
                // particle.
                try {
                    ((ElementDecl) particle).setNamespace(this.targetNamespace);
                } catch (RuntimeException ex) {
                    reportError("Invalid namespace in 'any'.", particle);
                }
            }
        }
        // Runs for every particle kind, including an AllGroup whose counts were corrected.
        linkToOwner(particle);
        checkId((SchemaParticle) particle);
    }

    /**
     * Checks an attribute list and its optional wildcard for the given owner. AttributeUse entries
     * go through checkAttributeRef. Every other entry is cast to AttributeGroupRef and needs a
     * valid ref.
     */
    private void checkAttributes(ParticleCollection attributes, Wildcard anyAttribute, SchemaParticle ownerComplexType) {
        for (int i = 0; i < attributes.size(); i++) {
            setParent(attributes.getItem(i), ownerComplexType);
            AttributeUse attr = TypeHelper.coerce(attributes.getItem(i), AttributeUse.class);
            if (attr != null) {
                checkAttributeRef(attr);
            } else {
                AttributeGroupRef attrGroup = (AttributeGroupRef) attributes.getItem(i);
                if (attrGroup.getRef().isEmpty()) {
                    reportErrorWithValue("The '{0}' attribute is either invalid or missing.", "ref", attrGroup);
                } else {
                    checkQualifiedName(attrGroup, "ref", attrGroup.getRef());
                }
                linkToOwner(attributes.getItem(i));
                checkId(attributes.getItem(i));
            }
        }
        // The wildcard's parent, owner link and namespace are set inside one try, so a failure in
        // any of them gives the single wildcard error. The id is checked either way.
        if (anyAttribute != null) {
            try {
                setParent(anyAttribute, ownerComplexType);
                linkToOwner(anyAttribute);
                anyAttribute.setNamespace(this.targetNamespace);
            } catch (RuntimeException ex) {
                reportError("Invalid namespace in 'anyAttribute'.", anyAttribute);
            }
            checkId(anyAttribute);
        }
    }

    /**
     * Treats getDefaultValue as the component's id. A present value is turned into an XML name,
     * interned, stored back and registered in the root's ID table. A repeated id, or a value the
     * conversion rejects, is reported. Because the table belongs to the root, ids must be unique
     * across all schemas in one validate call.
     */
    private void checkId(SchemaParticle particle) {
        if (particle.getDefaultValue() != null) {
            try {
                particle.setDefaultValue(getNameTable().intern(XmlValueUtils.toXmlName(particle.getDefaultValue())));
                if (this.currentSchema.getIdTable().get(particle.getDefaultValue()) != null) {
                    reportError("Duplicate ID attribute.", particle);
                } else {
                    this.currentSchema.getIdTable().put(particle.getDefaultValue(), particle);
                }
            } catch (RuntimeException ex) {
                reportErrorWithValue("Invalid 'id' attribute value: {0}", ex.getMessage(), particle);
            }
        }
    }

    /**
     * Validates getFixedValue as an XML name after normalising it, and interns it back when valid.
     */
    private void checkName(SchemaParticle particle) {
        String name = particle.getFixedValue();
        // A null or empty name is reported, and the code then goes on to normalise it.
        if (name == null || name.length() == 0) {
            reportErrorWithTwoValues("Invalid 'name' attribute value '{0}': '{1}'.", null,
                    ExceptionMessages.message("Value cannot be null."), particle);
        }
        name = XmlStringUtils.normalize(name);
        // The result is used as the index where valid name characters stop. For example, a name of
        // length 3 that yields 1 is reported with the character at position 1.
        int pos = XmlNameChecker.countNameChars(name, 0);
        if (pos != name.length()) {
            String[] invalidChar = InvalidCharDetails.describe(name, pos);
            reportErrorWithTwoValues("Invalid 'name' attribute value '{0}': '{1}'.", name,
                    ExceptionMessages.message("The '{0}' character, hexadecimal value {1}, at position {2} within the name, cannot be included in a name.",
                            invalidChar[0], invalidChar[1], Integer.valueOf(pos)), particle);
        } else {
            // Only a valid name is interned and stored, so the invalid text stays on the
            // component.
            particle.setFixedValue(getNameTable().intern(name));
        }
    }

    /**
     * Validates a qualified-name reference, remaps it to the shared name table and requires its
     * namespace to be in referencableNamespaces. Any runtime failure is reported with the
     * attribute label and the exception message.
     */
    private void checkQualifiedName(SchemaParticle particle, String attribute, QualifiedName name) {
        try {
            name.validate();
            name.remap(getNameTable());
            // Since collectNamespaces ran for the current schema, a namespace imported only by a
            // nested schema is reported here.
            if (this.referencableNamespaces.get(name.getNamespace()) == null) {
                reportErrorWithValueAt("Namespace '{0}' is not available to be referenced in this Schema.", name.getNamespace(), particle, 1);
            }
        } catch (RuntimeException ex) {
            reportErrorWithTwoValues("Invalid '{0}' attribute: '{1}'.", attribute, ex.getMessage(), particle);
        }
    }

    private void setParent(SchemaParticle particle, SchemaParticle parent) {
        particle.setParent(parent);
    }

    /**
     * When the particle is a SchemaNode with a parent node, makes the particle the parent of that
     * node and makes the node the parent of each of the node's children, so the links point back
     * up the tree.
     */
    private void linkToOwner(SchemaParticle particle) {
        SchemaNode node = TypeHelper.coerce(particle, SchemaNode.class);
        if (node != null && node.getParentNode() != null) {
            node.getParentNode().setParent(particle);
            for (int i = 0; i < node.getParentNode().getChildren().size(); i++) {
                node.getParentNode().getChildren().getItem(i).setParent(node.getParentNode());
            }
        }
    }

    /**
     * Resolves a location relative to the schema's key. Any runtime failure becomes null, which
     * loadImports skips without a report.
     */
    private NamespaceKey resolveSchema(ResolveContext Schema, String schemaLocation) {
        try {
            return this.schemaResolver.resolveUri(Schema.getNamespaceKey(), schemaLocation);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Fetches the entity for a key as a Stream2. Any runtime failure becomes null, which
     * loadImports reports as an unresolvable schemaLocation.
     */
    private Stream2 loadSchema(NamespaceKey ns) {
        try {
            return (Stream2) this.schemaResolver.getEntity(ns, null, null);
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
