package util.gridreader;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.StreamSupport;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads a grid file row by row and cell by cell, all cells as text.
 * A .xls or .xlsx file is read as a spreadsheet, any other file as comma-separated text.
 */
public class GridReader {

    private final Closeable source;
    private final Iterator<List<String>> rows;
    private Iterator<String> cells = Collections.emptyIterator();

    private GridReader(Closeable source, Iterator<List<String>> rows) {
        this.source = source;
        this.rows = rows;
    }

    /**
     * Opens the file. sheetName names the spreadsheet's sheet to read; null reads the first.
     */
    public static GridReader getGridReader(String path, String sheetName) throws GridReaderException {
        try {
            String lowerPath = path.toLowerCase();
            if (lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx")) {
                Workbook workbook = WorkbookFactory.create(new File(path), null, true);
                Sheet sheet = sheetName == null ? workbook.getSheetAt(0) : workbook.getSheet(sheetName);
                if (sheet == null) {
                    workbook.close();
                    throw new GridReaderException("Sheet not found: " + sheetName + " in " + path, null);
                }
                return new GridReader(workbook,
                        StreamSupport.stream(sheet.spliterator(), false).map(GridReader::getCells).iterator());
            }
            CSVParser parser = CSVFormat.DEFAULT.parse(new FileReader(path));
            return new GridReader(parser, parser.stream().map(CSVRecord::toList).iterator());
        } catch (IOException | RuntimeException e) {
            throw new GridReaderException("Can't read " + path + ": " + e.getMessage(), e);
        }
    }

    /**
     * A numeric cell gives its number, without ".0" when whole; a date cell its epoch milliseconds;
     * a blank cell "".
     */
    private static List<String> getCells(Row row) {
        List<String> cells = new ArrayList<>();
        for (int column = 0; column < row.getLastCellNum(); column++) {
            Cell cell = row.getCell(column);
            String text = "";
            if (cell != null) {
                switch (cell.getCellType()) {
                    case NUMERIC:
                        text = DateUtil.isCellDateFormatted(cell)
                                ? String.valueOf(cell.getDateCellValue().getTime())
                                : BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                        break;
                    case STRING: text = cell.getStringCellValue(); break;
                    default:
                }
            }
            cells.add(text);
        }
        return cells;
    }

    /**
     * Moves to the next row; false when the file has no more rows.
     */
    public boolean nextRow() throws GridReaderException {
        try {
            if (!rows.hasNext()) return false;
            cells = rows.next().iterator();
            return true;
        } catch (UncheckedIOException e) {
            throw new GridReaderException("Can't read row: " + e.getMessage(), e);
        }
    }

    /**
     * The next cell of the current row, or null when the row has no more cells.
     */
    public String getNextCell() {
        return cells.hasNext() ? cells.next() : null;
    }

    public void close() throws GridReaderException {
        try {
            source.close();
        } catch (IOException e) {
            throw new GridReaderException("Can't close: " + e.getMessage(), e);
        }
    }
}
