package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.ParagraphStyle2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

class StyleConverter extends DocumentNodeBuilder {
    public StyleConverter(Document document, ParagraphStyle2 style) {
        super(document, style);
    }

    public TextStyle2 convertStyle() {
        TextStyle2 textStyle = new TextStyle2();
        textStyle.setBold(((ParagraphStyle2) getHierarchy()).isKeepLines());
        textStyle.setItalic(((ParagraphStyle2) getHierarchy()).isKeepNext());
        textStyle.setUnderline(((ParagraphStyle2) getHierarchy()).isPageBreakBefore());
        textStyle.setStrikethrough(((ParagraphStyle2) getHierarchy()).isWidowControl());
        textStyle.setSubscript(((ParagraphStyle2) getHierarchy()).isSuppressOverlap());
        textStyle.setSuperscript(((ParagraphStyle2) getHierarchy()).isBidi());

        textStyle.setFontName(((ParagraphStyle2) getHierarchy()).getFontName());
        if (((ParagraphStyle2) getHierarchy()).getFontSize() != null) {
            textStyle.setFontSize(DisplayUnitsConverter.halfPointToPoint(((ParagraphStyle2) getHierarchy()).getFontSize()));
        } else {
            textStyle.setFontSize(0);
        }

        textStyle.setForeground(((ParagraphStyle2) getHierarchy()).getBorder());
        textStyle.setBackground(((ParagraphStyle2) getHierarchy()).getShading());
        textStyle.setStyleId(((ParagraphStyle2) getHierarchy()).getStyleName());

        textStyle.setIndentLevel(((ParagraphStyle2) getHierarchy()).getTextAlignment() & 0xff);

        textStyle.setSpaceBefore(((ParagraphStyle2) getHierarchy()).getSpaceBefore());
        textStyle.setSpacingBefore(((ParagraphStyle2) getHierarchy()).getSpaceAfter());
        textStyle.setSpacingAfter(((ParagraphStyle2) getHierarchy()).getLineSpacing());

        if (!StringUtils.isNullOrEmpty(textStyle.getFontName())) {
            textStyle.setFontName(StringUtils.replace(textStyle.getFontName(), "\u0000", StringUtils.replacement));
        }

        return textStyle;
    }

    @Override
    public Object toResult() {
        return convertStyle();
    }
}
