/*
 * Reads a Petrel well-tops grid whose first row names the columns, and groups consecutive rows by
 * well name into new workspace wells that carry lithostratigraphic interval zones and comments.
 * The constructor maps column titles to positions, then parses each data row into an interval
 * builder and, when the row has a comment, a comment builder. Both kinds of builder collect in
 * per-well lists. addIntervals and addBiocoms insert and clear those lists when the well name
 * changes and once more after the last row. addIntervals sorts the tops, gives each interval a
 * base, and retries rejected zones at a deeper hier.
 */
package model3;

import com.stratadata.model3.Discipline;
import com.stratadata.model3.well.WellDatum;
import com.stratadata.model3.well.sample.SampleType;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import util.DepthUtils;
import util.InvalidFieldException;
import util.SBException;
import util.SBPermissionException;
import util.gridreader.GridReader;
import util.gridreader.GridReaderException;

/**
 * Add wells with lithostratigraphic intervals and comments from a Petrel well tops grid file
 * Parameters of constructor:
 *   Workspace
 *   Grid file - the first row holds the column titles, columns are located by title
 *   depth unit: char 'M' or 'F'
 *   Set of data types; the imported types are added to this set.
 *   String of Country imported
 *   Scheme to match the surfaces against; if none, an undefined scheme is added
 */
public class WellLstratPetrelXLS {

    /**
     * Header texts are matched against the title row without regard to case. The index of each
     * title is the COL_ constant that later classifies a data cell.
     */
    static final String[] COLUMN_TITLES = new String[] {
        "Well identifier (Well name)",
        "Well identifier (UWI)",
        "Surface",
        "X",
        "Y",
        "Z",
        "MD",
        "Geological age",
        "Interpreter",
        "Observation number",
        "Comment",
        "Last edited"};
    /**
     * These indexes into COLUMN_TITLES and colPos must match the array order, because the switch
     * over data cells relies on them.
     */
    static final int COL_WELL_NAME = 0;
    static final int COL_UWI = 1;
    static final int COL_SURFACE = 2;
    static final int COL_X = 3;
    static final int COL_Y = 4;
    static final int COL_Z = 5;
    static final int COL_MD = 6;
    static final int COL_AGE = 7;
    static final int COL_INTERPRETER = 8;
    static final int COL_OBS_NO = 9;
    static final int COL_COMMENT = 10;
    static final int COL_DATE = 11;
    /**
     * colPos[i] holds the grid column where COLUMN_TITLES[i] was found, or -1 if the title row
     * lacked it. It is filled once from the first row and read for every later row.
     */
    int colPos[] = new int[COLUMN_TITLES.length];

    Set dataTypes;
    /**
     * The month/day/year pattern is tried first for the Last edited column. The parse falls back
     * to epoch milliseconds when this pattern fails.
     */
    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * The helpers use this for sample creation, user lookup and building zones and comments.
     */
    final SBdb ws;

