package ch.synolor.colorblindcheck.c.control;

import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.NotificationSprite;
import ch.synolor.colorblindcheck.c.render.Shape;
import ch.synolor.colorblindcheck.c.render.Viewport;

import java.util.Observable;

import static android.opengl.GLES20.GL_TEXTURE2;

/**
 * A custom renderer for the pause and play notification glyph.
 */

public class PauseController extends Observable {
    private int left;
    private int top;
    private int width;
    private int height;
    private PauseStatus state = PauseStatus.RUNNING;
    /**
     * Index 0 or 1 into stopShapes and playPauseShapes: 0 selects the stacked button layout, 1
     * the side-by-side one.
     */
    private int mirrorFlag = 0;

    private NotificationSprite stopSprite;
    private NotificationSprite playSprite;
    private NotificationSprite pauseSprite;
    private NotificationSprite currentSprite;

    private int program;

    private Shape[] stopShapes;
    private Shape[] playPauseShapes;

    /**
     * Constructor for initializing the notification controller.
     * @param program  Shader program handle used by the sprites
     */
    public PauseController(int program) {
        // The constructor argument is passed as each sprite's program. All three sprites share
        // texture slot 2 and GL_TEXTURE2, and each binds its own texture when drawn.
        stopSprite = new NotificationSprite("player_stop", 2, GL_TEXTURE2, program);
        playSprite = new NotificationSprite("player_play", 2, GL_TEXTURE2, program);
        pauseSprite = new NotificationSprite("player_pause", 2, GL_TEXTURE2, program);
        currentSprite = pauseSprite;
        this.program = program;
        // Stop button positions, matching the hit boxes in handleTouch: 0.6 + 0.26923078 =
        // 0.8692308 and 0.15 + 0.26923078 = 0.4192308. Slot 0 places it at 0.6 on the second axis,
        // slot 1 at 0.15 on the first.
        this.stopShapes = new Shape[] {
                new Shape(0.05769231f, 0.6f, 0.26923078f),
                new Shape(0.15f, 0.05769231f, 0.26923078f),
        };
        // Play/pause positions, swapped against stopShapes: slot 0 at 0.15 on the second axis,
        // slot 1 at 0.6 on the first.
        this.playPauseShapes = new Shape[] {
                new Shape(0.05769231f, 0.15f, 0.26923078f),
                new Shape(0.6f, 0.05769231f, 0.26923078f),
        };
    }

    /**
     * Handles the event of Play or Pause
     * @return  Boolean result
     */
    private boolean togglePlayPause() {
        // Any state other than RUNNING, STOP included, goes to RUNNING.
        if(state == PauseStatus.RUNNING) {
            state = PauseStatus.PAUSE;
            currentSprite = playSprite;
        } else {
            state = PauseStatus.RUNNING;
            currentSprite = pauseSprite;
        }

        // Observable notifies only after setChanged(). Observers get no argument and read the
        // state through isState().
        setChanged();
        notifyObservers();

        return true;
    }

    /**
     * Handles the event of Stop
     * @return  Boolean result
     */
    private boolean stop() {
        state = PauseStatus.STOP;
        setChanged();
        notifyObservers();

        return true;
    }

    /**
     * Sets up the viewport instance used for determining the locations and sizes of the
     * notification controls.
     * @param viewport  Viewport object
     */
    public void setViewport(Viewport viewport) {
        this.left = (int)viewport.getLeft();
        this.top = (int)viewport.getTop();
        // Must run before handleTouch(), whose divisors start at 0. Fractional pixels are
        // truncated.
        this.width = (int)(viewport.getRight() - viewport.getLeft());
        this.height = (int)(viewport.getBottom() - viewport.getTop());
    }

    public void setMirrored(boolean mirrored) {
        if(mirrored) {
            this.mirrorFlag = 1;
        } else {
            this.mirrorFlag = 0;
        }
    }

    /**
     * Draws the notification sprite to the screen.
     * @param mvpMatrix  Model view projection matrix
     * @param canvas  Placement applied to the sprite shapes
     */
    public void draw(float[] mvpMatrix, Canvas canvas) {
        // Both shapes are placed against the canvas before either sprite draws.
        this.playPauseShapes[this.mirrorFlag].layout(canvas);
        this.stopShapes[this.mirrorFlag].layout(canvas);

        // The play or pause glyph uses a playPauseShapes shape; stop uses a stopShapes shape.
        this.currentSprite.draw(mvpMatrix, this.playPauseShapes[this.mirrorFlag]);
        this.stopSprite.draw(mvpMatrix, this.stopShapes[this.mirrorFlag]);
    }

    /**
     * Determines whether the given x and y screen coordinates could be processed by the
     * internal dialog buttons.
     * @param posX  X position on screen
     * @param posY  Y position on screen
     */
    public boolean handleTouch(float posX, float posY)
    {
        // Normalize to 0..1 across the viewport, with ny flipped so 0 is the bottom. With top 100
        // and height 400, a touch at 300 gives ny 0.5, which falls between the buttons.
        float nx = (posX - this.left) / this.width;
        float ny = 1f - (posY - this.top) / this.height;

        // The side-by-side layout tests only nx; the stacked layout tests only ny.
        if(this.mirrorFlag == 1) {
            if(nx >= 0.15f && nx <= 0.4192308f) {
                return stop();
            } else if(nx >= 0.6f && nx <= 0.8692308f) {
                return togglePlayPause();
            }
        } else {
            if(ny >= 0.15f && ny <= 0.4192308f) {
                return togglePlayPause();
            } else if(ny >= 0.6f && ny <= 0.8692308f) {
                return stop();
            }
        }

        // Touches in the gap or outside both ranges are left to the caller.
        return false;
    }

    public boolean isState(PauseStatus s) {
        return s == this.state;
    }
}
