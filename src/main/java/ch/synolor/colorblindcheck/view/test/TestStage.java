/*
 * The stage contract that ColorTest drives: start, timer ticks, touches, pause, resume and
 * completion.
 */
package ch.synolor.colorblindcheck.view.test;

public interface TestStage {
    void start();

    boolean onTouch(float x, float y);

    float[] getEye(boolean back);

    void pause();

    void resume();

    void complete();

    void onTimer();

    boolean isDone();
}