    public WellLstratPetrelXLS(SBdb workspace, File file, char units, Set dataTypes, String country, IGDScheme dbScheme)
            throws GridReaderException,
                   SBException, SBPermissionException, SQLException, InvalidFieldException {

        this.ws = workspace;

        // A null result from copyToWorkspace is treated as no scheme supplied.
        IGDScheme scheme = IGDScheme.copyToWorkspace(ws, dbScheme);
        if (scheme == null) {
            // No scheme given: add an undefined one
            String unassignedSchemeName = IGDInterval.getIGDName(2)
                    + " (undefined)";
            // The fallback scheme uses the same type code 2 that addBuilder passes to every
            // interval builder, so the intervals and the scheme agree.
            scheme = ws.addIGDScheme(2,
                    unassignedSchemeName, "");
        } else {
            ws.addIGDScheme(scheme);
        }


        GridReader in = null;
        WsWell well = null;
        boolean firstRow = true;
        WellInterp wellInterp = null;
        // These lists hold builders for the current well only. addIntervals and addBiocoms empty
        // them after inserting, so each well starts empty.
        List<IGDIntervalZone.Builder> builders = new LinkedList<>();
        List<Biocom.Builder> biocoms = new LinkedList<>();

        // The data types this import produces are added to the caller's set.
        dataTypes.add(12);
        dataTypes.add(3);

        String wellName;
        String formation;
        String UWI;
        String data_source;
        String description;
        int pick_obs_no;
        Date date;
        // depth is declared outside the row loop, so a row that has no MD cell keeps the depth of
        // the previous row.
        double depth=0;
        // totalDepth is reset to 0 for each new well. A value below Well.DEPTH_TOLERANCE tells
        // addIntervals to use the deepest top as the final base.
        double totalDepth=0;

        // Every position starts at -1, which never equals a real column index, so absent titles
        // match no cell.
        for(int pos=0 ; pos<COLUMN_TITLES.length; pos++) {
            colPos[pos] = -1;
        }

        String cell;
        try {
            in = GridReader.getGridReader(file.getPath(),null);

            while(in.nextRow()) {

                if (firstRow) {
                    firstRow = false;
                    // Process title row. Determine column position for each required title.
                    int column = 0;
                    // Each header cell is compared with every title. If a title appears twice, the
                    // later column wins, because colPos is overwritten.
                    while((cell = in.getNextCell()) != null) {
                        for(int pos=0 ; pos<COLUMN_TITLES.length; pos++) {
                            if (cell.equalsIgnoreCase(COLUMN_TITLES[pos])) {
                                colPos[pos] = column;
                                break;
                            }
                        }
                        column++;
                    }
                    for(int pos=0 ; pos<COLUMN_TITLES.length; pos++) {
                        // Missing titles only produce a warning. Their fields keep the defaults
                        // for every row, but without a well name column the first data row throws.
                        if (colPos[pos] < 0) System.out.println("Warning: Column not found: " + COLUMN_TITLES[pos]);
                    }
                } else {
                    // Normal data. Gather the required info into the following data fields:
                    wellName = null;
                    formation = null;
                    UWI = null;
                    data_source = null;
                    description = null;
                    pick_obs_no = 0;
                    date = null;

                    int column = 0;
                    while((cell = in.getNextCell()) != null) {
                        // This reverse lookup finds which title owns the column. Unmapped columns
                        // get -1, and so do X, Y, Z and age columns, since they have no case; all
                        // of them fall to default and are ignored.
                        int columnType = -1;
                        for(int pos=0; pos<COLUMN_TITLES.length; pos++) {
                            if (colPos[pos] == column) {
                                columnType = pos;
                                break;
                            }
                        }

                        switch (columnType) {
                            case COL_WELL_NAME: wellName = cell; break;
                            case COL_UWI: UWI = cell; break;
                            case COL_SURFACE: formation = cell; break;
                            // MD passes through DepthUtils.convToM with the constructor's units. A
                            // non-numeric value throws NumberFormatException, which is not caught
                            // and ends the import.
                            case COL_MD: depth = DepthUtils.convToM(Double.parseDouble(cell), units); break;
                            case COL_INTERPRETER: data_source = cell; break;
                            // A non-integer observation number throws NumberFormatException, which
                            // is not caught.
                            case COL_OBS_NO: pick_obs_no = Integer.parseInt(cell); break;
                            case COL_COMMENT: description = cell; break;
                            case COL_DATE:
                                try {
                                    // The configured pattern is tried first. If it fails, the cell
                                    // is read as a millisecond count, so "1000" gives a Date one
                                    // second after the epoch.
                                    date = df.parse(cell);
                                } catch (ParseException e) {
                                    try {
                                        long dateLong = Long.parseLong(cell);
                                        date = new Date(dateLong);
                                    } catch (Exception e2) {
                                        // An unparsable date is logged and left null. wellName may
                                        // still be null here when the name column lies to the
                                        // right of the date column.
                                        System.out.println("Well: " + wellName + "\tCould not parse date: "
                                                + cell + "\n" + e2.getMessage());
                                    }
                                }
                                break;
                            default: 
                        }
                        column++;
                    }

                    // Check that the required data is present
                    if (wellName == null) throw new SBException("Well name is null");
                    // New well if name has changed
                    if (well == null ||
                            !wellName.equalsIgnoreCase(well.getWellName())) {
                        // Wells are grouped by consecutive rows, compared without case. A name
                        // that reappears after a different well starts a second, separate well.
                        if (well != null) {
                            // Add the intervals of the previous well
                            addIntervals(scheme,well,wellInterp, builders, totalDepth);
                            addBiocoms(well,wellInterp, biocoms);
                        }
                        well = ws.addWellToWorkspace(0,null);
                        WellHeader wh = well.getHeader();
                        wh.setWellUnits(units);
                        wh.setCountry(country);
                        wh.setDatum(WellDatum.ROTARY_TABLE.getDbInt());
                        // loadInterps must run before getInterp(0). The interpretation it returns
                        // receives every zone and comment of this well.
                        well.loadInterps();
                        wh.setWellName(wellName);
                        wellInterp = well.getInterp(0);
                        totalDepth = 0.0;
                    }
                    // A Total Depth row, in any case, only records the base depth and creates no
                    // interval. A null formation does not match, so those rows still reach
                    // addBuilder.
                    if (StringUtils.equalsAnyIgnoreCase(formation,"Total Depth")) {
                        // Save total depth for later
                        totalDepth = depth;
                    } else if (well != null) {
                        IGDIntervalZone.Builder builder = addBuilder(well, depth,
                        scheme, formation, data_source, date);
                        if (builder != null) {
                            builders.add(builder);
                        }

                        // addBiocom returns null for blank comments, so only rows with text
                        // produce a comment builder.
                        Biocom.Builder biocom = addBiocom(well, depth, data_source, description);
                        if (biocom != null) {
                            addBiocomToList(biocoms, biocom);
                        }
                    }
                }
            }
        } finally {
            // The reader is closed even when a row throws. Wells flushed before the failure stay
            // in the workspace.
            if (in != null) in.close();
        }
        // Last well
        if (well != null) {
            // The last group is flushed here, because no change of name follows it inside the
            // loop.
            addIntervals(scheme,well,wellInterp, builders, totalDepth);
            addBiocoms(well,wellInterp, biocoms);
            // Status is refreshed for every well in the workspace, not only the imported ones.
            Iterator<Well> it = workspace.getWellIterator();
            while (it.hasNext()) {
                well = (WsWell)it.next();
                well.updateStatus();
            }
        }
    }

