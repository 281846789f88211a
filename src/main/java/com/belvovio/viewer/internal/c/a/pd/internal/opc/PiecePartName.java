package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * The piece part name.
 */
public class PiecePartName {
    private static String piecePattern = ".*/\\[(\\d+)\\](\\.last)?\\.piece";

    private final String partName;
    private String baseName;
    private int pieceIndex;
    private boolean last = true;

    /**
     * Constructor.
     *
     * @param partName The part name including the piece number.
     */
    public PiecePartName(String partName) {
        TextUtils.checkNotNull(partName, "partName");

        this.partName = partName;
        baseName = this.partName;
        pieceIndex = 0;
        Match2 match = Regex2.match(this.partName, piecePattern, 66);
        int[] index = new int[] { pieceIndex };
        if (match.isSuccess() && IntParser.tryParse(match.getGroups2().get(1).getValue(), index)) {
            pieceIndex = index[0];
            baseName = this.partName.substring(0, StringHelper.indexOf(this.partName, "[" + pieceIndex + "]", (short) 2) - 1);
            last = StringHelper.contains(StringHelper.toLower(this.partName), ".last.");
        }
    }

    /**
     * Gets the base name of the part.
     *
     * @return The base name.
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Gets the piece index.
     *
     * @return The piece index.
     */
    public int getPieceIndex() {
        return pieceIndex;
    }

    /**
     * Gets the part name, including the piece index.
     *
     * @return The part name.
     */
    public String getPartName() {
        return partName;
    }

    /**
     * Checks if the piece is the last one.
     *
     * @return true if the piece is the last one.
     */
    public boolean isLast() {
        return last;
    }
}
