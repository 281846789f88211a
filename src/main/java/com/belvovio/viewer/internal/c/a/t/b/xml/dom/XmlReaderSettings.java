/*
 * Holds the options used to build XML readers and decides whether a reader gets a validating
 * wrapper. Setters first check a read-only flag, and enum-like values are range-checked as
 * unsigned ints. The constructor applies defaults through reset, and copy clones the settings and
 * clears read-only. createReader and createTextReader build the base reader from a stream or a
 * text reader and hand it to addValidation when the validation type is non-zero. Handlers added
 * through validationEventHandlers are routed into one multicast handler.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.common.embedded.compat.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.embedded.compat.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.embedded.compat.exceptions.XmlException;
import com.belvovio.viewer.internal.core.ported.system.lib.settings.Settings;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.ObjectExtensions;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.StringHelper;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.Uri;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.common.embedded.compat.system.interop.Operators;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.common.embedded.compat.system.io.TextReader;
import com.belvovio.viewer.internal.c.a.t.b.dom.ErrorSink;
import com.belvovio.viewer.internal.c.a.t.b.dom.SchemaErrorHandler;

public final class XmlReaderSettings implements Cloneable {
    private NameTable nameTable;
    private XmlResolver xmlResolver;
    private int lineNumberOffset;
    private int linePositionOffset;
    private int conformanceLevel;
    private boolean checkCharacters;
    private long maxCharactersInDocument;
    private long maxCharactersFromEntities;
    private boolean ignoreWhitespace;
    private boolean ignoreProcessingInstructions;
    private boolean ignoreComments;
    private int dtdProcessing;
    private int validationType;
    private int validationFlags;
    /**
     * Created lazily by getSchemas, so it stays null until first requested or set.
     */
    private ErrorSink schemas;
    /**
     * Null until the first handler is added; after that it is the multicast handler.
     */
    SchemaErrorHandler validationEventHandler;
    private boolean closeInput;
    private boolean readOnly;
    /**
     * True only after setXmlResolver or setXmlResolverSet(true). reset clears it even when it
     * installs a default resolver.
     */
    private boolean xmlResolverSet;
    /**
     * Assigned by the handler list's initializer, which runs during field initialization, before
     * the constructor body calls setDefaults.
     */
    SchemaErrorHandler multicastHandler;
    /**
     * The overrides forward each handler to validationEventHandler, the multicast that dispatches
     * to all of them, instead of storing it in this list's own storage.
     */
    public final DelegateList<SchemaErrorHandler> validationEventHandlers = new DelegateList<SchemaErrorHandler>() {

        {
            XmlReaderSettings.this.multicastHandler = new ValidationEventMulticast(this);
        }

        @Override
        public void addIfAbsent(SchemaErrorHandler eventHandler) {
            XmlReaderSettings.this.checkReadOnly("ValidationEventHandler");
            if (eventHandler != null) {
                if (XmlReaderSettings.this.validationEventHandler == null) {
                    // The first non-null handler installs the multicast. Null handlers are ignored
                    // but still go through the read-only check.
                    XmlReaderSettings.this.validationEventHandler = XmlReaderSettings.this.multicastHandler;
                }
                XmlReaderSettings.this.validationEventHandler.addIfAbsent(eventHandler);
            }
        }

        @Override
        public void removeDelegate(SchemaErrorHandler eventHandler) {
            XmlReaderSettings.this.checkReadOnly("ValidationEventHandler");
            XmlReaderSettings.this.validationEventHandler.removeDelegate(eventHandler);
        }
    };
    /**
     * Shared by all instances once isDefaultResolverEnabled has computed it.
     */
    private static Nullable<Boolean> defaultResolverEnabled = new Nullable<>();

    public XmlReaderSettings() {
        setDefaults();
    }

    public final NameTable getNameTable() {
        return this.nameTable;
    }

    public final void setNameTable(NameTable nameTable) {
        checkReadOnly("NameTable");
        this.nameTable = nameTable;
    }

    public final boolean isXmlResolverSet() {
        return this.xmlResolverSet;
    }

    public final void setXmlResolverSet(boolean value) {
        this.xmlResolverSet = value;
    }

    public final void setXmlResolver(XmlResolver xmlResolver) {
        checkReadOnly("XmlResolver");
        this.xmlResolver = xmlResolver;
        setXmlResolverSet(true);
    }

    public final XmlResolver getXmlResolver() {
        return this.xmlResolver;
    }

    public final XmlResolver getEffectiveXmlResolver() {
        // While Settings.isTracing() is true, a resolver that was never explicitly set is
        // withheld, so a default resolver installed by reset goes unused.
        if (Settings.isTracing() && !isXmlResolverSet()) {
            return null;
        }
        return this.xmlResolver;
    }

    public final int getLineNumberOffset() {
        return this.lineNumberOffset;
    }

    public final void setLineNumberOffset(int value) {
        checkReadOnly("LineNumberOffset");
        this.lineNumberOffset = value;
    }

    public final int getLinePositionOffset() {
        return this.linePositionOffset;
    }

    public final void setLinePositionOffset(int value) {
        checkReadOnly("LinePositionOffset");
        this.linePositionOffset = value;
    }

    public final int getConformanceLevel() {
        return this.conformanceLevel;
    }

    public final void setConformanceLevel(int value) {
        checkReadOnly("ConformanceLevel");
        // The comparison treats both values as unsigned 32-bit numbers, so negatives are rejected
        // as well: -1 becomes 4294967295, which exceeds 2 and throws. The same pattern caps
        // dtdProcessing at 2, validationType at 4 and validationFlags at 31.
        if ((value & 4294967295L) > (2 & 4294967295L)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.conformanceLevel = value;
    }

    public final boolean getCheckCharacters() {
        return this.checkCharacters;
    }

    public final void setCheckCharacters(boolean value) {
        checkReadOnly("CheckCharacters");
        this.checkCharacters = value;
    }

    public final long getMaxCharactersInDocument() {
        return this.maxCharactersInDocument;
    }

    public final void setMaxCharactersInDocument(long value) {
        checkReadOnly("MaxCharactersInDocument");
        // Zero is accepted; only negative limits throw.
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.maxCharactersInDocument = value;
    }

    public final long getMaxCharactersFromEntities() {
        return this.maxCharactersFromEntities;
    }

    public final void setMaxCharactersFromEntities(long value) {
        checkReadOnly("MaxCharactersFromEntities");
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.maxCharactersFromEntities = value;
    }

    public final boolean getIgnoreWhitespace() {
        return this.ignoreWhitespace;
    }

    public final void setIgnoreWhitespace(boolean value) {
        checkReadOnly("IgnoreWhitespace");
        this.ignoreWhitespace = value;
    }

    public final boolean getIgnoreProcessingInstructions() {
        return this.ignoreProcessingInstructions;
    }

    public final void setIgnoreProcessingInstructions(boolean value) {
        checkReadOnly("IgnoreProcessingInstructions");
        this.ignoreProcessingInstructions = value;
    }

    public final boolean getIgnoreComments() {
        return this.ignoreComments;
    }

    public final void setIgnoreComments(boolean value) {
        checkReadOnly("IgnoreComments");
        this.ignoreComments = value;
    }

    public final int getDtdProcessing() {
        return this.dtdProcessing;
    }

    public final void setDtdProcessing(int value) {
        checkReadOnly("DtdProcessing");
        if ((value & 4294967295L) > (2 & 4294967295L)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.dtdProcessing = value;
    }

    public final boolean getCloseInput() {
        return this.closeInput;
    }

    public final void setCloseInput(boolean value) {
        checkReadOnly("CloseInput");
        this.closeInput = value;
    }

    public final int getValidationType() {
        return this.validationType;
    }

    public final void setValidationType(int value) {
        checkReadOnly("ValidationType");
        if ((value & 4294967295L) > (4 & 4294967295L)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.validationType = value;
    }

    public final int getValidationFlags() {
        return this.validationFlags;
    }

    public final void setValidationFlags(int value) {
        checkReadOnly("ValidationFlags");
        if ((value & 4294967295L) > (31 & 4294967295L)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.validationFlags = value;
    }

    public final ErrorSink getSchemas() {
        // Creates the schema set lazily without a read-only check, so it can still be read on a
        // read-only instance.
        if (this.schemas == null) {
            this.schemas = new ErrorSink();
        }
        return this.schemas;
    }

    public final void setSchemas(ErrorSink errorSink) {
        checkReadOnly("Schemas");
        this.schemas = errorSink;
    }

    public final XmlReaderSettings copy() {
        // Object.clone copies fields shallowly. The copy therefore shares the name table,
        // resolver, schema set, handlers and validationEventHandlers list with this instance, and
        // that list's methods still act on the original settings. Only the read-only flag is
        // reset.
        XmlReaderSettings xmlReaderSettings = Operators.as(cloneObject(), XmlReaderSettings.class);
        xmlReaderSettings.setReadOnly(false);
        return xmlReaderSettings;
    }

    public final SchemaErrorHandler getValidationEventHandler() {
        return this.validationEventHandler;
    }

    public final XmlReader createReader(Stream2 input, Uri baseUri, String baseUriString, LegendLayout layout) {
        if (input == null) {
            throw new ArgumentNullException3("input");
        }
        if (baseUriString == null) {
            // An explicit base URI string wins. When it is null, the Uri's text is used, or empty
            // when the Uri is null too.
            baseUriString = baseUri == null ? StringHelper.EMPTY : baseUri.toString();
        }
        XmlReader reader = new ControlProperties(input, null, 0, this, baseUri, baseUriString, layout, this.closeInput);
        // Validation type 0 returns the base reader unwrapped; any other value goes through
        // addValidation.
        if (getValidationType() != 0) {
            reader = addValidation(reader);
        }
        return reader;
    }

    public final XmlReader createTextReader(TextReader input, String baseUriString, LegendLayout layout) {
        if (input == null) {
            throw new ArgumentNullException3("input");
        }
        if (baseUriString == null) {
            baseUriString = StringHelper.EMPTY;
        }
        XmlReader reader = new ControlProperties(input, this, baseUriString, layout);
        if (getValidationType() != 0) {
            reader = addValidation(reader);
        }
        return reader;
    }

    public final void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    final void checkReadOnly(String propertyName) {
        if (this.readOnly) {
            // The message detail is the type's full name, a dot and the property name, for example
            // the full name followed by ".NameTable".
            throw new XmlException("The '{0}' property is read only and cannot be set.", StringHelper.concatObjects(new Object[]{ObjectExtensions.getType(this).getFullName(), Character.valueOf('.'), propertyName}));
        }
    }

    private void setDefaults() {
        reset((XmlResolver) null);
    }

    private void reset(XmlResolver resolver) {
        this.nameTable = null;
        // With the default resolver disabled, the given resolver is kept (null when called from
        // setDefaults) and the entity character limit is cast from 1E07. With it enabled, a
        // DefaultHandler is created when no resolver is given, and the entity limit is 0.
        if (!isDefaultResolverEnabled()) {
            this.xmlResolver = resolver;
            this.maxCharactersFromEntities = Operators.castType(1E07, 14);
        } else {
            this.xmlResolver = resolver == null ? createDefaultResolver() : resolver;
            this.maxCharactersFromEntities = 0L;
        }
        this.lineNumberOffset = 0;
        this.linePositionOffset = 0;
        this.checkCharacters = true;
        this.conformanceLevel = 2;
        this.ignoreWhitespace = false;
        this.ignoreProcessingInstructions = false;
        this.ignoreComments = false;
        this.dtdProcessing = 0;
        this.closeInput = false;
        this.maxCharactersInDocument = 0L;
        this.schemas = null;
        this.validationType = 0;
        // Together with the next line the flags start at 8 | 16 = 24; createValidatingReader tests
        // bit 8.
        this.validationFlags = 8;
        this.validationFlags |= 16;
        this.readOnly = false;
        // Marks the resolver as not explicitly set even when reset installed a default one.
        // getEffectiveXmlResolver and addValidation both check this flag.
        setXmlResolverSet(false);
    }

    private static XmlResolver createDefaultResolver() {
        return new DefaultHandler();
    }

    /**
     * Type 4 wraps the reader in FillIndex with a resolver and these settings, and type 2 wraps it
     * in a validating ParagraphCollection. Any other type returns the reader unchanged.
     */
    public final XmlReader addValidation(XmlReader xmlReader) {
        if (this.validationType == 4) {
            XmlResolver resolver = getEffectiveXmlResolver();
            // A DefaultHandler is supplied only when no resolver is effective, none was set
            // explicitly and the default resolver is disabled. That is the case where reset left
            // the resolver null.
            if (resolver == null && !isXmlResolverSet() && !isDefaultResolverEnabled()) {
                resolver = new DefaultHandler();
            }
            xmlReader = new FillIndex(xmlReader, resolver, this);
        } else if (this.validationType == 2) {
            xmlReader = createValidatingReader(xmlReader);
        }
        return xmlReader;
    }

    private ParagraphCollection createValidatingReader(XmlReader xmlReader) {
        // The boolean is whether bit 8 of the validation flags is set, which is true under the
        // defaults.
        return new ParagraphCollection(xmlReader, getValidationEventHandler(), (getValidationFlags() & 8) != 0);
    }

    public static boolean isDefaultResolverEnabled() {
        // Decided from XmlFlags on the first call and cached in a static field, so later changes
        // to XmlFlags affect no instance.
        if (defaultResolverEnabled.hasValue()) {
            return defaultResolverEnabled.getValue().booleanValue();
        }
        if (!XmlFlags.isDisabled()) {
            defaultResolverEnabled = new Nullable<>(true);
            return defaultResolverEnabled.getValue().booleanValue();
        }
        defaultResolverEnabled = new Nullable<>(false);
        return defaultResolverEnabled.getValue().booleanValue();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
