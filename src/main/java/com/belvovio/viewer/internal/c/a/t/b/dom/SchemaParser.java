/*
 * Maintains the global symbol tables of a schema set and reports validation events.
 * addGlobalDeclaration adds a named component, and on a name clash it either keeps one side, lets
 * a redefinition replace the original through the three merge helpers, or reports a
 * duplicate-declaration error. Every report method funnels into dispatchError, which counts
 * severity-0 events in errorCount, the value hasErrors reads. It either hands the event to the
 * error handler or, with no handler, throws severity-0 events. The XML namespace string is
 * interned once in the constructor, so name checks compare against the name table's copy.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameComparer;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NameTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.core.lib.markup.validation.ValidationEvent;

public class SchemaParser {
    private NameTable nameTable;
    private int errorCount = 0;
    private SchemaResolver resolver;
    private SchemaErrorHandler errorHandler;
    private ParserOptions options;
    private String xmlNamespace;

    public SchemaParser(NameTable nameTable, SchemaResolver schemaResolver, SchemaErrorHandler errorHandler) {
        // Delegates with a freshly created default ParserOptions.
        this(nameTable, schemaResolver, errorHandler, new ParserOptions());
    }

    /**
     * Creates a new SchemaParser with the specified configuration.
     *
     * @param table         The name table used to intern all name strings.
     * @param schemaResolver         Resolver for external schemas.
     * @param errorHandler  Callback that receives parsing events.
     * @param options       Configuration to use.
     */
    public SchemaParser(NameTable table, SchemaResolver schemaResolver, SchemaErrorHandler errorHandler, ParserOptions options) {
        this.nameTable = table;
        this.resolver = schemaResolver;
        this.errorHandler = errorHandler;
        this.options = options;
        // Interned once here because addGlobalDeclaration compares interned namespaces against it
        // through NameComparer.
        xmlNamespace = table.intern("http://www.w3.org/XML/1998/namespace");
    }

    /**
     * The name table used to intern all name strings.
     *
     * @return NameTable.
     */
    protected final NameTable getNameTable() {
        return nameTable;
    }

    /**
     * Resolver for external schemas, created on first use.
     *
     * @return SchemaResolver.
     */
    protected final SchemaResolver getResolver() {
        // The constructor accepts a null resolver; one is then built from the same name table on
        // first call and kept.
        if (resolver == null) {
            resolver = new SchemaResolver(nameTable);
        }

        return resolver;
    }

    /**
     * The callback that receives parsing events.
     *
     * @return SchemaErrorHandler.
     */
    protected final SchemaErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * The options currently effective on the parser.
     *
     * @return ParserOptions.
     */
    protected final ParserOptions getOptions() {
        return options;
    }

    /**
     * Whether the schemas parsed so far have errors.
     *
     * @return boolean.
     */
    protected final boolean hasErrors() {
        // Counts only severity-0 events passed to dispatchError or dispatchWarning; other
        // severities never change it.
        return errorCount != 0;
    }

    /**
     * Add the given schema node to the given global symbols table.
     */
    protected final void addGlobalDeclaration(ComponentTable symbols, QualifiedName name, SchemaParticle particle) {
        // Components with an empty local name are skipped without error and never stored.
        if (name.getName().length() == 0)
            return;

        SchemaParticle previous = symbols.get(name);
        if (previous != null) {
            // Re-adding the very same instance is a no-op; only a different object under an
            // existing name is a clash.
            if (previous != particle) {
                // Default message, used for elements and for any particle kind not matched below;
                // each branch overwrites it before checking for an allowed clash.
                String nodeType = "The global element '{0}' has already been declared.";
                if (TypeHelper.isInstanceOf(particle, AttributeGroup.class)) {
                    nodeType = "The attributeGroup '{0}' has already been declared.";
                    // In the XML namespace a built-in from SchemaRegistry yields to a user
                    // declaration. If the stored one is the built-in, it is replaced. If the new
                    // one is the built-in, it is dropped. Neither case is an error.
                    if (NameComparer.areEqual(nameTable.intern(name.getNamespace()), xmlNamespace)) {
                        SchemaParticle builtin = SchemaRegistry.getInstance().getAttributeGroups().get(name);
                        if (previous == builtin) {
                            symbols.replace(name, particle);
                            return;
                        }

                        if (particle == builtin)
                            return;
                    } else if (mergeAttributeGroup(previous, particle, symbols)) {
                        return;
                    }
                } else if (TypeHelper.isInstanceOf(particle, AttributeUse.class)) {
                    // Global attributes have no merge step, so outside the XML namespace any clash
                    // is an error.
                    nodeType = "The global attribute '{0}' has already been declared.";
                    if (NameComparer.areEqual(nameTable.intern(name.getNamespace()), this.xmlNamespace)) {
                        SchemaParticle builtin = SchemaRegistry.getInstance().getAttributes().get(name);
                        if (previous == builtin) {
                            symbols.replace(name, particle);
                            return;
                        }

                        if (particle == builtin) {
                            return;
                        }
                    }
                } else if (TypeHelper.isInstanceOf(particle, SimpleType.class)) {
                    nodeType = "The simpleType '{0}' has already been declared.";
                    if (mergeTypeDefinition(previous, particle, symbols))
                        return;
                } else if (TypeHelper.isInstanceOf(particle, ComplexType.class)) {
                    nodeType = "The complexType '{0}' has already been declared.";
                    if (mergeTypeDefinition(previous, particle, symbols))
                        return;
                } else if (TypeHelper.isInstanceOf(particle, Group.class)) {
                    nodeType = "The group '{0}' has already been declared.";
                    if (mergeGroup(previous, particle, symbols))
                        return;
                } else if (TypeHelper.isInstanceOf(particle, Notation2.class)) {
                    // Notations and identity constraints are never merged and always fall through
                    // to the error.
                    nodeType = "The notation '{0}' has already been declared.";
                } else if (TypeHelper.isInstanceOf(particle, IdentityConstraint.class)) {
                    nodeType = "The identity constraint '{0}' has already been declared.";
                }

                // Reported at severity 0, so it counts as an error and throws when no handler is
                // set; the stored declaration is left in place.
                reportErrorWithValue(nodeType, name.toString(), particle);
            }
        } else {
            symbols.add(name, particle);
        }
    }

    /**
     * Accepts the clash when one group redefines the other. If the new group redefines the stored
     * one and the stored one has zero attributes, the new one replaces it in symbols; if the
     * stored one redefines the new one, the stored one stays. Example: stored S with no attributes
     * and new N with N.getRedefined() == S makes N the entry. Any other case returns false and the
     * caller reports the error.
     */
    private boolean mergeAttributeGroup(SchemaParticle previous, SchemaParticle particle, ComponentTable symbols) {
        AttributeGroup dst = TypeHelper.coerce(particle, AttributeGroup.class);
        AttributeGroup src = TypeHelper.coerce(previous, AttributeGroup.class);
        if (src == dst.getRedefined()) {
            if (src.getAttributes().getCount() == 0) {
                symbols.replace(dst.getQualifiedName(), dst);
                return true;
            }
        } else
        if (src.getRedefined() == dst) {
            return true;
        }

        return false;
    }

    /**
     * Same pattern as mergeAttributeGroup, but the stored group may only be replaced while its
     * getRedefinedContent is null.
     */
    private boolean mergeGroup(SchemaParticle previous, SchemaParticle particle, ComponentTable symbols) {
        Group newGroup = TypeHelper.coerce(particle, Group.class);
        Group oldGroup = TypeHelper.coerce(previous, Group.class);
        if (oldGroup == newGroup.getRedefined()) {
            if (oldGroup.getRedefinedContent() == null) {
                symbols.replace(newGroup.getQualifiedName(), newGroup);
                return true;
            }
        } else if (oldGroup.getRedefined() == newGroup) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern for simple and complex types, seen through ConversionContext; the stored type
     * may only be replaced while it has no compiled state.
     */
    private boolean mergeTypeDefinition(SchemaParticle previous, SchemaParticle particle, ComponentTable symbols) {
        ConversionContext td2 = TypeHelper.coerce(particle, ConversionContext.class);
        ConversionContext td1 = TypeHelper.coerce(previous, ConversionContext.class);
        if (td1 == td2.getRedefined()) {
            if (td1.getCompiledState() == null) {
                symbols.replace(td2.getQualifiedName(), td2);
                return true;
            }
        } else if (td1.getRedefined() == td2) {
            return true;
        }

        return false;
    }

    /**
     * Report a validation error.
     */
    protected final void reportError(String message, SchemaParticle particle) {
        dispatchError(new ValidationEvent(message, particle), 0);
    }

    /**
     * Report a validation error, with one string argument occurring in the message.
     */
    protected final void reportErrorWithValue(String message, String arg0, SchemaParticle particle) {
        dispatchError(new ValidationEvent(message, arg0, particle), 0);
    }

    /**
     * Report a validation error, with two string arguments occurring in the message.
     */
    protected final void reportErrorWithTwoValues(String message, String arg0, String arg1, SchemaParticle particle) {
        dispatchError(new ValidationEvent(message, new String[] { arg0, arg1 }, particle), 0);
    }

    /**
     * Report a validation error, with string arguments occurring in the message and an embedded exception.
     */

    protected final void reportErrorWithCause(String message, String[] arguments, RuntimeException cause, SchemaParticle particle) {
        // Reads name, minOccurs and maxOccurs from particle, so particle must not be null here.
        dispatchError(new ValidationEvent(message, arguments, cause, particle.getName(), particle.getMinOccurs(), particle.getMaxOccurs(), particle), 0);
    }

    /**
     * Report a validation error, with string arguments occurring in the message and an explicit information about
     * filename and line numbers.
     */

    protected final void reportErrorWithLocation(String message, String arg0, String arg1, String fileName, int lineNumber, int linePosition) {
        // Carries file, line and column instead of a schema particle.
        dispatchError(new ValidationEvent(message, new String[] { arg0, arg1 }, fileName, lineNumber, linePosition), 0);
    }

    /**
     * Report a validation error, with specified severity.
     */
    protected final void reportErrorAt(String message, SchemaParticle particle, int severity) {
        dispatchError(new ValidationEvent(message, particle), severity);
    }

    /**
     * Report validation error.
     */
    protected final void reportError(ValidationEvent evt) {
        dispatchError(evt, 0);
    }

    /**
     * Report a validation error, with one string argument occurring in the message.
     */
    protected final void reportErrorWithValueAt(String message, String arg0, SchemaParticle particle, int severity) {
        dispatchError(new ValidationEvent(message, arg0, particle), severity);
    }

    protected final void dispatchError(ValidationEvent evt, int severity) {
        // Only severity 0 counts toward hasErrors.
        if (severity == 0) {
            errorCount++;
        }
        if (errorHandler != null) {
            // The event and severity are wrapped together in an AttributeKey, and the handler's
            // first argument is always null.
            errorHandler.handle(null, new AttributeKey(evt, severity));
        } else if (severity == 0) {
            // Without a handler, severity-0 events are thrown, so ValidationEvent is an unchecked
            // throwable; events of any other severity are dropped.
            throw evt;
        }
    }

    /**
     * Same counting and handler routing as dispatchError, but it never throws: with no handler
     * every event is dropped, though severity 0 still counts as an error.
     */
    protected final void dispatchWarning(ValidationEvent evt, int severity) {
        if (severity == 0) {
            errorCount++;
        }
        if (errorHandler != null) {
            errorHandler.handle(null, new AttributeKey(evt, severity));
        }
    }
}
