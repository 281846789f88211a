/*
 * Turns each FO tree validation callback into a readable message and passes it to a single
 * SubjectBlock listener through onError. Each override builds its text with StringHelper.format,
 * filling the numbered placeholders from the arguments that follow in order. Nearly all of them
 * append the source position as Line(n)\Col(m), read from the ElementHandler. All messages go
 * through the private report method, which is the only code that touches the listener. The
 * reporter keeps no other state, so the callbacks can arrive in any order and any number of times.
 */
package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.fox.QualifiedName;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.PropertyException;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ValidationHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * An error reporter for observing errors in FO tree building.
 */
public class FoErrorReporter implements ValidationHandler {
    /**
     * Receives every message. It may be null, and then report discards each message.
     */
    private SubjectBlock listener = null;

    /**
     * Nothing is checked here, so a null listener is accepted and only shows up later as reports
     * that are silently dropped.
     */
    public FoErrorReporter(SubjectBlock listener) {
        this.listener = listener;
    }

    /**
     * The only exit point for messages. The null check lets a reporter built without a listener
     * act as a sink that ignores errors.
     */
    private void report(String message) {
        if (this.listener != null) {
            this.listener.onError(message);
        }
    }

    @Override
    public void onMultipleDeclarations(Object originator, String type, QualifiedName name, ElementHandler location) {
        report(StringHelper.format(
                "For \"{0}\", only one \"{1}\" may be declared. Line({2})\\Col({3})",
                type, name.getQualifiedName2(), location.getLine(), location.getColumn()));
    }

    /**
     * valueNull fills {0}, type fills {1} and elementName fills {2}, so the text says that type
     * must be declared before elementName within valueNull.
     */
    @Override
    public void onDeclarationOrder(Object originator, String valueNull, String type, String elementName, boolean optional,
                                   ElementHandler location) {
        report(StringHelper.format(
                "For \"{0}\", \"{1}\" must be declared before \"{2}\"! Line({3})\\Col({4})",
                valueNull, type, elementName, location.getLine(), location.getColumn()));
    }

    /**
     * The child's qualified name comes first and the parent type second. detail is inserted as is
     * inside the square brackets.
     */
    @Override
    public void onInvalidChild(Object originator, String type, QualifiedName elementName, String detail, ElementHandler location) {
        report(StringHelper.format(
                "\"{0}\" is not a valid child of \"{1}\"![ {2}] Line({3})\\Col({4})",
                elementName.getQualifiedName2(), type, detail, location.getLine(), location.getColumn()));
    }

    /**
     * type names the element and detail fills the required-content-model slot.
     */
    @Override
    public void onMissingChildren(Object originator, String type, String detail, boolean optional, ElementHandler location) {
        report(StringHelper.format(
                "\"{0}\" is missing) child elements.[ Required content model: {1}] Line({2})\\Col({3})",
                type, detail, location.getLine(), location.getColumn()));
    }

    /**
     * type fills the element slot and elementName fills the property slot, so the second string
     * argument is shown as the missing property's name.
     */
    @Override
    public void onMissingProperty(Object originator, String type, String elementName, ElementHandler location) {
        report(StringHelper.format(
                "Element \"{0}\" is missing required property \"{1}\"! Line({2})\\Col({3})",
                type, elementName, location.getLine(), location.getColumn()));
    }

    /**
     * The three literal pieces are joined into one pattern at compile time. id fills {0} and type
     * fills {1}, which is the reverse of the parameter order.
     */
    @Override
    public void onDuplicateId(Object originator, String type, String id, boolean errorOrigin, ElementHandler location) {
        report(StringHelper.format(
                "Property ID \"{0}\" (found on \"{1}\") previously used;"
                        + " ID values must be unique within a document! Any reference to it will be considered a reference to the"
                        + " first occurrence in the document. Line({2})\\Col({3})", id, type, location.getLine(), location.getColumn()));
    }

    /**
     * Only the profile name and the position appear in the message.
     */
    @Override
    public void onDuplicateColorProfile(Object originator, String type, String profileName, ElementHandler location) {
        report(StringHelper.format(
                "Duplicate color profile profile name: {0} Line({1})\\Col({2})", profileName, location.getLine(), location.getColumn()));
    }

