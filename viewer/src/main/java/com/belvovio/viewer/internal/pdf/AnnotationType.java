/*
 * Enumerates 29 annotation kinds, each carrying an integer code equal to its declaration position,
 * from Text at 0 to ColorBar at 28.
 */
package com.belvovio.viewer.internal.pdf;

public enum AnnotationType {
    Text(0),
    Circle(1),
    Polygon(2),
    PolyLine(3),
    Line(4),
    Square(5),
    FreeText(6),
    Highlight(7),
    Underline(8),
    Squiggly(9),
    StrikeOut(10),
    Caret(11),
    Ink(12),
    Link(13),
    Popup(14),
    FileAttachment(15),
    Sound(16),
    Movie(17),
    Screen(18),
    Widget(19),
    Watermark(20),
    TrapNet(21),
    PrinterMark(22),
    Redaction(23),
    Stamp(24),
    RichMedia(25),
    Unknown(26),
    PDF3D(27),
    ColorBar(28);

    private final int code;

    AnnotationType(int code) {
        this.code = code;
    }
}
