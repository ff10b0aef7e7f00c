package model3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A database or workspace, in memory: schemes, wells and users.
 */
public class SBdb {

    final List<IGDScheme> schemes = new ArrayList<>();
    final List<Well> wells = new ArrayList<>();
    final Map<String, Integer> users = new HashMap<>();

    /**
     * Creates and registers a scheme with the next scheme id.
     */
    public IGDScheme addIGDScheme(int igdType, String name, String description) {
        IGDScheme scheme = new IGDScheme(igdType, schemes.size() + 1, name, description);
        schemes.add(scheme);
        return scheme;
    }

    public void addIGDScheme(IGDScheme scheme) {
        schemes.add(scheme);
    }

    /**
     * Adds a well; wellID 0 gives the next well id, and a null header a new one.
     */
    public WsWell addWellToWorkspace(int wellID, WellHeader header) {
        WsWell well = new WsWell(wellID == 0 ? wells.size() + 1 : wellID,
                header == null ? new WellHeader() : header);
        wells.add(well);
        return well;
    }

    public Iterator<Well> getWellIterator() {
        return wells.iterator();
    }

    /**
     * The user's id, or 0 when there is no such user. A blank name is no user.
     */
    public int getUserID(String name) {
        return StringUtils.isBlank(name) ? 0 : users.getOrDefault(name, 0);
    }

    /**
     * The user's id, adding the user with the next id when missing. A blank name is no user: 0.
     */
    public int getAddUserID(String name) {
        if (StringUtils.isBlank(name)) return 0;
        return users.computeIfAbsent(name, n -> users.size() + 1);
    }
}
