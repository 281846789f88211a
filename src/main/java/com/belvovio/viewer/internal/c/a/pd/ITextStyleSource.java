/*
 * Turns attribute value strings into constants of the nested EnumBase subclasses, and turns two of
 * those types back into display labels. Most parse methods look the string up once in the shared
 * nameTable and switch on the returned position, so one table entry such as "none" serves many
 * parsers while each switch accepts only its own subset. Five parsers instead test the string
 * against literals one by one with StringHelper.equals and the shared ignoreCase mode. An
 * unmatched string throws ArgumentException3, except in parseVisibilityState, which returns a
 * fallback constant. Each nested type builds its constants and then registers its class in a
 * static block.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.internal.util.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Declares no instance state: every method and every nested type here is static, so callers use
 * the class name alone, and nameTable is built once when the class initializes.
 */
class ITextStyleSource
{
	// String comparison mode passed to StringHelper.equals by the if-chain parsers
	private static short ignoreCase = 3;

	// Names recognized by the table-driven parsers; each case label is an index into this table.
	private static final NameIndex nameTable = new NameIndex("even", "left", "right", "none", "1mod10", "1mod10_1mod11", "2mod10", "auto", "flateCompress", "below", "above", "aboveEmbedded", "belowEmbedded", "usCarrier", "internationalCarrier", "secureSymbol", "standardSymbol", "once", "dataRef", "global", "close", "open", "visible", "hidden", "inactive", "invisible", "contentArea", "pageArea", "pageEven", "pageOdd", "inverted", "outline", "push", "disabled", "error", "ignore", "warning", "bottom", "inline", "top", "optional", "required", "default", "check", "circle", "cross", "diamond", "square", "star", "round", "select", "exit", "userControl", "always", "multiSelect", "onEntry", "exportAndImport", "exportOnly", "importOnly", "solid", "dashDot", "dashDotDot", "dashed", "dotted", "embossed", "etched", "lowered", "raised", "off", "on", "host", "butt", "click", "change", "docClose", "docReady", "enter", "full", "indexChange", "initialize", "mouseDown", "mouseEnter", "mouseExit", "mouseUp", "postExecute", "postOpen", "postPrint", "postSave", "postSign", "postSubmit", "preExecute", "preOpen", "prePrint", "preSave", "preSign", "preSubmit", "ready", "validationState", "refOnly", "refAndDescendents", "nonInteractive", "protected", "readOnly", "position", "lr-tb", "rl-tb", "row", "table", "tb", "pair", "all", "word", "normal", "italic", "bold", "link", "embed", "include", "exclude", "any", "blank", "notBlank", "odd", "first", "last", "only", "rest", "orderedOccurrence", "duplexPaginated", "simplexPaginated", "crossHatch", "crossDiagonal", "diagonalLeft", "diagonalRight", "vertical", "horizontal", "toEdge", "toCenter", "sign", "clear", "verify", "manual", "name", "ordered", "choice", "unordered", "xdp", "formdata", "pdf", "urlencoded", "xfd", "xml", "next", "back", "down", "up", "base64", "package", "import", "remerge", "client", "both", "server", "fit", "actual", "height", "width", "filler", "author", "portrait", "landscape", "custom", "caption", "toolTip");

	//
	// Parse
	//

	static ZoomKind parseZoomKind(String value)
	{
		// Accepts only positions 0 to 2 of nameTable ("even", "left", "right"); any other
		// position, such as 3 for "none", matches no case and falls through to the throw. Every
		// case number in these parsers equals the position of the name quoted beside it, so
		// inserting a name anywhere but the end of nameTable would shift all later positions and
		// silently remap the switches below.
		switch (nameTable.indexOf(value))
		{
			case 0:
				return ZoomKind.even; // "even"
			case 1:
				return ZoomKind.left; // "left"
			case 2:
				return ZoomKind.right; // "right"

		}

		// Reached for every position without a case; as in most parsers below, the exception is
		// built from the rejected input string.
		throw new ArgumentException3(value);
	}

	static ViewFlag parseViewFlag(String value)
	{
		// Reads the contiguous run at positions 3 to 7. Example: "1mod10_1mod11" looks up as 5 and
		// returns oneMod10OneMod11, whose own constructor index is 2, so a table position and a
		// constant's index are separate numbers that the switch translates between.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return ViewFlag.none; // "none"
			case 4:
				return ViewFlag.oneMod10; // "1mod10"
			case 5:
				return ViewFlag.oneMod10OneMod11; // "1mod10_1mod11"
			case 6:
				return ViewFlag.twoMod10; // "2mod10"
			case 7:
				return ViewFlag.auto; // "auto"

		}

