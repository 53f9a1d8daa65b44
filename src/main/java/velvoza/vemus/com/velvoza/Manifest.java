/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package velvoza.vemus.com.velvoza;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="velvoza.vemus.com.velvoza.permission.C2D_MESSAGE";
  }
}
