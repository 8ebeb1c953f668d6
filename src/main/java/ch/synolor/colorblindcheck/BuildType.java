/*
 * Three build environments; BuildConfig fixes the current one to PRODUCTION.
 */
package ch.synolor.colorblindcheck;

public enum BuildType {

    STAGING,
    PRODUCTION,
    TESTING

}
