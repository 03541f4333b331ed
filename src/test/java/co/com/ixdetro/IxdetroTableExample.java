/*
 * Reads the CSV file named by the csv system property and runs each IxdetroTable block in turn
 * against one WebViewer on a Robolectric screen, printing every page it writes. The raw CSV feeds
 * StartSimpleTable, and the first cell of each line feeds StartSimpleColumn. The lines after the
 * header are JSON-encoded and passed with the header line to StartDataTable. A row tap is then
 * mimicked through the viewer's shared string, followed by Update.
 */
package co.com.ixdetro;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays App Inventor's screen for every block, on a CSV file:
 * mvn -q test -Dtest=IxdetroTableExample -Dcsv=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class IxdetroTableExample {

    /** The app's screen, whose GotRowSelect handler prints the row it got. */
    public static class Screen extends Form {
        @Override
        public boolean dispatchEvent(Component component, String eventName, Object... args) {
            // Any other event is reported as unhandled; only GotRowSelect prints, taking its first
            // argument as the row.
            if (!"GotRowSelect".equals(eventName)) {
                return false;
            }
            System.out.println("GotRowSelect: " + args[0]);
            return true;
        }
    }

    @Test
    public void run() throws Exception {
        String csv = new String(Files.readAllBytes(Paths.get(System.getProperty("csv"))), StandardCharsets.UTF_8);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        IxdetroTable table = new IxdetroTable(screen);
        WebViewer viewer = new WebViewer(screen);
        // Splitting on \n alone keeps a trailing \r on each line of a CRLF file, so the last cell
        // of every row carries it.
        String[] lines = csv.split("\n");

        table.StartSimpleTable(viewer, csv);
        show(viewer);

        Object[] firstColumn = new Object[lines.length];
        // The header line is left out of the data rows, so a one-line file gives an empty array.
        Object[] dataRows = new Object[lines.length - 1];
        for (int i = 0; i < lines.length; i++) {
            firstColumn[i] = lines[i].split(",")[0];
            if (i > 0) {
                dataRows[i - 1] = YailList.makeList((Object[]) lines[i].split(","));
            }
        }
        table.StartSimpleColumn(viewer, YailList.makeList(firstColumn));
        show(viewer);

        String json = table.JsonEncode(YailList.makeList(dataRows));
        System.out.println("JsonEncode: " + json);

        table.StartDataTable(viewer, lines[0], json);
        show(viewer);

        // The DataTables page's row tap: the row's cells joined by commas.
        viewer.WebViewString(lines.length > 1 ? lines[1] : "");
        table.GetRowSelect(viewer);
        // This second call sees the same shared string, so it prints nothing more.
        table.GetRowSelect(viewer);
        table.Update("Hola", viewer);
        System.out.println("WebViewString: " + viewer.WebViewString());
    }

    private static void show(WebViewer viewer) throws Exception {
        String url = viewer.CurrentUrl();
        System.out.println("Page: " + url);
        System.out.println(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()),
            StandardCharsets.UTF_8));
    }
}
