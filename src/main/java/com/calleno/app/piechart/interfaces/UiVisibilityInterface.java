/*
 * Declares one no-argument callback, uiVisibility, for implementing classes to supply.
 */
package com.calleno.app.piechart.interfaces;

public interface UiVisibilityInterface
{
    public void uiVisibility();
}
