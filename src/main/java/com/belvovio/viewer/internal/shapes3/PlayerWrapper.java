/*
 * Wraps a required DoubleValueHandle and forwards dispose and resetPlayback to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;

abstract class PlayerWrapper implements Disposable {
    /**
     * 关联的数据
     */
    public final DoubleValueHandle player;

    /**
     * 以指定的数据初始化封装
     *
     * @param pDouble 关联的数据
     */
    protected PlayerWrapper(DoubleValueHandle pDouble) {
        // A null handle throws ArgumentNullException3 naming player, so player is never null after
        // construction.
        if (pDouble == null) {
            throw new ArgumentNullException3("player");
        }

        this.player = pDouble;
    }

    /**
     * 释放关联的资源
     */
    @Override
    public final void dispose() {
        // Final, so every subclass disposes exactly through the handle.
        player.dispose();
    }

    public void resetPlayback() {
        player.resetPlayback();
    }
}
