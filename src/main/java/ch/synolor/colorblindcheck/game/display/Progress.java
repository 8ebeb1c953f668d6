package ch.synolor.colorblindcheck.game.display;

/**
 * Fade of a notification: the value goes from 1 down to 0 over a fixed number of frames.
 */
public class Progress {
    private static final int FRAMES = 30;

    // Finished until the first start.
    private int frame = FRAMES;

    public void start() {
        frame = 0;
    }

    public void step() {
        if (frame < FRAMES) {
            frame++;
        }
    }

    public boolean isFinished() {
        return frame >= FRAMES;
    }

    public float getValue() {
        return 1.0f - (float) frame / FRAMES;
    }
}
