/*
 * Tests the Petrel tops import and WellInterp.addZone. The import tests write a spreadsheet or CSV
 * into a temporary directory and run WellLstratPetrelXLS against a fresh workspace and a small
 * lithostratigraphic scheme. They then check the resulting wells, zones, audits, comments and
 * status. The last test builds zones directly to pin down the same-level overlap rule.
 */
package model3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.stratadata.model3.well.sample.SampleType;

import util.InvalidFieldException;
import util.SBException;

class WellLstratPetrelXLSTest {

    @TempDir
    Path dir;

    /**
     * Four units, ids 1 to 4 in insertion order, at levels 1 to 3; the scheme lives in its own
     * SBdb, apart from the workspace.
     */
    static IGDScheme scheme() {
        IGDScheme scheme = new SBdb().addIGDScheme(2, "Litho", "");
        scheme.addUnit("Grp A", 1, 10, 50);
        scheme.addUnit("Fm B", 2, 10, 30);
        scheme.addUnit("Fm C", 2, 30, 50);
        scheme.addUnit("Mbr D", 3, 30, 40);
        return scheme;
    }

    /**
     * Renders each zone of interpretation 0 as "name top-base hier", with depths to three
     * decimals.
     */
    static List<String> zones(Well well) {
        return ((WsWell) well).getInterp(0).zones.stream()
                .map(z -> z.uppInf + " " + z.top + "-" + z.base + " " + z.hier).toList();
    }

