/*
 * Records one run of the color check and persists it with ActiveAndroid in the check_results
 * table. A run begins with start(), which stamps the date. Each shown patch is opened by
 * startPatch and then resolved by recordHit, recordMiss, recordWrongTouch and setPatchResult. All
 * of these act only on the most recent patch and do nothing before the first one. Scores, severity
 * and duration are set from outside; saveAll stores the check and then its patches, and toJson
 * builds the upload payload. The static finders query stored checks, and a backendId of -1 marks a
 * check not yet synced.
 */
package ch.synolor.colorblindcheck.model;

import ch.synolor.colorblindcheck.AppMode;
import ch.synolor.colorblindcheck.ColorBlindCheckApp;
import ch.synolor.colorblindcheck.game.display.ScoreRules;
import ch.synolor.colorblindcheck.view.color.ColorModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to save a result of one Check.
 */
@Table(name = "check_results")
public class Check extends Model {
	@Column(name = "date") private Date date;
	@Column(name = "score") private int score;
	/**
	 * Stored as a Date, not as a number of milliseconds.
	 */
	@Column(name = "duration") private Date duration;
	@Column(name = "severity_score") private int severityScore;
	@Column(name = "severity") private String severity;
	@Column(name = "p_score") private int pScore;
	@Column(name = "d_score") private int dScore;
	@Column(name = "t_score") private int tScore;
    @Column(name = "type") private String cvdType;
	/**
	 * The patch the record and setPatchResult calls act on; it is not a column, so a check
	 * reloaded from the database has none and those calls do nothing.
	 */
	private ColorResult currentPatch;
	/**
	 * Patches created during this run, in order; not a column, so it is only filled by startPatch
	 * and is what saveAll walks to store the patches.
	 */
	private List patches = new ArrayList();
	/**
	 * -1 means not yet uploaded; findUnsynced and isSaved test for exactly this value.
	 */
	@Column(name = "backendId") private int backendId = -1;
	/**
	 * Running patch number, incremented before each new patch, so the first patch gets number 1,
	 * the second 2.
	 */
	private int patchCount = 0;
	@Column(name = "wrong_touchpoint") private int wrongTouchpoints = 0;

	/**
	 * Starts a new check
	 * @return New instance of check, set with current date.
	 */
	static public Check start() {
		Check currentResult = new Check();
		currentResult.date = Calendar.getInstance().getTime();
		return currentResult;
	}

	/**
	 * Reads the last stored check from the database
	 * @return last check
	 */
	static public Check findLast() {
		// The highest id is the most recently inserted row; when no check is stored the result is
		// null, which MainActivity relies on.
		return new Select().from(Check.class).orderBy("id DESC").executeSingle();
	}

	/**
	 * Reads all checks from the database
	 * @return List of all checks
	 */
	static public List findAll() {
		return new Select().from(Check.class).execute();
	}

	/**
	 * Read the check with the highest score from the database.
	 * @return Check with highest score.
	 */
	static public Check findHighest() {
		// Ordering by score descending and taking one row gives the best score; among equal
		// scores, the row picked is left to the database.
		return new Select().from(Check.class).orderBy("score DESC").executeSingle();
	}

	/**
	 * Returns unsynced checks
	 * @return list of unsynced checks
	 */
	static public List findUnsynced() {
		return new Select().from(Check.class).where("backendId = -1").execute();
	}

	/**
	 * Checks if there are unsynced checks
	 * @return true if there are checks to sync
	 */
	static public boolean hasUnsynced() {
		return findUnsynced().size() > 0;
	}

	/**
	 * Sets the score on the check.
	 * @param score Amount of points scored.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Sets the score on sub scales
	 */
	public void setSubScores(int pScore, int dScore, int tScore) {
		this.pScore = pScore;
		this.dScore = dScore;
		this.tScore = tScore;
	}

	/**
	 * Records a missed hit
	 * @param durationTotal duration taken to touch
	 */
	public void recordMiss(long durationTotal) {
		if (currentPatch != null) {
			currentPatch.recordMissDuration(durationTotal);
		}
	}

	/**
	 * Set result color to the patch
	 * @param color Color model
	 */
    public void setPatchResult(ColorModel color) {
		if(currentPatch != null) {
			currentPatch.setResultColor(color);
		}
    }

	/**
	 * Adds a ColorResult as a patch.
	 * @param baseColor The color used as base.
	 * @param changeColor The color also used (but not set as base)
	 */
	public void startPatch(ColorModel baseColor, ColorModel changeColor) {
		patchCount++;
		// The patch keeps the RGB value of the base color but only the angle of the changed color.
		currentPatch = new ColorResult(this, baseColor.getRgb(), changeColor.getAngle(), patchCount);
		patches.add(currentPatch);
	}

	/**
	 * Sets the severity
	 * @param severity Severity
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Sets the duration
	 * @param d Duration
	 */
	public void setDuration(Date d) {
		this.duration = d;
	}

	/**
	 * Sets the backend identifier
	 * @param id Backend identifier
	 */
	public void setBackendId(int id) {
		this.backendId = id;
	}

