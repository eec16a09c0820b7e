package com.qualatec.feiqubuke;

/** Permission Extended.
 */

public final class Manifest {

  /**
   * The lowercase class name follows Android's own Manifest.permission pattern.
   */
  public static final class permission {
    /** Permission to access Getui SDK. */
    public static final String feiqubuke = "getui.permission.GetuiService.com.qualatec.feiqubuke";
  }
}
