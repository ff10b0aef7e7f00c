package model3;

import java.util.Map;

/**
 * An interval of a scheme type; type 2 is lithostratigraphy.
 */
public abstract class IGDInterval {

    static final Map<Integer, String> IGD_NAMES = Map.of(2, "Lithostratigraphy");
    /** Formal levels per type; lithostratigraphy: group 1, formation 2, member 3, bed 4. */
    static final Map<Integer, Integer> FORMAL_LEVELS = Map.of(2, 4);

    public static String getIGDName(int igdType) {
        return IGD_NAMES.get(igdType);
    }
}
