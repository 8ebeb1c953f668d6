/*
 * Stores one patch of a check in the patches table: its number, base color, shift angle, the color
 * the user ended on, whether it was found and how long it took. Check creates it through
 * startPatch and then updates it through the record calls and setResultColor. Each hit or miss
 * overwrites both found and duration, so the last call wins. toJson turns both colors into
 * chromaticity x and y values for upload.
 */
package ch.synolor.colorblindcheck.model;

import ch.synolor.colorblindcheck.view.color.ColorModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameter container to save a single ColorPatch.
 */
@Table(name = "patches")
public class ColorResult extends Model {

	/**
	 * Column names; CHECK_RESULT is also the foreign-key column that Check.getPatches queries by.
	 */
	public static final String CHECK_RESULT = "check_result";
	public static final String BASE_COLOR = "base_color";
	public static final String RESULT_COLOR = "result_color";
	public static final String SHIFT_ANGLE = "shift_angle";
	public static final String NUMBER = "number";
	public static final String FOUND = "found";
	public static final String DURATION = "time_ms";

	@Column(name = BASE_COLOR)
	private int baseColor;
	@Column(name = RESULT_COLOR)
	private int resultColor;
	@Column(name = SHIFT_ANGLE)
	private double shiftAngle;
	/**
	 * Reference to the owning check, which ActiveAndroid stores as that check's id.
	 */
	@Column(name = CHECK_RESULT) private Check checkResult;
	@Column(name = NUMBER)
	private int number;
	@Column(name = FOUND)
	private boolean found;
	@Column(name = DURATION)
	private long durationMs;

	/**
	 * ActiveAndroid needs a no-argument constructor to build rows read from the database.
	 */
	public ColorResult() { }

	/**
	 * Creates ColorPatch to store the taken parameters.
	 * @param checkResult Associated check
	 * @param baseColor Color used as base
	 * @param shiftAngle Shift angle of the changed color
	 * @param number running number of patch.
	 */
	public ColorResult(Check checkResult, int baseColor, double shiftAngle, int number) {
		this.checkResult = checkResult;
		this.baseColor = baseColor;
		// Receives the angle of the changed color, as passed by Check.startPatch.
		this.shiftAngle = shiftAngle;
		this.number = number;
	}

	/**
	 * Access to the duration of this patch
	 * @return Milliseconds needed to answer
	 */
	public long getDuration() {
		return durationMs;
	}

	/**
	 * Interface to obtain a miss for this ColorPatch.
	 * @param duration Duration needed to touch wrongly.
	 */
	public void recordMissDuration(long duration) {	
		this.found = false;
		this.durationMs = duration;
	}

	/**
	 * Interface to set the found result color
	 * @param resultColor Found color closest to correct answer
	 */
	public void setResultColor(ColorModel resultColor) {
		// Only the RGB value is kept; if this is never called, resultColor stays 0.
		this.resultColor = resultColor.getRgb();
	}

	/**
	 * Access to the match result
	 * @return True if a match is found.
	 */
	public boolean isFound() {
		return found;
	}

	/**
	 * Template for implementing the behavior on a wrong touch
	 * @param duration Duration needed to touch wrongly.
	 */
	public void onWrongTouch(long duration) {
	}

	/**
	 * Creates JSON representation.
	 * @return JSONObject
	 * @throws JSONException
     */
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();

		result.accumulate("number", this.number);

		ColorModel main = new ColorModel(this.baseColor);
		// Index 0 of the chromaticity array is sent as x, and index 1 as y.
		result.accumulate("base_color_x", main.getChromaticity()[0]);
		result.accumulate("base_color_y", main.getChromaticity()[1]);

		result.accumulate("shift_angle", this.shiftAngle);

		ColorModel matchedColor = new ColorModel(this.resultColor);
		result.accumulate("result_color_x", matchedColor.getChromaticity()[0]);
		result.accumulate("result_color_y", matchedColor.getChromaticity()[1]);

		result.accumulate("duration", this.durationMs);
		result.accumulate("found", this.found);

		return result;
	}

	/**
	 * Records a hit.
	 */
	public void recordHitDuration(long durationTotal) {
		this.found = true;
        this.durationMs = durationTotal;
	}
}
