package ch.synolor.colorblindcheck.view;

import android.opengl.GLSurfaceView;

import ch.synolor.colorblindcheck.AppState;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;

/**
 * Stops continuous rendering and runs the stop or cancel callback of the view.
 */
class RenderTick implements Runnable {
    final ColorCheckView view;

    RenderTick(ColorCheckView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Continuous drawing stops before either callback runs, so the view only redraws when
        // asked.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        if (ColorBlindCheckApp.getResult() == AppState.FINISHED) {
            view.stopTest.run();
        } else {
            view.cancelTest.run();
        }
    }
}
