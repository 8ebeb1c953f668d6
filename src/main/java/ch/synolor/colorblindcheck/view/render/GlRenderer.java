package ch.synolor.colorblindcheck.view.render;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;

import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.c.control.PauseController;
import ch.synolor.colorblindcheck.c.control.PauseStatus;
import ch.synolor.colorblindcheck.c.render.ScreenLayout;
import ch.synolor.colorblindcheck.c.render.ShaderProgram;
import ch.synolor.colorblindcheck.game.display.GameScene;
import ch.synolor.colorblindcheck.view.test.ColorTest;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

/**
 * Renders the colour check: ticks the test on every frame, draws the grid, the score panel and
 * the pause controls, and posts the render tick once the check ends, is stopped or fails.
 */
public class GlRenderer implements GLSurfaceView.Renderer, Observer {

    /**
     * The names ProgressRing and CellDrawer look up: uMVPMatrix, vPosition and vColor.
     */
    private static final String COLOR_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";

    private static final String COLOR_FRAGMENT_SHADER =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    /**
     * Eye at (0, 0, 3) looking at the origin with y up, for the score panel and the controls.
     */
    private static final float[] FIXED_EYE =
            {0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private final Handler handler;
    private final Runnable renderTick;

    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    private int textureProgram;
    private int colorProgram;
    private PauseController controller;
    private ColorTest test;
    private GameScene scene;
    private ScreenLayout layout;

    /**
     * Set once the render tick is posted; nothing ticks after that.
     */
    private boolean ended = false;

    /**
     * @param handler  Handler of the UI thread the render tick is posted to
     * @param renderTick  Run once when the check ends, is stopped or fails
     */
    public GlRenderer(Handler handler, Runnable renderTick) {
        this.handler = handler;
        this.renderTick = renderTick;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        textureProgram = new ShaderProgram().getProgram();
        colorProgram = new ShaderProgram(COLOR_VERTEX_SHADER, COLOR_FRAGMENT_SHADER).getProgram();

        controller = new PauseController(textureProgram);
        test = new ColorTest(this, controller, colorProgram);
        scene = new GameScene(test, colorProgram, textureProgram);

        controller.addObserver(this);
        test.addObserver(this);

        test.start();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        glViewport(0, 0, width, height);

        layout = new ScreenLayout(width, height, 1f, true);

        // From the eye at (0, 0, 3) the near plane at 3 maps the plane z = 0 one to one.
        if (width > height) {
            float ratio = (float) width / height;
            Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
        } else {
            float ratio = (float) height / width;
            Matrix.frustumM(projectionMatrix, 0, -1, 1, -ratio, ratio, 3, 7);
        }

        test.setViewport(layout.getSecondaryBounds());
        controller.setViewport(layout.getPrimaryBounds());
        controller.setMirrored(layout.isLandscape());
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (ended) {
            return;
        }

        try {
            test.tick();
            // While paused no stage is completed or started.
            if (!controller.isState(PauseStatus.PAUSE) && test.checkStageDone()) {
                scene.fillReport(test.getSession());
                test.saveProgress();
                end(AppState.FINISHED);
                return;
            }

            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

            // The grid is seen from the eye of the current stage.
            lookAt(test.getEye(false));
            glUseProgram(colorProgram);
            test.drawCells(mvpMatrix, layout.getGridCanvas());

            // The score panel and the controls are seen from the fixed eye.
            lookAt(FIXED_EYE);
            glUseProgram(textureProgram);
            scene.drawScene(mvpMatrix, layout.getSceneCanvas());
            glUseProgram(colorProgram);
            scene.drawTiles(mvpMatrix, layout.getTilesCanvas());
            glUseProgram(textureProgram);
            controller.draw(mvpMatrix, layout.getSceneCanvas());
        } catch (RuntimeException e) {
            end(AppState.EXCEPTION);
        }
    }

    /**
     * Passes a touch to the pause controls first, then to the test.
     */
    public void onTouch(float x, float y) {
        if (!controller.handleTouch(x, y)) {
            test.onTouch(x, y);
        }
    }

    /**
     * Ends the check on the stop button and on too many wrong touches. Swatch stages notify with
     * their class, which needs nothing here.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable == controller && controller.isState(PauseStatus.STOP)) {
            end(AppState.STOP);
        } else if (data == TestEvent.STOPONTOMANYWRONG) {
            end(AppState.TOMANYWRONG);
        }
    }

    /**
     * @param eye  Eye, centre and up vectors, nine values
     */
    private void lookAt(float[] eye) {
        Matrix.setLookAtM(viewMatrix, 0, eye[0], eye[1], eye[2], eye[3], eye[4], eye[5], eye[6],
                eye[7], eye[8]);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    private void end(AppState result) {
        if (!ended) {
            ended = true;
            ColorBlindCheckApp.setResult(result);
            handler.post(renderTick);
        }
    }
}
