package ch.synolor.colorblindcheck;

public final class BuildConfig {

    public static final BuildType environment = BuildType.PRODUCTION;

}
