package ch.synolor.colorblindcheck;

import ch.synolor.colorblindcheck.model.Installation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Test helper: Robolectric gives every test a new Application but keeps static fields, so the
 * app-wide state is set back as a fresh process would have it.
 */
public final class AppFixture {

    private AppFixture() {
    }

    public static void reset() {
        try {
            Constructor<Installation> constructor = Installation.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = Installation.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ColorBlindCheckApp.setColorRecord(null);
        ColorBlindCheckApp.setMode(null);
        ColorBlindCheckApp.setResult(AppState.NOTSET);
        ColorBlindCheckApp.languageChanged = false;
    }

    /** Reads a private field, for state a test has no other way to see. */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
