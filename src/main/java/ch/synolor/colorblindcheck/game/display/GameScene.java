/*
 * Builds and draws the heads-up scene of a color test: a running clock, an accumulated score,
 * icon-and-counter pairs for found, not-found and wrong targets, and one tile per target stage.
 * The constructor wires the observers. Each TargetStage reports TestEvents to the counters, the
 * score display, Tally and ScoreCounter. The ColorTest feeds the clock and itself observes the
 * wrong-answer counter. With touch feedback enabled the scene also observes every stage and fades
 * a large notification after FOUND, NOTFOUND or WRONG. drawTiles and drawScene run per frame, and
 * fillReport copies the collected results into a Check.
 */
package ch.synolor.colorblindcheck.game.display;

import android.preference.PreferenceManager;

import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.model.Check;
import ch.synolor.colorblindcheck.c.render.Canvas;
import ch.synolor.colorblindcheck.c.render.Glyph;
import ch.synolor.colorblindcheck.c.render.NotificationSprite;
import ch.synolor.colorblindcheck.c.render.Shape;
import ch.synolor.colorblindcheck.view.test.ColorTest;
import ch.synolor.colorblindcheck.view.test.TargetStage;
import ch.synolor.colorblindcheck.view.test.TestEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;

public class GameScene implements Observer {

    private Glyph[] digits;
    private NotificationSprite doneNotification;
    private Shape doneShape;
    private DigitDisplay foundDisplay;
    private NotificationSprite warningNotification;
    private Shape warningShape;
    private DigitDisplay notFoundDisplay;
    private NotificationSprite errorNotification;
    private Shape errorShape;
    private DigitDisplay wrongDisplay;
    private DigitDisplay scoreDisplay;
    private Shape backgroundShape;

    private TimeDisplay timeDisplay;
    private NotificationSprite activeNotification;
    private Progress progress;
    private List tiles;

    private Tally tally;
    private ScoreCounter scoreCounter;

    public GameScene(ColorTest test, int colorProgram,int textureProgram) {

        // Glyphs are indexed by their value, so index n must hold the glyph for n. The same array
        // is handed to every digit display and the clock.
        digits = new Glyph[10];
        digits[0] = new Glyph("0", 0, GL_TEXTURE0, textureProgram);
        digits[1] = new Glyph("1", 0, GL_TEXTURE0, textureProgram);
        digits[2] = new Glyph("2", 0, GL_TEXTURE0, textureProgram);
        digits[3] = new Glyph("3", 0, GL_TEXTURE0, textureProgram);
        digits[4] = new Glyph("4", 0, GL_TEXTURE0, textureProgram);
        digits[5] = new Glyph("5", 0, GL_TEXTURE0, textureProgram);
        digits[6] = new Glyph("6", 0, GL_TEXTURE0, textureProgram);
        digits[7] = new Glyph("7", 0, GL_TEXTURE0, textureProgram);
        digits[8] = new Glyph("8", 0, GL_TEXTURE0, textureProgram);
        digits[9] = new Glyph("9", 0, GL_TEXTURE0, textureProgram);

        Glyph colon = new Glyph(":", 0, GL_TEXTURE0, textureProgram);

        // Each icon and counter pair sits on the row at y 0.75 with height 0.08. Each counter
        // starts 0.12 to the right of its icon, and the pairs are 0.3 apart (0.1, 0.4, 0.7).
        doneNotification = new NotificationSprite("notification_done", 1, GL_TEXTURE1, textureProgram);
        doneShape = new Shape(0.1f, 0.75f, 0.08f);
        foundDisplay = new DigitDisplay(digits, 2, 0.22f, 0.75f, 0.08f, TestEvent.FOUND);

        warningNotification = new NotificationSprite("notification_warning", 1, GL_TEXTURE1, textureProgram);
        warningShape = new Shape(0.4f, 0.75f, 0.08f);
        notFoundDisplay = new DigitDisplay(digits, 2, 0.52f, 0.75f, 0.08f, TestEvent.NOTFOUND);

        errorNotification = new NotificationSprite("notification_error", 1, GL_TEXTURE1, textureProgram);
        errorShape = new Shape(0.70000005f, 0.75f, 0.08f);
        wrongDisplay = new DigitDisplay(digits, 2, 0.82000005f, 0.75f, 0.08f, TestEvent.WRONG);

        // Only the wrong-answer counter reports back to the ColorTest.
        wrongDisplay.addObserver(test);

        timeDisplay = new TimeDisplay(digits, colon, 0.07f, 0.42f, 0.16f);
        // Unlike the two-place counters, the score has four digit places and adds each stage's
        // score percent on FOUND instead of counting events.
        scoreDisplay = new ScoreDisplay(digits, 4, 0.57f, 0.42f, 0.16f, TestEvent.FOUND);

        // large frame in which the active notification is drawn
        backgroundShape = new Shape(0.07499999f, 0.07499999f, 0.85f);

        progress = new Progress();

        // The clock observes the test itself, not the stages, so it follows the test's START,
        // TIMER, PAUSE, END and RESTART events.
        test.addObserver(timeDisplay);

        tally = new Tally();
        scoreCounter = new ScoreCounter();

        // When the preference is unset it reads as false, and then no notification is ever started
        // because the scene never observes a stage.
        boolean showFeedback = PreferenceManager.getDefaultSharedPreferences(ColorBlindCheckApp.getContext()).getBoolean("pref_touchfeedback", false);

        List stages = test.getTargetStages();
        tiles = new ArrayList();

        float margin = 0.09f;
        float baseLine = 0.15f;
        float layoutWidth = 0.82f;
        // Tiles are spread evenly over layoutWidth, starting at margin, so the last one lands at
        // 0.09 + 0.82 = 0.91. With 5 stages the spacing is 0.82 / 4 = 0.205.
        float spacing = layoutWidth / (stages.size() - 1);
        float x = margin;
        float y = baseLine;
        float size = 0.09f;

        for (int ix = 0; ix < stages.size(); ix++) {
            ((TargetStage) stages.get(ix)).addObserver(foundDisplay);
            ((TargetStage) stages.get(ix)).addObserver(notFoundDisplay);
            ((TargetStage) stages.get(ix)).addObserver(wrongDisplay);
            ((TargetStage) stages.get(ix)).addObserver(scoreDisplay);
            ((TargetStage) stages.get(ix)).addObserver(tally);
            ((TargetStage) stages.get(ix)).addObserver(scoreCounter);

            if (showFeedback) ((TargetStage) stages.get(ix)).addObserver(this);

            tiles.add(new Tile(new float[]{x + (spacing * ix), y}, size, (TargetStage) stages.get(ix),colorProgram));
        }
    }

