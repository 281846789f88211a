/*
 * Holds the builders for the package-level parts of an Office Open XML file and assembles some of
 * them into a ZipArchive. buildPackage writes docProps/app.xml from ExtendedProperties,
 * docProps/core.xml from CoreProperties and _rels/.rels from Relationships, all for the requested
 * DocumentFormat. Each part field, and the UseNativeCompress flag, can be read or replaced by name
 * through setProperty and getProperty. The name getDefaultEntities resolves to a MethodReference,
 * and invoking it runs buildPackage.
 */
package com.belvovio.viewer.internal.officeprops;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.StructureRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ObjectList;

public class DocumentPackage
        extends StructureRecognizer {
    /**
     * Supplies app.xml; for a DOCX build its statistics object provides the page, word, line,
     * paragraph and character counts.
     */
    public ExtendedProperties appProperties;
    public ContentTypes contentTypes;
    public CoreProperties coreProperties;
    public boolean useNativeCompress;
    public Relationships relationships;
    public Theme theme;

    /**
     * Unlike the no-argument constructor, this one skips initialize, so every part field stays
     * null and useNativeCompress stays false; callers must assign app, core and rels through
     * setProperty before buildPackage.
     */
    public DocumentPackage(EmptyOptions emptyOptions) {
        super(EmptyOptions.EMPTY);
    }

    public DocumentPackage() {
        super(EmptyOptions.EMPTY);
        initialize(this);
    }

    protected static void initialize(DocumentPackage self) {
        // Runs the superclass reset first, then gives each field a newly created default builder,
        // so no two packages share part objects created here.
        StructureRecognizer.resetState(self);
        self.appProperties = new ExtendedProperties();
        self.contentTypes = new ContentTypes();
        self.coreProperties = new CoreProperties();
        self.relationships = new Relationships();
        self.theme = new Theme();
        self.useNativeCompress = true;
    }

    public ZipArchive buildPackage(DocumentFormat documentFormat) {
        // Each call makes a new archive, and every entry passes null as the fourth argument. An
        // unsupported format makes appProperties.buildXml throw before core.xml or .rels is added.
        ZipArchive zipArchive = new ZipArchive();
        zipArchive.addEntry("docProps/", "app.xml", this.appProperties.buildXml(documentFormat), null);
        zipArchive.addEntry("docProps/", "core.xml", this.coreProperties.buildCore(), null);
        zipArchive.addEntry("_rels/", ".rels", this.relationships.buildXml(documentFormat), null);
        return zipArchive;
    }

    @Override
    public Object setProperty(String str, Object obj, boolean initialize) {
        // Each known name replaces its field with obj after a cast, so a value of the wrong type
        // throws ClassCastException and leaves the field unchanged. The method returns the
        // incoming obj, and unknown or null names go to StructureRecognizer.
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "content_Types":
                    this.contentTypes = (ContentTypes) obj;
                    return obj;
                case "app":
                    this.appProperties = (ExtendedProperties) obj;
                    return obj;
                case "core":
                    this.coreProperties = (CoreProperties) obj;
                    return obj;
                case "rels":
                    this.relationships = (Relationships) obj;
                    return obj;
                case "theme":
                    this.theme = (Theme) obj;
                    return obj;
                case "UseNativeCompress":
                    // Casting null to Boolean passes, so obj may be a Boolean or null;
                    // ValueConverter then turns it into the primitive flag.
                    this.useNativeCompress = ValueConverter.toBoolean((Boolean) obj);
                    return obj;
                default:
                    break;
            }
        }
        if (delegate) {
            return super.setProperty(str, obj, initialize);
        }
        throw null;
    }

    @Override
    public Object getProperty(String str, boolean peek, boolean next, boolean allowBreak) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "getDefaultEntities":
                    return new MethodReference(this, "getDefaultEntities");
                case "content_Types":
                    return this.contentTypes;
                case "app":
                    return this.appProperties;
                case "core":
                    return this.coreProperties;
                case "rels":
                    return this.relationships;
                case "theme":
                    return this.theme;
                case "UseNativeCompress":
                    // Boxed because this method returns Object.
                    return Boolean.valueOf(this.useNativeCompress);
                default:
                    break;
            }
        }
        if (delegate) {
            return super.getProperty(str, peek, next, allowBreak);
        }
        throw null;
    }

    @Override
    public Object invokeMethod(String str, Object[] objArr) {
        boolean delegate = true;
        if (str != null) {
            switch (str) {
                case "getDefaultEntities":
                    // Expects the format as the first argument: an empty array throws
                    // ArrayIndexOutOfBoundsException, and a value that is not a DocumentFormat
                    // throws ClassCastException.
                    return buildPackage((DocumentFormat) objArr[0]);
                default:
                    break;
            }
        }
        if (delegate) {
            return super.invokeMethod(str, objArr);
        }
        throw null;
    }

    @Override
    public void registerMembers(ObjectList<String> objectList) {
        // Adds this class's six property names before the superclass appends its own.
        objectList.add("UseNativeCompress");
        objectList.add("theme");
        objectList.add("rels");
        objectList.add("core");
        objectList.add("content_Types");
        objectList.add("app");
        super.registerMembers(objectList);
    }
}
