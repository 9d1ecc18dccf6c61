/*
 * Exposes one custom permission name as a constant for code to reference.
 */
package com.cymemex.maizeguest_android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cymemex.maizeguest_android.permission.JPUSH_MESSAGE";
    }
}