    /**
     * Finds or creates a LOG sample at the depth and wraps the comment in a MICRO-discipline
     * builder. The builder is credited to the interpreter's user ID. It returns null for blank
     * text.
     */
    private Biocom.Builder addBiocom(Well well, double depth, String dataSource, String description) throws SBPermissionException, SampleInsertException, SQLException {
        if (StringUtils.isBlank(description))
            return null;
        Sample sample = well.getSample(depth,"LOG",true);
        if (sample == null) {
            sample = well.addSample(depth, SampleType.LOG, null);
        }

        int analyst = getUserID(ws, dataSource);
        Biocom.Builder builder = new Biocom.Builder(ws, Discipline.MICRO, analyst, sample, description);
        return builder;
    }

    /**
     * Merges a comment into an existing builder on the same sample object (compared by reference)
     * with the same analyst. Text is appended only when it is not already contained. For example,
     * an existing "Shale" plus a new "Shale" stays unchanged, while a new "sandy" is appended.
     * With no match, the builder is added.
     */
    private void addBiocomToList(List<Biocom.Builder> biocoms, Biocom.Builder builder) {
        for (Biocom.Builder b: biocoms) {
            if (b.getTopSample()==builder.getTopSample() && b.getAnalyst()==builder.getAnalyst()) {
                // combine
                if (!b.getText().contains(builder.getText())) {
                    b.appendComment(builder.getText());
                }
                return;
            }
        }
        biocoms.add(builder);
    }

