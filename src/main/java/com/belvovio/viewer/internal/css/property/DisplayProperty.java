/*
 * Declares the display property as a name, a grammar code and a sixteen-entry table from display
 * keywords to predefined tokens. The inherited TermValueConverter does the conversion and reaches
 * the table only through getKeywords, so the keyword set is defined by the puts below.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.TermValueConverter;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* inline | block | list-item | run-in | inline-block | table | inline-table | 
* table-row-group | table-header-group | table-footer-group | table-row | 
* table-column-group | table-column | table-cell | table-caption | none
*/
public class DisplayProperty extends TermValueConverter
{
    
    /**
     * Static and filled once when the class loads; keys are stored with their hyphens, such as
     * table-header-group, and map to camel-case token fields.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("inline", CssValues.Predefined.inline);
        keywords.put("block", CssValues.Predefined.block);
        keywords.put("list-item", CssValues.Predefined.listItem);
        keywords.put("run-in", CssValues.Predefined.runIn);
        keywords.put("inline-block", CssValues.Predefined.inlineBlock);
        keywords.put("table", CssValues.Predefined.table);
        keywords.put("inline-table", CssValues.Predefined.inlineTable);
        keywords.put("table-row-group", CssValues.Predefined.tableRowGroup);
        keywords.put("table-header-group", CssValues.Predefined.tableHeaderGroup);
        keywords.put("table-footer-group", CssValues.Predefined.tableFooterGroup);
        keywords.put("table-row", CssValues.Predefined.tableRow);
        keywords.put("table-column-group", CssValues.Predefined.tableColumnGroup);
        keywords.put("table-column", CssValues.Predefined.tableColumn);
        keywords.put("table-cell", CssValues.Predefined.tableCell);
        keywords.put("table-caption", CssValues.Predefined.tableCaption);
        // none maps to the same predefined token that max-height and target-new in this package
        // use for their none keyword.
        keywords.put("none", CssValues.Predefined.none);
    }

    @Override
    public String getName() 
    {
        return "display";
    }

    @Override
    public Code getGrammar() 
    {
        return Code.DISPLAY;
    }

    /**
     * Returns the shared map itself, not a copy, so every instance sees the same entries.
     */
    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
    }
}