    /**
     * Reports only the clashing master name and the position.
     */
    @Override
    public void onDuplicatePageMaster(Object originator, String type, String masterName, ElementHandler location) {
        report(StringHelper.format(
                "The page master name (\"{0}\") must be unique across page-masters and page-sequence-masters. Line({1})\\Col({2})",
                masterName, location.getLine(), location.getColumn()));

    }

    /**
     * The text is fixed except for the two position placeholders. No element detail is included.
     */
    @Override
    public void onInvalidMarkerContainer(Object originator, ElementHandler location) {
        report(StringHelper.format(
                "Only an fo:block-container that does not generate absolutely positioned areas may have one "
                        + "or more fo:markers as its initial children. Line({0})\\Col({1})", location.getLine(), location.getColumn()));

    }

    /**
     * The type argument, not elementName, fills {0}.
     */
    @Override
    public void onMarkerNotInitialChild(Object originator, String elementName, String type, ElementHandler location) {
        report(StringHelper.format(
                "fo:marker must be an initial child: {0} Line({1})\\Col({2})",
                type, location.getLine(), location.getColumn()));
    }

    /**
     * As in onMarkerNotInitialChild, type fills {0}.
     */
    @Override
    public void onDuplicateMarker(Object originator, String elementName, String type, ElementHandler location) {
        report(StringHelper.format(
                "fo:marker \"marker-class-name\" must be unique for same parent: {0} Line({1})\\Col({2})",
                type, location.getLine(), location.getColumn()));
    }

    /**
     * The QualifiedName object itself is passed as {1}, not its getQualifiedName2() text as in
     * onInvalidChild.
     */
    @Override
    public void onInvalidProperty(Object originator, String elementName, QualifiedName type, boolean optional, ElementHandler location) {
        report(StringHelper.format("Invalid property encountered on \"{0}\": {1} Line({2})\\Col({3})", elementName,
                type, location.getLine(), location.getColumn()));
    }

    /**
     * value, detail and the PropertyException fill {0}, {1} and {2} in that order, followed by the
     * line and column.
     */
    @Override
    public void onInvalidPropertyValue(Object originator, String name, String value, String detail,
                                       PropertyException type,
                                       ElementHandler location) {
        report(StringHelper.format(
                "Invalid property value encountered in {0}=\"{1}\"[: {2}] Line({3})\\Col({4})",
                value, detail, type, location.getLine(), location.getColumn()));
    }

    /**
     * The feature text (type) is placed before the element it was found on (elementName).
     */
    @Override
    public void onUnimplementedFeature(Object originator, String elementName, String type, ElementHandler location) {
        report(StringHelper.format(
                "The following feature isn't implemented yet: {0} (on {1}) Line({2})\\Col({3})", type, elementName, location.getLine(), location.getColumn()));

    }

    /**
     * Only type and the position vary. The rest of the message is fixed text.
     */
    @Override
    public void onMissingDestination(Object originator, String type, ElementHandler location) {
        report(StringHelper.format(
                "Missing attribute on {0}: Either external-destination or internal-destination must be specified."
                        + "Line({1})\\Col({2})", type, location.getLine(), location.getColumn()));
    }

    /**
     * className fills the marker-class-name slot. Only that name and the position reach the
     * message.
     */
    @Override
    public void onCloneFailure(Object originator, String className, LocatedException exception, ElementHandler location) {
        report(StringHelper.format(
                "Unable to clone subtree of fo:marker (marker-class-name=\"{0}\") for fo:retrieve-marker."
                        + " Line({1})\\Col({2})", className, location.getLine(), location.getColumn()));
    }

    /**
     * regionName fills {0}, and the two classes it is mapped to fill {1} and {2}.
     */
    @Override
    public void onDuplicateRegionMapping(Object originator, String regionName, String className, String regionClass,
                                         ElementHandler location) {
        report(StringHelper.format(
                "Region-name (\"{0}\") is being mapped to multiple region-classes ({1} and {2})."
                        + " Line({3})\\Col({4})", regionName, className, regionClass, location.getLine(), location.getColumn()));
    }

