/*
 * Supplies a sequence field's name argument and its \l and \s switches, turning the switches into
 * numbers for callers; the result range itself comes from FieldUpdater.createResult. Both switches
 * are parsed by parseSequenceNumber, which gives -1 when a switch is absent or does not start with
 * a digit.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class SequenceField extends Field2 implements NameResolver2 {
    private final static NameIndex switchPattern = new NameIndex(new String[] {"\\l", "\\s"});

    @Override
    final ContentRange2 getSelection() throws Exception {
        return FieldUpdater.createResult(this);
    }

    public String getArgument() {
        return getResultInfo().getName(0);
    }

    public boolean hasArgument() {
        return getResultInfo().hasValue(0);
    }

    public String getLevelSwitch() {
        return getResultInfo().getSwitch("\\l", false);
    }

    final int getLevel() {
        int level = parseSequenceNumber(getLevelSwitch());
        // Converts a 1-based level to 0-based, so '\l 3' gives 2; -1 (absent or invalid) and 0
        // pass through unchanged.
        return level <= 0 ? level : level - 1;
    }

    public String getResetSwitch() {
        return getResultInfo().getSwitch("\\s", false);
    }

    final int getResetLevel() {
        int level = parseSequenceNumber(getResetSwitch());
        // Large values are cut down one decimal digit at a time until they are at most 9999:
        // 123456 becomes 12345, then 1234.
        while (level > 9999) {
            level /= 10;
        }

        return level;
    }

    @Deprecated
	@Override
    public int resolveId(String argument) {
        // \l and \s both classify as 2; any other argument classifies as 0.
        switch (switchPattern.indexOf(argument)) {
            case 0:
            case 1:
                return 2;
        }

        return 0;
    }

    private static int parseSequenceNumber(String token) {
        // The first character must be a digit before extractDigits runs; otherwise the result is
        // -1.
        if (StringUtil.isNullOrEmpty(token) || !Character.isDigit(token.charAt(0))) {
            return -1;
        }

        String s = StringUtils.extractDigits(token);
        int valueOrDefault = IntFormatter.tryParseInt(s);
        // tryParseInt signals failure with Integer.MIN_VALUE, which also maps to -1.
        return valueOrDefault != Integer.MIN_VALUE ? valueOrDefault : -1;
    }
}
