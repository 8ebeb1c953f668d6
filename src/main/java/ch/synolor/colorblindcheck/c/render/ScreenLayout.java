package ch.synolor.colorblindcheck.c.render;

/**
 * Computes the viewport bounds and camera placements for the current screen size and
 * orientation.
 */

public class ScreenLayout {

    //###  Properties  ###########################################

    private Viewport primaryBounds;    // Primary rendering bounds
    private Viewport secondaryBounds;  // Secondary rendering bounds
    private Canvas gridCanvas = new Canvas(0, 0, 1f);
    private Canvas tilesCanvas = new Canvas(0, 0, 1f);
    private Canvas sceneCanvas = new Canvas(0, 0, 1f);

    /**
     * Width and height are stored as floats, so the pixel expressions in the layout methods use
     * float arithmetic.
     */
    private float width;               // Width of the application
    private float height;              // Height of the application
    private float aspect;              // Aspect ratio of the screen (long side over short side once laid out)
    private boolean landscape;         // Current orientation

    //###  Methods  ##############################################

    /**
     * Constructor for taking in width, height, zoom and the choice of layout.  Zoom settings
     * allow controlling the amount of zoom applied to each view.
     * @param width  Width of the screen
     * @param height  Height of the screen
     * @param zoom  Amount of zoom to place into the viewport
     * @param first  Selects which of the two mirrored layouts is used
     */
    public ScreenLayout(int width, int height, float zoom, boolean first) {

        this.width = width;
        this.height = height;

        // Calculate the aspect ratio (result should be >1 for portrait)
        this.aspect = (float)height / width;

        // Determine orientation and layout viewport
        if(this.aspect < 1) {
            this.landscape = true;
            // Inverted so aspect is at least 1 in both orientations: 1920x1080 gives 1.7778.
            this.aspect = 1f / this.aspect;
            // Compares the short side with the strip left beside a height-by-height square. The
            // split layout is chosen up to an aspect of about 1.7222222: 1440x1080 gives 3.0
            // (split), while 1920x1080 gives 1.2857 (not split).
            float dynAR = (float)height / (width - height);
            if(dynAR >= 1.3846154f) {
                if(first) {
                    this.layoutLandscapeSplitRight();
                } else {
                    this.layoutLandscapeSplitLeft();
                }
            } else {
                if(first) {
                    this.layoutLandscapeRight();
                } else {
                    this.layoutLandscapeLeft();
                }
            }
        } else {
            this.landscape = false;
            // Portrait mirror of the landscape test: 1080x1440 splits and 1080x1920 does not.
            // Square screens arrive here with aspect 1. Float division by zero yields Infinity, so
            // they take a split layout with primarySize 0.
            float dynAR = (float)width / (height - width);
            if(dynAR >= 1.3846154f) {
                if(first) {
                    this.layoutPortraitSplitBottom();
                } else {
                    this.layoutPortraitSplitTop();
                }
            } else {
                if(first) {
                    this.layoutPortraitBottom();
                } else {
                    this.layoutPortraitTop();
                }
            }
        }

        // These are the int parameters, so halves truncate: a width of 1081 gives 540. Both
        // viewports get the same zoom and center point.
        this.secondaryBounds.setCenter(zoom, width / 2, height / 2);
        this.primaryBounds.setCenter(zoom, width / 2, height / 2);
    }

    /**
     * Landscape layout for the secondary screen filling most available screen real
     * estate and the primary on the left busting out of the edge.
     */
    private void layoutLandscapeLeft()
    {
        // Reached only when aspect exceeds about 1.7222222, which keeps 2*aspect above 3.4444444
        // and excess positive. 1920x1080 gives (3.5556 - 3.4444) / 2 ≈ 0.0556.
        float primarySize = 2.0f + 1.4444444f;
        float excess = (aspect * 2.0f - primarySize) / 2.0f;
        this.gridCanvas     = new Canvas(this.aspect - 1.0f, 0.0f, 1.0f);
        this.sceneCanvas        = new Canvas(-this.aspect -      excess, -1.0f, 1.4444444f);
        this.tilesCanvas        = new Canvas(-this.aspect -      excess, -1.0f + 1.4444444f * 0.3846154f, 1.4444444f);

        // height - width is negative in landscape, so shift is a negative pixel amount: 1920x1080
        // gives -840 * 0.0556 ≈ -46.7.
        float shift = (this.height - this.width) * excess;
        this.primaryBounds   = new Viewport(shift, this.width - this.height - shift, this.height, this.height / 1.3846154f, 0, 0);
        this.secondaryBounds = new Viewport(this.width - this.height, this.width, this.height, 0, 0, 0);
    }

