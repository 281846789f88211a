/*
 * Turns presentational HTML attributes such as bgcolor, align, border, size and rules into CSS
 * declarations, one element per call. convert builds a fresh declaration set and dispatches on the
 * tag name to an apply method. It then lets registered style hint handlers add to or overwrite the
 * result. Elements in the alternate namespace skip the tag mapping and get only namespace handler
 * output. Table cells also read border, rules, bordercolor and cellpadding from their enclosing
 * table, and the row and column positions that rules borders need are kept in instance fields set
 * by sibling checks in convert. A row must therefore be converted before its cells for those cells
 * to see that row's position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.hints.StyleHintHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.html.services.StyleHintProvider;
import com.belvovio.viewer.internal.html.services.StyleHintService;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textinput.NormalizedText;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberOps;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

import java.util.Iterator;

/**
 Maps presentational HTML attributes to style declarations.
 */
public class PresentationalHintsMapper
{
    
    /**
     * Position of a row among its sibling rows, or of a cell among its sibling cells; the values
     * are plain int constants so they can serve as case labels, and their names are registered
     * with the enum helper.
     */
    private final static class CellPosition extends EnumBase
    {
        public final static int First = 0;
        public final static int Last = 1;
        public final static int Middle = 2;
        public final static int Only = 3;

        static 
        {
            register (new EnumBase.EnumBuilder(CellPosition.class, Integer.class)
            {
                {
                    addConstant("First", 0L);
                    addConstant("Last", 1L);
                    addConstant("Middle", 2L);
                    addConstant("Only", 3L);
                }
            });
        }
     }


	
	/**
	 * The lookup position of each name is used as a case label in convert and applyCellStyle: 0 to
	 * 14 select tags and 15 to 18 select the rules keywords, so reordering this list changes both
	 * switches.
	 */
	private static final NameIndex tagNames = new NameIndex(
	    "IFRAME", "A", "BODY", "FONT", "BASEFONT", "IMG", "CANVAS", "TABLE", "TD", "TH", "TR", "P", "DIV", "H1",
	    "OBJECT", "rows", "cols", "none", "all");
	
	/**
	 * Compiled lazily on first use and then shared by all instances.
	 */
	private static Regex2 colorPattern;
	
	/**
	 * Supplies the resolver for each new declaration set and the service environment that the hint
	 * handlers come from.
	 */
	private StyleResolver context;
	/**
	 * Set when a tr is converted and read by later td or th conversions, so it holds the position
	 * of the most recently converted row.
	 */
	private int rowPosition;
	/**
	 * Assigned for each td or th just before applyCellStyle reads it.
	 */
	private int columnPosition;
	/**
	 * rules values that make a table collapse its borders; any other value leaves border-collapse
	 * unset.
	 */
	private GenericList<String> rulesValues = new GenericList<String>(5);
	
	public PresentationalHintsMapper(StyleResolver context)
	{
	    rulesValues.addItem("all");
	    rulesValues.addItem("none");
	    rulesValues.addItem("cols");
	    rulesValues.addItem("rows");
	    rulesValues.addItem("groups");
	    this.context = context;
	}
	
	private static Regex2 getColorPattern()
	{
	    // The pattern accepts exactly six or three hex digits followed by optional whitespace, so
	    // "ff0000" and "abc" match, while "#ff0000", "ff00" and "red" do not.
	    if (colorPattern == null)
	    {
	        colorPattern = new com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2(
	            "^(?:(?<HEX>[0-9A-Fa-f]{6})|(?<HEXS>[0-9A-Fa-f]{3}))\\s*$", 0);
	    }
	    return colorPattern;
	}
	
	private static Element findAncestor(Element node, String tagName, int max)
	{
	    Element ancestor = node;
	    // Climbs only through element parents (DOM node type 1) and takes at most max steps; a
	    // non-element or missing parent ends the search with null.
	    while (max > 0 && ancestor.getParentNode() != null && (ancestor.getParentNode().getNodeType() & 0xffff) == 1)
	    {
	        ancestor = (Element) ancestor.getParentNode();
	        // Uses an exact string comparison, so the tag name must match in the same case as the
	        // argument, as with "TABLE".
	        if (StringHelper.areEqual(ancestor.getTagName(), tagName))
	            return ancestor;
	        // With max 3, a cell reaches its table through tr and tbody; one more wrapper level
	        // puts the table out of reach.
	        max--;
	    }
	    return null;
	}
	
