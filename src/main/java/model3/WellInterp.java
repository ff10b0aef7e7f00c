package model3;

import java.util.ArrayList;
import java.util.List;

import util.InvalidFieldException;

/**
 * An interpretation of a well: its intervals, picks and comments.
 */
public class WellInterp {

    final List<IGDIntervalZone> zones = new ArrayList<>();
    final List<SQPick> picks = new ArrayList<>();
    final List<Biocom> biocoms = new ArrayList<>();

    /**
     * Refuses a zone whose base is above its top, or that overlaps a zone of the same hier; a shared
     * boundary depth is no overlap.
     */
    public void addZone(IGDIntervalZone.Builder builder, Well well) throws InvalidFieldException {
        IGDIntervalZone zone = new IGDIntervalZone(builder);
        if (zone.base.depth < zone.top.depth) {
            throw new InvalidFieldException("Base above top: " + zone);
        }
        for (IGDIntervalZone z : zones) {
            if (z.hier == zone.hier && zone.top.depth < z.base.depth && z.top.depth < zone.base.depth) {
                throw new InvalidFieldException("Overlaps " + z);
            }
        }
        zones.add(zone);
    }

    /**
     * Refuses a pick of a surface already picked, and an observed pick out of age order with the
     * observed picks: deeper picks must not be younger.
     */
    public void addSQPick(Well well, SQPick.Builder builder) throws InvalidFieldException {
        SQPick pick = new SQPick(builder);
        for (SQPick p : picks) {
            if (p.surface == pick.surface) {
                throw new InvalidFieldException("Surface already picked: " + p);
            }
            // Depth and age differences of opposite sign break the order
            if (pick.observed && p.observed
                    && (pick.sample.depth - p.sample.depth) * (pick.surface.age - p.surface.age) < 0) {
                throw new InvalidFieldException("Out of age order with " + p);
            }
        }
        picks.add(pick);
    }

    public void insertBiocom(Biocom biocom) {
        biocoms.add(biocom);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object o : zones) sb.append(o).append('\n');
        for (Object o : picks) sb.append(o).append('\n');
        for (Object o : biocoms) sb.append(o).append('\n');
        return sb.toString();
    }
}
