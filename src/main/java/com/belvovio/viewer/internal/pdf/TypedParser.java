/*
 * Holds an enumeration-like value as its tag and turns attribute text into a new value of the same
 * type as the tag already holds. parseValue looks at the runtime type of the current tag and walks
 * a fixed chain of 60 type tests. It hands the string to the matching ITextStyleSource parse
 * helper and stores what that helper returns, while formatValue turns the tag back into text with
 * toString. Because the test reads the current tag, a holder must be seeded with a value of one of
 * the listed types before any parse, and createCopy carries that tag over so that a copy parses
 * the same way.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TypedParser extends ValueHolder2 {
    /**
     * Builds a fresh TypedParser and passes it this holder's current tag object, so the copy
     * dispatches on the same type when its own parseValue runs. Only the tag is set here.
     */
    @Override
    protected ValueHolder2 createCopy() {
        TypedParser result = new TypedParser();
        result.setTag(this.getTag());
        return result;
    }

    // Parses the string as the enum type of the current value and stores the result.
    @Override
    public boolean parseValue(String stringValue) {
        // The branch depends only on the runtime type of the current tag, never on the text, so
        // the same string goes to different helpers depending on how the holder was seeded. The
        // tests run from top to bottom and the first match wins. A tag of the first type costs one
        // test, while a GradientDirection tag costs all 60. The argument to setTag is evaluated
        // before setTag is called, so if a parse helper throws, the old tag stays in place.
        if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ZoomKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseZoomKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ViewFlag.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseViewFlag(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.SubmitTarget.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseSubmitTarget(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.AxisMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseAxisMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.CarrierKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseCarrierKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ExportMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseExportMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.WindowState.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseWindowState(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.VisibilityState.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseVisibilityState(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ValueOption.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseValueOption(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.OutlineMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseOutlineMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ErrorLevel.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseErrorLevel(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.BorderSide.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseBorderSide(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.RequiredState.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseRequiredState(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.CheckStyle.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseCheckStyle(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ButtonShape.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseButtonShape(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.SelectMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseSelectMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ListSelectMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseListSelectMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ImportExportMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseImportExportMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.PushMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parsePushMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.LineStyle.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseLineStyle(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ToggleState.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseToggleState(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.HostMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseHostMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.AnchorPosition.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseAnchorPosition(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.CapShape.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseCapShape(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ActionEvent.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseActionEvent(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.RefMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseRefMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ReadOnlyMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseReadOnlyMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.LayoutMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseLayoutMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.RowPairMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseRowPairMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ContentScope.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseContentScope(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.TextStyle.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseTextStyle(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.FontWeight.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseFontWeight(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.LinkMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseLinkMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.FieldAreaMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseFieldAreaMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.IncludeMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseIncludeMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.VisibilityMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseVisibilityMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.SelectionMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseSelectionMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ActionScope.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseActionScope(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.PageRange.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parsePageRange(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.PaginationMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parsePaginationMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.TextAlignment.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseTextAlignment(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.VerticalAlign.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseVerticalAlign(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.HatchStyle.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseHatchStyle(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.FitMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseFitMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.SignatureAction.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseSignatureAction(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ManualMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseManualMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.NameMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseNameMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ListOrder.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseListOrder(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.DataFormat.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseDataFormat(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.NavigationDirection.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseNavigationDirection(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.EventState.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseEventState(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.RequirementMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseRequirementMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.EncodingKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseEncodingKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ImportKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseImportKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.ServerRole.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseServerRole(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.FitKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseFitKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.FillerKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseFillerKind(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.OrientationMode.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseOrientationMode(stringValue)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.CaptionKind.class)) {
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseCaptionKind(stringValue)));
        } else {
            // GradientDirection is tested inside the else block rather than as a branch of its
            // own, so the 60th test and the exception share one block. A tag of none of the 60
            // types reaches the throw.
            if (!com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isOfType(this.getTag(), ITextStyleSource.GradientDirection.class)) {
                // The message is formatted from the input text, not from the tag's type. For
                // example, parsing "left" against a tag of an unlisted type gives "Undeclared type
                // left".
                throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3(StringHelper.format("Undeclared type {0}",
                        new Object[]{stringValue}));
            }
            // This line is reached only after the 59 earlier tests have failed and the
            // GradientDirection test above has passed. The parse runs before the store, as in
            // every other branch, so the old tag is kept if the helper throws.
            this.setTag(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.parseGradientDirection(stringValue)));
        }

        // Every path that gets here has stored a new tag. Failure shows up only as an exception
        // from a helper or from the throw above, never as false, so a caller checking the result
        // only ever sees true.
        return true;
    }

    @Override
    public String formatValue() {
        // The text comes from the tag's toString, so a null tag makes this throw
        // NullPointerException. Feeding the text back through parseValue rebuilds the value only
        // if that type's parse helper accepts what toString produced.
        return this.getTag().toString();
    }
}
