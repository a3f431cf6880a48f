/*
 * Single-method callback passing a boolean to an implementer's toggleFAB.
 */
package net.cysato.colorfinder.listeners;

public interface Callback {
    public void toggleFAB(boolean toggle);
}