    /**
     * Creates an interval builder whose top and base start as the same sample; addIntervals later
     * replaces the base. A pick found in the scheme takes that unit's hier and upper zone. An
     * unknown pick becomes informal, at the hier from getNHier, and only its raw name is stored
     * through uppInf.
     */
    private IGDIntervalZone.Builder addBuilder(Well well, double topDepth, IGDScheme scheme, String pick, String source, Date date) throws SBPermissionException, SampleInsertException, SQLException {
        Sample topSample = well.getSample(topDepth,"LOG",true);
        if (topSample == null)
            topSample = well.addSample(topDepth, SampleType.LOG, null);

        // Add a lithostrat interval
        IGDUnitBase unit = scheme.findUnitBase(pick);
        int unitHier;
        if (unit == null) {
            System.out.println("Warning: for well: " + well + "\tCould not find unit for: " + pick + "\tAdding as informal.");
            unitHier = IGDIntervalZone.getNHier(scheme.getIGDType(), true);
        } else {
            // The age check in addIntervals considers only builders with getUppZone() > 0.
            // Builders for unmatched picks never receive uppZone.
            unitHier = unit.getHier();
        }
        IGDIntervalZone.Builder builder = new IGDIntervalZone.Builder(ws,
                2, topSample, topSample,
                unitHier, scheme.getSchID()).uppInf(pick).topBnd(3).baseBnd(3);
        if (unit != null)
            builder.uppZone(unit.getUnitID());

        // The audit records the Last edited date, which may be null, and the interpreter's user.
        builder.audit.modified = date;
        builder.audit.modifier = getUserID(ws, source);

        return builder;
    }

    /**
     * Builds and inserts each comment into the well's interpretation. It then clears the list, so
     * the comments are not inserted again for the next well.
     */
    private void addBiocoms(Well well, WellInterp wellInterp, List<Biocom.Builder> biocoms) throws SBPermissionException, SBException, SQLException, InvalidFieldException {
        for (Biocom.Builder biocom: biocoms) {
            wellInterp.insertBiocom(biocom.build());
        }
        biocoms.clear();
    }

    /**
     * A user ID of 0 means the name is not known. In that case getAddUserID is called for the same
     * name.
     */
    private int getUserID(SBdb ws, String source) throws SQLException {
        int userID = ws.getUserID(source);
        if (userID==0)
            userID = ws.getAddUserID(source);

        return userID;
    }

