/*
 * Declares the operations a page renderer exposes to the worker that feeds it parsed PCL tokens.
 * QueueWorker sends each token through tryProcess, then calls restoreLayout and closeContent when
 * the stream ends; the remaining members cover text indents and line flow, font state and
 * encoding, draw styles, page model and numbering, and raw drawing. The worker reaches the host
 * through WorkerBase.getManager, and getContext returns a WorkerBase.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.pcl.font.PclFontManager;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.PageLayout;
import com.belvovio.viewer.internal.imaging.PageState;
import com.belvovio.viewer.internal.imaging.PaperFormat;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.codec.raster.GraphicsSink;
import com.belvovio.viewer.internal.core.shared.rendering.engine.shapes.ShapeLayout;
import com.belvovio.viewer.internal.text.style.FontDescriptor;

public interface ContentHost {

    WorkerBase getContext();

    /**
     * QueueWorker stops reading tokens as soon as this returns false.
     */
    boolean tryProcess(Token token);

    void setLeftIndent(float indent, boolean relative);

    void setRightIndent(float indent, boolean relative);

    void resetCursor();

    void clearContent();

    void commit();

    void beginGroup();

    void flushBuffer();

    void endGroup();

    void lineBreak();

    void newPage();

    void resetState();

    void finishContent();

    void beginBlock();

    void setLevel(int level);

    void setIndex(int index);

    void setVisible(boolean visibility);

    StyleApplier getTextLayout();

    FontDescriptor getStateFor(boolean secondary);

    void setStateFor(FontDescriptor state, boolean secondary);

    void setEncoding(Charsets encoding, boolean hasCompatibleEncoding);

    FontDescriptor getPrimaryState();

    void setCurrentState(FontDescriptor state);

    FontDescriptor getSecondaryState();

    void setSecondaryState(FontDescriptor state);

    boolean isDefaultEncoding();

    DrawStyle getActiveStyle();

    void setActiveStyle(DrawStyle style);

    void selectStyle(int index);

    void pushStyle();

    void popStyle();

    void handleAction(int value);

    void setSlot(int slot);

    void setFillEnabled(boolean value);

    PaperFormat getPageModel();

    void setPageModel(PaperFormat value);

    void applyPosition(PageSetupDirective directive);

    int getPageNumber();

    void setPageNumber(int pageNumber);

    void setCopies(int value);

    PageState getCanvas();

    ImageState getTextPainter();

    void startLine(int width);

    void writeBytes(byte[] lineBuffer, int count, boolean lineBreak);

    void flush(boolean force);

    ShapeLayout getLayoutContext();

    void moveTo(int mode);

    /**
     * QueueWorker calls this with false only when no page is left waiting in its output queue.
     */
    void restoreLayout(boolean value);

    void drawImage(int index);

    PageLayout getBounds();

    PclFontManager getPainter();

    GraphicsSink getFontRegistry();

    void setRawData(byte[] data);

    void drawChar(int code);

    void setShowBorders(boolean show);

    void setAutoLayout(boolean enabled);

    void setStrikeout(boolean enabled);

    void setAlignment(int alignment);

    /**
     * QueueWorker calls this in a finally block, so it runs even after an interruption or an I/O
     * error.
     */
    void closeContent();
}
