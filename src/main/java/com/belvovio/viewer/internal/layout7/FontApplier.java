/*
 * Rule that, when applied to a slot table, sets the font of the target column's cell and then its
 * bold state from the builder's -aw-font-weight style. The constructor registers setting 0, the
 * rule name and a column-position pair.
 */
package com.belvovio.viewer.internal.layout7;

final class FontApplier extends PropertyRule
{
    private DocumentBuilder2 sourceStyles;
    private BlockProcessor builderContext;
    private String fontName;

    FontApplier(GridPosition target, int priority, DocumentBuilder2 sourceStyles, BlockProcessor builderContext, String name, int position,
                String _fontName)
    {
        super(target, priority, name);
        this.sourceStyles = sourceStyles;
        this.builderContext = builderContext;
        addSetting(0);
        addStringSetting(name);
        addPairSetting(getTarget().getColumn(), position);
        fontName = _fontName;
    }

    @Override
    final void applyRule(SlotTable2 holder) throws Exception {
        ReaderState layout = holder.getCell(getTarget().getColumn());
        // Kinds 0 and 1 set the stored font name directly. Kind 2 applies the cursor paragraph's
        // first style to the run format between hasFlag(1, false) and hasFlag(0, false), then
        // falls back to Times New Roman when no font-family entry exists. Any other kind leaves
        // the font unchanged.
        switch (getKind())
        {
            case 0:
            case 1:
                layout.getSource().getAttributes().setFontName(fontName);
                break;
            case 2:
                builderContext.hasFlag(1, false);
                Paragraph2 paragraph = sourceStyles.getCursorParagraph();
                builderContext.applyStyle(layout.getSource().getRunFormat(), paragraph.getStyleAt(0));
                builderContext.hasFlag(0, false);

                VisitableShape fontFamilyStyle = (VisitableShape)builderContext.getNodes().getEntry("font-family");
                if (fontFamilyStyle == null)
                {
                    layout.getSource().getAttributes().setFontName("Times New Roman");
                }
                break;
        }

        // Bold and complex-script bold are set together, and only when the style has this entry;
        // any value other than bold clears both.
        CssDeclaration fontWeight = builderContext.getStyle().getEntry("-aw-font-weight");
        if (fontWeight != null)
        {
            boolean bold = fontWeight.getValue().matches(BorderType.BOLD);
            layout.getSource().getRunFormat().setBold(bold);
            layout.getSource().getRunFormat().setBoldComplex(bold);
        }
    }
}
