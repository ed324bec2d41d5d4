// Stand-in for the MRGS core.
package games.my.mrgs;

public final class MRGS {
    public static int timeUnix() { return (int) (System.currentTimeMillis() / 1000); }
}
