/*
 * Turns a stream of page, text, path and scope calls into one LaTeX document. Content goes into a
 * list of blocks whose last entry is the working one; ensureTextBlock and ensureGraphicsBlock
 * reuse it or append a new TextBlock or GraphicsBlock. Path coordinates pile up in pathBlock until
 * flushPath writes them as commands into the last graphics block, which must happen before that
 * block changes, a scope opens or closes, or build runs. Clip paths stay on clipScopes, reopened
 * as scopes in each later graphics block and closed before text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex3;

import com.belvovio.viewer.internal.c.a.pd.internal.text.TextEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SingleExtensions;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class LatexBuilder {
    private List<LatexBlock> blocks;
    private Preamble preamble;
    private LatexBlock definitions;
    private LatexBlock pathBlock;
    private com.belvovio.viewer.internal.c.a.pd.internal.model.PathData currentPath;
    private int pageCount = 0;
    private com.belvovio.viewer.internal.c.a.pd.internal.formatting.DefinitionFormatter definitionFormatter;
    private com.belvovio.viewer.internal.c.a.pd.internal.formatting.PathFormatter pathFormatter;
    /**
     * Saved clip blocks, oldest first; each holds the clip command, its coordinates and the
     * closing semicolon.
     */
    private Stack<LatexBlock> clipScopes;

    public LatexBuilder() {
        this.blocks = new LinkedList<>();
        this.preamble = new Preamble();
        this.definitions = new DefinitionsBlock();
        this.pathBlock = new LatexBlock();
        this.definitionFormatter = new com.belvovio.viewer.internal.c.a.pd.internal.formatting.DefinitionFormatter();
        this.pathFormatter = new com.belvovio.viewer.internal.c.a.pd.internal.formatting.PathFormatter();
        this.clipScopes = new Stack<>();
    }

    public byte[] build() {
        flushPath();
        TextBuilder output = new TextBuilder();
        this.preamble.write(output);

        output.appendLine("\\begin{document}");
        this.definitions.write(output);
        // For blocks [text, graphics flagged newPage, text], the empty picture goes before blocks
        // 0 and 2.
        for (int i = 0; i < this.blocks.size(); i++) {
            // A block that starts a page gets an empty overlay picture first, unless it is a graphics block
            if ((i == 0 || this.blocks.get(i - 1).isNewPage())
                    && !(this.blocks.get(i) instanceof GraphicsBlock)) {
                writeEmptyPicture(output);
            }

            this.blocks.get(i).write(output);
        }
        output.append("\\end{document}");

        return TextEncoding.getDefault().getBytes(output.toString());
    }

    private void writeEmptyPicture(TextBuilder output) {
        output.appendLine("\\begin{tikzpicture}[overlay]\\path(0pt,0pt);\\end{tikzpicture}");
    }

    public String addDefinition(com.belvovio.viewer.internal.c.a.pd.internal.model.Definition definition) {
        String text = this.definitionFormatter.format(definition);
        // Identical formatted text is stored once; the name is returned either way so callers can
        // refer to it.
        if (this.definitions.contains(text)) {
            return definition.getName();
        }

        this.definitions.addLine(text);
        return definition.getName();
    }

    public void addText(String text) {
        ensureTextBlock();
        this.blocks.get(this.blocks.size() - 1).addLine(text);
    }

    void flushPath() {
        if (this.currentPath == null)
            return;

        LatexBlock lastBlock = this.blocks.get(this.blocks.size() - 1);
        // If the last block is not graphics the path stays pending and pathBlock keeps its lines.
        if (!(lastBlock instanceof GraphicsBlock))
            return;

        // The terminator goes in once, so every command below reuses the same coordinates ending
        // in a semicolon.
        this.pathBlock.addLine(";");

        // Modes 2 and 1 each write their command with the collected path; mode 4 turns it into a clip kept for later blocks
        if ((this.currentPath.getModes() & 2) == 2) {
            // With modes 3, the last block gets the mode-2 command and the coordinates, then the
            // mode-1 command and the same coordinates again.
            lastBlock.addCommandAndBlock(this.pathFormatter.formatCommand(this.currentPath, 2), this.pathBlock);
            ((GraphicsBlock) lastBlock).setHasDrawing(true);
        }

        if ((this.currentPath.getModes() & 1) == 1) {
            lastBlock.addCommandAndBlock(this.pathFormatter.formatCommand(this.currentPath, 1), this.pathBlock);
            ((GraphicsBlock) lastBlock).setHasDrawing(true);
        }

        if ((this.currentPath.getModes() & 4) == 4) {
            // The clip command goes in front of the coordinates, so the saved block reads command,
            // coordinates, semicolon.
            this.pathBlock.insertLine(0, this.pathFormatter.formatCommand(this.currentPath, 4));

            lastBlock.addBlock(this.pathBlock);

            this.clipScopes.push(this.pathBlock);
        }

        // A fresh block is needed because the old one may now sit on clipScopes and must not
        // change.
        this.pathBlock = new LatexBlock();
        this.currentPath = null;
    }

    public void addPath(com.belvovio.viewer.internal.c.a.pd.internal.model.PathData path, boolean skipSizeInfo, boolean newRect) {
        ensureGraphicsBlock();

        // Without newRect the coordinates join the current pathBlock, so several pieces share one
        // command and the modes of the last path added.
        if (this.pathBlock != null && newRect) {
            flushPath();
        }

        if (this.pathBlock == null || newRect) {
            this.pathBlock = new LatexBlock();
        }

        this.pathBlock.addLine(this.pathFormatter.formatCoordinates(path, skipSizeInfo) + (path.isClosed() ? " -- cycle" : ""));
        this.currentPath = path;
    }

    public void appendText(String text) {
        ensureTextBlock();
        this.blocks.get(this.blocks.size() - 1).addLine(text);
    }

    public void addPage(float width, float height) {
        // Only the first page sets the paper size, e.g. 612 by 792.5 gives paperwidth=612pt and
        // paperheight=792.5pt; the line goes at the end of the preamble.
        if (this.pageCount == 0)
            this.preamble.addLine(StringExtensions.format("\\usepackage[margin=0in,paperwidth={0}pt,paperheight={1}pt]{{geometry}}", new Object[]{
                    SingleExtensions.format(width, "0.######", com.belvovio.viewer.internal.c.a.pd.internal.globalization.Cultures.INVARIANT),
                    SingleExtensions.format(height, "0.######", com.belvovio.viewer.internal.c.a.pd.internal.globalization.Cultures.INVARIANT)
            }));

        // Later pages flag the last block so a \newpage follows it; several calls with no block in
        // between flag the same block once.
        if (this.pageCount > 0 && this.blocks.size() > 0)
            this.blocks.get(this.blocks.size() - 1).setNewPage(true);

        this.pageCount++;
    }

    void ensureGraphicsBlock() {
        LatexBlock lastBlock = this.blocks.size() == 0 ? null : this.blocks.get(this.blocks.size() - 1);

        // A graphics block that ends a page is not reused, so new drawing starts on the next page.
        if (lastBlock instanceof GraphicsBlock && !lastBlock.isNewPage())
            return;

        TextBlock textBlock = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeCast.as(lastBlock, TextBlock.class);
        if (textBlock != null && !textBlock.hasText()) {
            this.blocks.set(this.blocks.size() - 1, new GraphicsBlock());
        } else {
            this.blocks.add(new GraphicsBlock());
        }

        openClipScopes();
    }

    void ensureTextBlock() {
        LatexBlock lastBlock = this.blocks.size() == 0 ? null : this.blocks.get(this.blocks.size() - 1);
        if (lastBlock instanceof TextBlock && !lastBlock.isNewPage())
            return;

        GraphicsBlock graphicsBlock = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeCast.as(lastBlock, GraphicsBlock.class);
        // The pending path must be written while the graphics block is still last.
        if (graphicsBlock != null) {
            flushPath();
        }

        if (graphicsBlock != null && !graphicsBlock.hasDrawing()) {
            // A graphics block with nothing drawn is dropped, along with any scope lines it holds,
            // and the previous block is checked again, possibly reusing a text block.
            this.blocks.remove(this.blocks.size() - 1);
            ensureTextBlock();
        } else {
            if (graphicsBlock != null) {
                // Writes one \end{scope} per saved clip before text starts.
                closeClipScopes();
            }
            this.blocks.add(new TextBlock());
        }
    }

    public void beginScope() {
        ensureGraphicsBlock();
        flushPath();
        this.blocks.get(this.blocks.size() - 1).addLine("\\begin{scope}");
    }

    public void endScope() {
        flushPath();
        LatexBlock lastBlock = this.blocks.size() == 0 ? null : this.blocks.get(this.blocks.size() - 1);

        if (lastBlock instanceof GraphicsBlock) {
            lastBlock.addLine("\\end{scope}");
        }

        // Each scope is paired with one clip on the stack; popping an empty Stack throws
        // EmptyStackException.
        this.clipScopes.pop();
    }

    private void openClipScopes() {
        LatexBlock lastBlock = this.blocks.size() == 0 ? null : this.blocks.get(this.blocks.size() - 1);

        if (!(lastBlock instanceof GraphicsBlock))
            return;

        // Iterates a copy of the stack, oldest clip first, so scopes nest in the order they were
        // pushed.
        for (LatexBlock coordinatesBlock : new LinkedList<LatexBlock>(this.clipScopes)) {
            lastBlock.addLine("\\begin{scope}");
            lastBlock.addBlock(coordinatesBlock);
        }
    }

    private void closeClipScopes() {
        LatexBlock lastBlock = this.blocks.size() == 0 ? null : this.blocks.get(this.blocks.size() - 1);

        if (!(lastBlock instanceof GraphicsBlock))
            return;

        for (int i = 0; i < this.clipScopes.size(); i++) {
            lastBlock.addLine("\\end{scope}");
        }
    }

    public void addUnicodeCharacter(String stylePart, String path) {
        this.preamble.addUnicodeCharacter(stylePart, path);
    }

    public void setFontEncodings(List<String> fontEncodings) {
        this.preamble.setFontEncodings(fontEncodings);
    }

    public void setGraphicsPath(String path) {
        this.preamble.setGraphicsPath(path);
    }
}
