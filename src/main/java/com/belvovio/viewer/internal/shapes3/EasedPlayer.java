package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * Adds easing to player playback.
 */
final class EasedPlayer extends PlayerWrapper implements DoubleValueHandle {

    /**
     * Relative length of the acceleration range.
     */
    private float accelerate = 0.0F;

    /**
     * Relative length of the deceleration range.
     */
    private float decelerate = 0.0F;

    /**
     * Wraps player to apply easing
     *
     * @param wrappedPlayer Target player
     * @param accelerate Relative length of acceleration part of easing
     * @param decelerate Relative length of deceleration part of easing
     */
    public EasedPlayer(DoubleValueHandle wrappedPlayer, float accelerate, float decelerate) {
        super(wrappedPlayer);
        if (accelerate < 0.0F) {
            throw new ArgumentOutOfRangeException2("accelerate");
        }
        if (decelerate < 0.0F) {
            throw new ArgumentOutOfRangeException2("decelerate");
        }

        // A sum above 1 is scaled down proportionally: 0.8 and 0.6 (sum 1.4) become about 0.571
        // and 0.429.
        if (accelerate + decelerate > 1.0F) {
            float sum = accelerate + decelerate;
            accelerate /= sum;
            decelerate /= sum;
        }

        this.accelerate = accelerate;
        this.decelerate = decelerate;
    }

    /**
     * Get relative length of acceleration range.
     */
    public final float getAccelerate() {
        return accelerate;
    }

    /**
     * Get relative length of deceleration range.
     */
    public final float getDecelerate() {
        return decelerate;
    }


    /**
     * Gets value of the player.
     */
    @Override
    public final double getValue() {
        return player.getValue();
    }

    /**
     * Sets value of the player.
     */
    @Override
    public final void setValue(double value) {
        // A zero value gives no range to scale against, so the value is passed through.
        if (getValue() == 0.0D) {
            player.setValue(value);
            return;
        }
        // scale is the requested value as a fraction of the wrapped player's value.
        double scale = value / getValue();
        // Inside the acceleration range time grows quadratically, total * scale² / accelerate.
        // With total 10, accelerate 0.5 and value 2, scale 0.2 gives 0.8.
        if (getAccelerate() > 0.0F && scale < (double) getAccelerate()) {
            double timeValue = easeTime(scale, getAccelerate());
            player.setValue(timeValue);
        } else if (getDecelerate() > 0.0F &&
                1.0D - scale <= (double) getDecelerate()) {
            // Mirrors the acceleration curve, measured back from the end of the range.
            double firstHalfValue = easeTime(1.0D - scale, getDecelerate());
            player.setValue(getValue() - firstHalfValue);
        } else {
            player.setValue(value);
        }

    }

    private double easeTime(double value, float ease) {
        return getValue() * (value * (value / (double) ease));
    }
}
