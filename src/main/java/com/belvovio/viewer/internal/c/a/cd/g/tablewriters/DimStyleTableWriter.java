/*
 * Writes DIMSTYLE table records: the shared header, then each dimension-style variable as a pair
 * in fixed blocks of group codes. It overrides two base hooks, so the header's handle comes from
 * getHandleDimstyle under group 105 instead of the object handle under 5. The calls run in the
 * record's field order, so a new value must be placed at its group code within these blocks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;

public class DimStyleTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "DIMSTYLE";
    }

    @Override
    protected int getGroupCodeBase() {
        // writeRecordHeader uses this as the handle's group code, and only when the writer's
        // version ordinal is at least AC1012; older versions get no handle.
        return 105;
    }

    @Override
    protected String getHandle(CadOwnedObjectBase entity) {
        // The cast assumes every entry of this table is a CadDimensionStyleTable; any other entity
        // type fails here.
        return ((CadDimensionStyleTable) entity).getHandleDimstyle();
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadDimensionStyleTable dimstyle = (CadDimensionStyleTable) entity;

        writeRecordHeader(dimstyle, dimstyle.getStyleName(), "AcDbDimStyleTableRecord", dimstyle.getStandardFlag(),
                writer);

        // Codes 3 to 7 are the string settings, passed through S right after the header's group
        // 70.
        writer.S(3, dimstyle.getDimpost());
        writer.S(4, dimstyle.getDimapost());
        writer.S(5, dimstyle.getDimblk());
        writer.S(6, dimstyle.getDimblk1());
        writer.S(7, dimstyle.getDimblk2());

        // The 40 to 50 block passes double values through l; this method calls l for each of them
        // with no condition of its own, so zero values are passed too.
        writer.l(40, dimstyle.getDimscale());
        writer.l(41, dimstyle.getDimasz());
        writer.l(42, dimstyle.getDimexo());
        writer.l(43, dimstyle.getDimdli());
        writer.l(44, dimstyle.getDimexe());
        writer.l(45, dimstyle.getDimrnd());
        writer.l(46, dimstyle.getDimdle());
        writer.l(47, dimstyle.getDimtp());
        writer.l(48, dimstyle.getDimtm());
        writer.l(49, dimstyle.getDimfxl());
        writer.l(50, dimstyle.getDimjogang());

        // Codes 71 to 79 go through a; dimarcsym at 90 is the one value in this run passed through
        // bQ.
        writer.a(71, dimstyle.getDimtol());
        writer.a(72, dimstyle.getDimlim());
        writer.a(73, dimstyle.getDimtih());
        writer.a(74, dimstyle.getDimtoh());
        writer.a(75, dimstyle.getDimse1());
        writer.a(76, dimstyle.getDimse2());
        writer.a(77, dimstyle.getDimtad());
        writer.a(78, dimstyle.getDimzin());
        writer.a(79, dimstyle.getDimazin());
        writer.bQ(90, dimstyle.getDimarcsym());

        // Second block of doubles, codes 140 to 148, again through l.
        writer.l(140, dimstyle.getDimtxt());
        writer.l(141, dimstyle.getDimcen());
        writer.l(142, dimstyle.getDimtsz());
        writer.l(143, dimstyle.getDimaltf());
        writer.l(144, dimstyle.getDimlfac());
        writer.l(145, dimstyle.getDimtvp());
        writer.l(146, dimstyle.getDimtfac());
        writer.l(147, dimstyle.getDimgap());
        writer.l(148, dimstyle.getDimaltrnd());

        // Codes 170 to 179 and 270 to 289 are passed through a in ascending code order, which is
        // the order the record expects, not an order by meaning.
        writer.a(170, dimstyle.getDimalt());
        writer.a(171, dimstyle.getDimaltd());
        writer.a(172, dimstyle.getDimtofl());
        writer.a(173, dimstyle.getDimsah());
        writer.a(174, dimstyle.getDimtix());
        writer.a(175, dimstyle.getDimsoxd());
        writer.a(176, dimstyle.getDimclrd());
        writer.a(177, dimstyle.getDimclre());
        writer.a(178, dimstyle.getDimclrt());

        writer.a(179, dimstyle.getDimadec());

        writer.a(270, dimstyle.getDimunit());
        writer.a(271, dimstyle.getDimdec());
        writer.a(272, dimstyle.getDimtdec());
        writer.a(273, dimstyle.getDimaltu());
        writer.a(274, dimstyle.getDimalttd());
        writer.a(275, dimstyle.getDimaunit());
        writer.a(276, dimstyle.getDimfrac());
        writer.a(277, dimstyle.getDimlunit());

        writer.a(278, dimstyle.getDimdsep());

        writer.a(279, dimstyle.getDimtmove());
        writer.a(280, dimstyle.getDimjust());

        writer.a(281, dimstyle.getDimsd1());
        writer.a(282, dimstyle.getDimsd2());
        writer.a(283, dimstyle.getDimtolj());
        writer.a(284, dimstyle.getDimtzin());
        writer.a(285, dimstyle.getDimaltz());
        writer.a(286, dimstyle.getDimalttz());
        writer.a(287, dimstyle.getDimfit());
        writer.a(288, dimstyle.getDimupt());
        writer.a(289, dimstyle.getDimatfit());
        // dimfxlon is the only value here passed through I.
        writer.I(290, dimstyle.getDimfxlon());

        // The text style at 340 goes through T, while the handles at 341 to 347 go through S, with
        // 345 to 347 taken from the getters b, c and d.
        writer.T(340, dimstyle.getDimtxsty());

        writer.S(341, dimstyle.getDimldrblk());
        writer.S(342, dimstyle.getDimblkHandle());
        writer.S(343, dimstyle.getDimblk1Handle());
        writer.S(344, dimstyle.getDimblk2Handle());
        writer.S(345, dimstyle.b());
        writer.S(346, dimstyle.c());
        writer.S(347, dimstyle.d());
        // Line weights at 371 and 372 close the body; the base class then adds the xdata.
        writer.a(371, dimstyle.getDimlwd());
        writer.a(372, dimstyle.getDimlwe());
    }
}
