/*
 * Declares one string constant that names a custom permission, nested in a permission class.
 */
package com.zalmeto.zfxp;

public final class Manifest {
  public final static class permission {
    public static final String zfxp = "getui.permission.GetuiService.com.zalmeto.zfxp";
  }
}
