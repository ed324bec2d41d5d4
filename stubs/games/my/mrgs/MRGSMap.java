// Stand-in for the MRGS core.
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<String, Object> {
}
