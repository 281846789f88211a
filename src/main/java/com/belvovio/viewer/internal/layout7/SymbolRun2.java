package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.document.layout.model.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class SymbolRun2 extends Field2 implements NameResolver2 {
    private static final NameIndex fontKeys = new NameIndex("\\a", "\\h", "\\j", "\\u", "\\f", "\\s");
    /**
     * Shared by every instance. Only codes from 1 to 255 reach it, always as a single byte.
     */
    private static CharsetInfo ansiCharset = CharsetInfo.forCodePage(1252);

    @Override
    final ContentRange2 getSelection() {
        ShapeFrame shape = findContainer();
        // With no container both property sets are null. The paragraph's properties are also null
        // when the container has no node properties; otherwise both come from deepClone calls.
        AttributeMap props = shape == null ? null : (AttributeMap) shape.getRunPropertiesInternal().deepClone();
        PageBreakBox props2 = shape == null ? null : shape.getNodeProperties() == null ? null : (PageBreakBox) shape.getNodeProperties().getAttributes().deepClone();
        Run run = new Run(this.getTableFormat().getDocument(), this.getSymbolText(), props);
        Paragraph2 para = new Paragraph2(this.getTableFormat().getDocument(), props2, new AttributeMap());
        para.appendRun(run);
        // The font name is applied only when it has text, and the size only when it is positive. A
        // size of 0 or below leaves the run's size as cloned.
        if (StringUtils.hasText(this.getFontName())) {
            run.getTextFrame().setName(this.getFontName());
        }
        if (this.getFontSizeValue() > 0) {
            run.getTextFrame().setSize(this.getFontSizeValue());
        }
        // The range starts and ends at the same run, which sits inside the newly built paragraph.
        return new ContentRange2(run, run);
    }

    // "###" stands for a missing symbol code or one that cannot be represented.
    private String getSymbolText() {
        if (!this.getResultInfo().hasEntry(0)) {
            return "###";
        }
        int code;
        if ((code = this.parseSymbolCode()) > 0) {
            if (!this.isUnicode()) {
                if (code <= 255) {
                    return new String(ansiCharset.decode(new byte[]{(byte) code}));
                }
            } else {
                return Character.toString((char) code);
            }
        }
        return "###";
    }

    private ShapeFrame findContainer() {
        // Returns the first node of range 0 that asType accepts as a ShapeFrame, or null if none
        // does.
        for (Node2 node : this.getRange(0)) {
            ShapeFrame shape;
            if ((shape = ArchiveUtil.<ShapeFrame>asType(node, ShapeFrame.class)) != null) {
                return shape;
            }
        }
        return null;
    }

    public String getSymbolCode() {
        return this.getResultInfo().getName(0);
    }

    private int parseSymbolCode() {
        if (this.isHexCode()) {
            // Strips the two-character prefix, so 0x41 passes "41" to parseHex.
            return IntFormatter.parseHex(this.getSymbolCode().substring(2));
        }
        return IntFormatter.parseDecimal(this.getSymbolCode());
    }

    @Override
    @Deprecated
    public int resolveId(String str) {
        switch (fontKeys.indexOf(str)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    private boolean isHexCode() {
        // Each test checks one exact prefix, so both spellings are listed.
        return (StringUtil.startsWith(this.getSymbolCode(), "0x", MatchOptions.ORDINAL)
                || StringUtil.startsWith(this.getSymbolCode(), "0X", MatchOptions.ORDINAL));
    }

    public String getFontName() {
        return this.getResultInfo().getString("\\f", false);
    }

    public String getFontSize() {
        return this.getResultInfo().getString("\\s", false);
    }

    private double getFontSizeValue() {
        return this.getResultInfo().getDouble("\\s");
    }

    public boolean isUnicode() {
        return this.getResultInfo().containsName("\\u");
    }
}
