package ch.synolor.colorblindcheck.view;

/**
 * Passes a touch position to the renderer on the GL thread.
 */
class TouchRunnable implements Runnable {
    final ColorCheckView view;
    final float x;
    final float y;

    TouchRunnable(ColorCheckView view, float x, float y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // Runs on the GL thread, the thread the renderer is also drawn on.
        view.renderer.onTouch(x, y);
    }
}
