package util;

public class DepthUtils {

    public static final double METRES_PER_FOOT = 0.3048;

    /**
     * Depth in metres from a depth in units 'F' (feet) or 'M' (metres).
     */
    public static double convToM(double depth, char units) {
        return units == 'F' ? depth * METRES_PER_FOOT : depth;
    }
}
