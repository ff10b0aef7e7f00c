package model3;

import java.util.ArrayList;
import java.util.List;

/**
 * A well of a workspace, with its interpretations.
 */
public class WsWell extends Well {

    final List<WellInterp> interps = new ArrayList<>();
    String status;

    WsWell(int wellID, WellHeader header) {
        super(wellID, header);
    }

    public WellHeader getHeader() {
        return header;
    }

    /**
     * A well with no interpretation gets one empty interpretation.
     */
    public void loadInterps() {
        if (interps.isEmpty()) interps.add(new WellInterp());
    }

    public WellInterp getInterp(int index) {
        return interps.get(index);
    }

    /**
     * Sets the status to the numbers of samples, intervals, picks and comments the well holds.
     */
    public void updateStatus() {
        int zones = 0, picks = 0, biocoms = 0;
        for (WellInterp interp : interps) {
            zones += interp.zones.size();
            picks += interp.picks.size();
            biocoms += interp.biocoms.size();
        }
        status = "Samples: " + samples.size() + "\tIntervals: " + zones + "\tPicks: " + picks
                + "\tComments: " + biocoms;
    }
}
