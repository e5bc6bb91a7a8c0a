/*
 * Holds one static, process-wide flag that starts as false.
 */
package com.le.mobile.lebox.ui.storage;

public class StorageState {
  public static boolean enabled = false;
}