	/**
	 * Records a wrong touch, forwards to the result.
	 */
	public void recordWrongTouch(long duration) {
		if(currentPatch != null) {
			// Counted only while a patch is active, so touches before the first startPatch change
			// nothing.
			this.wrongTouchpoints++;
			currentPatch.onWrongTouch(duration);
		}
	}

	/**
	 * Sets the found CVD form
	 * @param form CVD form
	 */
	public void setCvdType(String form) {
        this.cvdType = form;
    }

	/**
	 * Sets the severity score
	 * @param severityScore Severity score
	 */
	public void setSeverityScore(int severityScore) {
		this.severityScore = severityScore;
	}

	/**
	 * Records a hit.
	 */
	public void recordHit(long durationTotal) {
		if(currentPatch != null) {
			currentPatch.recordHitDuration(durationTotal);
		}
	}

	/**
	 * Gets the points
	 * @return points
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Gets the duration
	 * @return duration
	 */
	public Date getDuration() {
		return duration;
	}

	/**
	 * Read only access to the set backend id
	 * @return backend id
	 */
	public int getBackendId() {
		return backendId;
	}

	/**
	 * Read only access to the severity score.
	 * @return Severity score.
	 */
	public int getSeverityScore() {
		return severityScore;
	}

	/**
	 * Returns the p sub score
	 * @return score of p
	 */
	public int getPScore() {
		return pScore;
	}

	/**
	 * Returns the d sub score
	 * @return score of d
	 */
	public int getDScore() {
		return dScore;
	}

	/**
	 * Returns the t sub score
	 * @return score of t
	 */
	public int getTScore() {
		return tScore;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Read only access to the number of patches overall.
	 * @return Number of patches overall.
	 */
	public int getPatchCount() {
		// Counts the patches read back through getPatches, not the in-memory list, so for a check
		// not yet saved this may differ from the number of startPatch calls.
		return getPatches().size();
	}

	/**
	 * Read only access to the number of found ColorPatched.
	 * @return Number of found ColorPatched.
	 */
	public int countFound() {
		int count = 0;
		for(ColorResult patch : (List<ColorResult>) getPatches()) {
			if(patch.isFound()) {
				count++;
			}
		}
		return count;
	}

	public int countFoundMatching() {
		int count = 0;
		for(ColorResult patch : (List<ColorResult>) getPatches()) {
			// A patch counts only if it was found and its duration passes
			// ScoreRules.isUnderLimitMillis.
			if(patch.isFound() && ScoreRules.isUnderLimitMillis(patch.getDuration()) ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Read only access to the number of not found ColorPatched.
	 * @return Number of not found ColorPatched.
	 */
	public int countNotFound() {
		// Example: 12 stored patches with 9 found gives 3.
		return getPatchCount() - countFound();
	}

	/**
	 * Access to the amount of wrong touchpoints
	 * @return Number of wrong touchpoints
	 */
	public int getWrongTouchpoints() {
		return wrongTouchpoints;
	}

	/**
	 * Checks whether a backend id is set
	 * @return True if this result is already synced.
	 */
	public boolean isSaved() {
		// Any value other than -1, including 0, counts as synced.
		return backendId != -1;
	}

	public List getPatches() {
		// Loads the stored ColorResult rows whose check_result column refers to this check.
		return getMany(ColorResult.class, ColorResult.CHECK_RESULT);
	}

	/**
	 * Persist the saved results in DB.
	 */
	public void saveAll() {
		// Quick mode stores nothing, neither the check nor its patches, so quick runs never appear
		// in the finders.
		if (ColorBlindCheckApp.getMode() == AppMode.Quick) return;
		// The check is saved first so it has an id that each patch's check_result column can refer
		// to.
		super.save();
		for (ColorResult patch : (List<ColorResult>) patches) {
			patch.save();
		}
	}

	/**
	 * Build JSON representation of check
	 * @return JSON object
	 */
	public JSONObject toJson() throws JSONException {

		JSONObject result = new JSONObject();
		result.accumulate("date", this.date);
		result.accumulate("duration", this.duration);
		result.accumulate("score", this.score);
		// calc_version is always sent as 1.
		result.accumulate("calc_version", 1);
		result.accumulate("severity", this.severity);
		result.accumulate("severity_score", this.severityScore);
		result.accumulate("p_score", this.pScore);
		result.accumulate("d_score", this.dScore);
		result.accumulate("t_score", this.tScore);
		result.accumulate("cvd_type", this.cvdType);
		result.accumulate("wrong_touchpoints", this.wrongTouchpoints);

		JSONArray patchesJson = new JSONArray();
		// A check loaded from the database starts with an empty in-memory list; it is refilled
		// here from the stored patches.
		if (this.patches.size() == 0) {
			this.patches = getPatches();
		}
		// The patches written are the stored ones returned by getPatches.
		for(ColorResult patch : (List<ColorResult>) this.getPatches()) {
			patchesJson.put(patch.toJson());
		}
		result.accumulate("spots_attributes", patchesJson);

		// Wraps all fields under a single "check" key.
		JSONObject main = new JSONObject();
		main.accumulate("check", result);
		return main;
	}

}
