/*
 * Callback interface with one hook, onUpdate, that takes no arguments.
 */
package com.renlevik.messageboard;

public abstract interface OnUpdateListener
{
  public abstract void onUpdate();
}
