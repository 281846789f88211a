/*
 * Bullet settings for a list node: a one-character symbol with its numeric code, a position and a
 * formatting value. Each setter sets two bits in flags6, bit 1 for any change plus 2, 4 or 8 for
 * symbol, position or formatting, so hasFlag3 can tell which settings were set explicitly.
 * copyFrom and equals both include flags6 along with the values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Casts;
import com.belvovio.viewer.internal.shapes.core.system.StringUtils;

public class ListBullet extends ContainerNode
{
    /**
     * The default symbol goes with symbolCode 12 from the constructor; setSymbol and copyFrom
     * update both together.
     */
    private String symbol = "⏟";
    private int symbolCode;
    private int position = 1;
    private int formatting2 = 0;
    private int flags6;
    
    ListBullet(Workbook2 workbook, ContainerNode parent, int index) {
        super(workbook, parent, index);
        symbolCode = 12;
    }
    
    boolean hasFlag3(int flag) {
        return (flags6 & flag) != 0x0;
    }
    
    void addFlag2(int flag) {
        flags6 |= flag;
    }
    
    public String getSymbol() {
        return symbol;
    }
    
    /**
     * Null or empty values throw at charAt, and a longer string is cut to its first character.
     */
    public void setSymbol(String value) {
        addFlag2(1);
        addFlag2(2);
        // only the first character is kept as the bullet symbol
        symbol = Character.toString(value.charAt(0));
        symbolCode = CharCodes.codeOf(symbol);
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int value) {
        addFlag2(1);
        addFlag2(4);
        position = value;
    }
    
    public int getFormatting() {
        return formatting2;
    }
    
    public void setFormatting(int formatting) {
        addFlag2(1);
        addFlag2(8);
        formatting2 = formatting;
    }
    
    @Override
    void copyFrom(ContainerNode source, CopyContext context) {
        // The source must be a ListBullet or the cast fails; the fields are copied before
        // super.copyFrom runs.
        final ListBullet z = (ListBullet)source;
        flags6 = z.flags6;
        symbol = z.symbol;
        position = z.position;
        formatting2 = z.formatting2;
        symbolCode = z.symbolCode;
        super.copyFrom(source, context);
    }
    
    @Override
    public boolean equals(final Object obj) {
        final ListBullet other = Casts.<ListBullet>as(obj, ListBullet.class);
        // The null check on other ends the comparison before super.equals when Casts.as yields
        // null; otherwise every field, flags6 included, must match.
        return other != null && super.equals((ContainerNode) obj) && this.flags6 == other.flags6 && StringUtils.areEqual(this.symbol, other.symbol) && this.position == other.position && this.formatting2 == other.formatting2 && this.symbolCode == other.symbolCode;
    }
}
