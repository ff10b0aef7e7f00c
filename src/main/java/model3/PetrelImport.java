package model3;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import util.gridreader.GridReader;
import util.gridreader.GridReaderException;

/**
 * Example: imports a Petrel file into a new workspace and prints its wells.
 *   lstrat <tops file> <scheme file> <M|F> <country>   (scheme file "-": no scheme)
 *   sq <picks file> <scheme file> <country>
 * The scheme file has a title row, then rows of Name, Hier, Upper age, Lower age; a row with a
 * blank Hier is a surface of that name at the upper age.
 */
public class PetrelImport {

    public static void main(String[] args) throws Exception {
        boolean lstrat = args.length == 5 && args[0].equals("lstrat");
        if (!lstrat && !(args.length == 4 && args[0].equals("sq"))) {
            System.out.println("Usage: lstrat <tops file> <scheme file|-> <M|F> <country>\n"
                    + "       sq <picks file> <scheme file> <country>");
            System.exit(1);
        }
        SBdb db = new SBdb();
        SBdb ws = new SBdb();
        Set<Integer> dataTypes = new TreeSet<>();
        IGDScheme scheme = readScheme(db, args[2]);
        if (lstrat) {
            new WellLstratPetrelXLS(ws, new File(args[1]), args[3].charAt(0), dataTypes, args[4], scheme);
        } else {
            new WellSQPickPetrelXLS(ws, new File(args[1]), dataTypes, args[3], scheme);
        }
        for (Iterator<Well> it = ws.getWellIterator(); it.hasNext(); ) {
            WsWell well = (WsWell) it.next();
            System.out.println(well.getHeader() + "\n" + well.status);
            System.out.print(well.getInterp(0));
        }
        System.out.println("Data types: " + dataTypes);
    }

    static IGDScheme readScheme(SBdb db, String path) throws GridReaderException {
        if (path.equals("-")) return null;
        IGDScheme scheme = db.addIGDScheme(2, new File(path).getName(), "");
        GridReader in = GridReader.getGridReader(path, null);
        try {
            in.nextRow();
            while (in.nextRow()) {
                String name = in.getNextCell();
                String hier = in.getNextCell();
                double upperAge = Double.parseDouble(in.getNextCell());
                if (StringUtils.isBlank(hier)) {
                    scheme.addSurface(new Surface.Builder(db).name(name).age(upperAge));
                } else {
                    scheme.addUnit(name, Integer.parseInt(hier), upperAge, Double.parseDouble(in.getNextCell()));
                }
            }
        } finally {
            in.close();
        }
        return scheme;
    }
}
