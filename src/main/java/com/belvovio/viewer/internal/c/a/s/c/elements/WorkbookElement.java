/*
 * Models a workbook root element. The reading constructor dispatches each child by local name to
 * the matching element class, storing one object per slot and collecting repeated fileRecoveryPr
 * children in a list. writeTo emits the ssml-prefixed root with a fixed namespace and declares the
 * r relationships namespace if the writer has not bound it yet. It then writes each present child
 * in one fixed order, which matches the key order, whatever order the input used. sheets has a
 * getter but no setter and is written without a null check, so it must be set before writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class WorkbookElement extends XmlElementBase {
    /**
     * Each single-valued slot stays null until its child is read or its setter is called; writeTo
     * skips null slots.
     */
    private ExtendedAppProperties fileVersion;
    private FileSharing fileSharing;
    private WorkbookPr workbookPr;
    private WorkbookProtection workbookProtection;
    private WorkbookViewList bookViews;
    private SheetsElement sheets;
    private FunctionGroupsElement functionGroups;
    private ExternalReferences externalReferences;
    private DefinedNames definedNames;
    private CalculationProperties calcProperties;
    private RefAttr oleSize;
    private CustomWorkbookViews customWorkbookViews;
    private PivotCaches pivotCaches;
    private ObjectEmbed smartTagProperties;
    private SmartTagTypes smartTagTypes;
    private HtmlExportOptions webPublishing;
    /**
     * This is the only repeating child; initFields creates it so that both constructors can add to
     * it.
     */
    private ItemList<RecoverySettings> fileRecoveryPropertiesList;
    private WebPublishElement webPublishObjects;
    private ExtensionList2 extensionList;

    /**
     * The indices follow the output order of writeTo, from fileVersion at 0 to extLst at 18.
     */
    private static final StringIndexMap workbookKeys = new StringIndexMap("fileVersion", "fileSharing", "workbookPr",
            "workbookProtection", "bookViews", "sheets", "functionGroups", "externalReferences", "definedNames",
            "calcPr", "oleSize", "customWorkbookViews", "pivotCaches", "smartTagPr", "smartTagTypes",
            "webPublishing", "fileRecoveryPr", "webPublishObjects", "extLst");

    /**
     * initFields must run before parseChildren, because the child callback adds to the recovery
     * list that initFields creates.
     */
    public WorkbookElement(final XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                // Only children are handled on the workbook root, not attributes. A repeated
                // single-valued child, such as a second calcPr, replaces the earlier one.
                switch (workbookKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        // Several slots use a class named differently from the element:
                        // fileVersion is read into ExtendedAppProperties, calcPr into
                        // CalculationProperties and smartTagPr into ObjectEmbed, and each is
                        // written back under its element name.
                        WorkbookElement.this.fileVersion = new ExtendedAppProperties(reader);
                        return true;

                    case 1:
                        WorkbookElement.this.fileSharing = new FileSharing(reader);
                        return true;

                    case 2:
                        WorkbookElement.this.workbookPr = new WorkbookPr(reader);
                        return true;

                    case 3:
                        WorkbookElement.this.workbookProtection = new WorkbookProtection(reader);
                        return true;

                    case 4:
                        WorkbookElement.this.bookViews = new WorkbookViewList(reader);
                        return true;

                    case 5:
                        WorkbookElement.this.sheets = new SheetsElement(reader);
                        return true;

                    case 6:
                        WorkbookElement.this.functionGroups = new FunctionGroupsElement(reader);
                        return true;

                    case 7:
                        WorkbookElement.this.externalReferences = new ExternalReferences(reader);
                        return true;

                    case 8:
                        WorkbookElement.this.definedNames = new DefinedNames(reader);
                        return true;

                    case 9:
                        WorkbookElement.this.calcProperties = new CalculationProperties(reader);
                        return true;

                    case 10:
                        WorkbookElement.this.oleSize = new RefAttr(reader);
                        return true;

                    case 11:
                        WorkbookElement.this.customWorkbookViews = new CustomWorkbookViews(reader);
                        return true;

                    case 12:
                        WorkbookElement.this.pivotCaches = new PivotCaches(reader);
                        return true;

                    case 13:
                        WorkbookElement.this.smartTagProperties = new ObjectEmbed(reader);
                        return true;

                    case 14:
                        WorkbookElement.this.smartTagTypes = new SmartTagTypes(reader);
                        return true;

                    case 15:
                        WorkbookElement.this.webPublishing = new HtmlExportOptions(reader);
                        return true;

                    case 16:
                        // Each fileRecoveryPr child adds a new entry instead of replacing one, so
                        // all of them survive a round trip.
                        RecoverySettings recoverySettings = new RecoverySettings(reader);
                        WorkbookElement.this.fileRecoveryPropertiesList.addItem(recoverySettings);
                        return true;

                    case 17:
                        WorkbookElement.this.webPublishObjects = new WebPublishElement(reader);
                        return true;

                    case 18:
                        WorkbookElement.this.extensionList = new ExtensionList2(reader);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public WorkbookElement() {
        this.initFields();
        // A fresh workbook gets an empty SheetsElement because writeTo always writes sheets. The
        // reading constructor leaves sheets null unless the input has a sheets child.
        this.sheets = new SheetsElement();
    }

    private void initFields() {
        this.fileRecoveryPropertiesList = new ItemList<RecoverySettings>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored; the root always uses ssml with the spreadsheetml main
        // namespace.
        writer.addRelationship("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // A null from resolveUri means no prefix is bound to the relationships namespace yet, so
        // the xmlns:r declaration is written only when it is missing, which avoids a duplicate.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (this.fileVersion != null) {
            // Each optional child is written under ssml with the same fixed local name that the
            // reading constructor matched it by.
            this.fileVersion.writeTo("ssml", writer, "fileVersion");
        }
        if (this.fileSharing != null) {
            this.fileSharing.writeTo("ssml", writer, "fileSharing");
        }
        if (this.workbookPr != null) {
            this.workbookPr.writeTo("ssml", writer, "workbookPr");
        }
        if (this.workbookProtection != null) {
            this.workbookProtection.writeTo("ssml", writer, "workbookProtection");
        }
        if (this.bookViews != null) {
            this.bookViews.writeTo("ssml", writer, "bookViews");
        }
        // Unlike every other slot, sheets is written without a null check, so it must be non-null
        // at this point.
        this.sheets.writeTo("ssml", writer, "sheets");
        if (this.functionGroups != null) {
            this.functionGroups.writeTo("ssml", writer, "functionGroups");
        }
        if (this.externalReferences != null) {
            this.externalReferences.writeTo("ssml", writer, "externalReferences");
        }
        if (this.definedNames != null) {
            this.definedNames.writeTo("ssml", writer, "definedNames");
        }
        if (this.calcProperties != null) {
            this.calcProperties.writeTo("ssml", writer, "calcPr");
        }
        if (this.oleSize != null) {
            this.oleSize.writeTo("ssml", writer, "oleSize");
        }
        if (this.customWorkbookViews != null) {
            this.customWorkbookViews.writeTo("ssml", writer, "customWorkbookViews");
        }
        if (this.pivotCaches != null) {
            this.pivotCaches.writeTo("ssml", writer, "pivotCaches");
        }
        if (this.smartTagProperties != null) {
            this.smartTagProperties.writeTo("ssml", writer, "smartTagPr");
        }
        if (this.smartTagTypes != null) {
            this.smartTagTypes.writeTo("ssml", writer, "smartTagTypes");
        }
        if (this.webPublishing != null) {
            this.webPublishing.writeTo("ssml", writer, "webPublishing");
        }
        // Recovery entries are written in list order, between webPublishing and webPublishObjects,
        // matching their position in the key map.
        Iterator iterator = this.fileRecoveryPropertiesList.iterator();
        try {
            while (iterator.hasNext()) {
                RecoverySettings recoverySettings = (RecoverySettings) iterator.next();
                recoverySettings.writeTo("ssml", writer, "fileRecoveryPr");
            }
        } finally {
            // finally releases a Disposable iterator even if one entry fails to write.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.webPublishObjects != null) {
            this.webPublishObjects.writeTo("ssml", writer, "webPublishObjects");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("ssml", writer, "extLst");
        }
        // Ends the element begun by addRelationship at the top of writeTo, after all children.
        writer.endElement();
    }

    /**
     * Setters replace the stored child outright; passing null drops that child from the next
     * writeTo output.
     */
    public final void setFileVersion(ExtendedAppProperties value) {
        this.fileVersion = value;
    }

    public final void setFileSharing(FileSharing value) {
        this.fileSharing = value;
    }

    public final void setWorkbookPr(WorkbookPr value) {
        this.workbookPr = value;
    }

    public final void setWorkbookProtection(WorkbookProtection value) {
        this.workbookProtection = value;
    }

    public final void setBookViews(WorkbookViewList value) {
        this.bookViews = value;
    }

    public final void setFunctionGroups(FunctionGroupsElement value) {
        this.functionGroups = value;
    }

    public final void setExternalReferences(ExternalReferences value) {
        this.externalReferences = value;
    }

    public final void setDefinedNames(DefinedNames value) {
        this.definedNames = value;
    }

    public final void setCalcProperties(CalculationProperties value) {
        this.calcProperties = value;
    }

    public final void setOleSize(RefAttr value) {
        this.oleSize = value;
    }

    public final void setCustomWorkbookViews(CustomWorkbookViews value) {
        this.customWorkbookViews = value;
    }

    public final void setPivotCaches(PivotCaches value) {
        this.pivotCaches = value;
    }

    public final void setSmartTagProperties(ObjectEmbed value) {
        this.smartTagProperties = value;
    }

    public final void setSmartTagTypes(SmartTagTypes value) {
        this.smartTagTypes = value;
    }

    public final void setWebPublishing(HtmlExportOptions value) {
        this.webPublishing = value;
    }

    /**
     * This appends instead of replacing, and no method here removes an entry once it has been
     * added.
     */
    public final void addFileRecoveryProperties(RecoverySettings value) {
        this.fileRecoveryPropertiesList.addItem(value);
    }

    public final void setWebPublishObjects(WebPublishElement value) {
        this.webPublishObjects = value;
    }

    public final void setExtensionList(ExtensionList2 value) {
        this.extensionList = value;
    }

    /**
     * Getters return the stored objects themselves, so changes made through them show up in the
     * next writeTo.
     */
    public final ExtendedAppProperties getFileVersion() {
        return this.fileVersion;
    }

    public final FileSharing getFileSharing() {
        return this.fileSharing;
    }

    public final WorkbookPr getWorkbookPr() {
        return this.workbookPr;
    }

    public final WorkbookProtection getWorkbookProtection() {
        return this.workbookProtection;
    }

    public final WorkbookViewList getBookViews() {
        return this.bookViews;
    }

    /**
     * Can return null for an instance read from input that had no sheets child.
     */
    public final SheetsElement getSheets() {
        return this.sheets;
    }

    public final FunctionGroupsElement getFunctionGroups() {
        return this.functionGroups;
    }

    public final ExternalReferences getExternalReferences() {
        return this.externalReferences;
    }

    public final DefinedNames getDefinedNames() {
        return this.definedNames;
    }

    public final CalculationProperties getCalcProperties() {
        return this.calcProperties;
    }

    public final RefAttr getOleSize() {
        return this.oleSize;
    }

    public final CustomWorkbookViews getCustomWorkbookViews() {
        return this.customWorkbookViews;
    }

    public final PivotCaches getPivotCaches() {
        return this.pivotCaches;
    }

    public final ObjectEmbed getSmartTagProperties() {
        return this.smartTagProperties;
    }

    public final SmartTagTypes getSmartTagTypes() {
        return this.smartTagTypes;
    }

    public final HtmlExportOptions getWebPublishing() {
        return this.webPublishing;
    }

    /**
     * Returns the recovery entries as a RecoverySettings array built by the list's toArray.
     */
    public final RecoverySettings[] getFileRecoveryPropertiesArray() {
        return this.fileRecoveryPropertiesList.toArray(new RecoverySettings[0]);
    }

    public final WebPublishElement getWebPublishObjects() {
        return this.webPublishObjects;
    }

    public final ExtensionList2 getExtensionList() {
        return this.extensionList;
    }
}
