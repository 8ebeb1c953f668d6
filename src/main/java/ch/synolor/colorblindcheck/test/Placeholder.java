/*
 * Declares an empty package-private class without fields or methods.
 */
package ch.synolor.colorblindcheck.test;

class Placeholder {
}
