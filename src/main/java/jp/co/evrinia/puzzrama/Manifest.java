/*
 * Defines the app's custom permission name as a string constant.
 */
package jp.co.evrinia.puzzrama;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.evrinia.puzzrama.permission.C2D_MESSAGE";
  }
}
