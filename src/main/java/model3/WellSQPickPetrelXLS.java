/*
 * Reads a Petrel pick grid whose header must list COLUMN_TITLES in that order, and groups
 * consecutive rows by well name into new workspace wells that carry sequence stratigraphic picks
 * and comments. The constructor reads each data row by fixed column position. It collects pick
 * builders and comment builders, which addPicks and addBiocoms insert and clear when the well name
 * changes and after the last row. getSurface resolves each pick name to a scheme surface, and a
 * dialog asks the user before a surface is added for a name that matches only a unit. A pick
 * rejected on insert is retried as unobserved.
 */
package model3;

import com.stratadata.model3.Discipline;
import com.stratadata.model3.well.WellDatum;
import com.stratadata.model3.well.sample.SampleType;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

import util.DepthUtils;
import util.InvalidFieldException;
import util.SBException;
import util.SBPermissionException;
import util.gridreader.GridReader;
import util.gridreader.GridReaderException;

/**
 * Add wells with sequence stratigraphic picks and comments from a Petrel pick grid file
 * Parameters of constructor:
 *   Workspace
 *   Grid file - the columns must be in the order of COLUMN_TITLES
 *   Set of data types; the imported types are added to this set.
 *   String of Country imported
 *   Scheme to match the picks against
 */
public class WellSQPickPetrelXLS {


    /**
     * The header cells must match these titles, without regard to case, in this exact order. Data
     * cells are then read by position, not by title.
     */
    static final String[] COLUMN_TITLES = new String[] {
        "unique_wellbore_identifier",
        "wellbore_name",
        "pick_name",
        "pick_interpreter",
        "pick_obs_no",
        "pick_depth",
        "depth_unit",
        "pick_date",
        "pick_kind",
        "pick_source",
        "description"};

    Set dataTypes;
    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    final SBdb ws;

