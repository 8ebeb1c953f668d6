/*
 * Lists the possible outcomes of a touch during a patch, including a timer expiring.
 */
package ch.synolor.colorblindcheck.model;

public enum TouchOutcome {
	NOT_FOUND, // Touch was wrong
	NOT_TOUCHED, // There was no touchpoint on the screen
	TOUCHED, //eureka, found the right point
	TIMER // Timer triggered without touchpoint.
}