	private static String toFontSizeKeyword(int size)
	{
	    
		switch (size)
	    {
	        case 1:
	            return "xx-small";
	        case 2:
	            return "small";
	        case 3:
	            return "medium";
	        case 4:
	            return "large";
	        case 5:
	            return "x-large";
	        case 6:
	            return "xx-large";
	        case 7:
	            return "xxx-large";
	        // Values outside 1 to 7 are clamped by their sign, so 0 or -2 give "small" and 8 or 12
	        // give "xxx-large".
	        default:
	            if (size < 1)
	            {
	                return "small";
	            }
	            else
	            {
	                return "xxx-large";
	            }    
	    }
	}
	
	private static void applyBgColor(Element node, StyleDeclarationBase declarations)
	{
	    if (!node.hasAttribute("bgcolor"))
	        return;
	    
	    String value = node.getAttribute("bgcolor");
	    if (StringHelper.isNullOrEmpty(value))
	        return;
	    
	    Match2 match = getColorPattern().match(value);
	    // Bare hex digits get a leading "#", so "00ff00" becomes "#00ff00"; anything else, such as
	    // a color name, is passed through unchanged.
	    if (match.isSuccess())
	        value = StringHelper.concat(new String[]{ "#", match.getMatchedValue() });
	    declarations.setProperty("background-color", value, /*important:*/null);
	}
	
	/**
	 Maps the presentational hints of the given element.
	 
	 @param element The element to map.
	 @return The map of name-value pairs.
	 */
	public StyleDeclarationBase convert(Element element)
	{
	    // A new declaration set is created on each call, so declarations from earlier elements are
	    // not carried over.
	    final StyleDeclarationBase declarations = new StyleDeclarationBase(context);
	    
	    // Elements in the alternate namespace skip the HTML tag mapping and the element handlers,
	    // and receive only namespace handler output.
	    if (StringHelper.areEqual(element.getNamespaceURI(), MimeTypes.Namespaces.ALTERNATE_URI))
	    {
	        
			return runNamespaceHandlers(element, declarations);
	    }
	    else
	    {
	        // Each case label is a position in tagNames; tags not in the list, and any other
	        // lookup result, fall to the default branch, which maps only dir.
	        switch (tagNames.lookup(element.getTagName()))
	        {
	            case 0:
					// iframe
					applyIframeHeight(element, declarations);
					break;
	            case 1:
					// a
					applyLinkStyle(element, declarations);
					break;
	            case 2:
					// body
					applyBodyStyle(element, declarations);
					break;
	            case 3: // font
	            case 4:
					// basefont
					applyFontStyle(element, declarations);
					break;
	            case 5:
					// img
					applyImageAlign(element, declarations);
					break;
	            case 6:
					// canvas
					applyCanvasHeight(element, declarations);
					break;
	            case 7:
					// table
					applyTableStyle(element, declarations);
					break;
	            case 8: // td
	            // Column position comes from element siblings: a next but no previous sibling
	            // gives First, neither gives Only, a previous but no next gives Last, and both
	            // give Middle.
	            case 9:
					// th
					if (element.getNextElementSibling() != null && element.getPreviousElementSibling() == null)
	                    columnPosition = CellPosition.First;
	                else if (element.getNextElementSibling() == null && element.getPreviousElementSibling() == null)
	                    columnPosition = CellPosition.Only;
	                else if (element.getNextElementSibling() == null && element.getPreviousElementSibling() != null)
	                    columnPosition = CellPosition.Last;
	                else
	                    columnPosition = CellPosition.Middle;
					// columnPosition must already be assigned here, because this call reads it to
					// place the rules borders.
					applyCellStyle(element, declarations);
					break;
	            // Rows use the same sibling test as cells, and the result stays in rowPosition for
	            // the cells converted afterwards; the row's own declarations come only from
	            // bgcolor.
	            case 10:
					// tr
					if (element.getNextElementSibling() != null && element.getPreviousElementSibling() == null)
	                    rowPosition = CellPosition.First;
	                else if (element.getNextElementSibling() == null && element.getPreviousElementSibling() == null)
	                    rowPosition = CellPosition.Only;
	                else if (element.getNextElementSibling() == null && element.getPreviousElementSibling() != null)
	                    rowPosition = CellPosition.Last;
	                else
	                    rowPosition = CellPosition.Middle;
					applyBgColor(element, declarations);
					break;
	            case 11:
	            case 12:
					// p, div
					applyTextAlign(element, declarations);
					break;
	            case 13:
					// h1
					applyHeadingAlign(element, declarations);
					break;
	            case 14:
					// object
					applyObjectHeight(element, declarations);
					break;
	            default:
					applyDirection(element, declarations);
					break;
	        }
	    }
	    // Element handlers run after the built-in mapping, so they see its declarations and can
	    // overwrite them.
	    return runHandlers(element, declarations);
	    
	}
	