		throw new ArgumentException3(value);
	}

	/**
	 * Accepts only "none" (3) and "flateCompress" (8); the positions between them belong to
	 * parseViewFlag, so "auto" at 7 is rejected here even though it sits in the same stretch of
	 * the table.
	 */
	static SubmitTarget parseSubmitTarget(String value)
	{
		switch (nameTable.indexOf(value))
		{
			case 3:
				return SubmitTarget.none; // "none"
			case 8:
				return SubmitTarget.flateCompress; // "flateCompress"

		}

		throw new ArgumentException3(value);
	}

	static AxisMode parseAxisMode(String value)
	{
		// The translation is not in order: "none" at position 3 returns AxisMode.none, constructed
		// with 4, while "below" at 9 returns the constant constructed with 0. Reordering the
		// constants in AxisMode changes their indices but leaves this mapping intact, since each
		// case names its field directly.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return AxisMode.none; // "none"
			case 9:
				return AxisMode.below; // "below"
			case 10:
				return AxisMode.above; // "above"
			case 11:
				return AxisMode.aboveEmbedded; // "aboveEmbedded"
			case 12:
				return AxisMode.belowEmbedded; // "belowEmbedded"

		}

		throw new ArgumentException3(value);
	}

	static CarrierKind parseCarrierKind(String value)
	{
		// Four consecutive positions, 13 to 16, map in order onto constants built with 0 to 3, so
		// here a constant's index is its position minus 13; "secureSymbol" at 15 gives index 2.
		switch (nameTable.indexOf(value))
		{
			case 13:
				return CarrierKind.usCarrier; // "usCarrier"
			case 14:
				return CarrierKind.internationalCarrier; // "internationalCarrier"
			case 15:
				return CarrierKind.secureSymbol; // "secureSymbol"
			case 16:
				return CarrierKind.standardSymbol; // "standardSymbol"

		}

		throw new ArgumentException3(value);
	}

	static ExportMode parseExportMode(String value)
	{
		// Combines the shared "none" at position 3 with the run 17 to 19. ExportMode.none is also
		// built with 3, but that equality carries no meaning for the switch: the other constants
		// use 0 to 2 while their positions are 17 to 19.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return ExportMode.none; // "none"
			case 17:
				return ExportMode.once; // "once"
			case 18:
				return ExportMode.dataRef; // "dataRef"
			case 19:
				return ExportMode.global; // "global"

		}

		throw new ArgumentException3(value);
	}

	static WindowState parseWindowState(String value)
	{
		// Positions 20 and 21 only; "open" at 21 is also read by parseReadOnlyMode, so the same
		// string yields a WindowState here and a ReadOnlyMode there, depending solely on which
		// parser the caller picks.
		switch (nameTable.indexOf(value))
		{
			case 20:
				return WindowState.close; // "close"
			case 21:
				return WindowState.open; // "open"

		}

		throw new ArgumentException3(value);
	}

	static VisibilityState parseVisibilityState(String value)
	{
		// Unlike the other table parsers this one never throws: the default branch catches every
		// position without a case, so a name meant for another parser, such as "none" at position
		// 3, becomes VisibilityState.fallback. Callers that must reject bad input have to test for
		// fallback themselves.
		switch (nameTable.indexOf(value))
		{
			case 22:
				return VisibilityState.visible; // "visible"
			case 23:
				return VisibilityState.hidden; // "hidden"
			case 24:
				return VisibilityState.inactive; // "inactive"
			case 25:
				return VisibilityState.invisible; // "invisible"
			default:
				return VisibilityState.fallback;
		}
	}

	static PageAreaKind parsePageAreaKind(String value)
	{
		// Mixes the shared "auto" at position 7 with the run 26 to 29. "contentArea" and
		// "pageArea" (26, 27) are also accepted by parseFieldAreaMode, but "pageEven" and
		// "pageOdd" are accepted only here.
		switch (nameTable.indexOf(value))
		{
			case 7:
				return PageAreaKind.auto; // "auto"
			case 26:
				return PageAreaKind.contentArea; // "contentArea"
			case 27:
				return PageAreaKind.pageArea; // "pageArea"
			case 28:
				return PageAreaKind.pageEven; // "pageEven"
			case 29:
				return PageAreaKind.pageOdd; // "pageOdd"

		}

		throw new ArgumentException3(value);
	}

	static OutlineMode parseOutlineMode(String value)
	{
		// Shared "none" at 3 plus the run 30 to 32. The constant order differs from the table:
		// "inverted" (30) returns the constant built with 0 and "none" returns the one built with
		// 1.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return OutlineMode.none; // "none"
			case 30:
				return OutlineMode.inverted; // "inverted"
			case 31:
				return OutlineMode.outline; // "outline"
			case 32:
				return OutlineMode.push; // "push"

		}

		throw new ArgumentException3(value);
	}

	static ErrorLevel parseErrorLevel(String value)
	{
		// Accepts all four of positions 33 to 36. parseEventState reads 33, 34 and 36 from the
		// same run but has no case for 35, so "ignore" is valid here and rejected there.
		switch (nameTable.indexOf(value))
		{
			case 33:
				return ErrorLevel.disabled; // "disabled"
			case 34:
				return ErrorLevel.error; // "error"
			case 35:
				return ErrorLevel.ignore; // "ignore"
			case 36:
				return ErrorLevel.warning; // "warning"

		}

		throw new ArgumentException3(value);
	}

	static BorderSide parseBorderSide(String value)
	{
		// Reuses "left" (1) and "right" (2), which parseZoomKind and parseNavigationDirection also
		// read, and adds "bottom", "inline" and "top" at 37 to 39. Example: "right" returns
		// BorderSide.right, built with 3, while ZoomKind.right for the same string is built with
		// 2.
		switch (nameTable.indexOf(value))
		{
			case 1:
				return BorderSide.left; // "left"
			case 2:
				return BorderSide.right; // "right"
			case 37:
				return BorderSide.bottom; // "bottom"
			case 38:
				return BorderSide.inline; // "inline"
			case 39:
				return BorderSide.top; // "top"

		}

		throw new ArgumentException3(value);
	}

	static RequiredState parseRequiredState(String value)
	{
		// Reads positions 40 and 41, the same two cases as parseRequirementMode; both accept
		// identical strings and differ only in the type returned.
		switch (nameTable.indexOf(value))
		{
			case 40:
				return RequiredState.optional; // "optional"
			case 41:
				return RequiredState.required; // "required"

		}

		throw new ArgumentException3(value);
	}

	//
	// Stringify
	//

	static String checkStyleName(CheckStyle checkStyle)
	{
		switch (checkStyle.getValue())
		{
			case 0:
				return "Default";
			case 1:
				return "Check";
			case 2:
				return "Circle";
			case 3:
				return "Cross";
			case 4:
				return "Diamond";
			case 5:
				return "Square";
			case 6:
				return "Star";
			default:
				return "Default";
		}
	}

	static String buttonShapeName(ButtonShape buttonShape)
	{
		// Same scheme with two labels: the numbers match ButtonShape.square (0) and
		// ButtonShape.round (1), and any other value falls back to "Square".
		switch (buttonShape.getValue())
		{
			case 0:
				return "Square";
			case 1:
				return "Round";
			default:
				return "Square";
		}
	}


	static CheckStyle parseCheckStyle(String value)
	{
		// Positions 42 to 48 map in order onto constants built with 0 to 6. The name "default"
		// returns defaultStyle because default is a Java keyword and cannot name a field.
		switch (nameTable.indexOf(value))
		{
			case 42:
				return CheckStyle.defaultStyle; // "default"
			case 43:
				return CheckStyle.check; // "check"
			case 44:
				return CheckStyle.circle; // "circle"
			case 45:
				return CheckStyle.cross; // "cross"
			case 46:
				return CheckStyle.diamond; // "diamond"
			case 47:
				return CheckStyle.square; // "square"
			case 48:
				return CheckStyle.star; // "star"

		}

		throw new ArgumentException3(value);
	}

	static ButtonShape parseButtonShape(String value)
	{
		// "square" (47) and "round" (49) are the two names read here; "star" at 48 lies between
		// them but belongs to parseCheckStyle and is rejected. parsePushMode and parseCapShape
		// read the same two positions and return their own types.
		switch (nameTable.indexOf(value))
		{
			case 47:
				return ButtonShape.square; // "square"
			case 49:
				return ButtonShape.round; // "round"

		}

		throw new ArgumentException3(value);
	}

	static SelectMode parseSelectMode(String value)
	{
		// "exit" at 51 is also accepted by parseActionEvent, where it returns ActionEvent.exit
		// instead of SelectMode.exit.
		switch (nameTable.indexOf(value))
		{
			case 50:
				return SelectMode.select; // "select"
			case 51:
				return SelectMode.exit; // "exit"

		}

		throw new ArgumentException3(value);
	}

	static ListSelectMode parseListSelectMode(String value)
	{
		// Four consecutive positions, 52 to 55, map onto constants built with 0 to 3 in the same
		// order, so the index is the position minus 52.
		switch (nameTable.indexOf(value))
		{
			case 52:
				return ListSelectMode.userControl; // "userControl"
			case 53:
				return ListSelectMode.always; // "always"
			case 54:
				return ListSelectMode.multiSelect; // "multiSelect"
			case 55:
				return ListSelectMode.onEntry; // "onEntry"

		}

		throw new ArgumentException3(value);
	}

	static ImportExportMode parseImportExportMode(String value)
	{
		// Positions 56 to 58 map in order onto indices 0 to 2; "exportOnly" (57) returns the
		// constant built with 1.
		switch (nameTable.indexOf(value))
		{
			case 56:
				return ImportExportMode.exportAndImport; // "exportAndImport"
			case 57:
				return ImportExportMode.exportOnly; // "exportOnly"
			case 58:
				return ImportExportMode.importOnly; // "importOnly"

		}

		throw new ArgumentException3(value);
	}

	static PushMode parsePushMode(String value)
	{
		// Reads exactly the positions parseButtonShape reads and mirrors its numbering, square 0
		// and round 1, but returns the separate PushMode type, so the results of the two parsers
		// cannot be assigned to each other.
		switch (nameTable.indexOf(value))
		{
			case 47:
				return PushMode.square; // "square"
			case 49:
				return PushMode.round; // "round"

		}

		throw new ArgumentException3(value);
	}

	static LineStyle parseLineStyle(String value)
	{
		// Nine consecutive positions, 59 to 67, map in order onto indices 0 to 8. Example:
		// "etched" looks up as 65 and returns LineStyle.etched, built with 65 - 59 = 6.
		switch (nameTable.indexOf(value))
		{
			case 59:
				return LineStyle.solid; // "solid"
			case 60:
				return LineStyle.dashDot; // "dashDot"
			case 61:
				return LineStyle.dashDotDot; // "dashDotDot"
			case 62:
				return LineStyle.dashed; // "dashed"
			case 63:
				return LineStyle.dotted; // "dotted"
			case 64:
				return LineStyle.embossed; // "embossed"
			case 65:
				return LineStyle.etched; // "etched"
			case 66:
				return LineStyle.lowered; // "lowered"
			case 67:
				return LineStyle.raised; // "raised"

		}

		throw new ArgumentException3(value);
	}

	static ToggleState parseToggleState(String value)
	{
		// Shared "auto" at 7 plus "off" and "on" at 68 and 69. parseVisibilityMode accepts the
		// same three words but compares them with StringHelper.equals rather than using this table
		// lookup.
		switch (nameTable.indexOf(value))
		{
			case 7:
				return ToggleState.auto; // "auto"
			case 68:
				return ToggleState.off; // "off"
			case 69:
				return ToggleState.on; // "on"

		}

		throw new ArgumentException3(value);
	}

	static HostMode parseHostMode(String value)
	{
		// Shared "none" (3) and "host" (70); HostMode.host is built with 0 and HostMode.none with
		// 1, the reverse of their table order.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return HostMode.none; // "none"
			case 70:
				return HostMode.host; // "host"

		}

		throw new ArgumentException3(value);
	}

	static AnchorPosition parseAnchorPosition(String value)
	{
		// The nine accepted names are absent from nameTable, so each is tested in turn with
		// StringHelper.equals using the shared ignoreCase mode, and the first match returns.
		// Because each test is a full equality, the order of tests changes only how many
		// comparisons run: an unmatched string costs nine before the throw. The tests run in the
		// same order as the constructor indices, topLeft 0 through topRight 8.
		if (StringHelper.equals(value, "topleft", ignoreCase))
		{
				return AnchorPosition.topLeft; // "topleft"
		}
		else if (StringHelper.equals(value, "bottomcenter", ignoreCase))
		{
			return AnchorPosition.bottomCenter; // "bottomcenter"
		}
		else if (StringHelper.equals(value, "bottomleft", ignoreCase))
		{
			return AnchorPosition.bottomLeft; // "bottomleft"
		}
		else if (StringHelper.equals(value, "bottomright", ignoreCase))
		{
			return AnchorPosition.bottomRight; // "bottomright"
		}
		else if (StringHelper.equals(value, "middlecenter", ignoreCase))
		{
			return AnchorPosition.middleCenter; // "middlecenter"
		}
		else if (StringHelper.equals(value, "middleleft", ignoreCase))
		{
			return AnchorPosition.middleLeft; // "middleleft"
		}
		else if (StringHelper.equals(value, "middleright", ignoreCase))
		{
			return AnchorPosition.middleRight; // "middleright"
		}
		else if (StringHelper.equals(value, "topcenter", ignoreCase))
		{
			return AnchorPosition.topCenter; // "topcenter"
		}
		else if (StringHelper.equals(value, "topright", ignoreCase))
		{
			return AnchorPosition.topRight; // "topright"
		}

		// Reached only after all nine comparisons fail.
		throw new ArgumentException3(value);
	}

	static CapShape parseCapShape(String value)
	{
		// Reads "square" (47), "round" (49) and "butt" (71). CapShape numbers them square 0, butt
		// 1, round 2, so "round" returns index 2 here, while parseButtonShape returns index 1 for
		// the same string.
		switch (nameTable.indexOf(value))
		{
			case 47:
				return CapShape.square; // "square"
			case 49:
				return CapShape.round; // "round"
			case 71:
				return CapShape.butt; // "butt"

		}

		throw new ArgumentException3(value);
	}

	static ActionEvent parseActionEvent(String value)
	{
		// Handles 27 names: "exit" at position 51 plus the unbroken run 72 to 97. In the constants
		// exit takes index 5, so positions 72 to 76 map to indices 0 to 4 (position minus 72) and
		// positions 77 to 97 map to 6 to 26 (position minus 71). Example: "mouseUp" at 83 returns
		// the constant built with 12.
		switch (nameTable.indexOf(value))
		{
			case 51:
				return ActionEvent.exit; // "exit"
			case 72:
				return ActionEvent.click; // "click"
			case 73:
				return ActionEvent.change; // "change"
			case 74:
				return ActionEvent.docClose; // "docClose"
			case 75:
				return ActionEvent.docReady; // "docReady"
			case 76:
				return ActionEvent.enter; // "enter"
			case 77:
				return ActionEvent.full; // "full"
			case 78:
				return ActionEvent.indexChange; // "indexChange"
			case 79:
				return ActionEvent.initialize; // "initialize"
			case 80:
				return ActionEvent.mouseDown; // "mouseDown"
			case 81:
				return ActionEvent.mouseEnter; // "mouseEnter"
			case 82:
				return ActionEvent.mouseExit; // "mouseExit"
			case 83:
				return ActionEvent.mouseUp; // "mouseUp"
			case 84:
				return ActionEvent.postExecute; // "postExecute"
			case 85:
				return ActionEvent.postOpen; // "postOpen"
			case 86:
				return ActionEvent.postPrint; // "postPrint"
			case 87:
				return ActionEvent.postSave; // "postSave"
			case 88:
				return ActionEvent.postSign; // "postSign"
			case 89:
				return ActionEvent.postSubmit; // "postSubmit"
			case 90:
				return ActionEvent.preExecute; // "preExecute"
			case 91:
				return ActionEvent.preOpen; // "preOpen"
			case 92:
				return ActionEvent.prePrint; // "prePrint"
			case 93:
				return ActionEvent.preSave; // "preSave"
			case 94:
				return ActionEvent.preSign; // "preSign"
			case 95:
				return ActionEvent.preSubmit; // "preSubmit"
			case 96:
				return ActionEvent.ready; // "ready"
			case 97:
				return ActionEvent.validationState; // "validationState"

		}

		throw new ArgumentException3(value);
	}

	static RefMode parseRefMode(String value)
	{
		// Positions 98 and 99 only, returning indices 0 and 1 in the same order.
		switch (nameTable.indexOf(value))
		{
			case 98:
				return RefMode.refOnly; // "refOnly"
			case 99:
				return RefMode.refAndDescendents; // "refAndDescendents"

		}

		throw new ArgumentException3(value);
	}

	static ReadOnlyMode parseReadOnlyMode(String value)
	{
		// Shared "open" (21) plus the run 100 to 102. "protected" returns protectedMode because
		// protected is a Java keyword and cannot name a field; indices run open 0, nonInteractive
		// 1, protectedMode 2, readOnly 3.
		switch (nameTable.indexOf(value))
		{
			case 21:
				return ReadOnlyMode.open; // "open"
			case 100:
				return ReadOnlyMode.nonInteractive; // "nonInteractive"
			case 101:
				return ReadOnlyMode.protectedMode; // "protected"
			case 102:
				return ReadOnlyMode.readOnly; // "readOnly"

		}

		throw new ArgumentException3(value);
	}

	static LayoutMode parseLayoutMode(String value)
	{
		// Positions 103 to 108 in order, indices 0 to 5. The names "lr-tb" and "rl-tb" contain
		// hyphens, which Java identifiers cannot, so they return the camel-case constants lrTb and
		// rlTb.
		switch (nameTable.indexOf(value))
		{
			case 103:
				return LayoutMode.position; // "position"
			case 104:
				return LayoutMode.lrTb; // "lr-tb"
			case 105:
				return LayoutMode.rlTb; // "rl-tb"
			case 106:
				return LayoutMode.row; // "row"
			case 107:
				return LayoutMode.table; // "table"
			case 108:
				return LayoutMode.tb; // "tb"

		}

        throw new ArgumentException3(value);
    }

	static RowPairMode parseRowPairMode(String value)
	{
		// Shared "none" (3) and "pair" (109); the constants are built none 0 and pair 1.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return RowPairMode.none; // "none"
			case 109:
				return RowPairMode.pair; // "pair"

		}

		throw new ArgumentException3(value);
	}

	static ContentScope parseContentScope(String value)
	{
		// "all" (110) is also read by parseIncludeMode, where it returns IncludeMode.all built
		// with 1 instead of ContentScope.all built with 0.
		switch (nameTable.indexOf(value))
		{
			case 110:
				return ContentScope.all; // "all"
			case 111:
				return ContentScope.word; // "word"

		}

		throw new ArgumentException3(value);
	}

	static TextStyle parseTextStyle(String value)
	{
		// Reads "normal" (112) and "italic" (113); "bold" at 114 is left to parseFontWeight and
		// throws here.
		switch (nameTable.indexOf(value))
		{
			case 112:
				return TextStyle.normal; // "normal"
			case 113:
				return TextStyle.italic; // "italic"

		}

		throw new ArgumentException3(value);
	}

	static FontWeight parseFontWeight(String value)
	{
		// Shares "normal" (112) with parseTextStyle and skips "italic" at 113 to take "bold" at
		// 114, so the two positions read here are not adjacent.
		switch (nameTable.indexOf(value))
		{
			case 112:
				return FontWeight.normal; // "normal"
			case 114:
				return FontWeight.bold; // "bold"

		}

		throw new ArgumentException3(value);
	}

	static LinkMode parseLinkMode(String value)
	{
		// Positions 115 and 116 map to link 0 and embed 1.
		switch (nameTable.indexOf(value))
		{
			case 115:
				return LinkMode.link; // "link"
			case 116:
				return LinkMode.embed; // "embed"

		}

		throw new ArgumentException3(value);
	}

	static FieldAreaMode parseFieldAreaMode(String value)
	{
		// Shared "none" (3) plus "contentArea" and "pageArea" (26, 27), which parsePageAreaKind
		// also accepts; "pageEven" at 28 throws here even though it is valid for
		// parsePageAreaKind.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return FieldAreaMode.none; // "none"
			case 26:
				return FieldAreaMode.contentArea; // "contentArea"
			case 27:
				return FieldAreaMode.pageArea; // "pageArea"

		}

		throw new ArgumentException3(value);
	}

	static IncludeMode parseIncludeMode(String value)
	{
		// Reads "all" (110), "include" (117) and "exclude" (118); IncludeMode numbers them include
		// 0, all 1, exclude 2, so the order of indices does not follow the table.
		switch (nameTable.indexOf(value))
		{
			case 110:
				return IncludeMode.all; // "all"
			case 117:
				return IncludeMode.include; // "include"
			case 118:
				return IncludeMode.exclude; // "exclude"

		}

		throw new ArgumentException3(value);
	}

	static VisibilityMode parseVisibilityMode(String value)
	{
		// Tests three literals with StringHelper.equals and the ignoreCase mode instead of the
		// table, although "auto", "off" and "on" are present in nameTable at 7, 68 and 69. The
		// tests run in constructor order, auto 0, off 1, on 2.
		if (StringHelper.equals(value, "auto", ignoreCase))
		{
				return VisibilityMode.auto; // "auto"
		}
		else if (StringHelper.equals(value, "off", ignoreCase))
		{
			return VisibilityMode.off; // "off"
		}
		else if (StringHelper.equals(value, "on", ignoreCase))
		{
			return VisibilityMode.on; // "on"
		}

		throw new ArgumentException3("val");
	}

	static SelectionMode parseSelectionMode(String value)
	{
		// Positions 119 to 121 in order, indices 0 to 2; "any" (119) is also accepted by
		// parseActionScope and parsePageRange.
		switch (nameTable.indexOf(value))
		{
			case 119:
				return SelectionMode.any; // "any"
			case 120:
				return SelectionMode.blank; // "blank"
			case 121:
				return SelectionMode.notBlank; // "notBlank"

		}

		throw new ArgumentException3(value);
	}

	static ActionScope parseActionScope(String value)
	{
		// Combines three separate parts of the table: "even" (0), "any" (119) and "odd" (122).
		// ActionScope numbers them any 0, even 1, odd 2, so "even" returns index 1 here while
		// parseZoomKind returns index 0 for the same string.
		switch (nameTable.indexOf(value))
		{
			case 0:
				return ActionScope.even; // "even"
			case 119:
				return ActionScope.any; // "any"
			case 122:
				return ActionScope.odd; // "odd"

		}

		throw new ArgumentException3(value);
	}

	static PageRange parsePageRange(String value)
	{
		// "any" (119) plus the run 123 to 126; "first" (123) is shared with
		// parseNavigationDirection. Indices run any 0, first 1, last 2, only 3, rest 4.
		switch (nameTable.indexOf(value))
		{
			case 119:
				return PageRange.any; // "any"
			case 123:
				return PageRange.first; // "first"
			case 124:
				return PageRange.last; // "last"
			case 125:
				return PageRange.only; // "only"
			case 126:
				return PageRange.rest; // "rest"

		}

		throw new ArgumentException3(value);
	}

	static PaginationMode parsePaginationMode(String value)
	{
		// Positions 127 to 129 in order, indices 0 to 2.
		switch (nameTable.indexOf(value))
		{
			case 127:
				return PaginationMode.orderedOccurrence; // "orderedOccurrence"
			case 128:
				return PaginationMode.duplexPaginated; // "duplexPaginated"
			case 129:
				return PaginationMode.simplexPaginated; // "simplexPaginated"

		}

		throw new ArgumentException3(value);
	}

	static TextAlignment parseTextAlignment(String value)
	{
		// Six literal tests with StringHelper.equals and the ignoreCase mode. Each test is a full
		// equality, not a prefix check, so "justifyall" fails the "justify" test and matches on
		// the next one; their relative order does not matter. Only "left" and "right" also appear
		// in nameTable, and they are not looked up there.
		if (StringHelper.equals(value, "left", ignoreCase))
		{
				return TextAlignment.left; // "left"
		}
		else if (StringHelper.equals(value, "center", ignoreCase))
		{
			return TextAlignment.center; // "center"
		}
		else if (StringHelper.equals(value, "justify", ignoreCase))
		{
			return TextAlignment.justify; // "justify"
		}
		else if (StringHelper.equals(value, "justifyall", ignoreCase))
		{
			return TextAlignment.justifyAll; // "justifyall"
		}
		else if (StringHelper.equals(value, "radix", ignoreCase))
		{
			return TextAlignment.radix; // "radix"
		}
		else if (StringHelper.equals(value, "right", ignoreCase))
		{
			return TextAlignment.right; // "right"
		}

		throw new ArgumentException3("val");
	}

	static VerticalAlign parseVerticalAlign(String value)
	{
		// Three literal tests; "top" and "bottom" also sit in nameTable at 39 and 37, but this
		// method compares them directly, like parseTextAlignment.
		if (StringHelper.equals(value, "top", ignoreCase))
		{
				return VerticalAlign.top; // "top"
		}
		else if (StringHelper.equals(value, "bottom", ignoreCase))
		{
			return VerticalAlign.bottom; // "bottom"
		}
		else if (StringHelper.equals(value, "middle", ignoreCase))
		{
			return VerticalAlign.middle; // "middle"
		}

		throw new ArgumentException3(value);
	}

	static HatchStyle parseHatchStyle(String value)
	{
		// Six consecutive positions, 130 to 135, map in order onto indices 0 to 5, so "vertical"
		// at 134 returns the constant built with 4.
		switch (nameTable.indexOf(value))
		{
			case 130:
				return HatchStyle.crossHatch; // "crossHatch"
			case 131:
				return HatchStyle.crossDiagonal; // "crossDiagonal"
			case 132:
				return HatchStyle.diagonalLeft; // "diagonalLeft"
			case 133:
				return HatchStyle.diagonalRight; // "diagonalRight"
			case 134:
				return HatchStyle.vertical; // "vertical"
			case 135:
				return HatchStyle.horizontal; // "horizontal"

		}

		throw new ArgumentException3(value);
	}

	static FitMode parseFitMode(String value)
	{
		// Positions 136 and 137 map to toEdge 0 and toCenter 1.
		switch (nameTable.indexOf(value))
		{
			case 136:
				return FitMode.toEdge; // "toEdge"
			case 137:
				return FitMode.toCenter; // "toCenter"

		}

		throw new ArgumentException3(value);
	}

	static SignatureAction parseSignatureAction(String value)
	{
		// Positions 138 to 140 map in order onto indices 0 to 2; "verify" returns the constant
		// built with 2.
		switch (nameTable.indexOf(value))
		{
			case 138:
				return SignatureAction.sign; // "sign"
			case 139:
				return SignatureAction.clear; // "clear"
			case 140:
				return SignatureAction.verify; // "verify"

		}

		throw new ArgumentException3(value);
	}

	static ManualMode parseManualMode(String value)
	{
		// Shared "auto" (7) plus "manual" (141). ManualMode builds manual with 0 and auto with 1,
		// the reverse of their table order.
		switch (nameTable.indexOf(value))
		{
			case 7:
				return ManualMode.auto; // "auto"
			case 141:
				return ManualMode.manual; // "manual"

		}

		throw new ArgumentException3(value);
	}

	static NameMode parseNameMode(String value)
	{
		// "name" at 142 is also read by parseCaptionKind; here it returns NameMode.name, built
		// with 0, and the shared "none" (3) returns the constant built with 1.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return NameMode.none; // "none"
			case 142:
				return NameMode.name; // "name"

		}

		throw new ArgumentException3(value);
	}

	static ListOrder parseListOrder(String value)
	{
		// Positions 143 to 145 in order, indices 0 to 2.
		switch (nameTable.indexOf(value))
		{
			case 143:
				return ListOrder.ordered; // "ordered"
			case 144:
				return ListOrder.choice; // "choice"
			case 145:
				return ListOrder.unordered; // "unordered"

		}

		throw new ArgumentException3(value);
	}

	static DataFormat parseDataFormat(String value)
	{
		// Six consecutive positions, 146 to 151, map in order onto indices 0 to 5: "urlencoded" at
		// 149 returns the constant built with 3.
		switch (nameTable.indexOf(value))
		{
			case 146:
				return DataFormat.xdp; // "xdp"
			case 147:
				return DataFormat.formdata; // "formdata"
			case 148:
				return DataFormat.pdf; // "pdf"
			case 149:
				return DataFormat.urlencoded; // "urlencoded"
			case 150:
				return DataFormat.xfd; // "xfd"
			case 151:
				return DataFormat.xml; // "xml"

		}

		throw new ArgumentException3(value);
	}

	static NavigationDirection parseNavigationDirection(String value)
	{
		// Draws on three parts of the table: "left" and "right" (1, 2), "first" (123) and the run
		// "next", "back", "down", "up" (152 to 155). Example: "left" looks up as 1 and returns
		// NavigationDirection.left, built with 4, so no arithmetic rule links positions to indices
		// here.
		switch (nameTable.indexOf(value))
		{
			case 1:
				return NavigationDirection.left; // "left"
			case 2:
				return NavigationDirection.right; // "right"
			case 123:
				return NavigationDirection.first; // "first"
			case 152:
				return NavigationDirection.next; // "next"
			case 153:
				return NavigationDirection.back; // "back"
			case 154:
				return NavigationDirection.down; // "down"
			case 155:
				return NavigationDirection.up; // "up"

		}

		throw new ArgumentException3(value);
	}

	static EventState parseEventState(String value)
	{
		// Reads 33, 34 and 36 and has no case for 35, so "ignore" throws here though
		// parseErrorLevel accepts it. EventState numbers them warning 0, disabled 1, error 2.
		switch (nameTable.indexOf(value))
		{
			case 33:
				return EventState.disabled; // "disabled"
			case 34:
				return EventState.error; // "error"
			case 36:
				return EventState.warning; // "warning"

		}

		throw new ArgumentException3(value);
	}

	static RequirementMode parseRequirementMode(String value)
	{
		// Identical cases to parseRequiredState, optional 0 and required 1, returning
		// RequirementMode instead.
		switch (nameTable.indexOf(value))
		{
			case 40:
				return RequirementMode.optional; // "optional"
			case 41:
				return RequirementMode.required; // "required"

		}

		throw new ArgumentException3(value);
	}

	static EncodingKind parseEncodingKind(String value)
	{
		// "package" (157) returns packageKind because package is a Java keyword; the shared "none"
		// (3) and "base64" (156) return indices 0 and 1.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return EncodingKind.none; // "none"
			case 156:
				return EncodingKind.base64; // "base64"
			case 157:
				return EncodingKind.packageKind; // "package"

		}

		throw new ArgumentException3(value);
	}

	static ImportKind parseImportKind(String value)
	{
		// "import" (158) returns importAction because import is a Java keyword and cannot name a
		// field; "remerge" (159) returns index 1.
		switch (nameTable.indexOf(value))
		{
			case 158:
				return ImportKind.importAction; // "import"
			case 159:
				return ImportKind.remerge; // "remerge"

		}

		throw new ArgumentException3(value);
	}

	static ServerRole parseServerRole(String value)
	{
		// Positions 160 to 162 in order, client 0, both 1, server 2.
		switch (nameTable.indexOf(value))
		{
			case 160:
				return ServerRole.client; // "client"
			case 161:
				return ServerRole.both; // "both"
			case 162:
				return ServerRole.server; // "server"

		}

		throw new ArgumentException3(value);
	}

	static FitKind parseFitKind(String value)
	{
		// Shared "none" (3) plus the run 163 to 166. FitKind builds none with 3 and places width
		// at 4 after it, so "width" at 166 returns index 4 while "height" at 165 returns 2.
		switch (nameTable.indexOf(value))
		{
			case 3:
				return FitKind.none; // "none"
			case 163:
				return FitKind.fit; // "fit"
			case 164:
				return FitKind.actual; // "actual"
			case 165:
				return FitKind.height; // "height"
			case 166:
				return FitKind.width; // "width"

		}

		throw new ArgumentException3(value);
	}

	static FillerKind parseFillerKind(String value)
	{
		// Positions 167 and 168 map to filler 0 and author 1.
		switch (nameTable.indexOf(value))
		{
			case 167:
				return FillerKind.filler; // "filler"
			case 168:
				return FillerKind.author; // "author"

		}

		throw new ArgumentException3(value);
	}

	static OrientationMode parseOrientationMode(String value)
	{
		// Positions 169 and 170 map to portrait 0 and landscape 1.
		switch (nameTable.indexOf(value))
		{
			case 169:
				return OrientationMode.portrait; // "portrait"
			case 170:
				return OrientationMode.landscape; // "landscape"

		}

		throw new ArgumentException3(value);
	}

	/**
	 * "name" (142) is shared with parseNameMode; the run 171 to 173 follows. CaptionKind numbers
	 * them custom 0, caption 1, name 2, toolTip 3, so "name" returns index 2 here.
	 */
	static CaptionKind parseCaptionKind(String value)
	{
		switch (nameTable.indexOf(value))
		{
			case 142:
				return CaptionKind.name; // "name"
			case 171:
				return CaptionKind.custom; // "custom"
			case 172:
				return CaptionKind.caption; // "caption"
			case 173:
				return CaptionKind.toolTip; // "toolTip"

		}

		throw new ArgumentException3(value);
	}

	static GradientDirection parseGradientDirection(String value)
	{
		// Four literal tests with StringHelper.equals and the ignoreCase mode, run in the same
		// order as the constructor indices toRight 0 through toTop 3; none of the four names
		// appears in nameTable.
		if (StringHelper.equals(value, "toright", ignoreCase))
		{
				return GradientDirection.toRight; // "toright"
		}
		else if (StringHelper.equals(value, "tobottom", ignoreCase))
		{
			return GradientDirection.toBottom; // "tobottom"
		}
		else if (StringHelper.equals(value, "toleft", ignoreCase))
		{
			return GradientDirection.toLeft; // "toleft"
		}
		else if (StringHelper.equals(value, "totop", ignoreCase))
		{
			return GradientDirection.toTop; // "totop"
		}

		throw new ArgumentException3(value);
	}

	/**
	 * Four instances built with indices 0 to 3 in declaration order, the same order
	 * parseGradientDirection tests their names in.
	 */
	static final class GradientDirection extends EnumBase<GradientDirection>
	{
		public static final GradientDirection toRight = new GradientDirection(0);
		public static final GradientDirection toBottom = new GradientDirection(1);
		public static final GradientDirection toLeft = new GradientDirection(2);
		public static final GradientDirection toTop = new GradientDirection(3);

		/**
		 * Java runs static initializers in textual order, so all four constants above already
		 * exist when register runs; moving this block above the field declarations would call
		 * register before any constant is built.
		 */
		static
		{
			register(GradientDirection.class);
		}

		/**
		 * Since the class is final, protected gives no subclass access and only widens reach to
		 * the package; this form hands EnumBase no index.
		 */
		protected GradientDirection()
		{
		}

		/**
		 * Passes the index on to EnumBase; each constant above uses a distinct value counting up
		 * from 0.
		 */
		protected GradientDirection(int index)
		{
			super(index);
		}

	}
	/**
	 * Indices follow neither the table nor the case order of parseCaptionKind: custom 0, caption
	 * 1, name 2, toolTip 3.
	 */
	static final class CaptionKind extends EnumBase<CaptionKind>
	{
		public static final CaptionKind custom = new CaptionKind(0);
		public static final CaptionKind caption = new CaptionKind(1);
		public static final CaptionKind name = new CaptionKind(2);
		public static final CaptionKind toolTip = new CaptionKind(3);

		static
		{
			register(CaptionKind.class);
		}

		protected CaptionKind()
		{
		}

		protected CaptionKind(int index)
		{
			super(index);
		}

	}

	static final class OrientationMode extends EnumBase<OrientationMode>
	{
		public static final OrientationMode portrait = new OrientationMode(0);
		public static final OrientationMode landscape = new OrientationMode(1);

		static
		{
			register(OrientationMode.class);
		}

		protected OrientationMode()
		{
		}

		protected OrientationMode(int index)
		{
			super(index);
		}

	}
	static final class FillerKind extends EnumBase<FillerKind>
	{
		public static final FillerKind filler = new FillerKind(0);
		public static final FillerKind author = new FillerKind(1);

		static
		{
			register(FillerKind.class);
		}

		protected FillerKind()
		{
		}

		protected FillerKind(int index)
		{
			super(index);
		}

	}
	/**
	 * none is built with 3 and declared between height and width, so the indices follow
	 * declaration order rather than the table, which lists "none" before the others.
	 */
	static final class FitKind extends EnumBase<FitKind>
	{
		public static final FitKind fit = new FitKind(0);
		public static final FitKind actual = new FitKind(1);
		public static final FitKind height = new FitKind(2);
		public static final FitKind none = new FitKind(3);
		public static final FitKind width = new FitKind(4);

		static
		{
			register(FitKind.class);
		}

		protected FitKind()
		{
		}

		protected FitKind(int index)
		{
			super(index);
		}

	}

	static final class ServerRole extends EnumBase<ServerRole>
	{
		public static final ServerRole client = new ServerRole(0);
		public static final ServerRole both = new ServerRole(1);
		public static final ServerRole server = new ServerRole(2);

		static
		{
			register(ServerRole.class);
		}

		protected ServerRole()
		{
		}

		protected ServerRole(int index)
		{
			super(index);
		}
	}
	/**
	 * importAction stands for the table name "import", which a Java field cannot use.
	 */
	static final class ImportKind extends EnumBase<ImportKind>
	{
		public static final ImportKind importAction = new ImportKind(0);
		public static final ImportKind remerge = new ImportKind(1);

		static
		{
			register(ImportKind.class);
		}

		protected ImportKind()
		{
		}

		protected ImportKind(int index)
		{
			super(index);
		}

	}
	/**
	 * packageKind stands for the table name "package"; indices run none 0, base64 1, packageKind
	 * 2.
	 */
	static final class EncodingKind extends EnumBase<EncodingKind>
	{
		public static final EncodingKind none = new EncodingKind(0);
		public static final EncodingKind base64 = new EncodingKind(1);
		public static final EncodingKind packageKind = new EncodingKind(2);

		static
		{
			register(EncodingKind.class);
		}

		protected EncodingKind()
		{
		}

		protected EncodingKind(int index)
		{
			super(index);
		}

	}
	static final class RequirementMode extends EnumBase<RequirementMode>
	{
		public static final RequirementMode optional = new RequirementMode(0);
		public static final RequirementMode required = new RequirementMode(1);

		static
		{
			register(RequirementMode.class);
		}

		protected RequirementMode()
		{
		}

		protected RequirementMode(int index)
		{
			super(index);
		}
	}
	/**
	 * Holds three of the four ErrorLevel names with a different numbering: warning is 0 here but 3
	 * in ErrorLevel.
	 */
	static final class EventState extends EnumBase<EventState>
	{
		public static final EventState warning = new EventState(0);
		public static final EventState disabled = new EventState(1);
		public static final EventState error = new EventState(2);

		static
		{
			register(EventState.class);
		}

		protected EventState()
		{
		}

		protected EventState(int index)
		{
			super(index);
		}
	}

	/**
	 * Seven directions with indices in declaration order, next 0 through up 6, unrelated to their
	 * scattered table positions.
	 */
	static final class NavigationDirection extends EnumBase<NavigationDirection>
	{
		public static final NavigationDirection next = new NavigationDirection(0);
		public static final NavigationDirection back = new NavigationDirection(1);
		public static final NavigationDirection down = new NavigationDirection(2);
		public static final NavigationDirection first = new NavigationDirection(3);
		public static final NavigationDirection left = new NavigationDirection(4);
		public static final NavigationDirection right = new NavigationDirection(5);
		public static final NavigationDirection up = new NavigationDirection(6);

		/**
		 * Runs after all seven constants are constructed, because static initializers execute top
		 * to bottom.
		 */
		static
		{
			register(NavigationDirection.class);
		}

		protected NavigationDirection()
		{
		}

		protected NavigationDirection(int index)
		{
			super(index);
		}
	}

	/**
	 * Indices 0 to 5 follow the table order of the six format names, each one its position minus
	 * 146.
	 */
	static final class DataFormat extends EnumBase<DataFormat>
	{
		public static final DataFormat xdp = new DataFormat(0);
		public static final DataFormat formdata = new DataFormat(1);
		public static final DataFormat pdf = new DataFormat(2);
		public static final DataFormat urlencoded = new DataFormat(3);
		public static final DataFormat xfd = new DataFormat(4);
		public static final DataFormat xml = new DataFormat(5);

		static
		{
			register(DataFormat.class);
		}

		protected DataFormat()
		{
		}

		protected DataFormat(int index)
		{
			super(index);
		}
	}

	static final class ListOrder extends EnumBase<ListOrder>
	{
		public static final ListOrder ordered = new ListOrder(0);
		public static final ListOrder choice = new ListOrder(1);
		public static final ListOrder unordered = new ListOrder(2);

		static
		{
			register(ListOrder.class);
		}

		protected ListOrder()
		{
		}

		protected ListOrder(int index)
		{
			super(index);
		}
	}

	static final class NameMode extends EnumBase<NameMode>
	{
		public static final NameMode name = new NameMode(0);
		public static final NameMode none = new NameMode(1);

		static
		{
			register(NameMode.class);
		}

		protected NameMode()
		{
		}

		protected NameMode(int index)
		{
			super(index);
		}
	}

	static final class ManualMode extends EnumBase<ManualMode>
	{
		public static final ManualMode manual = new ManualMode(0);
		public static final ManualMode auto = new ManualMode(1);

		static
		{
			register(ManualMode.class);
		}

		protected ManualMode()
		{
		}

		protected ManualMode(int index)
		{
			super(index);
		}
	}

	static final class SignatureAction extends EnumBase<SignatureAction>
	{
		public static final SignatureAction sign = new SignatureAction(0);
		public static final SignatureAction clear = new SignatureAction(1);
		public static final SignatureAction verify = new SignatureAction(2);

		static
		{
			register(SignatureAction.class);
		}

		protected SignatureAction()
		{
		}

		protected SignatureAction(int index)
		{
			super(index);
		}
	}

	static final class FitMode extends EnumBase<FitMode>
	{
		public static final FitMode toEdge = new FitMode(0);
		public static final FitMode toCenter = new FitMode(1);

		static
		{
			register(FitMode.class);
		}

		protected FitMode()
		{
		}

		protected FitMode(int index)
		{
			super(index);
		}
	}

	static final class HatchStyle extends EnumBase<HatchStyle>
	{
		public static final HatchStyle crossHatch = new HatchStyle(0);
		public static final HatchStyle crossDiagonal = new HatchStyle(1);
		public static final HatchStyle diagonalLeft = new HatchStyle(2);
		public static final HatchStyle diagonalRight = new HatchStyle(3);
		public static final HatchStyle vertical = new HatchStyle(4);
		public static final HatchStyle horizontal = new HatchStyle(5);

		static
		{
			register(HatchStyle.class);
		}

		protected HatchStyle()
		{
		}

		protected HatchStyle(int index)
		{
			super(index);
		}
	}

	static final class VerticalAlign extends EnumBase<VerticalAlign>
	{
		public static final VerticalAlign top = new VerticalAlign(0);
		public static final VerticalAlign bottom = new VerticalAlign(1);
		public static final VerticalAlign middle = new VerticalAlign(2);
		public static final VerticalAlign fill = new VerticalAlign(3);

		static
		{
			register(VerticalAlign.class);
		}

		protected VerticalAlign()
		{
		}

		protected VerticalAlign(int index)
		{
			super(index);
		}
	}

	static final class TextAlignment extends EnumBase<TextAlignment>
	{
		public static final TextAlignment left = new TextAlignment(0);
		public static final TextAlignment center = new TextAlignment(1);
		public static final TextAlignment justify = new TextAlignment(2);
		public static final TextAlignment justifyAll = new TextAlignment(3);
		public static final TextAlignment radix = new TextAlignment(4);
		public static final TextAlignment right = new TextAlignment(5);
		public static final TextAlignment rightTab = new TextAlignment(6);

		static
		{
			register(TextAlignment.class);
		}

		protected TextAlignment()
		{
		}

		protected TextAlignment(int index)
		{
			super(index);
		}
	}

	static final class PaginationMode extends EnumBase<PaginationMode>
	{
		public static final PaginationMode orderedOccurrence = new PaginationMode(0);
		public static final PaginationMode duplexPaginated = new PaginationMode(1);
		public static final PaginationMode simplexPaginated = new PaginationMode(2);

		static
		{
			register(PaginationMode.class);
		}

		protected PaginationMode()
		{
		}

		protected PaginationMode(int index)
		{
			super(index);
		}
	}

	static final class PageRange extends EnumBase<PageRange>
	{
		public static final PageRange any = new PageRange(0);
		public static final PageRange first = new PageRange(1);
		public static final PageRange last = new PageRange(2);
		public static final PageRange only = new PageRange(3);
		public static final PageRange rest = new PageRange(4);

		static
		{
			register(PageRange.class);
		}

		protected PageRange()
		{
		}

		protected PageRange(int index)
		{
			super(index);
		}
	}

	/**
	 * Numbered any 0, even 1, odd 2: "any" comes first here although its table position 119 lies
	 * far after "even" at 0.
	 */
	static final class ActionScope extends EnumBase<ActionScope>
	{
		public static final ActionScope any = new ActionScope(0);
		public static final ActionScope even = new ActionScope(1);
		public static final ActionScope odd = new ActionScope(2);

		static
		{
			register(ActionScope.class);
		}

		protected ActionScope()
		{
		}

		protected ActionScope(int index)
		{
			super(index);
		}
	}

	static final class SelectionMode extends EnumBase<SelectionMode>
	{
		public static final SelectionMode any = new SelectionMode(0);
		public static final SelectionMode blank = new SelectionMode(1);
		public static final SelectionMode notBlank = new SelectionMode(2);

		static
		{
			register(SelectionMode.class);
		}

		protected SelectionMode()
		{
		}

		protected SelectionMode(int index)
		{
			super(index);
		}
	}

	static final class VisibilityMode extends EnumBase<VisibilityMode>
	{
		public static final VisibilityMode auto = new VisibilityMode(0);
		public static final VisibilityMode off = new VisibilityMode(1);
		public static final VisibilityMode on = new VisibilityMode(2);

		static
		{
			register(VisibilityMode.class);
		}

		protected VisibilityMode()
		{
		}

		protected VisibilityMode(int index)
		{
			super(index);
		}
	}

	static final class IncludeMode extends EnumBase<IncludeMode>
	{
		public static final IncludeMode include = new IncludeMode(0);
		public static final IncludeMode all = new IncludeMode(1);
		public static final IncludeMode exclude = new IncludeMode(2);

		static
		{
			register(IncludeMode.class);
		}

		protected IncludeMode()
		{
		}

		protected IncludeMode(int index)
		{
			super(index);
		}
	}

	static final class FieldAreaMode extends EnumBase<FieldAreaMode>
	{
		public static final FieldAreaMode none = new FieldAreaMode(0);
		public static final FieldAreaMode contentArea = new FieldAreaMode(1);
		public static final FieldAreaMode pageArea = new FieldAreaMode(2);

		static
		{
			register(FieldAreaMode.class);
		}

		protected FieldAreaMode()
		{
		}

		protected FieldAreaMode(int index)
		{
			super(index);
		}
	}

	static final class LinkMode extends EnumBase<LinkMode>
	{
		public static final LinkMode link = new LinkMode(0);
		public static final LinkMode embed = new LinkMode(1);

		static
		{
			register(LinkMode.class);
		}

		protected LinkMode()
		{
		}

		protected LinkMode(int index)
		{
			super(index);
		}
	}

	static final class FontWeight extends EnumBase<FontWeight>
	{
		public static final FontWeight normal = new FontWeight(0);
		public static final FontWeight bold = new FontWeight(1);

		static
		{
			register(FontWeight.class);
		}

		protected FontWeight()
		{
		}

		protected FontWeight(int index)
		{
			super(index);
		}
	}

	static final class TextStyle extends EnumBase<TextStyle>
	{
		public static final TextStyle normal = new TextStyle(0);
		public static final TextStyle italic = new TextStyle(1);

		static
		{
			register(TextStyle.class);
		}

		protected TextStyle()
		{
		}

		protected TextStyle(int index)
		{
			super(index);
		}
	}

	static final class ContentScope extends EnumBase<ContentScope>
	{
		public static final ContentScope all = new ContentScope(0);
		public static final ContentScope word = new ContentScope(1);

		static
		{
			register(ContentScope.class);
		}

		protected ContentScope()
		{
		}

		protected ContentScope(int index)
		{
			super(index);
		}
	}

	static final class RowPairMode extends EnumBase<RowPairMode>
	{
		public static final RowPairMode none = new RowPairMode(0);
		public static final RowPairMode pair = new RowPairMode(1);

		static
		{
			register(RowPairMode.class);
		}

		protected RowPairMode()
		{
		}

		protected RowPairMode(int index)
		{
			super(index);
		}
	}

	static final class LayoutMode extends EnumBase<LayoutMode>
	{
		public static final LayoutMode position = new LayoutMode(0);
		public static final LayoutMode lrTb = new LayoutMode(1);
		public static final LayoutMode rlTb = new LayoutMode(2);
		public static final LayoutMode row = new LayoutMode(3);
		public static final LayoutMode table = new LayoutMode(4);
		public static final LayoutMode tb = new LayoutMode(5);

		static
		{
			register(LayoutMode.class);
		}

		protected LayoutMode()
		{
		}

		protected LayoutMode(int index)
		{
			super(index);
		}
	}

	static final class ReadOnlyMode extends EnumBase<ReadOnlyMode>
	{
		public static final ReadOnlyMode open = new ReadOnlyMode(0);
		public static final ReadOnlyMode nonInteractive = new ReadOnlyMode(1);
		public static final ReadOnlyMode protectedMode = new ReadOnlyMode(2);
		public static final ReadOnlyMode readOnly = new ReadOnlyMode(3);

		static
		{
			register(ReadOnlyMode.class);
		}

		protected ReadOnlyMode()
		{
		}

		protected ReadOnlyMode(int index)
		{
			super(index);
		}
	}

	static final class RefMode extends EnumBase<RefMode>
	{
		public static final RefMode refOnly = new RefMode(0);
		public static final RefMode refAndDescendents = new RefMode(1);

		static
		{
			register(RefMode.class);
		}

		protected RefMode()
		{
		}

		protected RefMode(int index)
		{
			super(index);
		}
	}

	/**
	 * Twenty-seven event constants, indices 0 to 26 in declaration order; exit at 5 is the one
	 * whose table name lies outside the run 72 to 97.
	 */
	static final class ActionEvent extends EnumBase<ActionEvent>
	{
		public static final ActionEvent click = new ActionEvent(0);
		public static final ActionEvent change = new ActionEvent(1);
		public static final ActionEvent docClose = new ActionEvent(2);
		public static final ActionEvent docReady = new ActionEvent(3);
		public static final ActionEvent enter = new ActionEvent(4);
		public static final ActionEvent exit = new ActionEvent(5);
		public static final ActionEvent full = new ActionEvent(6);
		public static final ActionEvent indexChange = new ActionEvent(7);
		public static final ActionEvent initialize = new ActionEvent(8);
		public static final ActionEvent mouseDown = new ActionEvent(9);
		public static final ActionEvent mouseEnter = new ActionEvent(10);
		public static final ActionEvent mouseExit = new ActionEvent(11);
		public static final ActionEvent mouseUp = new ActionEvent(12);
		public static final ActionEvent postExecute = new ActionEvent(13);
		public static final ActionEvent postOpen = new ActionEvent(14);
		public static final ActionEvent postPrint = new ActionEvent(15);
		public static final ActionEvent postSave = new ActionEvent(16);
		public static final ActionEvent postSign = new ActionEvent(17);
		public static final ActionEvent postSubmit = new ActionEvent(18);
		public static final ActionEvent preExecute = new ActionEvent(19);
		public static final ActionEvent preOpen = new ActionEvent(20);
		public static final ActionEvent prePrint = new ActionEvent(21);
		public static final ActionEvent preSave = new ActionEvent(22);
		public static final ActionEvent preSign = new ActionEvent(23);
		public static final ActionEvent preSubmit = new ActionEvent(24);
		public static final ActionEvent ready = new ActionEvent(25);
		public static final ActionEvent validationState = new ActionEvent(26);

		/**
		 * Must stay below the 27 fields: static initializers run in textual order, so register
		 * sees every constant only from this point.
		 */
		static
		{
			register(ActionEvent.class);
		}

		protected ActionEvent()
		{
		}

		protected ActionEvent(int index)
		{
			super(index);
		}
	}

	/**
	 * butt is index 1 and round index 2, so CapShape and ButtonShape give "round" different
	 * indices.
	 */
	static final class CapShape extends EnumBase<CapShape>
	{
		public static final CapShape square = new CapShape(0);
		public static final CapShape butt = new CapShape(1);
		public static final CapShape round = new CapShape(2);

		static
		{
			register(CapShape.class);
		}

		protected CapShape()
		{
		}

		protected CapShape(int index)
		{
			super(index);
		}
	}

	static final class AnchorPosition extends EnumBase<AnchorPosition>
	{
		public static final AnchorPosition topLeft = new AnchorPosition(0);
		public static final AnchorPosition bottomCenter = new AnchorPosition(1);
		public static final AnchorPosition bottomLeft = new AnchorPosition(2);
		public static final AnchorPosition bottomRight = new AnchorPosition(3);
		public static final AnchorPosition middleCenter = new AnchorPosition(4);
		public static final AnchorPosition middleLeft = new AnchorPosition(5);
		public static final AnchorPosition middleRight = new AnchorPosition(6);
		public static final AnchorPosition topCenter = new AnchorPosition(7);
		public static final AnchorPosition topRight = new AnchorPosition(8);

		static
		{
			register(AnchorPosition.class);
		}

		protected AnchorPosition()
		{
		}

		protected AnchorPosition(int index)
		{
			super(index);
		}
	}

	static final class HostMode extends EnumBase<HostMode>
	{
		public static final HostMode host = new HostMode(0);
		public static final HostMode none = new HostMode(1);

		static
		{
			register(HostMode.class);
		}

		protected HostMode()
		{
		}

		protected HostMode(int index)
		{
			super(index);
		}
	}

	static final class ToggleState extends EnumBase<ToggleState>
	{
		public static final ToggleState auto = new ToggleState(0);
		public static final ToggleState off = new ToggleState(1);
		public static final ToggleState on = new ToggleState(2);

		static
		{
			register(ToggleState.class);
		}

		protected ToggleState()
		{
		}

		protected ToggleState(int index)
		{
			super(index);
		}
	}

	static final class LineStyle extends EnumBase<LineStyle>
	{
		public static final LineStyle solid = new LineStyle(0);
		public static final LineStyle dashDot = new LineStyle(1);
		public static final LineStyle dashDotDot = new LineStyle(2);
		public static final LineStyle dashed = new LineStyle(3);
		public static final LineStyle dotted = new LineStyle(4);
		public static final LineStyle embossed = new LineStyle(5);
		public static final LineStyle etched = new LineStyle(6);
		public static final LineStyle lowered = new LineStyle(7);
		public static final LineStyle raised = new LineStyle(8);

		static
		{
			register(LineStyle.class);
		}

		protected LineStyle()
		{
		}

		protected LineStyle(int index)
		{
			super(index);
		}
	}

	static final class PushMode extends EnumBase<PushMode>
	{
		public static final PushMode square = new PushMode(0);
		public static final PushMode round = new PushMode(1);

		static
		{
			register(PushMode.class);
		}

		protected PushMode()
		{
		}

		protected PushMode(int index)
		{
			super(index);
		}
	}

	static final class ImportExportMode extends EnumBase<ImportExportMode>
	{
		public static final ImportExportMode exportAndImport = new ImportExportMode(0);
		public static final ImportExportMode exportOnly = new ImportExportMode(1);
		public static final ImportExportMode importOnly = new ImportExportMode(2);

		static
		{
			register(ImportExportMode.class);
		}

		protected ImportExportMode()
		{
		}

		protected ImportExportMode(int index)
		{
			super(index);
		}
	}

	static final class ListSelectMode extends EnumBase<ListSelectMode>
	{
		public static final ListSelectMode userControl = new ListSelectMode(0);
		public static final ListSelectMode always = new ListSelectMode(1);
		public static final ListSelectMode multiSelect = new ListSelectMode(2);
		public static final ListSelectMode onEntry = new ListSelectMode(3);

		static
		{
			register(ListSelectMode.class);
		}

		protected ListSelectMode()
		{
		}

		protected ListSelectMode(int index)
		{
			super(index);
		}
	}

	static final class SelectMode extends EnumBase<SelectMode>
	{
		public static final SelectMode select = new SelectMode(0);
		public static final SelectMode exit = new SelectMode(1);

		static
		{
			register(SelectMode.class);
		}

		protected SelectMode()
		{
		}

		protected SelectMode(int index)
		{
			super(index);
		}
	}

	/**
	 * Indices 0 and 1 are the numbers buttonShapeName lists as case labels; keep the two in step
	 * when adding or renumbering a shape.
	 */
	static final class ButtonShape extends EnumBase<ButtonShape>
	{
		public static final ButtonShape square = new ButtonShape(0);
		public static final ButtonShape round = new ButtonShape(1);

		static
		{
			register(ButtonShape.class);
		}

		protected ButtonShape()
		{
		}

		protected ButtonShape(int index)
		{
			super(index);
		}
	}

	static final class CheckStyle extends EnumBase<CheckStyle>
	{
		public static final CheckStyle defaultStyle = new CheckStyle(0);
		public static final CheckStyle check = new CheckStyle(1);
		public static final CheckStyle circle = new CheckStyle(2);
		public static final CheckStyle cross = new CheckStyle(3);
		public static final CheckStyle diamond = new CheckStyle(4);
		public static final CheckStyle square = new CheckStyle(5);
		public static final CheckStyle star = new CheckStyle(6);

		static
		{
			register(CheckStyle.class);
		}

		protected CheckStyle()
		{
		}

		protected CheckStyle(int index)
		{
			super(index);
		}
	}

	static final class RequiredState extends EnumBase<RequiredState>
	{
		public static final RequiredState optional = new RequiredState(0);
		public static final RequiredState required = new RequiredState(1);

		static
		{
			register(RequiredState.class);
		}

		protected RequiredState()
		{
		}

		protected RequiredState(int index)
		{
			super(index);
		}
	}

	static final class BorderSide extends EnumBase<BorderSide>
	{
		public static final BorderSide left = new BorderSide(0);
		public static final BorderSide bottom = new BorderSide(1);
		public static final BorderSide inline = new BorderSide(2);
		public static final BorderSide right = new BorderSide(3);
		public static final BorderSide top = new BorderSide(4);

		static
		{
			register(BorderSide.class);
		}

		protected BorderSide()
		{
		}

		protected BorderSide(int index)
		{
			super(index);
		}
	}

	/**
	 * Indices 0 to 3 follow the table run 33 to 36, so ignore, which EventState lacks, sits at 2
	 * here.
	 */
	static final class ErrorLevel extends EnumBase<ErrorLevel>
	{
		public static final ErrorLevel disabled = new ErrorLevel(0);
		public static final ErrorLevel error = new ErrorLevel(1);
		public static final ErrorLevel ignore = new ErrorLevel(2);
		public static final ErrorLevel warning = new ErrorLevel(3);

		static
		{
			register(ErrorLevel.class);
		}

		protected ErrorLevel()
		{
		}

		protected ErrorLevel(int index)
		{
			super(index);
		}
	}

	static final class OutlineMode extends EnumBase<OutlineMode>
	{
		public static final OutlineMode inverted = new OutlineMode(0);
		public static final OutlineMode none = new OutlineMode(1);
		public static final OutlineMode outline = new OutlineMode(2);
		public static final OutlineMode push = new OutlineMode(3);

		static
		{
			register(OutlineMode.class);
		}

		protected OutlineMode()
		{
		}

		protected OutlineMode(int index)
		{
			super(index);
		}
	}

	/**
	 * auto takes index 0 although its table position 7 is far from the run 26 to 29 that the other
	 * four come from.
	 */
	static final class PageAreaKind extends EnumBase<PageAreaKind>
	{
		public static final PageAreaKind auto = new PageAreaKind(0);
		public static final PageAreaKind contentArea = new PageAreaKind(1);
		public static final PageAreaKind pageArea = new PageAreaKind(2);
		public static final PageAreaKind pageEven = new PageAreaKind(3);
		public static final PageAreaKind pageOdd = new PageAreaKind(4);

		static
		{
			register(PageAreaKind.class);
		}

		protected PageAreaKind()
		{
		}

		protected PageAreaKind(int index)
		{
			super(index);
		}
	}

	/**
	 * Five constants; fallback sits last at index 4, after the four named states at 0 to 3.
	 */
	static final class VisibilityState extends EnumBase<VisibilityState>
	{
		public static final VisibilityState visible = new VisibilityState(0);
		public static final VisibilityState hidden = new VisibilityState(1);
		public static final VisibilityState inactive = new VisibilityState(2);
		public static final VisibilityState invisible = new VisibilityState(3);
		// Returned by parseVisibilityState for any unrecognized name
		public static final VisibilityState fallback = new VisibilityState(4);

		/**
		 * Runs after fallback too is constructed, since the block follows every field declaration.
		 */
		static
		{
			register(VisibilityState.class);
		}

		protected VisibilityState()
		{
		}

		protected VisibilityState(int index)
		{
			super(index);
		}
	}

	static final class WindowState extends EnumBase<WindowState>
	{
		public static final WindowState close = new WindowState(0);
		public static final WindowState open = new WindowState(1);

		static
		{
			register(WindowState.class);
		}

		protected WindowState()
		{
		}

		protected WindowState(int index)
		{
			super(index);
		}
	}

	/**
	 * none is declared last with index 3, after the three names taken from the run 17 to 19.
	 */
	static final class ExportMode extends EnumBase<ExportMode>
	{
		public static final ExportMode once = new ExportMode(0);
		public static final ExportMode dataRef = new ExportMode(1);
		public static final ExportMode global = new ExportMode(2);
		public static final ExportMode none = new ExportMode(3);

		static
		{
			register(ExportMode.class);
		}

		protected ExportMode()
		{
		}

		protected ExportMode(int index)
		{
			super(index);
		}
	}

	static final class CarrierKind extends EnumBase<CarrierKind>
	{
		public static final CarrierKind usCarrier = new CarrierKind(0);
		public static final CarrierKind internationalCarrier = new CarrierKind(1);
		public static final CarrierKind secureSymbol = new CarrierKind(2);
		public static final CarrierKind standardSymbol = new CarrierKind(3);

		static
		{
			register(CarrierKind.class);
		}

		protected CarrierKind()
		{
		}

		protected CarrierKind(int index)
		{
			super(index);
		}
	}

	/**
	 * none is declared last with index 4 though its table name comes first among the names
	 * parseAxisMode accepts.
	 */
	static final class AxisMode extends EnumBase<AxisMode>
	{
		public static final AxisMode below = new AxisMode(0);
		public static final AxisMode above = new AxisMode(1);
		public static final AxisMode aboveEmbedded = new AxisMode(2);
		public static final AxisMode belowEmbedded = new AxisMode(3);
		public static final AxisMode none = new AxisMode(4);

		static
		{
			register(AxisMode.class);
		}

		protected AxisMode()
		{
		}

		protected AxisMode(int index)
		{
			super(index);
		}
	}

	static final class SubmitTarget extends EnumBase<SubmitTarget>
	{
		public static final SubmitTarget none = new SubmitTarget(0);
		public static final SubmitTarget flateCompress = new SubmitTarget(1);

		static
		{
			register(SubmitTarget.class);
		}

		protected SubmitTarget()
		{
		}

		protected SubmitTarget(int index)
		{
			super(index);
		}
	}

	/**
	 * Numbering runs in table order, each index being the position minus 3, from none 0 to auto 4.
	 */
	static final class ViewFlag extends EnumBase<ViewFlag>
	{
		public static final ViewFlag none = new ViewFlag(0);
		public static final ViewFlag oneMod10 = new ViewFlag(1);
		public static final ViewFlag oneMod10OneMod11 = new ViewFlag(2);
		public static final ViewFlag twoMod10 = new ViewFlag(3);
		public static final ViewFlag auto = new ViewFlag(4);

		static
		{
			register(ViewFlag.class);
		}

		protected ViewFlag()
		{
		}

		protected ViewFlag(int index)
		{
			super(index);
		}
	}

	/**
	 * Indices 0 to 2 equal the table positions of "even", "left" and "right", the one type here
	 * where the two numberings coincide.
	 */
	static final class ZoomKind extends EnumBase<ZoomKind>
	{
		public static final ZoomKind even = new ZoomKind(0);
		public static final ZoomKind left = new ZoomKind(1);
		public static final ZoomKind right = new ZoomKind(2);

		static
		{
			// The last registration; like every other static block here it follows its constants,
			// so register runs with all three built.
			register(ZoomKind.class);
		}

		/**
		 * Every nested type here has this no-argument form; it calls the no-argument EnumBase
		 * constructor implicitly.
		 */
		protected ZoomKind()
		{
		}

		/**
		 * Indices passed here are 0, 1 and 2, matching the case labels of parseZoomKind one for
		 * one.
		 */
		protected ZoomKind(int index)
		{
			super(index);
		}
	}

}
