package com.garvefen.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * {@link ReflectionAccessor} implementation for Java 8 (and lower) to facilitate transition to
 * Java 9 module system.
 */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {

    /**
     * Before Java 9 there are no module boundaries, so setAccessible(true) alone is enough to lift
     * access checks.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
