/*
 * Moves a cell cursor row by row and, on each row, picks the tab whose running width first reaches
 * the width measured up to the starting cell. The constructor fixes the step direction and that
 * width; advance steps and matches until a stop condition sets finished.
 */
package com.belvovio.viewer.internal.layout7;

final class WidthStepTracker extends CellIterator {

  private int    direction;
  private double totalWidth;
  private boolean finished;

  WidthStepTracker(CellSource source) {
    super(source);

    // Direction 0 steps by -1 and 1 steps by +1; any other value goes to throwUnknownDirection.
    switch (source.getDirection()) {
      case 0:
        direction = -1;
        break;

      case 1:
        direction = 1;
        break;

      default:
        throwUnknownDirection();
        break;
    }

    totalWidth = computeWidth(cellCursor.getNode());
  }

  private static double computeWidth(CellNode node) {
    double width = 0.0;
    Paragraph4 paragraph = node.getParagraph();

    for (int i = 0; i <= node.getLastIndex(); i++) {
      width += paragraph.getTabs().getTabAt(i).getFormat().getWidth();
    }

    return width;
  }

  @Override
  protected final boolean advance() {
    if (finished) {
      return false;
    }

    boolean moved;
    if ((moved = cellCursor.tryMove(direction))) {
      if (!(moved = findWidthIndex())) {
        if (Math.abs(cellCursor.getIndex() - range.current().getIndex()) == 1) {
          cellCursor.setIndex(0);
          moved = cellCursor.moveTo(range.current().getLocation());
          finished = true;
        }
      }
    }
    return moved;
  }

  private boolean findWidthIndex() {
    CellNode cell = range.current().getNode();
    ParseException2 tabs = cell.getParagraph().getParentStory().getTableModel().getRowAt(cellCursor.getIndex()).getTabs();

    int i = 0;
    boolean found = false;

    double acc = 0.0;
    double d;

    for (; i < tabs.getCount(); i++, acc = d) {
      // Example: widths 10, 20, 30 with totalWidth 30 stop at tab 1 (10+20); the 1e-13 slack lets
      // a sum that rounds just below the target still match.
      if ((found = (d = acc + tabs.getTabAt(i).getFormat().getWidth()) >= totalWidth - 1.0E-13)) {
        break;
      }
    }

    if (found) {
      cellCursor = new CellCursor(tabs.getTabAt(i));
    }

    return found;
  }

}
