/*
 * Single-method callback taking an untyped result; implementations cast the Object themselves.
 */
package com.projects.lor.busstop.Interfaces;

/**
 *  Can be used for callback or async calls
 */
public interface Updater {
    public void update(Object object);
}
