package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.ifc.types.Tag;

public class TextSplitConfig {
    private String part1;
    private String part2;
    private char delimiter;
    
    @Tag(text = "Part1")
    public final String getPart1() {
        return this.part1;
    }
    
    @Tag(text = "Part1")
    public final void setPart1(final String value) {
        this.part1 = value;
    }
    
    @Tag(text = "Part2")
    public final String getPart2() {
        return this.part2;
    }
    
    @Tag(text = "Part2")
    public final void setPart2(final String value) {
        this.part2 = value;
    }
    
    @Tag(text = "Delimiter")
    public final char getDelimiter() {
        return this.delimiter;
    }
    
    @Tag(text = "Delimiter")
    public final void setDelimiter(final char delimiter) {
        this.delimiter = delimiter;
    }
}