    private void addIntervals(IGDScheme scheme, Well well, WellInterp wellInterp,
             List<IGDIntervalZone.Builder> builders, double totalDepth)
            throws SBPermissionException, SBException, SQLException {

        // Sort by MD and Hier

       boolean swap = true;
       // Tops are sorted by depth, ascending. Depths within DEPTH_TOLERANCE are ordered by smaller
       // hier first. Each pass moves the first out-of-order builder up one place and restarts,
       // ending after a pass with no move. For example, tops at 1200 (hier 3) then 1000 (hier 2)
       // become 1000, 1200.
       while (swap) {
           swap = false;
           Iterator<IGDIntervalZone.Builder> it = builders.iterator();
           IGDIntervalZone.Builder previous = null;
           int index = 0;
           while (it.hasNext()) {
               IGDIntervalZone.Builder b = it.next();
               if (previous != null) {
                    if (b.getTopSample().getDepth() < previous.getTopSample().getDepth()  ||
                        (Math.abs(b.getTopSample().getDepth() - previous.getTopSample().getDepth()) < Well.DEPTH_TOLERANCE &&
                         b.getHier() < previous.getHier())) {
                        // Out of order - switch
                        it.remove();
                        // Removing through the iterator and inserting at index-1 puts b ahead of
                        // previous. The list has then changed under the iterator, so the pass
                        // breaks and restarts.
                        builders.add(index - 1, b);
                        swap = true;
                        break;
                    }
               }
               previous = b;
               index++;
           }
       }

       Sample baseSampleTD = null;
        // With no total depth read, the deepest top's sample is the final base. This branch needs
        // at least one builder in the list.
        if (totalDepth < Well.DEPTH_TOLERANCE) {
            baseSampleTD = builders.getLast().getTopSample();
        } else {
            baseSampleTD = well.getSample(totalDepth,"LOG",true);
            if (baseSampleTD == null) {
                baseSampleTD = well.addSample(totalDepth, SampleType.LOG, null);
            }
        }
        // Set the base of each interval

        int lastHier = 0;
        // Each interval's base is the top of the next later builder with the same or smaller hier,
        // or the total-depth sample if none exists. For example, with A(hier 1, 1000), B(2, 1100),
        // C(2, 1300) and D(1, 1500), the bases are A 1500, B 1300, C 1500 and D TD.
        for(int index = 0; index < builders.size(); index++) {
            IGDIntervalZone.Builder builder = builders.get(index);

            // Search for a builder with matching or higher hier
            IGDIntervalZone.Builder nextBuilderAtLevel = null;
            for (int index2 = index+1; index2 < builders.size(); index2++) {
               if (builders.get(index2).getHier() <= builder.getHier()) {
                   nextBuilderAtLevel = builders.get(index2);
                   break;
               }
            }
            if (nextBuilderAtLevel == null) {
                builder.baseSample(baseSampleTD);
            } else {
                builder.baseSample(nextBuilderAtLevel.getTopSample());
            }
        }

        // Now check that the base unit ages increase from top to base
        swap = true;
        // Compares the getLage of each matched unit with that of its first later builder that has
        // a larger hier, a base no deeper, and a matched unit. If the sub-unit's value is larger,
        // the parent's base moves up to the sub-unit's top. Passes repeat while any base moved.
        while (swap) {
            swap = false;
            for(int index = 0; index < builders.size(); index++) {
                // The last builder has no successor to compare with, so the pass ends here.
                if (index == builders.size() - 1) {
                    swap = false;
                    break;
                }
                IGDIntervalZone.Builder builder = builders.get(index);
                if (builder.getUppZone() > 0) {
                    double baseUnitAge = scheme.findUnitBase(builder.getUppZone()).getLage();
                    // Search for a successor builder with higher hier
                    for (int index2 = index+1; index2 < builders.size(); index2++) {
                        IGDIntervalZone.Builder builder2 = builders.get(index2);
                        if (builder2.getHier() > builder.getHier() &&
                                builder2.getBaseSample().getDepth() <= builder.getBaseSample().getDepth() &&
                                builder2.getUppZone() > 0) {
                            double subUnitBaseAge = scheme.findUnitBase(builder2.getUppZone()).getLage();
                            if (subUnitBaseAge > baseUnitAge) {
                                builder.baseSample(builder2.getTopSample());
                                swap = true;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // A rejected zone is rebuilt at hier+1 with the same samples, unit, name and audit. It is
        // retried until accepted or until hier would exceed getNHier. For example, hier 3 tries 4,
        // then 5, up to that limit.
        for (IGDIntervalZone.Builder builder: builders) {
            try {
                wellInterp.addZone(builder, well);
            } catch(InvalidFieldException ex) {
                // Reduce level till ok
                boolean inserted = false;
                while (!inserted && builder.getHier()+1 <= IGDIntervalZone.getNHier(scheme.getIGDType(), true)) {
                    IGDIntervalZone.Builder newBuilder = new IGDIntervalZone.Builder(builder.sbdb, builder.igdType,
                        builder.getTopSample(), builder.getBaseSample(),
                        builder.getHier()+1, builder.getSchID());
                    newBuilder.uppZone(builder.getUppZone())
                              .uppInf(builder.getName()).topBnd(3).baseBnd(3);
                    newBuilder.audit.modified = builder.audit.modified;
                    newBuilder.audit.modifier = builder.audit.modifier;
                    builder = newBuilder;
                    inserted = true;
                    try {
                        wellInterp.addZone(builder, well);
                    } catch(InvalidFieldException ex2) {
                        inserted = false;
                    }
                }
                // The log reports the first rejection's message, not the message from the last
                // retry.
                if (!inserted) {
                     System.out.println("Can't insert: " + builder.getIntervalName() + " into well: "
                                + well.toString() + "\tReason: " + ex.getMessage());
                }
            }
        }
        // The list is cleared so the next well starts with no builders.
        builders.clear();
    }
}