    /**
     * The two literals are folded into one pattern. flowName fills {0} and type fills {1}.
     */
    @Override
    public void onDuplicateFlowName(Object originator, String type, String flowName, ElementHandler location) {
        report(StringHelper.format(
                "Duplicate flow-name \"{0}\" found within {1}." + " Line({2})\\Col({3})", flowName, type, location.getLine(), location.getColumn()));
    }

    /**
     * The flow name comes first, then the type it appears on, then the position.
     */
    @Override
    public void onUnmappedFlowName(Object originator, String type, String flowName, ElementHandler location) {
        report(StringHelper.format(
                "The flow-name \"{0}\" on {1} could not be mapped to a region-name in the"
                        + " layout-master-set. Line({2})\\Col({3})",
                flowName, type, location.getLine(), location.getColumn()));
    }

    /**
     * The flowName parameter carries the master-reference value shown as {0}.
     */
    @Override
    public void onUnmatchedMasterReference(Object originator, String type, String flowName,
                                           ElementHandler location) {
        report(StringHelper.format(
                "The master-reference \"{0}\" on {1} matches no "
                        + "simple-page-master or page-sequence-master."
                        + " Line({2})\\Col({3})", flowName, type, location.getLine(), location.getColumn()));

    }

    /**
     * flowName supplies the rejected region name and type the element it belongs to.
     */
    @Override
    public void onForbiddenRegionName(Object originator, String type, String flowName,
                                      ElementHandler location) {
        report(StringHelper.format(
                "The region-name \"{0}\" for {1} is not permitted."
                        + " Line({2})\\Col({3})", flowName, type, location.getLine(), location.getColumn()));

    }

    /**
     * elementName and flowName fill the two name slots in parameter order, followed by the
     * position.
     */
    @Override
    public void onBorderPaddingNonZero(Object originator, String elementName, String flowName,
                                       boolean symmetry, ElementHandler location) {
        report(StringHelper.format(
                "Border and padding for {0} \"{1}\" should be '0' (See 6.4.14 "
                        + "in XSL 1.1); non-standard values are allowed if relaxed validation "
                        + "is enabled.Line({2})\\Col({3})",
                elementName, flowName, location.getLine(), location.getColumn()));

    }

    /**
     * Only the element name and the position vary.
     */
    @Override
    public void onScrollColumnCount(Object originator, String elementName, ElementHandler location) {
        report(StringHelper.format(
                "If overflow property is set to \"scroll\" on {0}, "
                        + "a column-count other than \"1\" may not be specified."
                        + " Line({1})\\Col({2})",
                elementName, location.getLine(), location.getColumn()));
    }

    /**
     * Unlike the other callbacks, this one never reads location. No position is appended, and a
     * null location causes no exception. flowName supplies the name of the element found first.
     */
    @Override
    public void onInvalidRootElement(Object originator, String flowName, ElementHandler location) {
        report(StringHelper.format(
                "First element must be the fo:root formatting object. "
                        + "Found {0} instead. Please make sure you're producing a "
                        + "valid XSL-FO document.",
                flowName));

    }

    /**
     * The only message passed to report without formatting, since there is nothing to fill in.
     */
    @Override
    public void onEmptyDocument(Object originator) {
        report("Document is empty (something might be wrong with your XSLT stylesheet).");

    }

    /**
     * flowName, the unknown object's QualifiedName, fills {0}, and elementName, its parent, fills
     * {1}.
     */
    @Override
    public void onUnknownFormattingObject(Object originator, String elementName, QualifiedName flowName,
                                          ElementHandler location) {
        report(StringHelper.format(
                "Unknown formatting object \"{0}\" encountered (a child of {1}."
                        + " Line({2})\\Col({3})",
                flowName, elementName, location.getLine(), location.getColumn()));
    }

    /**
     * The element name and the position are the only variable parts.
     */
    @Override
    public void onMissingAlternateText(Object originator, String elementName, ElementHandler location) {
        report(StringHelper.format(
                "Alternate text is missing on {0}. Line({1})\\Col({2})",
                elementName, location.getLine(), location.getColumn()));
    }
}
