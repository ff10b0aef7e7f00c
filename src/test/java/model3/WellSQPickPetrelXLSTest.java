/*
 * Checks that importing a comma-separated pick file groups rows into wells by wellbore identifier,
 * matches pick names against a three-surface scheme, converts feet to metres and merges
 * descriptions into one comment. It also checks that a header with columns in the wrong order
 * aborts the import with SBException.
 */
package model3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.SBException;

class WellSQPickPetrelXLSTest {

    /**
     * Column order the importer expects; each data row below fills these eleven fields in the same
     * order.
     */
    static final String HEADER = "unique_wellbore_identifier,wellbore_name,pick_name,pick_interpreter,pick_obs_no,"
            + "pick_depth,depth_unit,pick_date,pick_kind,pick_source,description\n";

    @TempDir
    Path dir;

    /**
     * Ages rise S10.1 at 10, S20 at 20, S30 at 30; the file's S10 is expected to resolve to S10.1.
     */
    static IGDScheme scheme() {
        SBdb db = new SBdb();
        IGDScheme scheme = db.addIGDScheme(2, "Sequences", "");
        scheme.addSurface(new Surface.Builder(db).name("S10.1").age(10));
        scheme.addSurface(new Surface.Builder(db).name("S20").age(20));
        scheme.addSurface(new Surface.Builder(db).name("S30").age(30));
        return scheme;
    }

    @Test
    void importsPicks() throws Exception {
        File file = Files.writeString(dir.resolve("picks.csv"), HEADER
                + "U-1,W1,XX,Ann,1,100,m,,,,Second note\n"
                + "U-1,W1,S10,Ann,1,100,m,,,,Top seq\n"
                + "U-1,W1,S30,Ann,1,150,m,,,,\n"
                + ",,,,,,,,,,\n"
                + "U-1,W1,S20,Ann,1,200,m,,,,\n"
                + "U-1,W1,S40,Ann,1,abc,m,,,,\n"
                + "U-1,W1,S30,Bob,1,250,m,,,,\n"
                + "U-2,W2,S20,Ann,1,1000,ft,,,,Feet\n").toFile();
        SBdb ws = new SBdb();
        new WellSQPickPetrelXLS(ws, file, new HashSet<>(), "Norway", scheme());

        assertEquals(2, ws.wells.size());
        WsWell w1 = (WsWell) ws.wells.get(0);
        WsWell w2 = (WsWell) ws.wells.get(1);
        assertEquals("U-1", w1.getHeader().wellCode);
        // Of U-1's rows, XX, the blank row, S40 with depth abc and Bob's S30 give no pick; S20,
        // younger than S30 yet deeper, is expected unobserved.
        assertEquals(List.of("Pick: 100.000\tS10.1\tobserved", "Pick: 150.000\tS30\tobserved",
                "Pick: 200.000\tS20\tunobserved"), w1.getInterp(0).picks.stream().map(SQPick::toString).toList());
        // XX's description comes first in the single comment, joined to the S10 note by a newline.
        assertEquals("Second note\nTop seq", w1.getInterp(0).biocoms.get(0).text);
        assertEquals(1, w1.getInterp(0).biocoms.size());
        // 1000 ft times 0.3048 gives 304.800 m.
        assertEquals("Pick: 304.800\tS20\tobserved", w2.getInterp(0).picks.get(0).toString());
        assertEquals('F', w2.getHeader().wellUnits);
    }

    @Test
    void headerOutOfOrderEndsImport() throws Exception {
        // wellbore_name precedes unique_wellbore_identifier here, the reverse of HEADER.
        File file = Files.writeString(dir.resolve("picks.csv"), "wellbore_name,unique_wellbore_identifier\n").toFile();
        assertThrows(SBException.class, () -> new WellSQPickPetrelXLS(new SBdb(), file, new HashSet<>(), "", scheme()));
    }
}
