package ch.synolor.colorblindcheck.view.test;

/**
 * Simple timer class.  Starts in a stopped state, use
 * <code>Stopwatch.start()</code> when computation should
 * begin.  You also can use
 * <code>Stopwatch.startSegment()</code> to restart a
 * segment of the overall total time.
 */

public class Stopwatch {
    /**
     * All times are milliseconds, taken as System.nanoTime() divided by 1,000,000. The division
     * truncates, so 1,999,999 ns counts as 1 ms.
     */
    private long timestamp;
    private long lastTimestamp;
    private long delta;
    private long segmentStart;
    private long segmentTime;
    private long pauseStart;

    // Start out as stopped...
    private boolean running = false;
    /**
     * pause() sets stopped, which gates tick() and updateSegment(). running belongs to the segment
     * only. started gates every method until start() has run once.
     */
    private boolean stopped = true;
    private boolean started = false;
    private long totalTime = 0;

    /**
     * Initializes the timer at time zero (0).
     */
    public void start() {
        this.stopped = false;
        this.started = true;

        this.timestamp = System.nanoTime() / 1000000;
        this.lastTimestamp = timestamp;
        this.delta = 0;
        // Calling start() again restarts the total at zero but leaves the segment fields as they
        // were.
        this.totalTime = 0;
    }

    /**
     * Initializes the segment (or segment counter) to a time zero (0).
     */
    public void startSegment() {
        if (this.started) {
            this.running = true;

            this.timestamp = System.nanoTime() / 1000000;
            this.segmentStart = this.timestamp;
            this.segmentTime = 0;
        }
    }

    /**
     * Stops the segment timer.
     */
    public void stop() {
        if(this.started) {
            // Capture the final segment time first. Once running is false, updateSegment() does
            // nothing, so getSegment() keeps returning this value.
            updateSegment();
            this.running = false;
        }
    }

    /**
     * Updates the timer and moves the timestamps forward in time.
     * The delta since the previous tick is added to the total time.
     */
    public void tick() {
        if(this.started && !this.stopped) {
            this.timestamp = System.nanoTime() / 1000000;
            // While paused, tick() is skipped and resume() moves lastTimestamp to now, so paused
            // time never enters totalTime.
            this.delta = this.timestamp - this.lastTimestamp;
            this.totalTime += this.delta;
            this.lastTimestamp = this.timestamp;
        }
    }

    /**
     * If the segment is running and the timer is not paused, updates
     * the time elapsed since the start of the segment.
     */
    public void updateSegment() {
        if (this.started && !this.stopped && this.running) {
            this.timestamp = System.nanoTime() / 1000000;
            this.segmentTime = this.timestamp - this.segmentStart;
        }
    }

    /**
     * Pauses the timer and remembers when the pause began.
     */
    public void pause() {
        if(this.started) {
            this.stopped = true;
            // getDelta() reports 0 until the first tick after resume().
            this.delta = 0;
            this.pauseStart = System.nanoTime() / 1000000;
        }
    }

    /**
     * Resumes the timer, shifting the segment start by the paused duration.
     */
    public void resume() {
        if (this.started) {
            // Shift the segment start forward by the pause length. A segment started at 4000,
            // paused at 5000 and resumed at 5300 gets a start of 4300, so the 300 paused ms are
            // left out.
            this.segmentStart += System.nanoTime() / 1000000 - this.pauseStart;
            this.lastTimestamp = System.nanoTime() / 1000000;
            this.stopped = false;
        }
    }

    /**
     * Returns a boolean corresponding to whether the segment timer is
     * still active.
     *
     * @return True if the segment is still counting, false otherwise.
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Returns the delta value since the last Tick.
     *
     * @return Delta time since Tick.
     */
    public long getDelta() {
        return this.delta;
    }

    /**
     * Returns the total time the timer has currently been running.
     *
     * @return Total time since start.
     */
    public long getTotal() {
        return this.totalTime;
    }

    /**
     * Gets the current, approximate time since the start of the
     * current segment.
     *
     * @return Current segment time.
     */
    public long getSegment() {
        // While paused or after stop(), this returns the last captured value rather than a fresh
        // one.
        this.updateSegment();
        return this.segmentTime;
    }
}
