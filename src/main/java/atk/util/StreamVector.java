package atk.util;

import java.util.Vector;

/**
 * A Vector that StreamTable reads and writes in its text form as [ value ... ].
 */
public class StreamVector extends Vector {
}
