/*
 * Converts ink-trace channel lists between an InkTrace2 product and TraceFormatData in both
 * directions, turning each Channel into one AxisTextProperties item through LineFormatMapper and
 * back. Main channels correspond to primary items and intermittent channels to secondary items.
 * fillViewLists appends to the trace's existing item lists, while readViewLists adds channels to
 * the product.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Channel;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ListMapper {
    public static void fillViewLists(
            OperationContainer operations,
            TraceFormatData trace,
            InkTrace2 product) {
        // A null product leaves the trace unchanged, including its id.
        if (product == null)
            return;

        trace.setId(product.getId());

        // The main channel list is iterated without a null check, whereas the intermittent
        // container is optional.
        for (Channel channel : product.getChannels()) {
            AxisTextProperties item = new AxisTextProperties();
            LineFormatMapper.copyLineFormat(operations, item, channel);
            trace.getPrimaryItems().addItem(item);
        }

        if (product.getIntermittentChannels() != null) {
            for (Channel channel : product.getIntermittentChannels().getChannels()) {
                AxisTextProperties item = new AxisTextProperties();
                LineFormatMapper.copyLineFormat(operations, item, channel);
                trace.getSecondaryItems().addItem(item);
            }
        }
    }

    public static void readViewLists(
            TraceFormatData trace,
            InkTrace2 product) {
        // The id is copied even when both item lists are null or empty.
        product.setId(trace.getId());

        if (trace.getPrimaryItems() != null && trace.getPrimaryItems().size() > 0) {
            Iterator iterator = trace.getPrimaryItems().itemIterator();
            try {
                while (iterator.hasNext()) {
                    AxisTextProperties item = (AxisTextProperties) iterator.next();

                    Channel channel = new Channel();
                    LineFormatMapper.applyLineFormat(item, channel);
                    product.addChannel(channel);
                }
            } finally {
                // Runs even when mapping throws, and disposes the iterator only when it implements
                // Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        if (trace.getSecondaryItems() != null && trace.getSecondaryItems().size() > 0) {
            // A new intermittent InkTrace is built only for a non-empty secondary list; otherwise
            // setIntermittentChannels is never called.
            InkTrace intermittentChannels = new InkTrace();

            Iterator iterator = trace.getSecondaryItems().itemIterator();
            try {
                while (iterator.hasNext()) {
                    AxisTextProperties item = (AxisTextProperties) iterator.next();

                    Channel channel = new Channel();
                    LineFormatMapper.applyLineFormat(item, channel);
                    intermittentChannels.addChannel(channel);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            product.setIntermittentChannels(intermittentChannels);
        }
    }
}
