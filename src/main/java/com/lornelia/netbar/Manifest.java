package com.lornelia.netbar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Prefixed with the application id, so keep the two in step.
         */
        public static final String JPUSH_MESSAGE = "com.lornelia.netbar.permission.JPUSH_MESSAGE";
    }
}
