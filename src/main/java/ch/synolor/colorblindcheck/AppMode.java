/*
 * Lists the two run modes that the application class stores via setMode and getMode.
 */
package ch.synolor.colorblindcheck;

public enum AppMode {

    Normal,
    Quick

}
