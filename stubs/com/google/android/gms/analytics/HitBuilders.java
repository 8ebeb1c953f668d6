/*
 * Stand-in for Google Analytics' HitBuilders, written for this project because no package registry
 * serves the Google Play services analytics library. Only the exception hit builder exists; it
 * returns a plain map of what was set under the keys "description" and "fatal" (not the real
 * library's wire parameter names).
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holder of the hit builders.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    /**
     * Builds an exception hit.
     */
    public static class ExceptionBuilder {

        private final Map<String, String> params = new LinkedHashMap<>();

        /**
         * Creates an empty exception hit.
         */
        public ExceptionBuilder() {
        }

        /**
         * @param description text describing the exception, stored under "description"
         * @return this builder
         */
        public ExceptionBuilder setDescription(String description) {
            params.put("description", description);
            return this;
        }

        /**
         * @param fatal whether the exception was fatal, stored under "fatal" as "true"/"false"
         * @return this builder
         */
        public ExceptionBuilder setFatal(boolean fatal) {
            params.put("fatal", Boolean.toString(fatal));
            return this;
        }

        /**
         * @return a new map holding the values set so far
         */
        public Map<String, String> build() {
            return new LinkedHashMap<>(params);
        }
    }
}
