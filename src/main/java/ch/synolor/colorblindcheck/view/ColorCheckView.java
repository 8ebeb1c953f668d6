package ch.synolor.colorblindcheck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import ch.synolor.colorblindcheck.view.render.GlRenderer;
import ch.synolor.colorblindcheck.view.test.GridGeometry;

/**
 * This class simply wraps the GLSurfaceView and adds some additional methods for activities that want to work with the view.
 */
public class ColorCheckView extends GLSurfaceView {

    /**
     * Run by RenderTick once rendering stops, when the app state is not FINISHED; must be set
     * before that happens or RenderTick throws.
     */
    Runnable cancelTest;

    /**
     * Run by RenderTick when the app state is FINISHED at the end of rendering.
     */
    Runnable stopTest;

    private Runnable renderTick = new RenderTick(this);

    GlRenderer renderer;

    /**
     * Constructor method
     * @param context the context the view runs in
     */
    public ColorCheckView(Context context) {
        super(context);

        // get density for renderer
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The grid geometry is a shared singleton, so the scale is set here before any ColorTest
        // asks it for cell vertices.
        GridGeometry.getInstance().setScale(metrics.density);

        // initialize the Renderer
        this.setEGLContextClientVersion(2);
        // The Handler binds to the looper of the thread building the view, so the renderer can
        // post renderTick back to that thread.
        renderer = new GlRenderer(new Handler(), renderTick);
        // Eight bits for each of RGBA, a 16 bit depth buffer and no stencil buffer.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setRenderer(renderer);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float x = e.getX();
            float y = e.getY();
            // Only the down event is forwarded; the renderer is touched on the GL thread through
            // queueEvent, never on the UI thread.
            queueEvent(new TouchRunnable(this, x , y));

            return true;
        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setCancelTest(Runnable cancelTest) {
        this.cancelTest = cancelTest;
    }

    public void setStopTest(Runnable stopTest) {
        this.stopTest = stopTest;
    }
}