    /**
     * Meant for after the test ends, since ScoreCounter only adds on END. The severity label and
     * the deficiency type are derived from the same values stored as scores, so the report stays
     * consistent with itself.
     */
    public void fillReport(Check report) {
        report.setScore(scoreDisplay.getCount());
        report.setDuration(timeDisplay.currentTime());
        report.setSeverityScore(scoreCounter.getScore());
        report.setSeverity(ColorBlindSeverity.levelFor(scoreCounter.getScore()).toString());
        report.setSubScores(tally.getProtanCount(), tally.getDeutanCount(), tally.getTritanCount());
        report.setCvdType(ColorDeficiency.classify(tally.getProtanCount(), tally.getDeutanCount(),tally.getTritanCount()).toString());
    }

    public void drawTiles(float[] mvpMatrix, Canvas canvas) {
        for (int ix = 0; ix < tiles.size(); ix++) {
            ((Tile) tiles.get(ix)).draw(mvpMatrix,canvas);
        }
    }

    public void drawScene(float[] mvpMatrix, Canvas canvas) {
        // While Progress runs, each frame steps it and applies its value as opacity. Once it is
        // finished the notification is dropped.
        if (null != activeNotification) {
            progress.step();
            if (progress.isFinished()) {
                activeNotification = null;
            } else {
                activeNotification.setOpacity(progress.getValue());
                backgroundShape.layout(canvas);
                activeNotification.draw(mvpMatrix,backgroundShape);
                // Opacity is reset because the same sprite is drawn again below as a small icon in
                // the counter row.
                activeNotification.setOpacity(1.0f);
            }
        }

        // The overlay is drawn before the score, clock and counter row.
        scoreDisplay.draw(mvpMatrix, canvas);
        timeDisplay.draw(mvpMatrix, canvas);

        doneShape.layout(canvas);
        doneNotification.draw(mvpMatrix, doneShape);
        foundDisplay.draw(mvpMatrix, canvas);

        warningShape.layout(canvas);
        warningNotification.draw(mvpMatrix, warningShape);
        notFoundDisplay.draw(mvpMatrix, canvas);

        errorShape.layout(canvas);
        errorNotification.draw(mvpMatrix, errorShape);
        wrongDisplay.draw(mvpMatrix, canvas);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A new event replaces any notification still fading and restarts Progress. Other events,
        // such as END, leave the current one alone.
        switch ((TestEvent) data) {
            case FOUND:
                activeNotification = doneNotification;
                progress.start();
                break;
            case NOTFOUND:
                activeNotification = warningNotification;
                progress.start();
                break;
            case WRONG:
                activeNotification = errorNotification;
                progress.start();
                break;
            default:
                break;
        }
    }
}