    public WellSQPickPetrelXLS(SBdb workspace, File file, Set dataTypes, String country, IGDScheme dbScheme)
            throws GridReaderException,
                   SBException, SBPermissionException, SQLException, InvalidFieldException {

        this.ws = workspace;

        // The scheme from copyToWorkspace is registered as is, with no fallback scheme as in the
        // tops import.
        IGDScheme scheme = IGDScheme.copyToWorkspace(ws, dbScheme);
        ws.addIGDScheme(scheme);


        GridReader in = null;
        WsWell well = null;
        boolean firstRow = true;
        WellInterp wellInterp = null;
        List<SQPick.Builder> builders = new LinkedList<>();
        // The data types this import produces are added to the caller's set.
        dataTypes.add(14);
        dataTypes.add(9);

        String wellName, cell, formation, UWI, data_source, description;
        int pick_obs_no;
        Date date;
        List<Biocom.Builder> biocoms = new LinkedList<>();

        // totalDepth is reset for each new well and passed to addPicks when the well is flushed.
        double totalDepth=0;

        try {
            in = GridReader.getGridReader(file.getPath(),null);

            // The label lets the cell loop abandon the whole row, for blank names and unreadable
            // depths.
            rowLoop:
            while(in.nextRow()) {

                if (firstRow) {
                    firstRow = false;

                    // Check column titles in the order specified
                    int column = 0;
                    while((cell = in.getNextCell()) != null) {
                        // Header cells beyond the known titles are ignored. A header shorter than
                        // COLUMN_TITLES also passes, since only the cells present are checked.
                        if (column >= COLUMN_TITLES.length)
                            break;
                        // column is advanced inside the comparison, so the error message reads the
                        // expected title at column-1.
                        if (!cell.equalsIgnoreCase(COLUMN_TITLES[column++])) {
                            throw new SBException("Column order not expected: found: " + cell +
                                    ", expected: " + COLUMN_TITLES[column-1] + "\nColumn order: "
                                    + String.join(", ", COLUMN_TITLES));
                        }
                    }
                } else {
                    // Normal data. Gather the required info into the following data fields:
                    wellName = null;
                    formation = null;
                    UWI = null;
                    data_source = null;
                    description = null;
                    pick_obs_no = 0;
                    // The unit defaults to 'M' for each row. A depth_unit cell starting with F or
                    // f switches it to 'F' before the depth is converted.
                    char units = 'M';
                    date = null;

                    int column = 0;
                    double depth = 0;
                    while((cell = in.getNextCell()) != null) {
                        switch (column) {
                            case 0: UWI = cell; break;
                            // A blank well name skips the row before any later cells are read. A
                            // row whose name cell is missing entirely reaches the null check and
                            // throws.
                            case 1: wellName = cell;
                                // test if empty line
                                if (StringUtils.isBlank(wellName)) {
                                    // empty line
                                    continue rowLoop;
                                }
                                break;
                            case 2: formation = cell; break;
                            case 3: data_source = cell; break;
                            // An unreadable observation number leaves pick_obs_no at 0.
                            case 4:
                                try {
                                    pick_obs_no = Integer.parseInt(cell);
                                } catch (NumberFormatException e) {
                                    // keep the default obs no
                                }
                                break;
                            case 5:
                                try {
                                    // An unreadable depth is logged and the whole row is skipped,
                                    // so no pick or comment comes from it.
                                    depth = Double.parseDouble(cell);
                                } catch (NumberFormatException e) {
                                    System.out.println("Unable to read depth from : " + cell + " for well: " + wellName);
                                    continue rowLoop;
                                }
                                break;
                            case 6:
                                if (cell.toUpperCase().startsWith("F")) {
                                    units = 'F';
                                }
                                // fall through to the comment
                            case 10: description = cell; break;
                        }
                        // Case 6 falls through to case 10. Column 10 is read after column 6, so
                        // the description column replaces the value set there.
                        column++;
                    }
                    // The depth unit column follows the depth column
                    depth = DepthUtils.convToM(depth, units);

                    // Check that the required data is present
                    if (wellName == null) throw new SBException("Well name is null");
                    // New well if name has changed
                    if (well == null ||
                            !wellName.equalsIgnoreCase(well.getWellName())) {
                        if (well != null) {
                            // Add the picks of the previous well
                            addPicks(scheme,well,wellInterp, builders, totalDepth);
                            addBiocoms(well,wellInterp, biocoms);
                        }
                        well = ws.addWellToWorkspace(0,null);
                        WellHeader wh = well.getHeader();
                        // The header takes its units from the first row of the well. Later rows
                        // may still convert depths with their own unit.
                        wh.setWellUnits(units);
                        wh.setCountry(country);
                        wh.setDatum(WellDatum.ROTARY_TABLE.getDbInt());
                        well.loadInterps();
                        wh.setWellName(wellName);
                        // The UWI column of the first row is stored as the well code.
                        wh.setWellCode(UWI);
                        wellInterp = well.getInterp(0);
                        totalDepth = 0.0;
                    }


                    // A Total Depth row, in any case, only records that depth. A null pick name
                    // does not match and goes on to addBuilder.
                    if (StringUtils.equalsAnyIgnoreCase(formation,"Total Depth")) {
                        // Save total depth for later
                        totalDepth = depth;
                    } else if (well == null) {
                        // Ignore these lines
                    } else {
                        // addBuilder returns null when no surface could be resolved. The row's
                        // comment is still kept.
                        SQPick.Builder builder = addBuilder(well, depth,
                            scheme, formation, data_source, date);
                        if (builder != null) {
                            builders.add(builder);
                        }

                        Biocom.Builder biocom = addBiocom(well, depth, data_source, description);
                        if (biocom != null) {
                            addBiocomToList(biocoms, biocom);
                        }
                    }
                }
            }
        } finally {
            // The reader is closed even when a row throws or the user cancels in getSurface.
            if (in != null) in.close();
        }
        // Last well
        if (well != null) {
            // The last well is flushed here, because no change of name follows it inside the loop.
            addPicks(scheme,well,wellInterp, builders, totalDepth);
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
     * Finds or creates a LOG sample at the depth before resolving the surface, so the sample
     * exists even when the surface is not found. The pick's audit uses the interpreter's user ID
     * and the date, which is null on this path.
     */
    private SQPick.Builder addBuilder(Well well, double topDepth, IGDScheme scheme, String pick, String source, Date date) throws SBPermissionException, SBException, SQLException, InvalidFieldException {
        Sample topSample = well.getSample(topDepth,"LOG",true);
        if (topSample == null)
            topSample = well.addSample(topDepth, SampleType.LOG, null);

        Surface surface = getSurface(scheme, pick);
        if (surface != null) {
            SQPick.Builder builder = new SQPick.Builder(ws, surface, topSample, 3);

            // Add audit, check user
            int userID = getUserID(ws, source);
            // The user ID of the interpreter column is used as both creator and modifier.
            builder.audit(new Audit(userID, date, userID, date));
            return builder;
        } else {
            System.out.println("Can't find surface for pick: " + pick);
            return null;
        }
    }

    /**
     * Finds or creates a LOG sample at the depth and wraps the comment in a MACRO-discipline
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
        Biocom.Builder builder = new Biocom.Builder(ws, Discipline.MACRO, analyst, sample,
                                                           description);
        return builder;
    }

    /**
     * Merges a comment into an existing builder on the same sample object (compared by reference)
     * with the same analyst. Text is appended only when it is not already contained, so repeated
     * rows at one depth add nothing new.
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
     * Builds and inserts each comment, then clears the list so the next well starts empty.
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

    /**
     * Tries an exact name match first. Otherwise it takes the last surface whose name starts with
     * the pick and either contains "." or ends with "a", so pick K10 can match K10.1 or K10a.
     * Failing that, a unit named like the pick is offered as a new surface with the unit's upper
     * age and audit. It returns null when nothing matches or the user declines.
     */
    Surface getSurface(IGDScheme scheme, String pick) throws SQLException, SBException, InvalidFieldException {
        // try to match surface
        Surface surface = scheme.getSurface(pick);
        if (surface == null) {
            // try some other options

            for (Surface s: scheme.getSurfaces()) {
                if (s.getName().contains(".") && s.getName().startsWith(pick)) {
                    surface = s;
                }
                if (s.getName().endsWith("a") && s.getName().startsWith(pick)) {
                    surface = s;
                }
            }
        }
        if (surface == null) {
            // add as surface
            IGDUnit unit = scheme.findUnit(pick);
            if (unit != null) {
                Surface.Builder builder = new Surface.Builder(ws);
                builder.age(unit.getUage())
                       .audit(unit.getAudit())
                       .name(pick);
                // Ask whether to add the surface to the scheme
                int opt = JOptionPane.showConfirmDialog(null,"Add surface to scheme?: " + builder.getName(),"Add Surface", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Cancel throws and ends the whole import. Wells flushed before this point stay in
                // the workspace.
                if (opt == JOptionPane.CANCEL_OPTION) {
                    throw new SBException("Import cancelled");
                }
                // Only Yes adds the surface to the scheme. No logs the refusal, and the pick is
                // dropped.
                if (opt == JOptionPane.YES_OPTION) {
                    surface = scheme.addSurface(builder);
                } else {
                    System.out.println("Surface not added for pick: " + pick);
                    return null;
                }
            }
        }
        return surface;
    }

    private void addPicks(IGDScheme scheme, Well well, WellInterp wellInterp,
             List<SQPick.Builder> builders, double totalDepth)
            throws SBPermissionException, SBException, SQLException {

        // A pick rejected by addSQPick is marked unobserved and inserted once more. A second
        // rejection is logged, and the pick is skipped.
        for (SQPick.Builder builder: builders) {
            try {
                wellInterp.addSQPick(well, builder);
            } catch(InvalidFieldException ex) {
                // mark unobserved
                    builder.observed(false);
                    try {
                        wellInterp.addSQPick(well, builder);
                    } catch(InvalidFieldException ex2) {
                        System.out.println("Can't insert: " + builder.getSurface() + " into well: "
                                + well.toString() + "\tReason: " + ex2.getMessage());
                    }
            }
        }
        // The list is cleared so the next well starts with no builders.
        builders.clear();
    }
}