	private void applyDirection(Element element, StyleDeclarationBase declarations)
	{
	    // Any non-empty dir value is copied unchanged; an empty value sets nothing.
	    if (element.hasAttribute("dir"))
	    {
	        String direction = element.getAttribute("dir");
	        if (!StringHelper.isNullOrEmpty(direction))
	            declarations.setProperty("direction", direction, /*important:*/null);
	    }
	}
	
	private void applyObjectHeight(Element element, StyleDeclarationBase declarations)
	{
	    if (element.hasAttribute("height"))
	    {
	        String height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	}
	
	private void applyLinkStyle(Element element, StyleDeclarationBase declarations)
	{
	    // Only anchors with an href get blue underlined text, whatever the href value is; anchors
	    // without href get nothing.
	    if (element.hasAttribute("href"))
	    {
	        declarations.setProperty("color", "blue", /*important:*/null);
	        declarations.setProperty("text-decoration", "underline", /*important:*/null);
	    }
	}
	
	private void applyFontStyle(Element element, StyleDeclarationBase declarations)
	{
	    String color;
	    if (element.hasAttribute("color"))
	    {
	        color = element.getAttribute("color");
	        if (!StringHelper.isNullOrEmpty(color))
	        {
	            Match2 match = getColorPattern().match(color);
	            if (match.isSuccess())
	                color = StringHelper.concat(new String[]{ "#", match.getMatchedValue() });
	            declarations.setProperty("color", color, /*important:*/null);
	        }
	    }
	    
	    String size;
	    if (element.hasAttribute("size"))
	    {
	        size = element.getAttribute("size");
	        if (!StringHelper.isNullOrEmpty(size))
	        {
	            // A ParseError from the tokenizer is swallowed, which leaves font-size unset for
	            // that value.
	            try
	            {
	                
	                // Only the first token of the value is examined, and the rest of the string is
	                // ignored.
	                ScanToken token = new CssTokenizer(new NormalizedText(size)).nextToken();
	                // Continues only for the two token kinds that are then read as numeric; any
	                // other first token leaves font-size unset.
	                if (token.getKind() == 10 || token.getKind() == 11)
	                {
	                    // With a leading sign, the size is 3 plus the number, which carries the
	                    // sign: "+2" gives 5 ("x-large"), "-1" gives 2 ("small"), and a plain "4"
	                    // gives "large".
	                    CssToken.NumericToken numToken = (CssToken.NumericToken) token;
	                    // Value is relative if begins with - (45) or + (43)
	                    if (CharClassifier.isOneOf(size.charAt(0), 45, 43))
	                        declarations.setProperty("font-size", toFontSizeKeyword(TypeHelper.castValue(
											    NumberOps.add(TypeHelper.castBoxed(Integer.valueOf(3), 9), numToken.getNumber()), 15)), /*important:*/null);
	                    else
	                        declarations.setProperty("font-size", toFontSizeKeyword(TypeHelper.castValue(
											    numToken.getNumber(), 15)), /*important:*/null);
	                }
	            }
	            catch (ParseError e)
	            {}
	        }
	    }
	    
	    String face;
	    if (element.hasAttribute("face"))
	    {
	        face = element.getAttribute("face");
	        // The face list is copied into font-family exactly as written.
	        if (!StringHelper.isNullOrEmpty(face))
	            declarations.setProperty("font-family", face, /*important:*/null);
	    }
	}
	
	private void applyTableStyle(Element element, StyleDeclarationBase declarations)
	{
	    String height;
	    if (element.hasAttribute("height"))
	    {
	        height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	    
	    String border;
	    if (element.hasAttribute("border"))
	    {
	        border = element.getAttribute("border");
	        if (!StringHelper.isNullOrEmpty(border))
	        {
	            // A border value that does not parse as an integer counts as 1, so "3" gives "3px"
	            // and "thin" gives "1px"; border-style is then set to outset.
	            int borderSize = 0;
				int[] tempOut_borderSize = new int[]{borderSize};
	            // tryParse returns its parsed value through the one-element array, and tempVar is
	            // true when parsing failed.
	            boolean tempVar = !IntParser.tryParse(border, tempOut_borderSize);
				borderSize = tempOut_borderSize[0];
	            if (tempVar)
	                borderSize = 1;
	            declarations.setProperty("border-width", StringHelper.concat(
				    new String[]{IntParser.format(borderSize), "px"}), /*important:*/null);
	            declarations.setProperty("border-style", "outset", /*important:*/null);
	        }
	    }
	    
	    String rules;
	    if (element.hasAttribute("rules"))
	    {
	        rules = element.getAttribute("rules");
	        // Any of the five listed values, including groups, collapses the borders; the per-side
	        // rule lines are set on the cells, not on the table.
	        if (!StringHelper.isNullOrEmpty(rules))
	            if (rulesValues.containsItem(rules))
	                    declarations.setProperty("border-collapse", "collapse", /*important:*/null);
	    }
	    
	    // The table's own bgcolor is applied here; rows and cells apply their bgcolor in their own
	    // branches.
	    applyBgColor(element, declarations);
	    
	    String color;
	    if (element.hasAttribute("bordercolor"))
	    {
	        color = element.getAttribute("bordercolor");
	        if (!StringHelper.isNullOrEmpty(color))
	        {
	            Match2 match = getColorPattern().match(color);
	            if (match.isSuccess())
	                color = StringHelper.concat(new String[]{ "#", match.getMatchedValue() });
	            declarations.setProperty("border-color", color, /*important:*/null);
	            // This comes after the outset style from border, so with both attributes present
	            // the last style written is solid.
	            declarations.setProperty("border-style", "solid", /*important:*/null);
	        }
	    }
	    
	    String align;
	    if (element.hasAttribute("align"))
	    {
	        align = element.getAttribute("align");
	        if (!StringHelper.isNullOrEmpty(align))
	        {
	            // Lowercasing lets "CENTER" and "Center" match the comparisons below.
	            align = StringHelper.toLower(align);
	            if ("center".equals(align))
	            {
	                // Centering uses auto side margins instead of a float.
	                declarations.setProperty("margin", "0px auto", /*important:*/null);
	            }
	            else
	            {
	                // Float only when the table is not the single child of a cell
	                // and does not start with the given first child tag
	                
	                final HTMLTableCellElement cell = TypeHelper.asType(element.getParentNode(), HTMLTableCellElement.class);
	                // For example, a table with align="left" that is the only element inside a td
	                // gets no float, and neither does a table whose first child element is a
	                // caption.
	                if ((cell == null || cell.getChildElementCount() > 1) && (!TypeHelper.isType(element, HTMLTableElement.class) || element.getFirstElementChild() == null || !TagMatcher.isTag(element.getFirstElementChild()._Tag, MimeTypes.TagNames.CAPTION)))
	                {
	                    if ("left".equals(align))
	                        declarations.setProperty("float", "left", /*important:*/null);
	                    else if ("right".equals(align))
	                        declarations.setProperty("float", "right", /*important:*/null);
	                }
	            }
	        }
	    }
	    
	    String space;
	    if (element.hasAttribute("cellspacing"))
	    {
	        space = element.getAttribute("cellspacing");
	        // cellspacing is copied unchanged into border-spacing, so a bare "4" stays without a
	        // unit.
	        if (!StringHelper.isNullOrEmpty(space))
	            declarations.setProperty("border-spacing", space, /*important:*/null);
	    }
	    
	    String value;
	    if (element.hasAttribute("dir"))
	    {
	        value = element.getAttribute("dir");
	        // Unlike body and the default branch, a table accepts only exactly "rtl" or "ltr".
	        if (!StringHelper.isNullOrEmpty(value) && ("rtl".equals(value) || "ltr".equals(value)))
	            declarations.setProperty("direction", value, /*important:*/null);
	    }
	}
	
	private void applyCellStyle(Element element, StyleDeclarationBase declarations)
	{
	    // Looks at most three element levels up for the owning table; if none is found, all
	    // table-derived styles are skipped and only the cell's own attributes apply.
	    final Element table = findAncestor(element, "TABLE", 3);
	    
	    if (table != null)
	    {
	        if (table.hasAttribute("border"))
	        {
	            String border = table.getAttribute("border");
	            if (!StringHelper.isNullOrEmpty(border))
	            {
	                int borderSize = 0;
					int[] tempOut_borderSize = new int[]{borderSize};
	                boolean tempVar = !IntParser.tryParse(border, tempOut_borderSize);
					borderSize = tempOut_borderSize[0];
	                if (tempVar)
	                    borderSize = 1;
	                // Only zero versus non-zero matters: border="5" still gives 1px inset, and an
	                // unparseable value counts as 1.
	                if (borderSize == 0)
	                {
	                    declarations.setProperty("border-width", "0", /*important:*/null);
	                    declarations.setProperty("border-style", "none", /*important:*/null);
	                }
	                else
	                {
	                    declarations.setProperty("border-width", "1px", /*important:*/null);
	                    declarations.setProperty("border-style", "inset", /*important:*/null);
	                }
	            }
	        }
	        
	        if (table.hasAttribute("rules"))
	        {
	            String rules = table.getAttribute("rules");
	            // These defaults mean no line, and they remain for rules values outside rows,
	            // cols, none and all, such as groups, so those cells get zero-width sides with
	            // style none.
	            String borderSize = "0";
	            String verticalSize = "0";
	            String verticalKind = "none";
	            String horizontalKind = "none";
	            
	            if (!StringHelper.isNullOrEmpty(rules))
	            {
	                // Reuses tagNames, whose positions 15 to 18 hold the rules keywords.
	                switch (tagNames.lookup(rules))
	                {
	                    case 15:
	                        // rows
	                        borderSize = "1";
	                        horizontalKind = "inset";
	                        verticalSize = "0";
	                        verticalKind = "none";
	                        break;
	                    case 16:
	                        // cols
	                        verticalSize = "1";
	                        verticalKind = "inset";
	                        borderSize = "0";
	                        horizontalKind = "none";
	                        break;
	                    case 17:
	                        // none
	                        verticalSize = "0";
	                        borderSize = "0";
	                        verticalKind = "none";
	                        horizontalKind = "none";
	                        break;
	                    case 18:
	                        // all
	                        verticalSize = "1";
	                        borderSize = "1";
	                        verticalKind = "inset";
	                        horizontalKind = "inset";
	                        break;
	                }
	                
	                // Vertical lines go only on inner edges: a First cell gets a right line, Last
	                // a left line, Middle both, and Only none; for example, rules="cols" on the
	                // middle of three cells sets both sides to 1 and inset.
	                switch (columnPosition)
	                {
	                    case CellPosition.First:
	                        declarations.setProperty("border-right-width", verticalSize, /*important:*/null);
	                        declarations.setProperty("border-right-style", verticalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Middle:
	                        declarations.setProperty("border-left-width", verticalSize, /*important:*/null);
	                        declarations.setProperty("border-left-style", verticalKind, /*important:*/null);
	                        declarations.setProperty("border-right-width", verticalSize, /*important:*/null);
	                        declarations.setProperty("border-right-style", verticalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Last:
	                        declarations.setProperty("border-left-width", verticalSize, /*important:*/null);
	                        declarations.setProperty("border-left-style", verticalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Only:
	                        break;
	                }
	                
	                // Horizontal lines follow the last converted row in the same way: a First row
	                // gets a bottom line, Last a top line, Middle both, and Only none.
	                switch (rowPosition)
	                {
	                    case CellPosition.First:
	                        declarations.setProperty("border-bottom-width", borderSize, /*important:*/null);
	                        declarations.setProperty("border-bottom-style", horizontalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Middle:
	                        declarations.setProperty("border-bottom-width", borderSize, /*important:*/null);
	                        declarations.setProperty("border-bottom-style", horizontalKind, /*important:*/null);
	                        declarations.setProperty("border-top-width", borderSize, /*important:*/null);
	                        declarations.setProperty("border-top-style", horizontalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Last:
	                        declarations.setProperty("border-top-width", borderSize, /*important:*/null);
	                        declarations.setProperty("border-top-style", horizontalKind, /*important:*/null);
	                        break;
	                    case CellPosition.Only:
	                        break;
	                }
	            }
	        }
	        
	        String color;
	        // The table's bordercolor also gives each cell a solid colored border, written after
	        // any styles from rules.
	        if (table.hasAttribute("bordercolor"))
	        {
	            color = table.getAttribute("bordercolor");
	            if (!StringHelper.isNullOrEmpty(color))
	            {
	                Match2 match = getColorPattern().match(color);
	                if (match.isSuccess())
	                    color = StringHelper.concat(new String[]{ "#", match.getMatchedValue() });
	                declarations.setProperty("border-color", color, /*important:*/null);
	                declarations.setProperty("border-style", "solid", /*important:*/null);
	            }
	        }
	        
	        String pad;
	        // cellpadding becomes each cell's padding, copied without adding a unit.
	        if (table.hasAttribute("cellpadding"))
	        {
	            pad = table.getAttribute("cellpadding");
	            if (!StringHelper.isNullOrEmpty(pad))
	                declarations.setProperty("padding", pad, /*important:*/null);
	        }
	    }
	    
	    // Cell align goes through the same keyword mapping as p and div.
	    applyTextAlign(element, declarations);
	    
	    String align;
	    if (element.hasAttribute("valign"))
	    {
	        align = element.getAttribute("valign");
	        if (!StringHelper.isNullOrEmpty(align))
	            declarations.setProperty("vertical-align", align, /*important:*/null);
	    }
	    
	    String height;
	    if (element.hasAttribute("height"))
	    {
	        height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	    
	    // The attribute's presence alone turns off wrapping, whatever its value.
	    if (element.hasAttribute("nowrap"))
	        declarations.setProperty("white-space", "nowrap", /*important:*/null);
	    
	    // Cell bgcolor is applied last, after the table-derived settings.
	    applyBgColor(element, declarations);
	}
	
	private void applyIframeHeight(Element element, StyleDeclarationBase declarations)
	{
	    
	    String height;
	    if (element.hasAttribute("height"))
	    {
	        height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	    
	}
	
	private void applyTextAlign(Element element, StyleDeclarationBase declarations)
	{
	    String align;
	    if (element.hasAttribute("align"))
	    {
	        align = element.getAttribute("align");
	        if (!StringHelper.isNullOrEmpty(align))
	        {
	            // Special values for alignment
	            align = StringHelper.toLower(align);
	            // center, left and right become prefixed keywords; other values such as "justify"
	            // pass through in lowercase.
	            if ("center".equals(align))
	                align = "-aspose-center";
	            else if ("left".equals(align))
	                align = "-aspose-left";
	            else if ("right".equals(align))
	                align = "-aspose-right";
	            
	            declarations.setProperty("text-align", align, /*important:*/null);
	        }
	    }
	}
	
	private void applyHeadingAlign(Element element, StyleDeclarationBase declarations)
	{
	    String align;
	    if (element.hasAttribute("align"))
	    {
	        align = element.getAttribute("align");
	        // Heading align is copied without lowercasing or keyword mapping, unlike p and div.
	        if (!StringHelper.isNullOrEmpty(align))
	            declarations.setProperty("text-align", align, /*important:*/null);
	    }
	}
	
	private void applyCanvasHeight(Element element, StyleDeclarationBase declarations)
	{
	    String height;
	    if (element.hasAttribute("height"))
	    {
	        height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	}
	
	private void applyImageAlign(Element element, StyleDeclarationBase declarations)
	{
	    String align;
	    if (element.hasAttribute("align"))
	    {
	        align = element.getAttribute("align");
	        // The align value goes straight into float, so values such as "left" or "middle" pass
	        // through unchanged.
	        if (!StringHelper.isNullOrEmpty(align))
	            declarations.setProperty("float", align, /*important:*/null);
	    }
	    
	    String height;
	    if (element.hasAttribute("height"))
	    {
	        height = element.getAttribute("height");
	        if (!StringHelper.isNullOrEmpty(height))
	            declarations.setProperty("height", height, /*important:*/null);
	    }
	}
	
	private void applyBodyStyle(Element element, StyleDeclarationBase declarations)
	{
	    // Body maps bgcolor, text color and dir, and the text color gets the same bare-hex
	    // handling as bgcolor.
	    applyBgColor(element, declarations);
	    
	    String color;
	    if (element.hasAttribute("text"))
	    {
	        color = element.getAttribute("text");
	        if (!StringHelper.isNullOrEmpty(color))
	        {
	            Match2 match = getColorPattern().match(color);
	            if (match.isSuccess())
	                color = StringHelper.concat(new String[]{ "#", match.getMatchedValue() });
	            declarations.setProperty("color", color, /*important:*/null);
	        }
	    }
	    
	    String value;
	    if (element.hasAttribute("dir"))
	    {
	        value = element.getAttribute("dir");
	        if (!StringHelper.isNullOrEmpty(value))
	            declarations.setProperty("direction", value, /*important:*/null);
	    }
	}
	
	/**
	 Executes the custom handlers on the given styling rules.
	 
	 @param element The element to which this belongs to.
	 @param declarations The currently collected styling rules.
	 @return The resulting styling rules.
	 */
	private StyleDeclarationBase runHandlers(Element element, StyleDeclarationBase declarations)
	{
	    // Providers are selected for this element from the element provider list, and each
	    // provider's handlers run in turn on the same declaration set.
	    Iterator services = context.getEnvironment().getServices()
	        .getService(StyleHintService.class).getElementProviders().select(element)
	        .iterator();
	    try
	    {
	        while (services.hasNext())
	        {
	            Iterator handlers = ((StyleHintProvider) services.next()).getHandlers().iterator();
	            try
	            {
	                while (handlers.hasNext())
	                {
	                    ((StyleHintHandler) handlers.next()).apply(element, declarations);
	                }
	            }
	            finally
	            {
	                if (TypeHelper.isType(handlers, Disposable.class))
	                    ((Disposable) handlers).dispose();
	            }
	        }
	    }
	    finally
	    {
	        // Both iterators are disposed in finally blocks when they support disposal, including
	        // when a handler throws.
	        if (TypeHelper.isType(services, Disposable.class))
	            ((Disposable) services).dispose();
	    }
	    // Returns the same object that was passed in, after the handlers have changed it.
	    return declarations;
	}
	
	/**
	 Executes the custom namespace handlers on the given styling rules.
	 
	 @param element The element to which this belongs to.
	 @param declarations The currently collected styling rules.
	 @return The resulting styling rules.
	 */
	private StyleDeclarationBase runNamespaceHandlers(Element element, StyleDeclarationBase declarations)
	{
	    // Runs the same loop as runHandlers over the namespace providers; convert does not apply
	    // the tag mapping to these elements.
	    Iterator services = context.getEnvironment().getServices()
	        .getService(StyleHintService.class).getNamespaceProviders().select(element)
	        .iterator();
	    try
	    {
	        while (services.hasNext())
	        {
	            Iterator handlers = ((StyleHintProvider) services.next()).getHandlers().iterator();
	            try
	            {
	                while (handlers.hasNext())
	                {
	                    ((StyleHintHandler) handlers.next()).apply(element, declarations);
	                }
	            }
	            finally
	            {
	                if (TypeHelper.isType(handlers, Disposable.class))
	                    ((Disposable) handlers).dispose();
	            }
	        }
	    }
	    finally
	    {
	        if (TypeHelper.isType(services, Disposable.class))
	            ((Disposable) services).dispose();
	    }
	    return declarations;
	}
}
