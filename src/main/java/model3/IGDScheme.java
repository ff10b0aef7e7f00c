package model3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A scheme of a type (see IGDInterval), with its units and surfaces.
 */
public class IGDScheme {

    final int igdType;
    final int schID;
    final String name;
    final String description;
    final List<IGDUnit> units = new ArrayList<>();
    final List<Surface> surfaces = new ArrayList<>();

    IGDScheme(int igdType, int schID, String name, String description) {
        this.igdType = igdType;
        this.schID = schID;
        this.name = name;
        this.description = description;
    }

    /**
     * A copy of the scheme, with the same units and surfaces, for the workspace; null when dbScheme
     * is null.
     */
    public static IGDScheme copyToWorkspace(SBdb ws, IGDScheme dbScheme) {
        if (dbScheme == null) return null;
        IGDScheme scheme = new IGDScheme(dbScheme.igdType, dbScheme.schID, dbScheme.name, dbScheme.description);
        scheme.units.addAll(dbScheme.units);
        scheme.surfaces.addAll(dbScheme.surfaces);
        return scheme;
    }

    public int getIGDType() {
        return igdType;
    }

    public int getSchID() {
        return schID;
    }

    /**
     * Adds a unit with the next unit id.
     */
    public IGDUnit addUnit(String name, int hier, double uage, double lage) {
        Date now = new Date();
        IGDUnit unit = new IGDUnit(units.size() + 1, name, hier, uage, lage, new Audit(0, now, 0, now));
        units.add(unit);
        return unit;
    }

    public IGDUnit findUnit(String name) {
        for (IGDUnit unit : units) {
            if (unit.name.equals(name)) return unit;
        }
        return null;
    }

    public IGDUnitBase findUnitBase(String name) {
        return findUnit(name);
    }

    public IGDUnitBase findUnitBase(int unitID) {
        for (IGDUnit unit : units) {
            if (unit.unitID == unitID) return unit;
        }
        return null;
    }

    public Surface getSurface(String name) {
        for (Surface surface : surfaces) {
            if (surface.name.equals(name)) return surface;
        }
        return null;
    }

    public List<Surface> getSurfaces() {
        return surfaces;
    }

    /**
     * Adds a surface with the next surface id.
     */
    public Surface addSurface(Surface.Builder builder) {
        Surface surface = new Surface(surfaces.size() + 1, builder);
        surfaces.add(surface);
        return surface;
    }
}
