/*
 * Holds one named entry of a DefinedNameCollection and keeps each of its two formulas both as text
 * and as parsed token bytes: refersTo with refersToTokens, and formula with compiledFormula.
 * ParseContext2 turns text into tokens, placed first by setStartPosition or setEndPosition, and
 * FormulaStringBuilder turns tokens back into text. The entry's place comes from its index in the
 * owner collection, offset by the sheet's start row. copyFrom and updateFrom work as a pair:
 * copyFrom takes the formulas directly unless cross-book copying is refused, and updateFrom then
 * reparses the text in that case.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;

public class DefinedName2
{
    private DefinedNameCollection owner;
    private String name;
    private CacheEntry cache;
    private String description;
    int pageHeight;
    String formula;
    boolean hidden;
    String refersTo;
    boolean visible;
    byte[] refersToTokens;
    byte[] compiledFormula;
    String displayName;
    String context;
    private String rawFormula;
    String pathOrSchemaName;
    /**
     * These three fields use -1 for "no range"; any other value is an index into the render
     * context's range table, resolved by the matching getter and set through indexOf.
     */
    int loRowIndex = -1;
    int hiRowIndex = -1;
    int onThisIndex = -1;
    String areaName1;
    String areaName2;
    int kind = 0;
    int ordinal = -1;
    long identifier;
    private int outlineLevel = -1;

    CacheEntry getCache()
    {
        return cache;
    }

    void setCache(CacheEntry value)
    {
        cache = value;
    }

    /**
     * Uses this entry's position in the collection as the key into the workbook image's effects;
     * returns null when the sheet has no image.
     */
    Effect2 getEffect()
    {
        Image workbook = owner.getSheet().getImage();
        if (workbook == null)
        {
            return null;
        }

        return workbook.effects.get(getPosition());
    }

    boolean isShared()
    {
        return owner.getSheet().hasRange();
    }

    /**
     * The stored ordinal is one more than the argument, so ordinal 0 is kept as 1; getMaxOrdinal
     * compares these stored values.
     */
    DefinedName2(DefinedNameCollection owner, String name, int ordinal)
    {
        this.name = name;
        this.owner = owner;
        this.ordinal = ordinal + 1;
    }

    DefinedName2(DefinedNameCollection owner)
    {
        this.owner = owner;
    }

    void updateFrom(DefinedName2 v, CopyContext options)
    {
        boolean copyFormulas = true;
        // Formulas are held back only when the two workbooks differ, options is non-null and
        // cross-book copying is refused; a null options always lets them through.
        if (v.owner.getSheet().getTables().getWorkbook().workbook != owner.getSheet().getTables().getWorkbook().workbook &&
            options != null &&
            !options.allowsCrossBook())
        {
            copyFormulas = false;
        }

        // copyFrom has already taken the formulas over in this case
        if (copyFormulas)
        {
            return;
        }

        visible = v.visible;
        // Reparses the source's display text in this entry's own workbook; any exception is
        // swallowed, so the collection's update loop goes on with the next entry.
        try
        {
            setFormulaText(v.getDisplayText());
        }
        catch (Exception tex)
        {
        }
    }

    void copyFrom(DefinedName2 v, CopyContext options)
    {
        boolean copyFormulas = true;
        if (v.owner.getSheet().getTables().getWorkbook().workbook != owner.getSheet().getTables().getWorkbook().workbook &&
            options != null &&
            !options.allowsCrossBook())
        {
            copyFormulas = false;
        }

        name = v.name;
        context = v.context;
        displayName = v.displayName;
        pageHeight = v.pageHeight;
        if (copyFormulas)
        {
            refersTo = v.refersTo;
            if (v.refersToTokens != null)
            {
                // Tokens take precedence over text: they are remapped through the copy options and
                // refersTo is cleared, so getText later rebuilds the text from the remapped
                // tokens.
                refersToTokens = RecordRemapper.transform(v.refersToTokens, -1, options);
                refersTo = null;
            }

            visible = v.visible;
            hidden = v.hidden;
            formula = v.formula;
        }

        pathOrSchemaName = v.pathOrSchemaName;
        rawFormula = v.rawFormula;
        ordinal = v.ordinal;
        hiRowIndex = v.hiRowIndex;
        loRowIndex = v.loRowIndex;
        onThisIndex = v.onThisIndex;
        // The raw indexes copied above only hold within one render context. Across contexts, each
        // index that is set is replaced by the index of the source's range within this context's
        // range table, and area 1 goes through setArea1, which may build a copy of the named style
        // here; areaName2 is carried over only in the same-context branch.
        if (getRenderContext() != v.getRenderContext())
        {
            if (v.hiRowIndex > -1)
            {
                setHiRow(v.getHiRow());
            }

            if (v.loRowIndex > -1)
            {
                setLoRow(v.getLoRow());
            }

            if (v.onThisIndex > -1)
            {
                setOnThis(v.getOnThis());
            }

            if (v.areaName1 != null)
            {
                setArea1(v.getArea1());
            }
        }
        else
        {
            areaName1 = v.areaName1;
            areaName2 = v.areaName2;
        }

        setOutlineLevel(v.getOutlineLevel());
    }

    private RenderContext2 getRenderContext()
    {
        return owner.getSheet().getTables().getWorkbook().workbook;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Besides storing the name, writes it as cell text at the sheet's start column and this
     * entry's absolute position, but only while the sheet is attached.
     */
    public void setName(String value)
    {
        name = value;
        StyleOptions sheet = owner.getSheet();
        if (sheet.isAttached())
        {
            sheet.getTables().getWorkbook().getCells().getCell(sheet.getStartColumn(), getAbsolutePosition(), false).setText(value);
        }
    }

    void setNameInternal(String value)
    {
        name = value;
    }

    void setDescription(String value)
    {
        description = value;
    }

    /**
     * Linear search by identity; returns 0 when this entry is not in its owner, the same result as
     * for the first entry.
     */
    int getPosition()
    {
        for (int i = 0; i < owner.getCount(); i++)
        {
            if (owner.getItem(i) == this)
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Example: sheet start row 4 and collection position 2 give 6.
     */
    int getAbsolutePosition()
    {
        return owner.getSheet().getStartRow() + getPosition();
    }

    /**
     * The index is kept in pageHeight; buildSubtotalFormula maps it to a subtotal function code,
     * and applySubtotal overwrites it afterwards.
     */
    public int getIndex()
    {
        return pageHeight;
    }

    void setIndex(int value)
    {
        pageHeight = value;
    }

    void onRowsInserted(int newIndex, int count, boolean undo)
    {
        owner.getSheet().getTables().getWorkbook();
        // Only real insertions of at least one row are handled; undo replays and a count of zero
        // change nothing.
        if (!undo && count > 0)
        {
            int topRow = owner.getSheet().getStartColumn() + owner.getSheet().getColumnOffset();
            if (newIndex < topRow)
            {
                return;
            }

            // An entry with neither reference text nor reference tokens has nothing to carry into
            // the new rows.
            if (StringUtils.isEmpty(refersTo) && refersToTokens == null)
            {
                return;
            }

            CopyContext options = new CopyContext(0, getRenderContext().getDefaultStyle(), getRenderContext().getDefaultStyle());
            CellGrid cells = owner.getSheet().getTables().getWorkbook().getCells();
            int column = getAbsolutePosition();
            Cell cell = null;
            int copyMode = 8;
            // When the rows go in exactly at topRow there is no source cell, so nothing is copied.
            // Example: topRow 5, newIndex 8, count 2 copies the cell at (5, column) into (8,
            // column) and (9, column).
            if (topRow != newIndex)
            {
                cell = cells.cellAt(topRow, column);
            }

            if (cell != null)
            {
                for (int i = 0; i < count; i++)
                {
                    cells.cellAt(newIndex + i, column).copyFrom(cell, copyMode, options);
                }
            }
        }
    }

    String buildSubtotalFormula(int rowIndex)
    {
        StringBuilder builder = new StringBuilder("=subtotal(");
        builder.append(subtotalCode(rowIndex));
        builder.append(",[");
        // Escapes the name for the bracketed reference. Single quotes are doubled first so that
        // the quotes added later are not doubled again. Example: It's[1] becomes It''s'[1'],
        // giving =subtotal(code,[It''s'[1']]).
        builder.append(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(getName(), "'", "''"), "#", "'#"), "[", "'["), "]", "']"), "@", "'@"));
        builder.append("])");

        return StringBuilderUtils.toString(builder);
    }

    /**
     * Maps 1 to 101, 2 to 103, 3 to 102, 4 to 104, 5 to 105, 7 to 107 and 8 to 110; 6 and every
     * other value give 109.
     */
    private int subtotalCode(int op)
    {
        switch (op)
        {
            case 1:
                return 101;
            case 2:
                return 103;
            case 3:
                return 102;
            case 4:
                return 104;
            case 5:
                return 105;
            default:
            case 6:
                return 109;
            case 7:
                return 107;
            case 8:
                return 110;
        }
    }

    void setFormula(String formula, boolean hidden)
    {
        this.hidden = hidden;
        this.formula = formula;
    }

    boolean isHidden()
    {
        return hidden;
    }

    /**
     * Positions the parser for the second formula: row is the sheet's end column and column is the
     * absolute position, narrowed to short.
     */
    void setEndPosition(FormulaTokenBase record)
    {
        record.row = owner.getSheet().getEndColumn();
        record.column = (short)(owner.getSheet().getStartRow() + getPosition());
    }

    /**
     * Positions the parser for the reference formula: row is one past the sheet's start column,
     * while column is the same as in setEndPosition.
     */
    void setStartPosition(FormulaTokenBase record)
    {
        record.row = owner.getSheet().getStartColumn() + 1;
        record.column = (short)(owner.getSheet().getStartRow() + getPosition());
    }

    /**
     * Parses the subtotal formula built from the current index, then sets the index to 9; since 9
     * falls to the default case, a later call builds code 109.
     */
    void applySubtotal(ParseContext2 writer)
    {
        writer.hidden = isHidden();
        setEndPosition(writer);
        compiledFormula = writer.parse(buildSubtotalFormula(pageHeight));
        pageHeight = 9;
    }

    void setRefersTo(String formula, boolean visible)
    {
        this.visible = visible;
        refersTo = formula;
    }

    boolean isVisible()
    {
        return visible;
    }

    /**
     * With tokens present, the text is always rebuilt from them. Without tokens, a null refersTo
     * gives null; with both flags false the stored text is returned as is; otherwise the text is
     * parsed first so that it can be rendered from the fresh tokens.
     */
    public String getText(boolean original, boolean unreached)
    {
        if (refersToTokens == null)
        {
            if (refersTo == null)
            {
                return null;
            }

            if (!original && !unreached)
            {
                return refersTo;
            }

            parseRefersTo(refersTo, false, false);
        }

        StyleOptions sheet = owner.getSheet();
        FormulaStringBuilder builder = new FormulaStringBuilder(sheet.getTables().getWorkbook(), 0, unreached);
        setStartPosition(builder);
        return builder.build(refersToTokens, 0, -1);
    }

    public void parseRefersTo(String formula, boolean xf, boolean dateFormat)
    {
        // Empty or null text clears both the text and the tokens, so getText then returns null.
        if (StringUtils.isEmpty(formula))
        {
            refersTo = null;
            refersToTokens = null;
            return;
        }

        refersTo = formula;
        StyleOptions sheet = owner.getSheet();
        ParseContext2 parser = new ParseContext2(sheet.getTables().getWorkbook(), 0, dateFormat);
        parser.hidden = isVisible();
        setStartPosition(parser);
        refersToTokens = parser.parse(formula);
    }

    String getDisplayText()
    {
        return getText(false, false);
    }

    void setFormulaText(String value)
    {
        parseRefersTo(value, false, false);
    }

    /**
     * Shares one parser across calls: the first call prepares it and binds it to this entry and
     * the workbook, and later calls only rebind it to this entry. The reference text is parsed at
     * the start position and the second formula at the end position, and each parse sets the
     * parser's flag again before it runs.
     */
    void parseFormulas(KeyProvider callback)
    {
        if (refersTo == null && formula == null)
        {
            return;
        }

        StyleOptions sheet = owner.getSheet();
        if (callback.parser == null)
        {
            callback.prepare();
            callback.parser.setMissingValue(this);
            callback.parser.setSheet(sheet.getTables().getWorkbook());
        }
        else
        {
            callback.parser.value = this;
        }

        if (refersTo != null)
        {
            callback.parser.hidden = isVisible();
            setStartPosition(callback.parser);
            refersToTokens = callback.parser.parse(refersTo);
        }

        if (formula != null)
        {
            callback.parser.hidden = isHidden();
            setEndPosition(callback.parser);
            compiledFormula = callback.parser.parse(formula);
        }
    }

    void updateTokens(RecordReader2 reader)
    {
        // The second formula is processed first; when process reports a change, the reader's bytes
        // replace the tokens, and a streaming reader stops here before the reference tokens are
        // touched.
        if (compiledFormula != null)
        {
            if (reader.process(compiledFormula, 0, -1))
            {
                compiledFormula = reader.getBytes();
            }

            if (reader.isStreaming())
            {
                return;
            }
        }

        if (refersToTokens != null && reader.process(refersToTokens, 0, -1))
        {
            refersToTokens = reader.getBytes();
        }
    }

    String getRawFormula()
    {
        return rawFormula;
    }

    void setRawFormula(String value)
    {
        rawFormula = value;
    }

    CellStyle getArea1()
    {
        if (areaName1 == null)
        {
            return null;
        }

        return getRenderContext().getNameTable().getByName(areaName1);
    }

    void setArea1(CellStyle area)
    {
        areaName1 = getReferredName(area);
    }

    /**
     * Returns the area's name as it is; when the area belongs to another render context and that
     * name is missing from this context's name table, it first builds a CellStyle in this context
     * that copies the area and carries the same name.
     */
    private String getReferredName(CellStyle area)
    {
        String name = area.getName();
        if (area.getOwner() != getRenderContext() && getRenderContext().getNameTable().indexOfName(name) == -1)
        {
            CellStyle range = new CellStyle(getRenderContext());
            range.copyFrom(area, null);
            range.setName(area.getName());
        }

        return name;
    }

    /**
     * Gives null for a null range and also when recording the range's state leaves the list empty.
     */
    OperationList createFilter(CellStyle range)
    {
        if (range != null)
        {
            OperationList filter = new OperationList();
            filter.recordState(range, false);
            if (filter.getCount() < 1)
            {
                filter = null;
            }

            return filter;
        }

        return null;
    }

    /**
     * Resolves the stored index against this entry's current render context; getHiRow and
     * getOnThis work the same way.
     */
    CellStyle getLoRow()
    {
        if (loRowIndex > -1)
        {
            return getRenderContext().getRangeTable().getRangeAt(loRowIndex);
        }

        return null;
    }

    void setLoRow(CellStyle rowRange)
    {
        loRowIndex = getRenderContext().getRangeTable().indexOf(rowRange);
    }

    CellStyle getHiRow()
    {
        if (hiRowIndex != -1)
        {
            return getRenderContext().getRangeTable().getRangeAt(hiRowIndex);
        }

        return null;
    }

    void setHiRow(CellStyle rowRange)
    {
        hiRowIndex = getRenderContext().getRangeTable().indexOf(rowRange);
    }

    CellStyle getOnThis()
    {
        if (onThisIndex != -1)
        {
            return getRenderContext().getRangeTable().getRangeAt(onThisIndex);
        }

        return null;
    }

    void setOnThis(CellStyle onThisRange)
    {
        onThisIndex = getRenderContext().getRangeTable().indexOf(onThisRange);
    }

    int getOutlineLevel()
    {
        return outlineLevel;
    }

    void setOutlineLevel(int value)
    {
        outlineLevel = value;
    }
}