    /**
     * Landscape layout for the secondary screen filling most available screen real
     * estate and the primary on the right busting out of the edge.
     */
    private void layoutLandscapeRight()
    {
        // Mirror of layoutLandscapeLeft: the x signs of gridCanvas and sceneCanvas are swapped, and
        // the secondary bounds start at pixel 0 instead of width - height.
        float primarySize = 2.0f + 1.4444444f;
        float excess = (aspect * 2.0f - primarySize) / 2.0f;
        this.gridCanvas     = new Canvas(-this.aspect + 1.0f, 0.0f, 1.0f);
        this.sceneCanvas        = new Canvas(this.aspect - 1.4444444f +      excess, -1.0f, 1.4444444f);
        this.tilesCanvas        = new Canvas(this.aspect - 1.4444444f +      excess, -1.0f + 1.4444444f * 0.3846154f, 1.4444444f);

        float shift = (this.height - this.width) * excess;
        this.primaryBounds   = new Viewport(this.height + shift, this.width - shift, this.height, this.height / 1.3846154f, 0, 0);
        this.secondaryBounds = new Viewport(0, this.height, this.height, 0, 0, 0);
    }

    private void layoutLandscapeSplitLeft()
    {
        // Split layouts only see aspect up to about 1.7222222. That keeps primarySize at most
        // 1.4444444, and primary plus secondary (1.3846154 * primary) at most 2, so shift is never
        // negative. 1440x1080 gives primary 0.6667, secondary 0.2564 and shift ≈ 0.359.
        float primarySize = (aspect * 2.0f - 2.0f);
        float secondarySize = primarySize * 0.3846154f;
        float shift = (2.0f - secondarySize - primarySize) / 3.0f;
        this.gridCanvas     = new Canvas(this.aspect - 1.0f, 0.0f, 1.0f);
        this.sceneCanvas    = new Canvas(-aspect,            -1.0f + shift, primarySize);
        this.tilesCanvas    = new Canvas(-aspect,            -1.0f + secondarySize + 2.0f * shift, primarySize);

        // Scales shift by height - width, which is negative in landscape and positive in portrait.
        // 1440x1080 gives about -129.2.
        shift *= (this.height - this.width);
        this.primaryBounds   = new Viewport(0, this.width - this.height, this.height - shift, (this.width - this.height) + 2.0f * shift, 0, 0);
        this.secondaryBounds = new Viewport(this.width - this.height, this.width, this.height, 0, 0, 0);
    }

    private void layoutLandscapeSplitRight()
    {
        // Mirror of layoutLandscapeSplitLeft, with the secondary bounds starting at pixel 0.
        float primarySize = (aspect * 2.0f - 2.0f);
        float secondarySize = primarySize * 0.3846154f;
        float shift = (2.0f - secondarySize - primarySize) / 3.0f;
        this.gridCanvas     = new Canvas(-this.aspect + 1.0f, 0.0f, 1.0f);
        this.sceneCanvas    = new Canvas(aspect - primarySize, -1.0f + shift, primarySize);
        this.tilesCanvas    = new Canvas(aspect - primarySize, -1.0f + secondarySize + 2.0f * shift, primarySize);

        shift *= (this.height - this.width);
        this.primaryBounds   = new Viewport(this.height, this.width, this.height - shift, (this.width - this.height) + 2.0f * shift, 0, 0);
        this.secondaryBounds = new Viewport(0, this.height, this.height, 0, 0, 0);
    }

