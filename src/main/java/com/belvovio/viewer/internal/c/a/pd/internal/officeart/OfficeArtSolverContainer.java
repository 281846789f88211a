/*
 * Validates and reads a 0xf005 container whose header instance gives the number of solver rules
 * that follow, and writes it back with a rebuilt header. It exposes plain read and write methods
 * instead of extending AbstractMlWriter. Writing seeks back after the rules to patch the header
 * length, so the base stream must support setting its position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * Solver container structure
 */
public class OfficeArtSolverContainer {
    private OfficeArtRecordHeader header = new OfficeArtRecordHeader();
    private List<OfficeArtSolverRule> rules = new ArrayList<>();

    public OfficeArtRecordHeader getHeader() {
        return header;
    }

    public void setHeader(OfficeArtRecordHeader header) {
        this.header = header;
    }

    public List<OfficeArtSolverRule> getRules() {
        return rules;
    }

    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0x000f);
        signature.setInt(0xf005);

        return signature;
    }

    public void read(BinaryReader stream) {
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtSolverContainer' structure is not valid");

        getHeader().visitText(stream);
        // The header instance is the rule count, so an instance of 0 reads no rules; the rules are
        // appended to the existing list.
        for (int index = 0; index < getHeader().getInstance(); index++) {
            OfficeArtSolverRule rule = new OfficeArtSolverRule();
            rule.visitText(stream);

            rules.add(rule);
        }
    }

    public void write(BinaryWriter stream) {
        // Replaces any header read earlier; only the rule count and the computed length come from
        // the current state.
        setHeader(createPattern().toRecordHeader());
        getHeader().setInstance((short) rules.size());

        // Recorded before the header so that the length patch can return here.
        long start = stream.getBaseStream().getPosition();
        getHeader().visitBinary(stream);
        for (OfficeArtSolverRule rule : rules)
            rule.visitBinary(stream);

        long end = stream.getBaseStream().getPosition();
        stream.getBaseStream().setPosition(start);
        // The length excludes the 8-byte header: a start of 100 and an end of 148 give 40.
        getHeader().setLength(end - start - 8L);
        getHeader().visitBinary(stream);
        // Returns to the end so the next write continues after this record.
        stream.getBaseStream().setPosition(end);
    }
}
