/*
 * Stand-in for the ActiveAndroid library's Configuration, written for this project because no
 * package registry serves ActiveAndroid. It only carries the context to open the database with and
 * the model classes whose tables must exist; there is no database name, version or cache setting.
 */
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings passed to {@link ActiveAndroid#initialize(Configuration)}.
 */
public final class Configuration {

    private final Context context;
    private final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = Collections.unmodifiableList(modelClasses);
    }

    /**
     * @return the context the database is opened with
     */
    Context getContext() {
        return context;
    }

    /**
     * @return the registered model classes, in registration order, without duplicates
     */
    List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    /**
     * Collects the context and the model classes, then creates the configuration.
     */
    public static final class Builder {

        private final Context context;
        private final Set<Class<? extends Model>> modelClasses = new LinkedHashSet<>();

        /**
         * @param context context the database is opened with; must not be null
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context must not be null");
            }
            this.context = context;
        }

        /**
         * Registers model classes; may be called repeatedly, a class added twice counts once.
         *
         * @param classes model classes whose tables are created by initialize
         * @return this builder
         */
        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... classes) {
            for (Class<? extends Model> type : classes) {
                if (type == null) {
                    throw new IllegalArgumentException("model class must not be null");
                }
                modelClasses.add(type);
            }
            return this;
        }

        /**
         * @return a configuration holding a snapshot of what was added so far
         */
        public Configuration create() {
            return new Configuration(context, new ArrayList<>(modelClasses));
        }
    }
}
