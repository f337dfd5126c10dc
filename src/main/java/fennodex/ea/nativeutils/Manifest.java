/*
 * Holds a permission name as a string constant, so code in this package can refer to it without
 * repeating the literal.
 */
package fennodex.ea.nativeutils;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ea.gp.starwarsredcrow.permission.C2D_MESSAGE";
  }
}
