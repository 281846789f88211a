package com.belvovio.viewer.utils;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.results.Line;
import com.belvovio.viewer.results.LineImpl;
import com.belvovio.viewer.results.PageImpl;
import com.belvovio.viewer.results.PdfViewInfo;
import com.belvovio.viewer.results.PdfViewInfoImpl;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.comparison.NaturalOrderComparer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StreamHelpersTest {
    @Test
    void reusableByteStreamStaysReadableAfterCloseAndRelease() throws IOException {
        final ReusableByteStream buffer = new ReusableByteStream();
        buffer.write("page".getBytes(StandardCharsets.UTF_8));
        buffer.close();
        final InputStream first = buffer.openAutoReleasingStream();
        final InputStream second = buffer.openAutoReleasingStream();
        buffer.release();
        assertEquals("page", new String(first.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("page", new String(second.readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void tempFileCopiesAndReopensTheSource() throws IOException {
        final TempFile file = TempFile.copyOf(new ByteArrayInputStream(new byte[]{7, 8, 9}));
        try (InputStream stream = file.openInputStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, stream.readAllBytes());
        }
        assertEquals(file.computeHexId(), file.computeHexId());
        file.close();
    }

    @Test
    void pageNumberHelpers() {
        assertArrayEquals(new int[]{2, 3, 4}, ArrayUtils.createRange(2, 4));
        assertEquals(2, ArrayUtils.createIndexMap(new int[]{5, 9}).get(9));
        assertTrue(PageRange.isContiguous(new int[]{3, 4, 5}));
        assertEquals(22, StreamUtils.toInt("pdf"));
    }

    @Test
    void naturalOrderPutsNumbersByValue() {
        final List<String> names = new ArrayList<>(Arrays.asList("img10.png", "img2.png", "Img1.png"));
        try (NaturalOrderComparer comparer = new NaturalOrderComparer()) {
            names.sort(comparer);
        }
        assertEquals(Arrays.asList("Img1.png", "img2.png", "img10.png"), names);
    }

    @Test
    void mergerKeepsTheKindOfViewInfo() {
        final ViewInfo viewInfo = new PdfViewInfoImpl(FileType.PDF,
                Collections.singletonList(new PageImpl(1, true, 612, 792)), false);
        final Line line = new LineImpl("Hello", 10, 20, 30, 12, Collections.emptyList());
        final ViewInfo merged = ViewInfoMerger.merge(viewInfo,
                Collections.singletonList(new PageImpl(1, true, 612, 792, Collections.singletonList(line))));
        assertTrue(merged instanceof PdfViewInfo);
        assertEquals("Hello", merged.getPages().get(0).getLines().get(0).getLine());
    }
}