    private void layoutPortraitTop()
    {
        // Here aspect is height over width, and the same excess rule applies. 1080x1920 gives
        // excess ≈ 0.0556 and a positive shift of about 46.7.
        float primarySize = 2.0f + 1.4444444f;
        float excess = (aspect * 2.0f - primarySize) / 2.0f;
        this.gridCanvas     = new Canvas(0.0f, -this.aspect + 1.0f, 1.0f);
        this.sceneCanvas        = new Canvas(-1.0f + 1.4444444f,    this.aspect - 1.4444444f + excess, 1.4444444f);
        this.tilesCanvas        = new Canvas(-1.0f,    this.aspect - 1.4444444f + excess, 1.4444444f);

        float shift = (this.height - this.width) * excess;
        this.primaryBounds   = new Viewport(this.width * 0.7222222f, this.width, this.height - this.width - shift, shift, 0, 0);
        this.secondaryBounds = new Viewport(0, this.width, this.height, this.height - this.width, 0, 0);
    }

    private void layoutPortraitBottom()
    {
        float primarySize = 2.0f + 1.4444444f;
        float excess = (aspect * 2.0f - primarySize) / 2.0f;
        this.gridCanvas     = new Canvas(0.0f, -this.aspect + 1.0f, 1.0f);
        this.sceneCanvas        = new Canvas(-1.0f,    this.aspect - 1.4444444f + excess, 1.4444444f);
        this.tilesCanvas        = new Canvas(-1.0f + 1.4444444f * 0.3846154f,    this.aspect - 1.4444444f + excess, 1.4444444f);

        float shift = (this.height - this.width) * excess;
        this.primaryBounds   = new Viewport(0, this.width / 3.6f, this.height - this.width - shift, shift, 0, 0);
        this.secondaryBounds = new Viewport(0, this.width, this.height, this.height - this.width, 0, 0);
    }

    private void layoutPortraitSplitTop()
    {
        // 1080x1440 yields the same primary, secondary and shift as 1440x1080 landscape, and about
        // +129.2 after scaling.
        float primarySize = (aspect * 2.0f - 2.0f);
        float secondarySize = primarySize * 0.3846154f;
        float shift = (2.0f - secondarySize - primarySize) / 3.0f;
        this.gridCanvas     = new Canvas(0.0f, -this.aspect + 1.0f, 1.0f);
        this.sceneCanvas    = new Canvas(-1.0f + primarySize + 2.0f * shift,    this.aspect - primarySize, primarySize);
        this.tilesCanvas    = new Canvas(-1.0f + shift,                    this.aspect - primarySize, primarySize);

        shift *= (this.height - this.width);
        this.primaryBounds   = new Viewport(this.height - this.width + 2.0f * shift, this.width - shift, this.height - this.width, 0, 0, 0);
        this.secondaryBounds = new Viewport(0, this.width, this.height, this.height - this.width, 0, 0);
    }

    private void layoutPortraitSplitBottom()
    {
        float primarySize = (aspect * 2.0f - 2.0f);
        float secondarySize = primarySize * 0.3846154f;
        float shift = (2.0f - secondarySize - primarySize) / 3.0f;
        this.gridCanvas     = new Canvas(0.0f, -this.aspect + 1.0f, 1.0f);
        this.sceneCanvas    = new Canvas(-1.0f + shift,                     this.aspect - primarySize, primarySize);
        this.tilesCanvas    = new Canvas(-1.0f + secondarySize + 2.0f * shift, this.aspect - primarySize, primarySize);

        shift *= (this.height - this.width);
        this.primaryBounds   = new Viewport(shift, this.width - (this.height - this.width) - 2.0f * shift, this.height - this.width, 0, 0, 0);
        this.secondaryBounds = new Viewport(0, this.width, this.height, this.height - this.width, 0, 0);
    }

    //###  Accessors & Mutators  #################################

    public boolean isLandscape() {
        return this.landscape;
    }

    /**
     * Returns the held instance, which already carries the zoom and center set in the constructor.
     */
    public Viewport getPrimaryBounds() {
        return this.primaryBounds;
    }

    public Viewport getSecondaryBounds() {
        return this.secondaryBounds;
    }

    public Canvas getGridCanvas() {
        return this.gridCanvas;
    }

    public Canvas getTilesCanvas() {
        return this.tilesCanvas;
    }

    public Canvas getSceneCanvas() {
        return this.sceneCanvas;
    }
}