    @Test
    void importsTopsFromSpreadsheet() throws Exception {
        Date excelDate = new Date(1614643200000L);
        Object[][] rows = {
            {"Well identifier (Well name)", "Surface", "MD", "Interpreter", "Observation number", "Comment", "Last edited"},
            {"W1", "Fm B", 1000, "Ann", 1, "Good top", "01/15/2020"},
            {"W1", "Grp A", 1000, "Ann", 2, "Check log", excelDate},
            {"W1", "Mbr D", 1500, "Bob", 3},
            {"W1", "Fm C", 2000, "Bob", 4},
            {"W1", "Sand X", 2200, "Bob", 5},
            {"W1", "Total Depth", 2500},
            {"W2", "Fm B", 100, "Ann"},
            {"W2", "Fm C", 300, "Ann"}};
        File file = dir.resolve("tops.xls").toFile();
        try (Workbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = wb.createSheet();
            CellStyle dateStyle = wb.createCellStyle();
            // Built-in date format index, so GridReader's date check sees the cell as a date and
            // yields its epoch milliseconds.
            dateStyle.setDataFormat((short) 14);
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    Object value = rows[r][c];
                    if (value instanceof Integer i) row.createCell(c).setCellValue(i);
                    else if (value instanceof Date d) {
                        row.createCell(c).setCellValue(d);
                        row.getCell(c).setCellStyle(dateStyle);
                    } else row.createCell(c).setCellValue((String) value);
                }
            }
            wb.write(out);
        }
        SBdb ws = new SBdb();
        HashSet<Integer> dataTypes = new HashSet<>();
        new WellLstratPetrelXLS(ws, file, 'F', dataTypes, "Norway", scheme());

        List<Well> wells = ws.wells;
        assertEquals(2, wells.size());
        WsWell w1 = (WsWell) wells.get(0);
        assertEquals("Well: W1\tCode: null\tUnits: F\tCountry: Norway\tDatum: 1", w1.getHeader().toString());
        // Feet times 0.3048: 1000 ft is 304.800 m, and Total Depth at 2500 ft is 762.000 m. Fm B
        // is expected to close at Mbr D's top, Mbr D at Fm C's, and Grp A, Fm C and Sand X at
        // total depth. Sand X, absent from the scheme, sits at level 5, the informal level of type
        // 2.
        assertEquals(List.of("Grp A 304.800-762.000 1", "Fm B 304.800-457.200 2", "Mbr D 457.200-609.600 3",
                "Fm C 609.600-762.000 2", "Sand X 670.560-762.000 5"), zones(w1));
        // W2 has no Total Depth row; its last top, Fm C, is expected with equal top and base,
        // which addZone accepts because it refuses only a base above the top.
        assertEquals(List.of("Fm B 30.480-91.440 2", "Fm C 91.440-91.440 2"), zones(wells.get(1)));

        List<IGDIntervalZone> z = w1.getInterp(0).zones;
        // Zone 0 is Grp A, whose date cell gives the audit date; zone 1 is Fm B, whose text date
        // parses as month/day/year.
        assertEquals(excelDate, z.get(0).audit.modified);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").parse("01/15/2020"), z.get(1).audit.modified);
        assertEquals(ws.getUserID("Ann"), z.get(1).audit.modifier);

        List<Biocom> comments = w1.getInterp(0).biocoms;
        assertEquals(1, comments.size());
        // Both 1000 ft rows by Ann carry comments, expected in one Biocom joined by a newline in
        // row order.
        assertEquals("Good top\nCheck log", comments.get(0).text);
        // Five distinct depths, 1000, 1500, 2000, 2200 and 2500 ft, give five samples.
        assertEquals("Samples: 5\tIntervals: 5\tPicks: 0\tComments: 1", w1.status);
        assertEquals(new HashSet<>(List.of(3, 12)), dataTypes);
    }

    /**
     * The .csv name makes GridReader parse the text as comma-separated values.
     */
    Path csv(String text) throws Exception {
        return Files.writeString(dir.resolve("tops.csv"), text);
    }

    @Test
    void missingWellNameColumnEndsImport() throws Exception {
        // There is no "Well identifier (Well name)" column, so the import is expected to fail with
        // this SBException message.
        File file = csv("Surface,MD\nFm B,100\n").toFile();
        SBException e = assertThrows(SBException.class,
                () -> new WellLstratPetrelXLS(new SBdb(), file, 'M', new HashSet<>(), "", scheme()));
        assertEquals("Well name is null", e.getMessage());
    }

    @Test
    void totalDepthAboveDeepestTopLeavesThatIntervalOut() throws Exception {
        // Total Depth at 150 m lies above Fm C's top at 200 m, so only Fm B is expected, closed at
        // Fm C's top.
        File file = csv("Well identifier (Well name),Surface,MD\nW1,Fm B,100\nW1,Fm C,200\nW1,Total Depth,150\n").toFile();
        SBdb ws = new SBdb();
        new WellLstratPetrelXLS(ws, file, 'M', new HashSet<>(), "", scheme());
        assertEquals(List.of("Fm B 100.000-200.000 2"), zones(ws.wells.get(0)));
    }

    @Test
    void addZoneRefusesOverlapAtSameHier() throws Exception {
        SBdb ws = new SBdb();
        WsWell well = ws.addWellToWorkspace(0, null);
        Sample s100 = well.addSample(100, SampleType.LOG, null);
        Sample s150 = well.addSample(150, SampleType.LOG, null);
        Sample s200 = well.addSample(200, SampleType.LOG, null);
        Sample s300 = well.addSample(300, SampleType.LOG, null);
        WellInterp interp = new WellInterp();
        interp.addZone(new IGDIntervalZone.Builder(ws, 2, s100, s200, 2, 1), well);
        // 150-300 overlaps 100-200 at level 2: 150 < 200 and 100 < 300.
        assertThrows(InvalidFieldException.class,
                () -> interp.addZone(new IGDIntervalZone.Builder(ws, 2, s150, s300, 2, 1), well));
        // The same depths at level 3 pass, since overlap is checked only within a level.
        interp.addZone(new IGDIntervalZone.Builder(ws, 2, s150, s300, 3, 1), well);
        // 200-300 only touches 100-200; 200 < 200 fails, so there is no overlap.
        interp.addZone(new IGDIntervalZone.Builder(ws, 2, s200, s300, 2, 1), well);
        assertEquals(3, interp.zones.size());
    }
}
