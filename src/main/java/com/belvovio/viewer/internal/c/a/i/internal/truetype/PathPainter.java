package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Resolves a glyph's outline and matrix, then hands stroking or filling to subclasses together
 * with the shared PathSink.
 */
public abstract class PathPainter implements PathRenderer2 {
    /**
     * Общие настройки конвертирования шрифтов.
     */
    private PathSink settings;

    /**
     * Внутренний конструктор.
     *
     * @param p_conversionSettings Общие настройки конвертирования шрифтов.
     */
    PathPainter(PathSink p_conversionSettings) {
        settings = p_conversionSettings;
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program    Информация о шрифте
     * @param p_characters Первый символ, соответствующий глифу.
     */
    @Override
    public void applyAtOffset(FontEntry p_program, long p_characters) {
        // A newly constructed GlyphTable serves as the caller matrix.
        applyAtOffsetWithMatrix(p_program, p_characters, new GlyphTable());
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program    Информация о шрифте
     * @param p_characters Первый символ, соответствующий глифу.
     */
    @Override
    public void applyAtOffsetWithMatrix(FontEntry p_program, long p_characters, GlyphTable p_matrix) {
        // The character code is wrapped in a PdfNumber so the glyph is looked up through the same
        // GlyphKey path as named glyphs.
        applyAtPositionWithMatrix(p_program, (new PdfNumber(p_characters)), p_matrix);
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program Информация о шрифте
     */
    @Override
    public void applyAtPosition(FontEntry p_program, GlyphKey key) {
        applyAtPositionWithMatrix(p_program, key, new GlyphTable());
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program Информация о шрифте
     */
    @Override
    public void applyAtPositionWithMatrix(FontEntry p_program, GlyphKey key, GlyphTable matrix) {
        // The matrix is computed before the outline lookup, so for CFF fonts the per-glyph lookup
        // runs even when no outline is found.
        final GlyphTable glyphTable = computeMatrix(p_program, key, matrix);
        final ShapeState shapeState = findGlyphPath(p_program, key, glyphTable);
        // A glyph with no cached outline draws nothing and raises no error.
        if (shapeState == null) {
            return;
        }
        strokeGlyph(glyphTable, shapeState, settings);
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program Информация о шрифте
     */
    @Override
    public void strokePath(FontEntry p_program, GlyphKey key, ShapeState shapeState, GlyphTable matrix) {
        // The matrix is built before the null check, so a null shape still triggers the font
        // program lookup.
        final GlyphTable glyphTable = computeMatrix(p_program, key, matrix);
        if (shapeState == null) {
            return;
        }
        strokeGlyph(glyphTable, shapeState, settings);
    }

    /**
     * Строит глиф в указанном системой координат месте шрифта.
     *
     * @param p_program Информация о шрифте
     */
    @Override
    public void fillPath(FontEntry p_program, GlyphKey key, ShapeState shapeState, GlyphTable matrix) {
        final GlyphTable glyphTable = computeMatrix(p_program, key, matrix);
        if (shapeState == null) {
            return;
        }
        fillGlyph(glyphTable, shapeState, settings);
    }

    private GlyphTable computeMatrix(FontEntry p_program, GlyphKey key, GlyphTable p_matrix) {
        // All six entries are copied into a new table, so transform never receives the caller's
        // object.
        GlyphTable currentMatrix = new GlyphTable();
        {
            currentMatrix.setA(p_matrix.getA());
            currentMatrix.setB(p_matrix.getB());
            currentMatrix.setC(p_matrix.getC());
            currentMatrix.setD(p_matrix.getD());
            currentMatrix.setE(p_matrix.getE());
            currentMatrix.setF(p_matrix.getF());
        }
        GlyphTable glyphTable;
        // CFF fonts supply a matrix per glyph, and the program must then be a CffFontProgram or
        // the cast fails. Other fonts use one program-wide transform.
        if (p_program.getType() == FontType.CFF) {
            glyphTable = (((CffFontProgram) p_program.getProgram()).getGlyph(key)).transform(currentMatrix);
        } else {
            glyphTable = (p_program.getProgram().getTransform()).transform(currentMatrix);
        }
        return glyphTable;
    }

    /**
     * The lookup uses the key only; a null result means nothing is drawn.
     */
    private ShapeState findGlyphPath(FontEntry p_program, GlyphKey key, GlyphTable matrix) {
        final ShapeState path = p_program.getShapeCache().get(key);
        return path;
    }

    /**
     * Subclasses receive the combined matrix, a non-null outline and the shared settings.
     */
    abstract void strokeGlyph(GlyphTable param1, ShapeState param2, PathSink param3);

    abstract void fillGlyph(GlyphTable param1, ShapeState param2, PathSink param3);

}
